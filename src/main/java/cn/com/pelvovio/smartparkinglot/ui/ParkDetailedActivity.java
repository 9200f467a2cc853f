/*
 * Shows the details of one parking lot from extras in the launching Intent, and lets the user mark
 * it with the collection icon or start navigation to it. onCreate fills the text views, choosing
 * either one all-day tariff panel or separate day and night panels. When the stored login flag is
 * set, it shows a progress HUD and asks the server whether the lot is already collected. Both
 * server calls encrypt a JSON request with Des, post it as multipart field "P" from a new
 * background thread, decrypt the reply and pass UI updates back through the Handler made in
 * onCreate. The top-left button and the back key first dismiss a visible HUD and only finish the
 * activity when none is showing.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.Location;
import cn.com.pelvovio.smartparkinglot.common.SPcommon;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;
import cn.com.pelvovio.smartparkinglot.jsonbean.AddCollectInfo;
import cn.com.pelvovio.smartparkinglot.jsonbean.CollectRequest;
import cn.com.pelvovio.smartparkinglot.jsonbean.IsParkinglotCollectedInfo;
import cn.com.pelvovio.smartparkinglot.jsonbean.IsParkinglotCollectedRequest;
import cn.com.pelvovio.smartparkinglot.ui.view.SVProgressHUD;
import cn.com.pelvovio.smartparkinglot.utils.CheckNet;
import cn.com.pelvovio.smartparkinglot.utils.DialogUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivanor.library.utils.Des;
import com.mivanor.library.utils.SharedPreferencesUtil;
import com.mivanor.library.utils.Tool;

import java.lang.reflect.Type;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ParkDetailedActivity extends Activity implements View.OnClickListener {
	/**
	 * The X, Z and D views of each panel are filled from the "_min_", "_nal_" and "_max_" Intent
	 * extras of that panel.
	 */
	private TextView mParkName, mAddress, mOpenTime, mType, mNumber,
			mDayTime, mDayXPrice, mDayZPrice, mDayDPrice, mDayXMaxMoney,
			mDayZMaxMoney, mDayDMaxMoney, mNightTime, mNightXPrice,
			mNightZPrice, mNightDPrice, mNightXMaxMoney, mNightZMaxMoney,
			mNightDMaxMoney, m24Time, m24XPrice, m24ZPrice, m24DPrice,
			m24XMaxMoney, m24ZMaxMoney, m24DMaxMoney;
	private LinearLayout mDay, mNight, m24;
	private Button mNavigation;
	private ImageView mCollection, mLeft;
	private SVProgressHUD mSVProgressHUD;
	String p;
	String ps;
	/**
	 * Created on the main thread in onCreate, so Runnables that the request threads post through
	 * it run on the main thread.
	 */
	private Handler handler;
	/**
	 * Copied from the Intent in onCreate; id goes into both server requests, and the coordinates
	 * are parsed as doubles only when navigation is tapped.
	 */
	private String id, longitude, latitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parkdetailed);
		initView();
		Intent intent = getIntent();
		// Must exist before isCollecteds runs at the end of onCreate, because its worker thread
		// posts through this handler.
		handler = new Handler();
		if (intent != null) {
			id = intent.getStringExtra("id");
			longitude = intent.getStringExtra("longitude");
			latitude = intent.getStringExtra("latitude");
			mParkName.setText(intent.getStringExtra("parkname"));
			mOpenTime.setText(intent.getStringExtra("opentime"));
			mType.setText(intent.getStringExtra("type"));
			mNumber.setText(intent.getStringExtra("sumlot"));
			mAddress.setText(intent.getStringExtra("address"));
			// A fee_type of "1" shows only the 24-hour panel; any other value shows the day and
			// night panels. For example, temp_24h_min_price "5" is shown as "5元/小时".
			if (intent.getStringExtra("fee_type").equals("1")) {
				// 全天统一按小时统计
				mDay.setVisibility(View.GONE);
				mNight.setVisibility(View.GONE);
				m24.setVisibility(View.VISIBLE);
				m24Time.setText(intent.getStringExtra("section24h"));
				m24XPrice.setText(intent.getStringExtra("temp_24h_min_price")
						+ "元/小时");
				m24ZPrice.setText(intent.getStringExtra("temp_24h_nal_price")
						+ "元/小时");
				m24DPrice.setText(intent.getStringExtra("temp_24h_max_price")
						+ "元/小时");
				// Each cap gets a label prefix and a unit suffix; a missing extra is concatenated
				// as the text "null".
				m24XMaxMoney.setText("最高收费:"
						+ intent.getStringExtra("temp_24h_min_max_sum") + "元");
				m24ZMaxMoney.setText("最高收费:"
						+ intent.getStringExtra("temp_24h_nal_max_sum") + "元");
				m24DMaxMoney.setText("最高收费:"
						+ intent.getStringExtra("temp_24h_max_max_sum") + "元");
			} else {
				mDay.setVisibility(View.VISIBLE);
				mNight.setVisibility(View.VISIBLE);
				m24.setVisibility(View.GONE);
				mDayTime.setText(intent.getStringExtra("section1"));
				mDayXPrice.setText(intent.getStringExtra("section1_min_price")
						+ "元/小时");
				mDayZPrice.setText(intent.getStringExtra("section1_nal_price")
						+ "元/小时");
				mDayDPrice.setText(intent.getStringExtra("section1_max_price")
						+ "元/小时");
				mDayXMaxMoney.setText("最高收费:"
						+ intent.getStringExtra("section1_min_max_sum") + "元");
				mDayZMaxMoney.setText("最高收费:"
						+ intent.getStringExtra("section1_nal_max_sum") + "元");
				mDayDMaxMoney.setText("最高收费:"
						+ intent.getStringExtra("section1_max_max_sum") + "元");

				mNightTime.setText(intent.getStringExtra("section2"));
				mNightXPrice.setText(intent.getStringExtra("section2_min_price")
						+ "元/小时");
				mNightZPrice.setText(intent.getStringExtra("section2_nal_price")
						+ "元/小时");
				mNightDPrice.setText(intent.getStringExtra("section2_max_price")
						+ "元/小时");
				mNightXMaxMoney.setText("最高收费:"
						+ intent.getStringExtra("section2_min_max_sum") + "元");
				mNightZMaxMoney.setText("最高收费:"
						+ intent.getStringExtra("section2_nal_max_sum") + "元");
				mNightDMaxMoney.setText("最高收费:"
						+ intent.getStringExtra("section2_max_max_sum") + "元");
			}
		}
		// The HUD is created here because isCollecteds, onClick and onKeyDown all use it.
		mSVProgressHUD = new SVProgressHUD(this);

		// The flag defaults to false when absent, so the HUD and the collected check run only
		// after a login has stored true.
		if (SharedPreferencesUtil.getPrefBoolean(SPcommon.ISLOGIN, false, this)) {// 登录的状态
			mSVProgressHUD.show();
			isCollecteds(id);
		}

	}

	/**
	 * Must run after setContentView, because findViewById searches the inflated layout; this
	 * activity handles clicks for the three controls.
	 */
	private void initView() {
		mParkName = (TextView) findViewById(R.id.parkdetailed_parkname);
		mOpenTime = (TextView) findViewById(R.id.parkdetailed_opentime);
		mType = (TextView) findViewById(R.id.parkdetailed_type);
		mNumber = (TextView) findViewById(R.id.parkdetailed_number);
		mAddress = (TextView) findViewById(R.id.parkdetailed_address);
		mDayTime = (TextView) findViewById(R.id.parkdetailed_day_time);
		mDayXPrice = (TextView) findViewById(R.id.parkdetailed_day_xprice);
		mDayZPrice = (TextView) findViewById(R.id.parkdetailed_day_zprice);
		mDayDPrice = (TextView) findViewById(R.id.parkdetailed_day_dprice);
		mDayXMaxMoney = (TextView) findViewById(R.id.parkdetailed_day_xmaxmoney);
		mDayZMaxMoney = (TextView) findViewById(R.id.parkdetailed_day_zmaxmoney);
		mDayDMaxMoney = (TextView) findViewById(R.id.parkdetailed_day_dmaxmoney);
		mNightTime = (TextView) findViewById(R.id.parkdetailed_night_time);
		mNightXPrice = (TextView) findViewById(R.id.parkdetailed_night_xprice);
		mNightZPrice = (TextView) findViewById(R.id.parkdetailed_night_zprice);
		mNightDPrice = (TextView) findViewById(R.id.parkdetailed_night_dprice);
		mNightXMaxMoney = (TextView) findViewById(R.id.parkdetailed_night_xmaxmoney);
		mNightZMaxMoney = (TextView) findViewById(R.id.parkdetailed_night_zmaxmoney);
		mNightDMaxMoney = (TextView) findViewById(R.id.parkdetailed_night_dmaxmoney);
		m24Time = (TextView) findViewById(R.id.parkdetailed_24_time);
		m24XPrice = (TextView) findViewById(R.id.parkdetailed_24_xprice);
		m24ZPrice = (TextView) findViewById(R.id.parkdetailed_24_zprice);
		m24DPrice = (TextView) findViewById(R.id.parkdetailed_24_dprice);
		m24XMaxMoney = (TextView) findViewById(R.id.parkdetailed_24_xmaxmoney);
		m24ZMaxMoney = (TextView) findViewById(R.id.parkdetailed_24_zmaxmoney);
		m24DMaxMoney = (TextView) findViewById(R.id.parkdetailed_24_dmaxmoney);
		mDay = (LinearLayout) findViewById(R.id.parkdetailed_day_lin);
		mNight = (LinearLayout) findViewById(R.id.parkdetailed_night_lin);
		m24 = (LinearLayout) findViewById(R.id.parkdetailed_24_lin);
		mNavigation = (Button) findViewById(R.id.parkdetailed_navigation);
		mCollection = (ImageView) findViewById(R.id.parkdetailed_collection);
		mLeft = (ImageView) findViewById(R.id.parkdetailed_left);
		mNavigation.setOnClickListener(this);
		mCollection.setOnClickListener(this);
		mLeft.setOnClickListener(this);
	}

	/**
	 * With no network, only a toast is shown. Otherwise it sends the stored user id (null by
	 * default) and the given lot id to URL_COLLECT. On a 200 reply with a non-empty body, it
	 * switches the icon to spaceicon12 and toasts the decrypted content; other replies change
	 * nothing on screen.
	 */
	public void addCollect(String parkid) {
		if (!CheckNet.isNetworkConnected(this)) {
			Toast.makeText(this, getString(R.string.network_no_response), 3000)
					.show();
		} else {
			
			Gson son = new Gson();
			CollectRequest Request = new CollectRequest();
			Request.id = SharedPreferencesUtil.getPrefString(SPcommon.USERID,
					null, this);
			Request.parkinglotid = parkid;
			try {
				// Encryption runs on the calling thread before the worker starts, and its result
				// is kept in a field so the anonymous thread can read it.
				p = Des.encryptDES(son.toJson(Request), "20140401", "20140401");
			} catch (Exception e) {
				e.printStackTrace();
			}

			new Thread() {
				@Override
				public void run() {
					DefaultHttpClient defaulthttpclient = null;
					try {
						defaulthttpclient = new DefaultHttpClient();
						String url = commenURLPart.URL_COLLECT;
						// Each call builds its own client and sets the protocol version to
						// HTTP/1.1 for this request.
						defaulthttpclient.getParams().setParameter(
								"http.protocol.version", HttpVersion.HTTP_1_1);
						HttpPost httppost = new HttpPost(url);
						MultipartEntity entity = new MultipartEntity();
						entity.addPart("P", new StringBody(p));
						httppost.setEntity(entity);
						HttpResponse httprequest = defaulthttpclient
								.execute(httppost);

						if (httprequest.getStatusLine().getStatusCode() == 200) {
							String json = EntityUtils.toString(
									httprequest.getEntity(), "UTF-8");
							if (!Tool.isEmpty(json)) {
								String decryptStr = Des.decryptDES(json, "20140401",
										"20140401");
								Log.i("myLog", decryptStr);
								Gson gson = new Gson();
								Type type = new TypeToken<AddCollectInfo>() {
								}.getType();
								final AddCollectInfo info = gson.fromJson(decryptStr,
										type);
								// The icon and toast touch views, so they are posted to the main
								// thread rather than run on the worker.
								handler.post(new Runnable() {

									@Override
									public void run() {
										mCollection
												.setImageResource(R.drawable.spaceicon12);
										Toast.makeText(
												ParkDetailedActivity.this,
												info.content, Toast.LENGTH_SHORT)
												.show();

									}
								});

							}

						}

					} catch (Exception e) {
						Log.e("Exception", e.toString());
						DialogUtils.DismissProgressDialog();
					}
					// Each call creates its own client, so its connection manager is shut down
					// once the request ends.
					defaulthttpclient.getConnectionManager().shutdown();

				}
			}.start();

		}
	}

	/**
	 * 查看登录用户是否收藏该停车场
	 * 
	 * @param parkid
	 */
	public void isCollecteds(String parkid) {
		// Without a network it also dismisses the HUD that onCreate showed, so the screen is not
		// left behind it.
		if (!CheckNet.isNetworkConnected(this)) {
			Toast.makeText(this, getString(R.string.network_no_response), 3000)
					.show();
			if (mSVProgressHUD.isShowing()) {
				mSVProgressHUD.dismiss();
			}
		} else {
			
			Gson son = new Gson();
			// This request carries the user in userid, whereas CollectRequest uses id.
			IsParkinglotCollectedRequest request = new IsParkinglotCollectedRequest();
			request.userid = SharedPreferencesUtil.getPrefString(SPcommon.USERID,
					null, this);
			request.parkinglotid = parkid;
			Log.e("myLog", "开始请求");
			try {
				ps = Des.encryptDES(son.toJson(request), "20140401", "20140401");
			} catch (Exception e) {
				e.printStackTrace();
			}

			new Thread() {
				@Override
				public void run() {
					DefaultHttpClient defaulthttpclient = null;
					try {
						defaulthttpclient = new DefaultHttpClient();
						String url = commenURLPart.URL_ISPARKINGLOTCOLLECTED;
						defaulthttpclient.getParams().setParameter(
								"http.protocol.version", HttpVersion.HTTP_1_1);
						HttpPost httppost = new HttpPost(url);
						MultipartEntity entity = new MultipartEntity();
						entity.addPart("P", new StringBody(ps));
						httppost.setEntity(entity);
						HttpResponse httprequest = defaulthttpclient
								.execute(httppost);

						if (httprequest.getStatusLine().getStatusCode() == 200) {
							String json = EntityUtils.toString(
									httprequest.getEntity(), "UTF-8");
							if (!Tool.isEmpty(json)) {
								String decryptStr = Des.decryptDES(json, "20140401",
										"20140401");
								Log.i("myLog", "是否收藏" + decryptStr);
								Gson gson = new Gson();
								Type type = new TypeToken<IsParkinglotCollectedInfo>() {
								}.getType();
								final IsParkinglotCollectedInfo info = gson
										.fromJson(decryptStr, type);
								handler.post(new Runnable() {

									@Override
									public void run() {
										// The HUD is closed on the main thread as soon as a parsed
										// reply arrives, whatever it says.
										if(mSVProgressHUD.isShowing()) {
											mSVProgressHUD.dismiss();
										}
										// The icon changes only when the first querry entry has
										// isCollected "1"; a null reply, an empty list or any
										// other value leaves the layout's icon in place.
										if (info != null && !Tool.isEmpty(info.querry)
												&& info.querry.get(0).isCollected
												.equals("1")) {
											mCollection
													.setImageResource(R.drawable.spaceicon12);
										}

									}
								});

							} else {
								// The empty-body, non-200 and exception branches each dismiss the
								// HUD, so every outcome of the request closes it.
								mSVProgressHUD.dismiss();
							}

						} else {
							Log.e("myLog", httprequest.getStatusLine()
									.getStatusCode() + "");
							mSVProgressHUD.dismiss();
						}

					} catch (Exception e) {
						Log.e("Exception", e.toString());
						mSVProgressHUD.dismiss();
					}
					defaulthttpclient.getConnectionManager().shutdown();

				}
			}.start();

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Behaves like the back key: a press while the HUD is showing only hides it, and a second
		// press finishes.
		case R.id.parkdetailed_left:
			if (mSVProgressHUD.isShowing()) {
				mSVProgressHUD.dismiss();
			} else {
				finish();
			}
			break;
		case R.id.parkdetailed_collection:
			// Uses the lot id from the Intent and does not check the login flag first.
			addCollect(id);
			break;
		case R.id.parkdetailed_navigation:
			// The coordinates go into static Location fields before GPSNaviActivity starts, so
			// they are in place when it reads them. For example, "31.2" becomes 31.2; a null or
			// non-numeric extra makes parseDouble throw.
			Location.selectLatitude = Double.parseDouble(latitude);
			Location.selectLongitude = Double.parseDouble(longitude);
			Intent navi_intent = new Intent(this, GPSNaviActivity.class);
			startActivity(navi_intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Keys other than back go straight to the default handling. For back, the HUD-or-finish step
	 * runs first, and the event is still passed to super afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (mSVProgressHUD.isShowing()) {
			mSVProgressHUD.dismiss();
		} else {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
}
