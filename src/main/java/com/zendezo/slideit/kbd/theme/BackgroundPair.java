package com.zendezo.slideit.kbd.theme;

/**
 * Normal and pressed backgrounds for one element. Both paddings default to 0.
 */
public final class BackgroundPair {
	public Background normalBackground = null;
	public Background pressedBackground = null;
	public int paddingLeft = 0;
	public int paddingRight = 0;
}
