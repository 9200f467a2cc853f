/*
 * Reuses the parent's download, notification and install flow, but takes the package URL from the
 * start intent and sends notification taps to SetUpActivity. Its own DownloadBinder adds overloads
 * that wrap a SetUpActivity or AboutActivity callback in a MainActivity one, so the parent keeps a
 * single callback type.
 */
package cn.com.pelvovio.smartparkinglot.service;

import android.content.Intent;
import android.os.IBinder;

import cn.com.pelvovio.smartparkinglot.ui.AboutActivity;
import cn.com.pelvovio.smartparkinglot.ui.MainActivity;
import cn.com.pelvovio.smartparkinglot.ui.SetUpActivity;

/**
 * 设置页和关于页的新版本下载：和首页的一样，只是下载启动服务时传来的安装包地址(extra "url")，
 * 进度和"finish"回调给登记回调的页面，点击通知回到设置页
 */
public class SetUpActivityDownloadService extends MainActivityDownloadService {

	private String apkUrl;
	private DownloadBinder binder = new DownloadBinder();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// An intent without "url" leaves the earlier value. The service has to be started with the
		// extra before the binder's start, because apkUrl reads only this field.
		if (intent != null && intent.hasExtra("url")) {
			apkUrl = intent.getStringExtra("url");
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	protected String apkUrl() {
		return apkUrl;
	}

	@Override
	protected Class<?> screen() {
		return SetUpActivity.class;
	}

	public class DownloadBinder extends MainActivityDownloadService.DownloadBinder {

		public void addCallback(final SetUpActivity.ICallbackResult callback) {
			addCallback(new MainActivity.ICallbackResult() {
				@Override
				public void OnBackResult(Object result) {
					callback.OnBackResult(result);
				}
			});
		}

		/**
		 * 关于页的回调
		 */
		public void addCallback(final AboutActivity.ICallbackResult callback) {
			addCallback(new MainActivity.ICallbackResult() {
				@Override
				public void OnBackResult(Object result) {
					callback.OnBackResult(result);
				}
			});
		}
	}
}
