/*
 * Holds one key's code, label, index, size, name, icon and pressed state. Getters exist only for
 * index, label, icon and pressed state, while name is a public field.
 */
package com.zendezo.slideit.kbd.theme;

import android.graphics.drawable.Drawable;

/**
 * Information about a key.
 */
public final class KeyInfo {
	/** Key code. */
	private int code;
	/** Key index. */
	private int index;
	/** Key text. */
	private String label;
	/** Key size. */
	private int size;
	/** Key name. */
	public String name;
	/** Key icon. */
	private Drawable icon;
	/** Pressed state. */
	private boolean pressed;

	/**
	 * Leaves index at 0, while the other constructors set -1.
	 */
	public KeyInfo(final int code, final String label) {
		this.code = code;
		this.label = label;
		size = 240;
		name = null;
		icon = null;
		pressed = false;
	}

	/**
	 * The second argument is not stored; every constructor starts size at 240 and pressed at
	 * false.
	 */
	public KeyInfo(final int code, final int unused, final String label) {
		this.code = code;
		this.index = -1;
		this.label = label;
		size = 240;
		name = null;
		icon = null;
		pressed = false;
	}

	public KeyInfo(final int code, final int unused, final String label,
			final byte flag) {
		this.code = code;
		this.index = -1;
		this.label = label;
		size = 240;
		pressed = false;
	}

	public final int getIndex() {
		return index;
	}

	public final void setIcon(final Drawable icon) {
		this.icon = icon;
	}

	public final String getLabel() {
		return label;
	}

	public final boolean isPressed() {
		return pressed;
	}

	public final Drawable getIcon() {
		return icon;
	}
}
