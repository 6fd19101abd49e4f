package com.alnora.gwfttx.map;

import com.alnora.gwfttx.service.GeoCoordinate;
import com.alnora.gwfttx.trace.TraceLine;

import java.util.List;

/**
 * The contract a map layout uses to query and notify its host; the FULL_MAP_* values are the
 * camera modes handled by AbstractMapLayout.initMap.
 */
public interface IMapAction {

	/**
	 * Default zoom; the Google marker labels appear at this zoom or closer.
	 */
	int DEFAULT_MAP_ZOOM = 19;
	// 初始化图层类型
	int TemplateType_Foot = 3;
	int TemplateType_RoureLine = 4;

	// 地图类型
	int FULL_MAP_MY＿LOCATION = 104;
	int FULL_MAP_LAST＿LOCATION = 101;
	int FULL_MAP_SCENE_SPOT = 100;
	int FULL_MAP_ROUTE_SPOT = 102;
	int FULL_MAP_CUSTOM_TYPE = 105;
	int FULL_MAP_FOOT_SPOT = 103;
	/**
	 * This value is not handled by initMap, so passing it to changePoint leaves the camera as it
	 * is.
	 */
	int FULL_MAP_ANIM_FINISH = 1999;

	/**
	 * 获取地图模版类型，<br>
	 * 1:网页图层景点；<br>
	 * 2:全站仪；<br>
	 * 3:我的足迹；<br>
	 * 4:路线图；<br>
	 *
	 * @return
	 */
	int getTemplateType();

	/***
	 * 获取地图缓存依据
	 *
	 * @return
	 */
	String getCacheParam();

	/**
	 * 存储默认地图等级及中心点经纬度
	 *
	 * @param zoom
	 * @param lat
	 * @param lng
	 */
	void sendMapParam(float zoom, double lat, double lng);

	/**
	 * 存储默认地图中心点
	 *
	 * @param lat
	 * @param lng
	 */
	void sendMapCenter(double lat, double lng);

	/**
	 * 是否显示景点
	 *
	 * @return
	 */
	boolean isShowSpot();

	/**
	 * 获取选中poiid
	 *
	 * @return
	 */
	int getSelectSpotId();

	/**
	 * 路线播放_最后足迹
	 *
	 * @return
	 */
	GeoCoordinate getLastCoord();

	/**
	 * 获取路线播放中的当前路线列表
	 *
	 * @return
	 */
	List<Integer> getCurrentRouteList();

	/**
	 * 获取所选类别
	 *
	 * @return
	 */
	List<Integer> getCustomSpotTypes();

	/**
	 * 获取路线播放中的线条
	 *
	 * @return
	 */
	TraceLine getTraceLine();

	/**
	 * 标记按钮是否平移
	 *
	 * @return true false
	 */
	boolean btnChange(boolean drawRouteSpot);

	/**
	 * 显示范围调整
	 *
	 * @param drawRouteSpot
	 */
	void RangeChange(boolean drawRouteSpot);

	/**
	 * 加入地图动画生成的index
	 *
	 * @param index
	 */
	void footAnimEvent(int index);

	/**
	 * 获取是否绘制路线
	 *
	 * @return
	 */
	boolean isDrawTourLine();

	/**
	 * 获取是否缓存
	 *
	 * @return
	 */
	boolean isCache();

	/**
	 * 获取是否截图
	 *
	 * @return
	 */
	boolean isSnapsshot();

	/**
	 * 景点Marker点击事件
	 */
	void markerClick(Object object);

	/**
	 * 获取是否点击
	 *
	 * @return
	 */
	boolean isMarkerClick();

	/**
	 * 地图点击事件
	 */
	void mapOnClick();

	/**
	 * 地图移动之后的事件
	 *
	 * @param nowZoom
	 * @param center 中心点位置
	 * @param zero 角点位置
	 */
	void mapCameraChangeFinish(float nowZoom, GeoCoordinate center,
	                           GeoCoordinate zero);

	/**
	 * 获取地图初始化类型
	 *
	 * @return
	 */
	int getInitMapType();

	/**
	 * 是否播放路线动画
	 *
	 * @return
	 */
	boolean isLineAnimate();

	/**
	 * 获取地图缩放等级
	 *
	 * @return
	 */
	float getMapZoom();

	/**
	 * 地图交互中需要记录用户那操作的类别
	 *
	 * @param type
	 */
	void sceneMapFull(int type);
}
