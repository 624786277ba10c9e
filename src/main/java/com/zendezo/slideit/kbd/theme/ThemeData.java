/*
 * Bundles the text appearance of keyboard labels. It holds sizes and colors for normal, feedback
 * and long-press labels, fonts, label backgrounds, and top, bottom and letter-to-symbol spacing.
 * Static factories build preset sets, and forArea copies a given set and adjusts it for particular
 * keyboard areas. Fonts and backgrounds are held by reference, so a copy shares those objects with
 * its source.
 */
package com.zendezo.slideit.kbd.theme;

import android.graphics.Color;

import com.zendezo.slideit.kbd.KeyboardArea;

public final class ThemeData {
	public float sizeLabel;
	public int colorLabel;
	public float feedbackSizeLabel;
	public int feedbackColorLabel;
	public float longpressLabelSize;
	public int longpressLabelColor;
	public int feedbackColorAlt;
	private FontStyle labelFont = null;
	private FontStyle longpressFont = null;
	public int feedbackColorBackground;
	public float paddingTop;
	public float paddingBottom;
	public float spaceLetterSymbol;
	private Background longpressBackground = null;
	private Background labelBackground = null;

	public ThemeData(final float sizeLabel, final int colorLabel,
			final float feedbackSizeLabel, final int feedbackColorLabel,
			final float longpressLabelSize, final int longpressLabelColor, final int feedbackColorAlt,
			final FontStyle labelFont,
			final FontStyle longpressFont,
			final int feedbackColorBackground, final float paddingTop, final float paddingBottom, final float spaceLetterSymbol) {
		this.sizeLabel = sizeLabel;
		this.colorLabel = colorLabel;
		this.feedbackSizeLabel = feedbackSizeLabel;
		this.feedbackColorLabel = feedbackColorLabel;
		this.longpressLabelSize = longpressLabelSize;
		this.longpressLabelColor = longpressLabelColor;
		this.feedbackColorAlt = feedbackColorAlt;
		this.labelFont = labelFont;
		this.longpressFont = longpressFont;
		this.feedbackColorBackground = feedbackColorBackground;
		this.paddingTop = paddingTop;
		this.paddingBottom = paddingBottom;
		this.spaceLetterSymbol = spaceLetterSymbol;
	}

	/**
	 * Copies the listed values from defaultValues; with null, every field keeps its Java default
	 * of 0 or null.
	 */
	private ThemeData(final ThemeData defaultValues) {
		if (null != defaultValues) {
			this.sizeLabel = defaultValues.sizeLabel;
			this.colorLabel = defaultValues.colorLabel;
			this.feedbackSizeLabel = defaultValues.feedbackSizeLabel;
			this.feedbackColorLabel = defaultValues.feedbackColorLabel;
			this.longpressLabelSize = defaultValues.longpressLabelSize;
			this.longpressLabelColor = defaultValues.longpressLabelColor;
			this.labelFont = defaultValues.labelFont;
			this.longpressFont = defaultValues.longpressFont;
			this.feedbackColorBackground = defaultValues.feedbackColorBackground;
			this.paddingTop = defaultValues.paddingTop;
			this.paddingBottom = defaultValues.paddingBottom;
			this.spaceLetterSymbol = defaultValues.spaceLetterSymbol;
			this.longpressBackground = defaultValues.longpressBackground;
			this.labelBackground = defaultValues.labelBackground;
		}
	}

	/**
	 * Baseline set: labels at 0.5 and feedback at 0.55, both black; long-press size 1.0 in gray;
	 * no fonts; feedback background 0, which as an ARGB int is fully transparent; padding 0.02 top
	 * and 0.15 bottom.
	 */
	public static ThemeData createDefault() {
		return new ThemeData(0.5f, Color.BLACK, 0.55f, Color.BLACK, 1.0f,
				Color.GRAY, Color.GRAY, null, null, 0, 0.02f, 0.15f, 0.02f);
	}

	/**
	 * Returns a fresh object built from defaultValues, or from createDefault when that is null, so
	 * changing its numbers does not touch defaultValues.
	 */
	public static ThemeData forArea(final int area, final ThemeData defaultValues) {
		ThemeData style = null;
		try {
			style = (null != defaultValues) ? new ThemeData(defaultValues) : createDefault();
			// Any exception from resolving or switching on the area is swallowed, and a null area
			// would make the switch throw; in those cases the copy is returned without overrides.
			final KeyboardArea keyboardArea = KeyboardArea.fromCode(area);
			switch (keyboardArea) {
				// Starting from createDefault, this raises paddingTop from 0.02 to 0.12 and
				// sizeLabel from 0.5 to 0.65, and lowers paddingBottom from 0.15 to 0.05.
				case RETURN_AREA :
					style.paddingTop = 0.12f;
					style.paddingBottom = 0.05f;
					style.spaceLetterSymbol = 0.02f;
					style.sizeLabel = 0.65f;
					style.longpressLabelSize = 1.0f;
					break;
				default :
					break;
			}
		} catch (final Exception e) {
		}
		return style;
	}

	/**
	 * The flag changes only the sizes: 0.35 labels and 0.37 feedback with it, 0.4 and 0.45
	 * without; both variants get the same bold fonts.
	 */
	public static ThemeData createVariant(final boolean useMonospaceFont) {
		return new ThemeData(useMonospaceFont ? 0.35f
				: 0.4f, Color.BLACK, useMonospaceFont ? 0.37f : 0.45f,
				Color.BLACK, 1.0f, Color.GRAY,  Color.GRAY, createFont(false),
				createFont(true), 0, 0.02f, 0.15f, 0.02f);
	}

	/**
	 * Same numbers as createDefault, but with the bold fonts from createFont.
	 */
	public static ThemeData createWithFonts() {
		return new ThemeData(0.5f, Color.BLACK, 0.55f, Color.BLACK, 1.0f, Color.GRAY, Color.GRAY,
				createFont(false), createFont(true), 0, 0.02f, 0.15f, 0.02f);
	}

	/**
	 * Long-press labels get bold monospace and other labels bold default, with a new FontStyle on
	 * each call.
	 */
	private static FontStyle createFont(final boolean isLongpress) {
		FontStyle fontStyle = null;
		if (isLongpress) {
			fontStyle = new FontStyle("monospace", "bold");
		} else {
			fontStyle = new FontStyle("default", "bold");
		}
		return fontStyle;
	}

	/**
	 * White labels with a feedback background at alpha 80 of 255, about 31% opaque. Light gray
	 * 192,192,192 serves both as the long-press label color and as feedbackColorAlt.
	 */
	public static ThemeData createLight() {
		final int feedbackColorBackground = Color.argb(80, 255, 255, 224);
		final int feedbackColorAlt = Color.rgb(192, 192, 192);
		return new ThemeData(0.4f, Color.WHITE, 0.45f, Color.WHITE, 1.0f,
				feedbackColorAlt, feedbackColorAlt, createFont(false), createFont(true), feedbackColorBackground, 0.02f, 0.15f, 0.02f);
	}

	public final void setLabelBackground(final Background background) {
		labelBackground = background;
	}

	public final void setLabelFont(final FontStyle fontStyle) {
		labelFont = fontStyle;
	}

	public final void setLongpressBackground(final Background background) {
		longpressBackground = background;
	}

	public final void setLongpressFont(final FontStyle fontStyle) {
		longpressFont = fontStyle;
	}

	public final FontStyle getLabelFont() {
		return labelFont;
	}

	public final FontStyle getLongpressFont() {
		return longpressFont;
	}

	public final Background getLabelBackground() {
		return labelBackground;
	}

	public final Background getLongpressBackground() {
		return longpressBackground;
	}

	/**
	 * feedbackColorAlt and both backgrounds are not printed.
	 */
	@Override
	public final String toString() {
		final StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("[ mSizeLabel=");
		stringBuilder.append(sizeLabel);
		stringBuilder.append(" mColorLabel=");
		stringBuilder.append(colorLabel);
		stringBuilder.append(" mFeedbackSizeLabel=");
		stringBuilder.append(feedbackSizeLabel);
		stringBuilder.append(" mFeedbackColorLabel=");
		stringBuilder.append(feedbackColorLabel);

		stringBuilder.append("\n");

		stringBuilder.append(" mLongpressLabelSize=");
		stringBuilder.append(longpressLabelSize);
		stringBuilder.append(" mLongpressLabelColor=");
		stringBuilder.append(longpressLabelColor);

		stringBuilder.append("\n");

		stringBuilder.append("mLabelAppearance= ");
		// createDefault leaves both fonts null; a null font prints as "null".
		stringBuilder.append(labelFont);

		stringBuilder.append("\n");

		stringBuilder.append("mLongpressAppearance= ");
		stringBuilder.append(longpressFont);

		stringBuilder.append("\n");

		stringBuilder.append(" mFeedbackColorBackground");
		stringBuilder.append(feedbackColorBackground);

		stringBuilder.append(" mPaddingTop=");
		stringBuilder.append(paddingTop);
		stringBuilder.append(" mPaddingBottom=");
		stringBuilder.append(paddingBottom);
		stringBuilder.append(" mSpaceLetterSymbol=");
		stringBuilder.append(spaceLetterSymbol);
		stringBuilder.append(" ]");
		return stringBuilder.toString();
	}


}
