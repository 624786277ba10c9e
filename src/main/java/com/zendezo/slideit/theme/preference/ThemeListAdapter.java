/*
 * Supplies the rows of PrefTheme's theme list. Each row holds a ViewKeyboard preview sized to the
 * width and height given to the constructor, plus the theme's display name and folder name. Every
 * row shares one DataViewKBD set not to handle touch. The row's position, boxed as an Integer, is
 * its tag and also the key into the activity's bitmapCache and mapCache. A theme's properties are
 * loaded only on that position's first showing.
 */
package com.zendezo.slideit.theme.preference;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendezo.slideit.kbd.ViewKeyboard;
import com.zendezo.slideit.kbd.theme.Theme;
import com.zendezo.slideit.kbd.theme.ThemeEntry;
import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.dataobject.DataViewKBD;

final class ThemeListAdapter extends BaseAdapter {
  final PrefTheme activity;
  
  private DataViewKBD dataView;
  
  private Context context;
  
  private int itemWidth;
  
  private int itemHeight;
  
  private LayoutInflater inflater;
  
  public ThemeListAdapter(PrefTheme activity, Context context, int width, int height) {
    this.activity = activity;
    this.context = context;
    itemWidth = width;
    itemHeight = height;
    // If this setup throws, inflater and dataView stay null. getView tries to get the inflater
    // again, but dataView stays null.
    try {
      inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      dataView = new DataViewKBD(false, true, false, false, false, false, false, true, true, false, false, false, false);
      dataView.mHandleTouchEvent = false;
    } catch (Exception exc) {}
  }
  
  public final int getCount() {
    return (activity.themes != null) ? activity.themes.size() : 0;
  }
  
  public final Object getItem(int position) {
    return (activity.themes != null && position >= 0 && position < activity.themes.size()) ? activity.themes.get(position) : null;
  }
  
  public final long getItemId(int position) {
    return 0L;
  }
  
  public final View getView(int position, View convertView, ViewGroup parent) {
    if (inflater == null)
      inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
    // A new row is inflated each time, so its tags and layout always match the current position.
    View rowView = inflater.inflate(R.layout.viewitem_preftheme, null);
    Object item = getItem(position);
    if (rowView != null && item != null && item instanceof ThemeEntry) {
      // The same position key tags the row and the keyboard view and looks up both caches.
      // Reordering activity.themes without clearing the caches would pair rows with the wrong
      // previews.
      Integer tag = new Integer(position);
      rowView.setTag(tag);
      ThemeEntry entry = (ThemeEntry)item;
      ViewKeyboard keyboardView = (ViewKeyboard)rowView.findViewById(R.id.viewkbd_theme);
      ViewGroup.LayoutParams layoutParams = keyboardView.getLayoutParams();
      layoutParams.width = itemWidth;
      layoutParams.height = itemHeight;
      keyboardView.setLayoutParams(layoutParams);
      keyboardView.setTag(tag);
      keyboardView.setDataView(dataView);
      keyboardView.setCacheBitmapKBD(true);
      if (activity.bitmapCache != null)
        keyboardView.setBitmapKBD(activity.bitmapCache.get(tag)); 
      Theme cached = (activity.mapCache != null) ? activity.mapCache.get(tag) : null;
      if (cached == null) {
        // On a cache miss the theme is loaded from the entry's properties file and stored under
        // the position, so later scrolls reuse it.
        cached = activity.themeManager.loadThemeProperties(entry.getPropFilePath(), true, true);
        activity.mapCache.put(tag, cached);
      } 
      keyboardView.setTheme(cached);
      TextView name = (TextView)rowView.findViewById(R.id.itemlist_name);
      name.setText(entry.getDisplayName());
      TextView desc = (TextView)rowView.findViewById(R.id.itemlist_description);
      desc.setText(entry.getFolderName());
    } 
    return rowView;
  }
}
