/*
 * Encrypts strings to uppercase hexadecimal text and decrypts such text back, using DES with a key
 * built from the KEY constant. enCrypto encodes the plaintext with the platform default charset,
 * encrypts it and writes each cipher byte as two hex digits. deCrypto parses pairs of hex digits
 * back into bytes, decrypts them and decodes the result with the same default charset. Each caught
 * crypto exception is logged and the method returns an empty string instead of a result.
 */
package com.zallarix.pushservice.sdk.shared;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 *des加密解密
 *
 */
public class DesUtil2 {

	/**
	 * Key material for both methods. getBytes uses the default charset, and DESKeySpec takes the
	 * first 8 bytes.
	 */
	public static final String KEY = "";  
	
	
	public static String deCrypto(String str) {     
        try {  
            DESKeySpec desKeySpec = new DESKeySpec(KEY.getBytes());  
            SecretKeyFactory skeyFactory = SecretKeyFactory.getInstance("DES");  
            SecretKey skey = skeyFactory.generateSecret(desKeySpec);  
            // With the bare name "DES", the provider chooses mode and padding. enCrypto asks for
            // the same transformation, so output from one method can be read by the other under
            // the same provider.
            Cipher cipher = Cipher.getInstance("DES");  
            cipher.init(Cipher.DECRYPT_MODE, skey);  
            // Two hex characters make one byte, so "3F" becomes 63 and "ff" becomes 255, which the
            // cast turns into -1. Input of odd length or with non-hex characters throws
            // StringIndexOutOfBoundsException or NumberFormatException, which none of the catches
            // handle, so the exception reaches the caller.
            byte[] b = new byte[str.length() / 2];  
            for(int i=0;i<str.length();i+=2){  
                b[i/2]= (byte) Integer.parseInt(str.substring(i,i+2),16);  
            }  
            byte[] pasByte = cipher.doFinal(b);  
            // Decodes with the default charset, matching str.getBytes() in enCrypto.
            return new String(pasByte);  
        } catch (InvalidKeyException ex) {  
       Logger.getLogger(DesUtil2.class.getName()).log(Level.SEVERE, null, ex);  
        } catch (NoSuchAlgorithmException ex) {  
           Logger.getLogger(DesUtil2.class.getName()).log(Level.SEVERE, null, ex);  
        } catch (NoSuchPaddingException ex) {  
           Logger.getLogger(DesUtil2.class.getName()).log(Level.SEVERE, null, ex);  
        } catch (InvalidKeySpecException ex) {  
           Logger.getLogger(DesUtil2.class.getName()).log(Level.SEVERE, null, ex);  
        } catch (IllegalBlockSizeException ex) {  
           Logger.getLogger(DesUtil2.class.getName()).log(Level.SEVERE, null, ex);  
        } catch (BadPaddingException ex) {  
           Logger.getLogger(DesUtil2.class.getName()).log(Level.SEVERE, null, ex);  
        }  
        return "";  
    }  
	
	public static String enCrypto(String str) {  
        try {  
            StringBuffer sb = new StringBuffer();  
            DESKeySpec desKeySpec = new DESKeySpec(KEY.getBytes());  
            SecretKeyFactory skeyFactory = SecretKeyFactory.getInstance("DES");  
            Cipher cipher = Cipher.getInstance("DES");  
            cipher.init(Cipher.ENCRYPT_MODE, skeyFactory.generateSecret(desKeySpec));  
            byte[] b = cipher.doFinal(str.getBytes());  
            for (int i = 0; i < b.length; i++) {  
                 // Masking with 0xff maps the signed byte to 0..255, so (byte)-6 becomes 250 and
                 // prints as "fa". A value below 16, such as 10, prints as the single digit "a"
                 // and gets a leading zero to make "0a". Every byte therefore takes exactly two
                 // characters.
                 String plainText = Integer.toHexString(0xff & b[i]);  
                 if (plainText.length() == 1) {  
                    sb.append("0"+ plainText);  
                  } else {  
                    sb.append(plainText);  
                  }  
             }  
            // The uppercase output still parses in deCrypto, because parseInt with radix 16
            // accepts either case.
            return sb.toString().toUpperCase(); 
           
        } catch (InvalidKeyException ex) {  
       Logger.getLogger(DesUtil2.class.getName()).log(Level.SEVERE, null, ex);  
        } catch (NoSuchAlgorithmException ex) {  
           Logger.getLogger(DesUtil2.class.getName()).log(Level.SEVERE, null, ex);  
        } catch (NoSuchPaddingException ex) {  
           Logger.getLogger(DesUtil2.class.getName()).log(Level.SEVERE, null, ex);  
        } catch (InvalidKeySpecException ex) {  
           Logger.getLogger(DesUtil2.class.getName()).log(Level.SEVERE, null, ex);  
        } catch (IllegalBlockSizeException ex) {  
           Logger.getLogger(DesUtil2.class.getName()).log(Level.SEVERE, null, ex);  
        } catch (BadPaddingException ex) {  
           Logger.getLogger(DesUtil2.class.getName()).log(Level.SEVERE, null, ex);  
        }  
        return "";  
    }  
	
	/**
	 * Passes the pass string through enCrypto and then deCrypto and prints both results.
	 */
	public static void main(String[] args) {  
      
        String pass="";  
        //加密  
        String enpass=enCrypto(pass);  
        System.out.println(""+enpass);  
        //解密  
        String depass=deCrypto(enpass);  
        System.out.println(""+depass);  
    } 
	
}
