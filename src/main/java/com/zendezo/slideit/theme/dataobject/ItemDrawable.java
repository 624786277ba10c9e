/*
 * Holder pairing an id and an enabled flag, both fixed by the constructors, with a public colour,
 * label and Drawable; the one-argument constructor leaves the item disabled.
 */
package com.zendezo.slideit.theme.dataobject;

import android.graphics.drawable.Drawable;

public final class ItemDrawable {
    private int id;

    public int color;
    public String label;
    private boolean enabled;
    public Drawable drawable;

    public ItemDrawable(final int id) {
        this.id = id;
        enabled = false;
    }

    public ItemDrawable(final int id, final boolean enabled) {
        this.id = id;
        this.enabled = enabled;
    }

    public final int getId() {
        return id;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
