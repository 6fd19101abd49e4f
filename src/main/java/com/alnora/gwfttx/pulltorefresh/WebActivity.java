/*
 * Shows a saved item's page in a WebView and lets the user toggle it as a favourite. onCreate
 * reads the SaveDetailed passed in the intent. It looks in the SaveInformation singleton for an
 * entry with the same id to choose the button icon, then loads the item's URL. A button click runs
 * updateEvent, which either flips the fav flag on the existing entry or, when none exists, runs
 * upFiles on a worker thread to store the item locally and post it to the server. All status text
 * and icon changes go through the handler as SAVEING_* messages, so worker threads never touch
 * views directly.
 */
package com.alnora.gwfttx.pulltorefresh;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alnora.gwfttx.MyApp;
import com.alnora.gwfttx.R;
import com.alnora.gwfttx.dialog.CustomAlertDialog;
import com.alnora.gwfttx.forshare.ShareClient;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.service.GlobalParam;
import com.alnora.gwfttx.service.LocalLocationService;
import com.alnora.gwfttx.ui.StatusBarTint;
import com.google.gson.Gson;

public class WebActivity extends Activity 
{
	WebView mWebView;


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes the activity, and the key event is still passed to the superclass
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK )
		{	 
			finish();
		}
	 return super.onKeyDown(keyCode, event);
	}
    private CustomAlertDialog mInfoDialog;
    
	String webpath,strSaveKey;
	//是否收藏
	ImageButton update;
	
	 @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
 
        StatusBarTint.tintActivity(this);
        setContentView(R.layout.web);
        
        mSaveDetailed = (SaveDetailed) getIntent().getExtras().getSerializable("information"); 
        // Every plus sign is stripped from the search key, so "a+b" becomes "ab". The result is
        // used only as the key field sent in upFiles.
        strSaveKey = GlobalParam.getAppSearchKey().replace("+", "");
        
    	webpath = mSaveDetailed.getIntenturl();
    	
        saveing = (TextView)findViewById(R.id.saveing);

    	update = (ImageButton)findViewById(R.id.update);
    	update.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v) 
			{
				updateEvent();
			}
    	});
    	
    	//判断是否已经收藏
    	boolean isFav = false;
    	SaveInformation mSaveInformation = SaveInformation.getInstance();
		// Ids are matched case-insensitively and the first match decides the icon. With no match,
		// the item counts as not a favourite.
		for (int i = 0; i < mSaveInformation.getmSaveDetailedSize(); i++) 
		{
			SaveDetailed detailed = mSaveInformation.getSaveDetailed(i);
			if(detailed.getId().equalsIgnoreCase(mSaveDetailed.getId()))
			{
				isFav = detailed.isFav();
				break;
			}
		}
    	if(isFav)
    	{
    		update.setBackgroundResource(R.drawable.more_fav_icon);
    	}
    	else
    	{
    		update.setBackgroundResource(R.drawable.btn_more_update);
    	}
    	
        mWebView = (WebView)findViewById(R.id.mainWebView);
        LocalLocationService.setCacheForWebView( mWebView );
        mWebView.loadUrl(webpath); 
    }
    
    
	/**
	 * Handler message codes: START shows the saving text; FINISH and CANCLE set the icon and text
	 * and schedule END; END hides the text.
	 */
	public final static int SAVEING_START = 1001;
    public final static int SAVEING_FINISH = 1002;
    public final static int SAVEING_END = 1003;
    public final static int SAVEING_CANCLE = 1004;
    TextView saveing;
   
    private void sendMessage(int id)
    {
        Message msg = handler.obtainMessage();
        msg.what = id;
        handler.sendMessage(msg);
    }
    
    /**
     * The handler is built as a field on the thread that creates the activity, so handleMessage
     * runs on the main thread and may update views even when sendMessage is called from worker
     * threads.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) 
        {
            super.handleMessage(msg);
            switch (msg.what)
            {  
            	case SAVEING_START:
            	{
            		saveing.setText(getResources().getString(R.string.saveing));
            		saveing.setVisibility(View.VISIBLE);
                    if(!DefinitionAdv.getDebugStatus())
                    {
                    }
            		break;
            	}
        		case SAVEING_END:
        		{
                    // The status text is hidden only outside debug mode. In debug mode it stays
                    // visible.
                    if(!DefinitionAdv.getDebugStatus())
                    {
                    	saveing.setVisibility(View.GONE);
                    }
        			break;
        		}
        		case SAVEING_FINISH:
        		{
        			update.setBackgroundResource(R.drawable.more_fav_icon);
        			saveing.setText(getResources().getString(R.string.savesuccess));
        			saveing.setVisibility(View.VISIBLE);
        			// A short-lived thread waits one second and then sends SAVEING_END, so the
        			// result text stays on screen for about a second. END is sent even if the
        			// sleep is interrupted.
        			new Thread(new Runnable()
        			{			
        				@Override
        				public void run() 
        				{
        					try 
        					{
	        					Thread.sleep(1000);
	        					WebActivity.this.sendMessage(SAVEING_END);
	        				} 
	        				catch (InterruptedException e) 
	        				{
	        					e.printStackTrace();
	        					WebActivity.this.sendMessage(SAVEING_END);
	        				}
        				}
        			}).start();
        			break;
        		}
            	case SAVEING_CANCLE:
            	{
            		saveing.setVisibility(View.VISIBLE);
            		update.setBackgroundResource(R.drawable.btn_more_update);
            		saveing.setText(getResources().getString(R.string.digest_cancle_fav));
            		new Thread(new Runnable()
            		{			
            			@Override
            			public void run() 
            			{
            				try 
            				{
	        					Thread.sleep(1000);
	        					WebActivity.this.sendMessage(SAVEING_END);
	        				} 
	        				catch (InterruptedException e) 
	        				{
	        					e.printStackTrace();
	        					WebActivity.this.sendMessage(SAVEING_END);
	        				}
            			}
            		}).start();
            		break;
            	}
            	default:
            		break;
            }
        }
    };
    /**
     * 取消弹出框
     */
    private void dismissInfoDialog()
    {
    	if(mInfoDialog != null)
    	{
    		mInfoDialog.dismiss();
    	}
    }
    
    /**
     * 保存
     */
    SaveDetailed mSaveDetailed;
    /**
     * An item that is already stored is toggled: the first entry with a matching id has its fav
     * flag flipped and the list is saved. For example, fav true becomes false, and SAVEING_CANCLE
     * resets the icon. Only when no entry matches does control fall through to upFiles.
     */
    private void updateEvent()
    {
    	boolean isload = true;
    	SaveInformation mSaveInformation = SaveInformation.getInstance();
		for (int i = 0; i < mSaveInformation.getmSaveDetailedSize(); i++) 
		{
			SaveDetailed detailedSaveDetailed = mSaveInformation.getSaveDetailed(i);
			if(detailedSaveDetailed.getId().equalsIgnoreCase(mSaveDetailed.getId()))
			{
				if(detailedSaveDetailed.isFav())
				{
					detailedSaveDetailed.setFav(false);
					sendMessage(SAVEING_CANCLE);
				}
				else
				{
					detailedSaveDetailed.setFav(true);
					sendMessage(SAVEING_FINISH);
				}
				isload = false;
				mSaveInformation.saveObject();	
				break;
			}
		}
		if(isload)
		{
			upFiles();
		}
    }
    
	/**
     * 上传文件
     */
    private void upFiles()
    {
    	// This work runs on a worker thread because it writes the saved list and may make a
    	// network call. Progress is reported only through handler messages.
    	new Thread(new Runnable() 
        {			
			@Override
			public void run() 
			{
				sendMessage(SAVEING_START);
		    	// Each value is quoted and escaped as JSON. The key field goes to the server only
		    	// and is not stored locally.
		    	Gson gson = new Gson();
		    	String updatejson = "{\"Id\":"+
		    			gson.toJson(mSaveDetailed.getId())+",\"imageurl\":"+
		    			gson.toJson(mSaveDetailed.getImageurl())+",\"title\":"+
		    			gson.toJson(mSaveDetailed.getTitle())+",\"context\":"+
		    			gson.toJson(mSaveDetailed.getContext())+",\"intenturl\":"+
		    			gson.toJson(mSaveDetailed.getIntenturl())+",\"key\":"+
		    			gson.toJson(strSaveKey)+"}";
			
                // Outside debug mode, a new entry with the same id, image, title, text and URL is
                // appended to SaveInformation and the list is saved. The next updateEvent for this
                // id then toggles instead of uploading again.
                if(!DefinitionAdv.getDebugStatus())
                {
			    	//本地存缓存
			    	SaveInformation mSaveInformation = SaveInformation.getInstance();
			    	SaveDetailed detailed = mSaveInformation.addSaveDetailed();
			    	detailed.setId(mSaveDetailed.getId());
			    	detailed.setImageurl(mSaveDetailed.getImageurl());
			    	detailed.setTitle(mSaveDetailed.getTitle());
			    	detailed.setContext(mSaveDetailed.getContext());
			    	detailed.setIntenturl(mSaveDetailed.getIntenturl());
			    	mSaveInformation.saveObject();
                }
	        	
		    	// The upload is tried only when the app reports a network connection, and any
		    	// failure is printed and ignored. SAVEING_FINISH is sent in every case, so the
		    	// icon shows the item as saved even if nothing reached the server.
		    	if(MyApp.getInstance().getNetworkStatus())
		    	{		
		    		try
	    			{
			    		String setusrurl = "http://" + DefinitionAdv.TOUR_SERVER + "/digest/receive";
			    		ShareClient.SetIndex(setusrurl, updatejson);
	    			}
	    			catch(Exception ex)
	    			{
	    				ex.printStackTrace();
	    			}
		    	}
				sendMessage(SAVEING_FINISH);
			}
		}).start();
    }
}
