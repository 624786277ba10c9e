/*
 * Mutable holder of five public values, three ints and two strings; the constructor copies each
 * argument into its field unchanged.
 */
package com.zendezo.slideit.theme.dataobject;

public final class ColorEntry {
    public int type;
    public int id;
    public int iconRes;
    public String label;
    public String text;

    public ColorEntry(final int type, final int id, final int iconRes, final String label, final String text) {
        this.type = type;
        this.id = id;
        this.iconRes = iconRes;
        this.label = label;
        this.text = text;
    }
}
