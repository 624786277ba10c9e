/*
 * Picks a popup layout from the launching intent's action and shows it in a window without a title
 * bar. If the action is missing or unknown, it finishes at once. The download and update actions
 * get fixed layouts. The two help actions inflate a help layout, and when its root is a ViewHelp
 * they pass it true and the action before showing it.
 */
package com.zendezo.slideit.theme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.view.ViewHelp;

public class ActivityPopup extends Activity {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // requestWindowFeature has to run before any setContentView call, and each branch below
      // makes one.
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      // Keep the popup window from interacting with the input method
      this.getWindow().setFlags(
         WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
         WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
      Intent intent = this.getIntent();
      String action = intent.getAction();
      // These comparisons ignore case, while InfoActivity matches the same help constants with
      // exact equals.
      if(!TextUtils.isEmpty(action)) {
         if(action.equalsIgnoreCase("zendezo.slideit.skin.action.viewdownload")) {
            this.setContentView(R.layout.view_download);
         } else if(action.equalsIgnoreCase("zendezo.slideit.skin.action.viewupdate")) {
            this.setContentView(R.layout.view_update);
         } else if(action.equalsIgnoreCase(InfoActivity.HELP_EDIT_ACTION)) {
            this.setTitle(R.string.menuitem_help);
            LayoutInflater inflater = this.getLayoutInflater();
            // The layout is inflated by hand rather than passed by id, so the root can be checked
            // and set up before it becomes the content view.
            View view = inflater.inflate(R.layout.view_help, null);
            if(view instanceof ViewHelp) {
               ((ViewHelp)view).setState(true, action);
            }
            this.setContentView(view);            
         } else if(action.equalsIgnoreCase(InfoActivity.HELP_INTRO_ACTION)) {
            this.setTitle(R.string.menuitem_help);
            LayoutInflater inflater = this.getLayoutInflater();
            View view = inflater.inflate(R.layout.view_help_intro, null);
            if(view instanceof ViewHelp) {
               ((ViewHelp)view).setState(true, action);
            }
            this.setContentView(view);   
         } else {
            // An unknown action closes the activity without showing anything.
            this.finish();
         }
      } else {
         //No action do nothing but finish.
         this.finish(); 
      }
   }
}
