/*
 * Paints a key with an icon in the upper part and a label along the bottom. draw first paints the
 * inherited background set through drawIconSet, then lays out both in drawArea using fixed
 * fractions of the area height. The label size is capped at 60 percent of the height, and the icon
 * gets whatever height remains, up to 40 percent.
 */
package com.zendezo.slideit.kbd.area;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;

import com.zendezo.slideit.kbd.KeyboardArea;
import com.zendezo.slideit.kbd.theme.Theme;
import com.zendezo.slideit.kbd.theme.ThemeData;

/**
 * 
 * 
 * Draw a label (+icon) in one area.
 * 
 * 
 */
public final class LabelKey extends TextArea {

	/**
	 * Constructor.
	 */
	public LabelKey(float scale, Point position, int keyCode, int keySize,
			KeyboardArea keyboardArea, int buttonType, Point touch,
			boolean hasBackground, boolean hasPressedState,
			int rightBackgroundId, int leftBackgroundId,
			int centerBackgroundId, String label, float labelSize) {
		// Fixed ids and flags go to TextArea instead of the matching constructor arguments; label
		// and labelSize pass through.
		super(scale, position, 35, keySize, keyboardArea, 39, null, true,
				true, 22, 23, 21, label, labelSize);
	}

	// --------------------------------------------------------------------------
	// P A I N T
	// --------------------------------------------------------------------------
	/**
	 * @see com.zendezo.slideit.kbd.area.AreaRect#draw(android.content.res.Resources,
	 *      android.graphics.Canvas,
	 *      com.zendezo.slideit.kbd.theme.Theme)
	 */
	@Override
	public void draw(Resources resources, Canvas canvas, Theme theme) {
		// Background must be drawn first so the label and icon land on top.
		drawIconSet(resources, canvas, theme);

		drawArea(resources, canvas, theme, false);
	}

	/**
	 * @see com.zendezo.slideit.kbd.area.AreaRect#drawArea(android.content.res.Resources,
	 *      android.graphics.Canvas,
	 *      com.zendezo.slideit.kbd.theme.Theme, boolean)
	 */
	@Override
	protected void drawArea(Resources resources, Canvas canvas, Theme theme,
			boolean pressed) {
		// get some dimensions
		final int height = getHeight();
		final int width = getWidth();

		// icon offset and height, relative to the area
		final float iconPadRatio = 8f / 100f;
		final float iconHeightRatio = 40f / 100f;

		// text size
		float textSize = labelSize;

		// limit the text size
		if (textSize > (int) (0.6F * height)) {
			// For example, height 100 caps any larger label size at 60.
			textSize = 0.6F * height;
		}

		// At height 100: 12 below the text, 8 above the icon, and a 2-pixel gap.
		int bottomRemain = (int) (0.12F * height);
		int topRemain = (int) (0.08F * height);
		int doublePad = (int) (0.02F * height);

		final int x = left + (width / 2);
		// Top of the text band; textY and the band are passed to drawFittedText, which places the
		// text within barWidth.
		final int y = (int) (bottom - bottomRemain - textSize);
		final int barWidth = width - 4;
		final int textY = (int) ((bottomRemain / 2) + textSize);

		// ---[ label ]---
		ThemeData style = getStyle(theme);
		if (style == null) {
			// Falls back to the theme's generic key-button style when the area has none.
			style = theme.getKeyButton();
		}

		int textColor = style.colorLabel;

		// draw
		drawFittedText(resources, canvas, label, textSize, textColor,
				style.getLabelFont(), barWidth, textY, x, y);

		// ---[ icon ]---

		final int calcIconHeight = (int) (height - textSize - bottomRemain
				- topRemain - doublePad);

		// size for the icon
		int iconHeight = (int) (calcIconHeight > (height * iconHeightRatio) ? (height * iconHeightRatio)
				: calcIconHeight);

		int offsetY = this.top + topRemain;
		// Offset is 8 percent of the width; drawIconStretched is also asked to center
		// horizontally.
		int offsetX = left + (int) (width * iconPadRatio);

		boolean preventOverdraw = false;
		boolean centerHorizontal = true;

		drawIconStretched(resources, canvas, theme, iconId, barWidth,
				iconHeight, offsetY, offsetX, 0, 0, preventOverdraw,
				centerHorizontal);
	}
}
