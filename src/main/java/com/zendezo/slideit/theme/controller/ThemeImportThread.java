/*
 * Imports one or more skin files, given as file paths or content URIs, into the theme library, and
 * reports one result code to the handler when done. For each entry it allocates a new library id
 * and folder, derives a display name and makes it unique against the database. It then copies the
 * package there, unzips it into the workspace and checks that it is complete. A complete package
 * is installed, previewed and checked against its verification code; on a match the backgrounds
 * are scaled, the package is re-exported and a database row is inserted. Only the result of the
 * last entry processed is sent, and an exception ends the loop with result 2.
 */
package com.zendezo.slideit.theme.controller;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.OpenableColumns;

import com.zendezo.slideit.kbd.theme.ThemeEntry;
import com.zendezo.slideit.theme.base64.AppUtils;
import com.zendezo.slideit.theme.dataobject.ExportSkinItem;
import com.zendezo.slideit.theme.dataobject.ThemeConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

public final class ThemeImportThread extends Thread {

	private Context context = null;
	private Handler handler = null;
	private String mode = null;
	/**
	 * Each element is read as a String: a file path in "file" mode or a URI in "content" mode.
	 */
	private ArrayList paths = null;
	private int customCount;
	private ThemeDatabase database;

	public ThemeImportThread(Context context,
			String mode, ArrayList paths, Handler handler) {
		this.context = context;
		this.paths = paths;
		this.handler = handler;
		this.mode = mode;
	}

	/**
	 * These fields carry the current entry's names between run and findUniqueName, which extends
	 * themeName and safeName in place.
	 */
	private String themeName;
	private String fileName;
	private String safeName;
	private int nameEnd; 
	/**
	 * Tries raw, then raw1, raw2 and so on until countBySkinName reports no match; when a suffix
	 * was needed, it is appended to both themeName and safeName. For example, with "Ocean" and
	 * "Ocean1" taken, both names get "2". Returns true once a free name is found, and false if the
	 * lookup throws.
	 */
	private boolean findUniqueName(String raw) {
		boolean done = false;
		int counter = 0;
		try {
			while(true) {
				String name = raw;
				if (counter != 0) name += counter;
				int num = database.countBySkinName(name);
				if (num == 0) {
					if (counter == 0) {
						done = true;
					} else {
						safeName += counter;
						themeName += counter;
						done = true;
					}
					break;
				}
				counter++;
			} 
		} catch (Exception ex) {
		}
		return done;
	}

	/**
	 * Rebuilds the folder that holds filePath, which is the entry's theme folder, when that folder
	 * exists.
	 */
	private static void deleteParentDir(String filePath) {
		File file;
		file = new File(filePath);
		file = file.getParentFile();
		if (file.exists()) 
			AppUtils.recreateDir(file, true);
	}

	@Override
	public final void run() {

		int result = 0;
		boolean uniqueNameFound = false;
		ThemeManager themeManager = new ThemeManager(context);
		String dest = null;
		database = new ThemeDatabase(context);

		if (paths != null && paths.size() > 0) {
			String unzipPath = null;
			try {
				for (int i = 0; i < paths.size(); i++) {
					File file = new File((String) paths.get(i));

					// With a max id of 0 the folder is named themeCustom; with 5 it becomes
					// themeCustom6.
					customCount = database.getMaxId();
					String newId = "themeCustom";
					if(customCount>0)
					{
						customCount=customCount+1;
						newId+=Integer.toString(customCount);
					}
					String themeDir = ThemeManager.getDatabasesDir(context) + File.separator + newId;

					AppUtils.makeDir(themeDir);
					if (mode.equals("file")) {
						fileName = file.getName();
						// A file name such as "Blue_Sky-2.skn" is cut at the last hyphen to
						// "Blue_Sky". Underscores then become spaces and the result is URL-decoded
						// and re-encoded, giving "Blue Sky" and "Blue+Sky". Without a hyphen the
						// name is cut at the last dot, and a name with neither throws and ends the
						// import with result 2.
						nameEnd = fileName.lastIndexOf("-");
						if(nameEnd!=-1)
						 themeName = fileName.substring(0,nameEnd);
						else
						{
						 nameEnd= fileName.lastIndexOf(".");
                         themeName = fileName.substring(0,nameEnd);
						}
						themeName = themeName.replace("_", " ");
						themeName = URLDecoder.decode(themeName, "UTF-8");
						safeName = URLEncoder.encode(themeName, "UTF-8");

						uniqueNameFound = findUniqueName(themeName);

						dest = themeDir + File.separator + safeName + ".skn";
						unzipPath = Uri.parse((String) paths.get(i)).getPath();
						if (!uniqueNameFound)
							AppUtils.copyFileByPath(unzipPath, dest);
					} else if (mode.equals("content")) {
						Uri uri = Uri.parse((String) paths.get(i));
						Cursor cursor = context.getContentResolver()
								.query(uri, null, null, null, null);

						if (cursor != null) {
							try {
								// Only the first row's display name is used; if that column is
								// missing, the name is empty.
								cursor.moveToFirst();

								int idx = cursor
										.getColumnIndex(OpenableColumns.DISPLAY_NAME);

								if (idx >= 0) {
									themeName = cursor.getString(idx);
								} else {
									themeName = "";
								}

								cursor.close();
								
								// The extension is dropped only when a dot exists, and the name
								// then goes through the same decoding and encoding as in file
								// mode.
								nameEnd = themeName.lastIndexOf(".");
								if (nameEnd != -1)
									themeName = themeName.substring(0,nameEnd);
								themeName = URLDecoder.decode(themeName, "UTF-8");
								safeName = URLEncoder.encode(themeName, "UTF-8");

								uniqueNameFound = findUniqueName(themeName);

								dest = themeDir + File.separator + safeName
										+ ".skn";
								InputStream inputStream = context
										.getContentResolver().openInputStream(uri);
								FileOutputStream fileOutputStream = new FileOutputStream(
										dest);
								if (inputStream != null) {
									AppUtils.copyStream(inputStream,
											fileOutputStream);
									unzipPath = dest;
								}
							} catch (Exception ex) {
								cursor.close();
								// the theme is still checked below
							}
						}
					}

					// These names include any suffix that findUniqueName added, so the files and
					// the row share the unique name.
					String fileSkn = safeName + ".skn";					
					String filePng=safeName + ".png";
					String previewPath = themeDir + File.separator + filePng;
					themeManager.unzipTheme(unzipPath);
					// An incomplete package gives result 2, and its folder is rebuilt.
					if (!themeManager.hasCompleteTheme()) {
						result = 2;
						ThemeImportThread.deleteParentDir(dest);
					} else {
						result = 1;
						ThemeConfig themeConfig = ThemeConfig.load(context);
						// When uniqueNameFound is set, the config is renamed and re-exported to dest so
						// the packaged file carries the unique name.
						if (uniqueNameFound) {
							themeConfig.name = themeName;
							themeConfig.saveToContext(context);
							ThemeBuilder.exportThemeZip(context, dest);
						}
						// The theme is installed before the preview and hashes are made, so both
						// reflect the installed workspace.
						themeManager.installTheme(themeConfig);
						ThemeEntry info = themeManager.loadThemeInfo(false);
						ThemeBuilder.saveKeyboardPreview(context, previewPath);
						String source = ThemeManager.getWorkspacePath(context)
								+ "background";
						// configHash hashes the config and backgroundHash hashes the background folder. Both
						// must match the stored verification code, or the folder is removed and
						// the result is 3.
						String configHash = themeConfig.computeHash();
						String backgroundHash = AppUtils.computeDirectoryHash(new File(
								source), true);
						if (!themeConfig.matchesVerificationCode(configHash,
								backgroundHash)) {
							ThemeImportThread.deleteParentDir(dest);
							result = 3;
							
						} else {
							// Landscape and then portrait are scaled in turn. The package is
							// exported again only when saveScaledBackground returns true, and each
							// loaded bitmap is recycled afterwards to free its pixel memory.
							Bitmap bitmapForLandscape = themeManager
									.loadBackgroundBitmap(true);
							if (themeManager.saveScaledBackground(
									bitmapForLandscape, true)) {
								ThemeBuilder.exportThemeZip(context, dest);
							}
							if (bitmapForLandscape != null)
								bitmapForLandscape.recycle();

							Bitmap bitmapForPortrait = themeManager
									.loadBackgroundBitmap(false);
							if (themeManager.saveScaledBackground(
									bitmapForPortrait, false)) {
								ThemeBuilder.exportThemeZip(context, dest);
							}
							if (bitmapForPortrait != null)
								bitmapForPortrait.recycle();
						
							// The row uses the new id and the installed theme's display name,
							// which may differ from themeName.
							ExportSkinItem skin = new ExportSkinItem(
									newId,
									info.getDisplayName(),
									backgroundHash,
									configHash,
									fileSkn,
									filePng);
							database.insertTheme(skin);
								result = 1;
						}
					}				
			     }
		     }catch (Exception e) {
				// a failed step reports the entry as invalid, not with the result it had reached
				result = 2;
		     } finally {

			// Only an ImportTheme context is notified. A result of 0, as with no paths, matches no
			// case and sends nothing.
			if (handler != null && context != null
					&& context instanceof ImportTheme) {
				switch (result) {
				case 1:
					// theme imported
					handler.sendEmptyMessage(1);
					break;
				case 2:
					// theme incomplete
					handler.sendEmptyMessage(2);
					break;
				case 3:
					// verification code mismatch
					handler.sendEmptyMessage(3);
					break;
				}
			}
	    	}
		}

	
	}
}
