/*
 * Update notice layout with a single OK button that closes the hosting Activity. onFinishInflate
 * wires the button to this view. onClick finishes the context as an Activity and ignores any
 * exception, such as a context that is not an Activity.
 */
package com.zendezo.slideit.theme.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zendezo.slideit.skin.custom.R;

public class ViewUpdate extends LinearLayout implements View.OnClickListener {

	private Button okButton;
	
	public ViewUpdate(Context context) {
		super(context);
	}

	public ViewUpdate(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnalert_update_ok:
			try {
				((Activity)getContext()).finish();
			}catch (Exception e) {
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
		// A layout without this id leaves okButton null, so the next line throws
		// NullPointerException.
		okButton = (Button) findViewById(R.id.btnalert_update_ok);
		okButton.setOnClickListener(this);
	}

}
