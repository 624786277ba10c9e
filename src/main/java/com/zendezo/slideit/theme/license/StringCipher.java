/*
 * Two-way string encryption used for stored license records; decrypt reports bad input with a
 * CipherException.
 */
package com.zendezo.slideit.theme.license;

public interface StringCipher {
	public String encrypt(String plaintext);

	public String decrypt(String ciphertext) throws CipherException;
}
