/*
 * Shows the signed-in user's parking coupons in a pull-to-refresh list. init checks connectivity,
 * sets refresh and load-more to call loadData, shows a progress HUD and creates the Handler; the
 * Handler must exist before loadData runs, because the worker thread makes every view change by
 * posting to it. loadData turns the stored user id into JSON, DES-encrypts it into p, then on a
 * new thread posts p, decrypts the reply and parses it with Gson. The parsed entries replace
 * preferentiallist and are shown through a new FavourAdapter on the Handler's thread.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.SPcommon;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;
import cn.com.pelvovio.smartparkinglot.jsonbean.MypreferentialInfo;
import cn.com.pelvovio.smartparkinglot.jsonbean.MypreferentialRequest;
import cn.com.pelvovio.smartparkinglot.listviewadapter.FavourAdapter;
import cn.com.pelvovio.smartparkinglot.ui.view.SVProgressHUD;
import cn.com.pelvovio.smartparkinglot.utils.CheckNet;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivanor.library.pulltorefresh.OnRefreshListener;
import com.mivanor.library.pulltorefresh.RefreshListView;
import com.mivanor.library.utils.Des;
import com.mivanor.library.utils.SharedPreferencesUtil;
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
 * 我的优惠券页面
 */
public class FavourActivity extends BaseActivity {

	private RefreshListView list_view;
	/**
	 * Filled by the worker thread and handed to the adapter on the Handler's thread; each load
	 * clears it first, so a refresh and a load-more both end with only the latest reply's entries.
	 */
	List<MypreferentialInfo.Querry> preferentiallist = new ArrayList<MypreferentialInfo.Querry>();
	private FavourAdapter adapter;
	private Handler handler;
	private int pageNum = 1;
	/**
	 * Written on the calling thread before the worker starts, and read by the worker as the
	 * request body.
	 */
	String p;
	private SVProgressHUD mSVProgressHUD;
	/**
	 * Empty-state layout: hidden at start and shown only when a reply carries no querry.
	 */
	private LinearLayout isDataNull;

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_favour;
	}

	@Override
	public void init() {
		setTitleString("我的停车券");
		setTitleColor(getResources().getColor(R.color._fafafa));
		list_view = (RefreshListView) findViewById(R.id.favour_listview);
		isDataNull = (LinearLayout) findViewById(R.id.favour_null);
		isDataNull.setVisibility(View.GONE);
		// Offline at open, the listener, HUD and Handler are never created, so this screen never
		// loads in that case.
		if (!isNetworkConnected(FavourActivity.this)) {
			Toast.makeText(FavourActivity.this,
					getString(R.string.network_no_response), 3000).show();
		} else {
			list_view.setOnRefreshListener(new OnRefreshListener() {

				@Override
				public void onRefresh() {
					loadData();
				}

				@Override
				public void onLoadMoreData() {
					loadData();
				}
			});
			mSVProgressHUD = new SVProgressHUD(FavourActivity.this);
			mSVProgressHUD.show();
			// Binds to the looper of the thread running init; the worker thread in loadData posts
			// every view change here.
			handler = new Handler();
			pageNum = 1;
			loadData();
		}
	}

	public void loadData() {
		// Checked again here because loadData is also reached later from refresh and load-more
		// gestures.
		if (!CheckNet.isNetworkConnected(FavourActivity.this)) {
			Toast.makeText(FavourActivity.this,
					getString(R.string.network_no_response), 3000).show();
		} else {
			Gson son = new Gson();
			MypreferentialRequest id = new MypreferentialRequest();
			// Falls back to "0" when no user id has been stored.
			id.userid = SharedPreferencesUtil.getPrefString(SPcommon.USERID, "0",
					FavourActivity.this);
			Log.e("myLog", "开始请求优惠券接口");
			try {
				// If encryption throws, only the stack trace is printed and the thread below still
				// starts, reading whatever p holds at that moment.
				p = Des.encryptDES(son.toJson(id), "DES_KEY_PLACEHOLDER", "DES_KEY_PLACEHOLDER");
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			new Thread() {
				@Override
				public void run() {
					DefaultHttpClient httpClient = null;
					try {
						httpClient = new DefaultHttpClient();
						httpClient.getParams().setParameter(
								CoreProtocolPNames.PROTOCOL_VERSION,
								HttpVersion.HTTP_1_1);

						HttpPost httpPost = new HttpPost(
								commenURLPart.URL_COUPONS);
						MultipartEntity entity = new MultipartEntity();
						// The whole encrypted request goes as one multipart text part named "P".
						entity.addPart("P", new StringBody(p));
						httpPost.setEntity(entity);
						HttpResponse responses = httpClient.execute(httpPost);
						// Only status 200 is decrypted; any other status just dismisses the HUD
						// and ends the refresh.
						if (responses.getStatusLine().getStatusCode() == 200) {
							// The body is read as UTF-8 and decrypted with the same key pair that
							// encrypted the request.
							String decryptStr = Des.decryptDES(
									EntityUtils.toString(responses.getEntity(),
											"UTF-8"), "DES_KEY_PLACEHOLDER", "DES_KEY_PLACEHOLDER");
							Log.e("myLog", "优惠券" + decryptStr);
							/**
							 * 解析Json串
							 */

							Gson gson = new Gson();
							final Type type = new TypeToken<MypreferentialInfo>() {
							}.getType();
							final MypreferentialInfo info = gson
									.fromJson(decryptStr, type);
							// No querry: the empty-state view is shown, and execution goes on
							// below, so the list is cleared and the second posted runnable runs
							// too, finding the HUD already dismissed.
							if (info.querry == null) {
								handler.post(new Runnable() {
									@Override
									public void run() {	
										mSVProgressHUD.dismiss();
										isDataNull.setVisibility(View.VISIBLE);
										list_view.onRefreshFinish();
									}

								});
							}
							preferentiallist.clear();
							if (info.querry != null) preferentiallist.addAll(info.querry);
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (mSVProgressHUD.isShowing()) {
										mSVProgressHUD.dismiss();
									}
									// The adapter is rebuilt only when result is "1" and querry is
									// present; for example result "1" with 4 entries shows 4 rows
									// and ends the refresh, while any other result only dismisses
									// the HUD.
									if ("1".equals(info.result)) {
										if (info.querry != null) {
											adapter = new FavourAdapter(
													preferentiallist,
													FavourActivity.this);
											list_view.setAdapter(adapter);
											list_view.onRefreshFinish();
										}
									}
								}
							});
						} else {
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (mSVProgressHUD.isShowing()) {
										mSVProgressHUD.dismiss();
									}
									list_view.onRefreshFinish();
								}
							});
						}
					} catch (Exception e) {
						// Reached on any network, decryption or parsing failure, including a null
						// parse result from an empty body, whose querry read then throws.
						handler.post(new Runnable() {
							@Override
							public void run() {
								mSVProgressHUD.dismiss();
								list_view.onRefreshFinish();
							}
						});
						Log.e("Exception", e.toString());
					}
					// Runs after both a normal pass and a caught exception, releasing the client's
					// connections.
					httpClient.getConnectionManager().shutdown();
				}
			}.start();
		}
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
		// A visible HUD takes the first back press; only once it is gone does back close the
		// screen.
		if (mSVProgressHUD != null && mSVProgressHUD.isShowing()) {
			mSVProgressHUD.dismiss();
		} else {
			finish();
		}
	}

	/**
	 * True only when an active network exists and reports connected; no active network gives
	 * false.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the analytics session that onPause closes.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
