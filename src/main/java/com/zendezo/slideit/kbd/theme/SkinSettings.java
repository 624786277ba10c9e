package com.zendezo.slideit.kbd.theme;

/**
 * Display settings for a skin. All spacing flags default to true.
 */
public final class SkinSettings {
	public Background background = null;
	public StateBackgrounds mainLayout = null;
	public StateBackgrounds symbolLayout = null;
	public BackgroundPair borderLeft = null;
	public BackgroundPair borderRight = null;
	public int color;
	public float transparency = 1.0f;
	public boolean clearFeedbackArea = false;
	public boolean spaceLetterHorizontal = true;
	public boolean spaceLetterVertical = true;
	public boolean spaceButtonHorizontal = true;
	public boolean spaceButtonVertical = true;
	public boolean spaceTopbarVertical = true;

	/**
	 * Set a correct default values for SkinSettings object.
	 * 
	 * @return default skin data
	 */
	public static SkinSettings createDefault() {
		// Repeats the field initializers, so both places must change together to keep the defaults
		// consistent. Color 0 and transparency 1.0 are the base values.
		final SkinSettings defaultSettings = new SkinSettings();
		defaultSettings.mainLayout = null;
		defaultSettings.symbolLayout = null;
		defaultSettings.background = null;
		defaultSettings.color = 0;
		defaultSettings.borderLeft = null;
		defaultSettings.borderRight = null;
		defaultSettings.transparency = 1.0f;
		defaultSettings.clearFeedbackArea = false;
		defaultSettings.spaceLetterHorizontal = true;
		defaultSettings.spaceLetterVertical = true;
		defaultSettings.spaceButtonHorizontal = true;
		defaultSettings.spaceButtonVertical = true;
		defaultSettings.spaceTopbarVertical = true;
		return defaultSettings;
	}
}
