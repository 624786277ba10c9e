/*
 * A help panel with an OK button that finishes the hosting activity, plus two optional "don't show
 * again" check boxes that save their state to ThemePrefs. onFinishInflate wires only the OK
 * button. setState must be called to enable or hide the check box that matches the help's origin,
 * and only that box is looked up.
 */
package com.zendezo.slideit.theme.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.InfoActivity;
import com.zendezo.slideit.theme.ThemePrefs;

/**
 * This view is composed of an [ok] button and optional "ignore" check boxes
 * 
 */
public class ViewHelp extends RelativeLayout implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Buttons on this view
	 */
	private CheckBox ignoreHelpCheck;
	private CheckBox ignoreIntroCheck;
	private Button helpOkButton;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public ViewHelp(Context context) {
		super(context);
	}

	public ViewHelp(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewHelp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Writes the box's new state right away, under the ignoredialoghelp key for the edit help and
	 * ignoredialogintroscreen for the intro help.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.btn_ignorenotify_help:
			ThemePrefs.putBooleanPref(getContext(),
					"ignoredialoghelp", isChecked);
			break;
		case R.id.btn_ignorenotify_intro_help:
			ThemePrefs.putBooleanPref(getContext(),
					"ignoredialogintroscreen",
					isChecked);
			break;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_help_ok:
			try {
				// Finishes the host only when it is an Activity; otherwise the cast fails
				// silently.
				Activity act = (Activity) getContext();
				act.finish();
			} catch (Exception e) {
			}
			break;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		this.helpOkButton = (Button) findViewById(R.id.btn_help_ok);
		this.helpOkButton.setOnClickListener(this);
	}

	/**
	 * originTag must be non-null. A tag matching neither action leaves both boxes untouched and
	 * without a listener. With showCheck set, the matching box gets this listener; without it, the
	 * box is removed from the layout.
	 */
	public void setState(boolean showCheck, String originTag) {
		if (originTag.equals(InfoActivity.HELP_EDIT_ACTION)) {
			this.ignoreHelpCheck = (CheckBox) findViewById(R.id.btn_ignorenotify_help);
			if (showCheck) {
				this.ignoreHelpCheck.setOnCheckedChangeListener(this);
			} else {
				this.ignoreHelpCheck.setVisibility(View.GONE);
			}
		} else if (originTag.equals(InfoActivity.HELP_INTRO_ACTION)) {
			this.ignoreIntroCheck = (CheckBox) findViewById(R.id.btn_ignorenotify_intro_help);
			if (showCheck) {
				this.ignoreIntroCheck.setOnCheckedChangeListener(this);
			} else {
				this.ignoreIntroCheck.setVisibility(View.GONE);
			}
		}
	}
}
