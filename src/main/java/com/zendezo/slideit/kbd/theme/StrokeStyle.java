/*
 * Holds a stroke's width, color and size, keeping a second copy of the width in strokeWidthOrig so
 * the starting width stays known if strokeWidth is later reassigned.
 */
package com.zendezo.slideit.kbd.theme;

public class StrokeStyle {
	public float strokeWidth;
	public float strokeWidthOrig;
	public int color;
	public float size;

	public StrokeStyle(final float strokeWidth, final int color,
			final float size) {
		this.strokeWidth = strokeWidth;
		this.strokeWidthOrig = strokeWidth;
		this.color = color;
		this.size = size;
	}

	/**
	 * strokeWidthOrig is not printed.
	 */
	@Override
	public String toString() {
		final StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("[ mColor=");
		stringBuilder.append(color);
		stringBuilder.append(" mStrokeWidth=");
		stringBuilder.append(strokeWidth);
		stringBuilder.append(" mSize=");
		stringBuilder.append(size);
		stringBuilder.append(" ]");
		return stringBuilder.toString();
	}

	/**
	 * The fourth argument is not stored; size is set to -1 instead.
	 */
	public StrokeStyle(final float strokeWidth, final float strokeWidthOrig,
			final int color, final float ignoredSize) {
		this.strokeWidth = strokeWidth;
		this.strokeWidthOrig = strokeWidthOrig;
		this.color = color;
		size = -1.0f;
	}
}
