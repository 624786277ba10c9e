/*
 * A theme editing panel with save, install and two preview buttons above a list of five preference
 * entries. Each entry opens its own settings screen or dialog. onFinishInflate wires the buttons,
 * and populateList must be called before the list is used: it builds the entries, stores the theme
 * name later used by the name editor, and installs the adapter and item-click listener. Clicks are
 * delegated to the ThemeCustomEdit host when the context is one, and the entry and preview paths
 * first require the host's checkBackgroundReady to pass. Several entries set
 * ThemeCustomEdit.needsRefresh before launching their screen.
 */
package com.zendezo.slideit.theme.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zendezo.slideit.kbd.theme.StrokeStyle;
import com.zendezo.slideit.kbd.theme.Theme;
import com.zendezo.slideit.kbd.theme.ThemeData;
import com.zendezo.slideit.kbd.theme.ThemeEntry;
import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.KBDPreview;
import com.zendezo.slideit.theme.Preferences;
import com.zendezo.slideit.theme.ThemeCustomEdit;
import com.zendezo.slideit.theme.base64.ColorMatrixUtils;
import com.zendezo.slideit.theme.controller.PreferenceAdapter;
import com.zendezo.slideit.theme.controller.ThemeManager;
import com.zendezo.slideit.theme.controller.ThemeSelectionListener;
import com.zendezo.slideit.theme.dataobject.ColorEntry;
import com.zendezo.slideit.theme.dataobject.DataViewKBD;
import com.zendezo.slideit.theme.dataobject.EffectData;
import com.zendezo.slideit.theme.dataobject.ThemeConfig;
import com.zendezo.slideit.theme.preference.PrefTheme;
import com.zendezo.slideit.theme.preference.PrefThemeEffect;
import com.zendezo.slideit.theme.preference.PrefThemePattern;
import com.zendezo.slideit.theme.preference.ThemeNameDialog;

import java.util.ArrayList;

/**
 * This view is composed of preview, save and install buttons and a list of
 * theme preferences
 * 
 */
public class ViewCustom extends RelativeLayout implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Buttons on this view
	 */
	private Button saveButton;
	private Button installButton;
	private View portraitPreviewView;
	private View landscapePreviewView;
	private ListView prefList;
	private String themeName = null;
	private ArrayList items = null;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public ViewCustom(Context context) {
		super(context);
	}

	public ViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewCustom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Opens the theme effects dialog
	 */
	final void openThemeEffect() {
		// Flags the editor for refresh before leaving, so changes made on the effect screen are
		// picked up.
		ThemeCustomEdit.needsRefresh = true;

		Intent i = new Intent(getContext(), PrefThemeEffect.class);
		getContext().startActivity(i);
	}

	/**
	 * Opens the preview for the specified orientation
	 */
	private void openPreview(boolean landscape) {
		Context context = getContext();
		if ((context instanceof ThemeCustomEdit)
				&& (!((ThemeCustomEdit) context).checkBackgroundReady())) {
			return;

		}
		String action = KBDPreview.PREVIEW_PORTRAIT_ACTION;
		if (landscape) {
			action = KBDPreview.PREVIEW_LANDSCAPE_ACTION;
		}

		Intent i = new Intent(action);
		i.setClass(getContext(), KBDPreview.class);

		// The preview screen receives the source tag and a DataViewKBD describing the requested
		// orientation.
		i.putExtra("activity", "ViewCustom");
		DataViewKBD dataView = KBDPreview.createDataView(landscape, false, true, true, false);
		i.putExtra(KBDPreview.DATA_VIEW_KEY, dataView);
		getContext().startActivity(i);
	}

	/**
	 * Populate the list of preferences
	 */
	public final void populateList(ThemeManager themeManager, String fullThemeName) {
		// Kept for the name-edit entry, which passes it to setPropFilePath.
		this.themeName = fullThemeName;

		String nameSummary;
		String themeSummary;
		Resources res = getResources();

		if (themeManager == null) {
			// A null manager is allowed; a fresh one is built from this view's context.
			themeManager = new ThemeManager(getContext());
		}

		// loadThemeInfo(true) supplies the theme summary and loadThemeInfo(false) the name
		// summary; each summary stays empty when its entry is null.
		ThemeEntry themeEntry = themeManager.loadThemeInfo(true);
		themeSummary = "";
		if (themeEntry != null) {
			themeSummary = String.format(res
					.getString(R.string.pref_theme_summary), themeEntry
					.getDisplayName());
		}

		ThemeEntry nameEntry = themeManager.loadThemeInfo(false);
		nameSummary = "";
		if (nameEntry != null) {
			nameSummary = String.format(res
					.getString(R.string.pref_themename_summary), nameEntry
					.getDisplayName());
		}

		// populate list using ColorEntry
		this.items = new ArrayList();
		// The second constructor argument is the option id that onItemClick switches on: 2 theme,
		// 11 pattern, 8 effect, 3 advanced, 9 name.
		this.items.add(new ColorEntry(1, 2,
				R.drawable.ic_pref_theme, res.getString(R.string.pref_theme_title),
				themeSummary));

		this.items.add(new ColorEntry(1, 11,
				R.drawable.ic_pref_pattern, res
						.getString(R.string.pref_themepattern_title), res
						.getString(R.string.pref_themepattern_summary)));

		this.items.add(new ColorEntry(1, 8,
				R.drawable.ic_pref_effect, res
						.getString(R.string.pref_themeeffect_title), res
						.getString(R.string.pref_themeeffect_summary)));

		this.items.add(new ColorEntry(1, 3,
				R.drawable.ic_pref_setting, res
						.getString(R.string.pref_advanced_title), res
						.getString(R.string.pref_advanced_summary)));

		this.items.add(new ColorEntry(1, 9,
				R.drawable.ic_edit_theme, res
						.getString(R.string.pref_themename_title), nameSummary));

		// set adapter and click listener
		PreferenceAdapter prefAdapter = new PreferenceAdapter(getContext(),
				this.items, null);
		this.prefList.setAdapter(prefAdapter);
		// The item listener is set here rather than in onFinishInflate, so item clicks only arrive
		// after items has been built.
		this.prefList.setOnItemClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save_theme:
			Context context = getContext();
			if (context instanceof ThemeCustomEdit) {
				((ThemeCustomEdit) context).applyTheme(true, false);
			}
			break;
		case R.id.btn_preview_portrait:
			openPreview(false);
			break;
		case R.id.btn_preview_landscape:
			openPreview(true);
			break;
		case R.id.btn_install_theme:
			// Reuses the variable declared in the save case, because all switch cases share one
			// scope.
			context = getContext();
			if (context instanceof ThemeCustomEdit) {
				((ThemeCustomEdit) context).applyTheme(true, true);
			}
			break;
		}
	}

	/**
	 * Find buttons
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		this.installButton = (Button) findViewById(R.id.btn_install_theme);
		this.saveButton = (Button) findViewById(R.id.btn_save_theme);
		this.portraitPreviewView = findViewById(R.id.btn_preview_portrait);
		this.landscapePreviewView = findViewById(R.id.btn_preview_landscape);
		this.prefList = (ListView) findViewById(R.id.list_pref);

		this.installButton.setOnClickListener(this);
		this.saveButton.setOnClickListener(this);
		this.portraitPreviewView.setOnClickListener(this);
		this.landscapePreviewView.setOnClickListener(this);
	}

	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Ignores positions outside the built entry list.
		if ((position < 0) || (position >= this.items.size())) {
			return;
		}

		Context context = getContext();
		if ((context instanceof ThemeCustomEdit)
				&& (!((ThemeCustomEdit) context).checkBackgroundReady())) {
			return;
		}

		ColorEntry option = (ColorEntry) this.items.get(position);
		switch (option.id) {
		case 2:
			ThemeCustomEdit.needsRefresh = true;

			Intent i = new Intent(getContext(), PrefTheme.class);
			getContext().startActivity(i);
			break;
		case 11:
			ThemeCustomEdit.needsRefresh = true;

			i = new Intent(getContext(), PrefThemePattern.class);
			getContext().startActivity(i);
			break;
		case 8:
			Context ctxSearchEffect = getContext();
			ThemeManager themeManager = new ThemeManager(ctxSearchEffect);
			ThemeConfig themeConfig = ThemeConfig.load(ctxSearchEffect);
			Theme baseTheme = themeManager.loadAssetProperties(themeConfig.baseTheme);
			Theme currentTheme = themeManager.loadCurrentProperties();
			boolean showResetThemeDialog = false;
			// tests if something is to be reset from the base theme
			EffectData effectData = themeConfig.effect;
			ThemeData base = baseTheme.getKeyLetter();
			ThemeData current = currentTheme.getKeyLetter();
			StrokeStyle baseStroke = baseTheme.getSlideLetterPaint();
			StrokeStyle currentStroke = currentTheme.getSlideLetterPaint();
			// The shared effect data is changed in place: blendMode 2 builds the label paint,
			// which also gets alpha handling when alphaLetters is not 1.0, and blendMode 0 builds
			// the stroke paint, leaving blendMode at 0.
			effectData.blendMode = 2;
			Paint colorLabelPaint = ColorMatrixUtils.buildColorFilterPaint(
					effectData, effectData.alphaLetters != 1.0f);
			effectData.blendMode = 0;
			Paint strokePaint = ColorMatrixUtils.buildColorFilterPaint(
					effectData, false);
			// tests if the effect is not neutral or if the base values
			// differ from the current ones
			if ((!EffectData.isNeutral(effectData))
					|| (base.colorLabel != current.colorLabel)
					|| (base.longpressLabelColor != current.longpressLabelColor)
					|| (baseStroke.color != currentStroke.color)) {
				// resolve customColor
				int c0 = ColorMatrixUtils.resolveColor(base.colorLabel,
						colorLabelPaint);
				int c1 = ColorMatrixUtils.resolveColor(
						base.longpressLabelColor, colorLabelPaint);
				int c2 = ColorMatrixUtils.resolveColor(baseStroke.color,
						strokePaint);
				// Shows the reset dialog when any current colour differs from the base colour
				// passed through its effect paint, meaning the current colours are not just the
				// effect applied to the base theme.
				if ((c0 != current.colorLabel)
						|| (c1 != current.longpressLabelColor)
						|| (c2 != currentStroke.color)) {
					showResetThemeDialog = true;
				}
			}
			if (!showResetThemeDialog) {
				openThemeEffect();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						this.getContext());
				builder.setMessage(R.string.dialog_resetEffect_description)
						.setCancelable(true)
						.setTitle(R.string.dialog_resetEffect_title)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setPositiveButton("Yes",
								new ApplyThemeDialogListener(this))
						.setNegativeButton("No",
								new CancelDialogListener(this));
				AlertDialog dialog = builder.create();
				dialog.show();
			}
			break;
		case 3:
			ThemeCustomEdit.needsRefresh = true;

			i = new Intent(getContext(), Preferences.class);
			getContext().startActivity(i);
			break;
		case 9:
			// The name entry is reloaded at click time instead of reusing the one read in
			// populateList.
			ThemeManager tm = new ThemeManager(getContext());
			ThemeEntry nameEntry = tm.loadThemeInfo(false);
			// With no theme entry the click does nothing. listener stays null when the host is not
			// a ThemeSelectionListener.
			if (nameEntry != null) {
				Resources res = getResources();
				ThemeSelectionListener listener = null;
				context = getContext();
				if (context instanceof ThemeSelectionListener) {
					listener = (ThemeSelectionListener) context;
				}
				nameEntry.setPropFilePath(this.themeName);
				ThemeNameDialog editDialog = new ThemeNameDialog(
						context, listener,
						res.getString(R.string.dialog_themename_title),
						nameEntry, -1);
				editDialog.open();
			}
			break;
		}
	}

}
