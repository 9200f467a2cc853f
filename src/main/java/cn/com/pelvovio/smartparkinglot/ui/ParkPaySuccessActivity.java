/*
 * Shows the details of one parking record after payment. initView binds the text views, reads
 * parkinglotid and recordid from the intent, shows an SVProgressHUD and calls loadData. loadData
 * builds a request with the saved user id, DES-encrypts it and posts it on a worker thread. It
 * decrypts and parses the reply into parklist, then fills the views from the first record on the
 * UI thread through handler. The HUD is dismissed in every outcome, and the back key first
 * dismisses it if it is still showing.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.SPcommon;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;
import cn.com.pelvovio.smartparkinglot.jsonbean.ParkingRecordDetailInfo;
import cn.com.pelvovio.smartparkinglot.jsonbean.ParkingRecordDetailRequest;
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class ParkPaySuccessActivity extends BaseActivity {
	
	private TextView mParkid, mParkAddress, mMoney, mStartTime, mEndTime, mTime, mDay, mNight, mActualMoney, mDetailedTimeHour;

	String encryptedPayload;

	private Handler handler;
	
	private String parkinglotid, recordid;
	private SVProgressHUD mSVProgressHUD;

	/**
	 * Filled by the worker thread; only its first element is ever displayed.
	 */
	List<ParkingRecordDetailInfo.Querry> parklist = new ArrayList<ParkingRecordDetailInfo.Querry>();

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_park_detailed;
	}

	@Override
	public void init() {
		setTitleString("缴费成功");
		setTitleColor(getResources().getColor(R.color._fafafa));
		
		initView();
	}
	
	private void initView() {
		mDetailedTimeHour = (TextView) findViewById(R.id.detailed_time_hour);
		mParkid = (TextView) findViewById(R.id.detailed_parkid);
		mParkAddress = (TextView) findViewById(R.id.detailed_park_address);
		mMoney = (TextView) findViewById(R.id.detailed_money);
		mStartTime = (TextView) findViewById(R.id.detailed_start_time);
		mEndTime = (TextView) findViewById(R.id.detailed_end_time);
		mTime = (TextView) findViewById(R.id.detailed_time);
		mDay = (TextView) findViewById(R.id.detailed_day);
		mNight = (TextView) findViewById(R.id.detailed_night);
		mActualMoney = (TextView) findViewById(R.id.detailed_actual_money);
		
		Intent intent = this.getIntent();
		
		mSVProgressHUD = new SVProgressHUD(ParkPaySuccessActivity.this);
		
		handler = new Handler();
		// 显示加载提示，请求结束后关闭
		mSVProgressHUD.show();
		// Without an intent both ids stay null and the request is still sent.
		if(intent != null) {
			parkinglotid = intent.getStringExtra("parkinglotid");
			recordid = intent.getStringExtra("recordid");
		}
		
		loadData();
	}

	public void loadData() {
		Gson son = new Gson();
		ParkingRecordDetailRequest info = new ParkingRecordDetailRequest();
		// The user id comes from shared preferences and is an empty string when none is stored.
		info.userid = SharedPreferencesUtil.getPrefString(SPcommon.USERID, "", this);
		info.parkinglotid = parkinglotid;
		info.recordid = recordid;

		try {
			// Gson serializes the request to JSON before Des.encryptDES; encryptedPayload stays
			// null if this throws.
			encryptedPayload = Des.encryptDES(son.toJson(info), "20140401", "20140401");
		} catch (Exception e) {
			e.printStackTrace();
		}

		new Thread() {
			@Override
			public void run() {
				DefaultHttpClient defaulthttpclient = null;

				try {
					defaulthttpclient = new DefaultHttpClient();

					String decryptStr = null;
					defaulthttpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

					HttpPost httpPost = new HttpPost(commenURLPart.URL_PARKINGRECORDDETAIL);

					MultipartEntity entity = new MultipartEntity();
					entity.addPart("P", new StringBody(encryptedPayload));

					httpPost.setEntity(entity);
					HttpResponse httpResponse = defaulthttpclient.execute(httpPost);

					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						HttpEntity entitys = httpResponse.getEntity();
						String resultString = EntityUtils.toString(entitys, "UTF-8");

						decryptStr = Des.decryptDES(resultString, "20140401", "20140401");
						Log.e("myLog", "缴费成功" + decryptStr);

						Gson gson = new Gson();
						Type type = new TypeToken<ParkingRecordDetailInfo>() {
						}.getType();

						final ParkingRecordDetailInfo info = gson.fromJson(decryptStr, type);

						DialogUtils.DismissProgressDialog();
						
						// Appended before the Runnable is posted, so the UI-thread code below can
						// read element 0.
						parklist.addAll(info.querry);

						handler.post(new Runnable() {

							@Override
							public void run() {
								if(mSVProgressHUD.isShowing()) {
									mSVProgressHUD.dismiss();
								}
								// Views are filled only when result is "1" and querry is
								// non-empty; otherwise the HUD simply closes and the fields keep
								// their layout defaults.
								if("1".equals(info.result)) {
									if(!Tool.isEmpty(info.querry)) {
										mParkid.setText(parklist.get(0).parkname);
										mParkAddress.setText(parklist.get(0).address);
										mMoney.setText(parklist.get(0).charge);
										mStartTime.setText(parklist.get(0).entrance_time);
										mEndTime.setText(parklist.get(0).leaving_time);
										mTime.setText(parklist.get(0).parking_time_min);
										mDay.setText(parklist.get(0).section1_min_price);
										mNight.setText(parklist.get(0).section2_min_price);
										// The charge value fills both the amount and the actual
										// amount fields.
										mActualMoney.setText(parklist.get(0).charge);
										mDetailedTimeHour.setText(parklist.get(0).parking_time_hour);
									}
								}
							}
						});
					} else {
						// A non-200 status only closes the HUD and leaves every field unfilled.
						mSVProgressHUD.dismiss();
					}

				} catch (Exception e) {
					// Request, decryption or parsing failures, such as a reply with a null querry,
					// close the HUD and are logged.
					mSVProgressHUD.dismiss();
					Log.e("Exception", e.toString());
				}
				// Runs after both the success and the failure paths to release the client's
				// connections.
				defaulthttpclient.getConnectionManager().shutdown();
			}
		}.start();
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
		// While the HUD is showing, back only closes it; a second press finishes the screen.
		if(mSVProgressHUD.isShowing()) {
			mSVProgressHUD.dismiss();
		} else {
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session is started here and paired with onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();					
		MobclickAgent.onPause(this);
	}

}
