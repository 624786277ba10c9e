/*
 * Lists the letters and symbols keyboard modes, each carrying a mode code and an index that are
 * both 0 or 1.
 */
package com.zendezo.slideit.kbd;

public enum KeyboardMode {
    LETTERS_MODE(0,0), SYMBOLS_MODE(1, 1);
    public final int modeCode;
    public final int modeIndex;

    KeyboardMode(int modeCode, int modeIndex) {
        this.modeCode = modeCode;
        this.modeIndex = modeIndex;
    }
}
