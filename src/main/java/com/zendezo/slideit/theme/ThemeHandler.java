/*
 * Carries results from worker threads back to the thread that created it, switching on the message
 * code: 1 opens the theme editor, 2 installs the selected theme's library using the shared
 * progress dialog, and 3 closes that dialog and reloads the theme list.
 */
package com.zendezo.slideit.theme;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zendezo.slideit.theme.base64.AppUtils;
import com.zendezo.slideit.theme.controller.ThemeInstallController;

final class ThemeHandler extends Handler {
	public ThemeHandler(ThemeCustom themeCustom, Context context) {
		this.themeCustom = themeCustom;
		this.context = context;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			ThemeCustom.openThemeEditor(themeCustom);
			break;
		case 2:
			ThemeInstallController installController = new ThemeInstallController(
					context, themeCustom.selectedTheme.getLibraryName(), false,
					true, themeCustom.progressDialog);

			installController.startInstall();
			break;
		case 3:
			// dismiss progress
			AppUtils.dismissSafely(themeCustom.progressDialog);

			// fill the ExportSkin List
			themeCustom.themeList = themeCustom.themeManager.getAllThemes();
			// The adapter reads themeList through ThemeCustom on each call, so the replaced list
			// shows once it is notified.
			themeCustom.themeAdapter.notifyDataSetChanged();
			break;
		}
	}

	final ThemeCustom themeCustom;

	private Context context;
}
