package cn.com.pelvovio.smartparkinglot.common;

import android.graphics.Typeface;
import android.os.Environment;

/**
 * 常量
 */
public class Constants {
	//常量-----------begin
	public static final String ACTION_FINISHGUIDACTIVITY = "com.android.action.finishguidactivity";
	//极光推送用变量
	public static final String TABSMAINACTIVITY = "com.android.action.TabsMainActivity";
	//用banner的布局生成字体
	public static Typeface tf = null;
	/**
	 * Request codes 1, 11, 12 and 13 must stay distinct so onActivityResult can match a result to
	 * the request that started it.
	 */
	public static final int SET_INTERNET_REQUEST = 1;//启动设置网络 时用到的请求值
	//拍照和选照变量
	public static final int REQUEST_CODE_IMAGE_LOCAL = 11;							//	调用相册
	public static final int REQUEST_CODE_IMAGE_CAMERA = 12;							//	调用相机
	public static final int REQUEST_CODE_SELECTMEMBER = 13;
	
	/**
	 * Not final, so any class can reassign this key at runtime.
	 */
	public static String TAKEPICURI = "takepicuri";

	//返回值的常量区别
	public static final int RESULTZERO=0;
	/**
	 * 101–103 stay clear of RESULT_OK (-1) and RESULT_CANCELED (0). RESULTZERO equals
	 * RESULT_CANCELED, and RESULTZEROONE equals RESULT_FIRST_USER (1).
	 */
	public static final int RESULTONE=101;
	public static final int RESULTTOW=102;
	public static final int RESULTTHREE=103;
	public static final int RESULTZEROONE= 1;
	//注册和登录会用到的常量
	public static final String FOLDER_AVATAR = "avatar";	//头像存放目录名称
	//保存sp用来消息传递上下文值的字符串
	public static final String SHANGXINRECEIVER = "Tabs_BusinessMessFragment";
	public static final String SOCIALGROUP = "socialgroup_avatar";
	
	public static final String CHATBROADCASTRECEIVER = "ChitchatActivity";
	//保存登录 信息的 SP的 下边是需要保存信息的key
	public static final String Login_SP_NAME = "loginMsgSettings";
	//保存账号信息和选中听筒变量
	public static final String SAVEACCOUNT = "saveAccountSp";
	public static final String ACCOUNT = "account";
	//保存上一次登录成功的各种msg
	public static final String TOKENSPF = "tokenSpf";
	//SP保存 是否自动登录的值
	public static final String SP_LOGIN_AUTOLOGIN = "autologin";
	//软件 sp保存名字常量
	public static final String SERIABLE_SPF = "seriableSpf";
	public static final String SP_NAME = "tcsm_settings";							//	首选项 名称
	public static final String SP_REGISTE_AVATAR = "myavatar";						//	注册用户头像路径
	public static final String SP_PERSON_RZ = "person_rz";							//	个人认证情况
	//临时存 认证需要用的值的key name
	public static final String GETTOKENKEY = "token";
	//常量-----------end
	
	//将你所在位置定为常量
	public static String YLJ_MAP_CITY = "map_city";//你所在的的城市
	/**
	 * These hold preference key names, not coordinate values.
	 */
	public static String YLJ_MY_LATITUDE = "my_latitude" ; //你当前的纬度 位置
	public static String YLJ_MY_LONGITUDE = "my_longitude" ;//你当前的经度 位置
	//将你要去的地方 的 经纬度 定为常量
	public static String YLJ_END_LATITUDE = "en_latitude";//你要去的 地 的纬度
	public static String YLJ_END_LONGITUDE = "en_longitude";//你要去的 地 的经度 
	//存储 我的地址， 定为常量
	public static String YLJ_MY_ADDRESS = "my_address";
	//存储要存图片的本地路径
	public static String PHOTO_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/parking/photo/";
	//相册的文件夹，用于修修
	public static String ALBUM_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/parking/";
	
}
