package com.zendezo.slideit.theme.controller;

import android.content.Context;
import android.os.Handler;

import com.zendezo.slideit.theme.base64.AppUtils;
import com.zendezo.slideit.theme.base64.SkinFiles;
import com.zendezo.slideit.theme.dataobject.ExportSkinItem;
import com.zendezo.slideit.theme.preference.PrefExportSkin;

import java.io.File;

/**
 * Copies one skin file out to the export directory, then signals the handler with what 1, and
 * with arg1 1 when the copy failed.
 */
public final class SkinExportThread extends Thread{
	private Context context;
	private ExportSkinItem skin;
	private File skinFile = null, exportFile = null;
	private Handler handler;
	
	public SkinExportThread(Context context, ExportSkinItem skin, Handler handler){
		this.context = context;
		this.skin = skin;
		this.handler = handler;
	}
	
	public final void run(){
		String databasesDir = ThemeManager.getDatabasesDir(context);
		skinFile = null;
		exportFile = null;
		String exportPath = SkinFiles.ensureSkinDirectory();
		int failed = 0;

		try{
    		if(skin != null){
    			String libraryName = skin.getLibraryName(); 
    			
    			String themeDirPath = databasesDir+File.separator+libraryName;
    			// The source is databasesDir/folderName/fileName, and the copy keeps the same file
    			// name.
    			skinFile = new File(themeDirPath+File.separator+skin.getZipFileName()); 
    			exportFile = new File(exportPath+File.separator+skin.getZipFileName());
    			AppUtils.copyFile(skinFile, exportFile);
    		}
    	}catch(Exception ex){
    		failed = 1;
    	}finally {
    		// Sent even when skin is null or the copy failed, but only to a PrefExportSkin
    		// context. arg1 is 1 when the copy failed.
    		if((handler != null)&&(context != null) && (context instanceof PrefExportSkin)){
    			handler.sendMessage(handler.obtainMessage(1, failed, 0));
    		}
    	}
	}
}
