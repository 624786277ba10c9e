/*
 * Enumerates the keyboard's interaction areas, each tied to a fixed integer code. fromCode maps a
 * code back to its area and returns NON_AREA for any code that no constant carries.
 */
package com.zendezo.slideit.kbd;

import java.util.HashMap;

/** keyboard interaction areas */
public enum KeyboardArea {
    NON_AREA(-1),

    LETTERS_AREA(2),
    BACK_SPACE_AREA(3),
    SPACE_AREA(4),
    RETURN_AREA(5),

    ADD_SUP_AREA(6),
    SHIFT_AREA(9),

    SMILEYS_AREA(13),
    COMMA_AREA(14),
    POINT_AREA(15),

    ARROW_DOWN_AREA(16),
    ARROW_UP_AREA(17),
    ARROW_RIGHT_AREA(18),
    ARROW_LEFT_AREA(19),
    KBD_MODE_AREA(20),

    LAYOUT_AREA(25),
    LANG_AREA(39),
    BANNER_AREA(40),

    SYMB_SCROLLER(43), SYMB_CUT(44), SYMB_COPY(45), SYMB_PASTE(46), SYMB_OPTIONS_PANNEL(48),

    BANNER_RIGHT_SCROLLER_AREA(49),

    SPEECH_TO_TEXT_AREA(50);

    KeyboardArea(int code) {
        this.code = code;
    }

    public final int code;

    private static HashMap lookup;

    public static KeyboardArea fromCode(int code) {
        // mappings
        if (lookup == null) {
            // The map is filled on the first fromCode call and reused afterwards. For example,
            // fromCode(9) gives SHIFT_AREA, while fromCode(7) falls through to NON_AREA.
            lookup = new HashMap(KeyboardArea.values().length);
            KeyboardArea values[] = KeyboardArea.values();
            for (KeyboardArea v : values) {
                lookup.put(v.code, v);
            }
        }

        KeyboardArea area = (KeyboardArea) lookup.get(code);
        return area == null ? KeyboardArea.NON_AREA : area;
    }

}
