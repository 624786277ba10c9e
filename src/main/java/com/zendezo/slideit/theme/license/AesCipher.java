/*
 * Encrypts and decrypts strings with AES in CBC mode and carries the results as Base64 text. The
 * key is derived once in the constructor from the device and pepper strings plus the salt, and
 * both ciphers use the same fixed IV. Each plaintext gets a fixed header that decrypt checks,
 * which tells a wrong key or damaged data apart from a good result.
 */
package com.zendezo.slideit.theme.license;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import com.zendezo.slideit.theme.base64.Base64;

public final class AesCipher implements StringCipher {
	/**
	 * Any failure to set up the algorithms surfaces as a RuntimeException, so no instance is left
	 * half-built.
	 */
	public AesCipher(byte salt[], String device, String pepper) {
		try {
			String secretKey = device + pepper;
			SecretKeyFactory secretKeyFactory = SecretKeyFactory
					.getInstance("PBEWITHSHAAND256BITAES-CBC-BC");
			// Password-based derivation with 1024 iterations and a 256-bit key; the derived key
			// bytes are then wrapped as a plain AES key.
			PBEKeySpec keySpec = new PBEKeySpec(secretKey.toCharArray(), salt,
					1024, 256);
			SecretKey tmpSecretKey = secretKeyFactory.generateSecret(keySpec);
			SecretKeySpec secretKeySpec = new SecretKeySpec(
					tmpSecretKey.getEncoded(), "AES");

			encryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
			// Mode 1 is Cipher.ENCRYPT_MODE; the decryptor below uses 2, Cipher.DECRYPT_MODE.
			encryptor.init(1, secretKeySpec, ivParameterSpec);

			decryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
			ivParameterSpec = new IvParameterSpec(iv);
			decryptor.init(2, secretKeySpec, ivParameterSpec);
		} catch (GeneralSecurityException e) {
			throw new RuntimeException("Invalid environment", e);
		}
	}

	/**
	 * A null plaintext gives null back.
	 */
	public final String encrypt(String plaintext) {
		String encrypted = null;
		try {
			if (plaintext == null) {
				return null;
			}

			String plaintextString = "com.zendezo.slideit.theme.licensing.AES|"
					+ plaintext;
			// doFinal returns the cipher to its initialised state, so the same instance serves
			// every call with the same IV.
			byte cipherText[] = encryptor.doFinal(plaintextString
					.getBytes("UTF-8"));
			encrypted = Base64.encode(cipherText, 0);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Invalid environment", e);
		} catch (GeneralSecurityException e) {
			throw new RuntimeException("Invalid environment", e);
		}

		return encrypted;
	}

	public final String decrypt(String ciphertext) throws CipherException {
		String decrypted = null;

		try {
			if (ciphertext == null) {
				return null;
			}

			byte data[] = Base64.decode(ciphertext, 0);
			byte clearText[] = decryptor.doFinal(data);

			String textClear = new String(clearText, "UTF-8");
			int startIdentifier = textClear
					.indexOf("com.zendezo.slideit.theme.licensing.AES|");
			// A wrong key usually fails on padding first; if the padding happens to pass, the
			// missing header still rejects the result.
			if (startIdentifier != 0) {
				throw new CipherException(this,
						"Header not found (invalid data or key):"
								+ ciphertext);
			}

			// skip the 40-character header prefix
			decrypted = textClear.substring(40, textClear.length());
		} catch (IllegalBlockSizeException ex) {
			// Padding and block size errors become a CipherException whose message carries the
			// ciphertext.
			throw new CipherException(this, ex.getMessage() + ":" + ciphertext);
		} catch (BadPaddingException ex) {
			throw new CipherException(this, ex.getMessage() + ":" + ciphertext);
		} catch (UnsupportedEncodingException ex) {
			throw new RuntimeException("Invalid environment", ex);
		}

		return decrypted;
	}

	private Cipher encryptor;

	private Cipher decryptor;

	/**
	 * The IV is shared by encryptor and decryptor, so data encrypted by one instance decrypts with
	 * any instance built from the same salt, device and pepper.
	 */
	private static final byte[] iv = { 16, 74, 71, -80, 32, 101, -57, 72, 117,
			-14, 95, 36, 70, 85, -42, 74 };
}
