/*
 * Static, process-wide location and search state shared across screens: current coordinates, city
 * and address, a second coordinate pair, a selected lot, a map-result lot, a distance and search
 * values. Any code can overwrite these fields at any time. Numbers start at 0.0 and strings at
 * null, so readers should check for these before use.
 */
package cn.com.pelvovio.smartparkinglot.common;

/**
 * 百度地图 经纬度信息
 */
public class Location {
	
	//选城页面的搜索标记
	public static int searchtag = 0;
	
	public static double MyLongitude = 0.0;
	public static double MyLatitude = 0.0;
	public static String MyCity = null;
	public static String MyAddress = null;
	public static String changeLocation = "我的位置";
	public static double MyLongitude2 = 0.0;
	public static double MyLatitude2 = 0.0;
	
	public static double selectLatitude = 0.0;
	public static double selectLongitude = 0.0;
	public static String selectParkname = null;
	//地图界面结果效果页的  车场名称
	public static String mapuiparkname = null;
	public static double mapuiselectLatitude = 0.0; //点击  搜索到的车场的位置的纬度
	public static double mapuiselectLongitude = 0.0; //点击  搜索到的车场的位置的经度
	//计算我到点击到的比场位置的直线距离
	public static String distance = null;
	
	//获取智能搜索的城市位置的经纬度
	public static double SearchLatitude = 0.0;
	/**
	 * The name has this exact spelling, and it pairs with SearchLatitude.
	 */
	public static double SearhLongitude = 0.0;
	//智能搜索 历史记录 值
	public static String SearchHis = null;
	
}
