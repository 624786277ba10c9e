/*
 * A theme list row that implements Checkable through an optional marker child and carries an edit
 * button. A click on that button selects the theme whose position is stored in the row's tag and
 * then exports it through the ThemeCustom host. The tag must hold an Integer position and the
 * context must be a ThemeCustom, or the click throws.
 */
package com.zendezo.slideit.theme.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.ThemeCustom;

public class ViewItemThemeList extends RelativeLayout implements View.OnClickListener, Checkable {
	private View checkedView = null;
	private ImageButton editButton = null;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public ViewItemThemeList(Context context) {
		super(context);
	}

	public ViewItemThemeList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewItemThemeList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Find checked view
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		try {
			// The marker is assigned first, so if the edit button is missing and the listener call
			// throws, the marker still works.
			this.checkedView = findViewById(R.id.itemlist_checkedd);
			this.editButton = (ImageButton) findViewById(R.id.skinEdit);
			this.editButton.setOnClickListener(this);
		} catch (Exception e) {
		}
	}
	
	public boolean isChecked() {
		if (this.checkedView != null) {
			return ((Checkable) this.checkedView).isChecked();
		}
		return false;
	}

	/**
	 * The marker keeps the checked state, and shows it by visibility. Checked makes the marker
	 * visible, unchecked sets it to GONE.
	 */
	public void setChecked(boolean val) {
		if (this.checkedView != null) {
			((Checkable) this.checkedView).setChecked(val);
			if (val) {
				this.checkedView.setVisibility(View.VISIBLE);
			} else {
				this.checkedView.setVisibility(View.GONE);
			}
		}
	}

	public void toggle() {
		if (this.checkedView != null) {
			((Checkable) this.checkedView).toggle();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.skinEdit:
				this.refreshDrawableState();
				// Unboxing the tag fails on null or on a non-Integer tag; the position is used for
				// selectTheme before the export runs.
				int pos = (Integer) getTag();
				((ThemeCustom) getContext()).selectTheme(pos);
				((ThemeCustom) getContext()).exportSelectedSkin();
				break;
		}
	}

}
