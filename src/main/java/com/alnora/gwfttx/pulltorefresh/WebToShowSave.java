/*
 * Shows one entry from the Havasaveded list in a WebView and lets the user delete it. onCreate
 * takes the entry's list index (poi) and an index file path (indexpath) from the intent extras,
 * then loads the entry's URL. The button opens a confirm dialog. Its positive action removes the
 * entry, rewrites the whole remaining list as a JSON array to that file, and closes the activity.
 */
package com.alnora.gwfttx.pulltorefresh;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.alnora.gwfttx.BaseActivity;
import com.alnora.gwfttx.R;
import com.alnora.gwfttx.dialog.CustomAlertDialog;
import com.alnora.gwfttx.happytour.download.FileUtil;
import com.alnora.gwfttx.service.LocalLocationService;
import com.google.gson.Gson;

public class WebToShowSave extends BaseActivity 
{
	WebView mWebView;
	int poi;
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{	 
			finish();
			exitActivityAnimation();
		}
	 return super.onKeyDown(keyCode, event);
	}
    private CustomAlertDialog mInfoDialog;
    String webpath,indexpath;
	//是否收藏
	Button update;
	
	 @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webtoshow);
        
        Bundle bundle = getIntent().getExtras();
        poi = bundle.getInt("poi"); 
        indexpath = bundle.getString("indexpath"); 
        
        Havasaveded mHavasaveded = Havasaveded.getInstance();
        // The entry is read here only for its URL; poi is kept for the later delete.
        SaveDetailed mSaveDetailed = mHavasaveded.getSaveDetailed(poi);
        
    	webpath = mSaveDetailed.getIntenturl();
    	
    	update = (Button)findViewById(R.id.update);
    	update.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v) 
			{
				upFiles();
			}
    	});
        mWebView = (WebView)findViewById(R.id.mainWebView);
        mWebView.getSettings();
        LocalLocationService.setCacheForWebView( mWebView );
        mWebView.loadUrl(webpath); 
    }
    
    /**
     * 取消弹出框
     */
    private void dismissInfoDialog()
    {
    	if( mInfoDialog != null )
    	{
    		mInfoDialog.dismiss();
    	}
    }
    
    /**
     * 确认后删除收藏并重写索引文件
     */
    private void upFiles()
    {
    	//清除弹出框
    	dismissInfoDialog();
    		    
    	// A fresh dialog is built on each click after any earlier one is dismissed, so only one
    	// stays open. Its listeners use the current poi and indexpath.
    	mInfoDialog = new CustomAlertDialog( this );
    	String message = getResources().getString(R.string.suretodelete);
    	mInfoDialog.setMessage(message);
    	mInfoDialog.setPositiveName(R.string.text_dialog_confirm);
    	mInfoDialog.setNegativeName(R.string.text_dialog_cancle);
    	mInfoDialog.setPositiveClickListener(new View.OnClickListener() 
    	{    	
			@Override
			public void onClick(View v) 
			{	
				
		        Havasaveded mHavasaveded = Havasaveded.getInstance();
		        // The entry is removed before the JSON is built, so the file lists only the
		        // entries that remain.
		        mHavasaveded.deleteSaveDetail(poi);
		        
		        //写json
		        String json = "";
		        Gson gson = new Gson();
		    	// Builds the remaining entries as a JSON array, each value quoted and escaped as
		    	// JSON (null stays null). Each entry gets a leading comma, and the first comma is
		    	// removed below.
		    	for (int i = 0; i < mHavasaveded.getmSaveDetailedSize(); i++) 
		        {
	        		SaveDetailed detailedSaveDetailed = mHavasaveded.getSaveDetailed(i);
	                json += ",{\"Id\":"+gson.toJson(detailedSaveDetailed.getId())+
	                		",\"imageurl\":"+gson.toJson(detailedSaveDetailed.getImageurl())+
	                		",\"title\":"+gson.toJson(detailedSaveDetailed.getTitle())+
	                		",\"context\":"+gson.toJson(detailedSaveDetailed.getContext())+
	                		",\"intenturl\":"+gson.toJson(detailedSaveDetailed.getIntenturl())+
	                		",\"fav\":"+detailedSaveDetailed.isFav()+"}";
		    	}
		    	// With entries A and B the string is ",{A},{B}". The first comma is removed to
		    	// give "{A},{B}", and the brackets then give "[{A},{B}]". With no entries the
		    	// string stays empty and the file gets "[]".
		    	if(json.length()>1)
		    	{
			    	json = json.replaceFirst(",", "");
		    	}
		    	
		    	json = "["+json+"]";
		    	
		    	try
		    	{
		    		// The file is rewritten with the full list each time. A write failure is
		    		// printed, and the dialog still closes and the activity finishes.
		    		FileUtil.createFile(indexpath, json, "UTF-8");
		    	}
		    	catch( Exception ex )
		    	{
		    		ex.printStackTrace();
		    	}
		    	
				
				mInfoDialog.dismiss();
				
				finish();
			}
		});
    	
    	mInfoDialog.setNegativeClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{
				mInfoDialog.dismiss();
			}
		});
		
		mInfoDialog.show();
	
    }
}
