/*
 * Reports whether the device has an active network that is connected.
 */
package cn.com.pelvovio.smartparkinglot.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 检查网络是否连接
 */
public class CheckNet {

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// When there is no active network, getActiveNetworkInfo returns null, which counts as not
		// connected.
		return mNetworkInfo != null && mNetworkInfo.isConnected();
	}
}
