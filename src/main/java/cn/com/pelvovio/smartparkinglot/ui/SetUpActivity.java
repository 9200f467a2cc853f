/*
 * A settings screen whose rows open help, feedback, about and app-store pages, and which can sign
 * the user out or check for a new app version. The update check runs on a background thread: it
 * posts to the server, decrypts and parses the JSON reply, and compares its versionCode with the
 * installed one. The result is posted back to the UI thread, which may start and bind the download
 * service and then ask the user to confirm. The application-wide download flag, the stored binder
 * and isBinded link that check to onNewIntent and onDestroy, which rebind to the service or
 * release it.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.application.MyApplication;
import cn.com.pelvovio.smartparkinglot.common.SPcommon;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;
import cn.com.pelvovio.smartparkinglot.dialog.MyAlartDialog;
import cn.com.pelvovio.smartparkinglot.jsonbean.UpdateApk;
import cn.com.pelvovio.smartparkinglot.service.SetUpActivityDownloadService;
import cn.com.pelvovio.smartparkinglot.utils.CheckNet;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivanor.library.utils.Des;
import com.mivanor.library.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class SetUpActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private LinearLayout mInstructions;
	private LinearLayout mFeedback;
	private LinearLayout mAbout;
	private LinearLayout mScore;
	private Button mSignOut;
	private TextView mVersionName;
	private LinearLayout mUpdate;
	/**
	 * Filled by initView from the package manager; its versionCode is what the server's version is
	 * compared against.
	 */
	private PackageInfo infos;
	/**
	 * Holds the download flag, which lives beyond this activity, so a new instance can tell a
	 * download is already running.
	 */
	private MyApplication app;
	private Handler handler;
	/**
	 * Set true only when the user confirms an update, so onDestroy unbinds only in that case.
	 */
	private boolean isBinded;
	/**
	 * Starts true and is set false in onStop, and nothing here sets it back, so onNewIntent
	 * rebinds only before the first stop.
	 */
	private boolean isDestroy=true;

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_set_up;
	}

	@Override
	public void init() {
		setTitleString("设置");
		setTitleColor(getResources().getColor(R.color._fafafa));
		initView();
	}

	private void initView() {
		mInstructions = (LinearLayout) findViewById(R.id.setup_instructions);
		mFeedback = (LinearLayout) findViewById(R.id.setup_feedback);
		mSignOut = (Button) findViewById(R.id.set_up_sign_out);
		mAbout = (LinearLayout) findViewById(R.id.setup_abouttdw);
		mScore = (LinearLayout) findViewById(R.id.setup_score);
		mVersionName = (TextView) findViewById(R.id.setup_versionname);
		mUpdate = (LinearLayout) findViewById(R.id.setup_update);

		mSignOut.setOnClickListener(this);
		mInstructions.setOnClickListener(this);
		mFeedback.setOnClickListener(this);
		mAbout.setOnClickListener(this);
		mScore.setOnClickListener(this);
		mUpdate.setOnClickListener(this);
		app = (MyApplication) getApplication();
		PackageManager manager = this.getPackageManager();
		try {
			infos = manager.getPackageInfo(this.getPackageName(), 0);
			mVersionName.setText("停到位 " + infos.versionName);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// Created on the UI thread, so the runnable posted from the worker thread runs there and
		// can show toasts and dialogs and start the service.
		handler = new Handler();
		// Each opening of the screen checks for an update without the user asking.
		updateApkData();
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}

	/**
	 * Written on the worker thread and read later in the runnable it posts.
	 */
	String myapkurl;
	String myversionCode;
	String u;
	public void updateApkData() {
		// With no network only a toast is shown and no request is made.
		if (!CheckNet.isNetworkConnected(this)) {
			Toast.makeText(this, R.string.network_no_response, 3000).show();
		} else {

			new Thread() {
				DefaultHttpClient defaulthttpclient = null;

				@Override
				public void run() {
					try {
						defaulthttpclient = new DefaultHttpClient();
						defaulthttpclient
								.getParams()
								.setParameter(
										CoreProtocolPNames.PROTOCOL_VERSION,
										HttpVersion.HTTP_1_1);
						String url = commenURLPart.URL_UPAPK;
						HttpPost httpPost = new HttpPost(url);
						HttpResponse response = defaulthttpclient
								.execute(httpPost);
						// Any status other than 200 shows the user nothing, and the connection is
						// still shut down below.
						if (response.getStatusLine().getStatusCode() == 200) {
							String result = EntityUtils.toString(
									response.getEntity(), "UTF-8");
							Log.i("myLog", "update" + result);
							// The server answers with DES-encrypted JSON
							String decryptStr = Des.decryptDES(result, "YOUR_KEY",
									"YOUR_KEY");
							Log.i("myLog", "update" + decryptStr);
							Gson gson = new Gson();
							Type type = new TypeToken<UpdateApk>() {
							}.getType();
							UpdateApk info = gson.fromJson(decryptStr, type);
							// Only the first entry of the returned list is used.
							myapkurl = info.querry.get(0).url;
							myversionCode = info.querry.get(0).versionCode;
							// The installed versionCode is copied into a final local so the posted
							// runnable can use it.
							final int upversionCode = infos.versionCode;
							Log.e("myLog", "获取数据成功");
							handler.post(new Runnable() {
								@Override
								public void run() {
									// Any difference counts as an update, lower as well as higher:
									// with 5 installed, a server value of "6" or "4" both lead to
									// the download path.
									if (upversionCode != Integer
											.parseInt(myversionCode)) {
										// The application flag keeps a second download from
										// starting while one is marked as running.
										if (!app.isDownload()) {
											Log.e("myLog", "准备下载");
											Intent it = new Intent(
													SetUpActivity.this,
													SetUpActivityDownloadService.class);
											it.putExtra("url", myapkurl);
											// Binding starts before the dialog appears; the binder
											// used on confirm is the one that onServiceConnected
											// stores.
											startService(it);
											bindService(it, conn,
													BIND_AUTO_CREATE);
											new MyAlartDialog(
													SetUpActivity.this,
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
															// Marks the download as running so later checks show
															// "updating" and onNewIntent rebinds.
															app.setDownload(true);
															isBinded = true;
															// The callback is registered before start so that
															// progress and the finish signal reach this
															// activity.
															binder.addCallback(callback);
															binder.start();
														}

														@Override
														public void LeftBtnOnClick(
																View v) {

														}

													}).show();

										} else {
											Toast.makeText(SetUpActivity.this,
													"正在更新...",
													Toast.LENGTH_LONG).show();
										}
									} else {
										Toast.makeText(
												SetUpActivity.this,
												getString(R.string._Has_been_the_latest_version),
												3000).show();
									}

								}
							});

						}
					} catch (Exception e) {
						// A failure anywhere in the request, decryption or parsing is only logged.
						Log.e("Exception", e.toString());
						Log.i("myLog", "Exption" + e.toString());
					}
					defaulthttpclient.getConnectionManager().shutdown();
				};
			}.start();
			}
		}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When a download is flagged, a new intent for this activity starts and binds the service
		// again.
		if(isDestroy){
		if (app.isDownload()) {
			Intent it = new Intent(SetUpActivity.this,
					SetUpActivityDownloadService.class);
			startService(it);
			bindService(it, conn, BIND_AUTO_CREATE);
		}
		}
		System.out.println(" notification  onNewIntent");
	}
	@Override
	protected void onStop() {
		super.onStop();
		isDestroy=false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isBinded) {
			System.out.println(" onDestroy   unbindservice");
			unbindService(conn);
		}

		// The service is stopped only when the binder reports a cancel; otherwise it keeps running
		// as a started service after the unbind.
		if (binder != null && binder.isCanceled()) {
			System.out.println(" onDestroy  stopservice");
			Intent it = new Intent(SetUpActivity.this,
					SetUpActivityDownloadService.class);
			stopService(it);
		}
	}

	private SetUpActivityDownloadService.DownloadBinder binder;
	/**
	 * Stores the binder once the service connects; isBinded is cleared only if the connection
	 * drops.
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
	public ICallbackResult callback = new ICallbackResult() {
		@Override
		public void OnBackResult(Object result) {
			// The string "finish" closes this screen. Any other result is cast to Integer and sent
			// as the message's what value to mHandler.
			if ("finish".equals(result)) {
				finish();
			} else {
				int i = (Integer) result;
				mHandler.sendEmptyMessage(i);
			}
		}
	};
	/**
	 * handleMessage does nothing, so progress codes sent here have no visible effect.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		};
	};

	/**
	 * Implemented here so the download service can report back through the binder.
	 */
	public interface ICallbackResult {
		void OnBackResult(Object result);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.setup_instructions:
			startActivity(new Intent(SetUpActivity.this,
					ActContentByDefinedView.class));
			break;

		case R.id.setup_feedback:
			startActivity(new Intent(SetUpActivity.this, OpinionActivity.class));
			break;
		case R.id.setup_score:
			try {
		        // Opens this package's store page through a market URI; if no installed app
		        // handles it, the exception is caught and a toast is shown.
		        Uri uri = Uri.parse("market://details?id=" + getPackageName());
		        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        startActivity(intent);
		    } catch (ActivityNotFoundException anfe) {
		        Toast.makeText(this, "不能快速启动应用!", Toast.LENGTH_SHORT).show();
		    }
			break;
		case R.id.setup_update:
			// A manual check follows the same path as the check made when the screen opens.
			updateApkData();
			break;
		case R.id.setup_abouttdw:

			startActivity(new Intent(SetUpActivity.this, AboutTDWActivity.class));
			break;
		case R.id.set_up_sign_out:
			new MyAlartDialog(this, getString(R.string.remind),
					"确定退出吗?", "取消", "确定", new MyAlartDialog.DialogBtnClickListener() {
						@Override
						public void RightBtnOnClick(View v) {
							// Signing out clears the login flag and blanks the stored user id,
							// phone and photo before closing the screen.
							SharedPreferencesUtil.setPrefBoolean(SPcommon.ISLOGIN, false, SetUpActivity.this);
							SharedPreferencesUtil.setPrefString(SPcommon.USERID, "", SetUpActivity.this);
							SharedPreferencesUtil.setPrefString(SPcommon.USERPHONE, "", SetUpActivity.this);
							SharedPreferencesUtil.setPrefString(SPcommon.PHOTO, "", SetUpActivity.this);
							Toast.makeText(SetUpActivity.this, "注销成功", Toast.LENGTH_SHORT).show();
							finish();
							
						}
						@Override
						public void LeftBtnOnClick(View v) {
						}
					}).show();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking needs onResume and onPause called in pairs.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		 MobclickAgent.onPause(this);
	}
}
