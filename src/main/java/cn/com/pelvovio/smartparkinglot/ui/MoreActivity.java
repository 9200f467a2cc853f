/*
 * Shows the "more" screen, whose rows open the explanation and feedback screens, and holds an
 * in-app update flow. updateApkData posts to the update URL on a worker thread, decrypts and
 * parses the reply, and compares its versionCode with the installed one. On the main thread it
 * then offers the update or reports that none is needed. Accepting calls showDownloadDialog, which
 * starts mdownApkRunnable to stream the package into saveFileName. The runnable shares progress,
 * mProgress, downloadDialog and interceptFlag with mHandler and the dialog, and DOWN_OVER leads to
 * installApk; myapkurl must be set by the check before any download.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;
import cn.com.pelvovio.smartparkinglot.dialog.MyAlartDialog;
import cn.com.pelvovio.smartparkinglot.jsonbean.UpdateApk;
import cn.com.pelvovio.smartparkinglot.utils.DialogUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivanor.library.utils.Des;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 下载中
	 */
	private static final int DOWN_UPDATE = 1;

	/**
	 * 下载完成
	 */
	private static final int DOWN_OVER = 2;

	private String apkurls = "";

	private static final String savePath = "/sdcard/pelvovio/";

	/**
	 * Every download overwrites this one file, and installApk reads the same path.
	 */
	private static final String saveFileName = savePath + "Update.apk";

	private ProgressBar mProgress;

	private Dialog downloadDialog;

	/**
	 * Percent written by the download thread and read by mHandler on DOWN_UPDATE, e.g. 25 after
	 * 512 of 2048 bytes.
	 */
	private int progress;

	private Thread downLoadThread;

	/**
	 * Set by the dialog's Cancel button; the download loop tests it after each written chunk.
	 */
	private boolean interceptFlag = false;

	/**
	 * Created while the activity is built on the main thread, so messages sent from the download
	 * thread are handled there, where the ProgressBar may be touched and an activity started.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			case DOWN_UPDATE:

				mProgress.setProgress(progress);

				break;

			case DOWN_OVER:

				installApk();

				break;

			default:

				break;

			}

		}

	};
	/**
	 * 意见反馈
	 */
	private LinearLayout opinion;
	/**
	 * 说明
	 */
	private LinearLayout Explain;

	/**
	 * Reads the package from myapkurl in 1024-byte chunks and writes it to saveFileName, reporting
	 * each chunk to mHandler.
	 */
	private Runnable mdownApkRunnable = new Runnable() {

		public void run() {

			try {

				URL url = new URL(myapkurl);

				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();

				conn.connect();

				int length = conn.getContentLength();

				InputStream is = conn.getInputStream();

				File file = new File(savePath);

				// The directory must exist before FileOutputStream opens the file, or opening
				// throws FileNotFoundException.
				if (!file.exists()) {

					file.mkdir();

				}

				String apkFile = saveFileName;

				File ApkFile = new File(apkFile);

				FileOutputStream fos = new FileOutputStream(ApkFile);

				int count = 0;

				byte buf[] = new byte[1024];

				do {

					int numread = is.read(buf);

					count += numread;

					// The float cast keeps the fraction: 51200 of 102400 bytes gives 0.5 * 100 =
					// 50, where integer division would stay 0 until the end.
					progress = (int) (((float) count / length) * 100);

					mHandler.sendEmptyMessage(DOWN_UPDATE);

					// read returns -1 at end of stream; DOWN_OVER then triggers installApk on the
					// main thread and the progress dialog is closed.
					if (numread <= 0) {

						mHandler.sendEmptyMessage(DOWN_OVER);

						downloadDialog.dismiss();

						break;

					}

					// Only numread bytes are written because the last chunk is usually shorter
					// than the buffer.
					fos.write(buf, 0, numread);

				} while (!interceptFlag);

				fos.close();

				is.close();

			} catch (MalformedURLException e) {

				e.printStackTrace();

			} catch (IOException e) {

				e.printStackTrace();

			}

		}

	};

	private boolean isupdate;
	/**
	 * myversionCode and myapkurl are filled from the first entry of the update reply; myapkurl is
	 * what the download runnable fetches.
	 */
	String u, myversionCode, myapkurl;
	/**
	 * Created in init on the main thread so the update check can post its dialogs and toasts
	 * through it.
	 */
	private Handler handler;

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_more;
	}

	@Override
	public void init() {
		setTitleString(getString(R.string.more));
		setTitleColor(getResources().getColor(R.color._fafafa));
		handler = new Handler();
		opinion = (LinearLayout) findViewById(R.id.more_opinion);
		Explain = (LinearLayout) findViewById(R.id.Explain);
		// The explanation row uses its own listener, while the feedback row goes through onClick
		// below.
		Explain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                Intent intent = new Intent(MoreActivity.this, ExplainActivity.class);
                startActivity(intent);
			}
		});
		opinion.setOnClickListener(this);
	}

	@Override
	protected void LeftTopButtonClick() {
		MoreActivity.this.finish();
	}

	@Override
	protected void RightTopButtonClick() {

	}

	@Override
	protected void onBackKeyDown() {
		MoreActivity.this.finish();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.more_opinion:
			startActivity(new Intent(MoreActivity.this,
					OpinionActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 * Opens the about screen; the View argument is not read.
	 */
	public void updateCheck(View v) {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Network and file I/O run on a separate thread so the main thread stays free to draw
	 * progress.
	 */
	private void downloadApk() {

		downLoadThread = new Thread(mdownApkRunnable);

		downLoadThread.start();

	}

	private void installApk() {

		File apkfile = new File(saveFileName);

		if (!apkfile.exists()) {

			return;

		}

		Intent i = new Intent(Intent.ACTION_VIEW);

		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");

		startActivity(i);

	}

	/**
	 * The Builder constructor that takes a theme needs API 11, hence the NewApi suppression.
	 */
	@SuppressLint("NewApi")
	private void showDownloadDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

		builder.setTitle("软件版本更新");

		final LayoutInflater inflater = LayoutInflater.from(this);

		View v = inflater.inflate(R.layout.progress, null);

		// mProgress must be assigned before downloadApk runs, since DOWN_UPDATE messages set its
		// value.
		mProgress = (ProgressBar) v.findViewById(R.id.progress);

		builder.setView(v);

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

				// The loop stops after its current chunk; the partly written file stays on disk.
				interceptFlag = true;

			}

		});

		downloadDialog = builder.create();

		downloadDialog.show();

		downloadApk();

	}


	/**
	 *检查 更新 
	 */
	public void updateApkData() {
		// Network access is refused on the main thread, so the check runs on its own thread.
		new Thread() {
			public void run() {

				DefaultHttpClient defaulthttpclient = null;
				try {

					defaulthttpclient = new DefaultHttpClient();
					defaulthttpclient
							.getParams()
							.setParameter("http.protocol.version",
									HttpVersion.HTTP_1_1);
					HttpPost httpPost = new HttpPost(commenURLPart.URL_UPAPK);



					HttpResponse response = defaulthttpclient
							.execute(httpPost);

					if (response.getStatusLine().getStatusCode() == 200) {
						HttpEntity entitys = response.getEntity();
						String result = EntityUtils.toString(entitys, "UTF-8");
						Log.i("myLog", "update"+result);
						// The reply body is DES-encrypted text and must be decrypted before Gson
						// can parse it.
						String decryptStr = Des.decryptDES(result, "YOUR_KEY", "YOUR_KEY");
						Log.i("myLog", "update"+decryptStr);
						Gson gson = new Gson();
						Type type = new TypeToken<UpdateApk>(){}.getType();
						UpdateApk info = gson.fromJson(decryptStr, type);

						// Only the first entry of querry is used; an empty or missing list throws
						// and ends in the catch below.
						myapkurl = info.querry.get(0).url;
						myversionCode = info.querry.get(0).versionCode;
						final PackageManager manager = getPackageManager();
						final int upversionCode = manager.getPackageInfo(
								getPackageName(), 0).versionCode;
						
						// Dialogs and toasts must be shown on the main thread, so the comparison
						// result is handled through handler.
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Any mismatch, higher or lower, is treated as a new version.
								if (upversionCode!= Integer.parseInt(myversionCode)) {
									//发现新版本提示用户更新
									new MyAlartDialog(
											MoreActivity.this,
											"提醒",
											"有新版本了，马上更新？",
											getString(R.string.btn_str_cancel),
											getString(R.string.btn_str_ok),
											new MyAlartDialog.DialogBtnClickListener() {

												@Override
												public void RightBtnOnClick(View v) {
													showDownloadDialog();
												}

												@Override
												public void LeftBtnOnClick(View v) {

												}
											}).show();
								} else {
								Toast.makeText(MoreActivity.this, "已经是最新版本！", 3000).show();
								}
							}
						});
					}
				}
				catch (Exception e) {
					Log.e("Exception", e.toString());
					// A progress dialog opened through DialogUtils is closed so a failed check
					// does not leave it on screen.
					DialogUtils.DismissProgressDialog();
					Log.i("myLog","Exption"+e.toString());
				}
				// Releases the client's connections after each check.
				defaulthttpclient.getConnectionManager().shutdown();
			}

		}.start();

	}

}
