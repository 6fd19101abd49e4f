/*
 * Holds the state of one point tag: its id, a distance used for ordering, audio and picture paths,
 * a linked ITourData object, and playback fields. It is Serializable, so the AddPointTag list
 * holding these tags can be written to file. It is Comparable, so a list of tags can be sorted by
 * dist.
 */
package com.alnora.gwfttx.rangeaudio;

import com.alnora.gwfttx.data.ITourData;

import java.io.Serializable;

public class PointTag implements Serializable,Comparable<PointTag>
{
	private static final long serialVersionUID = 3011329814837324369L;
	private String TAG = "PointTag";
	/**
	 * Stays -1 until setTagId is called. AddPointTag matches tags by this value alone.
	 */
	private int tagId=-1; //唯一标示
	private float percentage=0;  //基于边缘的百分比
	private boolean haveplayed=false ;
	private int playSumTimer = 0;	//已播时长
	private boolean isStopSumTimer = false;

	private String topshowpicpath="";  //经过此点Top展示的图片
	
	private ITourData tagObject=null;
	private String audioPath="";
	
	private int dist=0;
	private String playName = "";	//播放名称
	private boolean isPlayOff = false;
	/**
	 * mState and iDuration are public and have no accessors, so they are read and written
	 * directly.
	 */
	public int mState = 0;
	public int iDuration = 0;

    public String getTopshowpicpath() {
		return topshowpicpath;
	}

	public void setTopshowpicpath(String topshowpicpath) {
		this.topshowpicpath = topshowpicpath;
	}


	public int getTagId() {
		return tagId;
	}

	public void setTagId(int id) {
		this.tagId = id;
	}

	public boolean isHaveplayed() {
		return haveplayed;
	}

	public void setHaveplayed(boolean haveplay) {
		this.haveplayed = haveplay;
	}

	public float getPercentage() {
		return percentage;
	}

	public void setPercentage(float percentage) {
		this.percentage = percentage;
	}

	

	public String getAudioPath() {
		return audioPath;
	}

	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}

	public int getDist() {
		return dist;
	}

	public void setDist(int dist) {
		this.dist = dist;
	}

	@Override
	public int compareTo(PointTag o) {
		 // Orders by ascending dist: a tag at dist 5 compared with one at 8 gives -1, and equal
		 // dists give 0.
		 return dist>o.getDist()?1:(dist==o.getDist()?0:-1); //让距离越小的排前面
	}
	public void printInfo()
	{

	}

	public String getPlayName() {
		return playName;
	}

	public void setPlayName(String playName) {
		this.playName = playName;
	}

	public boolean isPlayOff() {
		return isPlayOff;
	}

	public void setPlayOff(boolean isPlayOff) {
		this.isPlayOff = isPlayOff;
	}

	public int getPlaySumTimer()
	{
		return playSumTimer;
	}

	public void setPlaySumTimer(int playSumTimer)
	{
		this.playSumTimer = playSumTimer;
	}

	public boolean isStopSumTimer() {
		return isStopSumTimer;
	}

	public void setStopSumTimer(boolean isStopSumTimer) {
		this.isStopSumTimer = isStopSumTimer;
	}

	public ITourData getTagObject() {
		return tagObject;
	}

	public void setTagObject(ITourData tagObject) {
		this.tagObject = tagObject;
	}
}
