/*
 * Decodes Base64 text into the array handed to the constructor, writing from the inherited
 * position onward. Four alphabet characters accumulate 24 bits that are flushed as three bytes,
 * and a trailing group of two or three characters yields one or two bytes. The bit accumulator and
 * counter are local, so each call must hold whole groups.
 */
package com.zendezo.slideit.theme.base64;

/**
 * Reads standard Base64, skipping whitespace and stopping at the first '='. Any other character
 * outside the alphabet, or a single character left over, makes decode return false.
 */
final class Base64Decoder extends Base64Coder {

    public Base64Decoder(int flags, byte[] output) {
        // Decoded bytes land in this array; it must have room for three bytes per four input
        // characters from the current position.
        this.buffer = output;
    }

    /**
     * Maps a character to its 6-bit value 0..63, or -1 outside the alphabet; 'a' is 26 and '/' is
     * 63.
     */
    private static int valueOf(byte c) {
        if (c >= 'A' && c <= 'Z') return c - 'A';
        if (c >= 'a' && c <= 'z') return c - 'a' + 26;
        if (c >= '0' && c <= '9') return c - '0' + 52;
        if (c == '+') return 62;
        if (c == '/') return 63;
        return -1;
    }

    public boolean decode(byte[] input, int offset, int len, boolean finish) {
        int bits = 0;
        int count = 0;
        for (int i = offset; i < offset + len; i++) {
            byte c = input[i];
            // Anything after the first '=' is ignored.
            if (c == '=') {
                break;
            }
            if (c == '\n' || c == '\r' || c == ' ' || c == '\t') {
                continue;
            }
            int value = valueOf(c);
            if (value < 0) {
                return false;
            }
            // Each character shifts 6 bits in: "TWFu" gives 19, 22, 5, 46, and after the fourth
            // the three bytes written are 77, 97, 110.
            bits = (bits << 6) | value;
            count++;
            if (count == 4) {
                buffer[position++] = (byte) (bits >> 16);
                buffer[position++] = (byte) (bits >> 8);
                buffer[position++] = (byte) bits;
                bits = 0;
                count = 0;
            }
        }
        // One leftover character holds only 6 bits, less than a byte, so the input is rejected.
        if (count == 1) {
            return false;
        }
        if (count >= 2) {
            // Left-aligns the partial group as if padded: two characters (12 bits) shift by 12 and
            // give one byte, three (18 bits) shift by 6 and give two.
            bits <<= 6 * (4 - count);
            buffer[position++] = (byte) (bits >> 16);
            if (count == 3) {
                buffer[position++] = (byte) (bits >> 8);
            }
        }
        return true;
    }
}
