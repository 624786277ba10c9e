package com.zendezo.slideit.kbd.theme;

/**
 * The background and edge background of one border, with their colors. Both colors default
 * to 0.
 */
public final class BackgroundPair {
	public Background background = null;
	public Background edgeBackground = null;
	public int color = 0;
	public int edgeColor = 0;
}
