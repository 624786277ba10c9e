/*
 * Holds one layout's backgrounds, label color, size and font, plus a KeyStyle slot for each
 * ShortcutAction value, each slot null until filled.
 */
package com.zendezo.slideit.kbd.theme;

import com.zendezo.slideit.kbd.ShortcutAction;

public final class LayoutAppearance {
	public Background background = null;
	public Background disabledBackground = null;
	public int labelColor = 0;
	public KeyStyle[] keyStyles = null;
	public FontStyle font = null;
	public float labelSize = 0.5f;
	private boolean visible = true;
	public LayoutAppearance(){
		this.keyStyles = new KeyStyle[ShortcutAction.values().length];
	}
}
