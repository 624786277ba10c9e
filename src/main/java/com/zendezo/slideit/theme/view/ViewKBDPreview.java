/*
 * Layout that hosts a keyboard preview and a back button; the back button finishes the hosting
 * Activity. After inflation it looks up the ViewKeyboard and the button by id and registers itself
 * as the button's click listener. The setter methods forward the data view, effect, theme and
 * theme config to the keyboard. They do nothing while the keyboard is null, for example before
 * onFinishInflate has run.
 */
package com.zendezo.slideit.theme.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zendezo.slideit.kbd.ViewKeyboard;
import com.zendezo.slideit.kbd.theme.Theme;
import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.dataobject.DataViewKBD;
import com.zendezo.slideit.theme.dataobject.EffectData;
import com.zendezo.slideit.theme.dataobject.ThemeConfig;

public class ViewKBDPreview extends RelativeLayout implements View.OnClickListener {

	private ViewKeyboard		keyboard;
	private Button				backButton;
	
	public ViewKBDPreview(Context context) {
		super(context);
	}

	public ViewKBDPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewKBDPreview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_preview_back:
			((Activity)getContext()).finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		this.keyboard			= (ViewKeyboard) findViewById(R.id.view_kbd);
		// A layout without this id leaves backButton null, and the listener call below then
		// throws.
		this.backButton			= (Button)	findViewById(R.id.btn_preview_back);
		
		this.backButton.setOnClickListener(this);
	}
	
	public void setDataView( DataViewKBD dataView ) {
		try {
			if ( keyboard != null )
				keyboard.setDataView(dataView);
		} catch (Exception e) {
			//--- ignore
		}
	}
	
	public void setPaintEffect( EffectData effectData ) {
		if ( keyboard != null ){
			// Built-in drawing is switched on before the effect data is handed over, so every
			// effect preview uses it.
			keyboard.setBuiltinDrawable(true);
			keyboard.setEffectData(effectData);
		}
	}
	
	public void setTheme( Theme theme ) {
		if ( keyboard != null )
			keyboard.setTheme(theme);
	}

	public void setThemeConfig(ThemeConfig config ){
		if ( keyboard != null ){
			keyboard.setThemeConfig(config);
		}
	}
}
