/*
 * Shows a live keyboard preview for tuning visual effects and saves the chosen EffectData in the
 * background. onCreate loads the saved theme and effect into a ViewKeyboard, and the inflated
 * content view drives it through applyEffect and saveEffect. applyEffect clears the shared
 * ThemePaints before each redraw, so paints are rebuilt with the new effect. saveEffect hands the
 * work to an ApplyThemeTask together with an EffectHandler, and showProgress shows or hides a
 * dialog while it runs.
 */
package com.zendezo.slideit.theme.preference;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.zendezo.slideit.kbd.Callback;
import com.zendezo.slideit.kbd.ViewKeyboard;
import com.zendezo.slideit.kbd.theme.Theme;
import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.controller.ApplyThemeTask;
import com.zendezo.slideit.theme.controller.ThemeManager;
import com.zendezo.slideit.theme.dataobject.DataViewKBD;
import com.zendezo.slideit.theme.dataobject.EffectData;
import com.zendezo.slideit.theme.dataobject.ThemeConfig;
import com.zendezo.slideit.theme.base64.AppUtils;
import com.zendezo.slideit.theme.base64.ColorMatrixUtils;
import com.zendezo.slideit.theme.base64.ThemePaints;

public class PrefThemeEffect extends Activity
{
	private final float previewRatio = 0.55f;
	private ViewKeyboard keyboardView;
	private Theme theme;
	private ProgressDialog progressDialog;
	
	boolean saving = false;

	/**
	 * Clears the colour-matrix drawable cache and ignores any failure, so callers such as
	 * PrefTheme.applyTheme can carry on.
	 */
	public static void refreshEffects(Context context)
	{
		try
		{
			ColorMatrixUtils.clearDrawableCache(context);
		}
		catch (Exception e)
		{
			// swallow
		}
	}

	/**
	 * Synchronized so that releasing the shared paints and swapping the effect data cannot
	 * interleave with another apply or save on this activity.
	 */
	public final synchronized void applyEffect(EffectData data)
	{
		ThemePaints.releaseAll();
		keyboardView.setEffectData(data);
		keyboardView.invalidate();
	}

	public final void showProgress(final boolean show)
	{
		if (show)
		{
			// The dialog is built once and then shown again on later calls; hiding goes through
			// AppUtils.dismissSafely.
			if (progressDialog == null)
			{
				progressDialog = AppUtils.buildProgressDialog(this, R.string.progress_save_effect);
			}
			progressDialog.show();
		}
		else
		{
			AppUtils.dismissSafely(progressDialog);
		}
	}

	public final synchronized void saveEffect(final EffectData data)
	{
		// Only a call made while saving is false starts a task, so repeated taps do not queue
		// several saves.
		if (!saving)
		{
			saving = true;
			final String message = getResources().getString(R.string.progress_save_effect);
			final EffectHandler handler = new EffectHandler(this);
			new ApplyThemeTask(PrefThemeEffect.this, handler, data, false, false, true, message, true)
					.execute(new Object());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ViewThemeEffect contentView = (ViewThemeEffect) inflater.inflate(R.layout.view_theme_effect, null);

		final ThemeConfig settings = ThemeConfig.load(this);
		final ThemeManager themeManager = new ThemeManager(this);
		theme = themeManager.loadThemeProperties(settings.baseTheme, true, true);
		keyboardView = (ViewKeyboard) contentView.findViewById(R.id.view_drawablekbd);

		final DataViewKBD data = new DataViewKBD(false, false, false, true, true, true, true, true, true, true, true,
				true, true);
		keyboardView.setDataView(data);
		// The preview keyboard is sized to 55% of the available width.
		keyboardView.setRatioWidthExactly(previewRatio);
		keyboardView.setTheme(theme);
		// The preview listener is attached only when the inflated content view implements
		// Callback.
		if (contentView instanceof Callback) keyboardView.setListenerPreview((Callback) contentView);
		contentView.setViewKBD(keyboardView);

		// Starts from the saved effect, so the preview first shows what is currently stored.
		final EffectData effect = settings.effect;
		keyboardView.setEffectData(effect);
		
		// set content view
		setContentView(contentView);
	}

	@Override
	protected void onDestroy()
	{
		// ThemePaints is shared state, so it is released here to avoid keeping paints built for
		// this preview.
		ThemePaints.releaseAll();
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		keyboardView.invalidate();
	}
}
