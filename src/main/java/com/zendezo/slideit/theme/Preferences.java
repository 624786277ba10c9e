/*
 * Hosts a ListViewPreference list and connects it to a ThemeManager created once for each activity
 * instance. onCreate builds the manager and the view, and each onResume hands the same manager to
 * the list again.
 */
package com.zendezo.slideit.theme;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;

import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.controller.ThemeManager;
import com.zendezo.slideit.theme.preference.ListViewPreference;

public class Preferences extends Activity {
   private ListViewPreference listPreference = null;
   private ThemeManager settings = null;
   
   /**
    * Gives callers that hold the activity the default display of its window manager.
    */
   public final Display getDefaultDisplay() {
      return this.getWindowManager().getDefaultDisplay();
   }
   
   @Override
   public void onCreate(Bundle savedInstanceState) {      
      super.onCreate(savedInstanceState);
      settings = new ThemeManager(this);
      LayoutInflater inflater = this.getLayoutInflater();      
      View view = inflater.inflate(R.layout.view_preference, null);
      this.listPreference = (ListViewPreference)view.findViewById(R.id.listview_preference);
      this.setContentView(view);
      
   }

   
   
   @Override
   protected void onResume() {
      super.onResume();
      // Skips the step when the layout returned no view for listview_preference.
      if(this.listPreference != null) {
         this.listPreference.setController(settings); 
      }
      
   }
}
