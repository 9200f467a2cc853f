/*
 * Shows the version-information screen and runs the app-update check when the checkVersion row is
 * tapped. updateApkData posts to the update URL on a worker thread, DES-decrypts the reply, parses
 * it into UpdateApk and compares the first entry's versionCode with the installed package's
 * versionCode. The result is posted back through handler to the main thread. There it either
 * starts and binds SetUpActivityDownloadService and asks the user to confirm, or shows a toast.
 * The binder from conn is shared with the dialog's OK button, which registers callback and starts
 * the download. onNewIntent rebinds while a download is running, and onDestroy unbinds and stops
 * the service according to isBinded and the binder's cancelled state.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.application.MyApplication;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;
import cn.com.pelvovio.smartparkinglot.dialog.MyAlartDialog;
import cn.com.pelvovio.smartparkinglot.jsonbean.UpdateApk;
import cn.com.pelvovio.smartparkinglot.service.SetUpActivityDownloadService;
import cn.com.pelvovio.smartparkinglot.utils.CheckNet;
import cn.com.pelvovio.smartparkinglot.utils.DialogUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivanor.library.utils.Des;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

/**
 * 功 能:关于页面
 */
public class AboutActivity extends BaseActivity {
	/**
	 * Row whose click starts updateApkData.
	 */
	private LinearLayout checkVersion;
	/**
	 * Created in init on the main thread, so Runnables the worker thread posts here can touch
	 * views.
	 */
	private Handler handler;
	/**
	 * myapkurl and myversionCode hold the first querry entry of the last update reply; the worker
	 * thread writes them and the posted Runnable reads them.
	 */
	String myapkurl, myversionCode, u;

	@Override
	protected void RightTopButtonClick() {

	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_about;
	}

	@Override
	public void init() {
		setTitleString(getString(R.string.version_information));
		setTitleColor(getResources().getColor(R.color._fafafa));
		handler = new Handler();
		checkVersion = (LinearLayout) findViewById(R.id.checkVersion);
		app = (MyApplication) getApplication();
		checkVersion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateApkData();
			}
		});
	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private MyApplication app;
	private SetUpActivityDownloadService.DownloadBinder binder;
	/**
	 * onServiceConnected stores the binder that the dialog's OK button later uses; isBinded is set
	 * only when the user confirms, not here.
	 */
	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			isBinded = false;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (SetUpActivityDownloadService.DownloadBinder) service;
			Log.e("MainAcvitity", "服务启动");
		}
	};

	public void updateApkData() {
		// With no network, a toast is shown and no thread is started.
		if (!CheckNet.isNetworkConnected(AboutActivity.this)) {
			Toast.makeText(AboutActivity.this, R.string.network_no_response,
					3000).show();
		} else {
			new Thread() {
				public void run() {
					DefaultHttpClient httpClient = null;
					try {
						httpClient = new DefaultHttpClient();

						httpClient
								.getParams()
								.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
										HttpVersion.HTTP_1_1);
						HttpPost httpPost = new HttpPost(
								commenURLPart.URL_UPAPK);
						HttpResponse response = httpClient.execute(httpPost);
						// Only a 200 response is parsed; any other status ends without a message
						// to the user.
						if (response.getStatusLine().getStatusCode() == 200) {
							HttpEntity resEntity = response.getEntity();
							String resultjson = EntityUtils.toString(resEntity,
									"UTF-8");
							Log.i("myLog", "update" + resultjson);
							// The body is DES ciphertext and must be decrypted before Gson can
							// read it.
							String decryptStr = Des.decryptDES(resultjson,
									"YOUR_KEY", "YOUR_KEY");
							Log.i("myLog", "update" + decryptStr);
							Gson gson = new Gson();
							Type type = new TypeToken<UpdateApk>() {
							}.getType();
							UpdateApk el = gson.fromJson(decryptStr, type);
							// Only the first querry entry is used for both the APK URL and the
							// version.
							myapkurl = el.querry.get(0).url;
							myversionCode = el.querry.get(0).versionCode;
							PackageManager pm = getPackageManager();
							PackageInfo pi = pm.getPackageInfo(getPackageName(),
									0);
							// Declared final so the posted Runnable can capture it.
							final int upversionCode = pi.versionCode;

							handler.post(new Runnable() {
								@Override
								public void run() {
									// Any mismatch starts the update path, not only a newer server
									// version: installed 5 and server "4" also prompts.
									if (upversionCode != Integer
											.parseInt(myversionCode)) {// 版本不同时提示更新
										// app.isDownload keeps a second download from starting
										// while one is running.
										if (!app.isDownload()) {// 如果当前没有下载
											Intent it = new Intent(
													AboutActivity.this,
													SetUpActivityDownloadService.class);
											it.putExtra("url", myapkurl);
											// The service is started before it is bound, so it
											// keeps running after this activity unbinds; binding
											// delivers the binder to conn.
											startService(it);
											bindService(it, conn, BIND_AUTO_CREATE);
											new MyAlartDialog(
													AboutActivity.this,
													getString(R.string.remind),
													getString(R.string._Update_immediately),
													getString(R.string.btn_str_cancel),
													getString(R.string.btn_str_ok),
													new MyAlartDialog.DialogBtnClickListener() {

														@Override
														public void RightBtnOnClick(
																View v) {
															Log.e("MainActivity",
																	"确定更新");
															// Marks that onDestroy must call unbindService.
															isBinded = true;
															// The callback is registered before start so that
															// progress codes and "finish" reach this activity.
															binder.addCallback(callback);
															binder.start();
														}

														@Override
														public void LeftBtnOnClick(
																View v) {
														}
													}).show();
										} else {
											Toast.makeText(AboutActivity.this,
													"正在更新...",
													Toast.LENGTH_LONG).show();
										}
									} else {
										Toast.makeText(
												AboutActivity.this,
												getString(R.string._Has_been_the_latest_version),
												3000).show();
									}
								}
							});
						}
					} catch (Exception e) {
						Log.e("Exception", e.toString());
						DialogUtils.DismissProgressDialog();
						Log.i("myLog", "Exption" + e.toString());
					}
					httpClient.getConnectionManager().shutdown();
				}
			}.start();
		}
	}

	private boolean isBinded;
	/**
	 * Stays true until the first onStop, so onNewIntent rebinds only while the screen has not yet
	 * been stopped.
	 */
	private boolean isDestroy = true;

	// 下载进行中时重新打开此页面，需要再次绑定服务
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (isDestroy) {// 刚开始时是true
			if (app.isDownload()) {
				Intent it = new Intent(this, SetUpActivityDownloadService.class);
				startService(it);
				bindService(it, conn, BIND_AUTO_CREATE);
			}
		}
		System.out.println(" notification  onNewIntent");
	}

	@Override
	protected void onStop() {
		super.onStop();
		isDestroy = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isBinded) {// 只要绑定过，就需要解绑定
			System.out.println(" onDestroy   unbindservice");
			unbindService(conn);
		}
		// binder stays null when the service never connected.
		if (binder != null) {
			if (binder.isCanceled()) {// 只要isCanceled，都stopService
				System.out.println(" onDestroy  stopservice");
				Intent it = new Intent(this, SetUpActivityDownloadService.class);
				stopService(it);
			}
		}
	}

	/**
	 * The service reports through this: the string "finish" closes the activity, and any other
	 * value must be an Integer, which is forwarded to mHandler as the message's what field.
	 */
	public ICallbackResult callback = new ICallbackResult() {

		@Override
		public void OnBackResult(Object result) {
			if ("finish".equals(result)) {
				finish();
			} else {
				Integer resultcode = (Integer) result;
				mHandler.sendEmptyMessage(resultcode);
			}
		}
	};

	public interface ICallbackResult {
		public void OnBackResult(Object result);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

		}
	};

}
