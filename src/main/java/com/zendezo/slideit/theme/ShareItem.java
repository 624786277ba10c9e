/*
 * One row of the share list: a result code, the title shown and an icon resource, where -1 means
 * no icon.
 */
package com.zendezo.slideit.theme;

final class ShareItem {
	public ShareItem(ThemeCustom themeCustom, int code, String title, int iconRes) {
		this.themeCustom = themeCustom;
		this.code = code;
		this.title = title;
		this.iconRes = iconRes;
	}

	public int code;

	public String title;

	public int iconRes;

	final ThemeCustom themeCustom;
}
