/*
 * Passes the network check on to CheckNet.isNetworkConnected unchanged.
 */
package cn.com.pelvovio.smartparkinglot.utils;

import android.content.Context;

/**
 * 判断网络是否可用
 */
public class isNetWorkUtils {

	public static boolean isNetworkConnected(Context context) {
		return CheckNet.isNetworkConnected(context);
	}
}
