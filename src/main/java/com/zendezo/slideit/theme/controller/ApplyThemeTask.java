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

/**
 * Writes the effect data into the theme workspace in the background behind a progress dialog. It
 * then sends the result code to handler as the message what.
 */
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

  public ApplyThemeTask(Context paramContext, Handler paramHandler, EffectData paramEffectData, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, String paramString, boolean paramBoolean4)
  {
    this.context = paramContext;
    this.themeData = paramEffectData;
    this.isCustom = paramBoolean1;
    this.handler = paramHandler;
    this.applyChanges = paramBoolean2;
    this.copyThemeAssets = paramBoolean3;
    this.progressMessage = paramString;
    this.saveProperties = paramBoolean4;
  }

  /**
   * Returns 1 after a reset. Returns 2 when applyChanges is false or images were generated.
   * Returns 0 otherwise, including on any exception.
   */
  private Integer applyTheme()
  {
    int i = 0;
    try
    {
      if (this.isCustom)
      {
        Integer localInteger = resetTheme();
        return localInteger;
      }
      ThemeConfig localThemeConfig = ThemeConfig.load(this.context);
      String str1 = localThemeConfig.baseTheme;
      ThemeManager localThemeManager = new ThemeManager(this.context);
      if (copyThemeAssets)
      {
        try
        {
          AssetManager assetManager = this.context.getAssets();
          String str2 = localThemeManager.getPropertiesFilePath();
          // The base theme's properties come from the asset named baseTheme +
          // "ThemeProperties.xml". A failure here is skipped, and saving still goes on.
          InputStream is = assetManager.open(str1 + "ThemeProperties.xml");
          new ThemeXmlEditor().loadTheme(is, str2, this.themeData, false);
        }
        catch (Exception localException)
        {
        }
      }
      if (saveProperties)
        {
          localThemeConfig.effect = this.themeData;
          localThemeConfig.saveToContext(this.context);
        }
      String str3 = ThemeManager.getWorkspacePath(this.context);
      File localFile1 = new File(str3 + "drawable");
      File localFile2 = new File(str3 + "drawable-land");
      // drawable is emptied and drawable-land removed before images are regenerated, so no older
      // images remain.
      AppUtils.recreateDir(localFile1, false);
      AppUtils.deleteFileOrDir(localFile2);
      if (!applyChanges)
        return Integer.valueOf(2);
      i = ThemeBuilder.generateThemeImages(this.context, localThemeManager, localThemeConfig);
    }
    catch (Exception localException)
    {
    }
    return i > 0 ? new Integer(2) : new Integer(0);
  }

  /**
   * Always returns 1, even when a step throws. Progress 1 is published once the drawable folders
   * are gone, and 2 once the properties are rewritten.
   */
  private Integer resetTheme()
  {
    try
    {
      ThemeConfig localThemeConfig = ThemeConfig.load(this.context);
      String str1 = localThemeConfig.baseTheme;
      String str2 = ThemeManager.getWorkspacePath(this.context);
      File localFile1 = new File(str2 + "drawable");
      File localFile2 = new File(str2 + "drawable-land");
      AppUtils.deleteFileOrDir(localFile1);
      AppUtils.deleteFileOrDir(localFile2);
      publishProgress(new Integer[] { 1 });
      AssetManager localAssetManager = this.context.getAssets();
      String str3 = new ThemeManager(this.context).getPropertiesFilePath();
      InputStream localInputStream = localAssetManager.open(str1 + "ThemeProperties.xml");
      new ThemeXmlEditor().loadTheme(localInputStream, str3, this.themeData, true);
      publishProgress(new Integer[] { 2 });
    }
    catch (Exception localException)
    {
    }
    return Integer.valueOf(1);
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    return applyTheme();
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    Integer localInteger = (Integer)paramObject;
    try
    {
      // If dismiss throws, the finally block still sends the result.
      this.progressDialog.dismiss();
    }
    catch (Exception localException)
    {
      return;
    }
    finally
    {
      if (this.handler != null)
        this.handler.sendEmptyMessage(localInteger.intValue());
    }
  }

  @Override
  protected final void onPreExecute()
  {
    try
    {
      Resources localResources = this.context.getResources();
      this.progressDialog = new ProgressDialog(this.context);
      // Style 1 is the horizontal bar.
      this.progressDialog.setProgressStyle(1);
      this.progressDialog.setIndeterminate(true);
      this.progressDialog.setTitle("");
      // Falls back to the stock message when no message or an empty one was given.
      if (TextUtils.isEmpty(this.progressMessage))
        this.progressMessage = localResources.getString(R.string.progress_save_effect);
      this.progressDialog.setMessage(this.progressMessage);
      this.progressDialog.show();
    }
    catch (Exception localException)
    {
    }
  }

  @Override
  protected final void onProgressUpdate(Object[] paramArrayOfObject)
  {
    Integer[] progress = (Integer[])paramArrayOfObject;
    try
    {
      if (this.progressDialog != null)
        this.progressDialog.setProgress(progress[0]);
    }
    catch (Exception localException)
    {
    }
  }
}
