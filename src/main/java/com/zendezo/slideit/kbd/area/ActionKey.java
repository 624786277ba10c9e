/*
 * Paints a bar-style area: a three-part background stretched across the area, then one topbar
 * image centered over it. The background comes from the keyboard style's main layout, which is
 * either the alternate right-language topbar or the default topbar. Any part the theme fails to
 * supply falls back to the inherited drawable ids. All loading happens inside draw, so nothing is
 * cached between frames.
 */
package com.zendezo.slideit.kbd.area;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zendezo.slideit.kbd.KeyboardArea;
import com.zendezo.slideit.kbd.theme.Background;
import com.zendezo.slideit.kbd.theme.SkinSettings;
import com.zendezo.slideit.kbd.theme.Theme;
import com.zendezo.slideit.kbd.theme.TopbarStyle;

/**
 * 
 * 
 * Draws a three-part background and the topbar image in one area.
 * 
 * 
 */
public final class ActionKey extends IconArea {
	/**
	 * Selects the alternate topbar background, but only when the style actually defines one.
	 */
	private boolean useAlternateIcons = false;

	/**
	 * Constructor.
	 */
	public ActionKey(float scale, Point position, int keyCode, int keySize,
			KeyboardArea keyboardArea, int buttonType, Point touch,
			boolean hasBackground, boolean hasPressedState, boolean hasIcon,
			int rightBackgroundId, int leftBackgroundId,
			int centerBackgroundId, boolean useAlternateIcons) {
		// Fixed values go to IconArea regardless of the matching constructor arguments; the last
		// three supply the fallback background ids used in draw.
		super(scale, position, 240, keySize, keyboardArea, -1, null, true,
				false, true, 9, 8, 10);

		this.state = 0;
		this.useAlternateIcons = useAlternateIcons;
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
		Drawable rightDrawable = null;
		Drawable centerDrawable = null;
		Drawable leftDrawable = null;

		boolean drawn = false;

		// try drawing the special backgrounds
		Background bg = null;

		// A missing style or main layout leaves bg null, so the fallback drawables below are used.
		SkinSettings style = theme.getKeyboardStyle();
		if (style != null) {
			if (style.mainLayout != null) {
				// alternate background set?
				if (useAlternateIcons
						&& (style.mainLayout.topbarRightLang != null)) {
					bg = style.mainLayout.topbarRightLang;
				} else {
					// use default
					bg = style.mainLayout.topbar;
				}
			}
		}

		// Each part is loaded only when its name is non-empty; an unresolvable name leaves that
		// part null.
		if (bg != null) {
			if (!TextUtils.isEmpty(bg.rightDrawable)) {
				rightDrawable = theme
						.loadDrawable(resources, bg.rightDrawable);
			}

			if (!TextUtils.isEmpty(bg.leftDrawable)) {
				leftDrawable = theme.loadDrawable(resources, bg.leftDrawable);
			}

			if (!TextUtils.isEmpty(bg.centerDrawable)) {
				centerDrawable = theme.loadDrawable(resources,
						bg.centerDrawable);

				if (centerDrawable != null) {
					// Only a successfully loaded center part counts as a themed background; side
					// parts alone do not.
					drawn = true;
				}
			}
		}

		// use defaults ?
		if (!drawn) {
			// Fallbacks fill only the parts still null, so a themed right or left part survives
			// when the center failed.
			if (rightDrawable == null) {
				rightDrawable = theme.loadDrawableById(resources, iconId2);
			}

			if (leftDrawable == null) {
				leftDrawable = theme.loadDrawableById(resources, pressedIconId);
			}

			if (centerDrawable == null) {
				centerDrawable = theme.loadDrawableById(resources, lockedIconId);
			}
		}

		// draw the three parts
		drawThreePart(canvas, rightDrawable, leftDrawable, centerDrawable);

		// try to draw topbar drawable
		final TopbarStyle topbar = theme.getPaints();
		if (topbar != null) {
			final String topbarName = topbar.topbarDrawable;

			if (!TextUtils.isEmpty(topbarName)) {
				Drawable topbarDrawable = theme.loadDrawable(resources, topbarName);

				if (topbarDrawable != null) {
					// optimize in center
					final int height = getHeight();
					final int width = getWidth();

					// fitSize gives the image width for the area height, capped by the area width.
					int resizeWidth = fitSize(topbarDrawable, height, width);

					// center if necessary
					if (resizeWidth > 1) {
						// Centers the image horizontally; for example, width 100 and resizeWidth
						// 60 give offsetX 20, so it spans left+20 to left+80.
						int offsetX = (width - resizeWidth) / 2;
						applyPaint(topbarDrawable, paint);
						topbarDrawable.setBounds(left + offsetX, top, left
								+ resizeWidth + offsetX, bottom);

						topbarDrawable.draw(canvas);
					}
				}
			}
		}
	}
}
