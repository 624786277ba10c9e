package com.zendezo.slideit.kbd.theme;

/**
 * The text and background of one key. A key stays disabled until enabled is set.
 */
public final class KeyStyle {
	public String text = null;
	public Background background = null;
	public boolean enabled = false;
	public KeyStyle() {
		this.text = null;
		this.background = null;
		this.enabled = false;
	}
}
