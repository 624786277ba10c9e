/*
 * Runs a theme apply or reset off the UI thread while a progress dialog is shown, then sends one
 * result code to the handler. For a custom theme, the background work resets it: it deletes both
 * drawable folders and rebuilds the properties file from the base theme's asset with the reset
 * flag set. Otherwise the asset can be merged with themeData, themeData can be saved into the
 * stored config, the drawable folders are cleared and theme images are regenerated. onPreExecute
 * builds the dialog that onPostExecute later dismisses, and the code returned by doInBackground is
 * what reaches the handler.
 */
package com.zendezo.slideit.theme.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.base64.AppUtils;
import com.zendezo.slideit.theme.dataobject.EffectData;
import com.zendezo.slideit.theme.dataobject.ThemeConfig;

import java.io.File;
import java.io.InputStream;

public final class ApplyThemeTask extends AsyncTask
{
  private Context context;
  private ProgressDialog progressDialog;
  private Handler handler;
  private final EffectData themeData;
  private boolean isCustom;
  private boolean saveProperties = false;
  private boolean applyChanges = true;
  private boolean copyThemeAssets = true;
  private String progressMessage = null;

  /**
   * applyChanges false stops the work after the drawable folders are cleared and skips image
   * generation, while copyThemeAssets and saveProperties gate the merge and save steps. None of
   * these three flags is read when isCustom is true, since that path only resets.
   */
  public ApplyThemeTask(Context context, Handler handler, EffectData themeData, boolean isCustom, boolean applyChanges, boolean copyThemeAssets, String progressMessage, boolean saveProperties)
  {
    this.context = context;
    this.themeData = themeData;
    this.isCustom = isCustom;
    this.handler = handler;
    this.applyChanges = applyChanges;
    this.copyThemeAssets = copyThemeAssets;
    this.progressMessage = progressMessage;
    this.saveProperties = saveProperties;
  }

  /**
   * Returns 1 from the reset path, 2 when images were generated or applyChanges is false, and 0
   * when no images were made or any step threw. For example, generateThemeImages returning 5
   * yields 2, and returning 0 yields 0.
   */
  private Integer applyTheme()
  {
    int imageCount = 0;
    try
    {
      if (this.isCustom)
      {
        return resetTheme();
      }
      ThemeConfig themeConfig = ThemeConfig.load(this.context);
      String baseTheme = themeConfig.baseTheme;
      ThemeManager themeManager = new ThemeManager(this.context);
      if (copyThemeAssets)
      {
        try
        {
          AssetManager assetManager = this.context.getAssets();
          String propertiesPath = themeManager.getPropertiesFilePath();
          // The asset name is the base theme name followed by ThemeProperties.xml, so a baseTheme
          // of "Blue" opens "BlueThemeProperties.xml". A missing asset or failed merge is
          // swallowed and the apply continues without the merge.
          InputStream is = assetManager.open(baseTheme + "ThemeProperties.xml");
          new ThemeXmlEditor().loadTheme(is, propertiesPath, this.themeData, false);
        }
        catch (Exception e)
        {
        }
      }
      if (saveProperties)
        {
          // The same config object is later passed to image generation, so when saveProperties is
          // set both the stored config and the generated images use themeData as the effect.
          themeConfig.effect = this.themeData;
          themeConfig.saveToContext(this.context);
        }
      String workspace = ThemeManager.getWorkspacePath(this.context);
      File drawableDir = new File(workspace + "drawable");
      File drawableLandDir = new File(workspace + "drawable-land");
      // The drawable folder is recreated while drawable-land is deleted outright; on the reset
      // path both are deleted.
      AppUtils.recreateDir(drawableDir, false);
      AppUtils.deleteFileOrDir(drawableLandDir);
      if (!applyChanges)
        return Integer.valueOf(2);
      imageCount = ThemeBuilder.generateThemeImages(this.context, themeManager, themeConfig);
    }
    catch (Exception e)
    {
    }
    return imageCount > 0 ? new Integer(2) : new Integer(0);
  }

  private Integer resetTheme()
  {
    try
    {
      ThemeConfig themeConfig = ThemeConfig.load(this.context);
      String baseTheme = themeConfig.baseTheme;
      String workspace = ThemeManager.getWorkspacePath(this.context);
      File drawableDir = new File(workspace + "drawable");
      File drawableLandDir = new File(workspace + "drawable-land");
      AppUtils.deleteFileOrDir(drawableDir);
      AppUtils.deleteFileOrDir(drawableLandDir);
      // Progress 1 marks the folders as removed and 2 marks the properties as rebuilt. A failure
      // in between skips 2, yet the method still returns 1.
      publishProgress(new Integer[] { 1 });
      AssetManager assetManager = this.context.getAssets();
      String propertiesPath = new ThemeManager(this.context).getPropertiesFilePath();
      InputStream is = assetManager.open(baseTheme + "ThemeProperties.xml");
      new ThemeXmlEditor().loadTheme(is, propertiesPath, this.themeData, true);
      publishProgress(new Integer[] { 2 });
    }
    catch (Exception e)
    {
    }
    return Integer.valueOf(1);
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    return applyTheme();
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    // The cast holds because applyTheme returns an Integer on every path.
    Integer resultCode = (Integer)result;
    try
    {
      // If onPreExecute failed, progressDialog is null and dismiss throws. The return inside catch
      // still runs the finally block, so the handler receives the code either way.
      this.progressDialog.dismiss();
    }
    catch (Exception e)
    {
      return;
    }
    finally
    {
      if (this.handler != null)
        this.handler.sendEmptyMessage(resultCode.intValue());
    }
  }

  @Override
  protected final void onPreExecute()
  {
    try
    {
      Resources resources = this.context.getResources();
      this.progressDialog = new ProgressDialog(this.context);
      this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
      this.progressDialog.setIndeterminate(true);
      this.progressDialog.setTitle("");
      // A null or empty message falls back to the string resource.
      if (TextUtils.isEmpty(this.progressMessage))
        this.progressMessage = resources.getString(R.string.progress_save_effect);
      this.progressDialog.setMessage(this.progressMessage);
      this.progressDialog.show();
    }
    catch (Exception e)
    {
    }
  }

  @Override
  protected final void onProgressUpdate(Object[] values)
  {
    // Values come from publishProgress with a single Integer, so only index 0 is read. A dialog
    // that failed to build is skipped by the null check.
    Integer[] progress = (Integer[])values;
    try
    {
      if (this.progressDialog != null)
        this.progressDialog.setProgress(progress[0]);
    }
    catch (Exception e)
    {
    }
  }
}
