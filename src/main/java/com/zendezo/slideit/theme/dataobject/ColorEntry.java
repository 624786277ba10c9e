package com.zendezo.slideit.theme.dataobject;

/**
 * Plain holder. The constructor stores every argument unchanged, with no validation.
 */
public final class ColorEntry {
    public int index;
    public int red;
    public int green;
    public String label;
    public String text;

    public ColorEntry(final int index, final int red, final int green, final String label, final String text) {
        this.index = index;
        this.red = red;
        this.green = green;
        this.label = label;
        this.text = text;
    }
}
