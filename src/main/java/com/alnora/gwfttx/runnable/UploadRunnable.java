/*
 * Gathers files to upload and hands them to one HttpMultipartPostNotify task: every plain file
 * directly in the image upload folder, then text files from spot folders nested under the audio
 * tour path. Nothing happens unless the network status check returns 1. Images come first in the
 * list, followed by texts in directory listing order.
 */
package com.alnora.gwfttx.runnable;

import android.util.Log;

import com.alnora.gwfttx.MyApp;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.upload.HttpMultipartPostNotify;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadRunnable implements Runnable {

	@Override
	public void run() {
		// When the check fails nothing is collected and no upload task is created.
		if(MyApp.checkNetworkStatus() == 1)
		{
			// Always true, so the check below admits every plain file; subfolders are not
			// descended into.
			boolean isUploadImg=true;
			List<String> listUpload = new ArrayList<String>();
			
			// 大图上传的文件夹
			String strImageUploadFolder = DefinitionAdv.SUMMERPALACE_IMAGE_UPLOAD_PATH;
			Log.v("test", "strImageUploadFolder = " + strImageUploadFolder);
			File file= new File(strImageUploadFolder);
			// A missing image folder just adds nothing, and the text scan still runs.
			if(file.isDirectory()){
				// listFiles can return null on a read error even for a directory
				File [] filelist = file.listFiles();
				
				for(int i=0;filelist != null && i<filelist.length;i++){					
					if(filelist[i].isFile() && isUploadImg){
						listUpload.add(filelist[i].getAbsolutePath());
					}
				}
			}
			
			// 输出待上传列表
			for(int i=0;i<listUpload.size();i++)
			{
				Log.v("test", "i=" + i + " image listUpload=" + listUpload.get(i));
			}

			
			
			// 文本上传：遍历以 com. 开头的目录，收集其 yhy_onsite 下的文本
			String strUploadFolder = DefinitionAdv.AUDIOTOUR_PATH;
			File audioTourFolder = new File(strUploadFolder);
			if(audioTourFolder.isDirectory()){
				File [] filelist = audioTourFolder.listFiles();
				
				for(int i=0;filelist != null && i<filelist.length;i++){
					
					File fFolder = filelist[i];
					String strInnerFolder ="";					
					if(fFolder.isDirectory() && fFolder.getName().startsWith("com.")){
						strInnerFolder = fFolder.getAbsolutePath();
						
						String strOnsite = strInnerFolder + File.separator + "yhy_onsite" + File.separator;
						Log.v("test", "strOnsite = " + strOnsite);
						
						// A missing yhy_onsite folder just contributes an empty list.
						listUpload.addAll(processOnsite(strOnsite));
					}
				}
			}
			
			// 启动上传任务
			new HttpMultipartPostNotify(listUpload).execute();
		}
	}
	
	/**
	 * Treats each direct subfolder of the onsite folder as a spot folder and merges their text
	 * files; plain files at this level are ignored.
	 */
	private List<String> processOnsite(String strOnsiteFolder){
		List<String> listTxtUpload = new ArrayList<String>();
		
		Log.v("test", "strOnsiteFolder = " + strOnsiteFolder);

		File folder= new File(strOnsiteFolder);
		if(folder.isDirectory()){
			File [] filelist = folder.listFiles();
			
			for(int i=0;filelist != null && i<filelist.length;i++){
				
				File fTmp = filelist[i];
				Log.v("test", "fTmp = " + fTmp.getAbsolutePath());
				
				if(fTmp.isDirectory()){
					Log.v("test", "fTmp = " + fTmp.getAbsolutePath());
					
					listTxtUpload.addAll(processSpot(fTmp.getAbsolutePath()));
				}
			}
		}
		return listTxtUpload;
	}
	
	private List<String> processSpot(String strSpotFolder){
		List<String> listTxtUpload = new ArrayList<String>();
		
		File folder= new File(strSpotFolder);
		if(folder.isDirectory()){
			File [] filelist = folder.listFiles();
			
			for(int i=0;filelist != null && i<filelist.length;i++){
				
				File fTmp = filelist[i];
				if(fTmp.isFile()){
					Log.v("test", "fTmp = " + fTmp.getAbsolutePath());
					
					String strName = fTmp.getName();
					// The .txt suffix test is case-sensitive but the OTHERINFO.TXT exclusion is
					// not: "otherInfo.txt" is skipped, while "notes.TXT" is never picked up.
					if(strName.endsWith(".txt") && !strName.toUpperCase().equals("OTHERINFO.TXT")){
						listTxtUpload.add(fTmp.getAbsolutePath());
					}
				}
			}
		}
		
		return listTxtUpload;
	}
}
