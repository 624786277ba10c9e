/*
 * An alert panel with two download links and an OK button. The two links open store pages through
 * ACTION_VIEW, and OK finishes the hosting activity. onFinishInflate binds all three views to this
 * listener, and every click is wrapped so that any exception it raises is swallowed.
 */
package com.zendezo.slideit.theme.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendezo.slideit.skin.custom.R;

/**
 * This view is composed of two download links and an [ok] button
 * 
 */
public class ViewDownload extends RelativeLayout implements View.OnClickListener {

	/**
	 * Buttons on this view
	 */
	private View demoDownloadText;
	private View fullDownloadText;
	private Button okButton;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public ViewDownload(Context context) {
		super(context);
	}

	public ViewDownload(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewDownload(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtalert_download_full:
			try {
				Context context = getContext();
				Uri uri = Uri.parse("market://details?id=com.example.keyboard");
				// FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an
				// Activity. If nothing can handle the URI, the start throws and the catch ignores
				// it.
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (Exception e) {
			}
			break;
		case R.id.txtalert_download_demo:
			try {
				Context context = getContext();
				Uri uri = Uri.parse("market://details?id=com.example.keyboard.lite");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (Exception e) {
			}
			break;
		case R.id.btnalert_ok:
			try {
				// When the context is not an Activity, the cast throws and the click has no
				// effect.
				Activity activity = (Activity) getContext();
				activity.finish();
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

		// Both links are cast to TextView, so the layout must provide TextViews, or another
		// TextView subclass, under these IDs.
		this.fullDownloadText = (TextView) findViewById(R.id.txtalert_download_full);
		this.demoDownloadText = (TextView) findViewById(R.id.txtalert_download_demo);
		this.okButton = (Button) findViewById(R.id.btnalert_ok);

		this.fullDownloadText.setOnClickListener(this);
		this.demoDownloadText.setOnClickListener(this);
		this.okButton.setOnClickListener(this);
	}

}
