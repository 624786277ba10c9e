package com.zendezo.slideit.theme.base64;

import java.io.UnsupportedEncodingException;

/**
 * Utilities for encoding and decoding the Base64 representation of
 * binary data.
 */
public class Base64 {

    private Base64() {}

    /**
     * Base64-encode the given data and return a newly allocated
     * String with the result.
     *
     * @param input  the data to encode
     * @param flags  not used
     */
    public static String encode(byte[] input, int flags) {
        // The catch only covers the US-ASCII conversion. Java requires every platform to support
        // that charset, so the AssertionError should be unreachable.
        try {
            int lineEndingLength = 1;
            int inputLength = input.length;
            Base64Encoder encoder = new Base64Encoder(0, null);
            // Compute the exact length of the array we will produce.
            int output_len = inputLength / 3 * 4;
            if (encoder.doPadding) {
                switch (inputLength % 3) {
                case 0:                     break;
                case 1:  output_len += 4;  break;
                case 2:  output_len += 4;  break;
                }
            } else {
                switch (inputLength % 3) {
                case 0:                     break;
                case 1:  output_len += 2;  break;
                case 2:  output_len += 3;  break;
                }
            }
            if (encoder.doNewline && inputLength > 0) {
                // one line ending per 57 input bytes
                int nLines = ((inputLength - 1) / 57) + 1;
                output_len += nLines * (encoder.doCr ? 2 : lineEndingLength);
            }
            encoder.buffer = new byte[output_len];
            // Use converter to do the actual work.
            encoder.encode(input, 0, inputLength, true);
            // This check runs only when assertions are enabled.
            assert encoder.position == output_len;
            byte[] temp = encoder.buffer;
            
            // Return String object.
            return new String(temp, "US-ASCII");
        } catch (UnsupportedEncodingException uee) {
            throw new AssertionError(uee);
        }
    }

    /**
     * Decode the Base64-encoded data in input and return the data in
     * a new byte array.
     *
     * @param str    the input String to decode, which is converted to
     * bytes using the default charset
     * @param flags  not used
     *
     * @throws IllegalArgumentException if the input is not valid Base64
     */
    public static byte[] decode(String str, int flags) {
        byte[] input = str.getBytes();
        int len = input.length;
        // Allocate space for the most data the input could represent.
        // (It could contain less if it contains whitespace, etc.)
        Base64Decoder decoder = new Base64Decoder(0, new byte[len*3/4]);

        if (!decoder.decode(input, 0, len, true)) {
            throw new IllegalArgumentException("bad base-64");
        }

        // Maybe we got lucky and allocated exactly enough output space.
        byte[] temp;
        if (decoder.position == decoder.buffer.length) {
            temp = decoder.buffer;
        } else {
            // Need to shorten the array, so allocate a new one of the
            // right size and copy.
            temp = new byte[decoder.position];
            System.arraycopy(decoder.buffer, 0, temp, 0, decoder.position);
        }
        return temp;
    }
}
