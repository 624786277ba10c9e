/*
 * Theme list screen layout with preview, back and apply buttons, which also listens to the
 * confirmation dialog it builds. Preview and apply forward to the hosting PrefTheme activity when
 * the context is one, and back finishes the Activity. Apply calls applyTheme directly when the
 * stored themeSelectionDialog preference is true. Otherwise it shows a dialog with an ignore
 * checkbox; on a positive answer a checked box is saved as true before the theme is applied.
 */
package com.zendezo.slideit.theme.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.ThemePrefs;
import com.zendezo.slideit.theme.preference.PrefTheme;

public class ViewThemeList extends RelativeLayout implements View.OnClickListener, DialogInterface.OnClickListener {

	private Button 	backButton;
	private Button 	previewButton;
	private Button  applyButton;
	private CheckBox ignoreNotifyCheckBox;
	
	public ViewThemeList(Context context) {
		super(context);
	}

	public ViewThemeList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewThemeList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		this.previewButton		= (Button) findViewById(R.id.btn_themelist_preview);
		this.backButton			= (Button) findViewById(R.id.btn_themelist_back);
		this.applyButton		= (Button) findViewById(R.id.btn_themelist_apply);
		
		this.previewButton.setOnClickListener(this);
		this.backButton.setOnClickListener(this);
		this.applyButton.setOnClickListener(this);
	}
	
	/**
	 * A context that is not a PrefTheme, or any exception, leaves the screen unchanged.
	 */
	private synchronized void openPreview(){
		try {
			Context	context		= getContext();
			
			if (context != null && context instanceof PrefTheme )
				((PrefTheme)context).openPreview();
		} catch (Exception e) {
			//--- ignore
		}
	}
	
	private void applyTheme() {
		try {
			Context	context		= getContext();
			
			if (context != null && context instanceof PrefTheme )
				((PrefTheme)context).applyTheme();
		} catch (Exception e) {
			//--- ignore
		}
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The negative button and any other button skip to the dismiss below without applying.
		if ( which == AlertDialog.BUTTON_POSITIVE ) {
			try {
				if ( ignoreNotifyCheckBox != null &&
					 ignoreNotifyCheckBox.isChecked() )
					ThemePrefs.putBooleanPref(getContext(), "themeselectiondialog", true);
				applyTheme();
			} catch (Exception e) {
				//--- ignore
			}
		}
		// The dialog is dismissed for every button, even when saving or applying failed.
		if ( dialog != null )
			dialog.dismiss();
	}
		
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_themelist_preview:
			openPreview();
			break;
		case R.id.btn_themelist_back:
			try {
				((Activity)getContext()).finish();
			} catch (Exception e) {
				//--- ignore
			}
			break;
		case R.id.btn_themelist_apply:
			ThemePrefs	prefs	= new ThemePrefs(getContext());
			if ( prefs.themeSelectionDialog ) {
				applyTheme();
			}else {
				Resources		res		= getResources();
				AlertDialog.Builder builder		= new AlertDialog.Builder(getContext());
				builder.setTitle(res.getString(R.string.dialog_resettheme_title));
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setCancelable(true);
				// Both dialog buttons call back into onClick(DialogInterface, int), which tells
				// them apart by the which value.
				builder.setPositiveButton(R.string.txtbutton_ok, this );
				builder.setNegativeButton(R.string.txtbutton_cancel, this);
				LayoutInflater  inflater		= (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View			content			= inflater.inflate(R.layout.dialog_ignore_notifytheme, null);
				// Kept in a field so the dialog callback can read the box after the user answers;
				// each new dialog replaces the earlier reference.
				this.ignoreNotifyCheckBox		= (CheckBox)content.findViewById(R.id.btnstate_ignorenotify);
				builder.setView(content);
				AlertDialog dialog	= builder.create();
				dialog.show();
			}
			break;
		default:
			break;
		}
	}

}
