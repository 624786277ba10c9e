/*
 * Base state for coders: an output byte buffer and its write position.
 */
package com.zendezo.slideit.theme.base64;

abstract class Base64Coder {
    public byte[] buffer;
    public int position;
}
