package com.zendezo.slideit.theme.preference;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.base64.AppUtils;
import com.zendezo.slideit.theme.base64.SkinFiles;
import com.zendezo.slideit.theme.controller.SkinExportThread;
import com.zendezo.slideit.theme.controller.ThemeDatabase;
import com.zendezo.slideit.theme.dataobject.ExportSkinItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Export skins to SD card
 */
public class PrefExportSkin extends Activity implements View.OnClickListener
{
  private ListView exportList;
  private Button exportButton;
  private Button backButton;

  private ExportSkinAdapter adapter;
  private ExportDialogListener dialogListener;

  private View rootView;

  private String exportFolder;

  /** Reference to the current skin being exported */
  public ExportSkinItem selectedSkin;

  /** Stored skins */
  List skins = null;

  /** Selected skins */
  List selectedItems = null;

  /** Handler for updating the export progress */
  Handler handler = null;

  /** The thread that does the actual export work */
  private SkinExportThread exporter;

  /** Progress dialog */
  ProgressDialog progressDialog = null;

  /** Inflater */
  LayoutInflater inflater;

  /** The status of the export */
  String resultLog;

  /** Current skin being exported */
  int currentIndex;

  /** Current export state */
  boolean exporting;

  /**
   * Static entry that lets another class show the result dialog for this activity.
   */
  static void showResult(PrefExportSkin activity, Message message)
  {
    activity.showResultDialog();
  }

  /**
   * Static entry that continues the export queue at the given index of selectedItems.
   */
  static void continueExport(PrefExportSkin activity, int aIndex)
  {
    activity.exportSkinAt(aIndex);
  }

  /*************************************************************************************************
  * Show or hide the empty folder state
  */
  private void showEmptyState(boolean aShow, boolean aShowEmpty, boolean aShowSdCardError)
  {
    try
    {
      View emptyState = rootView.findViewById(R.id.layout_export_emptyfolder);
      View emptyHeader = rootView.findViewById(R.id.text_export_emptyfolder);
      TextView text = (TextView)rootView.findViewById(R.id.text_export_msg);
      Button exportButton = (Button)rootView.findViewById(R.id.btn_export);
  
      if(aShow)
      {
        emptyState.setVisibility(View.VISIBLE);
  
        exportList.setVisibility(View.GONE);
        text.setVisibility(View.GONE);
        exportButton.setEnabled(false);
  
        TextView tv = (TextView)emptyState.findViewById(R.id.text_export_emptyfolder);
        Button rb = (Button)emptyState.findViewById(R.id.btn_export_refresh);
  
        String txtValue = "";
        Resources r = getResources();
  
        // aShowEmpty takes precedence over aShowSdCardError. With neither set, the message is
        // empty.
        if(aShowEmpty)
          txtValue = String.format(r.getString(R.string.exportskin_empty), SkinFiles.getSkinRootPath() );
        else if(aShowSdCardError)
          txtValue = r.getString(R.string.exportskin_errsd);
  
        tv.setText(txtValue);
        rb.setOnClickListener(this);
      }
      else
      {
        emptyState.setVisibility(View.GONE);
        exportList.setVisibility(View.VISIBLE);
        emptyHeader.setVisibility(View.VISIBLE);
        text.setVisibility(View.VISIBLE);
        exportButton.setEnabled(true);
      }
    }
    catch(Exception e){}
  }

  private void loadSkins()
  {
    
    // Without an SD card, the error state is shown and the database is not read.
    boolean mounted = AppUtils.isSdCardMounted();
    
    if(!mounted)
    {
      showEmptyState(true, false, true);
    }
    else
    {
      adapter = new ExportSkinAdapter(this, this);
      ThemeDatabase db = new ThemeDatabase(this);
      
      skins = db.getAllThemes();
      // An empty result is turned into null so one check covers both cases.
      if (skins == null || skins.size() <= 0)
        skins = null;
      
      if(skins!=null)
      {
        showEmptyState(false, false, false);

        exportList.setItemsCanFocus(true);
        // Multiple choice mode keeps a checked state per row, which exportSelected and
        // countChecked read with isItemChecked.
        exportList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        exportList.setAdapter(adapter);
      }
      else
      {
        showEmptyState(true, true, false);
      }
    }
  }

  /** Exports all the selected skins */
  private synchronized void exportSelected()
  {
    // A new list on every call, so a previous selection is never carried over.
    selectedItems = new ArrayList(5); 

    if(exportList!=null)
    {
      int size = exportList.getCount();
      for(int i = 0; i < size; i++)
      {
        if(exportList.isItemChecked(i))
        {
          // List positions index skins directly, so the adapter rows must be in the same order as
          // skins.
          selectedItems.add((ExportSkinItem) skins.get(i));
        }
      }

      if(selectedItems.size() > 0 && selectedItems!=null)
      {
        // The handler is created once and reused by later exports.
        if(handler == null)
          handler = new ExportHandler(this);

        // target folder of the export
        exportFolder =SkinFiles.ensureSkinDirectory();

        // reset result log
        resultLog = "";

        // start at item 0 at the selected items list
        currentIndex = 0;

        // Stays false until startExport actually starts a thread.
        exporting = false;

        // start the export queue
        exportSkinAt(currentIndex);
      }
    }
  }

  /**
   * Exports the skin at the specified index in the selectedItems List.
   */
  private void exportSkinAt(int aIndex)
  {
    Resources r = getResources();
    // currentIndex is updated even past the end. An index equal to the size does nothing, which
    // ends the queue.
    currentIndex = aIndex;
    // Make sure current index does not exceed the number of selected skins
    if (selectedItems.size() > aIndex && selectedItems != null) 
    {
      selectedSkin = (ExportSkinItem) selectedItems.get(aIndex);

      // if skin already exists, ask user if we should overwrite or not
      File skinFile = new File(exportFolder + File.separator + selectedSkin.getZipFileName());
      String skinName = selectedSkin.getSkinName();

      // create progress dialog that will be visible during the export
      progressDialog = AppUtils.buildProgressDialog(this, R.string.progressexport_msg);

      // Check if a skin file with the same name already exists
      if (skinFile.exists()) 
      { 
        // Create a dialog listener to handle the overwrite dialog
        if (dialogListener == null)
          dialogListener = new ExportDialogListener(this);

        String dlgTitle = String.format(r.getString(R.string.dialog_Export_title),skinName);

       AlertDialog.Builder builder = new AlertDialog.Builder(this);
       builder.setMessage(R.string.dialog_Export_msg);
       builder.setTitle(dlgTitle);
       // Not cancelable, so the user must choose replace or skip. Both buttons go to
       // dialogListener.
       builder.setCancelable(false);
       builder.setIcon(android.R.drawable.ic_dialog_info);
       builder.setPositiveButton(R.string.dialog_btn_replace, dialogListener);
       builder.setNegativeButton(R.string.dialog_btn_skip, dialogListener);
       
       AlertDialog alrt = builder.create();
       alrt.show();
       
      } 
      else 
      {
        // Add export status to the total status
        resultLog +=  String.format(r.getString(R.string.save_skin_name), skinName) + "\n";

        startExport(selectedSkin);
      }
    }
  }

  /**
   * Shows the result dialog when all skins has been exported
   */
  final synchronized void showResultDialog()
  {
    Resources r = getResources();
    String path =   SkinFiles.getSkinRootPath();
    // Add target skin folder to the total log
    resultLog += "\n" + String.format(r.getString(R.string.save_skin_folder), path);

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.dialog_export_title);
    builder.setIcon(android.R.drawable.ic_dialog_info);
    builder.setMessage(resultLog);
    builder.setCancelable(true);
    builder.setPositiveButton(R.string.txtbutton_ok, null);

    AlertDialog alrt = builder.create();
    alrt.show();
  }

  /**
   * Counts the number of currently selected skins
   * @return Number of checked skins
   */
  public final int countChecked()
  {
    int result=0;
    if ((exportList == null) || (skins == null)) {
      return result;
    }
    // Iterates over the skins count, so only rows backed by a stored skin are counted.
    for (int i=0; i<skins.size(); i++) {
      if (exportList.isItemChecked(i)) {
        result++;
      }
    }
    return result;
  }

  public final void startExport (ExportSkinItem aSkin)
  {
    // Set before the thread starts, so it already reads true while the export runs.
    exporting = true;

    progressDialog.show();

    // start thread
    exporter = new SkinExportThread(this, aSkin, handler);
    exporter.start(); 
  }

  /*************************************************************************************************
   *  Enable/disable the export button
   */
  public final void setExportEnabled(boolean aEnabled)
  {
    if(rootView!=null)
    {
      Button selectButton = (Button)rootView.findViewById(R.id.btn_export);
      selectButton.setEnabled(aEnabled);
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
      case R.id.btn_export:
        exportSelected();
        break;

      case R.id.btn_export_back:
        finish();
        break;

      case R.id.btn_export_refresh:
        loadSkins();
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
    rootView = inflater.inflate(R.layout.view_skinexport, null);
    setContentView(rootView);

    exportButton = (Button)rootView.findViewById(R.id.btn_export);
    backButton = (Button)rootView.findViewById(R.id.btn_export_back);
    exportList = (ListView)rootView.findViewById(R.id.export_list);

    exportButton.setOnClickListener(this);
    backButton.setOnClickListener(this);
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // Reloaded on every resume so the list follows database changes and the SD card state.
    loadSkins();
  }
}
