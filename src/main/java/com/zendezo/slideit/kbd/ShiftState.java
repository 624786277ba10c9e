/*
 * Lists the shift states OFF, SHIFT and CAPS, each carrying the integer code 0, 1 or 2.
 */
package com.zendezo.slideit.kbd;

/** shift states */
public enum ShiftState {
    OFF(0),
    SHIFT(1),
    CAPS(2);

    ShiftState(int code) {
        this.code = code;
    }

    public final int code;
    private static ShiftState[] cachedValues = null;
}
