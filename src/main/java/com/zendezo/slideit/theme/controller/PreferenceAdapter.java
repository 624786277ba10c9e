/*
 * Backs a preference-style list built from ColorEntry items. Type 2 entries become non-selectable
 * section headers. Other entries become rows with an optional icon, title and summary, plus a
 * color swatch chosen by the entry id. The swatch helpers draw from the theme passed in or set
 * later through setTheme, so a caller changes it and then lets the list redraw. Each row is
 * inflated fresh, and the recycled view is never used.
 */
package com.zendezo.slideit.theme.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendezo.slideit.kbd.theme.Theme;
import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.base64.SwatchViews;
import com.zendezo.slideit.theme.dataobject.ColorEntry;

import java.util.ArrayList;

public final class PreferenceAdapter extends BaseAdapter {
	private ArrayList items = null;
	private LayoutInflater mInflater;
	private Theme mTheme;
	private Context ctx;

	public PreferenceAdapter(Context context, ArrayList dataList, Theme theme) {
		ctx = context;
		this.items = dataList;
		mTheme = theme;
		try{
			mInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}catch(Exception ex){
			//todo handle the exception
		}
	}
	
	public final void setTheme(Theme theme){
		mTheme = theme;
	}
	
	/**
	 * Returning false makes the list ask isEnabled for each position, which is how headers become
	 * unclickable.
	 */
	public final boolean areAllItemsEnabled(){
		return false;
	}
	
	public final int getCount() {
		return (items !=null) ? items.size():0;
	}

	public final Object getItem(int position) {
		// An out-of-range position gives null instead of throwing. getView then returns null, and
		// isEnabled returns true.
		return  ((items !=null) && (position>=0) && (position < items.size())) ? items.get(position) : null;
	}

	public final long getItemId(int position) {
		return 0;
	}

	public final View getView(int position, View view, ViewGroup group) {
		if(mInflater == null){
			mInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		View viewItem = null;

		final Object objColorEntry = getItem(position);
		if((objColorEntry != null)&& (objColorEntry instanceof ColorEntry)){
			ColorEntry colorEntry = (ColorEntry)objColorEntry;

			// Type 2 marks a section header, and it returns early so that it gets no swatch.
			if(colorEntry.type == 2) {
				// Section
				viewItem = mInflater.inflate(R.layout.header_category, null);
				// The label is set only when the header layout's root is itself a TextView.
				if(viewItem instanceof TextView) {
					((TextView)viewItem).setText(colorEntry.label);
				}
				return viewItem;
			}
			int swatchType = colorEntry.id;

			viewItem = mInflater.inflate(R.layout.viewitem_preference, null);
			
			// A value of 0 or below means no icon, which leaves the layout's default image.
			if(colorEntry.iconRes > 0) {
				((ImageView)viewItem.findViewById(R.id.img_pref)).setImageResource(colorEntry.iconRes);
			}
			if(!TextUtils.isEmpty(colorEntry.label)) {
				((TextView)viewItem.findViewById(R.id.text_pref_title)).setText(colorEntry.label);
			}
			if(!TextUtils.isEmpty(colorEntry.text)) {
				((TextView)viewItem.findViewById(R.id.text_pref_summary)).setText(colorEntry.text);
			}
			
			// Ids 4 to 7 each add one kind of swatch, and any other id gets a plain row. A swatch
			// helper that throws still leaves the row shown, without its swatch.
			switch(swatchType){
			case 4:
				try{
					SwatchViews.addFrameSwatch(viewItem, ctx, mTheme);
				}catch(Exception ex){
					//todo handle the exception
				}
				break;
			case 5:
				try{
					SwatchViews.addOutlineSwatch(viewItem, ctx, mTheme);
				}catch(Exception ex){
					//todo handle the exception
				}
				break;
			case 6:
				try{
					SwatchViews.addKeyColorSwatch(viewItem, ctx, mTheme);
				}catch(Exception ex){
					//todo handle the exception
				}
				break;
			case 7:
				try{
					SwatchViews.addKeySwatch(viewItem, ctx, ctx.getResources(), mTheme);
				}catch(Exception ex){
					//todo handle the exception
				}
				break;
			}
		}
		return viewItem;
	}
	
	public final boolean isEnabled(int position){
		Object obj = getItem(position);
		if (obj != null) {
			ColorEntry item = (ColorEntry) obj;
			if (item != null) {
				// Section headers are not selectable
				if(item.type == 2) {
					return false;
				}
			}
		}
		return true;
	}
}
