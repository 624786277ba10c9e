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

/**
 * List adapter that builds one row per exportable skin, with a title and a preview image sized
 * from the screen.
 */
final class ExportSkinAdapter extends BaseAdapter {
  final PrefExportSkin skin;
  
  private Context context;
  
  private int itemWidth;
  
  private int itemHeight;
  
  public ExportSkinAdapter(PrefExportSkin skin, Context cont) {
    this.skin = skin;
    context = cont;
    // Sets the shared static ThemeCustom.sizeRatio as a side effect, so other users of it see this
    // screen's ratio. For example, a 480 px shorter side gives a ratio of 2.0 and a 140 px item
    // width.
    DisplayMetrics displayMetrics = skin.getResources().getDisplayMetrics();
    int screenMinSide = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
    ThemeCustom.sizeRatio = screenMinSide / 240.0F;
    itemWidth = (int)(70.0F * ThemeCustom.sizeRatio);
    itemHeight = KeyboardMetrics.toKeyUnits(itemWidth);
  }
  
  public final int getCount() {
    // A null or empty list both count as zero rows.
    return (skin.skins != null && skin.skins.size() > 0) ? skin.skins.size() : 0;
  }
  
  public final Object getItem(int position) {
    return (skin.skins != null && skin.skins.size() > 0) ? skin.skins.get(position) : null;
  }
  
  public final long getItemId(int position) {
    return 0L;
  }
  
  public final View getView(int position, View convertView, ViewGroup parent) {
    // The inflater is created on first use and kept on the preference screen, which shares it with
    // other adapters.
    if (skin.inflater == null)
      skin.inflater = (LayoutInflater)skin.getSystemService("layout_inflater"); 
    View factoryView = skin.inflater.inflate(R.layout.list_view_skin_import, null);
    ExportSkinItem lineImport = (ExportSkinItem)getItem(position);
    // If no item or view is found, the bare inflated row is returned with no title or image.
    if (lineImport != null && factoryView != null && getItem(position) instanceof ExportSkinItem) {
      TextView titleView = (TextView)factoryView.findViewById(R.id.title_import_list);
      titleView.setText(lineImport.getSkinName());
      ImageView imageView = (ImageView)factoryView.findViewById(R.id.preview_import_list);
      // The wrap-content sizes are replaced at once by the fixed item size, so every preview has
      // the same box.
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
      params.width = itemWidth;
      params.height = itemHeight;
      imageView.setLayoutParams((ViewGroup.LayoutParams)params);
      if (lineImport.getPngFileName() != null) {
        // The preview file is read from databasesDir/folderName/previewName.
        String logoSrc = new StringBuilder(String.valueOf(ThemeManager.getDatabasesDir(context))).append(File.separator).append(lineImport.getLibraryName()).append(File.separator).append(lineImport.getPngFileName()).toString();
        Drawable logoBMP = Drawable.createFromPath(logoSrc);
        imageView.setImageDrawable(logoBMP);
      } else {
        // Without a preview name, the bundled background asset is shown. If it cannot be opened,
        // the image stays empty.
        try {
          InputStream istrs = skin.getAssets().open("Theme/background.png");
          Drawable logoBMP = Drawable.createFromStream(istrs, null);
          istrs.close();
          imageView.setImageDrawable(logoBMP);
        } catch (Exception exc) {}
      } 
    } 
    return factoryView;
  }
}
