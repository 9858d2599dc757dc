/*
 * A checked exception whose message is built from a string, a bare error number, an FSError or
 * another exception; toString puts a fixed prefix before that message.
 */
package com.alvedor.awlib;

/**
 * A FrameShell defined Exception.  Normally exceptions are used when an error occurs of SOME kind,
 *  and it may be recoverable or (realistically) non-recoverable.
 */
@SuppressWarnings("serial")
public class FSException extends Exception
{
    /**
     * For new FSException(new FSError(12, "Disk full")) this gives "FSException err#: FSError:
     * 12-Disk full".
     */
    @Override
    public String toString() {return "FSException err#: "+getMessage();}

    /**
     * Constructor for FSExceptions.
     */
    public FSException (){
        super("Unknown Error");
    }

    /**
     * Constructor for FSExceptions.
     * @param s String indicates the exception message.
     */
    public FSException (String s){
        super(s);
    }

    /**
     * FSException Constructor
     * @param i create an exception with this error number.
     */
    public FSException (int i){
        // Only the number enters the message, as in "Unknown Error: 7"; it is not looked up in any
        // FSErrors table.
        super("Unknown Error: "+i);
    }

    /**
     * FSException Constructor
     * @param fe create an exception with this Error
     */
    public FSException (FSError fe){
        super(fe.toString());
    }

    /**
     * FSException Constructor
     * @param e create an exception with this Exception
     */
    public FSException (Exception e){
        // Only the wrapped exception's toString text is kept. It is not set as the cause, so its
        // stack trace is not chained.
        super(e.toString());
    }

}
