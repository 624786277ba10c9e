package com.zendezo.slideit.kbd.theme;

/**
 * Backgrounds for the keyboard, the topbar and the topbar of a right-to-left language. Any of
 * them may be null.
 */
public final class StateBackgrounds {
	public Background keyboard = null;
	public Background topbar = null;
	public Background topbarRightLang = null;

	public StateBackgrounds (final Background keyboard, final Background topbar, final Background topbarRightLang) {
		this.keyboard = keyboard;
		this.topbar = topbar;
		this.topbarRightLang = topbarRightLang;
	}
}
