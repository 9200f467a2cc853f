/*
 * Lists the user's parking records and opens the one tapped. `init` checks connectivity, wires the
 * list listeners, creates the HUD and `handler`, and calls `loadData(-2)`. `loadData` sends the
 * stored userid as DES-encrypted JSON in multipart part "P" from a worker thread, then decrypts
 * and parses the reply into `parklist`. Results are posted back through `handler`, which rebuilds
 * the adapter. A tap reloads the list and then opens the payment-success screen or
 * `ParkingActivity` for the tapped index, passing that record's lot and record ids.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.SPcommon;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;
import cn.com.pelvovio.smartparkinglot.jsonbean.ParkingRecordsInfo;
import cn.com.pelvovio.smartparkinglot.jsonbean.ParkingRecordsRequest;
import cn.com.pelvovio.smartparkinglot.listviewadapter.PayhistoryAdapter;
import cn.com.pelvovio.smartparkinglot.ui.view.SVProgressHUD;
import cn.com.pelvovio.smartparkinglot.utils.isNetWorkUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivanor.library.pulltorefresh.OnRefreshListener;
import com.mivanor.library.pulltorefresh.RefreshListView;
import com.mivanor.library.utils.Des;
import com.mivanor.library.utils.SharedPreferencesUtil;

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

/**
 * 停车记录
 * 
 */
public class PayHistoryActivity extends BaseActivity implements View.OnClickListener {
	private SVProgressHUD mSVProgressHUD;
	private RefreshListView list;
	private LinearLayout isDataNull;
	private TextView his_tip;
	private PayhistoryAdapter adapter;
	private Handler handler;
	String encryptedPayload;
	/**
	 * Cleared and refilled on each reply; the adapter is built over this same list.
	 */
	List<ParkingRecordsInfo.Querry> parklist = new ArrayList<ParkingRecordsInfo.Querry>();
	private int pageNum = 1;// 首次加载页数
	private String type = "2";

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_payhistory;
	}

	@Override
	public void init() {
		setTitleString(getString(R.string._Records_of_consumption));
		setTitleColor(getResources().getColor(R.color._fafafa));
		list = (RefreshListView) findViewById(R.id.hi_listview);
		isDataNull = (LinearLayout) findViewById(R.id.payhistory_null);

		isDataNull.setVisibility(View.GONE);
		// When offline, no listeners, HUD or `handler` are set up, so `mSVProgressHUD` stays null.
		if (!isNetworkConnected(this)) {
			Toast.makeText(this, getString(R.string.network_no_response), 3000).show();
		} else {
			list.setOnRefreshListener(new OnRefreshListener() {

				@Override
				public void onRefresh() {

				}

				@Override
				public void onLoadMoreData() {

				}
			});
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
					mSVProgressHUD.show();
					// The tap first triggers a fresh load; list position 1 maps to `parklist`
					// index 0, and navigation happens after the reply arrives.
					loadData(position - 1);

				}
			});
			mSVProgressHUD = new SVProgressHUD(this);
			if (!isNetWorkUtils.isNetworkConnected(this)) {
				Toast.makeText(this, getString(R.string.network_no_response), 3000).show();
			} else {
				mSVProgressHUD.show();
				handler = new Handler();
				// -2 marks the first load: fill the list without opening any record.
				loadData(-2);
				pageNum = 1;
			}
		}
	}

	public void loadData(final int position) {
		Gson son = new Gson();
		ParkingRecordsRequest info = new ParkingRecordsRequest();
		info.userid = SharedPreferencesUtil.getPrefString(SPcommon.USERID, "", PayHistoryActivity.this);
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
					HttpPost httpPost = new HttpPost(commenURLPart.URL_PARKINGRECORDS);
					MultipartEntity entity = new MultipartEntity();
					entity.addPart("P", new StringBody(encryptedPayload));
					httpPost.setEntity(entity);
					HttpResponse response = defaulthttpclient.execute(httpPost);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String result = EntityUtils.toString(response.getEntity(), "UTF-8");
						// The reply is DES-encrypted with the same routine and is decrypted before
						// Gson parses it.
						result = Des.decryptDES(result, "YOUR_KEY", "YOUR_KEY");
						Log.i("myLog", "停车记录" + result);
						Gson gson = new Gson();
						Type type = new TypeToken<ParkingRecordsInfo>() {
						}.getType();
						final ParkingRecordsInfo info = gson.fromJson(result, type);
						// A missing `querry` shows the empty-data layout and dismisses the HUD.
						if (info.querry == null) {
							handler.post(new Runnable() {

								@Override
								public void run() {
									mSVProgressHUD.dismiss();
									isDataNull.setVisibility(View.VISIBLE);
								}
							});
						}
						parklist.clear();
						parklist.addAll(info.querry);
						handler.post(new Runnable() {

							@Override
							public void run() {
								// The adapter is rebuilt on every successful reply instead of
								// being notified of changes.
								if ("1".equals(info.result) && info.querry != null) {
									adapter = new PayhistoryAdapter(parklist, PayHistoryActivity.this);
									list.setAdapter(adapter);
									// The index points into the freshly loaded list, so the extras
									// passed on come from current server data.
									if (position != -2) {
										// Status "2" opens `ParkPaySuccessActivity`; any other
										// status opens `ParkingActivity`, which reads the
										// "parkinglotid" and "recordid" extras in its `init`.
										if (parklist.get(position).status.equals("2")) {
											Intent intent = new Intent(PayHistoryActivity.this, ParkPaySuccessActivity.class);
											intent.putExtra("parkinglotid", parklist.get(position).parkinglotid);
											intent.putExtra("recordid", parklist.get(position).recordid);
											startActivity(intent);
										} else {
											Intent intent = new Intent(PayHistoryActivity.this, ParkingActivity.class);
											intent.putExtra("parkinglotid", parklist.get(position).parkinglotid);
											intent.putExtra("recordid", parklist.get(position).recordid);
											startActivity(intent);
										}
									}
								}
								// Runs whatever the result is, so the HUD shown by `init` or by a
								// tap always closes after a 200 reply.
								mSVProgressHUD.dismiss();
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
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void onBackKeyDown() {
		// `mSVProgressHUD` is null when `init` found no network, hence the check before
		// `isShowing`.
		if (mSVProgressHUD != null && mSVProgressHUD.isShowing()) {
			mSVProgressHUD.dismiss();
		} else {
			finish();
		}
	}

	@Override
	protected void RightTopButtonClick() {

	}

	@Override
	public void onClick(View v) {
	}

	// 获取网络状态

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo i = cm.getActiveNetworkInfo();
		return i != null && i.isConnected();
	}
}
