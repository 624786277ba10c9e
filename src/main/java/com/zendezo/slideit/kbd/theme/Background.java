/*
 * Renders a three-part horizontal background into a bitmap of a requested size. An optional left
 * piece sits at the left edge and an optional right piece at the right edge. A center piece is
 * stretched over the space between them. The three pieces are named by drawable strings and loaded
 * through the Theme passed in. createDrawable wraps the rendered bitmap in a BitmapDrawable, and
 * any failure gives null instead of an exception.
 */
package com.zendezo.slideit.kbd.theme;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zendezo.slideit.kbd.area.AreaRect;

public final class Background {
	public Background() {
	}

	public Background(final String rightDrawable, 
			final String leftDrawable, final String centerDrawable) {
		this.rightDrawable = rightDrawable;
		this.leftDrawable = leftDrawable;
		this.centerDrawable = centerDrawable;
	}

	public String rightDrawable = "";
	public String leftDrawable = "";
	public String centerDrawable = "";
	public int color = 0;
	public String tag = "";

	/**
	 * Needs a non-empty centerDrawable that loads; otherwise nothing is drawn and null is
	 * returned. Exceptions are swallowed. If Bitmap.createBitmap rejects a zero width or height,
	 * the result stays null, but a failure after allocation returns the partly drawn bitmap.
	 */
	private Bitmap renderBitmap(final Resources res, final Theme theme, final int width, final int height){
		Bitmap bmpToReturn = null;
		try {
			if (!TextUtils.isEmpty(centerDrawable)) {
				// Each side piece may take at most this width, so both can fit with room left for
				// the center; for width 200 it is 98.
				final int maxWidth = (width / 2) - 2;

				final Drawable rightSideDrawable = theme.loadDrawable(res, rightDrawable);
				final Drawable leftSideDrawable = theme.loadDrawable(res, leftDrawable);
				final Drawable centerRepeatedDrawable = theme.loadDrawable(res, centerDrawable);

				if (null != centerRepeatedDrawable && width >= 0 && height >= 0) {
					bmpToReturn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					final Canvas canvas = new Canvas(bmpToReturn);

					int leftDrawableSpace = 0;
					final int rightDrawableSpace;
					if (null != leftSideDrawable) {
						final int iconWidth = AreaRect.fitSize(leftSideDrawable, height, maxWidth);
						// A side is drawn only when its fitted width is positive and narrower than
						// the whole bitmap; otherwise its space goes to the center.
						if (iconWidth > 0 && iconWidth < width) {
							leftDrawableSpace = iconWidth;
							leftSideDrawable.setBounds(0, 0, leftDrawableSpace, height);
							leftSideDrawable.draw(canvas);
						}
					}

					int rightDrawableWidth = 0;
					if (null != rightSideDrawable) {
						final int iconWidth = AreaRect.fitSize(rightSideDrawable, height, maxWidth);
						if (iconWidth > 0 && iconWidth < width) {
							rightDrawableWidth = iconWidth;
							rightDrawableSpace = width - rightDrawableWidth;
							rightSideDrawable.setBounds(rightDrawableSpace, 0, width, height);
							rightSideDrawable.draw(canvas);
						}
					}
					// Example: width 200 with both side pieces fitted to 30 gives left 0..30,
					// right 170..200 and center 30..170; a missing right piece lets the center run
					// to 200.
					final int centerItemRight = width - rightDrawableWidth;
					centerRepeatedDrawable.setBounds(leftDrawableSpace, 0, centerItemRight, height);
					centerRepeatedDrawable.draw(canvas);
				}
			}
		} catch (final Exception e) {
		}
		return bmpToReturn;
	}

	public final Drawable createDrawable(final Resources res, final Theme theme, final int width, final int height){
		Drawable drawable = null;
		try {
			final Bitmap backgroundBitmap = renderBitmap(res, theme, width, height);
			if (null != backgroundBitmap) {
				drawable = new BitmapDrawable(backgroundBitmap);
			}
		} catch (final Exception e) {
		}
		return drawable;
	}

	/**
	 * tag is not part of the text.
	 */
	@Override
	public final String toString(){
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("BackgroundData [ srcDrawableR=");
        stringBuilder.append(rightDrawable);
        stringBuilder.append(" srcDrawableL=");
        stringBuilder.append(leftDrawable);
        stringBuilder.append(" srcDrawableC=");
        stringBuilder.append(centerDrawable);
        stringBuilder.append(" color=");
        stringBuilder.append(color);
        stringBuilder.append(" ]");
        return stringBuilder.toString();
	}
}
