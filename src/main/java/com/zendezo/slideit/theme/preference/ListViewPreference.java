package com.zendezo.slideit.theme.preference;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zendezo.slideit.kbd.theme.StrokeStyle;
import com.zendezo.slideit.kbd.theme.Theme;
import com.zendezo.slideit.kbd.theme.ThemeData;
import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.controller.PreferenceAdapter;
import com.zendezo.slideit.theme.controller.ThemeManager;
import com.zendezo.slideit.theme.controller.ThemeSelectionListener;
import com.zendezo.slideit.theme.controller.ThemeXmlEditor;
import com.zendezo.slideit.theme.dataobject.ColorEntry;
import com.zendezo.slideit.theme.dataobject.ItemDrawable;

import java.util.ArrayList;

/**
 * Theme setting 
 */
public class ListViewPreference extends ListView implements AdapterView.OnItemClickListener, ThemeSelectionListener
{
  private ThemeManager themeController = null;
  
  private Theme settings = null;
  private ArrayList items = null;
  private PreferenceAdapter adapter = null;
  
  public ListViewPreference(Context context)
  {
    super(context);
  }
  
  public ListViewPreference(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public ListViewPreference(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  /**
   * Set the theme controller
   *
   */
  public final void setController(ThemeManager aController)
  {
    // A null controller is replaced with a new ThemeManager bound to this view's context.
    themeController = aController; 
    Resources res = getResources();

    if(themeController == null)
    {
      themeController = new ThemeManager(getContext());
    }
    
    settings = themeController.loadCurrentProperties();
    
    // Type 2 entries are category headers with red 0. Type 1 entries carry a property id in red (4
    // letter color, 5 symbol color, 6 slide line color, 7 line width), and onItemClick switches on
    // it. The order of the adds is the order of the rows.
    items = new ArrayList(3);
    items.add(new ColorEntry(2, 0, -1, res.getString(R.string.category_letters), ""));
    items.add(new ColorEntry(1, 4, -1, res.getString(R.string.pref_lettercolor_title), res.getString(R.string.pref_lettercolor_summary)));
    items.add(new ColorEntry(1, 5, -1, res.getString(R.string.pref_lettersymbolcolor_title), res.getString(R.string.pref_lettersymbolcolor_summary)));

    items.add(new ColorEntry(2, 0, -1, res.getString(R.string.category_slideline), ""));
    items.add(new ColorEntry(1, 6, -1, res.getString(R.string.pref_linecolor_title), res.getString(R.string.pref_linecolor_summary)));
    items.add(new ColorEntry(1, 7, -1, res.getString(R.string.pref_linewidth_title), res.getString(R.string.pref_linewidth_summary)));

    adapter = new PreferenceAdapter(getContext(), items, settings);
    setAdapter(adapter);
    setOnItemClickListener(this);
  }
  
  /**
   * Stores the selected value in the theme file and refreshes the list
   */
  @Override
  public final void onThemeSelected(ItemDrawable info)  
  { 
    // A null info leaves id 0 and enabled false, so nothing is written, but the list is still
    // reloaded below.
    int id = 0;
    boolean enabled = false;

    if(info!=null)
    {
      id = info.getId();
      enabled = info.isEnabled();
    }

    if(enabled)
    {
      // The theme file is opened, changed and saved on every enabled selection. Only ids 4, 5 and
      // 6 call a setter; any other id reaches save() with no property changed.
      String path = themeController.getPropertiesFilePath();
      ThemeXmlEditor editor = new ThemeXmlEditor();
      editor.openFile(path);
      // set the selected value on the matching property
      if (id == 4) //change font color
      {
        editor.setLabelColor(info.color);
      }
      else if (id == 6)//slide line color
      {
        editor.setPaintColor(info.color);
      }
      else if (id == 5)//special symbol
      {
        editor.setLongpressColor(info.color);
      }  

      editor.save();
    }

    if(adapter!=null)
    {
      // The settings are reloaded so the adapter shows the values just saved. If the reload
      // returns null, the adapter keeps the settings it had.
      settings = themeController.loadCurrentProperties();

      if(settings!=null)
      {
        adapter.setTheme(settings);
        adapter.notifyDataSetChanged();
      }
    }
  }
  
  @Override
  public void onItemClick(AdapterView parent, View v, int position, long id)
  {
    // Out-of-range positions are ignored. Header rows have id 0 and fall through to default.
    if (position >= 0 && position < items.size())
    {
      ColorEntry entry = (ColorEntry)items.get(position);
      switch (entry.id)
      {
        case 4: //font/letter color
          showColorPickerDialog(4);
        break;

        case 5: //font symbol color
          showColorPickerDialog(5);
        break;

        case 6://slideline color
          showColorPickerDialog(6);
        break;

        case 7: //slide line width
          showLineWidthDialog(7);
        break;

        default:
          break;
      }
    }
  }
  
  /* Function: Displays a dialog with a set line width
   * 
   */
  private final void showLineWidthDialog(int aPropertyId)
  {
    Resources res = getResources();

    // The dialog reports back through onThemeSelected, with aPropertyId as the property id.
    new LineWidthDialog(getContext(), this, aPropertyId, res.getString(R.string.dialog_slidelinewidth_title), -1).show();
  }
  
  /* Function: Displays a dialog with a color picker
   * 
   */
  private final void showColorPickerDialog(int aPropertyId)
  {
    int color = Color.WHITE;
    int defaultColor=Color.WHITE;
    String desc;
    Resources res;

    // The slide line color comes from the slide letter paint. Without settings or a paint, the
    // picker starts at white.
    if (aPropertyId == 6)//slide line color
    {
      if (themeController == null)
      {
        themeController = new ThemeManager(getContext());
      }

      res = getResources();
      if(settings==null)
        settings = themeController.loadCurrentProperties(); 

      desc = res.getString(R.string.dialog_slidelinecolor_title);
      StrokeStyle paint = settings == null ? null : settings.getSlideLetterPaint();
      if (paint != null)
        color = paint.color;
      else
        color=defaultColor;
    }
    else 
    {
      // letter colors read from a temporary controller/settings when none are loaded yet
      ThemeManager controller = themeController == null ? new ThemeManager(getContext()) : themeController;
      res = getContext().getResources();
      // Loaded settings are used if present. Otherwise a fresh load is read once without being
      // stored in settings. If that load fails too, the picker starts at white.
      Theme theme = settings == null ? controller.loadCurrentProperties() : settings;
      ThemeData data = theme == null ? null : theme.getKeyLetter();
      if (aPropertyId == 4)//letter color
      {
        desc=res.getString(R.string.dialog_lettercolor_title);
        if (data != null)
          color = data.colorLabel;
        else
          color=defaultColor;
      }
      else//special symbol color    
      {
        desc=res.getString(R.string.dialog_lettersymbolcolor_title);
        if (data != null)
          color = data.longpressLabelColor;
        else
          color=defaultColor;
      }
    }
    
    // The picker reports back through onThemeSelected, with aPropertyId telling which property to write.
    new ColorPickerDialog(getContext(), this, aPropertyId, color, desc, Color.WHITE).show();
  }
}
