/*
 * Lists the built-in keyboard themes, lets the user pick one, and saves and installs it as the
 * active theme. onCreate reads the saved config and remembers the starting theme, and onResume
 * rebuilds the list and checks the row whose property file matches the current theme. onItemClick
 * only records the choice in currentTheme. applyTheme writes it back to the saved config along
 * with colours taken from the theme, and openPreview shows that choice in a separate preview
 * activity. When applyTheme sees that the theme differs from the one at start-up, it clears the
 * effect drawable cache.
 */
package com.zendezo.slideit.theme.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zendezo.slideit.kbd.KeyboardMetrics;
import com.zendezo.slideit.kbd.theme.StrokeStyle;
import com.zendezo.slideit.kbd.theme.Theme;
import com.zendezo.slideit.kbd.theme.ThemeData;
import com.zendezo.slideit.kbd.theme.ThemeEntry;
import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.KBDPreview;
import com.zendezo.slideit.theme.controller.ThemeDatabase;
import com.zendezo.slideit.theme.controller.ThemeManager;
import com.zendezo.slideit.theme.dataobject.DataViewKBD;
import com.zendezo.slideit.theme.dataobject.EffectData;
import com.zendezo.slideit.theme.dataobject.ThemeConfig;
import com.zendezo.slideit.theme.view.ViewThemeList;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class PrefTheme extends Activity implements AdapterView.OnItemClickListener
{
	/**
	 * Bitmaps are held through soft references keyed by item id, so the garbage collector may
	 * reclaim them under memory pressure.
	 */
	HashMap<Integer, SoftReference> bitmapCache;
	HashMap<Integer, Theme> mapCache;

	ThemeManager themeManager = null;
	private ViewThemeList themeListView = null;
	private ThemeDatabase themeLoader;
	private final float sizeRatio = 0.35f;

	/**
	 * Filled in onResume from the theme manager, and read by position in onItemClick, so list
	 * positions must match this list's order.
	 */
	List themes = null;
	private String currentTheme = null;
	private String selectedName = null;
	/**
	 * The theme saved when the screen opened, compared in applyTheme to decide whether cached
	 * effect drawables must be cleared.
	 */
	private String originalTheme = null;
	private KeyboardMetrics scale = null;

	/**
	 * Builds a fresh config for currentTheme with a new default EffectData, which drops any
	 * earlier effect settings. It copies the letter colours and slide-line stroke from the theme's
	 * own properties and empties the pattern, so the theme background is used again. It then saves
	 * the config, installs it, and closes the screen in every case.
	 */
	public final void applyTheme()
	{
		try
		{
			if (!TextUtils.isEmpty(currentTheme))
			{
				final EffectData effect = new EffectData();
				final ThemeConfig settings = ThemeConfig.load(this);
				settings.baseTheme = currentTheme;
				settings.effect = effect;

				final Theme theme = themeManager.loadAssetProperties(settings.baseTheme);
				final ThemeData themeData = theme.getKeyLetter();
				final StrokeStyle strokeStyle = theme.getSlideLetterPaint();
				settings.setLetterColors(themeData.colorLabel, themeData.longpressLabelColor);
				settings.setSlideLine(strokeStyle.color, strokeStyle.strokeWidth, strokeStyle.strokeWidthOrig);
				settings.pattern = "";

				settings.saveToContext(this);
				themeManager.installTheme(settings);
				
				// Effect drawables are only cleared when the theme actually changed; re-applying
				// the starting theme keeps the cache.
				if (!currentTheme.equals(this.originalTheme)) PrefThemeEffect.refreshEffects(this);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			finish();
		}
	}

	public final void cacheBitmap(int itemId, Bitmap bitmap)
	{
		// The map exists only after onCreate; calls made before that are dropped.
		if (bitmapCache != null)
		{
			final Integer id = new Integer(itemId);
			bitmapCache.put(id, new SoftReference(bitmap));
		}
	}

	/**
	 * Only baseTheme is set on the config sent to the preview, so the preview shows the selected
	 * theme with default settings rather than the saved ones.
	 */
	public final void openPreview()
	{
		try
		{
			boolean flip = false;
			final ThemeConfig data = new ThemeConfig();
			data.baseTheme = currentTheme;
			final Bundle setups = data.toBundle();

			final Intent intent;
			final int orientation = DisplayScaler.getOrientation(getWindowManager().getDefaultDisplay());
			// The preview action and the flip flag follow the current display orientation, so the
			// preview keyboard matches what the user is holding.
			if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				intent = new Intent(KBDPreview.PREVIEW_LANDSCAPE_ACTION);
				flip = true;
			}
			else
			{
				intent = new Intent(KBDPreview.PREVIEW_PORTRAIT_ACTION);
			}

			intent.setClass(this, KBDPreview.class);
			final DataViewKBD kbdData = KBDPreview.createDataView(flip, true, true, false, false);
			intent.putExtra(KBDPreview.DATA_VIEW_KEY, kbdData);
			intent.putExtra(KBDPreview.THEME_CONFIG_KEY, setups);

			startActivity(intent);
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		Log.d("PrefTheme", "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		// On phones, turning to landscape forces the screen back to portrait; tablets may rotate
		// freely.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
				&& !DisplayScaler.isTablet())
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (!DisplayScaler.isTablet())
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		bitmapCache = new HashMap(5);
		mapCache = new HashMap(5);

		final ThemeConfig settings = ThemeConfig.load(this);
		currentTheme = settings.baseTheme;
		originalTheme = currentTheme;

		themeLoader = new ThemeDatabase(this);
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The list view is inflated without a parent and becomes the whole content view; its inner
		// ListView is looked up later, in onResume.
		themeListView = (ViewThemeList) inflater.inflate(R.layout.view_theme_list, null);
		setContentView(themeListView);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id)
	{
		if (themes != null)
		{
			if (pos >= 0 && pos < themes.size())
			{
				final ThemeEntry theme = (ThemeEntry) themes.get(pos);
				if (theme != null)
				{
					this.currentTheme = theme.getPropFilePath();
					this.selectedName = theme.getDisplayName();
				}
			}
		}
	}

	/**
	 * Runs on every return to the screen, so the theme list, adapter and checked row are rebuilt
	 * each time.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		final ListView list = (ListView) themeListView.findViewById(R.id.list_theme);
		list.setItemsCanFocus(false);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		themeManager = new ThemeManager(this);

		int checkedPos = -1;
		themes = themeManager.getBuiltInThemes(true);
		if (themes != null)
		{
			final int size = themes.size();
			if (size > 0)
			{
				scale = new KeyboardMetrics(getResources());

				// Thumbnail sizes are 35% of the keyboard metrics, e.g. a min dimension of 1080 px
				// gives a width of (int)(1080 × 0.35) = 378 px.
				final int width = (int) (scale.getMinDimension() * sizeRatio);
				final int height = (int) (scale.getKeyHeight() * sizeRatio);
				list.setAdapter(new ThemeListAdapter(this, this, width, height));

				// Stops at the first entry whose property file path equals currentTheme. If
				// nothing matches, checkedPos stays -1 and no row is checked.
				for (int i = 0; i < size; i++)
				{
					final ThemeEntry theme = (ThemeEntry) themes.get(i);
					if (theme != null)
					{
						final String fileName = theme.getPropFilePath();
						if (currentTheme.equals(fileName))
						{
							checkedPos = i;
							break;
						}
					}
				}
			}
		}
		if (checkedPos >= 0) list.setItemChecked(checkedPos, true);
		list.setOnItemClickListener(this);
	}
}
