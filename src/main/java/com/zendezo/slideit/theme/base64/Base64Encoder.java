/*
 * Encodes bytes as Base64 into the array handed to the constructor, from the inherited position,
 * three input bytes to four characters. The constructor's flags fix padding and line endings for
 * the life of the encoder. Each call counts lines afresh from offset, so line breaks depend only
 * on the bytes in that call.
 */
package com.zendezo.slideit.theme.base64;

/**
 * Standard Base64 with '=' padding and a line ending after every 76 output characters and at the
 * end. Flags: 1 no padding, 2 no line endings, 4 CR LF line endings.
 */
final class Base64Encoder extends Base64Coder {
    private static final byte[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

    public final boolean doPadding;
    public final boolean doNewline;
    public final boolean doCr;

    public Base64Encoder(int flags, byte[] output) {
        this.buffer = output;
        // Bit 1 clear keeps padding, bit 2 clear keeps line endings, bit 4 set adds CR; flags 0
        // gives padded lines ending in LF.
        this.doPadding = (flags & 1) == 0;
        this.doNewline = (flags & 2) == 0;
        this.doCr = (flags & 4) != 0;
    }

    public boolean encode(byte[] input, int offset, int len, boolean finish) {
        int end = offset + len;
        int lineStart = offset;
        for (int i = offset; i < end; i += 3) {
            // & 0xff turns the signed byte into 0..255; positions past end read as 0.
            int b0 = input[i] & 0xff;
            int b1 = (i + 1 < end) ? input[i + 1] & 0xff : 0;
            int b2 = (i + 2 < end) ? input[i + 2] & 0xff : 0;
            // Characters actually output for this group: 1 byte left gives 2, 2 give 3, 3 or more
            // give 4; the rest become '=' or nothing.
            int chars = Math.min(3, end - i) + 1;
            // Splits the 24 bits into four 6-bit alphabet indexes; bytes 77, 97, 110 give 19, 22,
            // 5, 46.
            int[] sextets = { b0 >> 2, ((b0 & 3) << 4) | (b1 >> 4), ((b1 & 15) << 2) | (b2 >> 6), b2 & 63 };
            for (int c = 0; c < 4; c++) {
                if (c < chars) {
                    buffer[position++] = ALPHABET[sextets[c]];
                } else if (doPadding) {
                    buffer[position++] = '=';
                }
            }
            // 57 input bytes make one line of 76 characters
            if (doNewline && (i + 3 - lineStart >= 57 || i + 3 >= end)) {
                if (doCr) {
                    buffer[position++] = '\r';
                }
                buffer[position++] = '\n';
                // The next line counts from the following group; 60 input bytes give 76 characters
                // and a break, then 4 characters and a final break.
                lineStart = i + 3;
            }
        }
        return true;
    }
}
