/*
 * Pattern editing screen layout whose five buttons each forward to a method of the hosting
 * PrefThemePattern activity. After inflation each button is looked up by id and given this view as
 * its click listener. onClick maps the id to closing, reloading the pattern, saving, the color
 * picker or the pattern dialog. The view must be inflated in a PrefThemePattern context, since
 * every handled click casts the context unchecked and would throw ClassCastException otherwise.
 */
package com.zendezo.slideit.theme.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.preference.PrefThemePattern;

public class ViewThemePattern extends RelativeLayout implements View.OnClickListener{

	private Button pickColorButton;
	private Button resetButton;
	private Button patternButton;
	private Button saveButton;
	private Button backButton;
	
	public ViewThemePattern(Context context) {
		super(context);
	}

	public ViewThemePattern(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewThemePattern(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		
		int 	id	  	 	= v.getId();
		// Fetched for every click, but the context is cast only once one of the known ids matches.
		Context context 	= getContext();
		
		switch (id) {
		case R.id.btn_back:
			((PrefThemePattern)context).closeActivity();
			break;
		case R.id.btn_reset:
			((PrefThemePattern)context).loadPattern();
			break;
		case R.id.btn_save:
			((PrefThemePattern)context).saveSettings();
			break;
		case R.id.btn_pickcolor:
			((PrefThemePattern)context).showColorPicker();
			break;
		case R.id.btn_pattern:
			((PrefThemePattern)context).showPatternDialog();
			break;
		default:
			// Unknown ids fall through without touching the context, so they never risk the cast.
			break;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		pickColorButton = (Button)	findViewById(R.id.btn_pickcolor);
		patternButton	= (Button)	findViewById(R.id.btn_pattern);
		resetButton		= (Button)	findViewById(R.id.btn_reset);
		saveButton		= (Button)	findViewById(R.id.btn_save);
		backButton		= (Button)	findViewById(R.id.btn_back);
		
		// A missing id in the layout leaves its field null, and the matching call here throws
		// NullPointerException.
		pickColorButton.setOnClickListener(this);
		patternButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

}
