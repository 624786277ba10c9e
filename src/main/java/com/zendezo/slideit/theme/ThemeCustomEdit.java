/*
 * Runs the screen where the user builds a custom keyboard background and previews it on a portrait
 * and a landscape keyboard. Gallery picks, camera shots, the other orientation's image and resets
 * all end in a crop activity that writes to the orientation's background target. onActivityResult
 * then commits the temporary copy, clears derived backgrounds and redraws both keyboards. Solid
 * colours skip cropping and are written directly as a PNG. The fields landscape, isKeepOriginal
 * and isResetEffect are set by the entry method and read when the result returns. Back compares
 * directory hashes to decide whether to offer saving through ThemeInstallController.
 */
package com.zendezo.slideit.theme;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.zendezo.slideit.kbd.KeyboardMetrics;
import com.zendezo.slideit.kbd.ViewKeyboard;
import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.base64.AppUtils;
import com.zendezo.slideit.theme.base64.ColorMatrixUtils;
import com.zendezo.slideit.theme.base64.SwatchViews;
import com.zendezo.slideit.theme.base64.ThemePaints;
import com.zendezo.slideit.theme.controller.BitmapLoader;
import com.zendezo.slideit.theme.controller.ImportStepListener;
import com.zendezo.slideit.theme.controller.ThemeInstallController;
import com.zendezo.slideit.theme.controller.ThemeManager;
import com.zendezo.slideit.theme.controller.ThemeSelectionListener;
import com.zendezo.slideit.theme.dataobject.DataViewKBD;
import com.zendezo.slideit.theme.dataobject.ItemDrawable;
import com.zendezo.slideit.theme.dataobject.ThemeConfig;
import com.zendezo.slideit.theme.preference.ColorPickerDialog;
import com.zendezo.slideit.theme.preference.DisplayScaler;
import com.zendezo.slideit.theme.view.ViewCustom;
import com.zendezo.util.cropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ThemeCustomEdit extends Activity implements DialogInterface.OnClickListener,
		View.OnClickListener, ImportStepListener, ThemeSelectionListener {

	private static final String TAG = "ThemeCustomEdit";

	/**
	 * Static, so it is shared by every instance; onCreate and startImageCrop set it so the next
	 * onResume reloads the theme into both preview keyboards, and onResume clears it.
	 */
	public static boolean needsRefresh = false;

	private View backgroundContainer;
	private ViewKeyboard portraitKeyboard;
	private ViewKeyboard landscapeKeyboard;

	private ViewCustom customView;

	/**
	 * Only dismissed and handed to ThemeInstallController in applyTheme; nothing in this class
	 * creates it.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Last colour chosen through onThemeSelected with id 1, kept so the revert dialog action can
	 * write it again.
	 */
	private int pendingColor;
	private AlertDialog exitDialog;

	private static final int PICK_IMAGE_REQUEST = 1021;
	private static final int CAPTURE_IMAGE_REQUEST = 1022;
	private static final int CROP_IMAGE_REQUEST = 1023;

	private final int ACTION_COLOR_PICK = 1;
	private final int ACTION_SAVE_EXIT = 2;
	/**
	 * ACTION_CONFIRM, ACTION_REVERT, ACTION_IMAGE_SIZE and ACTION_PICTURE_SIZE are values for
	 * dialogAction, which tells the shared dialog click handler which dialog is answering;
	 * ACTION_COLOR_PICK and ACTION_SAVE_EXIT belong to a different numbering.
	 */
	private final int ACTION_CONFIRM = 1;
	private final int ACTION_REVERT = 2;

	private final int ACTION_IMAGE_SIZE = 3;
	private final int ACTION_PICTURE_SIZE = 4;

	private ThemeManager themeStore = null;
	private boolean ignoreResume = false;
	/**
	 * Orientation of the background being edited; set by the pick, capture, colour, reset and
	 * default methods and read again in onActivityResult.
	 */
	private boolean landscape = false;
	/**
	 * When true, a successful crop moves the temporary image into the orientation's source file;
	 * resetBackground sets it false because it crops the existing source directly.
	 */
	private boolean isKeepOriginal = true;
	/**
	 * Passed to ColorMatrixUtils.clearBackgrounds to choose whether the effect settings are reset
	 * along with the cleared images.
	 */
	private boolean isResetEffect = true;
	private int dialogAction = 0;
	private boolean imageChanged = false;
	/**
	 * Set in onResume only from a non-empty intent extra; used by applyTheme and by list refreshes
	 * through onThemeSelected.
	 */
	private String themeDirectory = null;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.d(TAG, "onClick");

		try {
			// Exceptions from any branch are swallowed so the dialog below is still dismissed and
			// dialogAction reset.
			switch (dialogAction) {
			case ACTION_CONFIRM:
				if (which == DialogInterface.BUTTON_POSITIVE) {
					clearPending();
				}
				break;
			case ACTION_REVERT:
				if (which == DialogInterface.BUTTON_POSITIVE) {
					saveSolidColor(pendingColor, !landscape);
				}
				break;
			// Both size-related alerts send the user to the theme preference screen whichever
			// button closes them.
			case ACTION_IMAGE_SIZE:
				SwatchViews.showThemePreference(this, landscape);
				break;
			case ACTION_PICTURE_SIZE:
				SwatchViews.showThemePreference(this, landscape);
				break;
			default:
				break;
			}

		} catch (Exception e) {
		}

		// dialogAction is reset only when a dialog is supplied, so a stale action can remain if
		// this is called with null.
		if (dialog != null) {
			dialogAction = 0;
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View view) {
		// Buttons belong to the save-changes dialog built in onKeyDown; each dismisses it first.
		// The first button also passes true for deleting custom images to the install, the second
		// passes false, and the third leaves without installing.
		switch (view.getId()) {
		case R.id.btn_exit_yesapply:
			exitDialog.dismiss();
			applyTheme(true, true);
			break;
		case R.id.btn_exit_yes:
			exitDialog.dismiss();
			applyTheme(true, false);
			break;
		case R.id.btn_exit_no:
			exitDialog.dismiss();
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d(TAG, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Stores the display metrics in DisplayScaler before any views are inflated.
		DisplayScaler.setDisplayMetrics(getResources().getDisplayMetrics());

		// get theme name
		String themeName = getIntent().getStringExtra(
				"com.zendezo.slideit.theme.ThemeName");

		// if a theme name has been set, use it as the activity title
		if (!TextUtils.isEmpty(themeName)) {
			setTitle(themeName);
		}

		// Builds the theme store, resolves its folder and installs the theme if needed before the
		// keyboards are created, since onResume refreshes them from the loaded ThemeConfig.
		themeStore = new ThemeManager(this);

		themeStore.resolveThemeFolder(null, true, true);

		themeStore.ensureThemeInstalled();

		needsRefresh = true;

		customView = (ViewCustom) getLayoutInflater().inflate(
				R.layout.view_custom, null);

		// container for the background
		backgroundContainer = customView
				.findViewById(R.id.cont_custom_background);

		// set-up portrait keyboard
		DataViewKBD portraitView = new DataViewKBD(false, true, true, false,
				false, true, false, false, true, false, false, true, false);
		portraitKeyboard = (ViewKeyboard) customView
				.findViewById(R.id.view_kbd_portrait);
		portraitKeyboard.setDataView(portraitView);

		// set-up landscape keyboard
		DataViewKBD landscapeView = new DataViewKBD(true, true, true, false,
				false, true, false, false, true, false, false, true, false);
		landscapeKeyboard = (ViewKeyboard) customView
				.findViewById(R.id.view_kbd_landscape);
		landscapeKeyboard.setDataView(landscapeView);

		setContentView(customView);

		// show the help unless the user chose to ignore it
		if (!ThemePrefs.getBooleanPref(this,
				"ignoredialoghelp", false)) {
			// launch an activity and show the help
			Intent intent = new Intent(this, ActivityPopup.class);
			intent.setAction(InfoActivity.HELP_EDIT_ACTION);
			startActivity(intent);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// add menu options
		menu.add(0, 1, 0, R.string.menuitem_help)
				.setIcon(android.R.drawable.ic_menu_help);
		menu.add(0, 2, 0, R.string.menuitem_tutorial)
				.setIcon(R.drawable.ic_menu_play);

		return true;
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Hashes the originals folder twice, once per flag value, to compare it with the
			// current background folder and with the workspace settings.
			String origBackgroundHash = AppUtils.computeDirectoryHash(new File(
					ThemeManager.getOrigFilesDir(this)), true);
			String origSettingsHash = AppUtils.computeDirectoryHash(new File(
					ThemeManager.getOrigFilesDir(this)), false);

			String backgroundHash = AppUtils.computeDirectoryHash(new File(
					ThemeManager.getBackgroundDir(this)), true);
			String settingsHash = AppUtils.computeDirectoryHash(new File(
					ThemeManager.getWorkspacePath(this)), false);

			// If any hash cannot be computed, Back behaves normally and no prompt is shown.
			if (origBackgroundHash != null && origSettingsHash != null && backgroundHash != null
					&& settingsHash != null) {
				// Prompts only when the originals differ from the background dir or from the
				// workspace. The prompt keeps the screen open; otherwise Back goes to super.
				if (!origBackgroundHash.equals(backgroundHash) || !origSettingsHash.equals(settingsHash)) {

					LayoutInflater inflater = getLayoutInflater();
					View view = inflater.inflate(R.layout.dialog_back, null);

					// yes, and apply
					Button button = (Button) view
							.findViewById(R.id.btn_exit_yesapply);
					button.setVisibility(View.VISIBLE);
					button.setOnClickListener(this);

					// yes
					button = (Button) view.findViewById(R.id.btn_exit_yes);
					button.setVisibility(View.VISIBLE);
					button.setOnClickListener(this);

					// no
					button = (Button) view.findViewById(R.id.btn_exit_no);
					button.setVisibility(View.VISIBLE);
					button.setOnClickListener(this);

					exitDialog = AppUtils.buildAlertDialog(this,
							R.string.dialog_btn_save_changes, -1,
							R.drawable.app_skin);
					exitDialog.setCancelable(true);
					exitDialog.setView(view);
					exitDialog.show();
					return true;
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = null;
		boolean processed = true;

		// Item ids 1 and 2 match those added in onCreateOptionsMenu; a failure to open the
		// tutorial link is ignored.
		switch (item.getItemId()) {
		case 1:
			intent = new Intent(this, InfoActivity.class);
			intent.setAction(InfoActivity.HELP_EDIT_ACTION);
			startActivity(intent);
			break;
		case 2:
			try {
				Uri uri = Uri
						.parse("http://www.skin-tutorials.example/links/watch.php?v=customskin");
				intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} catch (Exception e) {
			}
			break;
		default:
			processed = super.onOptionsItemSelected(item);
		}

		return processed;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the keys written by onSaveInstanceState so an edit in progress still targets
		// the right orientation if the activity was recreated while the picker, camera or crop
		// activity was open.
		landscape = savedInstanceState
				.getBoolean("isImageLandscape");
		isKeepOriginal = savedInstanceState
				.getBoolean("isKeepOriginal");
		isResetEffect = savedInstanceState
				.getBoolean("isResetEffect");
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.d(TAG, "onResume");

		ignoreResume = false;

		// Releases cached paints before any refresh so the keyboards redraw with the current theme
		// values.
		ThemePaints.releaseAll();

		if (needsRefresh) {
			refreshKeyboards();
		}
		needsRefresh = false;

		// get the theme directory
		String inTheme = getIntent().getStringExtra(
				"com.zendezo.slideit.theme.ThemeDirectory");

		// if a theme directory has been set, use it as the current one
		if (!TextUtils.isEmpty(inTheme)) {
			themeDirectory = inTheme;
		}

		// Receives the raw extra, which may be null or empty, not the themeDirectory field.
		customView.populateList(themeStore, inTheme);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isImageLandscape", landscape);
		outState.putBoolean("isKeepOriginal", isKeepOriginal);
		outState.putBoolean("isResetEffect", isResetEffect);
	}

	@Override
	protected void onStop() {
		Log.d(TAG, "onStop");

		super.onStop();
	}

	/**
	 * Writes a small PNG filled with the colour over the orientation's background, copies it to
	 * the source path, clears derived backgrounds and redraws; any failure silently leaves the
	 * current background.
	 */
	private void saveSolidColor(int color, boolean landscape) {
		try {
			String targetPath = themeStore.getBackgroundPath(landscape);

			OutputStream outStream = new FileOutputStream(targetPath, false);

			try {
				Bitmap bitmap = Bitmap.createBitmap(2, 262,
						Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(color);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			} catch (Exception exx) {
			} finally {
				if (outStream != null) {
					try {
						outStream.close();
						outStream = null;
					} catch (Exception e) {
					}
				}
			}

			AppUtils.copyFileByPath(targetPath, ThemeManager
					.getBackgroundSourcePath(this, landscape));

			// Clears using the field landscape rather than the parameter, which may differ when
			// called from the revert dialog.
			ColorMatrixUtils.clearBackgrounds(this, !this.landscape, this.landscape,
					isResetEffect);

			refreshKeyboards();
		} catch (Exception e) {
		}
	}

	/**
	 * Hands the install, including the theme folder and whether custom images are deleted, to
	 * ThemeInstallController.
	 */
	public final synchronized void applyTheme(boolean installTheme,
			boolean deleteCustomImages) {

		AppUtils.dismissSafely(progressDialog);

		ThemeInstallController installController = new ThemeInstallController(this,
				themeDirectory, true, deleteCustomImages, progressDialog);
		installController.startInstall();
	}

	/**
	 * Returns true when checkBackgroundFiles reports a positive state. Otherwise it shows an alert
	 * and returns false: 0 means no background, -1 names the portrait side and -2 the landscape
	 * side, and each sets landscape accordingly. Other negative values show an empty message.
	 */
	public final boolean checkBackgroundReady() {

		if (themeStore == null) {
			themeStore = new ThemeManager(this);
		}

		int backgroundState = themeStore.checkBackgroundFiles();

		if (backgroundState > 0) {
			return true;
		}

		Resources res = this.getResources();

		String title = res.getString(R.string.txtalert_selectbg_title);

		int icon = android.R.drawable.ic_dialog_alert;

		String msg = "";

		if (backgroundState == 0) {
			landscape = false;
			msg = res.getString(R.string.txtalert_select_bg);
		} else if (backgroundState == -1) {
			landscape = false;
			msg = String.format(res.getString(R.string.txtalert_select_bgstate),
					res.getString(R.string.state_portrait));
		} else if (backgroundState == -2) {
			landscape = true;
			msg = String.format(res.getString(R.string.txtalert_select_bgstate),
					res.getString(R.string.state_landscape));
		}

		// Set before showing, so the OK button routes through onClick to the theme preference
		// screen.
		dialogAction = ACTION_IMAGE_SIZE;
		AlertDialog dialog = AppUtils.buildDialog(this, title, msg, icon);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE,
				res.getString(R.string.txtbutton_ok), this);
		dialog.show();

		return false;

	}

	private synchronized void clearPending() {
	}

	/**
	 * Seeds the colour picker with the centre pixel of the current background, for example (50,
	 * 25) for a 100 by 50 bitmap. White is used when there is no bitmap background or reading
	 * fails.
	 */
	public final synchronized void pickBackgroundColor(boolean onLandscape) {

		this.isKeepOriginal = false;
		this.landscape = onLandscape;
		this.isResetEffect = true;

		Resources res = this.getResources();
		int currentColor = Color.WHITE;

		try {
			if (themeStore != null) {

				Drawable backgroundDrawable = null;
				Object[] bgdata = themeStore.loadBackgroundDrawable(
						onLandscape, false);

				if (bgdata != null) {
					backgroundDrawable = (Drawable) bgdata[0];
				}

				if (backgroundDrawable != null
						&& backgroundDrawable instanceof BitmapDrawable) {
					BitmapDrawable drawable = (BitmapDrawable) backgroundDrawable;
					int measuredWidth = backgroundDrawable.getIntrinsicWidth();
					int measuredHeight = backgroundDrawable
							.getIntrinsicHeight();

					int measuredXCoord = measuredWidth / 2;
					int measuredYCoord = measuredHeight / 2;

					// Guards zero-sized images: a width of 0 gives x 0, which is not below the
					// width, so x is forced to 0.
					if (measuredXCoord < 0 || measuredXCoord >= measuredWidth) {
						measuredXCoord = 0;
					}

					if (measuredYCoord < 0 || measuredYCoord >= measuredHeight) {
						measuredYCoord = 0;
					}

					currentColor = drawable.getBitmap().getPixel(
							measuredXCoord, measuredYCoord);
				}
			}
		} catch (Exception e) {
		}

		ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, this,
				ACTION_COLOR_PICK, currentColor, res
						.getString(R.string.dialog_backgroundcolor_title),
				Color.WHITE);

		colorPickerDialog.open();

	}

	/**
	 * Starts the gallery; the chosen image comes back as PICK_IMAGE_REQUEST and is copied to the
	 * temporary file by importImage.
	 */
	public final synchronized void pickImage(boolean onLandscape) {
		try {
			this.isKeepOriginal = true;
			this.landscape = onLandscape;
			this.isResetEffect = true;

			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, PICK_IMAGE_REQUEST);

		} catch (Exception ex) {
		}
	}

	public final synchronized void captureImage(boolean onLandscape) {
		try {
			this.isKeepOriginal = true;
			this.landscape = onLandscape;
			this.isResetEffect = true;

			// The camera writes through this content URI, named by orientation; onActivityResult
			// then crops the temporary image.
			Uri uri = Uri.withAppendedPath(
					Uri.parse("content://com.zendezo.slideit.theme.drawable"),
					onLandscape ? "background_land" : "background");

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, CAPTURE_IMAGE_REQUEST);

		} catch (Exception ex) {
		}
	}

	/**
	 * Recrops the orientation's existing source file rather than a temporary copy, with
	 * isKeepOriginal false so no temporary file is committed afterwards.
	 */
	public final synchronized void resetBackground(boolean onLandscape) {
		try {
			this.isKeepOriginal = false;
			this.landscape = onLandscape;
			this.isResetEffect = false;

			this.startImageCrop(onLandscape, onLandscape, false);

		} catch (Exception ex) {
		}
	}

	/**
	 * Reuses the other orientation's source. If it is a valid background it is copied to this
	 * orientation's temporary file and cropped. Otherwise it is copied straight to this
	 * orientation's source and target after all backgrounds are cleared, without cropping.
	 */
	public final synchronized void useDefaultBackground(boolean onLandscape) {
		try {
			this.isKeepOriginal = true;
			this.isResetEffect = false;
			this.landscape = onLandscape;

			// check default source
			if (ThemeManager.hasValidBackground(this, !onLandscape)) {
				// copy the default source to tmp destination
				AppUtils.copyFileByPath(ThemeManager.getBackgroundSourcePath(
						this, !onLandscape), ThemeManager
						.getBackgroundTmpPath(this, onLandscape));

				// start crop activity
				this.startImageCrop(onLandscape, onLandscape, true);

			} else {
				try {
					String fromPath = ThemeManager.getBackgroundSourcePath(
							this, !onLandscape);
					String toLocalPath = ThemeManager
							.getBackgroundSourcePath(this, onLandscape);
					String toPath = themeStore
							.getBackgroundPath(onLandscape);

					// clear all the background images
					ColorMatrixUtils.clearBackgrounds(
							this, true, true,
							isResetEffect);

					// copy the source default to workspace source holder
					AppUtils.copyFileByPath(fromPath, toLocalPath);

					// copy the source default to destination background
					// directly
					AppUtils.copyFileByPath(fromPath, toPath);
				} catch (Exception exx) {
				}
				// refresh keyboards
				refreshKeyboards();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Asks CropImage for a crop sized to the keyboard: portrait uses the minimum display dimension
	 * by the key height, landscape the maximum dimension by the alternate key height. Images under
	 * 10 pixels on either side get an alert instead of a crop, and the temporary file is deleted.
	 */
	private synchronized void startImageCrop(boolean sourceLandscape,
			boolean aspectOnLandscape, boolean useTmpImage) {

		KeyboardMetrics keyboardMetrics = new KeyboardMetrics(getResources());
		int outputX = keyboardMetrics.getMinDimension();
		int outputY = keyboardMetrics.getKeyHeight();

		// aspectOnLandscape selects the landscape or portrait aspect ratio
		// and the output file; sourceLandscape selects the image to crop
		if (aspectOnLandscape) {
			outputX = keyboardMetrics.getMaxDimension();
			outputY = keyboardMetrics.getAltKeyHeight();
		}

		// crop request
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", outputX);
		intent.putExtra("aspectY", outputY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true);

		// The crop output always goes to the target of the aspect orientation, whichever image is
		// read.
		Uri uri = Uri.fromFile(themeStore.getBackgroundTarget(aspectOnLandscape));

		String imagePath = null;
		if (useTmpImage) {
			imagePath = ThemeManager.getBackgroundTmpPath(
					this, sourceLandscape);
		} else {
			imagePath = ThemeManager.getBackgroundSourcePath(this,
					sourceLandscape);
		}

		// get bitmap bounds (all we need is to measure the bitmap)
		int[] imageSize = BitmapLoader.forResources(this.getResources())
				.readDimensions(imagePath);
		int bitmapWidth = imageSize[0];
		int bitmapHeight = imageSize[1];

		Uri imageUri = Uri.fromFile(new File(imagePath));

		// set io extras
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("image-path", imageUri);

		// Set even when the crop is refused, so the next onResume redraws anyway.
		needsRefresh = true;

		// check for bitmap dimensions
		if (bitmapWidth < 10 || bitmapHeight < 10) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(true);
			builder.setNegativeButton(R.string.txtbutton_ok, this);
			builder.setIcon(R.drawable.app_skin); // show app icon
			builder.setMessage(R.string.dialog_picturesize_msg); // show
																	// translated
																	// message
			builder.setTitle(R.string.dialog_picturesize_title);

			exitDialog = builder.create();
			exitDialog.show();
			// Lets the alert's OK button route through onClick to the theme preference screen.
			dialogAction = ACTION_PICTURE_SIZE;

			// clear the image that has been copied to tmp
			AppUtils.deleteFile(ThemeManager.getBackgroundTmpPath(
					this, landscape));

		} else {
			// start activity
			startActivityForResult(intent, CROP_IMAGE_REQUEST);
		}

	}

	/**
	 * Copies the picked content into the orientation's temporary file and crops it only when the
	 * copy succeeds; nothing happens if the stream cannot be opened.
	 */
	private synchronized void importImage(Uri uri) {

		try {

			InputStream fis = getContentResolver().openInputStream(uri);

			if (fis != null) {

				File tempFile = new File(ThemeManager.getBackgroundTmpPath(
						this, landscape));

				if (AppUtils.copyStream(fis, new FileOutputStream(tempFile,
						false))) {

					imageChanged = true;

					// start image crop
					startImageCrop(landscape, landscape, true);

				}
			}

		} catch (Exception ex) {
		}
	}

	/**
	 * Reloads ThemeConfig from storage and applies it to both previews, then invalidates them so
	 * the new background is drawn.
	 */
	private void refreshKeyboards() {
		ThemeConfig themeConfig = ThemeConfig.load(this);
		portraitKeyboard.resetTheme(themeConfig);
		landscapeKeyboard.resetTheme(themeConfig);
		portraitKeyboard.invalidate();
		landscapeKeyboard.invalidate();
	}

	@Override
	public final void onStepBegin() {
	}

	@Override
	public final void onStepEnd() {
	}

	@Override
	public final void onStepFail() {
	}

	/**
	 * Request codes pair with the three launchers: capture and pick both lead to a crop of the
	 * temporary image. A successful crop commits and redraws, and any cancel deletes the temporary
	 * file.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		if (requestCode == CAPTURE_IMAGE_REQUEST
				&& resultCode == Activity.RESULT_OK) {
			this.imageChanged = true;
			this.isKeepOriginal = true;

			// start image crop
			startImageCrop(landscape, landscape, true);

		} else if (requestCode == CAPTURE_IMAGE_REQUEST
				&& resultCode == Activity.RESULT_CANCELED) {

			AppUtils.deleteFile(ThemeManager.getBackgroundTmpPath(
					this, landscape));
		} else if (requestCode == PICK_IMAGE_REQUEST
				&& resultCode == Activity.RESULT_OK) {

			this.isKeepOriginal = true;

			// extract file path and proceed
			Uri uri = data.getData();

			if (uri != null) {
				importImage(uri);
			}

		} else if (requestCode == CROP_IMAGE_REQUEST
				&& resultCode == Activity.RESULT_OK) {

			// Only image sources keep the temporary copy as the new source; a reset crop has
			// nothing to commit.
			if (this.isKeepOriginal) {
				// move the tmp to source
				ThemeManager.commitBackgroundTmp(this, landscape);
			}

			// clear the appropriate background
			ColorMatrixUtils.clearBackgrounds(this, !landscape, landscape,
					isResetEffect);

			// reload if we have bg
			if (backgroundContainer != null) {
				// refresh all
				refreshKeyboards();
			}

		} else if (requestCode == CROP_IMAGE_REQUEST
				&& resultCode == Activity.RESULT_CANCELED) {

			// clear image from tmp
			AppUtils.deleteFile(ThemeManager.getBackgroundTmpPath(
					this, landscape));
		}

	}

	@Override
	public final void onThemeSelected(ItemDrawable drawable) {

		int id = 0;

		// A null item gives id 0, which matches neither case.
		if (drawable != null) {
			id = drawable.getId();
		}

		switch (id) {
		// Id 9 rebuilds the list from the stored theme folder.
		case 9:
			try {

				if (customView != null) {
					customView.populateList(themeStore, themeDirectory);
				}

			} catch (Exception e) {
			}
			break;
		case ACTION_COLOR_PICK:
			if (drawable != null) {
				// For id 1 the item color is used directly as an ARGB colour.
				pendingColor = drawable.color;
				saveSolidColor(pendingColor, landscape);
			}
		default:
			break;
		}
	}

}
