package com.alnora.gwfttx.map;

import com.alnora.gwfttx.trace.TracePoint;

/**
 * Layout side of the map; init must be called before the other methods, and clear undoes it.
 */
public interface IMapLayout {

	/**
	 * 初始化
	 */
	void init(IMapAction map);

	/**
	 * 销毁地图
	 */
	void clear();

	/**
	 * 初始化改变地图模版类型
	 * @param type 模版类型
	 */
	void changePoint(int type);

	/**
	 * 地图路线效果点击
	 */
	void startLineAnimateForApp();


	/**
	 * 每当有景点状态进行切换时，都需要调用刷新地图显示,调用者需要传“0”,如果是需要刷新地图图标，传“poiid”
	 * @param poiId
	 */
    public void refreshMarkerLabel(int poiId);
    
    
    /**
     * 当景点显示类别发生改变的时候
     * 1、需要线下完成选中后才刷新
     * 2、刷新整体景点图层
     * 
     * @param poiId
     */
    public void refreshMarkerIcon(int poiId);
	/**
	 * 初始化地图中心位置与缩放等级
	 * @param lastLat 纬度
	 * @param lastLng 经度
	 * @param accuracy 定位精度（米）
	 */
	void initLatlng(double lastLat, double lastLng, int accuracy);

	/**
	 * 地图对应到人员的移动
	 * @param angle 旋转角度
	 */
	void setMyAngle(float angle);
	
	/**
	 * 启用、停用、重置一个景点的时候需要进行该操作
	 * @param tourId 景点ID
	 */
	void changeSpotPoint(String tourId);
	/**
	 * 增加或者删除足迹时需要
	 * @param tracePointId
	 */
	void changeTracePoint(String tracePointId);
	
	/**
	 * 选择一个图标,在一些特定情况下需要选中
	 * @param poiId
	 */
	void selectPoi(int poiId);

	/**
	 * Adds one track point that the app supplies to the map.
	 */
	void addTracePointObjectWithApp(TracePoint poi);

	/**
	 * 景点显示类型改变
	 */
	void spotTypeChange();

	/**
	 * 收藏线路播放批量
	 * @param isRouteList
	 */
	void resetTourLineForApp(boolean isRouteList);

	/**
	 * 让地图动画失效
	 */
	void autoAnimateStop();
	
	/**
	 * 获取最后态，也就是全景图回到界面的时候需要进行判断，
	 * 如果在播放线路状态下，全站仪状况需要进行获取
	 */
	void getLastMapParam();
	
	/**
	 * Asks the layout to report the map centre, the counterpart of IMapAction.sendMapCenter.
	 */
	void getMapCenter();

	/**
	 * 让播放失效，同时停止地图动画
	 */
	void audioStop();

	/**
	 * 停止播放音频
	 */
	void audioStop(int poiId);
	
	/**
	 * 自动播放
	 * @param poiId
	 */
	void autoPlayChange(int poiId);
}
