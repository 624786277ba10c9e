/*
 * Describes a label font as a family name plus a style string and turns it into an Android
 * Typeface. The constructor reduces the style string to bit flags (1 bold, 2 italic, 4 underline),
 * which createTypeface, isBold and isUnderline read. It also builds typefaceId from the name and
 * the bold and italic words.
 */
package com.zendezo.slideit.kbd.theme;

import android.graphics.Typeface;
import android.text.TextUtils;

public final class FontStyle {
	private String textStyle = null;
	private int styleFlags = 0;
	private String typefaceId = null;
	private String fontName = null;
	public static FontStyle defaultInstance = null;

	public FontStyle(final String fontName, final String textStyle) {
		this.fontName = fontName;
		this.textStyle = textStyle;
		this.styleFlags = 0;
		// An empty or null name becomes "default", so fontName is never empty after construction.
		if (TextUtils.isEmpty(this.fontName)) {
			this.fontName = "default";
		}
		typefaceId = this.fontName;
		// Matching is by case-sensitive substring: ("serif", "bold italic") gives flags 3 and
		// typefaceId "serifbolditalic", while "Bold" sets nothing.
		if (!TextUtils.isEmpty(this.textStyle)) {
			if (this.textStyle.contains("bold")) {
				this.styleFlags |= 1;
				typefaceId += "bold";
			}
			if (this.textStyle.contains("italic")) {
				this.styleFlags |= 2;
				typefaceId += "italic";
			}
			if (this.textStyle.contains("underline")) {
				this.styleFlags |= 4;
			}
		}
	}

	/**
	 * Creates the shared instance on first call; since defaultInstance is public, whatever has
	 * been assigned there is returned instead.
	 */
	public static FontStyle getDefault() {
		if (null == defaultInstance) {
			defaultInstance = new FontStyle("default", "");
		}
		return defaultInstance;
	}

	public final String getFontName() {
		return this.fontName;
	}

	public final String getTextStyle() {
		return this.textStyle;
	}

	public final Typeface createTypeface() {
		int typefaceStyle = Typeface.NORMAL;
		// Underline has no Typeface style, so flags 4 alone stay NORMAL; flags 3 map to
		// BOLD_ITALIC.
		if (this.styleFlags > 0) {
			if (!((this.styleFlags > 0) ? ((this.styleFlags & 3) == 3) : false)) {
				if (isBold()) {
					typefaceStyle = Typeface.BOLD;
				} else if (((this.styleFlags > 0) ? ((this.styleFlags & 2) == 2) : false)) {
					typefaceStyle = Typeface.ITALIC;
				}
			} else {
				// bold and italic
				typefaceStyle = Typeface.BOLD_ITALIC;
			}
		}
		// Family names match case-insensitively; any other name, including "default", falls back
		// to Typeface.DEFAULT.
		if (!TextUtils.isEmpty(this.fontName)) {
			if (this.fontName.equalsIgnoreCase("monospace")) {
				return Typeface.create(Typeface.MONOSPACE, typefaceStyle);
			}
			else if (this.fontName.equalsIgnoreCase("sans-serif")) {
				return Typeface.create(Typeface.SANS_SERIF, typefaceStyle);
			}
			else if (this.fontName.equalsIgnoreCase("serif")) {
				return Typeface.create(Typeface.SERIF, typefaceStyle);
			} else {
				return Typeface.create(Typeface.DEFAULT, typefaceStyle);
			}
		}
		return Typeface.create(Typeface.DEFAULT, typefaceStyle);
	}

	public final boolean isBold() {
		return (this.styleFlags > 0) ? ((this.styleFlags & 1) == 1) : false;
	}

	public final boolean isUnderline() {
		return (this.styleFlags > 0) ? ((this.styleFlags & 4) == 4) : false;
	}

	@Override
	public final String toString() {
		final StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("[ mFontName=");
		stringBuilder.append(this.fontName);
		stringBuilder.append(" mTypefaceID=");
		stringBuilder.append(this.typefaceId);

		stringBuilder.append(" mTextStyle=");
		stringBuilder.append(this.textStyle);
		stringBuilder.append(" styleFlags=");
		stringBuilder.append(this.styleFlags);

		stringBuilder.append(" ]");
		return stringBuilder.toString();
	}
}
