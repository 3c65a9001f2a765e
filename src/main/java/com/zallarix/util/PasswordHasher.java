/*
 * Makes MD5 hex strings. It also turns a login password into uppercase hex of the DES-encrypted,
 * uppercased MD5 hex of that password, keyed by Config.getLkey(). Failures are logged and give
 * null instead of throwing.
 */
package com.zallarix.util;

import com.duoyiccplayer.Config;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PasswordHasher {
    /**
     * Null when MD5 is unavailable. A null argument throws NullPointerException from getBytes,
     * which is not caught here.
     */
    public static String md5Hex(String st) {
        String result = null;

        do {
            try{
            byte[] utf8Bytes = st.getBytes("UTF-8");

                byte[] md5Bytes = md5Digest(utf8Bytes);
                if (md5Bytes==null){
                    break;
            }

            result = HexUtil.toHex(md5Bytes);
            } catch (UnsupportedEncodingException e) {
                if (AppLogger.isLogEnabled()){
                    AppLogger.logWarnWithTrace("HomeActivity",e);
                }
            }
        } while (false);

        return result;
    }

    public static byte[] md5Digest(byte[] dataBytes) {
        byte[] result = null;

        do {
            try{
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            result = messageDigest.digest(dataBytes);

            } catch (NoSuchAlgorithmException e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("HomeActivity",e);
                }
            }
        } while (false);

        return result;
    }

    /**
     * Steps: MD5 hex of the password, uppercased, as UTF-8 bytes, into DesCrypto.encrypt with a
     * null third argument, then hex, then uppercase. A null from the hash or from the encryption
     * makes the result null.
     */
    public static String encryptPassword(String loginPassword) {
        String result = null;

        do {
            try{
            String md5Pswd = md5Hex(loginPassword);

                byte[] st = null;

                if (md5Pswd!=null) {

                    // DES
                    st = DesCrypto.encrypt(md5Pswd.toUpperCase().getBytes("UTF-8"), Config.getLkey(), null);
                }

                if (st==null){
                    break;
            }

            result = HexUtil.toHex(st);

            // Uppercasing here makes the output case independent of how HexUtil formats its
            // digits.
            result = result.toUpperCase();

            } catch (UnsupportedEncodingException e) {
                if (AppLogger.isLogEnabled()){
                    AppLogger.logWarnWithTrace("HomeActivity",e);
                }

            }
        } while (false);

        return result;
    }


}
