/*
 * Shows parking lots near the device's stored location as a pull-to-refresh list that can be
 * filtered by payment type. loadAllData builds a Park request from the Location coordinates and a
 * payment code, then DES-encrypts its JSON. A background thread posts that as multipart field "P",
 * decrypts and parses the reply into ParkListInfo, and hands the results back to the UI thread
 * through handler. The results go into messlist, which both the adapter and the item-click
 * listener read, so row positions map straight onto it. The filter dropdown in onClick reloads
 * with "1" or "2". The progress HUD is shown before each load and dismissed when the load ends.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.Location;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;
import cn.com.pelvovio.smartparkinglot.jsonbean.Park;
import cn.com.pelvovio.smartparkinglot.jsonbean.ParkListInfo;
import cn.com.pelvovio.smartparkinglot.listviewadapter.NearbyAdapter;
import cn.com.pelvovio.smartparkinglot.ui.view.SVProgressHUD;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivanor.library.pulltorefresh.RefreshListView;
import com.mivanor.library.utils.Des;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

/**
 * 此为附近停车场界面
 */
public class NearbyActivity extends Activity implements View.OnClickListener {

	/** DES 密钥，同时用作初始化向量 */
	private static final String DES_KEY = "DES_KEY_PLACEHOLDER";

	private RefreshListView mList;
	private SVProgressHUD mSVProgressHUD;
	private LinearLayout mType;
	private LinearLayout mType1, mType2;
	private TextView mTypetv;
	private NearbyAdapter nearbyAdapter;
	/**
	 * Dropdown state: true means both option rows are hidden, so the next tap on the filter header
	 * opens them. Choosing either option hides the rows and resets this to true.
	 */
	private Boolean isTypeShow = true;
	private ImageView mType1Image, mType2Image;
	private TextView mAddress;
	private ImageView left;
	private Handler handler;
	/**
	 * Written by loadAllData on the UI thread just before it starts the worker thread that sends
	 * it; each new load overwrites it.
	 */
	String encryptedParams;
	/**
	 * Empty-result message. It is hidden at start and whenever a filter is chosen, and shown in
	 * place of the list when the server returns no lots.
	 */
	private TextView nearby_tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_park);
		init();
	}

	/**
	 * 存放停车场信息集合
	 */
	List<ParkListInfo.Querry> messlist = new ArrayList<ParkListInfo.Querry>();

	/**
	 * 初始化控件
	 */
	private void init() {
		left = (ImageView) findViewById(R.id.nearby_left);
		mAddress = (TextView) findViewById(R.id.nearby_address);
		mType1Image = (ImageView) findViewById(R.id.nearby_img1);
		mType2Image = (ImageView) findViewById(R.id.nearby_img2);

		mList = (RefreshListView) findViewById(R.id.nearby_listview);
		mType = (LinearLayout) findViewById(R.id.nearby_type);
		mType1 = (LinearLayout) findViewById(R.id.nearby_type1);
		mType2 = (LinearLayout) findViewById(R.id.nearby_type2);
		mTypetv = (TextView) findViewById(R.id.nearby_typetv);
		nearby_tag = (TextView) findViewById(R.id.nearby_null);
		nearby_tag.setVisibility(View.GONE);
		mType.setOnClickListener(this);
		mType1.setOnClickListener(this);
		mType2.setOnClickListener(this);
		left.setOnClickListener(this);
		// The address is read from the shared Location holder once, when the screen opens; this
		// class never sets it again.
		mAddress.setText(Location.MyAddress);
		handler = new Handler();
		mSVProgressHUD = new SVProgressHUD(NearbyActivity.this);
		// Shown before the first load; the worker in loadAllData dismisses it on a 200 reply, a
		// non-200 status or an exception.
		mSVProgressHUD.show();
		// 跳转到停车场详情（列表首行为下拉刷新头，故位置减一）
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(NearbyActivity.this,
						ParkDetailedActivity.class);
				// Every extra reads the same messlist entry. For example, tapping the first
				// parking row (position 1) opens messlist.get(0). Because the adapter was built on
				// messlist, row order and list order match.
				intent.putExtra("id", messlist.get(position - 1).id);
				intent.putExtra("longitude", messlist.get(position - 1).longitude);
				intent.putExtra("latitude", messlist.get(position - 1).latitude);
				intent.putExtra("parkname", messlist.get(position - 1).parkname);
				intent.putExtra("address", messlist.get(position - 1).address);
				intent.putExtra("sumlot", messlist.get(position - 1).sumlot);
				intent.putExtra("opentime", messlist.get(position - 1).opentime);
				intent.putExtra("type", messlist.get(position - 1).type);
				intent.putExtra("fee_type", messlist.get(position - 1).fee_type);
				intent.putExtra("temp_24h_min_price",
						messlist.get(position - 1).temp_24h_min_price);
				intent.putExtra("temp_24h_nal_price",
						messlist.get(position - 1).temp_24h_nal_price);
				intent.putExtra("temp_24h_max_price",
						messlist.get(position - 1).temp_24h_max_price);
				intent.putExtra("temp_24h_min_max_sum",
						messlist.get(position - 1).temp_24h_min_max_sum);
				intent.putExtra("temp_24h_nal_max_sum",
						messlist.get(position - 1).temp_24h_nal_max_sum);
				intent.putExtra("temp_24h_max_max_sum",
						messlist.get(position - 1).temp_24h_max_max_sum);
				intent.putExtra("section1_min_price",
						messlist.get(position - 1).section1_min_price);
				intent.putExtra("section2_min_price",
						messlist.get(position - 1).section2_min_price);
				intent.putExtra("section1_nal_price",
						messlist.get(position - 1).section1_nal_price);
				intent.putExtra("section2_nal_price",
						messlist.get(position - 1).section2_nal_price);
				intent.putExtra("section1_max_price",
						messlist.get(position - 1).section1_max_price);
				intent.putExtra("section2_max_price",
						messlist.get(position - 1).section2_max_price);
				intent.putExtra("section1_min_max_sum",
						messlist.get(position - 1).section1_min_max_sum);
				intent.putExtra("section2_min_max_sum",
						messlist.get(position - 1).section2_min_max_sum);
				intent.putExtra("section1_nal_max_sum",
						messlist.get(position - 1).section1_nal_max_sum);
				intent.putExtra("section2_nal_max_sum",
						messlist.get(position - 1).section2_nal_max_sum);
				intent.putExtra("section1_max_max_sum",
						messlist.get(position - 1).section1_max_max_sum);
				intent.putExtra("section2_max_max_sum",
						messlist.get(position - 1).section2_max_max_sum);
				intent.putExtra("section1", messlist.get(position - 1).section1);
				intent.putExtra("section2", messlist.get(position - 1).section2);
				intent.putExtra("section24h", messlist.get(position - 1).section24h);
				intent.putExtra("charge_time_unit",
						messlist.get(position - 1).charge_time_unit);
				// The detail screen receives separate extras, not the Querry object, so a field it
				// needs must also be added here under its key.
				startActivity(intent);
			}
		});

		// The first load asks for all lots ("2"); the filter options later reload with "1" or "2".
		loadAllData("2");

	}

	/**
	 * 加载停车场的信息
	 * 
	 * @param payment
	 *            支付类型（"1" 在线支付，"2" 全部）
	 */
	private void loadAllData(final String payment) {
		Gson g = new Gson();
		Park news = new Park();
		// Coordinates are taken from Location at call time and sent as strings inside the Park
		// JSON.
		news.latitude = String.valueOf(Location.MyLatitude);
		news.longitude = String.valueOf(Location.MyLongitude);
		news.payment = payment;
		try {
			// If encryption throws, only the stack trace is printed, and the worker still sends
			// whatever encryptedParams already held (null on the first load).
			encryptedParams = Des.encryptDES(g.toJson(news),
					DES_KEY, DES_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Network I/O blocks, so it runs on a plain thread. View changes are posted through
		// handler, which init created on the UI thread.
		new Thread() {
			public void run() {
				DefaultHttpClient httpClient = null;
				try {
					httpClient = new DefaultHttpClient();
					httpClient.getParams().setParameter(
							CoreProtocolPNames.PROTOCOL_VERSION,
							HttpVersion.HTTP_1_1);
					HttpPost httpPost = new HttpPost(
							commenURLPart.URL_PARKLIST);
					MultipartEntity entity = new MultipartEntity();
					// The entire encrypted JSON travels as one text part named "P"; the reply body
					// is also a DES-encrypted string.
					entity.addPart("P", new StringBody(encryptedParams));
					httpPost.setEntity(entity);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					// Only status 200 is parsed. Any other status just dismisses the HUD and
					// leaves the previous list and views as they were.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String strResult = EntityUtils.toString(
								httpResponse.getEntity(), "UTF-8");
						// The reply is decrypted with the same key and IV as the request before
						// Gson parses it. A decrypt or parse failure, or a null bean or querry,
						// ends up in the catch block below.
						strResult = Des.decryptDES(strResult,
								DES_KEY,
								DES_KEY);
						Log.i("myLog", "停车场列表" + strResult);
						Gson gson = new Gson();
						Type type = new TypeToken<ParkListInfo>() {
						}.getType();
						final ParkListInfo bean = gson.fromJson(strResult, type);
						// An empty querry posts the no-lots message and hides the list, with the
						// text chosen by the payment code this thread captured. Execution then
						// carries on to the update below, which still clears messlist and
						// dismisses the HUD.
						if (bean.querry.size() == 0) {

							handler.post(new Runnable() {

								@Override
								public void run() {
									if (payment.equals("1")) {
										Log.e("myLog", "您附近没有在线支付停车场");
										nearby_tag.setText("您附近没有在线支付停车场");
										nearby_tag.setVisibility(View.VISIBLE);
										mList.setVisibility(View.GONE);
									} else {
										Log.e("myLog", "您附近没有停车场");
										nearby_tag.setText("您附近没有停车场");
										nearby_tag.setVisibility(View.VISIBLE);
										mList.setVisibility(View.GONE);
									}

								}
							});

						}
						Log.i("myLog", bean.querry.size() + "");
						handler.post(new Runnable() {

							@Override
							public void run() {
								// The update runs on the UI thread, and messlist is cleared and
								// refilled in place. A fresh NearbyAdapter is set on every load.
								messlist.clear();
								messlist.addAll(bean.querry);
								nearbyAdapter = new NearbyAdapter(messlist,
										NearbyActivity.this);
								mList.setAdapter(nearbyAdapter);
								nearbyAdapter.notifyDataSetChanged();
								mSVProgressHUD.dismiss();
							}
						});

					} else {
						mSVProgressHUD.dismiss();
					}
				} catch (Exception e) {
					Log.e("Exception", e.toString());
					mSVProgressHUD.dismiss();

				}
				// The client's connection manager is shut down after either outcome, so each load
				// releases its own client.
				httpClient.getConnectionManager().shutdown();
			}
		}.start();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.nearby_left:
			// The back arrow does the same as the hardware back key in onKeyDown: dismiss a
			// visible HUD, then finish.
			if (mSVProgressHUD.isShowing()) {
				mSVProgressHUD.dismiss();
			}
			finish();
			break;
		// Marks the chosen option's image and closes the dropdown. It also restores the list in
		// case an earlier empty result hid it, then reloads with "1" for online-payment lots only.
		case R.id.nearby_type1:
			mType1Image.setVisibility(View.VISIBLE);
			mType2Image.setVisibility(View.GONE);
			mTypetv.setText("在线支付停车场");
			mType1.setVisibility(View.GONE);
			mType2.setVisibility(View.GONE);
			nearby_tag.setVisibility(View.GONE);
			mList.setVisibility(View.VISIBLE);
			isTypeShow = true;
			mSVProgressHUD.show();
			loadAllData("1");
			break;
		// Same steps as the online option, but it reloads with "2" for all lots.
		case R.id.nearby_type2:
			mType1Image.setVisibility(View.GONE);
			mType2Image.setVisibility(View.VISIBLE);
			mTypetv.setText("全部停车场");
			mType1.setVisibility(View.GONE);
			mType2.setVisibility(View.GONE);
			nearby_tag.setVisibility(View.GONE);
			mList.setVisibility(View.VISIBLE);
			isTypeShow = true;
			mSVProgressHUD.show();
			loadAllData("2");
			break;

		case R.id.nearby_type:
			Log.e("myLog", isTypeShow + "");
			// Each tap on the filter header flips the dropdown between open and closed, and
			// isTypeShow records which.
			if (isTypeShow == false) {
				mType1.setVisibility(View.GONE);
				mType2.setVisibility(View.GONE);
				isTypeShow = true;
			} else {
				mType1.setVisibility(View.VISIBLE);
				mType2.setVisibility(View.VISIBLE);
				isTypeShow = false;
			}

			break;

		}

	}

	// 物理返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here. After dismissing the HUD and finishing, the event
		// still goes to the superclass.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (mSVProgressHUD.isShowing()) {
			mSVProgressHUD.dismiss();
		}
		finish();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent session tracking is paired per screen: onResume here, onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
