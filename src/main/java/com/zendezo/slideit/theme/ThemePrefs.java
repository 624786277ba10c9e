/*
 * Reads and writes the "prefthemecustom" private preferences used by the theme editor. Every
 * accessor opens the same file and swallows all exceptions, so reads fall back to the given
 * default and writes silently do nothing on failure. The instance constructor snapshots three
 * dialog flags. loadEffectSettings gathers the colour-effect values into one EffectData.
 * resetPrefs wipes everything except the dialog flags and version entries.
 */
package com.zendezo.slideit.theme;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendezo.slideit.theme.dataobject.EffectData;

public final class ThemePrefs {
	public boolean themeSelectionDialog = false;
	public boolean ignoreHelpDialog = false;
	public boolean ignoreIntroScreen = false;

	/**
	 * Fields keep their false defaults if the file cannot be read or a key holds another type.
	 */
	public ThemePrefs(Context ctx) {
		try {
			SharedPreferences sh = ctx.getSharedPreferences(
					"prefthemecustom", Context.MODE_PRIVATE);
			if (sh != null) {
				ignoreHelpDialog = sh.getBoolean(
						"ignoredialoghelp", ignoreHelpDialog);
				themeSelectionDialog = sh.getBoolean(
						"themeselectiondialog", themeSelectionDialog);
				ignoreIntroScreen = sh.getBoolean(
						"ignoredialogintroscreen", ignoreIntroScreen);
			}
		} catch (ClassCastException e) {
		} catch (Exception e) {
		}
	}

	/**
	 * Missing keys load as 0 or false; null is returned only when reading throws or the
	 * preferences object is null.
	 */
	public static EffectData loadEffectSettings(Context ctx) {
		try {

			SharedPreferences sh = ctx.getSharedPreferences(
					"prefthemecustom", Context.MODE_PRIVATE);
			EffectData data = new EffectData();
			
			if (sh != null) {
				
				float effectHue = sh.getFloat(
						"effecthue", 0f);
				float effectSaturation = sh.getFloat(
						"effectsaturation", 0f);
				float effectBrightness = sh.getFloat(
						"effectbrightness", 0f);
				float effectContrast = sh.getFloat(
						"effectcontrast", 0f);
				float effectAlphaDrawable = sh.getFloat(
						"alphadrawable", 0f);
				float effectAlphaLetters = sh.getFloat(
						"alphaletters", 0f);
				float effectAlphaSolution = sh.getFloat(
						"alphasolution", 0f);
				boolean enableEffectBg = sh.getBoolean(
						"backgroundeffect", false);

				float effectRed = sh.getFloat(
						"effectred", 0f);
				float effectGreen = sh.getFloat(
						"effectgreen", 0f);
				float effectBlue = sh.getFloat(
						"effectblue", 0f);

				boolean enabledGrayscale = sh.getBoolean(
						"enabledgrayscale", false);
				float effectGrayscale = sh.getFloat(
						"effectgrayscale", 0f);

				boolean enabledInverted = sh.getBoolean(
						"enabledinverted", false);

				// store values
				data.hue = effectHue;
				data.saturation = effectSaturation;
				data.brightness = effectBrightness;

				data.contrast = effectContrast;

				data.alphaDrawable = effectAlphaDrawable;
				data.alphaLetters = effectAlphaLetters;
				data.alphaSolution = effectAlphaSolution;

				data.applyBackgroundEffect = enableEffectBg;

				data.rgbRed = effectRed;
				data.rgbGreen = effectGreen;
				data.rgbBlue = effectBlue;

				data.grayscaleEnabled = enabledGrayscale;
				data.grayscale = effectGrayscale;

				data.invertedEnabled = enabledInverted;

				return data;
			}

		} catch (Exception ex) {
		}

		return null;
	}

	/**
	 * The three put methods commit synchronously, so the value is on disk when they return.
	 */
	public static void putIntPref(Context ctx, String prefName,
			int value) {
		try {
			SharedPreferences sh = ctx.getSharedPreferences(
					"prefthemecustom", Context.MODE_PRIVATE);

			SharedPreferences.Editor ed = sh.edit();
			if (ed != null) {
				ed.putInt(prefName, value);
				ed.commit();
			}

		} catch (Exception e) {
		}

	}

	public static void putStringPref(Context ctx, String prefName,
			String value) {
		try {
			SharedPreferences sh = ctx.getSharedPreferences(
					"prefthemecustom", Context.MODE_PRIVATE);

			SharedPreferences.Editor ed = sh.edit();
			if (ed != null) {
				ed.putString(prefName, value);
				ed.commit();
			}

		} catch (Exception e) {
		}
	}

	public static void putBooleanPref(Context ctx, String prefName,
			boolean value) {
		try {
			SharedPreferences sh = ctx.getSharedPreferences(
					"prefthemecustom", Context.MODE_PRIVATE);

			SharedPreferences.Editor ed = sh.edit();
			if (ed != null) {
				ed.putBoolean(prefName, value);
				ed.commit();
			}

		} catch (Exception e) {
		}

	}

	/**
	 * The get methods return the default also when the key holds another type, because the
	 * resulting exception is caught.
	 */
	public static int getIntPref(Context ctx, String prefName,
			int prefDefaultValue) {
		int returnValue = prefDefaultValue;

		try {
			SharedPreferences sh = ctx.getSharedPreferences(
					"prefthemecustom", Context.MODE_PRIVATE);
			returnValue = sh.getInt(prefName, returnValue);
		} catch (Exception e) {
		}

		return returnValue;
	}

	public static String getStringPref(Context ctx, String prefName,
			String prefDefaultValue) {
		String returnValue = prefDefaultValue;

		try {
			SharedPreferences sh = ctx.getSharedPreferences(
					"prefthemecustom", Context.MODE_PRIVATE);
			returnValue = sh.getString(prefName, returnValue);
		} catch (Exception e) {
		}

		return returnValue;
	}

	/**
	 * Reads the keys to keep before clearing, then writes them back in the same commit. A missing
	 * installedversion is written back as -1, so afterwards the key always exists.
	 */
	public static void resetPrefs(Context ctx) {
		try {

			SharedPreferences sh = ctx.getSharedPreferences(
					"prefthemecustom", Context.MODE_PRIVATE);

			if (sh != null) {

				boolean ignoreHelpDialog = sh.getBoolean(
						"ignoredialoghelp", false);

				boolean themeSelectionDialog = sh.getBoolean(
						"themeselectiondialog", false);

				boolean ignoreIntroScreen = sh.getBoolean(
						"ignoredialogintroscreen", false);

				int installedVersion = sh.getInt(
						"installedversion", -1);
				String version = sh.getString(
						"version", "");

				SharedPreferences.Editor ed = sh.edit();

				if (ed != null) {
					ed.clear();

					ed.putBoolean("ignoredialoghelp",
							ignoreHelpDialog);

					ed.putBoolean("themeselectiondialog",
							themeSelectionDialog);

					ed.putBoolean("ignoredialogintroscreen",
							ignoreIntroScreen);

					ed.putInt("installedversion",
							installedVersion);

					ed.putString("version", version);

					ed.commit();
				}
			}
		} catch (Exception ex) {
		}
	}

	public static boolean getBooleanPref(Context ctx, String prefName,
			boolean prefDefaultValue) {
		boolean returnValue = prefDefaultValue;

		try {
			SharedPreferences sh = ctx.getSharedPreferences(
					"prefthemecustom", Context.MODE_PRIVATE);
			returnValue = sh.getBoolean(prefName, returnValue);
		} catch (Exception e) {
		}

		return returnValue;
	}
}
