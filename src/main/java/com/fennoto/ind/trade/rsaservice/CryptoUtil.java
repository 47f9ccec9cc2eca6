package com.fennoto.ind.trade.rsaservice;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple-DES with the 24-byte keys of the trade frames. DEFAULT_KEY is the key the challenge
 * offers the server; rsaKey is the key the server's 31301 answer is sealed under.
 */
public final class CryptoUtil {

	public static final byte[] DEFAULT_KEY = "FennotoTradeChallengeKey".getBytes();

	public static byte[] rsaKey = DEFAULT_KEY;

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
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
