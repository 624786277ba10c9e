/*
 * A list row that implements Checkable by delegating to an optional child view with the
 * itemlist_checked ID. Without that child, every Checkable call does nothing and isChecked reports
 * false. When its state is set and the host is an import or export skin screen, the row also asks
 * that screen to enable or disable its action buttons based on the screen's countChecked.
 */
package com.zendezo.slideit.theme.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.preference.PrefExportSkin;
import com.zendezo.slideit.theme.preference.PrefImportSkin;

public class ViewItemList extends RelativeLayout implements Checkable {
	private View checkedView = null;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public ViewItemList(Context context) {
		super(context);
	}

	public ViewItemList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewItemList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Find checked view
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// optional checked view
		try {
			// findViewById returns null when the child is absent, and the null checks below rely
			// on that.
			this.checkedView = findViewById(R.id.itemlist_checked);
		} catch (Exception e) {
		}
	}

	public boolean isChecked() {
		if(this.checkedView != null){
			return ((Checkable)this.checkedView).isChecked();
		}
		return false;
	}

	public void setChecked(boolean val) {
		if(this.checkedView != null){
			// The host's enabled state is updated before the child's checked state changes, using
			// whatever countChecked reports at that moment.
			Context context = getContext();
			if(context instanceof PrefImportSkin){
				if(((PrefImportSkin)context).countChecked()>0){
					((PrefImportSkin)context).setButtonsEnabled(true);
				}else{
					((PrefImportSkin)context).setButtonsEnabled(false);
				}
			}else if(context instanceof PrefExportSkin){
				if(((PrefExportSkin)context).countChecked()>0){
					((PrefExportSkin)context).setExportEnabled(true);
				}else{
					((PrefExportSkin)context).setExportEnabled(false);
				}
			}
			((Checkable)this.checkedView).setChecked(val);
		}
	}

	/**
	 * Toggling goes straight to the child and skips the host button update done in setChecked.
	 */
	public void toggle() {
		if(this.checkedView != null){
			((Checkable)this.checkedView).toggle();
		}
	}

}
