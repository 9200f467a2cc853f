// Stand-in for UnionPay's UPPayAssistEx: the payment plugin is not installed on this machine.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

	/** -1: plugin not installed */
	public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
		return -1;
	}

	/**
	 * Empty here; the UnionPay SDK's starts installing the payment plugin.
	 */
	public static void installUPPayPlugin(Context context) {
	}
}
