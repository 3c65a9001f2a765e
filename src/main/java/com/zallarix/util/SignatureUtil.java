/*
 * Computes an MD5 hex fingerprint of the app's first signing certificate. getSignature reads the
 * signature from the package manager as a hex string, md5 digests that text, and toHex writes the
 * 16 digest bytes as 32 lowercase hex characters.
 */
package com.zallarix.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zallarix.ccplayer.app.AppContext;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtil {

	public static String getSignature() {
		try {
			String packageName = AppContext.getInstance().getPackageName();
			PackageManager pm = AppContext.getInstance().getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			// Only the first signature is used when several are present.
			return packageInfo.signatures[0].toCharsString();
		} catch (PackageManager.NameNotFoundException e) {
			if (AppLogger.isDebugEnabled()) {
				AppLogger.logWarnWithTrace(SignatureUtil.class.getSimpleName(), e);
			}
		}

		// Reached only when the package lookup fails; getSignatureMd5 then digests an empty
		// string.
		return "";
	}
	
	public static String md5(String input) {
		MessageDigest md = null;
		
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarnWithTrace("HomeActivity", e);
			}
			return "";
		}
		// getBytes uses the platform default charset; a null input throws here.
		md.update(input.getBytes());
		byte[] digestBytes = md.digest();
		String digest = toHex(digestBytes);
		
		return digest;
	}

	private static String toHex(byte[] bytes) {
		char[] DIGITS_LOWER =
	               { '0', '1', '2', '3', '4', '5',
	                 '6', '7', '8', '9', 'a', 'b',
	                 'c', 'd', 'e', 'f' };
		char[] chars = new char[2 * bytes.length];
		int index = 0;
		for (byte b : bytes) {
			// Masking undoes sign extension: byte 0xA5 (-91) gives (b & 240) >>> 4 = 10, which is
			// 'a', and b & 15 = 5, which is '5', so the pair is "a5".
			chars[index++] = DIGITS_LOWER[(b & 240) >>> 4];
			chars[index++] = DIGITS_LOWER[b & 15];
		}
		
		return new String(chars);
	}
	
	public static String getSignatureMd5() {
		return md5(getSignature());
	}

}
