package com.zendezo.slideit.kbd.theme;

/**
 * The drawable and background of one key. drawLetter stays false until it is set.
 */
public final class KeyStyle {
	public String drawable = null;
	public Background background = null;
	public boolean drawLetter = false;
	public KeyStyle() {
		this.drawable = null;
		this.background = null;
		this.drawLetter = false;
	}
}
