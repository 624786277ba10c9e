/*
 * Lets the user choose the keyboard background: the theme's own drawable, a solid colour from a
 * picker, or a pattern file from a list dialog. An ImageView previews the choice. The type field
 * records the kind of choice, with 1 for the theme drawable, 2 for a colour and 3 for a pattern.
 * Selections arrive through onThemeSelected, and saveSettings encodes the choice as a string in
 * ThemeConfig.pattern: empty, "#" followed by a decimal colour, or a pattern path. onCreate
 * decodes that same string to restore the preview.
 */
package com.zendezo.slideit.theme.preference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.controller.ThemeSelectionListener;
import com.zendezo.slideit.theme.dataobject.ItemDrawable;
import com.zendezo.slideit.theme.dataobject.ThemeConfig;
import com.zendezo.slideit.theme.base64.AppUtils;
import com.zendezo.slideit.theme.base64.PatternDrawables;

public class PrefThemePattern extends Activity implements ThemeSelectionListener
{
	private ImageView previewView;
	private ThemeConfig settings;
	private LayoutInflater inflater;

	private View rootView;
	private int color = 0;
	private Drawable drawable = null;
	private int type = 0;
	private String path = null;

	private int previewHeight = 0;
	private int previewWidth = 0;

	private int maxSize;
	private int minSize;
	private AlertDialog dialog;

	/**
	 * Type 1 and 3 show the drawable directly. Type 2 paints the colour into a bitmap the size of
	 * the preview's layout params, so those params must already be set, as onCreate does. Any
	 * other type leaves the preview as it was.
	 */
	private void applyPreview(final int type, final int color, final Drawable drawable)
	{
		if (type == 1 || type == 3)
		{
			previewView.setBackgroundDrawable(drawable);
		}
		else if (type == 2)
		{
			final Bitmap bitmap = Bitmap.createBitmap(previewView.getLayoutParams().width, previewView.getLayoutParams().height, Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(color);

			final BitmapDrawable background = new BitmapDrawable(bitmap);
			previewView.setBackgroundDrawable(background);
		}
	}

	public final void showColorPicker()
	{
		final Resources res = getResources();
		// A colour of 0 counts as "none chosen", so the picker opens on a fixed default instead.
		final ColorPickerDialog picker = new ColorPickerDialog(this, this, 10, color != 0 ? color : 0xFCFC43C0,
				res.getString(R.string.dialog_backgroundcolor_title), 0xFFFFFFFF);
		picker.show();
	}

	@Override
	public final void onThemeSelected(final ItemDrawable item)
	{
		// Id 10 comes from the colour picker, with the colour in its color field. Id 11 comes
		// from the pattern list, with the file path in label.
		if (item.getId() == 10)
		{
			type = 2;
			color = item.color;
			applyPreview(type, color, drawable);
		}
		else if (item.getId() == 11)
		{
			type = 3;
			drawable = item.drawable;
			path = item.label;
			applyPreview(type, color, drawable);
		}
	}

	public final void showPatternDialog()
	{
		if (inflater == null) inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		final View view = inflater.inflate(R.layout.listview_pattern, null);
		final ListViewPattern listview = (ListViewPattern) view.findViewById(R.id.pattern_list);
		dialog = AppUtils.buildAlertDialog(this, R.string.dialog_pattern_select, -1, 0);
		// The list gets this activity as its ThemeSelectionListener, plus the dialog and the
		// preview size, so it can load pattern drawables at the preview's dimensions.
		listview.setup(this, dialog, previewWidth, previewHeight);
		dialog.setView(view);
		dialog.show();
	}

	public final void closeActivity()
	{
		finish();
	}

	/**
	 * Returns to the theme's own background (type 1). If loading fails, the exception is swallowed
	 * and the state set so far stays.
	 */
	public final void loadPattern()
	{
		try
		{
			final ThemeConfig settings = ThemeConfig.load(this);
			type = 1;
			drawable = PatternDrawables.loadThemeDrawable(this, settings.baseTheme, previewWidth, previewHeight);
			applyPreview(type, 0, drawable);
		}
		catch (Exception e)
		{
			// swallow
		}
	}
	
	public final void saveSettings()
	{
		// A colour is stored as a signed decimal, e.g. 0xFFFFFFFF becomes "#-1", which onCreate
		// reads back with Integer.parseInt. Type 1 stores "" so that the theme background is used
		// next time.
		final String pattern = type == 3 ? path : type == 2 ? "#" + Integer.toString(color) : "";
		// Nothing is written while the type field is 0. That field is set only by loadPattern or
		// onThemeSelected, since onCreate uses local variables.
		if (type != 0)
		{
			settings.pattern = pattern;
			settings.saveToContext(this);
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		maxSize = Math.max(metrics.heightPixels, metrics.widthPixels);
		minSize = Math.min(metrics.heightPixels, metrics.widthPixels);
		inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		rootView = inflater.inflate(R.layout.view_theme_pattern, null);
		previewView = (ImageView) rootView.findViewById(R.id.pattern_prv);

		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The preview is 30% of the longer screen side high and 70% of the shorter side wide, e.g.
		// 1080×1920 gives 756×576 px.
		previewHeight = (int) (maxSize * 0.3f);
		previewWidth = (int) (minSize * 0.7f);
		params.width = previewWidth;
		params.height = previewHeight;
		previewView.setLayoutParams(params);

		settings = ThemeConfig.load(this);
		final String pattern = settings.pattern;

		int type = 0;
		int color = 0;
		Drawable drawable = null;
		// Decodes the saved pattern string: empty means the theme drawable, a leading "#" means a
		// decimal colour, and anything else is a pattern path.
		if (!TextUtils.isEmpty(pattern))
		{
			if (pattern.startsWith("#"))
			{
				type = 2;
				this.color = color = Integer.parseInt(pattern.replaceFirst("#", ""));
			}
			else
			{
				drawable = PatternDrawables.loadPatternDrawable(this, pattern, previewWidth, previewHeight);
				type = 3;
			}
		}
		else
		{
			drawable = PatternDrawables.loadThemeDrawable(this, settings.baseTheme, previewWidth, previewHeight);
			type = 1;
		}

		applyPreview(type, color, drawable);
		setContentView(rootView);
	}
}
