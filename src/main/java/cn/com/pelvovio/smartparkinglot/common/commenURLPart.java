package cn.com.pelvovio.smartparkinglot.common;

/**
 * URL常量
 */
public class commenURLPart {

	/**
	 * Base address for every endpoint below, read from the system property smartpark.url when set.
	 * The endpoint strings are built by concatenation once,
	 * when this class is initialized. Assigning a new value to URL afterwards leaves them pointing
	 * at the old host, so change the base before first use or rebuild the others as well. Each
	 * path starts with a slash because URL has no trailing one. URL_PARKLIST and URL_PARK both
	 * resolve to the same /Myinterface/Api/Parkinglot path.
	 */
	public static String URL = System.getProperty("smartpark.url", "https://api.smartpark.example");
	//登陆接口
	public static String URL_LOGIN = URL+"/Myinterface/Api/Login";
	//注册接口
	public static String URL_REGISTER = URL+"/Myinterface/Api/Register";
	//9.1获取附近停车场列表
	public static String URL_PARKLIST = URL+"/Myinterface/Api/Parkinglot";
	//10.1获取停车场信息
	public static String URL_PARKDETAIL = URL+"/Myinterface/Api/Plcdetails";
	//7.2提交意见
	public static String URL_OPINION = URL+"/Myinterface/Api/SetOpinion";
	//5.1消息删除
	public static String URL_MESSAGES = URL+"/Myinterface/Api/Messagedel";
	//3.1获取消息
	public static String URL_MESSAGE = URL+"/Myinterface/Api/Messages";
	//2.1注册车场
	public static String URL_PARK = URL+"/Myinterface/Api/Parkinglot";
	//短信验证接口
	public static String URL_SMS = URL+"/Myinterface/Api/Sendnum";
	//10.7获取待读消息
	public static String URL_TOBEREAD = URL+"/Myinterface/Api/Toberead";
	//11.1获取天气
	public static String URL_WEATHER = URL+"/Myinterface/Api/GetWeather";
	//14.1地下车场查询接口
	public static String URL_PARKHIE = URL+"/Myinterface/Api/Underground";
	//15.1车主会员优惠列表获取
	public static String URL_PREFERENTIAL = URL+"/Myinterface/Api/Mypreferential";
	//15.2优惠券发放及领取
	public static String URL_COUPONS = URL+"/Myinterface/Api/Coupons";
	//15.3车主用户消费获取接口
	public static String URL_CONSUMPTION = URL+"/Myinterface/Api/Myconsumption";
	//16.3收藏某个停车场
	public static String URL_COLLECT = URL+"/Myinterface/Api/Collection";
	//18.1消息详情
	public static String URL_MESSAGEDETAIL = URL+"/Myinterface/Api/Messagedetails";
	//4.1添加车牌号获取其价格以及金额等等所有信息
	public static String URL_ADDCARNO = URL+"/Myinterface/Api/Addcarnum";
	//16.1停车场收藏列表
	public static String URL_COLLIST = URL+"/Myinterface/Api/Collist";
	//16.2删除收藏
	public static String URL_COLDEL = URL+"/Myinterface/Api/Coldel";
	//6.4编辑用户资料
	public static String URL_UPDATEINFO = URL+"/Myinterface/Api/Updateinfo";
	//4.3获取所有车牌号
	public static String URL_MYCARNUMS = URL+"/Myinterface/Api/Mycarnums";
	//4.2获取车牌号信息
	public static String URL_MYCARS = URL+"/Myinterface/Api/Mycars";
	//4.4编辑某个车牌号信息
	public static String URL_UPDATEMYCAR = URL+"/Myinterface/Api/UpdateMycar";
	//4.5删除车牌号
	public static String URL_UNBINDMYCAR = URL+"/Myinterface/Api/UnbindMycar";
	//14.2获取APK版本号
	public static String URL_UPAPK = URL+"/Myinterface/Api/Update_version";
	//1.4密码找回填写新密码
	public static String URL_FINDPASS = URL+"/Myinterface/Api/Newpassword";
	//备注详情
	public static String URL_REMARK = URL+"/Myinterface/Api/Remarkdetail";
	//银联支付订单接口
	public static String URL_UnionPay = URL+"/Myinterface/Unionpay/createorder";
	//12.1我的支付方式列表查询（查账户） 
	public static String URL_PayWay = URL+"/Myinterface/Api/Mypay";
	//充值界面导入的账号数据
	public static String URL_Account = URL+"/Myinterface/Api/Account";
	//8.1添加记录和充值接口
	public static String URL_Recharge = URL+"/Myinterface/Transaction/CreateTransaction";
	//8.2账户记录获取查看查询
	public static String URL_Accountdetail = URL+"/Myinterface/Api/Accountdetail";
	//8.3获取注册充值金额红包（首页widght数据获取）
	public static String URL_Banners = URL+"/Myinterface/Api/Banners";
	//17.1获取修修列表
	public static String URL_XIUXIU = URL+"/Myinterface/Api/Xiuxiu";
	//13.1个人停车记录获取查看
	public static String URL_PARKINGRECORDS = URL+"/Myinterface/Api/ParkingRecords";
	//13.2停车记录详情
	public static String URL_PARKINGRECORDDETAIL = URL+"/Myinterface/Api/ParkingRecordDetail";
	//20.1我的修修记录
	public static String URL_XIUXIUHISTORY = URL+"/Myinterface/Api/XiuxiuHistory";
	//12.4获取修修详情
	public static String URL_ACTIVITY = URL+"/Myinterface/Api/Activity";
	//14.3关于
	public static String URL_ABOUT = URL+"/Myinterface/Api/AboutAppUrl";
	//8.5用户服务协议
	public static String URL_AGREEMENTURL = URL+"/Myinterface/Api/AgreementUrl";
	//10.2判定车场是否收藏
	public static String URL_ISPARKINGLOTCOLLECTED = URL+"/Myinterface/Api/IsParkinglotCollected";
}
