package com.alnora.gwfttx;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.alnora.gwfttx.ForJson.SpotIndexForTypeSeriable;
import com.alnora.gwfttx.ForJson.Spotindex;
import com.alnora.gwfttx.data.ITourData;
import com.alnora.gwfttx.data.SpotPlace;
import com.alnora.gwfttx.floatwindow.FloatWindowService;
import com.alnora.gwfttx.happytour.download.FileUtil;
import com.alnora.gwfttx.happytour.map.utils.GeoUtils;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.happytour.utils.GenUtil;
import com.alnora.gwfttx.happytour.utils.RingPlayer;
import com.alnora.gwfttx.map.AbstractMapLayout;
import com.alnora.gwfttx.map.IMapAction;
import com.alnora.gwfttx.service.GeoCoordinate;
import com.alnora.gwfttx.service.GlobalParam;
import com.alnora.gwfttx.spotrectification.AddSpotNameTypeActivity;
import com.alnora.gwfttx.trace.TraceAction;
import com.alnora.gwfttx.trace.TraceCollection;
import com.alnora.gwfttx.trace.TraceLine;
import com.alnora.gwfttx.trace.TracePoint;
import com.alnora.gwfttx.trace.TracePointFilter;
import com.alnora.gwfttx.tts.TtsServcie;
import com.alnora.gwfttx.ui.PlayButton;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class NewGuidMapActivity_SdkMapNew extends BaseFragmentActivity
        implements
        View.OnClickListener,
        RingPlayer.OnStateChangedListener, TtsServcie.OnTtsStateChangedListener, IMapAction {
    public static boolean isAnalogPlay = false;
    public static boolean isOpenGpsDlgInSceneArea = false;
    private static int BOTTOM_LAYOUT_OPENGPS = 100;
    PhotoWallAdapter adapter;
    Animation animHidetop;
    Animation animShowtop;
    private Button btn_find;
    private PlayButton btn_miniplayer;
    ImageView btn_mylocation;
    private Button btn_line;
    private Button btn_sort;
    private AlertDialog dlgs;
    ImageView forplay;
    ImageView forplay_last;
    ImageView forplay_next;
    GridView gridview;
    RelativeLayout layout_foot;
    private AbstractMapLayout mapLayout;
    ImageView menu_back;
    private RelativeLayout rl_btns;
    private LinearLayout rl_search;
    RelativeLayout route_layout;
    RelativeLayout showtop_spotdisplay;
    View view;

    // 动画控制
    ArrayList<Integer> currentFootIndexList = new ArrayList<Integer>();
    int currentFootIndex = 0;
    private int currentClickMarkerId = -1;
    ITourData selectObject = null;
    ImageView btn_fullmap;
    private boolean topaudioplay = false;
    boolean animalopen = false;
    ArrayList<Spotindex> webtypeselectlist;
    private int bottomLayoutType;
    AnimationSet layoutTansShowAnim;
    AnimationSet layoutTansHideAnim;
    AnimationSet buttonTransLeftShowAnim;
    AnimationSet buttonTransLeftHideAnim;
    AnimationSet buttonTransRightShowAnim;
    AnimationSet buttonTransRightHideAnim;

    /**
     * Synchronized so two results arriving together cannot both create or extend the day's last
     * trace line at once. Null actions and a missing line are ignored without recording anything.
     */
    private synchronized void addFootAction(TraceAction action) {
        if (action == null)
            return;
        TraceCollection mTraceCollection = TraceCollection.getInstance();

        TraceLine mTraceLine = mTraceCollection.getTraceInfoForDay()
                .getLastTraceLineOrCreate();
        if (mTraceLine == null)
            return;
        GlobalParam gp = GlobalParam.getInstance();
        TracePoint mTracePoint;
        GeoCoordinate coord = GlobalParam.getLastCoord();
        // A fix counts as good only when its accuracy is at or below
        // TracePointFilter.gpsAcValueGood; only then is a new point built from the live coordinate
        // and the action pinned to it.
        if (coord != null && coord.getAccuracy() <= TracePointFilter.gpsAcValueGood) {
            mTracePoint = new TracePoint(action.getTimeStamp(), // time
                    coord.getLatitude(), // Latitude
                    coord.getLongitude(), // Longitude
                    coord.getAccuracy(), // Accuracy
                    0.01212// direction
            );
            action.setLat(mTracePoint.getLatitude());
            action.setLng(mTracePoint.getLongitude());
            mTraceLine.savePointData(mTracePoint);
            mTraceLine.pointList.add(mTracePoint);
        } else {
            // With no good fix the action is attached to the line's latest point for this time
            // stamp; a fresh point is only created and saved when the line has none to give.
            mTracePoint = mTraceLine
                    .getNewLastTracePoint(action.getTimeStamp());
            if (mTracePoint == null) {
                // The fallback prefers the last coordinate, however inaccurate, over the position
                // stored in GlobalParam.
                if (coord != null) {
                    mTracePoint = new TracePoint(action.getTimeStamp(), // time
                            coord.getLatitude(), // Latitude
                            coord.getLongitude(), // Longitude
                            coord.getAccuracy(), // Accuracy
                            0.01212// direction
                    );
                } else {
                    mTracePoint = new TracePoint(action.getTimeStamp(), // time
                            gp.getLastLat(), // Latitude
                            gp.getLastLng(), // Longitude
                            gp.getLastAccuracy(), // Accuracy
                            0.01212// direction
                    );
                }

                mTraceLine.savePointData(mTracePoint);
                mTraceLine.pointList.add(mTracePoint);
                // The new point becomes the reference for the trace point filter, so later points
                // are judged against it.
                TracePointFilter.resetTPArray(mTracePoint);
            }
            action.setLat(mTracePoint.getLatitude());
            action.setLng(mTracePoint.getLongitude());
        }

        // Order matters: the point must exist and the action must carry its lat/lng before it is
        // added, updated on the line and saved under the point's time stamp.
        mTracePoint.AddTraceAction(action);
        mTraceLine.updateAction(action);
        mTraceLine.saveActionData(mTracePoint.getTimeStamp(), action);
        if (mapLayout != null)
            mapLayout.addTracePointObjectWithApp(mTracePoint);
    }

    protected void getImageFromCamera() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Intent getImageByCamera = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(getImageByCamera, 4001);
        } else {
            String strTmp = getResources().getString(
                    R.string.text_sdcard_not_ready);
            Toast.makeText(getApplicationContext(), strTmp,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requests 1002, 1051, 1003, 1006, 1008, 1020, 1999 and unknown codes return from inside the
     * switch; only 102 and 1001 break out and reach the picture handling after it.
     */
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        Log.e("test", "requestCode = " + requestCode + " resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 102:
                GlobalParam.tourDataUpdate(13);
                // The GPS prompt at the bottom is closed only if that prompt is the one showing
                // and GPS is now on; the dialog flag is reset when GPS is still off so it can be
                // offered again.
                if (bottomLayoutType == BOTTOM_LAYOUT_OPENGPS && GeoUtils.gpsIsOpen()) {
                    FloatWindowService.clearLocationData();
                    hideBottom();
                }

                if (GeoUtils.gpsIsOpen()) {    // gps is open
                    // restart location service
                    MyApp.getInstance().restartLocationService();
                    dismissInfoDialog();
                } else {    // gps is closed
                    isOpenGpsDlgInSceneArea = false;
                }
                break;
            case 1001:
                break;
            case 1002:
                // The recording is copied into the trace folder named after its last-modified
                // time, e.g. 1700000000000.amr, and that same time becomes the action's time stamp
                // so the file and the action match. A failed copy is ignored and the action is
                // still recorded.
                if (5881 == resultCode) {
                    String strRecfile = data.getStringExtra("rec_file");
                    File fRec = new File(strRecfile);
                    if (fRec.exists()) {
                        long tmpTimer = fRec.lastModified();
                        String strCurRecorderFileDest = DefinitionAdv
                                .getTraceLineFilder()
                                + tmpTimer
                                + ".amr";
                        try {
                            FileUtil.copyFile(strRecfile,
                                    strCurRecorderFileDest);
                        } catch (Exception ex) {
                        }
                        TraceAction actions = new TraceAction();
                        // Type 1 marks this action as a voice recording.
                        actions.setType(1);
                        actions.setTimeStamp(tmpTimer);
                        addFootAction(actions);
                    }
                }
                return;
            case 1051:
                if (1052 == resultCode) {
                    TraceAction actions = (TraceAction) data
                            .getSerializableExtra("action");
                    // The top spot display is closed only when the other screen reports it showed
                    // a dialog and top audio was playing.
                    if (data.getBooleanExtra("dialogshowed", false)
                            && topaudioplay) {
                        TopSPotDisplayStatusChange(false);
                    }
                    if (actions != null)
                        addFootAction(actions);
                }
                return;
            case 1003:
                if (722 == resultCode) {
                    int result_value = data.getIntExtra("result", -1);
                    GeoCoordinate coord = MyApp
                            .getSpotForTourId(result_value);
                    // Only a coordinate tagged with an ITourData can become the selected marker;
                    // an unknown tour id leaves the selection as it was.
                    if (coord != null && coord.getTag() instanceof ITourData) {
                        selectObject = (ITourData) coord.getTag();
                        currentClickMarkerId = selectObject.getTourId();
                        // Marker selection is delayed one second before it runs, then message 722
                        // is sent.
                        handler.postDelayed(new Runnable() {

                            public void run() {
                                markerClick();
                                sendMessage(722);
                            }
                        }, 1000);
                    }

                }
                return;
            case 1006:
                if (1007 == resultCode) {
                    Bundle b = data.getExtras(); // data为B中回传的Intent
                    String jsondata = b.getString("jsondata");
                    int type = b.getInt("type");
                    // Every type entry with the returned id is marked checked before the map is
                    // told to change the spot.
                    for (int m = 0; m < webtypeselectlist.size(); m++) {
                        if (webtypeselectlist.get(m).getId() == type) {
                            webtypeselectlist.get(m).setChecked(true);
                        }
                    }
                    changeSpotPoint(jsondata);
                }
                return;
            case 1008:
                if (1009 == resultCode) {
                    Bundle b = data.getExtras(); // data为B中回传的Intent
                    SpotPlace sp = null;
                    // When the extras bundle is missing, sp stays null and reading its tour id
                    // below fails.
                    if (b != null) {
                        sp = (SpotPlace) b.getSerializable("spot");
                        GenUtil.print("json", "sp = " + sp.getJson());
                    }

                    Intent intent = new Intent(this,
                            AddNewSpotForJustActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("spotId", sp.getTourId());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1020);
                }
                return;
            case 1020:
                if (1021 == resultCode) {
                    Bundle b = data.getExtras(); // data为B中回传的Intent
                    String jsondata = b.getString("jsondata");
                    int type = b.getInt("type");
                    for (int m = 0; m < webtypeselectlist.size(); m++) {
                        if (webtypeselectlist.get(m).getId() == type) {
                            webtypeselectlist.get(m).setChecked(true);
                        }
                    }
                    changeSpotPoint(jsondata);
                    Toast.makeText(
                            this,
                            getResources().getString(R.string.modify_success),
                            Toast.LENGTH_SHORT).show();
                }
                return;
            case 1999:
                if (2000 == resultCode) {
                    TraceAction actions = (TraceAction) data
                            .getSerializableExtra("action");
                    addFootAction(actions);
                }
                return;
            default:
                return;

        }
        // requests 102 and 1001 go on with the picture saved at the returned temporary path
        if (resultCode != RESULT_CANCELED) {
            // With no extras the path stays empty, the file check fails and the "take photo
            // failed" toast is shown.
            String strSaveImgPath = "";
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    strSaveImgPath = bundle.getString("tmpsavepath");
                }
            }

            File file = new File(strSaveImgPath);
            if (file.exists()) {
                // The picture goes on to CarmaAddTraceAction under request 1051, whose result adds
                // the footprint action.
                Intent intent = new Intent(this,
                        CarmaAddTraceAction.class);
                Bundle bundle = new Bundle();
                bundle.putString("picpath", strSaveImgPath);
                bundle.putLong("picId", file.lastModified());
                intent.putExtras(bundle);
                startActivityForResult(intent, 1051);
            } else {
                Toast.makeText(NewGuidMapActivity_SdkMapNew.this,
                        NewGuidMapActivity_SdkMapNew.this.getResources()
                                .getString(R.string.takephotofail),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 修改景点参数
     *
     * @param pointJson
     */
    private void changeSpotPoint(String pointJson) {
        if (mapLayout != null)
            mapLayout.changeSpotPoint(pointJson);
    }

    /**
     * 是否已经定位
     */
    private boolean isLocation() {
        GlobalParam gp = GlobalParam.getInstance();
        // Location types 1 and 2 count as located; any other value means no usable position yet.
        return gp.getLastLocationType() == 1
                || gp.getLastLocationType() == 2;
    }

    /**
     * 获取地理位置出错
     */
    private void locationErrorTip() {
        String strTmp = getResources().getString(R.string.text_gps_error);
        Toast toast = Toast.makeText(getApplicationContext(), strTmp,
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void onClick(View v) {
    }

    /**
     * Buttons are hidden first, then the flag is handed to a LaunchTask as its only argument.
     */
    private void Bottom_btn_action(int iFlag) {
        hideButtons();
        LaunchTask task = new LaunchTask();
        Object[] arrObjects = {iFlag};
        task.execute(arrObjects);

    }

    private void addNewSpot() {
        if (isLocation()) {
            // A fresh SpotPlace is set up and the temporary folder emptied before the add-spot
            // screen opens, so no data from an earlier attempt is carried over.
            DefinitionAdv.spNew = new SpotPlace();
            GlobalParam.getInstance();

            try {
                FileUtil.delAllFile(DefinitionAdv.SUMMERPALACE_TEMP_PATH);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent addNewSpot = new Intent(this, AddSpotNameTypeActivity.class);
            startActivity(addNewSpot);

        } else {
            locationErrorTip();
        }
    }

    /**
     * The full-map button's visibility stands for the state of all map controls: if it is visible
     * they are all hidden, otherwise all shown.
     */
    public void showOrHideMapControl() {
        if (btn_fullmap.getVisibility() == View.VISIBLE) {
            hideMapEvent();
        } else {
            showMapEvent();
        }
    }

    private void hideMapEvent() {
        // While the route playback layout is visible the controls are left alone, so showing or
        // hiding them never covers route play.
        if (route_layout.getVisibility() != View.VISIBLE) {
            if (btn_fullmap.getVisibility() == View.VISIBLE)
                setControlStatus(btn_fullmap, buttonTransRightHideAnim,
                        View.INVISIBLE);

            if (btn_mylocation.getVisibility() == View.VISIBLE)
                setControlStatus(btn_mylocation, buttonTransLeftHideAnim,
                        View.INVISIBLE);

            if (layout_foot.getVisibility() == View.VISIBLE)
                setControlStatus(layout_foot, animHidetop, View.GONE);

            if (btn_find.getVisibility() == View.VISIBLE)
                setControlStatus(btn_find, buttonTransRightHideAnim,
                        View.INVISIBLE);

            if (btn_sort.getVisibility() == View.VISIBLE)
                setControlStatus(btn_sort, buttonTransRightHideAnim,
                        View.INVISIBLE);

            if (btn_line.getVisibility() == View.VISIBLE)
                setControlStatus(btn_line, buttonTransRightHideAnim,
                        View.INVISIBLE);

            if (btn_miniplayer.getVisibility() == View.VISIBLE)
                setControlStatus(btn_miniplayer, buttonTransLeftHideAnim,
                        View.INVISIBLE);
        }
    }

    private void showMapEvent() {

        // Clearing the spot display's animation stops a running one from fighting the new show
        // animations.
        if (showtop_spotdisplay.getVisibility() == View.VISIBLE) {
            showtop_spotdisplay.setAnimation(null);
        }
        if (route_layout.getVisibility() != View.VISIBLE) {
            if (btn_fullmap.getVisibility() != View.VISIBLE)
                setControlStatus(btn_fullmap, buttonTransRightShowAnim,
                        View.VISIBLE);

            if (btn_mylocation.getVisibility() != View.VISIBLE)
                setControlStatus(btn_mylocation, buttonTransLeftShowAnim,
                        View.VISIBLE);

            if (layout_foot.getVisibility() != View.VISIBLE)
                setControlStatus(layout_foot, animShowtop, View.VISIBLE);

            if (btn_find.getVisibility() != View.VISIBLE)
                setControlStatus(btn_find, buttonTransRightShowAnim,
                        View.VISIBLE);

            if (btn_sort.getVisibility() != View.VISIBLE)
                setControlStatus(btn_sort, buttonTransRightShowAnim,
                        View.VISIBLE);
            if (btn_line.getVisibility() != View.VISIBLE)
                setControlStatus(btn_line, buttonTransRightShowAnim,
                        View.VISIBLE);

            if (btn_miniplayer.getVisibility() != View.VISIBLE)
                setControlStatus(btn_miniplayer, buttonTransLeftShowAnim,
                        View.VISIBLE);
        }

    }

    /**
     * Nothing happens when the view or the animation is null. A view is enabled only when made
     * VISIBLE; INVISIBLE and GONE both disable it.
     */
    private void setControlStatus(View view, Animation anim, int status) {
        if (view == null || anim == null) return;

        view.startAnimation(anim);
        view.setVisibility(status);
        if (status == View.VISIBLE) {
            view.setEnabled(true);
        } else {
            view.setEnabled(false);
        }
    }

    /**
     * true enters route playback: ordinary controls are hidden and the playback buttons are shown.
     * false reverses this and resets the play button to its play image.
     */
    private void changeMapMode(boolean status) {
        isAnalogPlay = status;
        if (status) {
            hideBottom();

            // Any earlier line animation is cleared before a new one is set up below.
            mapLayout.clearMapLineAnim();

            setControlStatus(btn_fullmap, buttonTransRightHideAnim, View.INVISIBLE);
            setControlStatus(btn_mylocation, buttonTransLeftHideAnim, View.INVISIBLE);
            setControlStatus(rl_search, animHidetop, View.INVISIBLE);
            setControlStatus(btn_find, buttonTransRightHideAnim, View.INVISIBLE);
            setControlStatus(btn_sort, buttonTransRightHideAnim, View.INVISIBLE);
            setControlStatus(btn_line, buttonTransRightHideAnim, View.INVISIBLE);
            setControlStatus(layout_foot, animHidetop, View.GONE);
            setControlStatus(route_layout, layoutTansShowAnim, View.VISIBLE);
            setControlStatus(rl_btns, layoutTansHideAnim, View.GONE);
            setControlStatus(btn_miniplayer, buttonTransLeftHideAnim, View.INVISIBLE);

            forplay_last.startAnimation(layoutTansShowAnim);
            forplay_last.setVisibility(View.VISIBLE);
            forplay_last.setClickable(true);
            forplay_next.startAnimation(layoutTansShowAnim);
            forplay_next.setClickable(true);
            forplay_next.setVisibility(View.VISIBLE);
            forplay.startAnimation(layoutTansShowAnim);
            forplay.setClickable(true);
            forplay.setVisibility(View.VISIBLE);
            menu_back.startAnimation(layoutTansShowAnim);
            menu_back.setClickable(true);
            menu_back.setVisibility(View.VISIBLE);

            if (mapLayout != null) {
                // After the animation is set up with 4, the foot index list is replaced by the
                // animation's line point indexes and playback starts again at index 0.
                mapLayout.initMaplineAnim(4);
                currentFootIndexList.clear();
                currentFootIndexList = mapLayout.mMapLineAnim
                        .getLinePointIndex();
                currentFootIndex = 0;
            }
        } else {
            if (mapLayout != null) {
                mapLayout.isPlayRoute = false;
                mapLayout.clearMapLineAnim();
            }
            setControlStatus(btn_fullmap, buttonTransRightShowAnim, View.VISIBLE);
            setControlStatus(btn_mylocation, buttonTransLeftShowAnim, View.VISIBLE);
            setControlStatus(rl_search, animShowtop, View.VISIBLE);
            setControlStatus(btn_find, buttonTransRightShowAnim, View.VISIBLE);
            setControlStatus(btn_sort, buttonTransRightShowAnim, View.VISIBLE);
            setControlStatus(btn_line, buttonTransRightShowAnim, View.VISIBLE);
            setControlStatus(layout_foot, animShowtop, View.VISIBLE);
            setControlStatus(route_layout, layoutTansHideAnim, View.GONE);
            setControlStatus(btn_miniplayer, buttonTransLeftShowAnim, View.VISIBLE);
            setControlStatus(rl_btns, layoutTansShowAnim, View.VISIBLE);

            forplay_last.startAnimation(layoutTansHideAnim);
            forplay_last.setVisibility(View.GONE);
            forplay_last.setClickable(false);
            forplay_next.startAnimation(layoutTansHideAnim);
            forplay_next.setClickable(false);
            forplay_next.setVisibility(View.GONE);
            forplay.startAnimation(layoutTansHideAnim);
            forplay.setClickable(false);
            forplay.setVisibility(View.GONE);
            menu_back.startAnimation(layoutTansHideAnim);
            menu_back.setClickable(false);
            menu_back.setVisibility(View.GONE);

            forplay.setBackgroundResource(R.drawable.re_play);

            // Leaving playback closes an open spot popup and pauses speech that belonged to it.
            if (showtop_spotdisplay.getVisibility() == View.VISIBLE) {
                hidePopWindow();
                MyApp.getInstance().getTtsServcie().pauseSpeak();
            }
        }
    }

    private void banBtnStatus() {
        forplay_last.setEnabled(false);
        forplay_last.setBackgroundResource(R.drawable.re_last_disable);
        forplay_next.setEnabled(false);
        forplay_next.setBackgroundResource(R.drawable.re_next_disable);
    }

    /**
     * Previous/next are disabled on every toggle. animalopen flips: from playing it stops the
     * animation and speech and shows the play image; otherwise it starts the line animation and
     * shows pause.
     */
    private void btnPlayEvent() {
        banBtnStatus();
        if (animalopen) // 当前有进行动画
        {
            animalopen = false;
            if (mapLayout != null)
                mapLayout.autoAnimateStop();
            MyApp.getInstance().getTtsServcie().pauseSpeak();
            forplay.setBackgroundResource(R.drawable.re_play);
        } else // 不播放动画
        {
            animalopen = true;
            if (mapLayout != null)
                mapLayout.startLineAnimateForApp();
            forplay.setBackgroundResource(R.drawable.re_pause);
        }
    }

    private void showOrHideButton() {
    }

    /**
     * Rounds to the nearest pixel; e.g. 10 dp at density 1.5 gives (int)(15 + 0.5) = 15.
     */
    public static int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private void initMarkerTypeSelected() {
        webtypeselectlist.clear();
        webtypeselectlist.addAll(GlobalParam
                .getDisplaySpotindex());
        // When no display types are stored, types from SpotIndexForTypeSeriable are used instead,
        // leaving out attraction flags from 200 to 299.
        if (webtypeselectlist.size() < 1) {
            SpotIndexForTypeSeriable mSpotIndexForTypeSeriable = SpotIndexForTypeSeriable
                    .getInstance();
            ArrayList<Spotindex> tmpList = mSpotIndexForTypeSeriable
                    .getSpotIndexs(true);
            for (int i = 0; i < tmpList.size(); i++) {
                Spotindex mSpotindex = tmpList.get(i);
                if ((mSpotindex.getAttractionflag() < 200 || mSpotindex
                        .getAttractionflag() >= 300)) {
                    webtypeselectlist.add(mSpotindex);
                }
            }

        }
    }

    private void typeselectdialog(ArrayList<Spotindex> mspotindex) {

        // No dialog is built while the activity is finishing.
        if (this.isFinishing()) {
            return;
        }
        View view = LayoutInflater.from(MyApp.getInstance()).inflate(
                R.layout.web_type_select, null);
        gridview = (GridView) view.findViewById(R.id.gd_spots);

        adapter = new PhotoWallAdapter(this, gridview);

        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                boolean status;
                SharedPreferences preferences = MyApp.getInstance()
                        .getSharedPreferences("cheselected", 0);
                Spotindex mSpotindex = webtypeselectlist.get(position);
                // Selection state lives in the "cheselected" preferences keyed by the type id,
                // defaulting to selected; a tap flips it, and the list item and map are updated to
                // match.
                if (preferences.getBoolean(mSpotindex.getId() + "", true)) {
                    status = false;
                    GlobalParam.spotTypeSelected(
                            webtypeselectlist.get(position), status);
                } else {
                    status = true;
                    GlobalParam.spotTypeSelected(
                            webtypeselectlist.get(position), status);

                }
                webtypeselectlist.get(position).setChecked(status);
                if (mapLayout != null)
                    mapLayout.spotTypeChange();

                adapter.notifyDataSetChanged();
            }

        });
        // The dialog must be shown before its window attributes are read and content is added; the
        // window is placed at offset 0,0.
        dlgs = new AlertDialog.Builder(this).create();
        dlgs.setCanceledOnTouchOutside(true);
        dlgs.show();
        WindowManager.LayoutParams localLayoutParams = dlgs.getWindow().getAttributes();

        Window dialogWindow = dlgs.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        dlgs.addContentView(view, localLayoutParams);
    }

    /**
     * Reads the status bar height through reflection on an internal resource class; any failure is
     * logged and 0 is returned.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }
}
