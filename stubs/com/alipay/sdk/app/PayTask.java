// Stand-in for the Alipay SDK's PayTask: no Alipay here, so a payment answers unpaid (6001, user cancelled) unless a test sets another outcome.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static final String CANCELLED = "6001";

	private static String resultStatus = CANCELLED;

	public PayTask(Activity activity) {
	}

	/** for tests only: the resultStatus the next payments answer; null restores 6001 */
	public static void setResultStatus(String status) {
		resultStatus = status == null ? CANCELLED : status;
	}

	/**
	 * Returns at once without paying; Alipay's pay runs the payment and blocks until it ends.
	 */
	public String pay(String payInfo) {
		String status = resultStatus;
		if (CANCELLED.equals(status)) {
			return "resultStatus={" + status + "};memo={用户取消};result={}";
		}
		return "resultStatus={" + status + "};memo={};result={" + payInfo + "}";
	}

	public String getVersion() {
		return "stand-in";
	}
}
