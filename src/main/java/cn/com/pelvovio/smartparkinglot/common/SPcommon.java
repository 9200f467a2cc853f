package cn.com.pelvovio.smartparkinglot.common;

/**
 * Key names for login and user-profile preference entries. They are non-final, so reassigning one
 * changes the key for every reader.
 */
public class SPcommon {
	
	//登录常量----------------------begin
	
	/**数据文件**/
	//保存登录状态标记的键值名
	public static String ISLOGIN = "isLogin";
	
	//用户信息
	//存放用户ID的键值名
	public static String USERID = "userId";
	//用户手机号码
	public static String USERPHONE = "userPhone";
	//用户名
	public static String USERNAME = "userName";
	//用户头像名
	public static String PHOTO = "photo";
	//用户性别
	public static String SEX = "sex";
	//用户年龄
	public static String AGE = "age";
	//用户的Token
	public static String MYTOKEN = "myToken";
	
	//登录常量----------------------end
	
}
