/*
 * Holds one named route through a scene as parallel lists of raw ids and their type codes. getList
 * merges these into global ids by adding each type's base number. getName prefixes the route name
 * with its scene's name when MyApp finds the scene id.
 */
package com.alnora.gwfttx.data;

import com.alnora.gwfttx.MyApp;

import java.util.ArrayList;

public class Route {

	private String TAG = "Route";

	/** 路线显示名称 */
	private String name = "";
	/** 场景Id */
	private int id = -1;
	/** 路线显示次序 */
	private int sortId = -1;
	/** 预计需要的时间 分钟 */
	private int timer = -1;
	/*** 最小显示缩放 */
	private int minZoom = -1;

	private ArrayList<Integer> spotList = new ArrayList<Integer>();
	private ArrayList<Integer> spotTypeList = new ArrayList<Integer>();

	public Route() {
		name = "";
	}

	public String getName() {
		SceneObject so = MyApp.getInstance().getSceneObject(id);
		if (so != null)
			return so.getScene_name() + "(" + name + ")";
		else
			return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<Integer> getList() {

		ArrayList<Integer> list = new ArrayList<Integer>();
		// Lists of different length give an empty result. Example: id 12 with type 3
		// (Tour_Spot_Type) gives 200012; an unknown type keeps 12 as is.
		if (spotList.size() == spotTypeList.size()) {
			for (int i = 0; i < spotList.size(); i++) {

				int val = 0;
				if (spotTypeList.get(i) == ITourData.Tour_City_Type) {
					val = spotList.get(i) + ITourData.Tour_City_Base_Number;
				} else if (spotTypeList.get(i) == ITourData.Tour_Scene_Type) {
					val = spotList.get(i) + ITourData.Tour_Scene_Base_Number;
				} else if (spotTypeList.get(i) == ITourData.Tour_Spot_Type) {
					val = spotList.get(i) + ITourData.Tour_Spot_Base_Number;
				}else {
					val=spotList.get(i);
				}
				list.add(val);
			}
		}

		return list;
	}

	public void addList(int id) {
		spotList.add(id);
	}

	public void addTypeList(int type) {
		spotTypeList.add(type);
	}

	public void printRoute() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSortId() {
		return sortId;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}

	public int getTimer() {
		return timer;
	}

	public void setTimer(int timer) {
		this.timer = timer;
	}

	public int getMinZoom() {
		return minZoom;

	}

	public void setMinZoom(int minZoom) {
		this.minZoom = minZoom;
	}

}
