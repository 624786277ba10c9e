/*
 * Feeds a list with rows that show each KeyInfo's name and icon, reusing the recycled row view
 * when the list passes one in. The inflater is fetched in the constructor, and fetched again in
 * getView if that first attempt left it null.
 */
package com.zendezo.slideit.theme.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendezo.slideit.kbd.theme.KeyInfo;
import com.zendezo.slideit.skin.custom.R;

import java.util.ArrayList;

public final class PatternAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList patterns;
	private Context ctx;

	public PatternAdapter(Context context, ArrayList patterns) {
		ctx = context;
		
		this.patterns = patterns;
		try{
			mInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}catch(Exception ex){
			//todo handle exception
		}
	}

	public final int getCount() {
		return ((patterns != null) && (patterns.size() >= 0)) ? patterns.size() : 0;
	}

	public final Object getItem(int position) {
		return ((patterns != null) && (patterns.size() >= 0)) ? patterns.get(position) : null;
	}

	/**
	 * Every row reports id 0, so ids can't tell rows apart.
	 */
	public final long getItemId(int position) {
		return 0;
	}

	public final View getView(int position, View view, ViewGroup group) {
		if(mInflater == null){
			mInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		View viewItem = view;
		if(viewItem == null){
			// Inflated with no parent, so layout params on the item layout's root are not applied.
			viewItem = mInflater.inflate(R.layout.view_pattern_itemlist, null);
		}
		
		Object item = getItem(position);
		// Items that are not KeyInfo get the row back unchanged, whether it was freshly inflated
		// or recycled.
		if((item != null)&& (item instanceof KeyInfo)){
			KeyInfo keyInfo = (KeyInfo)item;
			
			TextView thumbTitle = ((TextView)viewItem.findViewById(R.id.txt_pattern_name));
			thumbTitle.setText(keyInfo.name);
			
			ImageView thumbPreview = (ImageView)viewItem.findViewById(R.id.img_pattern_prv);
			thumbPreview.setBackgroundDrawable(keyInfo.getIcon());
		}
		
		return viewItem;
	}
}
