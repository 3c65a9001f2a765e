/*
 * Saves and reads a device info string. On save it is DES-encrypted in CBC mode under the settings
 * key and IV, then hex encoded. It is written to a cache file named by the MD5 of a fixed tag when
 * storage is available, and to a SettingsStore entry under that MD5 otherwise. Reading takes the
 * same route back: choose the location, decode the hex, decrypt. The class also offers Base64 DES
 * encryption under the public key and IV, and builds model and identifier strings from Build and
 * Settings.Secure. Most failures are logged and come back as null rather than as exceptions.
 */
package com.zallarix.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.zallarix.ccplayer.cache.SettingsStore;
import com.zallarix.lib.storage.FileUtil;
import com.zallarix.lib.storage.StoragePaths;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 获取设备信息，并加密存储到文件或设置中
 */
public class DeviceInfoCrypto {
    /**
     * 获取设备型号(品牌和型号.比如三星s5)
     *
     * @return 型号
     */
    public static String getDeviceModel() {
        return "" + Build.BRAND + " " + Build.MODEL;
    }

    /**
     * Used inside this class only through encryptToBytes. DESKeySpec reads the first 8 UTF-8 bytes
     * of the key and throws if there are fewer, and CBC init needs an IV of exactly 8 bytes.
     * Either failure is caught, so the result is null.
     */
    public static String ENCRYPT_KEY = "KEY1HERE";
    public static String ENCRYPT_IV = "IV1_HERE";

    /**
     * Key and IV for the stored device info. Values saved under one key and IV only decrypt with
     * the same pair, so changing them stops earlier saved values from reading back correctly.
     */
    private static String SETTINGS_KEY = "KEY2HERE";
    private static String SETTINGS_IV = "IV2_HERE";
    private static String SETTINGS_VERSION = "VER_HERE";

    /**
     * 获取设备信息
     *
     * @param context Context
     * @return 设备信息
     */
    public static String getDeviceInfo(Context context) {
        return getStoredDeviceInfo(context);
    }

    /**
     * Gives one Base64 line without breaks, or null when data is null or encryption fails.
     */
    public static String encryptToBase64(String data) {
        byte[] encrypted = encryptToBytes(data);
        return encrypted == null ? null : Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * Java requires every platform to support UTF-8, so the null return here is only reached if
     * that requirement is broken.
     */
    private static byte[] utf8Bytes(String st) {
        try {
            return st.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
           if (AppLogger.isLogEnabled()){
               AppLogger.logWarnWithTrace("HomeActivity",e);
           }
        }
        return null;
    }

    private static String utf8String(byte[] bytes) {
        try {
            return new String(bytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            if (AppLogger.isLogEnabled()) {
            AppLogger.logWarnWithTrace("HomeActivity",e);
            }
        }
        return null;
    }

    /**
     * Parses pairs of ASCII hex digits, in either case, into bytes. For example "0AFF" gives
     * {0x0A, (byte) 0xFF}. An odd length throws IllegalArgumentException and a non-hex digit
     * throws NumberFormatException from parseInt; decryptFromHex catches both.
     */
    private static byte[] hexToBytes(byte[] byteHexs) {
        byte[] result = null;

        do {
            if (byteHexs.length%2!=0){
                throw new IllegalArgumentException("长度不是偶数");
            }

            result = new byte[byteHexs.length/2];

            for (int i = 0; i < byteHexs.length; i = i+2) {
                String byteStr = bytesToUtf8Substring(byteHexs,i,2);

                // The cast keeps the low 8 bits, so "FF" parses to 255 and is stored as -1.
                result[i/2] = (byte)Integer.parseInt(byteStr, 16);
            }

        } while (false);

        return result;
    }

    private static String bytesToUtf8Substring(byte[] bytes, int offset, int size) {
        try {
            return new String(bytes, offset, size, "utf-8");
        } catch (UnsupportedEncodingException e) {
            if (AppLogger.isLogEnabled()){
                AppLogger.logWarnWithTrace("HomeActivity",e);
            }
        }
        return null;
    }

    /**
     * Masks each byte to 0..255 and pads it to two digits, for example 0x05 gives "05" and (byte)
     * 0xAB gives "AB". A null array throws inside the loop, which encryptToHex catches.
     */
    private static String toHexUpper(byte[] bytes) {
        String result = "";
        do {
            for (byte b : bytes) {
                String hex = Integer.toHexString(b & 0xFF);

                if (hex.length() == 1) {

                    result = result + '0'+ hex;
                } else {

                    result = result + hex;
                }
            }

            result = result.toUpperCase();

        } while (false);

        return result;
    }

    /**
     * Returns null if the key is too short or the factory fails. Cipher.init then throws on the
     * null key, and desCipher turns that into a null result.
     */
    private static Key buildDesKey(String key) {
        DESKeySpec desKeySpec;
        Key secretKey = null;
        try {
            desKeySpec = new DESKeySpec(utf8Bytes(key));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            secretKey = keyFactory.generateSecret(desKeySpec);
        } catch (Exception e) {
            if (AppLogger.isLogEnabled()){
                AppLogger.logWarnWithTrace("HomeActivity",e);
            }
        }
        return secretKey;
    }

    private static AlgorithmParameterSpec buildIvSpec(String iv) {
        AlgorithmParameterSpec ivSpec = null;
        try {
            ivSpec = new IvParameterSpec(utf8Bytes(iv));
        } catch (Exception e) {
            if (AppLogger.isLogEnabled()){
                AppLogger.logWarnWithTrace("HomeActivity",e);
            }
        }
        return ivSpec;
    }

    /**
     * A null iv selects ECB with no IV, anything else selects CBC with that IV. Decryption must
     * use the same key and IV, and the same null or non-null choice, as encryption. Any failure
     * returns null.
     */
    private static byte[] desCipher(byte[] bytes, int mode, String key, String iv) {
        byte[] result = null;

        try {
            Cipher cipher;
            if (iv==null) {
                cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
                cipher.init(mode, buildDesKey(key));
            } else {
                cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                cipher.init(mode, buildDesKey(key), buildIvSpec(iv));
            }

            result = cipher.doFinal(bytes);
        } catch (Exception e) {
            if (AppLogger.isLogEnabled()){
                AppLogger.logWarnWithTrace("HomeActivity",e);
            }
        }

        return result;
    }

    /**
     * If encryption yields null, toHexUpper throws, the exception is caught and the result stays
     * null.
     */
    private static String encryptToHex(String data, String key, String iv) {
        String result = null;

        do {
            if (data==null){
                break;
            }
            try {
            byte[] byteSrc = utf8Bytes(data);

            byte[] hexBytes = desEncrypt(byteSrc, key, iv);

                result = toHexUpper(hexBytes);

            } catch (Exception e) {
                if (AppLogger.isLogEnabled()){
                    AppLogger.logWarnWithTrace("HomeActivity",e);
                }
            }
        } while (false);

        return result;
    }

    private static byte[] encryptToBytes(String data) {
        byte[] result = null;

        do {
            if (data==null){
                break;
            }
            try {
            byte[] byteSrc = utf8Bytes(data);
                result = desEncrypt(byteSrc, ENCRYPT_KEY, ENCRYPT_IV);

            } catch (Exception e) {
                if (AppLogger.isLogEnabled()){
                    AppLogger.logWarnWithTrace("HomeActivity",e);
                }
            }
        } while (false);

        return result;
    }

    /**
     * Reverses encryptToHex: hex text goes to bytes, then through DES decryption, then back to
     * UTF-8 text. Null input, malformed hex or a failed decryption all give null, because
     * utf8String throws on a null array inside the try.
     */
    private static String decryptFromHex(String hexStr, String key, String iv) {
        String result = null;

        do {
            if (hexStr==null){
                break;
            }
            try {
            byte[] byteSrc = utf8Bytes(hexStr);

                byte[] decryData = hexToBytes(byteSrc);

                byte[] desData = desDecrypt(decryData, key, iv);

                result = utf8String(desData);
            } catch (Exception e) {
                if (AppLogger.isLogEnabled()){
                    AppLogger.logWarnWithTrace("HomeActivity",e);
                }
            }
        } while (false);

        return result;
    }

    private static byte[] desEncrypt(byte[] dataBytes, String key, String iv) {
        return desCipher(dataBytes, Cipher.ENCRYPT_MODE, key, iv);
    }

    private static byte[] desDecrypt(byte[] dataBytes, String key, String iv) {
        return desCipher(dataBytes, Cipher.DECRYPT_MODE, key, iv);
    }

    private static String getStoredDeviceInfo(Context context) {
        String deviceInfo = null;

        deviceInfo = loadSettingsInfo(context, "com.zallarix.akdeviceinfo");

        return deviceInfo;
    }

    public static void saveDeviceInfo(Context context, String deviceInfo) {
        storeSettingsInfo(context, "com.zallarix.akdeviceinfo", deviceInfo);
    }

    /**
     * The location is chosen by the storage check at the moment of the call. A value saved while
     * storage had the other state is looked for in the wrong place, and the method returns null.
     */
    private static String loadSettingsInfo(Context context, String tag) {
        String result = null;

        do {
            String md5Key = md5Hex(tag);

            if (AppLogger.isDebugEnabled()){
                AppLogger.logDebug(DeviceInfoCrypto.class.getSimpleName(),"settingsInfoGet device key = "+tag +" md5Key = "+md5Key);
            }

            String hexInfoString = null;

                if (FileUtil.isStorageAvailable()) {
                    hexInfoString = (String) FileUtil.readObject(
                            StoragePaths.getDeviceIdDir() + md5Key + ".cache");
                } else {
                    SettingsStore settings =
                            new SettingsStore(context, "com.zallarix.ccplayer.identifier");
                    hexInfoString = settings.getString(md5Key);
                }
                // A missing or empty stored string returns null at once, without trying to decrypt
                // it.
                if (TextUtils.isEmpty(hexInfoString)) {
                    return null;
                } else {
                result = decryptFromHex(hexInfoString, SETTINGS_KEY, SETTINGS_IV);
            }
        } while (false);

        return result;
    }

    /**
     * Encryption happens before the location is chosen. A null value, or a failed encryption,
     * makes hexStr null, and that null is what gets written.
     */
    private static void storeSettingsInfo(Context context, String tag, String value) {
        String md5Key = md5Hex(tag);

        if (AppLogger.isDebugEnabled()){
            AppLogger.logDebug(DeviceInfoCrypto.class.getSimpleName(),"settingsInfoSet device key = "+tag+" md5Key = "+md5Key);
        }

        String hexStr = encryptToHex(value, SETTINGS_KEY, SETTINGS_IV);

            if (FileUtil.isStorageAvailable()) {
                FileUtil.writeObject(StoragePaths.getDeviceIdDir() + md5Key + ".cache", (Object) hexStr);
            } else {
                SettingsStore settings =
                        new SettingsStore(context, "com.zallarix.ccplayer.identifier");
                settings.putString(md5Key, hexStr);
            }


    }

    /**
     * 获取设备序列号
     *
     * @return 设备序列号
     */
    public static String getDeviceSerialId(Context context) {
        // Joins ANDROID_ID and Build.SERIAL with a space. A null from either source appears as the
        // text "null".
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String deviceSerialId = androidId + " " + Build.SERIAL;

        return deviceSerialId;
    }

    /**
     * Each char is narrowed to its low 8 bits rather than encoded, so the digest only equals the
     * MD5 of the UTF-8 bytes for ASCII input, such as the fixed tags used here. The output is 32
     * lowercase hex characters, or "" if MD5 is unavailable.
     */
    private static String md5Hex(String oldString) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            if (AppLogger.isLogEnabled()) {
            AppLogger.logWarnWithTrace("HomeActivity",e);
            }
            return "";
        }
        char[] oldStrByteArr = oldString.toCharArray();
        byte[] oldByteArr = new byte[oldStrByteArr.length];
        for (int i = 0; i < oldStrByteArr.length; i++) {
            oldByteArr[i] = (byte) oldStrByteArr[i];
        }
        byte[] digest = md.digest(oldByteArr);
        StringBuilder sb = new StringBuilder();

        for (byte b : digest) {
            int decimal = b & 0xFF;
            // Pads single-digit values, for example 0x0a becomes "0a" instead of "a".
            if (decimal < 0x10) {
                sb.append("0");
            }

            sb.append(Integer.toHexString(decimal));
        }

        return sb.toString();
    }

}
