/*
 * Wraps AES in CBC mode with PKCS5 padding and a fixed 16-byte IV around a passkey given at
 * construction. encryptString and decryptString turn a string into cipher bytes and back, using
 * the passkey bytes directly as the key. A byte array from encryptString therefore decrypts with
 * decryptString on any instance holding the same passkey. convertFile streams a whole file
 * instead, so it needs the three-argument constructor that sets the input and output paths.
 */
package com.alvedor.chinese;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MyEncrypt {

	private String _passKey ;
	private String _In;
	private String _Out;
	private boolean _isFile;

	public MyEncrypt(String passkey) {
		_passKey = passkey;
	}	
	
	/**
	 * Needed before convertFile, which opens _In and writes _Out; the one-argument constructor
	 * leaves both null.
	 */
	public MyEncrypt(String fileIn, String fileOut, String passkey) {
		_In = fileIn;
		_Out = fileOut;
		_passKey = passkey;
	}	
	
	public String decryptString(byte[] bytes) throws Exception {
	
		byte[] keyStart = "JFC #1Japan food".getBytes();
	
		keyStart = (_passKey + new String(keyStart).substring(Math.min(_passKey.length(), keyStart.length))).getBytes();
		
		// The raw passkey bytes are the AES key, so the passkey must encode to a length AES
		// accepts, such as 16 bytes, or cipher.init throws.
		byte[] kbytes =  _passKey.getBytes();
		byte[] iv =  "0123456789abcdef".getBytes();

		SecretKeySpec skeySpec = new SecretKeySpec(kbytes, "AES");
		AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
		// doFinal throws if the input is not a whole number of 16-byte blocks or the padding does
		// not check out, as with a wrong key. The plain bytes become a String in the platform
		// default charset.
		byte[] encrypted = cipher.doFinal(bytes);
		return new String(encrypted);
	}
	
	public byte[] encryptString(String message) throws Exception {
		try {
		
		    byte[] kbytes =  _passKey.getBytes();
		    byte[] iv =  "0123456789abcdef".getBytes();
		
		    SecretKeySpec skeySpec = new SecretKeySpec(kbytes, "AES");
		    AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);
		
		    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		    cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
		    byte[] encrypted = cipher.doFinal(message.getBytes());
				
			return encrypted; 
			
		} catch (Exception e) {
			// Logs and rethrows, so the caller still sees the failure.
			Log.e(this.toString(), "Error!", e);
			throw e;
		} 
	}

    /**
     * Streams the _In file through the cipher into _Out. byCrypt true encrypts and false decrypts.
     * The key is _passKey padded to 16 bytes with the text after its first _passKey.length()
     * chars. substring throws if _passKey is longer than 16 chars.
     */
    public void convertFile(boolean byCrypt) throws Exception{
	     	try {

		    byte[] keyStart = "To be compliant with encryption export regulations".getBytes();
	
		    keyStart = (_passKey + new String(keyStart).substring(_passKey.length(), 16)).getBytes("UTF-8");
		    byte[] iv =  "0123456789abcdef".getBytes("UTF-8");
		
		    SecretKeySpec skeySpec = new SecretKeySpec(keyStart, "AES");
		    AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);
		
		    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		    if (byCrypt)
		    		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
		    else
		    		cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
		    		
            FileInputStream fis = new FileInputStream(new File(_In));
            CipherInputStream cis = new CipherInputStream(fis, cipher);
            FileOutputStream fos = new FileOutputStream(new File(_Out));
            // The cipher stream may return fewer bytes than the 8-byte buffer holds, so each pass
            // writes only i bytes. A read of -1 marks the end, after the final padded block has
            // been handled.
            byte[] b = new byte[8];
            int i = cis.read(b);
            while (i != -1) {
            		fos.write(b, 0, i);
                	i = cis.read(b);
            }

		    fos.flush();
		    fos.close();
		    cis.close();
	        fis.close();
	    
	   } catch (Exception ex) {
			ex.fillInStackTrace();
			Log.e(this.toString(), "Error!", ex);
			throw ex;
	   }
   }

}
