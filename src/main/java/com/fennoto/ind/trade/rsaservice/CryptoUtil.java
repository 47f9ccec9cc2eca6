/*
 * Static helpers seal and open frames with triple DES; a new Cipher is made per call, so callers
 * share no cipher state, only the static rsaKey.
 */
package com.fennoto.ind.trade.rsaservice;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple-DES with the 24-byte keys of the trade frames. rsaKey is the key the last challenge
 * offered the server, and the one its 31301 answer is sealed under.
 */
public final class CryptoUtil {

	public static byte[] rsaKey;

	public static byte[] encrypt(byte[] key, byte[] data) {
		return run(Cipher.ENCRYPT_MODE, key, data);
	}

	public static byte[] decrypt(byte[] key, byte[] data) {
		return run(Cipher.DECRYPT_MODE, key, data);
	}

	private static byte[] run(int mode, byte[] key, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key, "DESede"));
			// PKCS5 padding always adds 1 to 8 bytes: 10 bytes come out as 16, and 16 as 24.
			return cipher.doFinal(data);
		} catch (Exception e) {
			// Any failure, such as a key of the wrong length or bad padding on decrypt, surfaces
			// as an unchecked IllegalStateException that holds the cause.
			throw new IllegalStateException(e);
		}
	}
}
