/*
 * Declares the three drag states as a plain enum with no behaviour.
 */
package com.zendezo.util.cropimage;

/**
 * What a drag on a {@link HighlightView} currently does: nothing, moving the whole crop box, or
 * resizing it from an edge or corner.
 */
public enum ModifyMode {
    None, Move, Grow
}
