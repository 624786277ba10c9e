/*
 * Preferences screen layout with a back button that finishes the hosting Activity and a preview
 * button that launches KBDPreview. For a preview it reads the display orientation when the context
 * is a Preferences activity and picks the portrait or landscape intent action. It then builds a
 * DataViewKBD with the matching landscape flag and attaches it under DATA_VIEW_KEY. Exceptions in
 * either button path are swallowed, so a failed launch leaves this screen unchanged.
 */
package com.zendezo.slideit.theme.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.KBDPreview;
import com.zendezo.slideit.theme.Preferences;
import com.zendezo.slideit.theme.dataobject.DataViewKBD;
import com.zendezo.slideit.theme.preference.DisplayScaler;

public class ViewPreference extends RelativeLayout implements View.OnClickListener {

	private Button backButton;
	private Button previewButton;
	
	public ViewPreference(Context context) {
		super(context);		
	}
	
	public ViewPreference(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}
	
	public ViewPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_pref_back:
			try {
				((Activity)getContext()).finish();
			} catch (Exception e) {
				//--- ignore
			}
			break;
		case R.id.btn_pref_preview:
			boolean landscape = false;
			
			try {
				int orientation	= Configuration.ORIENTATION_PORTRAIT;
				
				// When the context is not Preferences, orientation stays portrait, so the portrait
				// preview is chosen.
				if ( getContext() instanceof Preferences )
					orientation = DisplayScaler.getOrientation(((Preferences)getContext()).getDefaultDisplay());
				
				String 	action;
				
				// Portrait selects the portrait preview. Any other orientation selects landscape and
				// sets the flag passed to createDataView, so the intent action and the data agree
				// on orientation.
				if ( orientation == Configuration.ORIENTATION_PORTRAIT ) {
					action 	= KBDPreview.PREVIEW_PORTRAIT_ACTION;
				} else{
					action 	= KBDPreview.PREVIEW_LANDSCAPE_ACTION;
					landscape = true;
				}
					
				Intent		intent		= new Intent( action );
				
				// An explicit component means the intent goes to KBDPreview whether or not other
				// activities declare the same action.
				intent.setClass( getContext(), KBDPreview.class );

				//--- set data to preview
				DataViewKBD	dataView	= KBDPreview.createDataView( landscape, false, true, true, false );
				
				intent.putExtra( KBDPreview.DATA_VIEW_KEY, dataView) ;
				getContext().startActivity(intent);
			}  catch (Exception e) {
				//--- ignore
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	
		this.backButton		= (Button) findViewById(R.id.btn_pref_back);
		this.previewButton	= (Button) findViewById(R.id.btn_pref_preview);
		
		// Both buttons share this view as listener, and onClick tells them apart by view id.
		this.backButton.setOnClickListener(this);
		this.previewButton.setOnClickListener(this);
	}
}
