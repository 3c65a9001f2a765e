/*
 * DES encryption of raw bytes, with the key and an optional IV given as strings that are turned
 * into UTF-8 bytes. encrypt passes through doCipher, which builds the key and, when an IV is
 * given, the IV spec, then runs the cipher once. Any failure along the way is logged and makes the
 * result null instead of throwing.
 */
package com.zallarix.util;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCrypto {

	private static Key buildDesKey(String keyStr) {
		Key key = null;
		try {
			// DESKeySpec reads the first 8 key bytes and throws when fewer are present; the catch
			// below then leaves the key null.
			DESKeySpec spec = new DESKeySpec(toUtf8Bytes(keyStr));
			SecretKeyFactory desKeyFactory = SecretKeyFactory.getInstance("DES");
			key = desKeyFactory.generateSecret(spec);
		} catch (Exception e) {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarnWithTrace("HomeActivity",  e);
			}
		}
		return key;
	}
	
	private static byte[] doCipher(byte[] data, int method, String keyStr, String iv) {
		byte[] b = null;
		try {
			Cipher desCipher = null;
			// A null iv selects ECB with no IV; otherwise CBC is used, where a DES IV must be
			// exactly 8 bytes or init throws.
			if (iv == null) {
				desCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
				desCipher.init(method, buildDesKey(keyStr));
			} else {
				desCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
				desCipher.init(method, buildDesKey(keyStr), buildIv(iv));
			}
			// PKCS5 padding always adds 1 to 8 bytes, so a 10-byte input gives 16 bytes and a
			// 16-byte input gives 24.
			b = desCipher.doFinal(data);
		} catch (Exception e) {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarnWithTrace("HomeActivity",  e);
			}
		}
		return b;
	}
	
	public static byte[] encrypt(byte[] input, String key, String iv) {
		return doCipher(input, Cipher.ENCRYPT_MODE, key, iv);
	}

	private static byte[] toUtf8Bytes(String keyStr) {
		byte[] b = null;
		try {
			b = keyStr.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarnWithTrace("HomeActivity",  e);
			}
		}
		
		return b;
	}

	private static AlgorithmParameterSpec buildIv(String keyStr) {
		AlgorithmParameterSpec iv = null;
		try {
			iv = new IvParameterSpec(toUtf8Bytes(keyStr));
		} catch (Exception e) {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarnWithTrace("HomeActivity", e);
			}
		}
		return iv;
	}
}
