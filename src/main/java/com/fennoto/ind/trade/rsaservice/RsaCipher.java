package com.fennoto.ind.trade.rsaservice;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class RsaCipher {
	private Cipher cipher;
	private Key publicKey;

	private RsaCipher() {

	}

	private static RsaCipher instance;

	/**
	 * One shared instance, created on first call.
	 */
	public static RsaCipher getInstance() {
		if (instance == null) {
			instance = new RsaCipher();
		}
		return instance;
	}

	public final void initPublicKey(String modulus, String e) throws NoSuchAlgorithmException, InvalidKeySpecException {

		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		BigInteger modulusValue = new BigInteger(modulus, 16);
		BigInteger exponent = new BigInteger(e, 16);
		RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulusValue, exponent);

		this.publicKey = keyFactory.generatePublic(keySpec);

	}

	public final byte[] encrypt(byte[] src) throws InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {

		// The cipher is built and set to encrypt mode once, with the key current at the first
		// call. Later initPublicKey calls do not change it. PKCS#1 padding limits input to the
		// modulus length minus 11 bytes.
		if (cipher == null) {
			cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey, new SecureRandom());
		}
		return cipher.doFinal(src);
	}
}
