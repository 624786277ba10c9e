package com.zendezo.slideit.kbd.theme;

/**
 * Display settings for a skin. All show flags default to true.
 */
public final class SkinSettings {
	public Background background = null;
	public StateBackgrounds primaryStates = null;
	public StateBackgrounds secondaryStates = null;
	public BackgroundPair primaryPair = null;
	public BackgroundPair secondaryPair = null;
	public int mode;
	public float scale = 1.0f;
	public boolean pressed = false;
	public boolean showLabel = true;
	public boolean showHint = true;
	public boolean showIcon = true;
	public boolean showPreview = true;
	public boolean showBorder = true;

	/**
	 * Set a correct default values for SkinSettings object.
	 * 
	 * @return default skin data
	 */
	public static SkinSettings createDefault() {
		// Repeats the field initializers, so both places must change together to keep the defaults
		// consistent. Mode 0 and scale 1.0 are the base values.
		final SkinSettings defaultSettings = new SkinSettings();
		defaultSettings.primaryStates = null;
		defaultSettings.secondaryStates = null;
		defaultSettings.background = null;
		defaultSettings.mode = 0;
		defaultSettings.primaryPair = null;
		defaultSettings.secondaryPair = null;
		defaultSettings.scale = 1.0f;
		defaultSettings.pressed = false;
		defaultSettings.showLabel = true;
		defaultSettings.showHint = true;
		defaultSettings.showIcon = true;
		defaultSettings.showPreview = true;
		defaultSettings.showBorder = true;
		return defaultSettings;
	}
}
