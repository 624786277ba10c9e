package com.zendezo.slideit.kbd.theme;

/**
 * Backgrounds for the normal, pressed and selected states. Any of them may be null.
 */
public final class StateBackgrounds {
	public Background normal = null;
	public Background pressed = null;
	public Background selected = null;

	public StateBackgrounds (final Background normal, final Background pressed, final Background selected) {
		this.normal = normal;
		this.pressed = pressed;
		this.selected = selected;
	}
}
