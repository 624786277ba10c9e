/*
 * Paints a key with a large primary label centered near the bottom and an optional smaller hint
 * label in the upper right quarter. updateMetrics must run before drawKey: it creates the text
 * rectangle and derives text sizes, baselines and descents from the area height and the theme's
 * ratios. drawKey renders the three-part normal or pressed background into a bitmap on first use,
 * caches it, then scales it into the area and draws the labels over it. The primary size shrinks
 * until every upper-case keyboard letter of the current language fits the width.
 */
package com.zendezo.slideit.kbd.area;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zendezo.slideit.kbd.KeyboardArea;
import com.zendezo.slideit.kbd.LangData;
import com.zendezo.slideit.kbd.theme.SkinSettings;
import com.zendezo.slideit.kbd.theme.Theme;
import com.zendezo.slideit.kbd.theme.ThemeData;
import com.zendezo.slideit.theme.base64.ThemePaints;

/**
 * 
 * 
 * Draw primary and secondary label in one area.
 * 
 * 
 */
public final class DualLabelKey extends AreaRect {
	/**
	 * Set through setLabels; the hint label is skipped when empty.
	 */
	private String primaryLabel = "";
	private String hintLabel = "";

	/**
	 * All three sizes are computed in updateMetrics from the area height.
	 */
	private float primaryTextSize = 0;
	private float shiftTextSize = 0;
	private float hintTextSize = 0;

	/**
	 * Distance from the bottom edge to the primary baseline, and from the top edge to the hint
	 * baseline; both are overwritten by updateMetrics.
	 */
	private int labelDescent = 5;
	private int hintBaseline = 5;

	/**
	 * Created in updateMetrics; drawKey calls set on it, so it fails if that method has not run.
	 */
	private Rect textBounds = null;

	// cached backgrounds
	private Bitmap normalBackground = null;
	/**
	 * Each bitmap is rendered once at the area's size and reused on later draws.
	 */
	private Bitmap pressedBackground = null;

	// normal background
	private int leftIconId = 3;
	/**
	 * Theme drawable ids for the left, center and right parts of the unpressed background.
	 */
	private int centerIconId = 4;
	private int rightIconId = 2;

	// pressed background
	private int pressedLeftIconId = 6;
	/**
	 * Same three parts for the pressed background.
	 */
	private int pressedCenterIconId = 7;
	private int pressedRightIconId = 5;

	/**
	 * Constructor.
	 */
	public DualLabelKey(int screenWidth, int screenHeight, int areaHeight,
			int areaWidth, KeyboardArea keyboardArea, int buttonType,
			Point touch, int xPercent, int yPercent, int widthPercent,
			int heightPercent, int layoutWidth, int layoutHeight) {
		// Position and size are given only by the area height and width; the other arguments are
		// not used here.
		super(0, 0, areaHeight, areaWidth, keyboardArea, -1, null, true);

		this.state = 150;
	}

	/**
	 * Create background
	 */
	private Bitmap renderBackground(Resources resources, Theme theme,
			boolean pressed) {
		final int height = getHeight();
		final int width = getWidth();
		// Each side part may take at most just under half the width; width 80 gives a cap of 38,
		// so the two caps never meet.
		final int maxCap = (width / 2) - 2;

		Bitmap dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dst);

		// select IDs
		int right = rightIconId;
		int left = leftIconId;
		int center = centerIconId;
		if (pressed) {
			right = pressedRightIconId;
			left = pressedLeftIconId;
			center = pressedCenterIconId;
		}

		Drawable rightDrawable = theme.loadDrawableById(resources, right);
		Drawable leftDrawable = theme.loadDrawableById(resources, left);
		Drawable centerDrawable = theme.loadDrawableById(resources, center);

		// The widths from fitSize decide where the center part starts and ends.
		final int leftWidth = fitSize(leftDrawable, height, maxCap);
		final int rightWidth = fitSize(rightDrawable, height, maxCap);

		// draw left
		if (leftWidth > 0) {
			leftDrawable.setBounds(0, 0, leftWidth, height);
			leftDrawable.draw(canvas);
		}

		// draw right
		if (rightWidth > 0) {
			rightDrawable.setBounds(width - rightWidth, 0, width, height);
			rightDrawable.draw(canvas);
		}

		// draw center
		centerDrawable.setBounds(leftWidth, 0, (width - rightWidth), height);
		centerDrawable.draw(canvas);

		return dst;
	}

	/**
	 * Set labels
	 */
	public void setLabels(final String primaryLabel, final String hintLabel) {
		this.primaryLabel = primaryLabel;
		this.hintLabel = hintLabel;
	}

	// --------------------------------------------------------------------------
	// P A I N T
	// --------------------------------------------------------------------------

	/**
	 * Paint
	 */
	public void drawKey(Resources resources, Canvas canvas, Theme theme,
			boolean pressed) {

		// Picks the cached bitmap for the state, rendering it only if it is missing.
		Bitmap bg = null;

		// create background
		if (pressed) {
			if (pressedBackground == null) {
				pressedBackground = renderBackground(resources, theme, true);
			}
			bg = pressedBackground;
		} else {
			if (normalBackground == null) {
				normalBackground = renderBackground(resources, theme, false);
			}
			bg = normalBackground;
		}

		textBounds.set(left, top, right, bottom);

		if (pressed) {
			SkinSettings style = theme.getKeyboardStyle();
			if (style != null) {
				if (style.clearFeedbackArea) {
					Bitmap bm = null;
					Rect src = null;

					if (src != null) {
						canvas.drawRect(textBounds, ThemePaints.getClearPaint());
						canvas.drawBitmap(bm, src, textBounds, null);
					}
				}
			}
		}
		// Scales the cached bitmap to the area rectangle.
		canvas.drawBitmap(bg, null, textBounds, paint);

		// ---[ label ]---
		ThemeData style = getStyle(theme);
		if (style == null) {
			style = ThemeData.createWithFonts();
		}

		// text rect
		final int half = (getWidth() / 2);

		// Pressed keys switch to the shift size and the feedback colors.
		float labelSize = primaryTextSize;
		int labelColor = style.colorLabel;
		int longpressColor = style.longpressLabelColor;

		// labels
		if (pressed) {
			labelSize = shiftTextSize;
			labelColor = style.feedbackColorLabel;
			longpressColor = style.feedbackColorAlt;
		}

		// paints
		final Paint labelPaints = ThemePaints.getLabelPaint(labelSize,
				labelColor, style.getLabelFont());

		// draw label
		float y = bottom - labelDescent;
		float x = left + half;

		// draw text
		canvas.drawText(primaryLabel, x, y, labelPaints);

		// ----------- secondary label --------------------
		if (!TextUtils.isEmpty(hintLabel)) {
			// paints
			final Paint hintPaints = ThemePaints.getSecondaryLabelPaint(
					hintTextSize, longpressColor, style.getLongpressFont());

			y = top + hintBaseline;
			// Hint moves a further quarter width right; width 80 puts it at left+60.
			x = x + ((half / 2));

			// draw alternative text small
			canvas.drawText(hintLabel, x, y, hintPaints);
		}
	}

	/**
	 * @see #drawKey
	 */
	public void updateMetrics(Theme theme) {

		// Allocated here, so drawKey depends on this call having run.
		textBounds = new Rect();

		ThemeData style = getStyle(theme);
		if (style == null) {
			style = ThemeData.createWithFonts();
		}

		final int height = getHeight();
		// Leaves a two-pixel margin on each side for the width test.
		final int availWidth = getWidth() - 4;

		// Sizes are fractions of the height; height 60 and sizeLabel 0.5 give 30.
		primaryTextSize = 1.0f * height * style.sizeLabel;
		shiftTextSize = 1.0f * height * style.feedbackSizeLabel;

		// skin specific padding fields
		final float bottomPadding = 1.0f * height * style.paddingBottom;
		final float middlePadding = 1.0f * height * style.spaceLetterSymbol;
		final float topPadding = 1.0f * height * style.paddingTop;
		final Paint textPaint;

		// get the correct paint object
		textPaint = ThemePaints.getLabelPaint(primaryTextSize, style.colorLabel,
				style.getLabelFont());

		final float startLabelSize = primaryTextSize;
		try { // size calculation for primary labels
			final String letters = LangData.getInstance().upperKeyboardLetters;
			final int size = letters.length();

			int count = 0;
			String letter = null;
			for (int i = 0; i < size; i++) {
				count = 0;

				letter = String.valueOf(letters.charAt(i));
				if (!TextUtils.isEmpty(letter)) {
					// Shrinks by one unit per step until the letter fits, the size drops below 7,
					// or 21 steps pass; later letters start from the size already reached.
					while (textPaint.measureText(letter) > availWidth) {
						if ((primaryTextSize < 7) || (count >= 21)) { // still
																		// to
																		// big,
																		// abort
							break; // out here
						}
						++count; // limit the number of shrink steps
						primaryTextSize--;
						textPaint.setTextSize(primaryTextSize);
					}
				}
			}

			// When shrinking happened, the pressed size becomes the reduced size plus 5, replacing
			// the ratio-based value.
			if (startLabelSize > primaryTextSize) {
				shiftTextSize = primaryTextSize + 5;
			}
		} catch (Exception e) {
		}

		// Metrics below are measured at the unshrunk size.
		textPaint.setTextSize(startLabelSize);

		final Paint.FontMetrics metrics = textPaint.getFontMetrics();
		labelDescent = (int) (Math.abs(metrics.descent) + bottomPadding);

		// ------------ secondary label -----------------------------------
		float free = height - (topPadding + bottomPadding + middlePadding);
		hintTextSize = (free - (Math.abs(metrics.descent) + Math
				.abs(metrics.ascent))) * style.longpressLabelSize;

		final float longpressLabelDescent = Math.abs(ThemePaints
				.getSecondaryLabelPaint(hintTextSize, style.longpressLabelColor,
						style.getLongpressFont()).getFontMetrics().ascent);
		// Hint baseline is the top padding plus the ascent of the hint font at its computed size.
		hintBaseline = (int) (topPadding + longpressLabelDescent);
	}

}
