/*
 * Confirm action for a full reset: removes every stored theme record, empties the shown list,
 * recreates the themes folder on disk and clears the current selection.
 */
package com.zendezo.slideit.theme;

import android.content.DialogInterface;

import com.zendezo.slideit.theme.base64.AppUtils;
import com.zendezo.slideit.theme.controller.ThemeManager;

import java.io.File;

final class ResetClickListener implements DialogInterface.OnClickListener {
	ResetClickListener(ThemeCustom themeCustom) {
		this.themeCustom = themeCustom;
	}

	public final void onClick(DialogInterface dialog, int which) {
		themeCustom.themeManager.deleteAllThemes();
		themeCustom.themeList.clear();
		// The adapter learns the list is empty before the folder is recreated, so no row goes on
		// loading a preview from it.
		themeCustom.themeAdapter.notifyDataSetChanged();
		AppUtils.recreateDir(new File(ThemeManager
				.getDatabasesDir(themeCustom.appContext)), false);
		themeCustom.clearSelection();
	}

	final ThemeCustom themeCustom;
}
