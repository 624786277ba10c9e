/*
 * Shows the user's saved keyboard skins in a single-choice list and lets them apply, edit,
 * preview, share, export or delete one from a long-press context menu; the options menu adds
 * import, export, delete-all, about, help and share entries. onCreate may start a ThemeInstaller
 * thread behind a progress dialog and builds the layout, while onResume reloads the list from
 * ThemeDatabase, rebuilds the adapter and restores the selection. The selection lives in three
 * fields, selectedIndex, selectedTheme and selectedThemeName, which selectTheme, clearSelection,
 * onItemClick and onCreateContextMenu set together. Slow work is handed to ThemeSaveTask,
 * ThemeInstaller or ThemeHandler (through updateHandler), with progressDialog shared so a later
 * step can dismiss it.
 */
package com.zendezo.slideit.theme;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.base64.AppUtils;
import com.zendezo.slideit.theme.controller.ImportStepListener;
import com.zendezo.slideit.theme.controller.ThemeDatabase;
import com.zendezo.slideit.theme.controller.ThemeInstallController;
import com.zendezo.slideit.theme.controller.ThemeInstaller;
import com.zendezo.slideit.theme.controller.ThemeManager;
import com.zendezo.slideit.theme.dataobject.DataViewKBD;
import com.zendezo.slideit.theme.dataobject.ExportSkinItem;
import com.zendezo.slideit.theme.dataobject.ThemeConfig;
import com.zendezo.slideit.theme.license.LicenseManager;
import com.zendezo.slideit.theme.preference.DisplayScaler;
import com.zendezo.slideit.theme.preference.PrefExportSkin;
import com.zendezo.slideit.theme.preference.PrefImportSkin;
import com.zendezo.slideit.theme.view.ThemeListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ThemeCustom extends Activity implements DialogInterface.OnClickListener, View.OnClickListener,
		AdapterView.OnItemClickListener, ImportStepListener {
	public static float sizeRatio = 1.33f;
	
	ExportSkinItem selectedTheme;
	ThemeListAdapter themeAdapter;
	Context appContext;
	private LayoutInflater inflater;
	private ListView openThemeList;
	/**
	 * Codes carried by ShareItem.code and matched in shareTo; the two skin codes are offered only
	 * when showShareDialog gets true, the four others only when it gets false.
	 */
	private final int shareFacebookId = 1;
	private final int shareTwitterId = 2;
	private final int sharePlusId = 3;
	private final int shareMarketId = 4;
	private final int shareSkinId = 5;
	private final int shareSkinImageId = 6;
	private ThemeListView themeListView = null;
    ThemeConfig skinInfo;
    ThemeManager skinStorage = null;
    /**
     * Raw list of ExportSkinItem reloaded on every onResume; selectedIndex is a position in it.
     */
    List themeList = null;
    /**
     * Rebuilt on each showShareDialog call; the dialog's row index is used directly as an index
     * into this list.
     */
    ArrayList shareOptions;
    private String selectedThemeName = null;

    /**
     * Read by openThemeEditor as intent extras; previewSkin sets themeDirectory to the selected
     * library name.
     */
    String themeName = null;
    String themeDirectory = null;
	ProgressDialog progressDialog;
    /**
     * Created on demand in onCreate or onResume; applySkin sends it message 2 after unzipping.
     */
    ThemeHandler updateHandler = null;
    ThemeDatabase themeManager;
	/**
	 * -1 means nothing is selected; onPause stores this value under "installedskin" and onResume
	 * reads it back.
	 */
	private int selectedIndex = -1;
	
	/**
	 * When true, the next onResume selects the last list entry once and then clears the flag.
	 */
	boolean pendingSelectLast = false;
	
	// Closes the progress dialog and opens the editor for the current theme
	static void openThemeEditor(ThemeCustom custom) {
		// The two extras hand the current themeDirectory and themeName fields to ThemeCustomEdit
		// under these keys, so they must be set before this is called.
		AppUtils.dismissSafely(custom.progressDialog);
		Intent intent = new Intent(custom, ThemeCustomEdit.class);
		intent.putExtra("com.zendezo.slideit.theme.ThemeDirectory", custom.themeDirectory);
		intent.putExtra("com.zendezo.slideit.theme.ThemeName", custom.themeName);
		custom.startActivity(intent);
	}
	
	/**
	 * Only "activitypopup" and "infoactivity" are handled; both targets get the help-intro action.
	 */
	private void startActivityByName(String activityName) {
		Intent intent=null;
        if (activityName.equals("activitypopup")) {
        	intent=new Intent(this, ActivityPopup.class);
        } else if (activityName.equals("infoactivity")) {
        	intent=new Intent(this, InfoActivity.class);
        }
        intent.setAction(InfoActivity.HELP_INTRO_ACTION);
        startActivity(intent);
	}
	
	/**
	 * Each social target first tries its own app's URI; startActivity throws when no installed app
	 * handles it, and the catch then opens the matching web page instead. Codes 5 and 6 go to the
	 * skin-sharing methods, which check for a selection themselves.
	 */
	private synchronized void shareTo(int id) {
		if (id == shareFacebookId) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/100000000000")));
			} catch (Exception ex) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/ExampleApp")));
			}
		} else if (id == shareTwitterId) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=ExampleApp")));
			} catch (Exception ex) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/ExampleApp")));
			}
		} else if (id == sharePlusId) {
			try {
				Intent intent= new Intent(Intent.ACTION_VIEW);
				// Targets one component of one app explicitly, so if that app is missing
				// startActivity throws and the web page is used.
				intent.setClassName("com.google.android.apps.plus","com.google.android.apps.plus.phone.UrlGatewayActivity");
				intent.putExtra("customAppUri", "100000000000000000000");
				startActivity(intent);
			} catch (Exception ex) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/100000000000000000000/posts?fd=1")));
			}
		} else if (id == shareMarketId) {
			try {
				Intent intent= new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=com.zendezo.slideit.skin.custom"));
				startActivity(intent);
			} catch (Exception ex) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zendezo.slideit.skin.custom")));
			}
		} else if (id == shareSkinId) {
			shareSkinFiles();
		} else if (id == shareSkinImageId) {
			shareSkinImage();
		}
	}
	
	/**
	 * newSkin is true from the create-new button and false from export; the dialog shown here
	 * stays up while ThemeSaveTask runs on its own thread, and openThemeEditor or applySkin
	 * dismisses it.
	 */
	private void openSkinFolder(boolean newSkin) {
		progressDialog = AppUtils.buildProgressDialog(this, R.string.progress_open_folder);
		progressDialog.show();
		
    	ThemeSaveTask worker = new ThemeSaveTask(this, newSkin);
    	worker.start();
	}

	/**
	 * Needs selectedIndex to be a valid list position, as set by onCreateContextMenu. Getting the
	 * Android dir "databases" yields the app_databases folder; database rows and list entries go
	 * only if that skin's folder existed there.
	 */
	private synchronized void deleteSelectedTheme() {
		String skinName = ((ExportSkinItem)themeList.get(selectedIndex)).getLibraryName();
		// Removing by file
		File dir = this.getDir("databases", MODE_PRIVATE);
		String skinDir = dir.getPath() + "/" + skinName;
		File fileDir = new File(skinDir);
		if (fileDir.exists()) {
			AppUtils.deleteFileOrDir(fileDir);
			
			// Removing by DB
			for (int i=0; i<themeList.size(); i++) {
				if (((ExportSkinItem)themeList.get(i)).getLibraryName().equals(skinName)) {
					themeManager.deleteThemeByLibrary(((ExportSkinItem)themeList.get(i)).getLibraryName());
					themeList.remove(i);
				}
			}
			
			// Removing selection
			clearSelection();
			themeAdapter.notifyDataSetChanged();
		}
	}
	
	private synchronized void shareSkinFiles() {
		if (selectedTheme == null) {
			showSelectSkinToast();
		} else {
			ArrayList files = new ArrayList();
			Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			shareIntent.setType("text/slideit");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.share_subject), selectedTheme.getSkinName()));
			shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_body));
			String thumbPath = "content://com.zendezo.slideit.theme.drawable"+File.separator+selectedTheme.getLibraryName()+File.separator+selectedTheme.getPngFileName();
			String skinPath = "content://com.zendezo.slideit.theme.drawable"+File.separator+selectedTheme.getLibraryName()+File.separator+selectedTheme.getZipFileName();
			files.add(Uri.parse(thumbPath));
			files.add(Uri.parse(skinPath));
			shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files); 
			startActivity(Intent.createChooser(shareIntent, String.format(getString(R.string.share_chooser), selectedTheme.getSkinName())));
		}
	}
	
	/**
	 * Copies the selected skin's PNG from the databases folder into the app files folder as
	 * tmpPreview.jpg, decodes that copy and writes it as JPEG at quality 100 to the same open
	 * stream, then sends the provider URI of the PNG through a chooser.
	 */
	private synchronized void shareSkinImage() {
		if (selectedTheme == null) {
			showSelectSkinToast();
		} else {
			try {
				String filePath = ThemeManager.getDatabasesDir(this)+File.separator+selectedTheme.getLibraryName()+File.separator+selectedTheme.getPngFileName();
				AppUtils.recreateDir(getFilesDir(), true);
				String sharePath = "content://com.zendezo.slideit.theme.drawable"+File.separator+selectedTheme.getLibraryName()+File.separator+selectedTheme.getPngFileName();

				FileInputStream fis;
				String shareFN = "tmpPreview.jpg";
				fis = new FileInputStream(new File(filePath));
				FileOutputStream fos = openFileOutput(shareFN, MODE_WORLD_READABLE);  
				AppUtils.copyStream(fis, fos);
				Bitmap bmp = BitmapFactory.decodeFile(this.getFilesDir()+File.separator+shareFN);
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/jpeg");
		        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(sharePath));
		        startActivity(Intent.createChooser(intent , "select"));
			} catch (Exception ex) {
			}
		}
	}
	
	/**
	 * Unzips the selected skin's archive, loads its ThemeConfig and installs it, then passes the
	 * config as a Bundle to KBDPreview. Sets themeDirectory as a side effect, so a later
	 * openThemeEditor uses this skin's folder.
	 */
	private synchronized void previewSkin() {
		// Preview Skin
		try {
			boolean isLandscape = false;
			themeDirectory = selectedTheme.getLibraryName();
			// Unzip resource
			String zipPath = ThemeManager.getDatabasesDir(this)+File.separator+themeDirectory+File.separator+selectedTheme.getZipFileName();
			skinStorage.unzipTheme(zipPath);
			ThemeConfig skin = ThemeConfig.load(this);
			skinStorage.installTheme(skin);
			Bundle configBundle = skin.toBundle();

			Intent intent;
			// Current display orientation picks the landscape or portrait preview action, and the
			// same flag goes into the data view.
			if (DisplayScaler.getOrientation(getWindowManager().getDefaultDisplay()) == Configuration.ORIENTATION_LANDSCAPE) {
				isLandscape = true;
				intent = new Intent(KBDPreview.PREVIEW_LANDSCAPE_ACTION);
			} else {
				isLandscape = false;
				intent = new Intent(KBDPreview.PREVIEW_PORTRAIT_ACTION);
			}
			intent.setClass(ThemeCustom.this, KBDPreview.class);

			DataViewKBD dataView = KBDPreview.createDataView(isLandscape, false, true, true, false);
			intent.putExtra(KBDPreview.DATA_VIEW_KEY, dataView);
			intent.putExtra(KBDPreview.THEME_CONFIG_KEY, configBundle);
			startActivity(intent);
		} catch (Exception ex) {
		}
	}
	
	private void showSelectSkinToast() {
		try {
	        Toast t = Toast.makeText(this, R.string.txt_toast_selectskin, Toast.LENGTH_LONG);
	        t.setGravity(Gravity.CENTER, 0, 0);
	        t.show();
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Drops any progress dialog first; unzipping happens only when checkVersionOrPrompt returns
	 * true, and message 2 then passes the rest of the work to ThemeHandler.
	 */
	public final synchronized void applySkin() {
		if (selectedTheme == null) {
			showSelectSkinToast();
		} else {
			try {
				AppUtils.dismissSafely(progressDialog);
				boolean versionCheckResult = ThemeInstallController.checkVersionOrPrompt(this);
	    		if (versionCheckResult) {
					// Zip path is databases folder / library name / zip file name, the same layout
					// previewSkin and shareSkinImage use.
					String zipPath = ThemeManager.getDatabasesDir(this)+File.separator+selectedTheme.getLibraryName()+File.separator+selectedTheme.getZipFileName();
					skinStorage.unzipTheme(zipPath);
					updateHandler.sendEmptyMessage(2);
	    		}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Caller must pass a valid position in themeList; checks that row and sets all three selection
	 * fields from it.
	 */
	public final void selectTheme(int selectedIndex) {
		this.selectedIndex = selectedIndex;
    	openThemeList.setItemChecked(this.selectedIndex, true);
		this.selectedTheme = (ExportSkinItem)themeList.get(this.selectedIndex);
    	selectedThemeName = this.selectedTheme.getLibraryName();
	}

	/**
	 * Empty ImportStepListener callbacks: import steps cause no change on this screen.
	 */
	@Override
	public void onStepBegin() {
	}

	@Override
	public void onStepEnd() {
	}

	@Override
	public void onStepFail() {
	}

	/**
	 * The activity is both the list click listener and the OK listener, and shareOptions is filled
	 * before show(), so a row index maps straight to an item. Capacity 3 is only an initial size;
	 * the social branch adds four items.
	 */
	public final synchronized void showShareDialog(boolean isSkinShare) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme_Light));
		Resources res = getResources();
		builder.setCancelable(true);
		builder.setIcon(R.drawable.app_skin);
        builder.setPositiveButton(res.getString(R.string.txtbutton_ok), this);
        builder.setAdapter(new ShareListAdapter(this), this);
        shareOptions = new ArrayList(3);
        
        if (isSkinShare) {
            builder.setTitle(R.string.dialog_share_method);
            shareOptions.add(new ShareItem(this, shareSkinId, res.getString(R.string.share_skin), -1));
            shareOptions.add(new ShareItem(this, shareSkinImageId, res.getString(R.string.share_skin_image), -1));
        } else {
	        builder.setTitle(R.string.dialog_sharelike_title);
	        shareOptions.add(new ShareItem(this, shareFacebookId, res.getString(R.string.share_facebook), R.drawable.facebook));
	        shareOptions.add(new ShareItem(this, shareTwitterId, res.getString(R.string.share_twitter), R.drawable.twitter));
	        shareOptions.add(new ShareItem(this, sharePlusId, res.getString(R.string.share_google_plus), R.drawable.google));
	        shareOptions.add(new ShareItem(this, shareMarketId, res.getString(R.string.share_google_market), R.drawable.market));
        }
        builder.create().show();
	}
	
	/**
	 * With no selection nothing happens; otherwise the folder is opened in export mode (newSkin
	 * false).
	 */
	public synchronized final void exportSelectedSkin() {
		if (selectedTheme != null) {
			openSkinFolder(false);
		}
	}

	/**
	 * Unchecks the row before resetting the index, because setItemChecked needs the old position.
	 */
	public final void clearSelection() {
    	// Removing selection
    	openThemeList.setItemChecked(selectedIndex, false);
		this.selectedIndex = -1;
		this.selectedTheme = null;
		this.selectedThemeName = null;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// BUTTON_POSITIVE and BUTTON_NEGATIVE are negative constants, so list-row clicks from the
		// share dialog arrive as which >= 0 and are told apart from button presses here.
		if (which == DialogInterface.BUTTON_POSITIVE || which == DialogInterface.BUTTON_NEGATIVE) {
			if (dialog != null) {
				dialog.dismiss();
			}
		} else {
			if (shareOptions != null && which >= 0 && which < shareOptions.size()) {
				this.shareTo(((ShareItem)this.shareOptions.get(which)).code);
			}
		}
	}

	@Override
	public void onClick(View v) {
    	// createNew is the only view given this listener, in onCreate.
    	switch(v.getId()) {
    	case R.id.createNew:
    		openSkinFolder(true);
    		break;
    	}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
    	// Ids 1 to 5 match the items added in onCreateContextMenu; that method has already made
    	// the long-pressed row the selection.
    	switch (item.getItemId()) {
    	case 1:
    		applySkin();
    		break;
    	case 2:
    		exportSelectedSkin();
    		break;
    	case 3:
    		previewSkin();
    		break;
    	case 4:
    		showShareDialog(true);
    		break;
    	case 5:
    		deleteSelectedTheme();
    		break;
    	}
        
        // Returns super's result even for handled items.
        return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Updater task
		String rootPath = getApplicationInfo().dataDir;
		// An app_theme folder under the data directory triggers the version update installer with
		// its own progress dialog.
		String themePath = rootPath+File.separator+"app_theme";
		File f = new File(themePath);
		if (f.exists()) {
			if (updateHandler == null) {
		   		updateHandler = new ThemeHandler(this, this);
			}
			progressDialog = AppUtils.buildProgressDialog(this, R.string.progress_update_version);
			progressDialog.show();
	    	ThemeInstaller worker = new ThemeInstaller(this, updateHandler);
	    	worker.start();
		}
		// Intro popup is shown on every start until the "ignoredialogintroscreen" preference is
		// true.
		boolean isIgnoredIntro = ThemePrefs.getBooleanPref(this,"ignoredialogintroscreen",false);
		if (!isIgnoredIntro) {
			startActivityByName("activitypopup");
		}
		
		ThemeManager.updateThemeVersion(this);
		
		// Layout
		inflater=(LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		themeListView = (ThemeListView)inflater.inflate(R.layout.theme_view_list, null);
		
		appContext = getApplicationContext();

		setContentView(themeListView );
		themeManager = new ThemeDatabase(this);
		
		// Main buttons
        ((TextView)themeListView.findViewById(R.id.createNew)).setOnClickListener(this);

		// Paired with dispose() in onDestroy.
		LicenseManager.getInstance(this).startCheck();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    // Only list long-presses with adapter info build the menu; the pressed position becomes
	    // the selection first, so each menu action works on that row.
	    if(v!=null&&(v instanceof ListView)) {
	        if(menuInfo!=null && menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
	            AdapterView.AdapterContextMenuInfo info= (AdapterView.AdapterContextMenuInfo) menuInfo;
	            selectedIndex = info.position;
	    		selectedTheme = ((ExportSkinItem)themeList.get(selectedIndex));
	            selectedThemeName = selectedTheme.getLibraryName();
	        	openThemeList.setItemChecked(selectedIndex, true);
	    		menu.setHeaderTitle(String.format(getResources().getString(R.string.chooseList_title), selectedTheme.getSkinName()));
	    	    menu.add(0, 1, 0, R.string.chooseList_apply);
	    	    menu.add(0, 2, 0, R.string.chooseList_edit);
	    	    menu.add(0, 3, 0, R.string.chooseList_preview);
	    	    menu.add(0, 4, 0, R.string.txtbutton_share);
	    	    menu.add(0, 5, 0, R.string.chooseList_delete);
	        }
	    }
	    super.onCreateContextMenu(menu,v,menuInfo);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Resources res = getResources();
		// Ids 1 to 6 are the cases in onOptionsItemSelected.
		menu.add(0, 1, 0, R.string.menuitem_import).setIcon(res.getDrawable(R.drawable.ic_import));
		menu.add(0, 2, 0, R.string.menuitem_export).setIcon(res.getDrawable(R.drawable.ic_export));
		menu.add(0, 3, 0, R.string.menuitem_delete_all).setIcon(android.R.drawable.ic_menu_delete);
		menu.add(0, 4, 0, R.string.menuitem_about).setIcon(android.R.drawable.ic_menu_info_details);
		menu.add(0, 5, 0, R.string.menuitem_help).setIcon(android.R.drawable.ic_menu_help);
		menu.add(0, 6, 0, R.string.menuitem_like).setIcon(res.getDrawable(R.drawable.ic_like));
		
        return true;
	}
	
	@Override
	protected void onDestroy() {
		// Resets the theme workspace folder through AppUtils.recreateDir when the activity is
		// destroyed.
		String workspacePath = ThemeManager.getWorkspacePath(this);
		File f = new File(workspacePath);
		AppUtils.recreateDir(f, false);
		// counts this launch
		LicenseManager.getInstance(this).dispose();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		this.selectedIndex= position;
		if (themeList != null && position >= 0 && position < themeList.size()) {
			this.selectedTheme = (ExportSkinItem)themeList.get(this.selectedIndex);
			ExportSkinItem item = (ExportSkinItem)themeList.get(position);
			if (item!=null) {
                this.selectedThemeName = item.getLibraryName();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	// Cases 1 to 3 fall through to return true; 4 to 6 return at once; unknown ids defer to
    	// super.
    	boolean retValue = true;
    	
        switch (item.getItemId()) {
        case 1: {
            Intent intent = new Intent(this, PrefImportSkin.class);
            startActivity(intent);
            break;
        }
        case 2: {
            Intent intent = new Intent(this, PrefExportSkin.class);
            startActivity(intent);
            break;
        }
        case 3: {
    		// Delete-all only asks for confirmation here; ResetClickListener does the work on
    		// "Yes".
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setMessage(R.string.dialog_delete_msg_all)
    	       .setCancelable(false)
    	       .setTitle(R.string.dialog_delete_title)
    	       .setIcon(android.R.drawable.ic_dialog_info)
    	       .setPositiveButton("Yes", new ResetClickListener(this))
    	       .setNegativeButton("No", new CancelClickListener(this));
    		AlertDialog alert = builder.create();
    		alert.show();
            break;
        }
        case 4:
        	Intent intent = new Intent(this, InfoActivity.class);
        	intent.setAction(InfoActivity.ABOUT_ACTION); 
        	startActivity(intent);
            return true;
        case 5:
        	startActivityByName("infoactivity");
            return true;
        case 6:
        	showShareDialog(false);
        	return true;
        	default:
        	retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
	}

	@Override
	protected void onPause() {
		super.onPause();
        // Re-applies the selection before its index is stored, so onResume can restore the same
        // row.
        if (selectedIndex!=-1) {
        	selectTheme(selectedIndex);
        }
        ThemePrefs.putIntPref(this, "installedskin",selectedIndex);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Views, ThemeManager and adapter are rebuilt on every resume, so imports, edits and
		// deletions made elsewhere show up.
		openThemeList=(ListView)themeListView.findViewById(R.id.list_OpenTheme);
		openThemeList.setItemsCanFocus(false);
		openThemeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	        	
		skinStorage = new ThemeManager(this);
		themeList = themeManager.getAllThemes();
    	this.themeAdapter = new ThemeListAdapter(this, this);
    	openThemeList.setAdapter(themeAdapter);
    	
    	if (updateHandler == null) {
    		updateHandler = new ThemeHandler(this, this);
    	}
    	
        // Restore order: stored index, replaced by the last row if pendingSelectLast is set, then
        // a name lookup only if the index is still negative. With an empty list pendingSelectLast
        // yields -1 and nothing is selected.
        selectedIndex = ThemePrefs.getIntPref(this,"installedskin", -1);
        
        if (pendingSelectLast) {
        	pendingSelectLast = false;
        	selectedIndex = themeList.size()-1;
        }

        if (themeList!=null&&themeList.size()>0) {
        	for (int i = 0, len = themeList.size(); i<len; i++) {
            	ExportSkinItem item = (ExportSkinItem)themeList.get(i);
        		// Finds the row whose library name equals the remembered selectedThemeName; e.g.
        		// stored -1 and "blue" at position 2 give selectedIndex 2.
        		if (selectedIndex< 0 && item != null && selectedThemeName != null && selectedThemeName.equals(item.getLibraryName())) {
        			selectedIndex = i;
        			break;
        		}
        	}
        }
        
		if (selectedIndex>=0) {
        	selectTheme(selectedIndex);
        }
		
		openThemeList.setOnItemClickListener(this);
		// Long-presses on the list now reach onCreateContextMenu.
		this.registerForContextMenu(openThemeList);
	}

}
