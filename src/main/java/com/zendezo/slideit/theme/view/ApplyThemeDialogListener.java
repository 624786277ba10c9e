/*
 * Dialog button handler that rebuilds the theme properties file from a bundled asset and then
 * opens the effect screen. It loads the saved ThemeConfig and opens the asset named by its
 * baseTheme. It passes that stream, the properties path and the configured effect to
 * ThemeXmlEditor.loadTheme. Any exception is swallowed, so openThemeEffect runs only when every
 * earlier step succeeds.
 */
package com.zendezo.slideit.theme.view;

import android.content.DialogInterface;
import android.content.res.AssetManager;

import com.zendezo.slideit.theme.controller.ThemeManager;
import com.zendezo.slideit.theme.controller.ThemeXmlEditor;
import com.zendezo.slideit.theme.dataobject.ThemeConfig;

import java.io.InputStream;

final class ApplyThemeDialogListener implements DialogInterface.OnClickListener {
	
    final ViewCustom view;
	
	ApplyThemeDialogListener( final ViewCustom view ){
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			final ThemeConfig themeConfig = ThemeConfig.load(view.getContext());
			final AssetManager assetManager = view.getContext().getAssets();
			final String propertiesPath = new ThemeManager(view.getContext()).getPropertiesFilePath();
			// The asset name is baseTheme followed by a fixed suffix; for example, baseTheme
			// "Dark" opens "DarkThemeProperties.xml".
			final InputStream inputStream = assetManager.open(themeConfig.baseTheme + "ThemeProperties.xml");
			final ThemeXmlEditor themeXmlEditor = new ThemeXmlEditor();
			themeXmlEditor.loadTheme(inputStream, propertiesPath, themeConfig.effect, false);
			view.openThemeEffect();
		} catch (Exception e) {
			// ignore
		}
	}	
	
}
