/*
 * Keeps one shared loading dialog in a static field and shows or dismisses it on the main thread,
 * whatever thread the caller is on.
 */
package cn.com.pelvovio.smartparkinglot.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.com.pelvovio.smartparkinglot.dialog.progressBar;

/**
 * 加载中对话框；可在任何线程调用，对话框都在主线程显示和关闭
 */
public class DialogUtils {

	private static progressBar dialog;
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 显示加载中对话框
	 */
	public static void startProgressDialog(final Context context) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Starting again first dismisses the dialog already shown, so only one stays on
				// screen.
				if (dialog != null) {
					dialog.dismiss();
				}
				dialog = new progressBar(context);
				dialog.show();
			}
		});
	}

	/**
	 * 关闭加载中对话框
	 */
	public static void DismissProgressDialog() {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
					// Clearing the field makes a second dismiss call do nothing.
					dialog = null;
				}
			}
		});
	}

	private static void runOnMainThread(Runnable runnable) {
		// On the main thread the work runs at once; from any other thread it is posted to the main
		// looper and runs later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mainHandler.post(runnable);
		}
	}
}
