/*
 * Lists skins found in the skin folder and lets the user import or delete the checked ones.
 * readSkinFolder runs on resume and on Refresh: if the folder has entries it shows a progress
 * dialog and starts a SkinImportThread bound to an ImportHandler, otherwise it calls loadSkins.
 * loadSkins only shows whatever the skins list already holds. Each ThemeInfo carries a selected
 * flag that is set when it is queued for import, and import, delete, counting and the context menu
 * all skip flagged entries. The static helpers take the activity as an argument and act on its
 * skins and its views.
 */
package com.zendezo.slideit.theme.preference;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.base64.AppUtils;
import com.zendezo.slideit.theme.base64.SkinFiles;
import com.zendezo.slideit.theme.controller.SkinImportThread;
import com.zendezo.slideit.theme.controller.SelectedSkinImportThread;
import com.zendezo.slideit.theme.dataobject.ThemeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Import a skin from the SD card
 */
public class PrefImportSkin extends Activity implements View.OnClickListener
{
  private ListView listView;
  private Button importButton;
  private Button backButton;
  private ImageButton deleteButton;

  private View rootView;
  private ImportSkinAdapter adapter;

  ProgressDialog progressDialog;

  ArrayList deleteList;
  ArrayList skins;
  private ArrayList selectedItems;

  /** The last context menu item that was clicked */
  private int contextPosition;

  /** Inflater */
  LayoutInflater inflater;
  
  private ImportHandler importHandler = null;



  /*************************************************************************************************
   *  Show the result when all skins has been imported
   */
  synchronized private void showImportResult(int aNumSuccess)
  {
    try
    {
      Resources r = getResources();
      String msg="";

      try
      {
        int numSelected = selectedItems.size();

        // With one skin selected and any success, the message names that skin. Otherwise it
        // reports all or part. For example, 3 selected with 2 successes formats "2" and "3". A
        // single skin with 0 successes fails the equality test and also gets the partial message,
        // "0" of "1".
        if(numSelected == 1 && aNumSuccess!=0)
        {
           String title = ((ThemeInfo)selectedItems.get(0)).getTitle();
           msg = String.format(r.getString(R.string.importSkin_success), title); 
        }
        else if(aNumSuccess==numSelected)
        {
           String tot = Integer.toString(numSelected);
           msg =   String.format(r.getString(R.string.importSkin_multi_success), tot);
        }
        else
        {
           String success = Integer.toString(aNumSuccess);
           String tot = Integer.toString(numSelected);
           msg = String.format(r.getString(R.string.importSkin_multi_success_not_all), success, tot);
        }
      }
      catch(Exception e){}

      // If the message could not be built, msg is still empty and the dialog shows only its title
      // and button.
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(R.string.dialog_import_title);
      builder.setIcon(android.R.drawable.ic_dialog_info);
      builder.setMessage(msg);
      builder.setCancelable(true);
      builder.setPositiveButton(R.string.txtbutton_ok, null);

      AlertDialog alrt = builder.create();
      alrt.show();
    }
    catch(Exception e){}
  }

  /**
   * Static entry point that takes the activity and shows the import result dialog for it.
   */
  static void showResult(PrefImportSkin activity, int aNumSuccess)
  {
    activity.showImportResult(aNumSuccess);
  }

  /*************************************************************************************************
   * Show or hide the empty folder state
   */
  private void showEmptyState(boolean aShow, boolean aShowEmpty, boolean aShowSdCardError)
  {
    try
    {
      View emptyState = rootView.findViewById(R.id.layout_import_emptyfolder);
      View emptyHeader = rootView.findViewById(R.id.text_import_emptyfolder);
      TextView text = (TextView)rootView.findViewById(R.id.text_import_msg);
      Button importButton = (Button)rootView.findViewById(R.id.btn_import);
      ImageButton deleteButton = (ImageButton)rootView.findViewById(R.id.btn_delete);

      // In the empty state the list and its text are hidden and both buttons are disabled. The
      // message shows the folder path when aShowEmpty is set, the SD error when only
      // aShowSdCardError is set, and stays blank when neither is set.
      if(aShow)
      {
        emptyState.setVisibility(View.VISIBLE);

        listView.setVisibility(View.GONE);
        text.setVisibility(View.GONE);
        importButton.setEnabled(false);
        deleteButton.setEnabled(false);

        TextView tv = (TextView)emptyState.findViewById(R.id.text_import_emptyfolder);
        Button rb = (Button)emptyState.findViewById(R.id.btn_import_refresh);

        String txtValue = "";
        Resources r = getResources();

        if(aShowEmpty)
          txtValue = String.format(r.getString(R.string.importskin_empty), SkinFiles.getSkinRootPath() );
        else if(aShowSdCardError)
          txtValue = r.getString(R.string.importskin_errsd);

        tv.setText(txtValue);
        // Refresh goes through onClick to readSkinFolder, which scans the folder again.
        rb.setOnClickListener(this);
      }
      else
      {
        emptyState.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        emptyHeader.setVisibility(View.VISIBLE);
        text.setVisibility(View.VISIBLE);
        importButton.setEnabled(true);
        deleteButton.setEnabled(true);
      }

    }
    catch(Exception e){}
  }


  /** Import selected skins */
  private synchronized void importSelected()
  {
    int i, size;
    // A fresh list on each call, so only the rows checked right now are imported.
    selectedItems = new ArrayList(5);
    
    if(skins!=null)
    {
      size = skins.size();

      for(i = 0; i < size; i++)
      {
        if(listView.isItemChecked(i))
        {
          ThemeInfo ti = (ThemeInfo) skins.get(i);
          
          // Rows already flagged are skipped, and new ones are flagged before they are queued, so
          // pressing Import again does not queue a skin twice.
          if(ti.getSelected())
            continue;           
            
          ti.setSelected(true);
          selectedItems.add(ti);
        }
      }

      if(selectedItems.size() > 0 && selectedItems!=null)
      {
        // The progress dialog is kept in a field, where code outside this method can close it.
        progressDialog = AppUtils.buildProgressDialog(this, R.string.progressimport_msg);
  
        progressDialog.show();
        if(importHandler == null)
          importHandler = new ImportHandler(this);
        // The thread gets the whole batch and reports through the same handler that readSkinFolder
        // uses. The handler is created once and then reused.
        new SelectedSkinImportThread(this, "import", selectedItems, importHandler).start();
      }
    }
  }

  /**
   * Deletes the skin files of the given list positions and reloads the list
   */
  static void deleteSkins(PrefImportSkin activity, ArrayList list)
  {
    // list holds Integer positions into skins. Each remove is by index, so the list must be in
    // descending order. For positions 4 and 1, removing 4 first leaves position 1 unchanged, while
    // removing 1 first would move the old 4 to 3.
    if (activity.skins != null && list != null)
    {
      int size = list.size();
      for (int i = 0; i < size; i++)
      {
        ThemeInfo info = (ThemeInfo) activity.skins.get(((Integer) list.get(i)).intValue());
        String folder = info.getId();
        // The skin file path joins the info's id and author. The image path joins the skin image
        // folder with the description.
        String skinFile = folder + info.getAuthor();
        String imageFile = SkinFiles.getSkinImagePath() + info.getDescription();
        AppUtils.deleteFile(skinFile);
        if (info.getDescription() != null)
          AppUtils.deleteFile(imageFile);
        activity.skins.remove(((Integer) list.get(i)).intValue());
      }
    }
    // The list is rebuilt even when nothing was deleted.
    activity.loadSkins();
  }

  /*************************************************************************************************
   * Asks for confirmation before deleting the skins in the delete list
   */
  private void deleteSelected(boolean addChecked)
  {  
    int i, s;
    
    // The delete button passes true, which adds the checked rows that are not flagged for import.
    // The context menu passes false because it has already added its own position.
    if (addChecked)
    {
      if (skins != null && skins.size() > 0)
      {
        s = skins.size();

        for(i = 0; i < s; i++)
        {
          if(listView.isItemChecked(i))
          {
            Boolean isSet = ((ThemeInfo)skins.get(i)).getSelected();
            if(isSet)
              continue;
              
            deleteList.add(i);
          }
        }
      }
    }
  
    // sort delete list in a descending order
    if (deleteList != null && deleteList.size() > 0)
    {
      // deleteSkins relies on this descending order when it removes entries by position.
      Collections.sort(deleteList, Collections.reverseOrder());

      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage(R.string.dialog_delete_msg_all_selected)
             .setCancelable(false)
             .setTitle(R.string.dialog_delete_title)
             .setIcon(android.R.drawable.ic_dialog_info)
             .setPositiveButton("Yes", new ImportConfirmListener(this))
             .setNegativeButton("No", new ImportCancelListener(this));
      AlertDialog alert = builder.create();
      alert.show();
    }
  }

   /**
   * Add all installed skins to the list
   */
  final void loadSkins()
  {
    
    boolean mounted = AppUtils.isSdCardMounted();
  
    // Reset on every load, so no positions from an earlier list survive into the new one.
    deleteList = new ArrayList();//reset
  
    if(!mounted)
    {
      showEmptyState(true, false, true);
    }
    else
    {
      // A new adapter on each load. It shows the current skins list, which this method does not
      // fill.
      adapter = new ImportSkinAdapter(this);
      
      if(skins!=null && skins.size() > 0)
      {  
        showEmptyState(false, false, false);
  
        listView.setItemsCanFocus(true);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);
      }
      else
      {
        showEmptyState(true, true, false);
      }
    }
  }

  static void sortSkins(PrefImportSkin activity)
  {
    if (activity.skins != null && activity.skins.size() > 0)
    {
      // Sorts by the natural order of the entries, which is the order the list shows after the
      // next load.
      Collections.sort(activity.skins);
    }
  }

  /**
   * Counts the number of checked skins
   * @return Number of skins checked
   */
  public final int countChecked()
  {
    int result=0;
    
    if (skins != null && skins.size() > 0)
    {
      int i, tot = skins.size();
      for (i=0; i<tot; i++) 
      {
        // Counts only the checked rows that are not yet flagged, the same rows importSelected
        // would queue.
        if (listView.isItemChecked(i) && (!(((ThemeInfo)skins.get(i)).getSelected()))) 
          result++;          
      }
    }
    return result;
  }
  
  

  /**
   * Enables or disables Import and Delete together. It does nothing before the view is inflated.
   */
  public final void setButtonsEnabled(boolean aEnabled)
  {
    if(rootView!=null)
    {
      Button selectButton = (Button)rootView.findViewById(R.id.btn_import);
      ImageButton deleteButton = (ImageButton)rootView.findViewById(R.id.btn_delete);
      selectButton.setEnabled(aEnabled);
      deleteButton.setEnabled(aEnabled);
    }
  }

  /*************************************************************************************************
   *  Click handler
   */
  @Override
  public void onClick(View v)
  {
    switch(v.getId())
    {
      case R.id.btn_import:
        importSelected();
        break;

      case R.id.btn_delete:
        deleteSelected(true);
        break;

      case R.id.btn_import_back:
        finish();
        break;

      case R.id.btn_import_refresh:
        readSkinFolder();
        break;

      default:
        break;
    }
  }

  

  /*************************************************************************************************
   *  Load view
   */
  @Override
  public void onCreate(Bundle b)
  {
    super.onCreate(b);
    LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
    rootView = inflater.inflate(R.layout.view_skinimport, null);
    setContentView(rootView);

    backButton = (Button)rootView.findViewById(R.id.btn_import_back);
    importButton = (Button)rootView.findViewById(R.id.btn_import);
    deleteButton = (ImageButton)rootView.findViewById(R.id.btn_delete);
    listView = (ListView)rootView.findViewById(R.id.import_list);

    // A long press on a row opens the menu built in onCreateContextMenu.
    registerForContextMenu(listView);

    backButton.setOnClickListener(this);
    importButton.setOnClickListener(this);
    deleteButton.setOnClickListener(this);
  }

   /**
   * Shows the context menu when an item has been long pressed
   */
  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
  {
    if(v!=null && v instanceof View && menuInfo!=null && menuInfo instanceof AdapterView.AdapterContextMenuInfo)
    {
      contextPosition = 0;
      // Kept in a field because onContextItemSelected does not receive the row position.
      contextPosition = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
      menu.setHeaderTitle(((ThemeInfo)skins.get(contextPosition)).getTitle());

      menu.add(0, 1, 0, R.string.dialog_delete_import_theme);
      Boolean selected = ((ThemeInfo)skins.get(contextPosition)).getSelected();
      // Import is offered only for skins that are not already flagged for import.
      if(!selected)
        menu.add(0, 2, 0, R.string.btn_import);
    }

    super.onCreateContextMenu(menu, v, menuInfo);
  }

   /**
   * Handles the selected context menu action.
   *
   * ID:
   *   1 = Delete
   *   2 = Import
   */
  @Override
  public boolean onContextItemSelected(MenuItem item)
  {
    switch(item.getItemId())
    {
      case 1:
        // Queues the long-pressed row alone and then asks for confirmation before deleting.
        deleteList.add(contextPosition); //fill up delete list
        deleteSelected(false);
        break;

      case 2:
        // Checks the row and runs the normal import. Any other checked, unflagged rows are
        // imported along with it.
        listView.setItemChecked(contextPosition, true);
        importSelected();
        break;

      default:
        break;
    }

    return super.onContextItemSelected(item);
  }

  @Override
  public void onPause()
  {
    super.onPause();

    File folder =new File(SkinFiles.getSkinImagePath());
    // Recreates the skin image folder each time the activity leaves the foreground.
    AppUtils.recreateDir(folder, true);
  }


   /*************************************************************************************************
   * Reads the skin folder when the activity comes to the front
   */
  @Override
  public void onResume()
  {
    super.onResume();
    readSkinFolder();
  }

  /**
   * Reads the skin folder, on resume and on Refresh
   */
  private void readSkinFolder()
  {
    File[] files = SkinFiles.listSkinEntries();

    // With no entries there is no thread to run, so the list or the empty state is shown right
    // away from the current skins.
    if(files!=null && files.length > 0)
    {
      progressDialog = AppUtils.buildProgressDialog(this, R.string.progress_open_folder);
      progressDialog.show();
      if(importHandler == null)
        importHandler = new ImportHandler(this);
      new SkinImportThread(this, importHandler).start();
    }
    else
      loadSkins();
  }
}
