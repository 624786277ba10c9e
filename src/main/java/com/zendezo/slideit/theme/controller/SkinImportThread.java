/*
 * Scans the skin files and unpacks each one into the workspace. It keeps a skin only when its
 * config verifies against both a config hash and a hash of the background directory. For each kept
 * skin it saves a keyboard preview named from the URL-encoded title, stores the two hashes in the
 * path and preview fields, and marks the skin selected when the database already has that hash
 * pair. Every skin is unzipped into the same workspace, so each check reads the files of the skin
 * just unpacked, and the list is then posted to the handler.
 */
package com.zendezo.slideit.theme.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zendezo.slideit.theme.base64.AppUtils;
import com.zendezo.slideit.theme.base64.SkinFiles;
import com.zendezo.slideit.theme.dataobject.ThemeConfig;
import com.zendezo.slideit.theme.dataobject.ThemeInfo;
import com.zendezo.slideit.theme.preference.PrefImportSkin;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

public final class SkinImportThread extends Thread{
	private Context context;
	private ThemeDatabase helper;
	private ArrayList results;
	private Handler handler;
	
	public SkinImportThread(Context context, Handler handler){
		this.context = context;
		this.handler = handler;
	}
	
	public final void run(){
		final String skinPreviewDir = SkinFiles.getSkinImagePath();
		ThemeManager storage = new ThemeManager(context);
		helper = new ThemeDatabase(context);

		try{
    		ArrayList imports = SkinFiles.listSkinFiles();
    		results = new ArrayList();
    		if((imports !=null)&&(imports.size() > 0)) {
    			final int skinCount = imports.size();
        		AppUtils.recreateDir(new File(skinPreviewDir),false);
        		
        		for(int index = 0; index < skinCount; index++){
        			ThemeInfo themeInfo = (ThemeInfo)imports.get(index);
        			// A skin that throws is left off the list, and the next one is read.
        			try{
        			storage.unzipTheme(themeInfo.getId()+themeInfo.getAuthor());
        			
        			// Encoding makes the title usable in a file name; for example, "My Skin"
        			// becomes "My+Skin", giving the preview "My+Skin.png".
        			final String skinTitle = URLEncoder.encode(themeInfo.getTitle(), "UTF-8");
	        		String md5Hash = null, skinHash = null;
	    			// When the unzip is incomplete the verification is skipped, so that skin is
	    			// dropped.
	    			if(storage.hasCompleteTheme()) {
	    				ThemeConfig config = ThemeConfig.load(context);
	    				skinHash = config.computeHash();
						md5Hash = AppUtils.computeDirectoryHash(new File(ThemeManager.getWorkspacePath(context)+"background"), true);

	    				if(config.matchesVerificationCode(skinHash, md5Hash)) {
		        			String skinPreview = skinPreviewDir+skinTitle+".png";
		        			ThemeBuilder.saveKeyboardPreview(context, skinPreview);
		        			themeInfo.setPath(skinHash);
		        			themeInfo.setPreview(md5Hash);
		        			themeInfo.setTitle(config.name);
 		    				int themeCount = helper.countByHashAndMd5(skinHash, md5Hash);
 		    				
		    				themeInfo.setDescription(skinTitle+".png");
		    				// Both branches add the skin, and a nonzero count only marks it as
		    				// selected.
		    				if(themeCount == 0){
		    					results.add(themeInfo);
		    				}else {
		    					themeInfo.setSelected(true);
		    					results.add(themeInfo);
		    				}
		   				}
	    			}
        			}catch(Exception ex){
        			}
        		}
    		}
    	}catch(Exception ex){
    		//todo handle the exception
    	}finally{
    		// Always sends what 2 to a PrefImportSkin context. results is null if listing failed
    		// before it was created.
    		if((handler != null)&&(context != null) && (context instanceof PrefImportSkin)){
    			Message msg = Message.obtain();
    			msg.obj = results;
    			msg.what = 2;
    			handler.sendMessage(msg);
    		}
    	}
	}
}
