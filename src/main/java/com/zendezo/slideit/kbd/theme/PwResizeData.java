/*
 * Groups a background, a color and six strings for resize controls; toString gives a two-line text
 * with four of the strings and then the background.
 */
package com.zendezo.slideit.kbd.theme;

/**
 * Resize settings. Every string field stays null and color stays 0 until assigned.
 */
public final class PwResizeData {
	public Background background = null;
	public int color;
	public String resizeVertical;
	public String resizeHorizontalLeft;
	public String resizeHorizontalRight;
	public String resizeRatioLeft;
	public String resizeRatioRight;
	public String resizeClose;

	public PwResizeData() {
		background = null;
		color = 0;
		resizeVertical = null;
		resizeHorizontalLeft = null;
		resizeHorizontalRight = null;
		resizeRatioLeft = null;
		resizeRatioRight = null;
		resizeClose = null;
	}

	@Override
	public final String toString(){
		StringBuilder stringBuilder = new StringBuilder();
		// resizeRatioLeft, resizeRatioRight and color are not included in this text.
		stringBuilder.append("PWResizeData [ icResizeVertical=");
		stringBuilder.append(resizeVertical);
		stringBuilder.append(" icResizeHorizontalLeft=");
		stringBuilder.append(resizeHorizontalLeft);
		stringBuilder.append(" icResizeHorizontalRight=");
		stringBuilder.append(resizeHorizontalRight);
		stringBuilder.append(" icResizeClose=");
		stringBuilder.append(resizeClose);
		stringBuilder.append("\n");

		// A null background prints as "background EMPTY" instead of failing. Otherwise the
		// Background's own text, listing its three drawable names and color, follows the line
		// break.
		if (background != null){
			stringBuilder.append(background.toString());
		}
		else{
			stringBuilder.append("background EMPTY ");
		}

		stringBuilder.append(" ]");
		return stringBuilder.toString();
	}
}
