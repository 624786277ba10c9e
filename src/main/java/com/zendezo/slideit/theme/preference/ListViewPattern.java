/*
 * Lists the pattern files in the "Pattern" asset folder and passes the one the user picks back to
 * a listener. setup has to run before any click: it stores the dialog and the listener, builds one
 * KeyInfo per file with an icon drawn at the given width and height and a display name, and binds
 * them through a PatternAdapter. A click wraps the chosen entry's icon and label in an
 * ItemDrawable, hands it to the listener and closes the dialog.
 */
package com.zendezo.slideit.theme.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zendezo.slideit.kbd.theme.Background;
import com.zendezo.slideit.kbd.theme.KeyInfo;
import com.zendezo.slideit.theme.base64.PatternDrawables;
import com.zendezo.slideit.theme.controller.PatternAdapter;
import com.zendezo.slideit.theme.controller.ThemeManager;
import com.zendezo.slideit.theme.controller.ThemeSelectionListener;
import com.zendezo.slideit.theme.dataobject.ItemDrawable;

import java.util.ArrayList;

/**
 * Scrollable list box that displays available pattern
 */
public class ListViewPattern extends ListView implements AdapterView.OnItemClickListener
{
  private ArrayList patternItems;
  private PatternAdapter adapter;
  private ThemeSelectionListener listener;
  private ThemeManager themeController;

  private AlertDialog dialog;

  public ListViewPattern(Context context)
  {
    super(context);
  }
  
  public ListViewPattern(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public ListViewPattern(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  /**
   * Fills the list with the patterns found in the "Pattern" asset folder
   */
  public final void setup(ThemeSelectionListener aListener, AlertDialog aDialog, int aWidth, int aHeight)
  {
    try
    {
      dialog = aDialog;
      listener = aListener;
      patternItems = new ArrayList();
  
      themeController = new ThemeManager(getContext());
      AssetManager assets = getContext().getResources().getAssets(); 
      ArrayList files = themeController.listPropertiesFiles(assets, "Pattern");
      if (files != null && files.size() > 0)
      {
        for (int i = 0; i < files.size(); i++)
        {
          // Ids start at 1, so the third file gets id 3.
          KeyInfo info = new KeyInfo(i+1, (String)files.get(i));
          Drawable d = PatternDrawables.loadPatternDrawable(getContext(), (String)files.get(i), aWidth, aHeight);
          info.setIcon(d);
          
          //Load pattern name
          Background pattern = PatternDrawables.loadPatternSpec(getContext(), (String)files.get(i));
          // A pattern spec with no tag is named after its file.
          if (TextUtils.isEmpty(pattern.tag))
            pattern.tag = (String)files.get(i);
          info.name = pattern.tag;
          patternItems.add(info);
        }
      }

      // Rows keep the order of the file list, so a clicked position indexes patternItems directly.
      adapter = new PatternAdapter(getContext(), patternItems);
      setAdapter(adapter);
      setOnItemClickListener(this);
    }
    catch (Exception ex)
    {
    }
  }
  
  @Override
  public void onItemClick(AdapterView parent, View v, int position, long id)
  {
    // list of patterns
    if (patternItems != null && patternItems.size() >= 0)
    {
      // Relies on setup having filled patternItems from the same list the adapter shows.
      KeyInfo pattern = (KeyInfo)patternItems.get(position);
      ItemDrawable entry = new ItemDrawable(11);
      entry.drawable = pattern.getIcon();
      entry.label = pattern.getLabel();
      listener.onThemeSelected(entry);
    
      // Dismissed only after the listener has run, so the selection is delivered before the dialog
      // closes.
      dialog.dismiss();
    }
  }
}
