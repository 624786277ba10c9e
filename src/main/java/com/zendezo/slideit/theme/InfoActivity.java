/*
 * Shows an about screen or one of two help screens, chosen by an exact match on the launching
 * action, and finishes when either OK button is tapped. The about view gets a click listener and a
 * version line. A help view whose root is a ViewHelp receives false and the action. With no action
 * or an unknown one, no content view is set.
 */
package com.zendezo.slideit.theme;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.base64.AppUtils;
import com.zendezo.slideit.theme.view.ViewHelp;

public class InfoActivity extends Activity implements View.OnClickListener {
   /**
    * ActivityPopup also matches these public help constants.
    */
   public static String ABOUT_ACTION = "com.zendezo.slideit.theme.action.about";
   public static String HELP_INTRO_ACTION = "com.zendezo.slideit.theme.action.help_intro";
   public static String HELP_EDIT_ACTION = "com.zendezo.slideit.theme.action.help_edit";

   private View currentView = null;
   private String action;

   @Override
   public void onClick(View view) {
      // Both OK buttons only finish the activity; clicks from other views are ignored.
      switch(view.getId()) {
      case R.id.btn_about_ok:
      case R.id.btn_help_ok:
         this.finish();   
         break;
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Intent intent = this.getIntent();
      this.action = intent.getAction();
      if(!TextUtils.isEmpty(this.action)) {
         LayoutInflater inflater = this.getLayoutInflater();
         if(this.action.equals(InfoActivity.ABOUT_ACTION)) {
            this.setTitle(R.string.menuitem_about);
            this.currentView = inflater.inflate(R.layout.view_about, null);
            this.setupDialog(this.currentView);
         } else if(this.action.equals(InfoActivity.HELP_EDIT_ACTION)) {
            this.setTitle(R.string.menuitem_help);
            this.currentView = inflater.inflate(R.layout.view_help, null);
            // Passes false where ActivityPopup passes true for the same layouts.
            this.applyHelpState(this.currentView);
         } else if(this.action.equals(InfoActivity.HELP_INTRO_ACTION)) {
            this.setTitle(R.string.menuitem_help);
            this.currentView = inflater.inflate(R.layout.view_help_intro, null);
            this.applyHelpState(this.currentView);
         }
      }
      if(this.currentView != null) {
         this.setContentView(this.currentView);
      }
   }

   @Override
   protected void onResume() {
      super.onResume();
   }

   private void applyHelpState(View view) {
      try {
         if(view instanceof ViewHelp) {
            ((ViewHelp)view).setState(false, this.action);
         }
      } catch (Exception e) {
      }
   }
   
   private void setupDialog(View view) {
      try {
         Button btn_ok = (Button)view.findViewById(R.id.btn_about_ok);
         btn_ok.setOnClickListener(this);
         Resources res = this.getResources();
         TextView text = (TextView)view.findViewById(R.id.text_about_version);
         // The version name fills the about_app format string. Any exception, such as a missing
         // view, is swallowed, and the dialog is left without its listener or version text.
         text.setText(String.format(res.getString(R.string.about_app), AppUtils.getVersionName(this)));
      } catch(Exception e) {}
   }
}
