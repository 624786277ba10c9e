/*
 * Supplies the rows of PrefExportSkin's list, one per ExportSkinItem in the activity's skins list.
 * Each row shows the skin name and a preview picture scaled to a fixed size. The size is set once
 * in the constructor from the screen. The preview is read from the skin's file under the databases
 * directory, or from a bundled asset when the item names no picture. The adapter keeps no list of
 * its own, so a change to activity.skins shows after the list is refreshed.
 */
package com.zendezo.slideit.theme.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendezo.slideit.kbd.KeyboardMetrics;
import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.ThemeCustom;
import com.zendezo.slideit.theme.controller.ThemeManager;
import com.zendezo.slideit.theme.dataobject.ExportSkinItem;

import java.io.File;
import java.io.InputStream;

final class ExportSkinAdapter extends BaseAdapter {
  final PrefExportSkin activity;
  
  private Context context;
  
  private int itemWidth;
  
  private int itemHeight;
  
  public ExportSkinAdapter(PrefExportSkin activity, Context context) {
    this.activity = activity;
    this.context = context;
    // The shorter screen side sets the scale, so portrait and landscape give the same size. For
    // example, 720x1280 gives a sizeRatio of 3.0 and an itemWidth of 210. The shared static
    // ThemeCustom.sizeRatio is overwritten here for every other reader.
    DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
    int screenMinSide = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
    ThemeCustom.sizeRatio = screenMinSide / 240.0F;
    itemWidth = (int)(70.0F * ThemeCustom.sizeRatio);
    itemHeight = KeyboardMetrics.toKeyUnits(itemWidth);
  }
  
  public final int getCount() {
    // A null or empty skins list counts as zero rows.
    return (activity.skins != null && activity.skins.size() > 0) ? activity.skins.size() : 0;
  }
  
  public final Object getItem(int position) {
    return (activity.skins != null && activity.skins.size() > 0) ? activity.skins.get(position) : null;
  }
  
  public final long getItemId(int position) {
    return 0L;
  }
  
  public final View getView(int position, View convertView, ViewGroup parent) {
    if (activity.inflater == null)
      activity.inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
    // Each call inflates a new row and ignores convertView, so no row carries over state from
    // another position.
    View rowView = activity.inflater.inflate(R.layout.list_view_skin_import, null);
    ExportSkinItem skinItem = (ExportSkinItem)getItem(position);
    // If there is no item, the row is returned as inflated, with no title or preview filled in.
    if (skinItem != null && rowView != null && getItem(position) instanceof ExportSkinItem) {
      TextView titleView = (TextView)rowView.findViewById(R.id.title_import_list);
      titleView.setText(skinItem.getSkinName());
      ImageView imageView = (ImageView)rowView.findViewById(R.id.preview_import_list);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      params.width = itemWidth;
      params.height = itemHeight;
      imageView.setLayoutParams(params);
      if (skinItem.getPngFileName() != null) {
        // The picture path is the databases directory, then the library name, then the png file
        // name, joined with the platform separator.
        String previewPath = ThemeManager.getDatabasesDir(context) + File.separator + skinItem.getLibraryName() + File.separator + skinItem.getPngFileName();
        Drawable preview = Drawable.createFromPath(previewPath);
        imageView.setImageDrawable(preview);
      } else {
        // Any failure to open or decode the asset is swallowed, and the image view is then left
        // without a drawable.
        try {
          InputStream stream = activity.getAssets().open("Theme/background.png");
          Drawable preview = Drawable.createFromStream(stream, null);
          stream.close();
          imageView.setImageDrawable(preview);
        } catch (Exception exc) {}
      } 
    } 
    return rowView;
  }
}
