/*
 * Downloads an update package on a background thread, shows progress in an ongoing notification,
 * and reports progress and completion to one registered callback. A bound client calls start on
 * the DownloadBinder, which builds the notification and starts the thread. The thread gets the URL
 * from apkUrl() and the target file from saveFile(), and posts progress and the result to the main
 * looper. There, downloadEnd clears the notification and the application's download flag and opens
 * the installer. A subclass can override apkUrl and screen.
 */
package cn.com.pelvovio.smartparkinglot.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.RemoteViews;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.application.MyApplication;
import cn.com.pelvovio.smartparkinglot.ui.MainActivity;
import cn.com.pelvovio.smartparkinglot.ui.MainActivity.ICallbackResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 首页的新版本下载：下载首页保存在"updateapk"里的安装包地址，
 * 下载进度(0-100)回调给首页，下载完成后打开安装界面并回调"finish"
 */
public class MainActivityDownloadService extends Service {
	private static final String TAG = "myLog";
	private static final int NOTIFY_ID = 0;
	private static final String CHANNEL_ID = "download";
	// 安装包保存在 /sdcard/pelvovio/Update.apk（/sdcard即外部存储），不能写时放在应用自己的目录
	private static final String savePath = "pelvovio/";
	private static final String saveFileName = savePath + "Update.apk";

	private MyApplication app;
	private NotificationManager mNotificationManager;
	private Notification.Builder mBuilder;
	private RemoteViews mRemoteViews;
	private Handler mHandler;
	private ICallbackResult callback;
	private DownloadBinder binder = new DownloadBinder();
	private Thread downLoadThread;
	/**
	 * Starts true and is set false only by start. The loop checks it between reads, so cancel
	 * stops the thread at the next 1 KB chunk, and downloadEnd sets it back to true.
	 */
	private volatile boolean canceled = true;	//没有在下载（未开始、已取消或已结束）

	@Override
	public void onCreate() {
		super.onCreate();
		app = (MyApplication) getApplication();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Main-looper handler, so notification updates and callbacks never run on the download
		// thread.
		mHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class DownloadBinder extends Binder {
		/**
		 * 开始下载，正在下载时不重复开始
		 */
		public void start() {
			// A live thread means a download is running, so a second start is ignored. After the
			// thread ends, start downloads again and overwrites the same file.
			if (downLoadThread == null || !downLoadThread.isAlive()) {
				canceled = false;
				setUpNotification();
				downLoadThread = new Thread(mdownApkRunnable);
				downLoadThread.start();
			}
		}

		/**
		 * 取消下载
		 */
		public void cancel() {
			// Only sets the flag. The thread sees it at its next read, and downloadEnd then gets
			// no file and does not open the installer.
			canceled = true;
		}

		public boolean isCanceled() {
			return canceled;
		}

		public void addCallback(ICallbackResult callback) {
			MainActivityDownloadService.this.callback = callback;
		}
	}

	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			String apkUrl = apkUrl();
			File apkFile = saveFile();
			boolean finished = false;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
				conn.connect();
				// getContentLength is -1 when the size is unknown; progress then stays 0 until the
				// end.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				int lastProgress = -1;
				byte[] buf = new byte[1024];
				while (!canceled) {
					int numread = is.read(buf);
					// read returns -1 at end of stream. Only this exit counts as finished, so a
					// cancel or an exception leaves finished false.
					if (numread <= 0) {
						finished = true;// 下载完成
						break;
					}
					fos.write(buf, 0, numread);
					count += numread;
					// The product is computed as a long so count*100 cannot overflow an int on
					// files over about 21 MB; 512000 of 1024000 bytes gives 50. Progress is posted
					// only when the percentage changes.
					int progress = length > 0 ? (int) (count * 100L / length) : 0;
					if (progress != lastProgress) {
						lastProgress = progress;
						postProgress(progress);
					}
				}
				fos.close();
				is.close();
				conn.disconnect();
			} catch (Exception e) {
				Log.e(TAG, "download " + e.toString());
			}
			final File downloaded = finished ? apkFile : null;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					downloadEnd(downloaded);
				}
			});
		}
	};

	private void postProgress(final int progress) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mRemoteViews.setTextViewText(R.id.tv_progress, progress + "%");
				mRemoteViews.setProgressBar(R.id.progressbar, 100, progress, false);
				mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
				if (callback != null) {
					callback.OnBackResult(progress);
				}
			}
		});
	}

	/**
	 * 下载结束（完成、取消或出错），完成时apkFile为下载好的安装包
	 */
	private void downloadEnd(File apkFile) {
		// Runs on the main thread for every ending: it marks the service idle and removes the
		// notification. Only a finished file opens the installer and sends "finish", which comes
		// after every progress post.
		canceled = true;
		app.setDownload(false);
		mNotificationManager.cancel(NOTIFY_ID);
		if (apkFile != null) {
			installApk(apkFile);
			if (callback != null) {
				callback.OnBackResult("finish");
			}
		}
	}

	/**
	 * 安装包地址：首页保存在"updateapk"里的
	 */
	protected String apkUrl() {
		return getSharedPreferences("updateapk", Context.MODE_PRIVATE).getString("url", "");
	}

	/**
	 * 点击通知回到的页面
	 */
	protected Class<?> screen() {
		return MainActivity.class;
	}

	private File saveFile() {
		File file = new File(Environment.getExternalStorageDirectory(), saveFileName);
		File dir = file.getParentFile();
		// When the public folder cannot be created or written, the file goes to the app's external
		// files directory, or to internal files if that is unavailable.
		if ((dir.exists() || dir.mkdirs()) && dir.canWrite()) {
			return file;
		}
		File own = getExternalFilesDir(null);
		return new File(own != null ? own : getFilesDir(), "Update.apk");
	}

	/**
	 * 打开安装界面
	 */
	private void installApk(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * 下载进度通知，点击回到首页
	 */
	private void setUpNotification() {
		mRemoteViews = new RemoteViews(getPackageName(), R.layout.download_notification_layout);
		mRemoteViews.setTextViewText(R.id.name, getString(R.string.soft_updating));
		mRemoteViews.setTextViewText(R.id.tv_progress, "0%");
		mRemoteViews.setProgressBar(R.id.progressbar, 100, 0, false);

		Intent intent = new Intent(this, screen());
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// From Android O a notification needs a channel; creating a channel that already exists
		// leaves it unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.soft_updating), NotificationManager.IMPORTANCE_LOW));
			mBuilder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			mBuilder = new Notification.Builder(this);
		}
		// Ongoing stops the user from swiping the progress notification away; downloadEnd removes
		// it.
		mBuilder.setSmallIcon(R.drawable.ic_launcher)
				.setContent(mRemoteViews)
				.setContentIntent(contentIntent)
				.setOngoing(true);
		mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
	}
}
