/*
 * Checked error for ciphertext that AesCipher cannot decrypt, holding the cipher that raised it.
 */
package com.zendezo.slideit.theme.license;

public final class CipherException extends Exception {
	public CipherException(AesCipher cipher, String code) {
		super(code);
		this.cipher = cipher;
	}

	final AesCipher cipher;
}
