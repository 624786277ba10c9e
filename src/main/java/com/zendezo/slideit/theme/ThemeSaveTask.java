/*
 * Background thread that prepares the theme workspace before the editor opens, either for a brand
 * new theme or for the selected stored one. It empties the workspace, fills it from defaults or
 * from the theme's zip, and records the name and folder on ThemeCustom. It then copies the
 * settings files into orig-files. It reports through ThemeCustom.updateHandler with code 1 to open
 * the editor, or 3 on any exception, so the fields it sets are ready once code 1 is sent.
 */
package com.zendezo.slideit.theme;

import android.util.Log;

import com.zendezo.slideit.kbd.theme.StrokeStyle;
import com.zendezo.slideit.kbd.theme.Theme;
import com.zendezo.slideit.kbd.theme.ThemeData;
import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.base64.AppUtils;
import com.zendezo.slideit.theme.controller.ThemeManager;
import com.zendezo.slideit.theme.dataobject.ThemeConfig;

import java.io.File;

final class ThemeSaveTask extends Thread {
	/**
	 * True builds a new theme from defaults; false loads ThemeCustom.selectedTheme.
	 */
	private final boolean newSkin;

	ThemeSaveTask(ThemeCustom themeCustom, boolean newSkin) {
		this.themeCustom = themeCustom;
		this.newSkin = newSkin;
	}

	@Override
	public final void run() {
		try {
			// Both branches below depend on the workspace having been emptied first.
			if (ThemeManager.clearDir(new File(ThemeManager 
					.getWorkspacePath(themeCustom.appContext)))) {
				if (newSkin) {
					Log.d("ThemeCustom", "newSkin");
					if (themeCustom.skinStorage.prepareWorkspace()) {
						// Read before anything is saved, so it reflects only the themes already
						// stored.
						int maxId = themeCustom.themeManager.getMaxId();
						themeCustom.skinInfo = ThemeConfig
								.createDefault(themeCustom.appContext);

						// The default config names a base theme; its key letter colors and slide
						// line stroke are copied into the new config, so the new theme starts out
						// looking like it.
						Theme theme = themeCustom.skinStorage
								.loadAssetProperties(themeCustom.skinInfo.baseTheme);
						ThemeData themeKeyData = theme.getKeyLetter();
						StrokeStyle themeSlideLetterPaint = theme
								.getSlideLetterPaint();

						themeCustom.skinInfo.setLetterColors(
								themeKeyData.colorLabel,
								themeKeyData.longpressLabelColor);
						themeCustom.skinInfo.setSlideLine(
								themeSlideLetterPaint.color,
								themeSlideLetterPaint.strokeWidth,
								themeSlideLetterPaint.strokeWidthOrig);

						String themeName = themeCustom.getResources()
								.getString(R.string.theme_titlename);
						themeCustom.themeDirectory = "themeCustom";

						// Example: with maxId 3 the name becomes the title plus " 4" and the
						// folder themeCustom4; with no stored themes maxId is 0, and both keep the
						// bare title and themeCustom.
						if (maxId > 0) {
							String themeNumber = Integer
									.toString(maxId + 1);
							themeName += " " + themeNumber;
							themeCustom.themeDirectory += themeNumber;

							// append "1" until the name is unique
							int resultCount;
							do {
								resultCount = themeCustom.themeManager
										.countBySkinName(themeName);
								if (resultCount > 0) {
									// Adding the int 1 to a String appends the character 1, so
									// "Title 4" becomes "Title 41", then "Title 411"; this loop
									// never changes the folder name.
									themeName += 1;
								}
							} while (resultCount > 0);
						}

						// Only new themes set this flag to true.
						themeCustom.pendingSelectLast = true;
						themeCustom.themeName = themeName;
						themeCustom.skinInfo.name = themeCustom.themeName;

						// The config is written into the workspace before installTheme is called
						// with it.
						themeCustom.skinInfo.saveToFile(ThemeManager
								.getWorkspacePath(themeCustom.appContext));
						themeCustom.skinStorage
								.installTheme(themeCustom.skinInfo);
					}
				} else {
					// Existing themes keep their stored name and library folder.
					themeCustom.pendingSelectLast = false;
					themeCustom.themeName = themeCustom.selectedTheme.getSkinName();
					themeCustom.themeDirectory = themeCustom.selectedTheme
							.getLibraryName();

					// The stored zip lives at databases dir, then library name, then zip file
					// name.
					String skinFilename = ThemeManager.getDatabasesDir(themeCustom.appContext)
							+ File.separator 
							+ themeCustom.themeDirectory + File.separator
							+ themeCustom.selectedTheme.getZipFileName();

					
					themeCustom.skinStorage.unzipTheme(skinFilename);
					ThemeConfig config = ThemeConfig.load(themeCustom.appContext);
					themeCustom.skinStorage.installTheme(config);
				}
			}

			// The workspace path is joined directly with file names, so it must end with a
			// separator.
			String infoFile = ThemeManager.getWorkspacePath(themeCustom.appContext) +"ThemeProperties.xml";
			String themeFile = ThemeManager.getWorkspacePath(themeCustom.appContext) +"theme.cfg";
			String infoOrgFile = ThemeManager.getWorkspacePath(themeCustom.appContext) + "orig-files" + File.separator
					+ "ThemeProperties.xml";
			String themeOrgFile = ThemeManager.getWorkspacePath(themeCustom.appContext) + "orig-files" + File.separator
					+ "theme.cfg";

			// The copies under orig-files keep the settings as they were when editing started; a
			// file that does not exist is skipped.
			if (new File(infoFile).exists()) {
				AppUtils.copyFileByPath(infoFile, infoOrgFile);
			}

			if (new File(themeFile).exists()) {
				AppUtils.copyFileByPath(themeFile, themeOrgFile);
			}

			// Only existing themes copy their portrait and landscape backgrounds into orig-files.
			if (!newSkin) {
				// copy original content
				String bgFile = ThemeManager.getWorkspacePath(themeCustom.appContext) +"background" + File.separator + "background.png";
				String bgFileLand = ThemeManager.getWorkspacePath(themeCustom.appContext)
						+ "background" + File.separator
						+ "background_land.png";
				String bgOrgFile = ThemeManager.getWorkspacePath(themeCustom.appContext)
						+ "orig-files" + File.separator + "background.png";
				String bgOrgFileLand = ThemeManager.getWorkspacePath(themeCustom.appContext)
						+ "orig-files" + File.separator
						+ "background_land.png";

				if (new File(bgFile).exists()) {
					AppUtils.copyFileByPath(bgFile, bgOrgFile);
				}

				if (new File(bgFileLand).exists()) {
					AppUtils.copyFileByPath(bgFileLand, bgOrgFileLand);
				}

			}

			// Code 1 makes ThemeHandler open the editor on its own thread.
			themeCustom.updateHandler.sendEmptyMessage(1);
		} catch (Exception e) {
			// closes the progress dialog and refreshes the list instead of opening the editor
			themeCustom.updateHandler.sendEmptyMessage(3);
		}
	}

	final ThemeCustom themeCustom;
}
