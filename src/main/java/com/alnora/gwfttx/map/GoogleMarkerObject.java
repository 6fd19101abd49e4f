/*
 * Holds a Google Maps marker, its optional label marker and the data object, and turns the
 * object's type and route number into icon and label file paths. It follows the same setter, query
 * and clear flow as the AMap version. It differs in three ways: labels appear from the fixed zoom
 * IMapAction.DEFAULT_MAP_ZOOM, number icons use the "sign_jd_" prefix, and SceneObject is never
 * numbered. Its static isTourLine is separate from the AMap class's flag.
 */
package com.alnora.gwfttx.map;

import com.alnora.gwfttx.data.MarkerGroupObject;
import com.alnora.gwfttx.data.SceneObject;
import com.alnora.gwfttx.data.SpotPlace;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.trace.TraceAction;
import com.google.android.gms.maps.model.Marker;

import java.io.File;

public class GoogleMarkerObject {

	private Marker marker;
	private Marker markerLabel;
	private Object object;
	private int status = 16;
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
	 * Ignores the data object and compares zoom with the fixed value 19: 18.5 hides the label and
	 * 19 shows it, while the marker is visible.
	 */
	public boolean isDisplayLabel(float zoom){
		if (marker != null&& marker.isVisible()){
			return zoom >= IMapAction.DEFAULT_MAP_ZOOM;
		}
		return false;
	}
	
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
	 * Only a SpotPlace with routeNum above 0 gets a number icon; routeNum 2 gives the number
	 * folder plus "sign_jd_2". A TraceAction depends on isTourLine, and unknown types give null.
	 */
	public String getIconPath(){
		if (object instanceof SpotPlace){
			if (routeNum > 0){
				return DefinitionAdv.getPoiImagePath("/number") + File.separator + "sign_jd_" + routeNum;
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
	 * Every SpotPlace gets the same play icon file.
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
	 * Takes both markers off the map and releases the data object.
	 */
	public void clear() {
		if (marker != null)
			marker.remove();
		if (markerLabel != null)
			markerLabel.remove();
		object = null;
	}
}
