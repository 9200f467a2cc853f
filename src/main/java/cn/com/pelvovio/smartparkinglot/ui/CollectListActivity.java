/*
 * Shows the user's saved parking lots in a pull-to-refresh list fetched page by page from the
 * server, and lets each row open the lot's detail screen, start GPS navigation or remove the saved
 * entry. init wires the views and listeners and, when online, shows the progress overlay and runs
 * the first loadData. loadData builds a request from the stored user id, pageNum and the current
 * location, encrypts it with Des, posts it on a worker thread and hands the parsed result back to
 * the main thread through handler. pageNum is the shared paging state: refresh and deletion reset
 * it to 1, which replaces colllist, while load-more increments it so results are appended.
 * colllist is only changed inside runnables posted to handler, so it changes on the same thread
 * that the adapter reads it from.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.Location;
import cn.com.pelvovio.smartparkinglot.common.SPcommon;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;
import cn.com.pelvovio.smartparkinglot.jsonbean.CollectDelRequest;
import cn.com.pelvovio.smartparkinglot.jsonbean.CollectListInfo;
import cn.com.pelvovio.smartparkinglot.jsonbean.CollectListRequest;
import cn.com.pelvovio.smartparkinglot.ui.view.SVProgressHUD;
import cn.com.pelvovio.smartparkinglot.utils.CheckNet;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mivanor.library.pulltorefresh.OnRefreshListener;
import com.mivanor.library.pulltorefresh.RefreshListView;
import com.mivanor.library.utils.Des;
import com.mivanor.library.utils.SharedPreferencesUtil;
import com.mivanor.library.utils.Tool;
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
import org.apache.http.util.EntityUtils;

public class CollectListActivity extends Activity {
	private LinearLayout left;
	private RefreshListView list_view; // 收藏列表
	private TextView coll_tag;
	/**
	 * One-based page index sent as request.page; a response for page 1 or lower replaces the list,
	 * and any higher page is appended to it.
	 */
	private int pageNum = 1;
	/**
	 * Encrypted request bodies, built on the main thread just before a worker thread starts and
	 * read by that thread to fill the "P" part.
	 */
	String p, del;
	private Handler handler;
	private CollectlistAdapter adapter;
	LayoutInflater inflater;
	/**
	 * Backs both the adapter and the item click handler; it is cleared only when page 1 arrives
	 * and grows by one server page per load-more.
	 */
	List<CollectListInfo.Querry> colllist = new ArrayList<CollectListInfo.Querry>();
	boolean isdelete = false;
	/**
	 * Shown only for the first load in init; the response handler dismisses it only if it is still
	 * showing.
	 */
	private SVProgressHUD mSVProgressHUD;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_collectlist);
		init();
	}

	/**
	 * Looks up views from the layout, so it must run after setContentView.
	 */
	private void init() {
		left = (LinearLayout) findViewById(R.id.collectlist_left);
		list_view = (RefreshListView) findViewById(R.id.collectlist_listview);
		coll_tag = (TextView) findViewById(R.id.collect_null);
		inflater = LayoutInflater.from(this);
		handler = new Handler();
		mSVProgressHUD = new SVProgressHUD(this);

		//返回按钮监听
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//ListView 监听
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every location, pricing and section field of the tapped entry is passed to the
				// detail screen as an extra under its own key.
				Intent intent = new Intent(CollectListActivity.this,
						ParkDetailedActivity.class);
				// Positions from the list view are one ahead of colllist indices, so tapping
				// position 3 reads colllist.get(2).
				intent.putExtra("id", colllist.get(position - 1).parkinglotid);
				
				intent.putExtra("longitude",colllist.get(position - 1).longitude);
				intent.putExtra("latitude", colllist.get(position - 1).latitude);
				intent.putExtra("parkname", colllist.get(position - 1).parkname);
				intent.putExtra("address", colllist.get(position - 1).address);
				intent.putExtra("sumlot", colllist.get(position - 1).sumlot);
				intent.putExtra("opentime", colllist.get(position - 1).opentime);
				intent.putExtra("type", colllist.get(position - 1).type);
				intent.putExtra("fee_type", colllist.get(position -1).fee_type);
				intent.putExtra("temp_24h_min_price", colllist.get(position - 1).temp_24h_min_price);
				intent.putExtra("temp_24h_nal_price", colllist.get(position - 1).temp_24h_nal_price);
				intent.putExtra("temp_24h_max_price", colllist.get(position - 1).temp_24h_max_price);
				intent.putExtra("temp_24h_min_max_sum", colllist.get(position - 1).temp_24h_min_max_sum);
				intent.putExtra("temp_24h_nal_max_sum", colllist.get(position - 1).temp_24h_nal_max_sum);
				intent.putExtra("temp_24h_max_max_sum", colllist.get(position - 1).temp_24h_max_max_sum);
				intent.putExtra("section1_min_price", colllist.get(position - 1).section1_min_price);
				intent.putExtra("section2_min_price", colllist.get(position - 1).section2_min_price);
				intent.putExtra("section1_nal_price", colllist.get(position - 1).section1_nal_price);
				intent.putExtra("section2_nal_price", colllist.get(position - 1).section2_nal_price);
				intent.putExtra("section1_max_price", colllist.get(position - 1).section1_max_price);
				intent.putExtra("section2_max_price", colllist.get(position - 1).section2_max_price);
				intent.putExtra("section1_min_max_sum", colllist.get(position - 1).section1_min_max_sum);
				intent.putExtra("section2_min_max_sum", colllist.get(position - 1).section2_min_max_sum);
				intent.putExtra("section1_nal_max_sum", colllist.get(position - 1).section1_nal_max_sum);
				intent.putExtra("section2_nal_max_sum", colllist.get(position - 1).section2_nal_max_sum);
				intent.putExtra("section1_max_max_sum", colllist.get(position - 1).section1_max_max_sum);
				intent.putExtra("section2_max_max_sum", colllist.get(position - 1).section2_max_max_sum);
				intent.putExtra("section1", colllist.get(position -1).section1);
				intent.putExtra("section2", colllist.get(position -1).section2);
				intent.putExtra("section24h", colllist.get(position -1).section24h);
				intent.putExtra("charge_time_unit", colllist.get(position -1).charge_time_unit);

				startActivity(intent);
			}
		});
		//数据加载状态监听
		list_view.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onLoadMoreData() {
				// The page is bumped before loading so that the response takes the append path;
				// after pages 1 and 2 have loaded, the next request asks for page 3.
				pageNum++;
				loadData();
				Log.i("msg", "pageNum:::" + pageNum);
			}

			@Override
			public void onRefresh() {
				// Going back to page 1 makes the response handler clear colllist and install a new
				// adapter instead of appending.
				pageNum = 1;
				loadData();
			}
		});
		pageNum = 1;

		//检查网络连接
		if (!CheckNet.isNetworkConnected(this)) {
			Toast.makeText(this,getString(R.string.network_no_response),3000).show();
		} else {
			mSVProgressHUD.show();
			loadData();
		}

	}

	//加载数据
	public void loadData() {
		// Also reached from pull-to-refresh, load-more and after a deletion; each call starts its
		// own worker thread.
		if (!CheckNet.isNetworkConnected(this)) {
			Toast.makeText(this,getString(R.string.network_no_response),3000).show();
		} else {

			Gson son = new Gson();
			CollectListRequest request = new CollectListRequest();
			// Falls back to "0" when no user id has been stored.
			request.userid = SharedPreferencesUtil.getPrefString(SPcommon.USERID, "0",this);
			request.page = String.valueOf(pageNum);
			// The static location fields are read at call time, so each page carries the position
			// current when it was requested.
			request.latitude=String.valueOf(Location.MyLatitude);
			request.longitude=String.valueOf(Location.MyLongitude);
			Log.i("myLog", request.latitude+"  "+request.longitude);
			
			try {
				// The JSON request is encrypted into p here, before the thread below starts and
				// reads p.
				p = Des.encryptDES(son.toJson(request), "20140401", "20140401");
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			// Network I/O runs off the main thread; every list and view update is posted back
			// through handler.
			new Thread() {
				public void run() {
					DefaultHttpClient defaulthttpclient = null;
					try {
						defaulthttpclient = new DefaultHttpClient();
						defaulthttpclient.getParams().setParameter(
								"http.protocol.version", HttpVersion.HTTP_1_1);
						HttpPost post1 = new HttpPost(commenURLPart.URL_COLLIST);
						MultipartEntity multipartEntity = new MultipartEntity();
						StringBody p1 = new StringBody(p);
						// The whole encrypted request travels as the single multipart field "P".
						multipartEntity.addPart("P", p1);
						post1.setEntity(multipartEntity);						
						HttpResponse response = defaulthttpclient.execute(post1);
						if (response.getStatusLine().getStatusCode() == 200) {
							String syncResponse = EntityUtils.toString(
									response.getEntity(), "UTF-8");
							// The response body is decrypted with the same fixed arguments used
							// for encryption, then parsed into CollectListInfo.
							final String decryptStr = Des.decryptDES(syncResponse, "20140401", "20140401");
							Log.i("myLog", "收藏接口:" + decryptStr);
							// 解析服务器返回的json字符串
							Gson gson = new Gson();
							Type type = new TypeToken<CollectListInfo>() {}.getType();
							final CollectListInfo info = gson.fromJson(decryptStr, type);
							handler.post(new Runnable() {
								@Override
								public void run() {
									// There are three outcomes: result "1" with entries shows or
									// appends them; result "1" with no entries means the end of
									// the data; any other result resets the footer so that loading
									// more can be tried again.
									if ("1".equals(info.result)
											&& !Tool.isEmpty(info.querry)) {
										// Page 1 replaces the contents and sets a fresh adapter;
										// later pages reuse the existing adapter and only notify
										// it.
										if (pageNum <= 1) {
											colllist.clear();
											colllist.addAll(info.querry);
											list_view.setVisibility(View.VISIBLE);
											coll_tag.setVisibility(View.GONE);
											// 添加适配器
											adapter = new CollectlistAdapter();
											list_view.setAdapter(adapter);
											list_view.onRefreshFinish();
										} else {
											colllist.addAll(info.querry);
											adapter.notifyDataSetChanged();
											list_view.onRefreshFinish();
										}
									} else if ("1".equals(info.result)
											&& Tool.isEmpty(info.querry)) {
										// An empty first page means there are no saved lots at
										// all, so the list is hidden and coll_tag is shown in its
										// place.
										if (pageNum <= 1) {
											list_view.setVisibility(View.GONE);
											coll_tag.setVisibility(View.VISIBLE);
										}
										// The footer text marks that no further pages exist.
										list_view
												.setFooterText(getString(R.string._Complete_data_has_been_loaded));
										list_view
												.onRefreshFinish();
									} else {
										list_view
												.setFooterText1(getString(R.string._Load_more));
										list_view
												.onRefreshFinish();
									}
									// The check is needed because the overlay is shown only by
									// init, not by refresh or load-more.
									if(mSVProgressHUD.isShowing()){
										mSVProgressHUD.dismiss();
									}
								}

							});
						} else {
							mSVProgressHUD.dismiss();
						}
					} catch (Exception e) {
						Log.i("myLog", e.toString());
						mSVProgressHUD.dismiss();
					}
					// A new client is created for every request and its connections are shut down
					// once the request ends.
					defaulthttpclient.getConnectionManager().shutdown();
				}
			}.start();
		}
	}

	//删除收藏
	public void CollectDel(final String collId) {
		// collId is the server id of the tapped row's entry, not its list position.
		if (!CheckNet.isNetworkConnected(this)) {
			Toast.makeText(this,getString(R.string.network_no_response),3000).show();
		} else {
			Log.i("myLog", "删除收藏");
			Gson son = new Gson();
			CollectDelRequest CollDRequest = new CollectDelRequest();
			CollDRequest.id = collId;
			try {
				del = Des.encryptDES(son.toJson(CollDRequest), "20140401",
						"20140401");
				Log.i("myLog", del);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			new Thread() {
				public void run() {
					DefaultHttpClient defaulthttpclient = null;
					try {
						defaulthttpclient = new DefaultHttpClient();
						defaulthttpclient.getParams().setParameter(
								"http.protocol.version", HttpVersion.HTTP_1_1);
						HttpPost post1 = new HttpPost(commenURLPart.URL_COLDEL);
						MultipartEntity multipartEntity = new MultipartEntity();
						StringBody p1 = new StringBody(del);
						multipartEntity.addPart("P", p1);
						post1.setEntity(multipartEntity);
						HttpResponse response = defaulthttpclient
								.execute(post1);
						if (response.getStatusLine().getStatusCode() == 200) {

							String syncResponse = EntityUtils.toString(
									response.getEntity(), "UTF-8");
							final String decryptStr = Des.decryptDES(syncResponse,
									"20140401", "20140401");
							// The reply is parsed as generic JSON only so that its "content" field
							// can be shown as a toast.
							JsonParser jp = new JsonParser();
							final JsonObject root = jp.parse(decryptStr)
									.getAsJsonObject();

							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(
											CollectListActivity.this,
											root.get("content").toString(),
											Toast.LENGTH_SHORT).show();
								}
							});
							
							// After any 200 reply the list is reloaded from page 1 whatever the
							// server's result, so the deleted row disappears through the replace
							// path.
							pageNum = 1;
							CollectListActivity.this.loadData();
							Log.i("myLog", decryptStr);
						} else {
							Log.i("myLog", "test");
						}
					} catch (Exception e) {
						Log.e("Exception", e.toString());
						Log.i("myLog", e.toString());
					}
					defaulthttpclient.getConnectionManager().shutdown();
				}
			}.start();
		}
	}

	//收藏列表内部类
	class CollectlistAdapter extends BaseAdapter {
		/**
		 * Rows mirror colllist directly, and getItemId returns the position itself.
		 */
		public int getCount() {
			return colllist.size();
		}

		public Object getItem(int position) {
			return colllist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final CollectListInfo.Querry info = colllist.get(position);
			// A new row is inflated on every call, and the click listeners capture this row's
			// entry through info.
			View view = inflater.inflate(R.layout.collectlistitem, null);
			TextView name = (TextView) view
					.findViewById(R.id.collectListItem_name);
			LinearLayout delete = (LinearLayout) view
					.findViewById(R.id.collectlist_delete);
			LinearLayout navigation = (LinearLayout) view
					.findViewById(R.id.collectitem_navigation);
			navigation.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 设置目的地的经纬度
					Location.selectLatitude = Double.parseDouble(info.latitude);
					Location.selectLongitude = Double
							.parseDouble(info.longitude);
					// 跳转
					Intent navi_intent = new Intent(CollectListActivity.this,
							GPSNaviActivity.class);
					startActivity(navi_intent);
				}
			});

			delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deletion reloads the whole list from page 1 once the server answers.
					CollectDel(info.id);

				}
			});
			name.setText(colllist.get(position).parkname);
			return view;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause below to mark when this screen is visible for
		// analytics.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the overlay is showing only dismisses it and keeps the screen; otherwise the
		// activity finishes.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if(mSVProgressHUD.isShowing()){
			mSVProgressHUD.dismiss();
		}else{
			finish();
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
}
