/*
 * Lists the server's "hot activities" in a RefreshListView, and tapping an item opens
 * WebViewActivity on that item's URL and closes this screen. init shows a progress HUD and calls
 * addActivitys. addActivitys encrypts a request carrying the stored user id, posts it as multipart
 * field "P" on a worker thread, decrypts the reply and parses it into ActivitysInfo. The items are
 * appended to readnumlist, and when the result is 1 an adapter is built on the main thread through
 * handler. readnumlist is shared: the worker thread fills it and the click listener reads it.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.SPcommon;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;
import cn.com.pelvovio.smartparkinglot.jsonbean.ActivitysInfo;
import cn.com.pelvovio.smartparkinglot.jsonbean.ActivitysRequest;
import cn.com.pelvovio.smartparkinglot.listviewadapter.ActivitysAdapter;
import cn.com.pelvovio.smartparkinglot.ui.view.SVProgressHUD;
import cn.com.pelvovio.smartparkinglot.utils.ToastUtil;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mivanor.library.pulltorefresh.RefreshListView;
import com.mivanor.library.utils.Des;
import com.mivanor.library.utils.SharedPreferencesUtil;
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

/**
 * 功 能:活动 
 */
public class ActivitysActivity extends BaseActivity {

	private Handler handler;
	private ActivitysAdapter adapter;
	private RefreshListView mList;
	String read;
	/**
	 * Items are appended on every addActivitys call rather than replaced; the click listener
	 * indexes into this same list.
	 */
	private List<ActivitysInfo.Querry> readnumlist = new ArrayList<ActivitysInfo.Querry>();
	/**
	 * Hidden at start and shown when the reply has no querry list.
	 */
	private TextView isDataNull;
	private SVProgressHUD mSVProgressHUD;

	@Override
	protected void RightTopButtonClick() {

	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_activitys;
	}

	@Override
	public void init() {
		setTitleString("热门活动");
		setTitleColor(getResources().getColor(R.color._fafafa));
		mList = (RefreshListView) findViewById(R.id.activitys_listview);
		isDataNull = (TextView) findViewById(R.id.activitys_null);
		isDataNull.setVisibility(View.GONE);
		handler = new Handler();
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(ActivitysActivity.this,
						WebViewActivity.class);
				// Positions are offset by one: position 1 reads readnumlist index 0.
				intent.putExtra("url", readnumlist.get(position - 1).url);
				intent.putExtra("title", "热门活动");
				Log.e("myLog", readnumlist.get(position - 1).url);
				startActivity(intent);
				// 跳转到活动详情界面
				finish();
			}
		});
		// 进入后先查询数据
		mSVProgressHUD = new SVProgressHUD(this);
		mSVProgressHUD.show();
		addActivitys();
	}

	public void addActivitys() {
		Gson son = new Gson();
		ActivitysRequest req = new ActivitysRequest();
		// Falls back to "0" when no user id is stored.
		req.userid = SharedPreferencesUtil.getPrefString(SPcommon.USERID, "0",
				this);
		Log.e("myLog", req.userid + "");

		try {
			// The request JSON is DES-encrypted into read, which the worker thread sends as field
			// "P".
			read = Des.encryptDES(son.toJson(req), "YOUR_KEY",
					"YOUR_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Thread() {
			public void run() {
				DefaultHttpClient httpClient = null;
				try {
					MultipartEntity entity;
					httpClient = new DefaultHttpClient();

					httpClient.getParams().setParameter(
							CoreProtocolPNames.PROTOCOL_VERSION,
							HttpVersion.HTTP_1_1);
					HttpPost httpPost = new HttpPost(
							commenURLPart.URL_ACTIVITY);

					entity = new MultipartEntity();
					entity.addPart("P", new StringBody(read));

					httpPost.setEntity(entity);

					final HttpResponse response = httpClient.execute(httpPost);
					if (response.getStatusLine().getStatusCode() == 200) {
						HttpEntity resEntity = response.getEntity();
						String resultjson = EntityUtils
								.toString(resEntity, "UTF-8");
						String decryptStr = Des.decryptDES(resultjson,
								"YOUR_KEY", "YOUR_KEY");
						Log.e("myLog", "热门活动" + decryptStr);
						Gson gson = new Gson();

						Type type = new TypeToken<ActivitysInfo>() {
						}.getType();
						final ActivitysInfo el = gson.fromJson(decryptStr, type);
						// A missing querry list means there is nothing to show, so the empty-data
						// text is made visible.
						if (el.querry == null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									mSVProgressHUD.dismiss();
									isDataNull.setVisibility(View.VISIBLE);
								}
							});
						}
						readnumlist.addAll(el.querry);
						JsonParser jp = new JsonParser();
						// The reply is parsed a second time as a tree so that result can be
						// checked directly.
						JsonObject root = jp.parse(decryptStr)
								.getAsJsonObject();
						// toString returns the element's JSON text, so this matches only a numeric
						// 1; a string "1" would serialize with quotes and fail.
						if (root.get("result").toString().equals("1")) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									// A new adapter is built over the whole list on each
									// successful load.
									adapter = new ActivitysAdapter(readnumlist,
											ActivitysActivity.this);
									mList.setAdapter(adapter);
									adapter.notifyDataSetChanged();
									mSVProgressHUD.dismiss();
								}
							});
						} else {
							mSVProgressHUD.dismiss();
						}
					} else {
						// Non-200 status: the numeric code is shown in a short toast and logged.
						handler.post(new Runnable() {
							@Override
							public void run() {
								mSVProgressHUD.dismiss();
								ToastUtil.showStringShort(
										ActivitysActivity.this, response
												.getStatusLine().getStatusCode()
												+ "");
								Log.e("myLog", response.getStatusLine()
										.getStatusCode()
										+ "");
							}
						});
					}
				} catch (Exception e) {
					Log.i("myLog", e.toString());
					mSVProgressHUD.dismiss();
				}
				httpClient.getConnectionManager().shutdown();
			}
		}.start();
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

	@Override
	protected void onBackKeyDown() {
		// Back first closes a visible HUD, and only a press with no HUD showing finishes the
		// activity.
		if (mSVProgressHUD.isShowing())
			mSVProgressHUD.dismiss();
		else
			finish();
	}
}
