/*
 * Shows a full-screen keyboard preview, built as a ViewKBDPreview from a DataViewKBD and an
 * optional ThemeConfig carried by the launching intent. onCreate reads the action and the data
 * object, and creates a default data object if the intent has none. Each onResume works out
 * orientation from the action, may lock the screen to it, and inflates a new preview. An
 * orientation change rewrites the action and calls onResume again to rebuild the preview.
 */
package com.zendezo.slideit.theme;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Window;

import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.dataobject.DataViewKBD;
import com.zendezo.slideit.theme.dataobject.ThemeConfig;
import com.zendezo.slideit.theme.view.ViewKBDPreview;

public class KBDPreview extends Activity {
   public static String PREVIEW_PORTRAIT_ACTION = "com.zendezo.slideit.theme.action.previewportrait";
   public static String PREVIEW_LANDSCAPE_ACTION = "com.zendezo.slideit.theme.action.previewlandscape";
   public static String THEME_CONFIG_KEY = "com.zendezo.slideit.theme.ThemeConfig";
   /**
    * Of these extra keys, this class reads only THEME_CONFIG_KEY and DATA_VIEW_KEY.
    */
   public static String DATA_VIEW_KEY = "com.zendezo.slideit.theme.DataView";   
   public static String BUILTIN_THEME_KEY = "com.zendezo.slideit.theme.BuiltinTheme";   
   public static String BUILTIN_DRAWABLE_KEY = "com.zendezo.slideit.theme.Builtindrawable";   
   public static String EFFECT_DRAWABLE_KEY = "com.zendezo.slideit.theme.Effectdrawable";   
   
   
   /**
    * Starts as the intent action and is overwritten by onConfigurationChanged, so onResume follows
    * the current orientation rather than the launch one.
    */
   private String action;
   private boolean isLandscape = false;
   private ViewKBDPreview previewView = null;
   private DataViewKBD dataView = null;
   private Intent intent;
   
   @Override
   public void onConfigurationChanged(Configuration newConfig) {

      super.onConfigurationChanged(newConfig);
      // Any other orientation value leaves action and isLandscape as they were.
      if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
         this.action = KBDPreview.PREVIEW_LANDSCAPE_ACTION;
         this.isLandscape = true;
      } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
         this.action = KBDPreview.PREVIEW_PORTRAIT_ACTION;
         this.isLandscape = false;
      } 
      // onCreate always sets dataView, so it is not null here.
      this.dataView.setLandscape(this.isLandscape);      
      // Calling onResume directly inflates a new preview and replaces the content view for the new
      // orientation.
      this.onResume();
   }   
   
   public static DataViewKBD createDataView(boolean landscape, boolean builtinTheme, 
         boolean styleBG, boolean useEffectDrawable, boolean useEffectThemeProp
         ) {
      // Only the landscape, builtinTheme and effect flags come from the arguments. The rest are
      // fixed: shift and caps lock off, smart sticky, alt and arrows on, overlay off.
      return new DataViewKBD(landscape,         //landscape
         false,                                 //isShift 
         false,                                 //isCapsLock
         true,                                  //isSmartSticky
         true,                                  //showAlt
         true,                                  //hasArrow
         false,                                 //showOverlay
         builtinTheme,                          //builtinTheme
         true,                                  //stylePopup
         false,                                 //hasMultitouch
         false,                                 //hasSwipeComand
         useEffectDrawable,                     //useEffectDrawable
         useEffectThemeProp);                   //useEffectThemeProp
   }   

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.action = this.getIntent().getAction();
      this.intent = this.getIntent();
      
      this.dataView = intent.getParcelableExtra(DATA_VIEW_KEY);
      if(this.dataView == null) {
         // Landscape only when the launching action is the landscape one; effect drawables on,
         // effect theme properties off.
         this.dataView = KBDPreview.createDataView(KBDPreview.PREVIEW_LANDSCAPE_ACTION.equals(this.action), false, true, true, false);
      }
      // This must run before setContentView, which first happens in onResume.
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      
   }

   @Override
   protected void onResume() {
      super.onResume();
      
      // Starts at portrait, so an empty or unknown action gives a portrait preview.
      this.isLandscape = false;
      if(!TextUtils.isEmpty(this.action)) {
         if(this.action.equals(KBDPreview.PREVIEW_PORTRAIT_ACTION)) {
            this.isLandscape = false;
         } else if(this.action.equals(KBDPreview.PREVIEW_LANDSCAPE_ACTION)) {
            this.isLandscape = true;
         }
      } 
      String activity = intent.getStringExtra("activity");
      // The screen orientation is locked only when the extra "activity" equals "ViewCustom";
      // otherwise the flag affects just the data object.
      if(activity != null && activity.equals("ViewCustom")) {
         if(this.isLandscape) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
         } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
         }
      }
      LayoutInflater inflater = this.getLayoutInflater();
      // A new view is inflated on every resume, so the data object and config are applied to it
      // from scratch.
      this.previewView = (ViewKBDPreview)inflater.inflate(R.layout.view_kbdpreview, null);
      this.previewView.setDataView(this.dataView);
      Bundle bundle = intent.getBundleExtra(KBDPreview.THEME_CONFIG_KEY);
      if(bundle != null) {
         // If fromBundle returns null, the preview keeps whatever config it starts with.
         ThemeConfig config = ThemeConfig.fromBundle(bundle);
         if(config != null) {
            this.previewView.setThemeConfig(config);
         }
      }
      this.setContentView(previewView);      
   }
}
