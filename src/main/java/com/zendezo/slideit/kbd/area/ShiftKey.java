/*
 * Draws the shift key: a base icon and a small overlay in the top-left corner, both chosen from
 * the current shift state. draw paints the inherited IconArea content first, then drawArea maps
 * the state to an icon id and an overlay id. The icon is drawn fitted, and its returned scale
 * sizes the overlay so both share one scale. setShiftState only stores the state; the new icons
 * appear on the next draw.
 */
package com.zendezo.slideit.kbd.area;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.zendezo.slideit.kbd.KeyboardArea;
import com.zendezo.slideit.kbd.KeyboardLayout;
import com.zendezo.slideit.kbd.ShiftState;
import com.zendezo.slideit.kbd.theme.Theme;

/**
 * 
 * Shift / Caps indicator
 * 
 * 
 */
public final class ShiftKey extends IconArea {
	// current shift state
	private ShiftState shiftState = ShiftState.OFF;

	/**
	 * Constructor.
	 */
	public ShiftKey(float scale, Point position, int keyCode, int keySize,
			KeyboardArea keyboardArea, int buttonType, Point touch,
			boolean hasBackground, boolean hasPressedState, boolean hasIcon,
			int rightBackgroundId, int leftBackgroundId,
			int centerBackgroundId, ShiftState capState) {
		// Fixed ids go to IconArea; 31 is also the icon used for the OFF state below.
		super(scale, position, 31, keySize, keyboardArea, 31, null, true,
				true, true, 22, 23, 21);

		// Stored as given; the switch below matches only OFF, CAPS and SHIFT.
		this.shiftState = capState;

	}

	/**
	 * @see com.zendezo.slideit.kbd.area.AreaRect#draw(android.content.res.Resources,
	 *      android.graphics.Canvas,
	 *      com.zendezo.slideit.kbd.theme.Theme)
	 */
	@Override
	public void draw(Resources resources, Canvas canvas, Theme theme) {
		// pre
		super.draw(resources, canvas, theme);

		// draw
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
		// Any exception while drawing is swallowed, so a failure leaves the key partly drawn.
		try {
			int iconId = 31;
			int overlayId = 34;

			// OFF and SHIFT share overlay 34; CAPS alone uses overlay 33. SHIFT and CAPS share
			// icon 32.
			switch (shiftState) {
			case OFF: {
				overlayId = 34;
				iconId = 31;
				break;
			}
			case CAPS: {
				overlayId = 33;
				iconId = 32;
				break;
			}
			case SHIFT: {
				overlayId = 34;
				iconId = 32;
				break;
			}
			}

			// set the current ID
			this.iconId = iconId;
			// Overwrites the inherited iconId so drawIconFitted draws the state's icon; the
			// returned scale is reused for the overlay.
			float scale = drawIconFitted(resources, canvas, theme);

			// draw the additional overlay draw
			final Drawable overlay = theme.loadDrawableById(resources, overlayId);
			if (overlay != null) {
				// padding
				final int padding = (int) (0.11F * Math.min(getWidth(),
						getHeight()));

				// size
				final int width = overlay.getIntrinsicWidth();
				final int height = overlay.getIntrinsicHeight();

				// scaled size
				int scaledWidth = 0;
				int scaledHeight = 0;

				// scaled ?
				if (scale > 0) {
					scaledWidth = (int) (width * scale);
					scaledHeight = (int) (height * scale);
				} else {
					scaledWidth = KeyboardLayout.scaledSize(width);
					scaledHeight = KeyboardLayout.scaledSize(height);
				}

				applyPaint(overlay, this.paint);
				// Anchored at the top-left corner, inset by the padding on both axes.
				overlay.setBounds(left + padding, top + padding, left + scaledWidth
						+ padding, top + scaledHeight + padding);

				overlay.draw(canvas);
			}

		} catch (Exception e) {
		}
	}

	// --------------------------------------------------------------------------
	// S H I F T
	// --------------------------------------------------------------------------
	/**
	 * Set the shift state
	 */
	public void setShiftState(final ShiftState shiftState) {
		// Takes effect on the next draw; this method does not redraw.
		this.shiftState = shiftState;
	}
}
