package com.zendezo.slideit.kbd.theme;

/**
 * Holds the topbar paints, drawables and suggestion layout values. The parser overwrites fields
 * only from elements present in the theme.
 */
public final class TopbarStyle {
	// topbar attributes
	public StrokeStyle separatorPaint;
	public String separatorDrawable;
	public StrokeStyle dividerPaint;
	public String dividerDrawable;
	public String topbarDrawable;
	public TextPaintStyle bannerTextStyle;
	// suggestion text
	public float suggestionSize;
	public int highlightColor;
	// options
	public boolean enableSeparatorChoice;
	public boolean enableDividerScroll;
	// alignment
	public float paddingRight;
	public float paddingLeft;
	public float paddingBottom;
	public float paddingTop;
	public float paddingStateDelete;
	public float paddingStateAdd;
	public float paddingResize;
	public float paddingSlideMode;
	public float suggestionGap;
	public float minWidthSuggestion;
	// background
	public Background highlightBackground;
	
	/**
	 * Paints and the banner style start null, and KeyboardThemeParser.parse assigns them on every
	 * path. The sizes and paddings here stay in effect when a theme has no Topbar or
	 * BannerSuggestions element.
	 */
	public TopbarStyle() {
		// init members
		this.separatorPaint = null;
		this.separatorDrawable = null;
		this.highlightColor = 0;
		this.highlightBackground = null;
		this.dividerPaint = null;
		this.dividerDrawable = null;
		this.topbarDrawable = null;
		// text styles
		this.bannerTextStyle = null;
		// suggestion text size
		this.suggestionSize = 0.55f;
		// size settings
		this.paddingRight = 0.015f;
		this.paddingLeft = 0.13f;
		this.paddingBottom = 0.100f;
		this.paddingTop = 0.100f;
		this.paddingStateDelete = 0.13f;
		this.paddingStateAdd = 0.13f;
		this.paddingResize = 0.13f;
		this.paddingSlideMode = 0.26f;
		this.suggestionGap = 0.025f;
		// minimum suggestion width
		this.minWidthSuggestion = 0.095f;
		// categories enabled
		this.enableSeparatorChoice = true;
		this.enableDividerScroll = true;
	}

}
