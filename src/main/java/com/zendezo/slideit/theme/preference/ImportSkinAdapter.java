/*
 * Supplies the rows of PrefImportSkin's list from the ThemeInfo objects in activity.skins. Each
 * row shows a title and a fixed-size preview. An "imported" label takes the place of the checkbox
 * when the item is selected. The preview comes from SkinFiles' image path plus the item's
 * description, or from a bundled asset when there is no description. Row size is worked out once,
 * from the shorter screen side.
 */
package com.zendezo.slideit.theme.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendezo.slideit.kbd.KeyboardMetrics;
import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.ThemeCustom;
import com.zendezo.slideit.theme.base64.SkinFiles;
import com.zendezo.slideit.theme.dataobject.ThemeInfo;

import java.io.InputStream;

final class ImportSkinAdapter extends BaseAdapter {
  final PrefImportSkin activity;
  
  private int itemWidth;
  
  private int itemHeight;
  
  public ImportSkinAdapter(PrefImportSkin activity) {
    this.activity = activity;
    DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
    // The shorter screen side divided by 240 gives the scale. For example, a 480-pixel side gives
    // a ratio of 2.0 and an itemWidth of 140. This also overwrites the shared static
    // ThemeCustom.sizeRatio.
    int screenMinSide = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
    ThemeCustom.sizeRatio = screenMinSide / 240.0F;
    itemWidth = (int)(70.0F * ThemeCustom.sizeRatio);
    itemHeight = KeyboardMetrics.toKeyUnits(itemWidth);
  }
  
  public final int getCount() {
    return (activity.skins != null && activity.skins.size() > 0) ? activity.skins.size() : 0;
  }
  
  public final Object getItem(int position) {
    // Out-of-range positions and a null or empty list give null, and getView then leaves the row
    // unfilled.
    return (activity.skins != null && activity.skins.size() > 0 && position >= 0 && position < activity.skins.size()) ? activity.skins.get(position) : null;
  }
  
  public final long getItemId(int position) {
    return 0L;
  }
  
  public final View getView(int position, View convertView, ViewGroup parent) {
    if (activity.inflater == null)
      activity.inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
    // A new row is inflated on every call. The visibility and layout-rule changes below therefore
    // never leak into rows for unselected items.
    View rowView = activity.inflater.inflate(R.layout.list_view_skin_import, null);
    ThemeInfo info = (ThemeInfo)getItem(position);
    if (info != null && rowView != null && getItem(position) instanceof ThemeInfo) {
      TextView titleView = (TextView)rowView.findViewById(R.id.title_import_list);
      titleView.setText(info.getTitle());
      ImageView imageView = (ImageView)rowView.findViewById(R.id.preview_import_list);
      TextView importView = (TextView)rowView.findViewById(R.id.txt_import);
      CheckedTextView checkedTextView = (CheckedTextView)rowView.findViewById(R.id.itemlist_checked);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      params.width = itemWidth;
      params.height = itemHeight;
      imageView.setLayoutParams(params);
      // Unselected items keep the layout's own visibility for the label and the checkbox.
      if (info.getSelected()) {
        importView.setText(R.string.txt_theme_imported);
        // An INVISIBLE checkbox still keeps its space in the layout.
        importView.setVisibility(View.VISIBLE);
        checkedTextView.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
        // LEFT_OF ends the title before the label, so the two never overlap.
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.txt_import);
        titleView.setLayoutParams(layoutParams);
      } 
      if (info.getDescription() != null) {
        // The description is added straight onto the image path with no separator, so
        // getSkinImagePath must end with one for this to name a file.
        String previewPath = SkinFiles.getSkinImagePath() + info.getDescription();
        Drawable preview = Drawable.createFromPath(previewPath);
        imageView.setImageDrawable(preview);
      } else {
        // If the asset cannot be opened or decoded, the exception is swallowed and no preview is
        // set.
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
