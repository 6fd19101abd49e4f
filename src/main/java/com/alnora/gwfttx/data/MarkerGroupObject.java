/*
 * Groups several ITourData markers into one map marker whose position is the mean of its members'
 * coordinates and whose icon depends on the member count. createId gives each distinct ordered
 * sequence of member ids a stable id from 50000 up by indexing its MD5 in a static list shared by
 * all groups. It must run after the members are set, and again whenever they change. Most other
 * ITourData methods return fixed values such as 0, "", null or -1.
 */
package com.alnora.gwfttx.data;

import com.alnora.gwfttx.happytour.utils.MD5Util;
import com.alnora.gwfttx.image.ImageTools;
import com.alnora.gwfttx.service.GenLocation;
import com.alnora.gwfttx.service.GeoCoordinate;
import com.alnora.gwfttx.service.GlobalParam;
import com.alnora.gwfttx.service.LocalLocationService;

import java.util.ArrayList;
import java.util.List;

public class MarkerGroupObject implements ITourData {

	/**
	 * Shared by all instances and never cleared; a digest's index is its group's offset from
	 * Tour_MarkerGroup_Base_Number.
	 */
	private static List<String> allMd5List = new ArrayList<String>();
	private int groupId = -1;
	private List<ITourData> groupList = new ArrayList<ITourData>();

	public MarkerGroupObject() {

	}

	public void createId() {
		int size = groupList.size();
		if (size < 1) {

			// An empty group gets 4999 instead of a digest-based id.
			groupId = 4999;
		} else {
			String id = "";
			for (int i = 0; i < size; i++) {

				ITourData member = groupList.get(i);
				// Ids are joined in list order with no separator, so the same members in another
				// order give a different string and id; 12 then 3 gives "123".
				id += member.getTourId();

			}
			String md5 = MD5Util.getStringMd5(id);
			int index = allMd5List.indexOf(md5);
			if (index == -1) {
				allMd5List.add(md5);

				index = allMd5List.size() - 1;
			}
			// Example: the first new digest gets index 0 and id 50000, the next 50001; a digest
			// seen before reuses its earlier id.
			groupId = ITourData.Tour_MarkerGroup_Base_Number + index;

		}
	}

	@Override
	public int getTourId() {

		return groupId;
	}

	@Override
	public String getThumbPath() {

		return null;
	}

	@Override
	public int getToSelfDistance() {
		int toSelfDistance = -1;
		// Before a first location fix this stays -1; otherwise it is the distance from the last
		// known position to the group centre, truncated to int.
		if (!GenLocation.isFirstLocation) {
			double selfLat = GlobalParam.getInstance().getLastLat();
			double selfLng = GlobalParam.getInstance().getLastLng();
			double distance = LocalLocationService.getDistance(selfLat, selfLng, getTourLat(), getTourLng());

			toSelfDistance = (int) distance;
		}

		return toSelfDistance;
	}

	@Override
	public double getTourLat() {
		// 999 marks an empty group, being outside any valid latitude.
		double lat = 999;
		int size = groupList.size();
		if (size < 1) {
			lat = 999;
		} else {
			double sumLat = 0;
			for (int i = 0; i < size; i++) {

				ITourData member = groupList.get(i);
				sumLat += member.getTourLat();

			}
			// Plain arithmetic mean of the members.
			lat = sumLat / size;
		}

		return lat;
	}

	@Override
	public double getTourLng() {
		double lng = 999;
		int size = groupList.size();
		if (size < 1) {
			lng = 999;
		} else {
			double sumLng = 0;
			for (int i = 0; i < size; i++) {

				ITourData member = groupList.get(i);
				sumLng += member.getTourLng();

			}
			lng = sumLng / size;
		}
		return lng;
	}

	@Override
	public double getTourRadius() {
		return -1;
	}

	@Override
	public void setTourRadius(double radius) {
	}

	@Override
	public String getTourName() {
		return "";
	}

	@Override
	public double getTourScore() {
		return 0;
	}

	@Override
	public int getTourType() {
		return 0;
	}

	@Override
	public int getTourDataType() {
		return 0;
	}

	@Override
	public boolean isAudio() {
		return false;
	}

	@Override
	public String getAuidoPath() {
		return null;
	}

	@Override
	public String getTtsBrief() {
		return null;
	}

	@Override
	public int getMinZoom() {
		return 0;
	}

	@Override
	public int getMaxZoom() {
		return 0;
	}

	@Override
	public int getLabelZoom() {
		return 0;
	}

	public List<ITourData> getGroupList() {
		return groupList;
	}

	/**
	 * The list is stored as given, so later changes to it change the group and call for createId
	 * again.
	 */
	public void setGroupList(List<ITourData> groupList) {
		this.groupList = groupList;
	}

	public GeoCoordinate getCenterCoord() {
		GeoCoordinate coord = null;
		int size = groupList.size();
		if (size < 1) {
			coord = null;
		} else {
			double sumLat = 0;
			double sumLng = 0;
			for (int i = 0; i < size; i++) {

				ITourData member = groupList.get(i);
				sumLat += member.getTourLat();
				sumLng += member.getTourLng();

			}
			// Unlike getTourLat and getTourLng, an empty group gives null here, and the mean
			// passes through autoConvertCoord.
			coord = GeoCoordinate.autoConvertCoord(sumLat / size, sumLng / size);
		}
		return coord;
	}

	public String getMarkerIconPath() {
		String path = "";
		int size = groupList.size();
		path = ImageTools.markerGroupImageProcess(size);
		return path;
	}

	@Override
	public String getThumbName() {
		return "";
		}

}
