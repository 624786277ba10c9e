/*
 * Shows the stored themes from ThemeCustom.themeList as rows holding the theme name, a preview
 * image and an edit button. Thumbnail sizes are worked out once from the screen in the
 * constructor, which also publishes the scale as ThemeCustom.sizeRatio. Each row reloads its
 * preview from the themes folder, first recycling the bitmap the reused row still held, and is
 * tagged with its position.
 */
package com.zendezo.slideit.theme;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendezo.slideit.kbd.KeyboardMetrics;
import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.controller.ThemeManager;
import com.zendezo.slideit.theme.dataobject.ExportSkinItem;

import java.io.File;

final class ThemeListAdapter extends BaseAdapter {
	public ThemeListAdapter(ThemeCustom themeCustom, Context context) {
		this.themeCustom = themeCustom;

		this.context = context;
		DisplayMetrics displayMetrics = themeCustom.getResources()
				.getDisplayMetrics();
		// The shorter screen side is scaled against 240 pixels, so a 480 by 800 screen gives a
		// ratio of 2.0 and a thumbnail width of 140 pixels.
		ThemeCustom.sizeRatio = Math.min(displayMetrics.widthPixels,
				displayMetrics.heightPixels) / 240F;
		thumbWidth = (int) (70F * ThemeCustom.sizeRatio);
		// The height is derived from that width through KeyboardMetrics.toKeyUnits.
		thumbHeight = KeyboardMetrics.toKeyUnits(thumbWidth);
	}

	public final int getCount() {
		return themeCustom.themeList == null ? 0 : themeCustom.themeList
				.size();
	}

	public final Object getItem(int position) {
		Object item = null;
		// A null list or an out-of-range position gives null instead of throwing.
		if (themeCustom.themeList != null && position >= 0
				&& position < themeCustom.themeList.size()) {
			item = themeCustom.themeList.get(position);
		}

		return item;
	}

	public final long getItemId(int position) {
		return 0L;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		if (inflater == null) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.viewitem_themelist, null);
		}

		Object object = getItem(position);
		if (object == null || !(object instanceof ExportSkinItem)) {
			view = null;
		} else {
			ExportSkinItem skinItem = (ExportSkinItem) object;
			// The row is tagged with its position as an Integer, for code that later reads it back
			// from the view.
			view.setTag(Integer.valueOf(position));

			if (view != null && object != null) {
				TextView txtList = (TextView) view.findViewById(R.id.title);
				txtList.setText(skinItem.getSkinName());

				ImageView imgPreview = (ImageView) view
						.findViewById(R.id.skinpreview);

				ImageButton btnEdit = (ImageButton) view
						.findViewById(R.id.skinEdit);

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Margins are in pixels: 20 on the left of the preview and 5 on the right.
				layoutParams.setMargins(20, 0, 5, 0);

				layoutParams.width = thumbWidth;
				layoutParams.height = thumbHeight;
				imgPreview.setLayoutParams(layoutParams);

				btnEdit.getLayoutParams().height = thumbHeight;
				// The edit button is as tall as the preview and half as wide.
				btnEdit.getLayoutParams().width = thumbWidth / 2;
				// A throwaway ListView supplies the platform's list selector, so the button
				// highlights like a list row when pressed.
				btnEdit.setBackgroundDrawable(new ListView(context)
						.getSelector());

				Drawable itemDrawable = null;
				// A reused row still holds the previous theme's bitmap; it is recycled to free its
				// memory before the new preview loads, and any failure here is ignored.
				try {
					itemDrawable = imgPreview.getDrawable();
					if (itemDrawable != null
							&& (itemDrawable instanceof BitmapDrawable)) {
						BitmapDrawable bitmapDrawable = (BitmapDrawable) itemDrawable;
						bitmapDrawable.getBitmap().recycle();
					}
				} catch (Exception e) {
				}

				// The preview path is databases dir, then library name, then png file name;
				// Drawable.createFromPath returns null when the file can't be decoded, which
				// leaves the image empty.
				itemDrawable = Drawable.createFromPath(ThemeManager
						.getDatabasesDir(context)
						+ File.separator
						+ skinItem.getLibraryName()
						+ File.separator
						+ skinItem.getPngFileName());

				imgPreview.setImageDrawable(itemDrawable);
			}
		}

		return view;
	}

	private Context context;

	private int thumbWidth;

	private int thumbHeight;

	private LayoutInflater inflater;

	final ThemeCustom themeCustom;
}
