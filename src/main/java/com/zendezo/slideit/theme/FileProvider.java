/*
 * Matches URIs under one fixed authority and serves files from the app's workspace and databases
 * directories. One static UriMatcher is built lazily by whichever of onCreate, getType or openFile
 * runs first. openFile returns read-write descriptors for two temporary background images. It
 * returns read-only descriptors for database files named by two path segments. query returns a
 * one-row cursor that points at a preview image and keeps it in a field, and the next openFile
 * call closes it. For three URIs, getType performs license-preference actions and returns a status
 * string in place of a MIME type.
 */
package com.zendezo.slideit.theme;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.zendezo.slideit.theme.controller.ThemeManager;
import com.zendezo.slideit.theme.license.LicenseChecker;
import com.zendezo.slideit.theme.license.LicenseRecord;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class FileProvider extends ContentProvider {

   private final String tag = "FileProvider";      
   /**
    * Codes 1 to 5 must equal the literal codes registered in initMatcher, because the matcher
    * returns those literals.
    */
   private final int backgroundCode = 1;
   private final int backgroundLandCode = 2;
   private final int resetPrefCode = 3;
   private final int licensePrefCode = 4;
   private final int licenseSystemCode = 5;
   
   /**
    * Static, so all instances share it; it stays null until initMatcher runs.
    */
   private static UriMatcher uriMatcher = null;

   private MatrixCursor cursor = null;
   
   private static void initMatcher() {
      try {
         // A URI that matches no path yields NO_MATCH. openFile then takes its default branch, and
         // getType keeps its default result.
         uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
         uriMatcher.addURI("com.zendezo.slideit.theme.drawable", "background", 1);
         uriMatcher.addURI("com.zendezo.slideit.theme.drawable", "background_land", 2);
         uriMatcher.addURI("com.zendezo.slideit.theme.drawable", "resetpref", 3);
         uriMatcher.addURI("com.zendezo.slideit.theme.drawable", "licensepref", 4);
         uriMatcher.addURI("com.zendezo.slideit.theme.drawable", "licensesystem", 5);
      } catch(Exception e) {
         
      }
   }   
   
   @Override
   public int delete(Uri uri, String selection, String[] selectionArgs) {
      return 0;
   }

   @Override
   public String getType(Uri uri) {
      if(uriMatcher == null) {
         initMatcher();
      }
      // Every URI reports image/jpeg, including the background URIs and unmatched ones, unless a
      // license case below replaces it.
      String result = "image/jpeg";
      int instruction = uriMatcher.match(uri);
      LicenseChecker licenseChecker = new LicenseChecker(getContext(), null);
      switch(instruction) {
      case resetPrefCode:
         // Saving an empty key and answering "OK" is all the resetpref URI does.
         licenseChecker.saveToPrefs("");
         result = "OK";
         break;
      case licensePrefCode:
         LicenseRecord lic = licenseChecker
            .writeSettings(licenseChecker.createKey());
         // Returns the record's string form, or "EMPTY" when writeSettings gives null.
         result = ((lic != null)?lic.toString():"EMPTY");
         break;
      case licenseSystemCode:
         LicenseRecord lic2 = licenseChecker
            .saveToPrefs(licenseChecker.createKey());
         result = ((lic2 != null)?lic2.toString():"EMPTY");
         break;
      }
      return result;
   }

   @Override
   public Uri insert(Uri uri, ContentValues values) {
      return null;
   }

   @Override
   public boolean onCreate() {
      if(uriMatcher == null) {
         initMatcher();
      }
      return true;
   }

   @Override
   public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
      ParcelFileDescriptor result = null;
      try {
         // Closing the previous query's cursor here ties that cursor's lifetime to the next file
         // request.
         if(cursor != null) {
            cursor.close();
         }
         if(uriMatcher == null) {
            initMatcher();
         }
         File workspaceDir = new File(ThemeManager.getWorkspacePath(getContext()));
         File databasesDir = new File(ThemeManager.getDatabasesDir(getContext()));
         int instruction = uriMatcher.match(uri);
         switch(instruction) {
         case backgroundCode:
            File bg = new File(workspaceDir.getPath() + File.separator + "background" + File.separator + "tmp_background.png");
            // createNewFile leaves an existing file in place, and the read-write mode does not
            // truncate it, so the caller writes over the old bytes.
            bg.createNewFile();
            result = ParcelFileDescriptor.open(bg, ParcelFileDescriptor.MODE_READ_WRITE);
            break;
         case backgroundLandCode:
            File bgLand = new File(workspaceDir.getPath() + File.separator + "background" + File.separator + "tmp_background_land.png");
            bgLand.createNewFile();
            result = ParcelFileDescriptor.open(bgLand, ParcelFileDescriptor.MODE_READ_WRITE);
            break;
         default:
            List<String> segments = uri.getPathSegments();            
            String fullPath = databasesDir.getPath() + File.separator + segments.get(0) + File.separator + segments.get(1);
            File file = new File( fullPath );
            // A path that resolves outside the databases directory leaves result null, so the
            // request fails below.
            if(isInsideDir(databasesDir, file)) {
               result = ParcelFileDescriptor.open( file, ParcelFileDescriptor.MODE_READ_ONLY );
            }
         }        
      } catch(Exception e) {
      }                 
      // Every failure reaches the caller only as this exception with the URI as its message,
      // whether it came from a caught exception or a rejected path.
      if(result == null) {
         throw new FileNotFoundException(uri.toString());
      }
      return result;

   }

   private static boolean isInsideDir(File baseDir, File file) throws IOException {
      // Canonical paths resolve ".." before the comparison. For example, base /data/db and target
      // /data/db/../x give /data/x, which lacks the prefix /data/db/ and is rejected. The added
      // separator also keeps /data/dbx from passing as a match for /data/db.
      String base = baseDir.getCanonicalPath();
      String target = file.getCanonicalPath();
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      return target.startsWith(prefix);
   }

   @Override
   public Cursor query(Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder) {

      String lastSegment = null;
      List<String> segments = uri.getPathSegments();
      // Keeps the last segment that ends in .png, or null if none does.
      for(int counter = 0; counter < segments.size(); counter++) {
         lastSegment = (segments.get(counter).endsWith(".png"))?segments.get(counter):lastSegment;
      }
      String filePath = getContext().getFilesDir() + File.separator + "tmpPreview.jpg";

      String[] cols = new String[3];
      cols[0] = BaseColumns._ID;
      cols[1] = MediaStore.MediaColumns.DATA;
      cols[2] = MediaStore.MediaColumns.MIME_TYPE;

      cursor = new MatrixCursor(cols);
      
      // The _ID column holds that segment's text, not a number. DATA always names tmpPreview.jpg
      // in the files directory, whatever the URI.
      cursor.addRow(new String[] { lastSegment, filePath, "image/jpeg" });

      cursor.getColumnCount();

      return cursor;
   }

   @Override
   public int update(Uri uri, ContentValues values, String selection,
      String[] selectionArgs) {
      return 0;
   }
}
