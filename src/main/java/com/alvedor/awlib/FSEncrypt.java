/*
 * Encrypts and decrypts strings and whole files with AES in CBC mode, every method building its
 * key and IV the same way from the pass key given to a constructor, so output from one method can
 * be read back by its counterpart. encryptString and decryptString(byte[]) work on raw bytes,
 * while encryptString2 and decryptString(String) wrap them in Base64. decryptPHP and encryptHexPHP
 * use zero-byte padding instead of PKCS5. convertFile streams the file at the input path into the
 * output path, and only the three-argument constructor sets those paths. No cipher is kept between
 * calls; each call creates and initialises its own.
 */
package com.alvedor.awlib;

import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Manages Encryption and Decryption of strings and files.
 */
public class FSEncrypt
{
   /**
    * Forms the front of the AES key. Every method throws if it is longer than SEED, because
    * SEED.substring(_passKey.length()) then starts past the end, and a null pass key throws
    * NullPointerException.
    */
   private String _passKey;
   // padding appended to the pass key up to the AES key length
   final private static String SEED = "SEED_PLACEHOLDER";
   /**
    * Its bytes are the IV in every method, in both directions, which is why no IV travels with the
    * ciphertext.
    */
   final private static String SPEC = "0123456789abcdef";
   /**
    * Input and output paths, read only by convertFile; they stay null after the one-argument
    * constructor.
    */
   private String _In;
   private String _Out;
   public FSEncrypt(String passkey) {
        _passKey = passkey;
   }
   public FSEncrypt(String fileIn, String fileOut, String passkey) {
         _In = fileIn;
         _Out = fileOut;
         _passKey = passkey;
   }

   /**
    * Decrypts the input bytes.
    * @param  bytes byte array containing the bytes to decrypt.
    * @exception  Exception  Thrown if the decrypted vales are not valid unencrypted values.
    * @return String containing the decrypted values.
    * @see #encryptString
    * @see #decryptString
    */
   public String decryptString(byte[] bytes) throws Exception
   {
      // The key string is the pass key followed by the rest of SEED from index _passKey.length(),
      // so any pass key no longer than SEED gives a string of SEED's length. Its bytes in the
      // platform charset must number 16, 24 or 32, or init throws. A wrong key or damaged input
      // usually makes doFinal throw on bad padding rather than return other text.
      byte[] raw = (_passKey + SEED.substring(_passKey.length())).getBytes();
      byte[] iv = SPEC.getBytes();
      SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
      AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
      byte[] decrypted = cipher.doFinal(bytes);
      return new String(decrypted);
   }

    /**
     * Decrypts the input Base64 string.
     * @param str Base64 string containing the bytes to decrypt.
     * @exception  Exception  Thrown if the string is not valid Base64.
     * @return String containing the decrypted values, or an empty string if decryption fails.
     * @see #encryptString
     * @see #decryptString
     */
    public String decryptString(String str) throws Exception
   {
      // Base64.decode throws IllegalArgumentException on malformed text, and that escapes. Any
      // failure of the decryption itself is caught, so an empty plaintext and a failed decryption
      // both come back as the empty string.
      byte[] bytes = Base64.decode(str, Base64.DEFAULT);
      String sOut = "";
      if (bytes != null) {
          try {
              sOut = decryptString(bytes);
          } catch (Exception e) {
          }
      }
      return sOut;
   }

   /**
    * Encrypts the input string.
    * @param str String to encrypt.
    * @exception  Exception  Thrown if the string is not able to be encrypted.
    * @return byte array containing the encrypted values.
    * @see #encryptString
    * @see #decryptString
    */
   public byte[] encryptString(String str) throws Exception
   {
      // Uses the same key and IV derivation as decryptString(byte[]), so its output feeds that
      // method directly. PKCS5 always adds at least one byte: a 20-byte plaintext gives 32 bytes,
      // and a 16-byte one also gives 32. Errors are logged with this object's toString as the tag,
      // then rethrown unchanged.
      try {
          byte[] raw = (_passKey + SEED.substring(_passKey.length())).getBytes();
          byte[] iv = SPEC.getBytes();
          SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
          AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);
          Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
          cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
          return cipher.doFinal(str.getBytes());
      }
      catch (Exception e) {
          Log.e(this.toString(), "Error!", e );
          throw e;
      }
   }

/**
 * Encrypts the input string.
 * @param str String to encrypt.
 * @exception  Exception  Thrown if the string is not able to be encrypted.
 * @return Base64 String containing the encrypted values.
 * @see #encryptString
 */
   public String encryptString2(String str)
           throws Exception
   {   try {
           // Base64.DEFAULT puts line breaks into long output; decryptString(String) decodes with
           // the same flag, so the two round-trip.
           byte[] encrypted = encryptString(str);
           return encrypted != null ? Base64.encodeToString(encrypted, Base64.DEFAULT) : "";
       }catch (Exception e) {
          Log.e(this.toString(), "Error!", e );
           throw e;
       }
   }

   /**
    * Encrypts or decrypts the file at _In into _Out according to the flag, so both paths must be
    * set; a null path makes the File constructor throw NullPointerException. The output file is
    * created or overwritten.
    */
   public void convertFile(boolean encrypt) throws Exception
     {
         try
         {
            byte[] raw = (_passKey + SEED.substring(_passKey.length())).getBytes();
            byte[] iv = SPEC.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            if (encrypt)
               cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
            else
               cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);

             // Data are transformed as they are read: the cipher stream pulls from the file, so
             // the loop writes finished output, with padding added or stripped when the stream
             // reaches its end.
             FileInputStream fis = new FileInputStream(new File(_In));
             CipherInputStream cis = new CipherInputStream(fis,cipher);
             FileOutputStream fos = new FileOutputStream(new File(_Out));
             // A read may return fewer bytes than the buffer holds, which is why only i bytes are
             // written; -1 marks the end of the stream.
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
         }
        catch (Exception e)
         {
             // fillInStackTrace replaces the trace recorded where the exception was thrown with
             // one starting in this method, before it is logged and rethrown.
             e.fillInStackTrace();
             Log.e(this.toString(), "Error!", e );
             throw e;
         }
     }

    // Decrypts a Base64 string encrypted with zero byte padding
    public String decryptPHP(String stringToDecrypt) throws Exception {
     // Expects Base64 text. Key and IV match the other methods, but with zero-byte padding
     // trailing zero bytes are stripped from the plaintext.
     byte[] iv = SPEC.getBytes();
     byte[] raw = (_passKey + SEED.substring(_passKey.length())).getBytes();
     SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
     AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);
     // ZeroBytePadding is not a standard JCE padding name, so this call depends on an installed
     // provider that offers it and throws otherwise.
     Cipher cipher = Cipher.getInstance("AES/CBC/ZeroBytePadding");
     cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
     byte[] encryptedData = Base64.decode(stringToDecrypt, Base64.DEFAULT);
     byte[] original = cipher.doFinal(encryptedData);
     return new String(original);
    }

   /**
    * Encrypts the input string with zero byte padding.
    * @param str String to encrypt.
    * @exception  Exception  Thrown if the string is not able to be encrypted.
    * @return hex String containing the encrypted values.
    * @see #encryptString
    * @see #decryptString
    */
   public String encryptHexPHP(String str) throws Exception
   {
       byte[] iv = SPEC.getBytes();
       byte[] raw = (_passKey + SEED.substring(_passKey.length())).getBytes();
       SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
       AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);
       // Zero-byte padding fills the last block with zeros, so a plaintext that itself ends in
       // zero bytes loses them when read back.
       Cipher cipher = Cipher.getInstance("AES/CBC/ZeroBytePadding");
       cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
       byte[] encrypted = cipher.doFinal(str.getBytes());
       // The ciphertext is returned through FSUtilities.bytesToHex rather than Base64.
       return FSUtilities.bytesToHex(encrypted);
   }
}
