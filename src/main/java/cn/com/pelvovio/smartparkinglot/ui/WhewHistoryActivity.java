/*
 * Shows the user's past whew results in a pull-to-refresh list. init sets the title and hides the
 * empty label. If the network is up, it creates the progress HUD and handler and then calls
 * loadData. loadData encrypts the user id, POSTs it on a worker thread, decrypts the reply into
 * XiuxiuHistoryInfo and appends its entries to xList. It then posts adapter creation back to the
 * main thread. The handler and HUD exist only after init's connected branch, so loadData depends
 * on that branch having run first.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.SPcommon;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;
import cn.com.pelvovio.smartparkinglot.jsonbean.XiuxiuHistory;
import cn.com.pelvovio.smartparkinglot.jsonbean.XiuxiuHistoryInfo;
import cn.com.pelvovio.smartparkinglot.listviewadapter.WhewHistoryAdapter;
import cn.com.pelvovio.smartparkinglot.ui.view.SVProgressHUD;
import cn.com.pelvovio.smartparkinglot.utils.CheckNet;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivanor.library.pulltorefresh.RefreshListView;
import com.mivanor.library.utils.Des;
import com.mivanor.library.utils.SharedPreferencesUtil;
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

/** 咻一咻历史 **/
public class WhewHistoryActivity extends BaseActivity {
	private RefreshListView mList;
	/**
	 * Entries are appended and never cleared, so each loadData call adds to what is already here;
	 * the adapter is built over this same list.
	 */
	private List<XiuxiuHistoryInfo.Querry> xList = new ArrayList<XiuxiuHistoryInfo.Querry>();// 神秘用户列表
	private Handler handler;
	String p;
	/**
	 * Replaced with a new instance after every successful load.
	 */
	private WhewHistoryAdapter adapter;
	private TextView isDataNull;
	/**
	 * Stays null when init found no network, which is why onBackKeyDown checks it before use.
	 */
	private SVProgressHUD mSVProgressHUD;

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_whew_history;
	}

	@Override
	public void init() {
		setTitleString("咻一咻历史");
		setTitleColor(getResources().getColor(R.color._fafafa));
		mList = (RefreshListView) findViewById(R.id.whewhistory_listview);
		isDataNull = (TextView) findViewById(R.id.whew_history_null);
		// Kept hidden until a reply arrives with no querry.
		isDataNull.setVisibility(View.GONE);
		if (!CheckNet.isNetworkConnected(this)) {
			Toast.makeText(this, getString(R.string.network_no_response), 3000)
					.show();
		} else {
			mSVProgressHUD = new SVProgressHUD(this);
			mSVProgressHUD.show();
			// Created on the main thread, right before loadData starts the worker that posts to
			// it.
			handler = new Handler();
			loadData();
		}
	}

	public void loadData() {
		Gson son = new Gson();
		XiuxiuHistory xiu = new XiuxiuHistory();
		// No stored id sends an empty string here.
		xiu.userid = SharedPreferencesUtil.getPrefString(SPcommon.USERID, "",
				this);
		Log.e("myLog", "userid=" + xiu.userid);
		try {
			p = Des.encryptDES(son.toJson(xiu), "YOUR_KEY", "YOUR_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}

		new Thread() {
			public void run() {
				DefaultHttpClient client = null;
				try {
					client = new DefaultHttpClient();
					client.getParams().setParameter(
							CoreProtocolPNames.PROTOCOL_VERSION,
							HttpVersion.HTTP_1_1);
					HttpPost post = new HttpPost(
							commenURLPart.URL_XIUXIUHISTORY);
					MultipartEntity multipartEntity = new MultipartEntity();
					StringBody value = new StringBody(p);
					multipartEntity.addPart("P", value);
					post.setEntity(multipartEntity);
					HttpResponse response = client.execute(post);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String content = EntityUtils.toString(
								response.getEntity(), "UTF-8");
						String decryptStr = Des.decryptDES(content, "YOUR_KEY",
								"YOUR_KEY");
						Log.e("myLog", "咻一咻历史" + decryptStr);
						Gson son = new Gson();
						Type type = new TypeToken<XiuxiuHistoryInfo>() {
						}.getType();
						final XiuxiuHistoryInfo info = son.fromJson(decryptStr, type);
						// A null querry means there is no history: the HUD is closed and the empty
						// label is shown.
						if (info.querry == null) {
							// 没有数据
							handler.post(new Runnable() {
								@Override
								public void run() {
									mSVProgressHUD.dismiss();
									isDataNull.setVisibility(View.VISIBLE);
								}
							});
						}
						// 添加到list中
						xList.addAll(info.querry);
						// Adapter creation and setAdapter are posted so they run on the main
						// thread.
						handler.post(new Runnable() {
							@Override
							public void run() {
								mSVProgressHUD.dismiss();
								adapter = new WhewHistoryAdapter(xList,
										WhewHistoryActivity.this);
								mList.setAdapter(adapter);
							}
						});
					} else {
						mSVProgressHUD.dismiss();
					}
				} catch (Exception e) {
					Log.e("Exception", e.toString());
					// On any exception, only the HUD is closed; the list and the empty label stay
					// as they were.
					handler.post(new Runnable() {
						@Override
						public void run() {
							mSVProgressHUD.dismiss();
						}
					});
				}
				// 释放资源
				client.getConnectionManager().shutdown();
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
		if (mSVProgressHUD != null && mSVProgressHUD.isShowing()) {
			mSVProgressHUD.dismiss();
		} else {
			this.finish();
		}
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
