/*
 * Shows the user's message records in a pull-to-refresh list that is fetched from the server one
 * page at a time. Each load builds a JSON request from the stored user id and the page number,
 * encrypts it with DES, and posts it as multipart field "P" on a background thread. The reply is
 * decrypted and parsed into MessagesInfo, and the result is applied on the main thread through
 * handler: page 1 replaces the list and its adapter, and later pages are appended. The fields
 * pageNum, isLoadMoring and stateRefresh are shared by the refresh listener, the runnables posted
 * from worker threads and loadFailed, which undoes the page step of a failed load-more. A share
 * dialog sends each platform's result back through UIHandler into handleMessage.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;
import cn.com.pelvovio.smartparkinglot.dialog.MyAlartDialog_Share;
import cn.com.pelvovio.smartparkinglot.jsonbean.MessageID;
import cn.com.pelvovio.smartparkinglot.jsonbean.MessagesInfo;
import cn.com.pelvovio.smartparkinglot.utils.DialogUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mob.tools.utils.UIHandler;
import com.mivanor.library.pulltorefresh.OnRefreshListener;
import com.mivanor.library.pulltorefresh.RefreshListView;
import com.mivanor.library.utils.Des;
import com.mivanor.library.utils.SharedPreferencesUtil;
import com.mivanor.library.utils.Tool;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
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
 * Implements PlatformActionListener to receive ShareSDK share results, and Handler.Callback so
 * that UIHandler can hand those results to handleMessage.
 */
public class MessagesActivity extends BaseActivity implements
		PlatformActionListener, Handler.Callback{
	// 8-character DES key and IV shared with the server
	private static final String DES_KEY = "your_key";

	/**
	 * A new adapter is created on every first-page reply; later-page replies only call
	 * notifyDataSetChanged, so they depend on a first-page reply having set this adapter already.
	 */
	private MessAdapter adapter;
	/**
	 * Created in onResume on the main thread, so the runnables that worker threads post here run
	 * on the main thread, where views may be touched.
	 */
	private Handler handler;
	private RefreshListView list;
	/**
	 * Backing data for MessAdapter; it is changed only inside runnables posted to handler, so the
	 * adapter always reads it on the main thread.
	 */
	private List<MessagesInfo.Querry> messlist = new ArrayList<MessagesInfo.Querry>();
	private boolean isLoadMoring = false; // 正在加载更多数据, true表示正在加载, false表示没有加载
	private boolean stateRefresh = false; // 标识当前是否为刷新获取数据。 true表示正在刷新最新的数据，false表示默认或者是查询更多数据。
	/**
	 * The 1-based page number sent to the server. onLoadMoreData raises it before the request,
	 * loadFailed lowers it again after a failed load-more, and onRefresh and onResume reset it to
	 * 1.
	 */
	private int pageNum = 1;
	/**
	 * Sent by deleteMessage as the ID of its request.
	 */
	private String mesId;
	private TextView mess_tip;

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_messages;
	}

	@Override
	public void init() {
		setTitleString(getString(R.string.Message_record));
		setTitleColor(getResources().getColor(R.color._fafafa));
		list = (RefreshListView) findViewById(R.id.message_listview);
		mess_tip = (TextView) findViewById(R.id.mess_tip);
		// When there is no network at creation, only a toast is shown: the refresh listener, the
		// item-click listener and ShareSDK are never set up for this instance, yet onResume still
		// starts a load.
		if (!isNetworkConnected(this)) {
			Toast.makeText(this, getString(R.string.network_no_response), 3000)
					.show();
		} else {
			// 开启能够下拉刷新
			list.setPullToRefreshEnable(true);
			// 开启能够加载更多
			list.setLoadingMoreEnable(true);
			list.setOnRefreshListener(new OnRefreshListener() {

				/***
				 * 加载更多
				 */
				@Override
				public void onLoadMoreData() {
					// Raised before the request so that loadData asks for the next page. For
					// example, it goes from 2 to 3, and if that load fails, loadFailed sets it
					// back to 2 so the next load-more asks for page 3 again.
					pageNum++;
					isLoadMoring = true;
					loadData();
					Log.i("msg", "pageNum:::" + pageNum);

				}

				/***
				 * 刷新数据
				 */
				@Override
				public void onRefresh() {
					// Reset to 1 so that the reply takes the replace branch of the success
					// runnable instead of appending.
					pageNum = 1;
					stateRefresh = true;
					loadData();

				}
			});
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					Intent i = new Intent(MessagesActivity.this, MessageDetailActivity.class);
					// position - 1 treats row 0 of the list as something other than a message, so
					// a click on row 1 opens messlist index 0.
					i.putExtra("id", messlist.get(position - 1).id);
					startActivity(i);
				}

			});
			ShareSDK.initSDK(this);
		}

	}

	/**
	 * Each time the screen comes back to the foreground, this shows a progress dialog and reloads
	 * from page 1, replacing the list that was shown.
	 */
	protected void onResume() {

		super.onResume();
		DialogUtils.startProgressDialog(MessagesActivity.this);
		handler = new Handler();
		pageNum = 1;
		loadData();
	};

	protected void LeftTopButtonClick() {
		finish();
	};

	protected void RightTopButtonClick() {
	}

	protected void onBackKeyDown() {
		finish();
	}

	/****
	 * 判断网络连接是否可用
	 *
	 */
	public static boolean isNetworkConnected(Context context) {
		// Returns false when getActiveNetworkInfo reports no active network (null) or when that
		// network is not connected.
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager
				.getActiveNetworkInfo();
		return mNetworkInfo != null && mNetworkInfo.isConnected();
	}

	/**
	 * Written by both loadData and deleteMessage before they start their thread. The thread reads
	 * the field when it builds the post, so it sends whatever value the most recent caller wrote.
	 */
	String encryptedRequest;

	/**
	 * Builds the request from the saved userId and the current pageNum, then fetches that page on
	 * a new thread. A non-200 status or any exception posts loadFailed; a success posts a runnable
	 * that merges the page into messlist.
	 */
	public void loadData() {
		Gson son = new Gson();
		MessageID Messages = new MessageID();
		String userid = SharedPreferencesUtil.getPrefString("userId",
				"", getApplicationContext());
		Messages.setID(userid);
		Messages.setPage(String.valueOf(pageNum));
		// If encryption throws, only the stack trace is printed, and encryptedRequest keeps its
		// previous value, which is then sent.
		try {
			encryptedRequest = Des.encryptDES(son.toJson(Messages),
					DES_KEY, DES_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Thread t = new Thread() {
			@Override
			public void run() {
				DefaultHttpClient defaulthttpclient = null;
				try {
					defaulthttpclient = new DefaultHttpClient();
					defaulthttpclient.getParams().setParameter(
							CoreProtocolPNames.PROTOCOL_VERSION,
							HttpVersion.HTTP_1_1);
					HttpPost httppost = new HttpPost(commenURLPart.URL_MESSAGE);
					MultipartEntity entity = new MultipartEntity();
					// The whole encrypted JSON request travels as a single multipart form field
					// named "P".
					entity.addPart("P", new StringBody(encryptedRequest));
					httppost.setEntity(entity);
					HttpResponse httpresponse = defaulthttpclient
							.execute(httppost);
					if (httpresponse.getStatusLine().getStatusCode() == 200) {
						HttpEntity he = httpresponse.getEntity();
						String entityStr = EntityUtils.toString(he, "UTF-8");
						// The reply body is decrypted with the same key and IV and then parsed by
						// Gson into MessagesInfo.
						String decryptStr = Des.decryptDES(entityStr, DES_KEY,
								DES_KEY);
						Log.i("myLog", "login:::" + decryptStr);
						Gson gson = new Gson();
						Type type = new TypeToken<MessagesInfo>() {
						}.getType();
						final MessagesInfo info = gson.fromJson(decryptStr, type);
						// The progress dialog is dismissed from the worker thread, before the UI
						// runnable is posted.
						DialogUtils.DismissProgressDialog();
						handler.post(new Runnable() {

							@Override
							public void run() {

								// Page 1 replaces messlist and installs a new adapter; any later
								// page appends to messlist and refreshes the existing adapter.
								// Both branches end the refresh and clear the two flags.
								if (pageNum <= 1) {
									messlist.clear();
									messlist.addAll(info.querry);
									list.setVisibility(View.VISIBLE);
									mess_tip.setVisibility(View.GONE);
									adapter = new MessAdapter();
									list.setAdapter(adapter);
									list.onRefreshFinish();
									isLoadMoring = false;
									stateRefresh = false;
								} else {
									messlist.addAll(info.querry);
									adapter.notifyDataSetChanged();
									list.onRefreshFinish();
									isLoadMoring = false;
									stateRefresh = false;
								}
								// A result of "1" with an empty querry marks the end of the data.
								// On page 1, the list just made visible is hidden again and
								// mess_tip is shown; on every page, the footer then says that all
								// data is loaded. Any other reply sets the load-more footer text.
								if ("1".equals(info.result)
										&& Tool.isEmpty(info.querry)) {
									if (pageNum <= 1) {
										list.setVisibility(View.GONE);
										mess_tip.setVisibility(View.VISIBLE);
									}
									list.setFooterText(getString(R.string._Complete_data_has_been_loaded));
									SystemClock.sleep(1000);
								} else {
									list.setFooterText1(getString(R.string._Load_more));
								}
							}
						});
					} else {
						DialogUtils.DismissProgressDialog();
						// A non-200 status takes the same failure path as an exception: the dialog
						// is dismissed and loadFailed runs on the main thread.
						handler.post(loadFailed);
					}
				} catch (Exception e) {
					Log.e("Exception", e.toString());
					DialogUtils.DismissProgressDialog();
					handler.post(loadFailed);
				}
				// Runs after either branch, so the client's connections are shut down after both
				// success and failure.
				defaulthttpclient.getConnectionManager().shutdown();

			}
		};
		t.start();

	}

	/** 加载失败：结束刷新或加载更多，下次仍请求这一页 */
	private Runnable loadFailed = new Runnable() {

		// Runs on the main thread through handler.post. The page is stepped back only for a
		// load-more; a refresh or the first load stays on page 1.
		@Override
		public void run() {
			if (isLoadMoring) {
				pageNum--;
			}
			list.onRefreshFinish();
			isLoadMoring = false;
			stateRefresh = false;
			Toast.makeText(MessagesActivity.this, getString(R.string.network_no_response), 3000)
					.show();
		}
	};

	/**
	 * Posts mesId to URL_MESSAGES using the same encryption and the same multipart "P" format. On
	 * a 200 reply, it shows the progress dialog and reloads from page 1 on the main thread. Any
	 * other status, or an exception, is only logged, with no UI feedback.
	 */
	private void deleteMessage() {
		Gson son = new Gson();
		MessageID Messages = new MessageID();
		Messages.setID(mesId);
		try {
			encryptedRequest = Des.encryptDES(son.toJson(Messages),
					DES_KEY, DES_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Thread t = new Thread() {
			@Override
			public void run() {
				DefaultHttpClient defaulthttpclient = null;
				try {
					defaulthttpclient = new DefaultHttpClient();
					defaulthttpclient.getParams().setParameter(
							CoreProtocolPNames.PROTOCOL_VERSION,
							HttpVersion.HTTP_1_1);
					HttpPost httppost = new HttpPost(commenURLPart.URL_MESSAGES);
					MultipartEntity entity = new MultipartEntity();
					entity.addPart("P", new StringBody(encryptedRequest));
					httppost.setEntity(entity);
					HttpResponse httpresponse = defaulthttpclient
							.execute(httppost);
					if (httpresponse.getStatusLine().getStatusCode() == 200) {
						HttpEntity he = httpresponse.getEntity();
						String entityStr = EntityUtils.toString(he, "UTF-8");
						String decryptStr = Des.decryptDES(entityStr, DES_KEY,
								DES_KEY);
						Log.i("myLog", "login:::" + decryptStr);
						Gson gson = new Gson();
						Type type = new TypeToken<MessagesInfo>() {
						}.getType();
						final MessagesInfo info = gson.fromJson(decryptStr, type);
						DialogUtils.DismissProgressDialog();
						handler.post(new Runnable() {

							@Override
							public void run() {
								DialogUtils.startProgressDialog(MessagesActivity.this);
								pageNum = 1;
								loadData();

							}
						});
					}

				} catch (Exception e) {
					Log.e("Exception", e.toString());
				}
				defaulthttpclient.getConnectionManager().shutdown();

			}
		};
		t.start();

	}

	/**
	 * Turns messlist into rows; each row's position is also used as its item id.
	 */
	class MessAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messlist.size();
		}

		@Override
		public Object getItem(int position) {
			return messlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MessagesInfo.Querry mess = messlist.get(position);
			// A new row view is inflated on every call and filled from the message at this
			// position.
			convertView = LayoutInflater.from(MessagesActivity.this).inflate(
					R.layout.messages_item, null);
			ImageView me_iv = (ImageView) convertView.findViewById(R.id.me_iv);
			ImageView me_readstate = (ImageView) convertView
					.findViewById(R.id.me_readstate);
			TextView me_tag = (TextView) convertView.findViewById(R.id.me_tag);
			TextView me_data = (TextView) convertView
					.findViewById(R.id.me_data);
			TextView me_content = (TextView) convertView
					.findViewById(R.id.me_content);

			// A readstatus of "0" shows the me_readstate marker. Any other value hides it with
			// INVISIBLE, so the row keeps that space.
			if ("0".equals(mess.readstatus)) {
				me_readstate.setVisibility(View.VISIBLE);
			} else {
				me_readstate.setVisibility(View.INVISIBLE);
			}

			// Type "1" gets the system-message icon and label; every other type gets the
			// push-message icon and label.
			if (mess.type.equals("1")) {
				me_iv.setBackgroundResource(R.drawable.message_sys_tag);
				me_tag.setText("系统信息 : ");
			} else {
				me_iv.setBackgroundResource(R.drawable.message_tag);
				me_tag.setText("信息推送 : ");
			}
			me_data.setText(mess.createdate);

			me_content.setText(mess.mcontent);

			return convertView;

		}

	}

	/**
	 * The what codes that the ShareSDK callbacks send through UIHandler, and that handleMessage
	 * switches on.
	 */
	private static final int SHARE_SUCCESS = 1;
	private static final int SHARE_CANCEL = 2;
	private static final int SHARE_ERROR = 3;

	/**
	 * Opens the share dialog. Each platform button builds a Wechat.ShareParams with the same
	 * title, text and car_no image, gets its platform from ShareSDK, and shares with this activity
	 * as the listener, so results arrive in onComplete, onCancel or onError.
	 */
	public void showdialog() {
		new MyAlartDialog_Share(MessagesActivity.this,
				getString(R.string.share), getString(R.string.btn_str_cancel),
				new MyAlartDialog_Share.DialogBtnClickListener() {
					@Override
					public void WxOnClick(View v) {
						Toast.makeText(getApplicationContext(),
								"微信分享", Toast.LENGTH_LONG).show();
						Wechat.ShareParams wxparams = new Wechat.ShareParams();
						wxparams.setTitle("测试分享的标题");
						wxparams.setTitleUrl("http://sharesdk.cn"); // 标题的超链接
						wxparams.setSite("发布分享的网站名称");
						wxparams.setSiteUrl("发布分享网站的地址");
						wxparams.setUrl("地址");
						wxparams.setText("测试分享的文本");
						// Only the WeChat button sets a share type; the Weibo, QQ and Moments
						// buttons leave it unset.
						wxparams.setShareType(Platform.SHARE_IMAGE);
						Bitmap source = BitmapFactory.decodeResource(getResources(),
								R.drawable.car_no);
						wxparams.setImageData(source);					
						Platform wx = ShareSDK.getPlatform(
								MessagesActivity.this,
								Wechat.NAME);
						wx.setPlatformActionListener(MessagesActivity.this);
						wx.share(wxparams);
					}

					@Override
					public void WbOnClick(View v) {
						Toast.makeText(getApplicationContext(),
								"微博分享", Toast.LENGTH_LONG).show();
						Wechat.ShareParams wbparams = new Wechat.ShareParams();
						wbparams.setTitle("测试分享的标题");
						wbparams.setTitleUrl("http://sharesdk.cn"); // 标题的超链接
						wbparams .setSite("发布分享的网站名称");
						wbparams.setSiteUrl("发布分享网站的地址");
						wbparams.setUrl("地址");
						wbparams.setText("测试分享的文本");
						
						Bitmap source = BitmapFactory.decodeResource(getResources(),
								R.drawable.car_no);
						wbparams.setImageData(source);
						Platform wb = ShareSDK.getPlatform(
								MessagesActivity.this,
								SinaWeibo.NAME);
						wb.setPlatformActionListener(MessagesActivity.this);

						wb.share(wbparams);
					}

					@Override
					public void QQOnClick(View v) {
						Toast.makeText(getApplicationContext(),
								"QQ分享", Toast.LENGTH_LONG).show();
						Wechat.ShareParams qqparams = new Wechat.ShareParams();
						qqparams.setTitle("测试分享的标题");
						qqparams.setTitleUrl("http://sharesdk.cn"); // 标题的超链接
						qqparams.setSite("发布分享的网站名称");
						qqparams.setSiteUrl("发布分享网站的地址");
						qqparams.setUrl("地址");
						qqparams.setText("测试分享的文本");
						
						Bitmap source = BitmapFactory.decodeResource(getResources(),
								R.drawable.car_no);
						qqparams.setImageData(source);
						Platform qq = ShareSDK.getPlatform(
								MessagesActivity.this,
								QQ.NAME);
						qq.setPlatformActionListener(MessagesActivity.this);
						qq.share(qqparams);
					}

					@Override
					public void WXMonmentOnClick(View v) {
						Toast.makeText(getApplicationContext(),
								"朋友圈", Toast.LENGTH_LONG).show();
						Wechat.ShareParams momentparams = new Wechat.ShareParams();
						momentparams.setTitle("测试分享的标题");
						momentparams.setTitleUrl("http://sharesdk.cn"); // 标题的超链接
						momentparams.setSite("发布分享的网站名称");
						momentparams.setSiteUrl("发布分享网站的地址");
						momentparams.setUrl("地址");
						momentparams.setText("测试分享的文本");
						
						Bitmap source = BitmapFactory.decodeResource(getResources(),
								R.drawable.car_no);
						momentparams.setImageData(source);
						Platform circle = ShareSDK.getPlatform(
								MessagesActivity.this,
								WechatMoments.NAME);
						circle.setPlatformActionListener(MessagesActivity.this);
						circle.share(momentparams);
					}

					@Override
					public void CancelOnClick(View v) {
					}
				}).show();
	}

	@Override
	public boolean handleMessage(Message msg) {
		Log.i("msg", "what = " + msg.what);
		switch (msg.what) {
		case SHARE_SUCCESS:
			Log.i("msg", "arg1 = " + "分享成功");
			break;
		case SHARE_CANCEL:
			Log.i("msg", "arg1 = " + "取消分享");
			Toast.makeText(MessagesActivity.this, "取消分享",
					Toast.LENGTH_SHORT).show();
			break;
		case SHARE_ERROR:
			Log.i("msg", "arg1 = " + "分享错误");
			Toast.makeText(MessagesActivity.this, "分享错误",
					Toast.LENGTH_SHORT).show();
			break;
		}
		return false;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Log.i("msg", "onCancel");
		if (action == Platform.ACTION_SHARE) {
			UIHandler.sendEmptyMessage(SHARE_CANCEL, this);
		}

	}

	@Override
	public void onComplete(Platform platform, int action,
                           HashMap<String, Object> data) {
		Log.i("msg", "onComplete");
		if (action == Platform.ACTION_SHARE) {
			UIHandler.sendEmptyMessage(SHARE_SUCCESS, this);
			Log.i("", "响应分享事件");
		}
		if (action == Wechat.SHARE_TEXT) {
			Log.i("", "响应分享文本事件");
			UIHandler.sendEmptyMessage(SHARE_SUCCESS, this);
			 Log.i("", "..");
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		Log.i("msg", "onError");
		if (action == Platform.ACTION_SHARE) {
			UIHandler.sendEmptyMessage(SHARE_ERROR, this);
		}

	}

}
