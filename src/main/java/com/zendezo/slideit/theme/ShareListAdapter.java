/*
 * Feeds ThemeCustom.shareOptions into a list view, one viewitem_share_list row per ShareItem,
 * reading the activity's list on every call rather than keeping a copy of it.
 */
package com.zendezo.slideit.theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendezo.slideit.skin.custom.R;

final class ShareListAdapter extends BaseAdapter {
	ShareListAdapter(ThemeCustom themeCustom) {
		this.themeCustom = themeCustom;
	}

	/**
	 * Returns 0 only when shareOptions is null, since a list size is never negative.
	 */
	public final int getCount() {
		return (themeCustom.shareOptions != null && themeCustom.shareOptions
				.size() >= 0) ? themeCustom.shareOptions.size() : 0;
	}

	public final Object getItem(int position) {
		Object option = null;
		if (themeCustom.shareOptions != null
				&& themeCustom.shareOptions.size() >= 0) {
			option = themeCustom.shareOptions.get(position);
		}

		return option;
	}

	/**
	 * Rows have no stable ids; every position reports 0.
	 */
	public final long getItemId(int position) {
		return 0;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		// The inflater is fetched from the activity on first use and kept for later rows.
		if (inflater == null) {
			inflater = (LayoutInflater) themeCustom
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		// A recycled row is reused as it is; only a null convertView is inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.viewitem_share_list, null);
		}

		if (themeCustom.shareOptions != null
				&& themeCustom.shareOptions.size() >= 0) {
			Object option = getItem(position);
			// Items that are not a ShareItem leave the row as it was.
			if (option != null && option instanceof ShareItem) {
				ShareItem item = (ShareItem) option;
				// An iconRes of -1 clears the image, so a recycled row does not keep the icon of
				// the item it showed before.
				if (item.iconRes != -1) {
					ImageView imageView = (ImageView) convertView
							.findViewById(R.id.img_sharelike);
					imageView.setImageResource(item.iconRes);
				} else {
					((ImageView) convertView.findViewById(R.id.img_sharelike))
							.setImageDrawable(null);
				}
				TextView textView = (TextView) convertView
						.findViewById(R.id.txt_sharelike_title);
				textView.setText(item.title);
			}
		}

		return convertView;
	}

	LayoutInflater inflater;

	final ThemeCustom themeCustom;
}
