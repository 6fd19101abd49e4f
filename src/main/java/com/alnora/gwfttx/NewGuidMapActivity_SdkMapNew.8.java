package com.alnora.gwfttx;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.alnora.gwfttx.ForJson.Spotindex;
import com.alnora.gwfttx.camera.CameraLib;
import com.alnora.gwfttx.data.ITourData;
import com.alnora.gwfttx.data.Route;
import com.alnora.gwfttx.data.SpotPlace;
import com.alnora.gwfttx.happytour.download.FileUtil;
import com.alnora.gwfttx.happytour.utils.CompassTool;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.happytour.utils.RingPlayer;
import com.alnora.gwfttx.image.ImageDownLoader;
import com.alnora.gwfttx.image.RoundedImageView;
import com.alnora.gwfttx.map.AbstractMapLayout;
import com.alnora.gwfttx.map.IMapAction;
import com.alnora.gwfttx.service.GlobalParam;
import com.alnora.gwfttx.service.LocalLocationService;
import com.alnora.gwfttx.trace.TraceCollection;
import com.alnora.gwfttx.trace.TraceDay;
import com.alnora.gwfttx.tts.TtsServcie;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class NewGuidMapActivity_SdkMapNew extends BaseFragmentActivity
        implements View.OnClickListener,RingPlayer.OnStateChangedListener, TtsServcie.OnTtsStateChangedListener,IMapAction {



    private List<Route> mRouteList = new ArrayList<Route>();

	Animation animHidetop ;
    Animation animShowtop ;

    Button btn_calib_spot;
    Button btn_make_comment;
    Button btn_rg_play;
    RoundedImageView imgView;
    RelativeLayout showtop_spotdisplay;
    private CameraLib myCameraLib = null;
    List<String> lat = new ArrayList<String>();
    private boolean topaudioplay = false;

	// 基础变量
    private AbstractMapLayout mapLayout;

    // 传感器操作
    public static float currentDegree = 0f;
    float tmpDegree = 0f;
    private Date date = new Date();


    ITourData selectObject = null;

    String lastTourLineName;

    private CompassTool compass;

    ArrayList<Spotindex> webtypeselectlist;

    /**
     * 显示上面站点播放状态层
     */
    private void showPopWindow(){
    	Log.v("taotao","showPopWindow called ");
		// All five parts of the top panel share one animation so they appear together;
		// hidePopWindow must list the same views to hide them all.
		setControlStatus(showtop_spotdisplay,animShowtop,View.VISIBLE);
		setControlStatus(btn_rg_play,animShowtop,View.VISIBLE);
		setControlStatus(imgView,animShowtop,View.VISIBLE);
		setControlStatus(btn_calib_spot,animShowtop,View.VISIBLE);
		setControlStatus(btn_make_comment,animShowtop,View.VISIBLE);
    }
    /**
     * 隐藏上面站点播放状态层
     */
    private void hidePopWindow(){
    	Log.v("taotao","hidePopWindow called ");
		setControlStatus(showtop_spotdisplay,animHidetop,View.GONE);
		setControlStatus(btn_rg_play,animHidetop,View.GONE);
		setControlStatus(imgView,animHidetop,View.GONE);
		setControlStatus(btn_calib_spot,animHidetop,View.GONE);
		setControlStatus(btn_make_comment,animHidetop,View.GONE);
    }
    /**
     * 设置上面播放状态层的播放按钮播放状态
     * @param bPlay
     */
    private void setAudioPlayStatus(boolean bPlay){
    	// Only the flag is stored; the play button itself is not redrawn here.
    	topaudioplay = bPlay;
    }

	private int dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel; e.g. 10 dp at density 1.5 gives 15.5, cast to
		// 15.
		return (int) (dp * scale + 0.5f);
	}

    class LaunchTask extends AsyncTask<Object, Object, Object>
    {
      @Override
      protected Object doInBackground(Object[] arrParams) {
      try {
			// The short pause lets the menu animation finish before the next screen or dialog is
			// started; an interrupt only skips the rest of the wait.
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} //界面刷新等待动画效果;
      // arrParams[0] must be an Integer: 1 starts the camera, 2 posts handler message 2, 3 opens
      // the note screen, 4 opens today's footprints; other values do nothing.
      int iFlag = (Integer) arrParams[0];
      switch(iFlag)
      {
      case 1:
    	  myCameraLib = new CameraLib();
   			Intent takePhoto = myCameraLib.startCameraIntent(NewGuidMapActivity_SdkMapNew.this);
   			if (takePhoto != null) {
   				// Request code 1001 marks the camera result and 1999 the note result; the same
   				// codes are used by the spring menu, so both paths share one result handling.
   				startActivityForResult(takePhoto,1001);
   			}
    	  break;
      case 2:
    	  handler.sendEmptyMessage(2);

    	  break;
      case 4:
    	  //显示我的足迹报表

    	  TraceDay mTraceDay = TraceCollection.getInstance().getTraceInfoForDay(System.currentTimeMillis());
    	  List<ContentValues> listVal = mTraceDay.getContentValues();
    	  // An empty day of traces ends with message 3000 instead of opening the footprint screen.
    	  if (listVal.size()<1){
    		  sendMessage(3000);
    		  break;
    	  }
    	  // The last trace of today is looked up in the full collection by its title tag; the loop
    	  // keeps the last match, and no match also ends with message 3000.
    	  ContentValues mContentValues = listVal.get((listVal.size())-1);
    	  List<ContentValues> listAllVal = TraceCollection.getInstance().getContentValues();
    	  int index=-1;
    	  String mytag = mContentValues.getAsString("TextTitleTag");
    	  for (int i=0;i<listAllVal.size();i++){
    		  ContentValues mCV = listAllVal.get(i);
    		  String myTitleTag = mCV.getAsString("TextTitleTag");
    		  if (mytag.equalsIgnoreCase(myTitleTag))
    			  index = i;
    	  }
    	  if (index == -1){
    		  sendMessage(3000);
    		  break;
    	  }

    	  Intent i = new Intent(NewGuidMapActivity_SdkMapNew.this, ShowFootPrint_SdkMap.class);
    	  Bundle b = new Bundle();
    	  b.putInt("type", 0);
          // The footprint screen receives the line id of today's last trace line, creating one if
          // the day has none.
          b.putString("linename", mTraceDay.getLastTraceLineOrCreate().getTraceLineMd5());
    	  i.putExtras(b);
    	  startActivity(i);
    	  startActivityAnimation();
    	  break;
      case 3:

    	  Intent i2 = new Intent(NewGuidMapActivity_SdkMapNew.this, NoteAddTraceAction.class);
    	  startActivityForResult(i2,1999);
    	  break;
      default:break;
      }
	  
      return true;
      }
    }


    /**
     * 比较两个景点距离，用于列表的排序
     *
     */
    class Sort implements Comparator<SpotPlace> {
        @Override
        public int compare(SpotPlace s1, SpotPlace s2) {
            // Two places both exactly 0 compare equal; otherwise the smaller getToDist() sorts
            // first, e.g. 120 before 450.
            if (s1.getToDist() == 0 && s2.getToDist() == 0) {
                return 0;
            }
            float[] results1 = new float[] { s1.getToDist() };
            float[] results2 = new float[] { s2.getToDist() };
            // Compares by the sign of the difference rather than subtracting into an int, so
            // fractional gaps such as 0.4 are not truncated to 0.
            if ((results2[0] - results1[0]) > 0) {
                return -1;
            } else if ((results2[0] - results1[0]) < 0) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * 网络状态改变时候的广播Receiver
     *
     */
    public class NetworkStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int currentNetworkStatus = MyApp.getInstance().networkStatus;
            // A toast is shown only when the network is reported unavailable; regaining the
            // network shows nothing.
            if(!MyApp.getInstance().getNetworkStatus()){
            	Toast.makeText(getApplicationContext(), R.string.txt_network_status_info, Toast.LENGTH_LONG).show();
            }
        }
    }



    private File path = null;

    public class ListviewAdapter extends BaseAdapter {
        private Context context;
        List<Route> routeList;

        public ListviewAdapter(Context context, List<Route> routelist) {
            this.context = context;
            this.routeList = routelist;
        }

        @Override
        public int getCount() {
            // One extra row past the routes is the "no tour line" entry, so position
            // routeList.size() never indexes routeList.
            return routeList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A view is only inflated when the route list is non-empty; with an empty list and no
            // recycled view, convertView stays null and getTag() below is reached on it.
            if (convertView == null&& routeList.size()  != 0) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.spinner_dialog_item, null);
                viewHolder.itemText = (TextView) convertView
                        .findViewById(R.id.itemText);
                viewHolder.bgcolor = (RelativeLayout) convertView.findViewById(R.id.bgcolor);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String info = null;

            if (position == routeList.size())
                info = getString(R.string.no_tab_tour_line_item);
            else
                info = routeList.get(position).getName();

            viewHolder.itemText.setText(info);

            // Every row is first reset to the pressed colour because recycled views keep the
            // colour of their previous row.
            viewHolder.bgcolor.setBackgroundColor(getResources().getColor(
                    R.color.spinner_colorpress));


            // The row matching lastTourLineName is highlighted; when no route matches (index -1),
            // the trailing "no tour line" row is highlighted instead.
            int index = getTourLineIndex(mRouteList, lastTourLineName);
            if (index == position) {
                viewHolder.bgcolor.setBackgroundColor(getResources().getColor(
                        R.color.spinner_color));
            }else
                if(index == -1 && position == routeList.size())
              viewHolder.bgcolor.setBackgroundColor(getResources().getColor(
                        R.color.spinner_color));

            return convertView;
        }

        public class ViewHolder {
            public TextView itemText;
            public RelativeLayout bgcolor;
        }

    }


    public class ListviewAdapterforset extends BaseAdapter {
        private Context context;
        ArrayList<String> routeList;

        public ListviewAdapterforset(Context context, ArrayList<String> routelist) {
            this.context = context;
            this.routeList = routelist;
        }

        @Override
        public int getCount() {
            return routeList.size() ;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null&& routeList.size()  != 0) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.spinner_dialog_item, null);
                viewHolder.itemText = (TextView) convertView
                        .findViewById(R.id.itemText);
                viewHolder.bgcolor = (RelativeLayout) convertView.findViewById(R.id.bgcolor);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String info = null;

            info = routeList.get(position);

            viewHolder.itemText.setText(info);

            viewHolder.bgcolor.setBackgroundColor(getResources().getColor(
                    R.color.spinner_color));




            return convertView;
        }

        public class ViewHolder {
            public TextView itemText;
            public RelativeLayout bgcolor;
        }

    }

    /**
     * 动态显示站点
     */
    public class PhotoWallAdapter extends BaseAdapter implements android.widget.AbsListView.OnScrollListener {
        AnimationDrawable animationDrawable;

        /**
         * GridView的实例
         */
        private final GridView mGridView;
        private final Context context;

        /**
         * 第一张可见图片的下标
         */
        private int mFirstVisibleItem;

        /**
         * 一屏有多少张图片可见
         */
        private int mVisibleItemCount;

        /**
         * 记录是否刚打开程序，用于解决进入程序不滚动屏幕，不会下载图片的问题。
         */
        private boolean isFirstEnter = true;
        final ImageDownLoader mImageDownLoader;
        final String Pb_Marker = "pb";
        final String Tv_Marker = "tv";
        ArrayList<Spotindex> listSpot;


        /**
         * PhotoWallAdapter的构造函数
         *
         * @param context
         * @param mGridView
         */
        public PhotoWallAdapter(Context context, GridView mGridView) {

            this.context = context;
            this.mGridView = mGridView;
            mImageDownLoader = ImageDownLoader.getShareImageDownLoader();

            listSpot  = new ArrayList<Spotindex>();
            listSpot.clear();
            // The adapter keeps its own copy of webtypeselectlist taken at construction; later
            // changes to that field are not seen until a new adapter is built.
            listSpot.addAll(webtypeselectlist);

            mGridView.setOnScrollListener(this);
        }

        @Override
        public int getCount() {
            return listSpot.size();
        }

        @Override
        public Object getItem(int position) {

            return listSpot.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(R.layout.type_web_select, parent, false);
                holder = new ViewHolder();
                holder.type_icon = (ImageView) convertView.findViewById(R.id.type_icon);
                holder.type_text = (TextView) convertView.findViewById(R.id.type_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Spotindex info = listSpot.get(position);

            String path;
            SharedPreferences testdate = MyApp.getInstance().getSharedPreferences("cheselected",MODE_PRIVATE);
            // A category with no stored preference counts as selected, so its "select" icon is
            // shown by default.
            Boolean isselect = testdate.getBoolean(""+info.getId(),true);
            if(isselect){
                path = DefinitionAdv.getMainResourcefolder() + "/"
                        + info.getSpot_icon_web_select();
                holder.type_text.setTextColor(getResources().getColor(R.color.transparent));
            }else{
                path = DefinitionAdv.getMainResourcefolder() + "/"
                        + info.getSpot_icon_web();
                holder.type_text.setTextColor(getResources().getColor(R.color.huise));
            }

            // The icon view is tagged with its file path so showImage can find it again with
            // findViewWithTag after scrolling.
            holder.type_icon.setTag(path);
            holder.type_text.setText(info.getName());

            // The bitmap is cleared first so a recycled view never shows the previous row's icon
            // while the new one is missing.
            holder.type_icon.setImageBitmap(null);

            if(new File(path).exists()){
                Bitmap bitmap = ImageDownLoader.getShareImageDownLoader().showCacheBitmap(path);
                if(bitmap != null)
                    holder.type_icon.setImageBitmap(bitmap);
            }

            return convertView;
        }


        /**
         * GridView滚动的时候调用，记录可见的图片范围。
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            mFirstVisibleItem = firstVisibleItem;
            mVisibleItemCount = visibleItemCount;
            // 显示的任务应该由onScrollStateChanged里调用，但首次进入程序时onScrollStateChanged并不会调用，
            // 因此在这里为首次进入程序开启显示任务。
            if (isFirstEnter && visibleItemCount > 0) {
                showImage(mFirstVisibleItem, mVisibleItemCount);
                isFirstEnter = false;
            }
        }

        /**
         * GridView静止时显示可见的图片
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                showImage(mFirstVisibleItem, mVisibleItemCount);
            }
        }

        /**
         * @param firstVisibleItem
         * @param visibleItemCount
         */
        private void showImage(int firstVisibleItem, int visibleItemCount) {
            // Only the visible range is loaded; positions come straight from the last onScroll
            // values, so they must stay within listSpot.
            for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                Spotindex info = listSpot.get(i);

                String path;
                SharedPreferences testdate = MyApp.getInstance().getSharedPreferences("cheselected",MODE_PRIVATE);
                Boolean isselect = testdate.getBoolean(""+info.getId(),true);
                if(isselect){
                    path = DefinitionAdv.getMainResourcefolder() + "/"
                            + info.getSpot_icon_web_select();
                }else{
                    path = DefinitionAdv.getMainResourcefolder() + "/"
                            + info.getSpot_icon_web();
                }
                // The tag lookup returns null when the row for this path is not currently laid
                // out; the bitmap is still cached for later.
                ImageView mImageView = (ImageView) mGridView.findViewWithTag(path);

                if (mImageView != null) {
                    mImageView.setImageBitmap(null);
                }

                // A cache miss retries the same load only when the file exists, then stores the
                // result in the memory cache.
                Bitmap bitmap = mImageDownLoader.showCacheBitmap(path);
                if (bitmap == null) {
                    //1:如果没找到，去本地文件中找：
                    if (FileUtil.fileExist(path))
                        bitmap = mImageDownLoader.showCacheBitmap(path);
                    mImageDownLoader.addBitmapToMemoryCache(path,bitmap);
                    if (mImageView != null && bitmap != null) {
                        mImageView.setImageBitmap(bitmap);
                    }
                }else if (mImageView != null) {
                    mImageView.setImageBitmap(bitmap);
                }

            }
        }


        /**
         * 下面设置GridView
         */
        public final class ViewHolder {

            ImageView type_icon;
            TextView type_text;

        }

    }

    private final class SensorListener implements SensorEventListener{
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Readings are ignored until a map and a selected place exist, so the arrow math below
            // never sees a null target.
            if (NewGuidMapActivity_SdkMapNew.this.isFinishing() || mapLayout ==null || selectObject ==null)
                return;
            tmpDegree = event.values[0];
            // 下面设置延迟的时间
            int iTimeDelay = 100;
            Date dCurrDate = new Date();
            long iTimeGap = dCurrDate.getTime() - date.getTime();
            // Sensor events faster than 100 ms apart after the last accepted one are dropped, so
            // the arrow and map angle update at most about ten times a second.
            if (iTimeGap > iTimeDelay) {
                if (tmpDegree!=currentDegree) {
                    currentDegree = tmpDegree;
                    if (mapLayout !=null) mapLayout.setMyAngle(currentDegree);

                    // 计算指向的角度
                    double lat = selectObject.getTourLat();
                    double lng = selectObject.getTourLng();
                    // The compass arrow and distance are only recomputed while the top place panel
                    // is shown; the map angle above is updated regardless.
                    if (showtop_spotdisplay.getVisibility()==View.VISIBLE) {
                        float[] mValues = event.values;
                        // The arrow angle is the bearing to the place minus the device heading,
                        // wrapped into 0..359; e.g. bearing 30 and heading 90 give -60, then 300.
                        int iAngle = LocalLocationService.directionAngle(lat, lng); // 单位为角度
                        iAngle = (int) (iAngle - mValues[0]);
                        if (iAngle < 0)
                            iAngle += 360;
                        compass.adjustArrow(iAngle);
                        compass.setDistance(GlobalParam.getInstance()
                                .getToDistNew(lat, lng));
                    }
                }
                date = new Date();
            }
        }
    }

    private class SpringMenuLauncher implements View.OnClickListener {
        private int position;

        private SpringMenuLauncher(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            // Position 0 opens the note screen, 1 the camera, 2 the record dialog; each also
            // toggles the linear menus.
            if (position == 0) {
                showLinearMenus();
                Intent intent = new Intent(NewGuidMapActivity_SdkMapNew.this, NoteAddTraceAction.class);
                startActivityForResult(intent, 1999);
            } else if (position == 1) {
                myCameraLib = new CameraLib();
                Intent intent = myCameraLib.startCameraIntent(NewGuidMapActivity_SdkMapNew.this);
                if (intent != null) {
                    startActivityForResult(intent, 1001);
                }
                showLinearMenus();
            } else if (position == 2) {
                showLinearMenus();
                DialogForRecord();
            }
        }
    }

    @Override
    public void sceneMapFull(final int scene_id) {
        // The 200 ms delay gives the map time to settle before the selection is cleared and every
        // place camera is switched to scene_id.
        record_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mapLayout.clearSelectMarker();
                mapLayout.changeAllSpotCamera(scene_id);

            }
		}, 200);
    }



}
