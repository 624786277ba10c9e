/*
 * A row layout whose like, share and apply controls forward their clicks to the hosting
 * ThemeCustom activity. onFinishInflate looks up the three controls and registers the view as
 * their listener, so clicks only work once inflation has finished.
 */
package com.zendezo.slideit.theme.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.ThemeCustom;

public class ThemeListView extends RelativeLayout implements View.OnClickListener {

	/**
	 * Buttons on this view
	 */
	private Button applyButton;
	private Button shareButton;
	private ImageView likeButton;
	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public ThemeListView(Context context) {
		super(context);
	}
	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public ThemeListView(Context context,AttributeSet attrs) {
		super(context,attrs);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public ThemeListView(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
	}

	/**
	 * Each case acts only when the host context is a ThemeCustom and does nothing otherwise. Like
	 * calls showShareDialog(false), share calls showShareDialog(true), and apply calls applySkin.
	 * Any exception thrown by the host call is swallowed, so a click never crashes the list.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_like:
			try {
				Context context = getContext();
				if((context != null) && (context instanceof ThemeCustom)){
					((ThemeCustom) context).showShareDialog(false);
				}
			} catch (Exception e) {
			}
			break;
		case R.id.btn_themelist_share:
			try {
				Context context = getContext();
				if((context != null) && (context instanceof ThemeCustom)){
					((ThemeCustom) context).showShareDialog(true);
				}
			} catch (Exception e) {
			}
			break;
		case R.id.btn_themelist_apply:
			try {
				Context context = getContext();
				if ((context != null) && (context instanceof ThemeCustom)) {
					((ThemeCustom) context).applySkin();
				}
			} catch (Exception e) {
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

		// All three IDs must exist in the inflated layout, because the listener registration below
		// dereferences each result without a null check.
		this.applyButton = (Button) findViewById(R.id.btn_themelist_apply);
		this.shareButton = (Button) findViewById(R.id.btn_themelist_share);
		this.likeButton = (ImageView) findViewById(R.id.btn_like);

		this.applyButton.setOnClickListener(this);
		this.shareButton.setOnClickListener(this);
		this.likeButton.setOnClickListener(this);
	}
}
