/*
 * Fetches the details of one parking record and shows its charge, plate, lot name, price, time
 * left and elapsed time, then runs a one-second countdown on the screen. `init` reads the lot and
 * record ids from the Intent, shows the progress HUD and calls `loadData`. `loadData` DES-encrypts
 * a JSON request, posts it from a worker thread, decrypts and parses the reply, then posts the
 * view updates to `handler` on the main thread. Those updates start `runnable`, which adds `price`
 * to the charge each time an 1800-second cycle runs out. `onPause` stops the ticker, and the next
 * `onResume` reloads from the server.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.SPcommon;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;
import cn.com.pelvovio.smartparkinglot.jsonbean.ParkingRecordDetailInfo;
import cn.com.pelvovio.smartparkinglot.jsonbean.ParkingRecordDetailRequest;
import cn.com.pelvovio.smartparkinglot.ui.view.RoundProgressBar;
import cn.com.pelvovio.smartparkinglot.ui.view.SVProgressHUD;
import cn.com.pelvovio.smartparkinglot.utils.DialogUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivanor.library.utils.Des;
import com.mivanor.library.utils.SharedPreferencesUtil;
import com.mivanor.library.utils.Tool;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class ParkingActivity extends BaseActivity {
	/**
	 * Delay in milliseconds between two ticks of `runnable`.
	 */
	private int TIME = 1000;
	private TextView mMoney, mRecharge, mNum, mParkName, mPrice, mTimeLeft, mTime;
	private RoundProgressBar mRoundProgressBar;
	private String parkinglotid, recordid;
	private Handler handler;
	private SVProgressHUD mSVProgressHUD;
	private boolean isLoad = false;
	/**
	 * `numTime` is the seconds left in the current 1800-second cycle; `hour` and `min` hold the
	 * elapsed parking time shown in `mTime`.
	 */
	private int numTime, hour, min;
	private String minute, second;
	/**
	 * `money` is the charge on screen; `price` is added to it each time `numTime` reaches zero.
	 */
	private double money, price;
	String encryptedPayload;
	/**
	 * Refilled from each reply; only entry 0 is ever shown.
	 */
	List<ParkingRecordDetailInfo.Querry> parklist = new ArrayList<ParkingRecordDetailInfo.Querry>();

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_parking;
	}

	@Override
	public void init() {
		setTitleString("停车缴费");
		setTitleColor(getResources().getColor(R.color._fafafa));
		setTitleColor(getResources().getColor(R.color._fafafa));
		mMoney = (TextView) findViewById(R.id.parking_money);
		mNum = (TextView) findViewById(R.id.parking_num);
		mParkName = (TextView) findViewById(R.id.parking_parkname);
		mPrice = (TextView) findViewById(R.id.parking_price);
		mTimeLeft = (TextView) findViewById(R.id.parking_time_left);
		mTime = (TextView) findViewById(R.id.parking_time);
		mRecharge = (TextView) findViewById(R.id.parking_recharge);
		mRoundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar1);
		// 1800 matches the cycle length used by `runnable`; progress is the seconds already used
		// in the cycle, `1800 - numTime`.
		mRoundProgressBar.setMax(1800);
		mRecharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ParkingActivity.this, RechargeActivity.class));
			}
		});
		Intent intent = this.getIntent();
		// Created on the main thread, so work posted to it from the worker thread and every tick
		// run where views may be touched; `loadData` needs it to exist first.
		handler = new Handler();
		if (intent != null) {
			parkinglotid = intent.getStringExtra("parkinglotid");
			recordid = intent.getStringExtra("recordid");
		}
		mSVProgressHUD = new SVProgressHUD(this);
		mSVProgressHUD.show();
		// The HUD shown here is dismissed by the posted callback, or on a non-200 reply or an
		// exception.
		loadData();
	}

	public void loadData() {
		Gson son = new Gson();
		ParkingRecordDetailRequest info = new ParkingRecordDetailRequest();
		info.userid = SharedPreferencesUtil.getPrefString(SPcommon.USERID, "", ParkingActivity.this);
		info.parkinglotid = parkinglotid;
		info.recordid = recordid;

		try {
			// If encryption throws, `encryptedPayload` keeps its earlier value, which is null on
			// the first call.
			encryptedPayload = Des.encryptDES(son.toJson(info), "YOUR_KEY", "YOUR_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Thread worker = new Thread() {

			@Override
			public void run() {
				DefaultHttpClient defaulthttpclient = null;
				try {
					defaulthttpclient = new DefaultHttpClient();
					defaulthttpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
					HttpPost httpPost = new HttpPost(commenURLPart.URL_PARKINGRECORDDETAIL);
					MultipartEntity entity = new MultipartEntity();
					entity.addPart("P", new StringBody(encryptedPayload));
					httpPost.setEntity(entity);
					HttpResponse response = defaulthttpclient.execute(httpPost);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String result = EntityUtils.toString(response.getEntity(), "UTF-8");
						// The reply body is DES-encrypted too and is decrypted before Gson parses
						// it.
						result = Des.decryptDES(result, "YOUR_KEY", "YOUR_KEY");
						Log.e("myLog", "停车缴费" + result);
						Gson gson = new Gson();
						Type type = new TypeToken<ParkingRecordDetailInfo>() {
						}.getType();
						final ParkingRecordDetailInfo info = gson.fromJson(result, type);
						DialogUtils.DismissProgressDialog();
						parklist.clear();
						if (info.querry != null) {
							parklist.addAll(info.querry);
						}
						handler.post(new Runnable() {

							@Override
							public void run() {
								if (mSVProgressHUD.isShowing()) {
									mSVProgressHUD.dismiss();
								}
								// Views are filled and the ticker started only for result "1" with
								// a non-empty `querry`; otherwise the HUD is just dismissed.
								if ("1".equals(info.result) && !Tool.isEmpty(info.querry)) {
									mMoney.setText(parklist.get(0).charge);
									mNum.setText(parklist.get(0).entrance_plate_number);
									mParkName.setText(parklist.get(0).parkname);
									mPrice.setText(parklist.get(0).temp_24h_min_price);
									mTimeLeft.setText(parklist.get(0).time_left);
									mTime.setText(parklist.get(0).parking_time_hour + "小时" + " / " + parklist.get(0).parking_time_min + "分钟");
									hour = Integer.parseInt(parklist.get(0).parking_time_hour);
									min = Integer.parseInt(parklist.get(0).parking_time_min);
									money = Double.parseDouble(parklist.get(0).charge);
									price = Double.parseDouble(parklist.get(0).temp_24h_min_price);
									// `time_left` is read as "MM:SS": characters 0–1 give the
									// minutes and 3–4 the seconds, e.g. "12:34" gives 12 and 34.
									int minutes = Integer.parseInt(parklist.get(0).time_left.substring(0, 2));
									int seconds = Integer.parseInt(parklist.get(0).time_left.substring(3, 5));
									// Traces: "05:00" gives 300, "00:45" gives 45, "00:00" takes
									// the seconds branch and gives 0, and "12:34" falls to the
									// else branch, giving 754.
									if (minutes == 0 || seconds == 0) {
										if (seconds == 0) {
											numTime = minutes * 60;
										} else if (minutes == 0) {
											numTime = seconds;
										}
									} else {
										numTime = minutes * 60 + seconds;
									}
									// With `numTime` 754 the bar shows 1046 of 1800.
									mRoundProgressBar.setProgress(1800 - numTime);
									// The first tick runs one `TIME` later and reposts itself from
									// then on.
									handler.postDelayed(runnable, TIME);
								}
							}
						});
					} else {
						mSVProgressHUD.dismiss();
					}
				} catch (Exception e) {
					mSVProgressHUD.dismiss();
					Log.e("Exception", e.toString());
				}
				defaulthttpclient.getConnectionManager().shutdown();
			}
		};
		worker.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// `isLoad` is only set by `onPause`, so the resume right after `init` skips this reload;
		// later resumes fetch fresh values and restart the ticker.
		if (isLoad) {
			mSVProgressHUD.show();
			loadData();
			isLoad = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isLoad = true;
		// Stops the countdown while paused; it restarts only through the reload in `onResume`.
		handler.removeCallbacks(runnable);
		MobclickAgent.onPause(this);
	}



	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void onBackKeyDown() {
		if (mSVProgressHUD.isShowing()) {
			mSVProgressHUD.dismiss();
		} else {
			finish();
		}
	}

	@Override
	protected void RightTopButtonClick() {

	}

	/**
	 * Each tick decrements `numTime`; at zero it adds `price` to `money` and starts a new
	 * 1800-second cycle. It then formats the remaining time as zero-padded MM:SS, advances the
	 * elapsed minutes and hours, and reposts itself.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// handler自带方法实现定时器
			try {
				numTime--;
				if (numTime == 0) {
					money = money + price;
					// Appending "0" to the double's text gives two decimals for one-decimal
					// values, e.g. 5.5 becomes "5.50".
					mMoney.setText(money + "0");
					numTime = 1800;
				}
				mRoundProgressBar.setProgress(1800 - numTime);
				if (numTime % 60 < 10) {
					// Zero-padding: `numTime` 65 gives second "05" and minute "01", shown as
					// "01:05".
					second = 0 + "" + numTime % 60;
				} else {
					second = numTime % 60 + "";
				}
				if (numTime / 60 < 10) {
					minute = 0 + "" + numTime / 60;
				} else {
					minute = numTime / 60 + "";
				}
				// The countdown's seconds read "00" once per 60 ticks, so each one counts as one
				// more elapsed minute; at 60 minutes the count carries into `hour`.
				if (second.equals("00")) {
					min += 1;
				}
				if (min == 60) {
					hour += 1;
					min = 0;
				}
				mTimeLeft.setText(minute + ":" + second);
				mTime.setText(hour + "小时" + " / " + min + "分钟");
				handler.postDelayed(this, TIME);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("exception...");
			}
		}
	};

}
