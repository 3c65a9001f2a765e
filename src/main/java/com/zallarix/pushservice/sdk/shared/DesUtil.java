/*
 * Encrypts and decrypts byte arrays with DES in ECB mode with PKCS5 padding, and can generate a
 * fresh DES key. The one-argument encrypt and decrypt use the shared static keys field, and the
 * two-argument forms take a key directly. Every method reports failure by printing the stack trace
 * and returning null rather than throwing, so callers must check the result for null. The main
 * method round-trips a sample string and then decrypts file bytes read through Misc.toByteArray.
 */
package com.zallarix.pushservice.sdk.shared;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtil {

    /**
     * Shared key for the one-argument overloads. It is public and mutable, so a value a caller
     * assigns here applies to all later calls that omit the key.
     */
    public static byte[] keys = new byte[]{};

    /**
     * 解密
     */
    public static byte[] decrypt(byte[] data) {
        return decrypt(data, keys);
    }

    /**
     * 解密
     */
    public static byte[] decrypt(byte[] data, byte[] key) {
        byte[] bt = null;
        try {
            // DES算法要求有一个可信任的随机数源
            SecureRandom sr = new SecureRandom();
            // DESKeySpec uses the first 8 bytes of key, and a shorter array throws
            // InvalidKeyException; the catch below turns that into a null result.
            DESKeySpec dks = new DESKeySpec(key);
            // 创建一个密匙工厂，然后用它把DESKeySpec转换成
            // 一个SecretKey对象
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(dks);
            // Cipher对象实际完成解密操作
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // 用密匙初始化Cipher对象
            cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
            // 正式执行解密操作
            bt = cipher.doFinal(data);
        } catch (Exception e) {
            System.err.println("");
            e.printStackTrace();
        }
        return bt;
    }

    /**
     * 加密
     */
    public static byte[] encrypt(byte[] data) {
        return encrypt(data, keys);
    }

    /**
     * 加密
     */
    public static byte[] encrypt(byte[] data, byte[] key) {
        byte[] bt = null;
        try {
            // DES算法要求有一个可信任的随机数源
            SecureRandom sr = new SecureRandom();
            DESKeySpec dks = new DESKeySpec(key);
            // 创建一个密匙工厂，然后用它把DESKeySpec转换成
            // 一个SecretKey对象
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(dks);
            // Cipher对象实际完成加密操作
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // 用密匙初始化Cipher对象
            cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
            // 正式执行加密操作
            bt = cipher.doFinal(data);
        } catch (Exception e) {
            System.err.println("");
            e.printStackTrace();
        }
        return bt;
    }

    /**
     * 生成密钥
     */
    public static byte[] generateKey() {
        byte[] bt = null;
        try {
            // DES算法要求有一个可信任的随机数源
            SecureRandom sr = new SecureRandom();
            // 为我们选择的DES算法生成一个KeyGenerator对象
            KeyGenerator kg = KeyGenerator.getInstance("DES");
            kg.init(sr);
            // 生成密匙
            bt = kg.generateKey().getEncoded();
        } catch (NoSuchAlgorithmException e) {
            System.err.println("");
            e.printStackTrace();
        }

        return bt;

    }


    /**
     * Demonstration run that encrypts a sample string with keys, decrypts it back and prints it,
     * then decrypts a file's bytes with the same key.
     */
    public static void main(String[] args) {
        byte[] ranbys = "resourcesName=resources/resources.zip\nres=123.txt".getBytes();
        byte[] sss = DesUtil.encrypt(ranbys, DesUtil.keys);
       
        byte[] dby = DesUtil.decrypt(sss, DesUtil.keys);
        System.out.println("end:"+new String(dby));
        
        try{
            File f = new File("c://config.dy");
            System.out.println(f.exists());
            File fp = new File("c://patchTmp//fileSelectPathParent.txt");
            System.out.println(fp.exists());
            // Throws FileNotFoundException when the file is absent, and the IOException catch
            // below logs it.
            byte [] files = Misc.toByteArray("c://config.dy");
            dby = DesUtil.decrypt(files);
            System.out.println("end:"+new String(dby));
        }catch(IOException ex){
            Logger.getLogger(DesUtil.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
