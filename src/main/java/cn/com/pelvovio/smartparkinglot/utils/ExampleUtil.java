/*
 * Two static checks: whether a tag or alias string uses only the allowed characters, and whether
 * the device has a connected active network.
 */
package cn.com.pelvovio.smartparkinglot.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Pattern;

/**
 * 极光推送用的工具方法
 */
public class ExampleUtil {

	/**
	 * 别名和标签只可由字母、数字、下划线、汉字及 @!#$&*+=.| 组成
	 */
	private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_@!#$&*+=.|]+$");

	public static boolean isValidTagAndAlias(String s) {
		// matches() needs the whole string to fit, and the pattern needs at least one character,
		// so "" gives false.
		return TAG_ALIAS.matcher(s).matches();
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo returns null, and that counts as not
		// connected.
		return networkInfo != null && networkInfo.isConnected();
	}
}
