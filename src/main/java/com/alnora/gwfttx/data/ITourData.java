package com.alnora.gwfttx.data;

/**
 * 景区景点数据接口
 *
 */
public interface ITourData {

	/**
	 * Ids are offset by type-specific bases so different kinds share one id space, e.g. spot 12
	 * becomes 200012 and scene 12 becomes 100012.
	 */
	public final static int Tour_City_Base_Number = 10000;
	public final static int Tour_City_Type = 1;

	public final static int Tour_Scene_Base_Number = 100000;
	public final static int Tour_Scene_Type = 2;

	public final static int Tour_Spot_Base_Number = 200000;
	public final static int Tour_Spot_Type = 3;

	
	/**
	 * Bases must stay far enough apart that raw ids plus base do not overlap between types.
	 */
	public final static int Tour_NewSpot_Base_Number= 5000;
	
	public final static int Tour_MarkerGroup_Base_Number = 50000;
	/**
	 * Type code for a marker group; unlike the others it has no base offset of its own.
	 */
	public final static int Tour_Group_Type = 999;

	/**
	 * 返回该数据的ID号
	 * 
	 * @return
	 */
	public int getTourId();

	/**
	 * 返回该数据的名称
	 * 
	 * @return
	 */
	public String getTourName();

	/**
	 * 返回该数据的纬度
	 * 
	 * @return
	 */
	public double getTourLat();

	/**
	 * 返回该数据的经度
	 * 
	 * @return
	 */
	public double getTourLng();

	/**
	 * 返回该数据的半径
	 * 
	 * @return
	 */
	public double getTourRadius();

	/**
	 * 设置该数据的半径大小
	 */
	public void setTourRadius(double radius);

	/**
	 * 返回该数据的缩略图路径
	 * 
	 * @return
	 */
	public String getThumbPath();

	/**
	 * @Title: getThumbName
	 * @Description: TODO(获得缩略图名称)
	 * @param @return
	 * @return String
	 * @throws
	 */
	public String getThumbName();

	/**
	 * 返回点到个人位置的距离
	 * 
	 * @return
	 */
	public int getToSelfDistance();

	/**
	 * 这里返回评分
	 * 
	 * @return
	 */
	public double getTourScore();

	/**
	 * 返回景区的类型
	 * 
	 * @return
	 */
	public int getTourType();

	/**
	 * 返回数据类型
	 * 
	 * @return
	 */
	public int getTourDataType();

	/**
	 * 返回该数据是否有音频信息
	 * 
	 * @return
	 */
	public boolean isAudio();

	/**
	 * 返回该数据的音频文件路径
	 * 
	 * @return
	 */
	public String getAuidoPath();

	/**
	 * 返回该数据的TTS简短介绍内容
	 * 
	 * @return
	 */
	public String getTtsBrief();

	/**
	 * 返回最小的可视缩放比例
	 * 
	 * @return
	 */
	public int getMinZoom();

	/**
	 * 返回最大的可视缩放比例
	 * 
	 * @return
	 */
	public int getMaxZoom();

	/**
	 * 返回标签可见的最小缩放比例
	 * 
	 * @return
	 */
	public int getLabelZoom();

}
