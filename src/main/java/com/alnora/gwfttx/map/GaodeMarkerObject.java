/*
 * Pairs an AMap marker and its optional label marker with the data object they show, and chooses
 * icon and label file paths from the object's runtime type and route number. Callers fill it
 * through the setters, query paths when drawing, and call clear to remove both markers from the
 * map and drop the data. isTourLine is static and shared by every instance, switching how
 * TraceAction icons are chosen.
 */
package com.alnora.gwfttx.map;

import com.amap.api.maps.model.Marker;
import com.alnora.gwfttx.data.ITourData;
import com.alnora.gwfttx.data.MarkerGroupObject;
import com.alnora.gwfttx.data.SceneObject;
import com.alnora.gwfttx.data.SpotPlace;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.trace.TraceAction;

import java.io.File;

public class GaodeMarkerObject {

	private Marker marker;
	private Marker markerLabel;
	private Object object;
	private int status = 16;
	/**
	 * -1 means "not numbered". SpotPlace gets a number icon only when the value is above 0, but
	 * SceneObject gets one for any value other than -1, including 0.
	 */
	private int routeNum = -1;
	public static boolean isTourLine = false;

	public Marker getMarker() {
		return marker;
	}
	
	public void setMarker(Marker marker) {
		this.marker = marker;
	}
	
	public Object getObject() {
		return object;
	}
	
	public void setObject(Object object) {
		this.object = object;
	}
	
	/**
	 * Shows the label only while the marker is visible and the zoom reaches the data's own label
	 * zoom. With a label zoom of 17, zoom 16.5 gives false. A non-null object must implement
	 * ITourData or the cast fails.
	 */
	public boolean isDisplayLabel(float zoom){
		if (marker != null&& marker.isVisible()){
			ITourData td = (ITourData)object;
			if (td != null)
				return zoom >= td.getLabelZoom();
		}
		return false;
	}
	
	/**
	 * Only SpotPlace and SceneObject have labels; any other object, or none, gives "".
	 */
	public String getSpotLabelPath(){
		if (object instanceof SpotPlace){
			SpotPlace sp = (SpotPlace)object;
			if (sp != null)
				return sp.getLabelPath();
		}else if (object instanceof SceneObject){
			SceneObject so = (SceneObject)object;
			if (so != null)
				return so.getLabelPath();
		}
		return "";
	}
	
	/**
	 * routeNum 3 on a SpotPlace gives the number image folder plus "JD_3". Otherwise the type
	 * decides: a TraceAction uses its own icon when isTourLine is set and the fixed end icon when
	 * it isn't. An unrecognised type or a null object gives null.
	 */
	public String getIconPath(){
		if (object instanceof SpotPlace){
			if (routeNum > 0){
				return DefinitionAdv.getPoiImagePath("/number") + File.separator + "JD_" + routeNum;
			}
			SpotPlace sp = (SpotPlace)object;
			return  sp.getMarkerIconPath();
		}else if (object instanceof TraceAction){
			TraceAction action = (TraceAction)object;
			if (action != null)
				if (isTourLine)
					return  action.getPointIcon();
				else
					return  DefinitionAdv.getResourcefolder()
	                        + File.separator
	                        + "poi_img" + File.separator + "apoint_end.png";
		}else if (object instanceof SceneObject){
			if (routeNum != -1){
				return DefinitionAdv.getPoiImagePath("/number") + File.separator + "JD_" + routeNum;
			}
			SceneObject so = (SceneObject)object;
			if (so != null)
				return  so.getMarkerIconPath();
		}else if (object instanceof MarkerGroupObject){
			MarkerGroupObject mgo = (MarkerGroupObject)object;
			if (mgo != null)
				return  mgo.getMarkerIconPath();
		}
		
		return null;
	}
	
	public String getSelectIconPath(){
		if (object instanceof SpotPlace){
			SpotPlace sp = (SpotPlace)object;
			if (sp != null)
			return  sp.getMarkerSelectIconPath();
		}else if (object instanceof SceneObject){
			SceneObject so = (SceneObject)object;
			if (so != null)
			return  so.getMarkerIconSelectPath();
		}
		return null;
	}
	
	/**
	 * Every SpotPlace gets the same play icon, and any other type gets null.
	 */
	public String getPlayIconPath(){
		if (object instanceof SpotPlace){
			SpotPlace sp = (SpotPlace)object;
			if (sp != null)
			return  DefinitionAdv.getResourcefolder()
                    + File.separator
                    + "poi_img" + File.separator + "sign_play";
		}
		return null;
	}

	public int getRouteNum() {
		return routeNum;
	}

	public void setRouteNum(int routeNum) {
		this.routeNum = routeNum;
	}
	
	public Marker getMarkerLabel() {
		return markerLabel;
	}

	public void setMarkerLabel(Marker markerLabel) {
		this.markerLabel = markerLabel;
	}
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Removes both markers from the map before dropping the data; the Marker fields are kept.
	 */
	public void clear() {
		if (marker != null)
			marker.remove();
		if (markerLabel != null)
			markerLabel.remove();
		object = null;
	}
}
