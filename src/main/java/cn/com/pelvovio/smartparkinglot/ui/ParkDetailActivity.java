/*
 * Shows the details of one parking lot and offers booking, favouriting, routing and sharing from
 * that page. init checks the network, starts a progress dialog and calls loadData with the
 * intent's "id". loadData turns a request into JSON, encrypts it and posts it on a background
 * thread. It then decrypts and parses the reply into messlist and clist, and posts a Runnable to
 * the main-thread handler that fills the views and the fee list adapter. Sharing goes through
 * ShareSDK with this activity as listener; its callbacks forward codes through UIHandler to
 * handleMessage, which shows the outcome.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.Location;
import cn.com.pelvovio.smartparkinglot.common.SPcommon;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;
import cn.com.pelvovio.smartparkinglot.dialog.MyAlartDialog;
import cn.com.pelvovio.smartparkinglot.dialog.MyAlartDialog_Share;
import cn.com.pelvovio.smartparkinglot.jsonbean.AddCollectInfo;
import cn.com.pelvovio.smartparkinglot.jsonbean.CollectRequest;
import cn.com.pelvovio.smartparkinglot.jsonbean.ParkDetailInfo;
import cn.com.pelvovio.smartparkinglot.jsonbean.ParkDetailRequest;
import cn.com.pelvovio.smartparkinglot.utils.CheckNet;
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
import com.mivanor.library.utils.Des;
import com.mivanor.library.utils.SharedPreferencesUtil;
import com.mivanor.library.utils.Tool;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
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
 * Acts as the ShareSDK listener for every share started here and as the Handler.Callback that
 * UIHandler messages are delivered to.
 */
public class ParkDetailActivity extends BaseActivity implements
		PlatformActionListener, Handler.Callback {

	private ImageView parkd_image, parkphoto;
	private TextView pd_parkname, pd_address, pd_carsum, pd_carhave, pd_dis,
			pd_opentime;
	/**
	 * Holds the encrypted request text sent as the multipart part "P"; both loadData and
	 * addCollect overwrite it before starting their threads.
	 */
	String p;
	private ListView pd_list;
	/**
	 * Created in init on the main thread, so Runnables posted from worker threads run where views
	 * may be touched.
	 */
	private Handler handler;
	/**
	 * Message codes that the share callbacks pass through UIHandler and handleMessage switches on.
	 */
	private static final int SHARE_SUCCESS = 1;
	private static final int SHARE_CANCEL = 2;
	private static final int SHARE_ERROR = 3;
	/**
	 * Kept so that parkd_collect can read the same "id" extra later.
	 */
	Intent in;//前ACTIVITY

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_parkdetail;
	}

	@Override
	public void init() {
		// 标题栏
		setTitleString(getString(R.string._Parking_details));
		setTitleColor(this.getResources().getColor(R.color._fafafa));

		// Must exist before loadData starts its thread, because the thread posts to it when the
		// reply arrives.
		handler = new Handler();

		in = this.getIntent();
		parkd_image = (ImageView) findViewById(R.id.parkd_image2);

		// Distance text passed in by the caller; only its first four characters are ever
		// displayed.
		dis = in.getStringExtra("dis");
		// With no network nothing is requested and the detail views are never looked up, so
		// messlist stays empty. park_add checks for that.
		if (!CheckNet.isNetworkConnected(ParkDetailActivity.this)) {
			Toast.makeText(ParkDetailActivity.this,
					getString(R.string.network_no_response), 3000).show();

		} else {
			DialogUtils.startProgressDialog(this);
			// The view lookups below still finish before the reply is shown. The posted Runnable
			// runs on the main thread only after init returns.
			loadData(in.getStringExtra("id"));
			
			pd_parkname = (TextView) findViewById(R.id.parkd_parkname);// 停车场名称
			pd_address = (TextView) findViewById(R.id.parkd_address);// 停车场地址
			pd_carsum = (TextView) findViewById(R.id.parkd_carsum);// 总车位
			pd_carhave = (TextView) findViewById(R.id.parkd_carhave);// 可用车位
			pd_dis = (TextView) findViewById(R.id.parkd_dis);// 距离
			pd_opentime = (TextView) findViewById(R.id.parkd_opentime);// 营业时间
			pd_list = (ListView) findViewById(R.id.parkdetail_list);// 计费说明
			parkphoto = (ImageView) findViewById(R.id.parkd_image1);// 图片
			
			//分享
			ShareSDK.initSDK(this);

		}

	}

	/**
	 * Read on the main thread inside the posted Runnable and in MyAdapter.getView; set once in
	 * init.
	 */
	String dis;

	// 网络请求 显示数据
	public void loadData(final String parkid) {
		Gson son = new Gson();
		ParkDetailRequest detailRequest = new ParkDetailRequest();// 实体类
		detailRequest.id = parkid;

		try {
			// The same fixed key and IV arguments are used for decrypting the reply below, so both
			// must change together with the server. If encryption throws, p keeps its previous
			// value.
			p = Des.encryptDES(son.toJson(detailRequest), "20140401",
					"20140401");
			Log.i("parktest", "p      -" + p);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Network I/O runs off the main thread; the results reach the UI only through
		// handler.post.
		new Thread() {
			public void run() {
				DefaultHttpClient defaulthttpclient = null;
				try {
					defaulthttpclient = new DefaultHttpClient();

					// 设置请求参数
					defaulthttpclient.getParams().setParameter(
							CoreProtocolPNames.PROTOCOL_VERSION,
							HttpVersion.HTTP_1_1);// 设置协议版本

					HttpPost httppost = new HttpPost(
							commenURLPart.URL_PARKDETAIL);

					MultipartEntity muen = new MultipartEntity();
					StringBody p1 = new StringBody(p);
					// The server receives the encrypted JSON as the single form field "P".
					muen.addPart("P", p1);// 设置请求参数
					httppost.setEntity(muen);

					HttpResponse response = defaulthttpclient
							.execute(httppost);
					// Any status other than 200 only dismisses the progress dialog and shows
					// nothing.
					if (response.getStatusLine().getStatusCode() == 200) {
						String result = EntityUtils.toString(
								response.getEntity(), "UTF-8");
						Log.i("parktest", result);
						// An empty body also ends with just the dialog dismissed.
						if (Tool.isEmpty(result)) {
							DialogUtils.DismissProgressDialog();
						} else {
							String decryptStr = Des.decryptDES(result, "20140401",
									"20140401");
							Log.i("myLog", decryptStr);

							Gson gson = new Gson();
							Type type = new TypeToken<ParkDetailInfo>() {
							}.getType();
							ParkDetailInfo info = gson.fromJson(decryptStr, type);
							// Only the first Querry is ever displayed, and the fee rows come from
							// that entry's own clist.
							messlist.addAll(info.querry);
							clist.addAll(messlist.get(0).clist);
							Log.i("myLog", clist.size() + "");
							Log.i("myLog", messlist.size() + "");

							// The dialog is dismissed from the worker thread before the UI update
							// runs.
							DialogUtils.DismissProgressDialog();

							handler.post(new Runnable() {

								@Override
								public void run() {
									pd_parkname.setText(messlist.get(0).parkname);
									pd_address.setText(messlist.get(0).address);
									pd_carsum.setText(messlist.get(0).sumlot);
									// A count of "-1" is shown as the letter "P" instead of a
									// number.
									if (messlist.get(0).unusedlot
											.equals("-1")) {
										pd_carhave.setText("P");
									} else {
										pd_carhave
												.setText(messlist.get(0).unusedlot);
									}

									// Picasso loads the photo URL in the background and shows
									// R.drawable.logo if the load fails.
									Picasso.with(ParkDetailActivity.this).load(messlist.get(0).photo)
									.error(R.drawable.logo)
									.into(parkphoto);

									// Only the value "1" shows the parkd_image badge; anything
									// else hides it.
									if (messlist.get(0).preferential
											.equals("1")) {
										parkd_image.setVisibility(View.VISIBLE);
									} else {
										parkd_image.setVisibility(View.GONE);
									}
									// Keeps the first four characters of the distance, so "1.2345"
									// becomes "1.23" and "152.8" becomes "152.". A string shorter
									// than four characters makes substring throw.
									sub_pd_ids = dis.substring(0, 4);
									pd_dis.setText(sub_pd_ids);
									pd_opentime.setText(messlist.get(0).opentime);

									// The coordinates arrive as strings and are parsed into shared
									// static fields along with the name. The route and navigation
									// screens opened from this page get no extras of their own.
									Location.selectLatitude = Double
											.parseDouble(messlist.get(0).latitude);
									Location.selectLongitude = Double
											.parseDouble(messlist.get(0).longitude);
									Location.selectParkname = messlist.get(0).parkname;
									// The adapter is attached only after clist has been filled, so
									// getCount sees the full fee list.
									MyAdapter adapter = new MyAdapter();
									pd_list.setAdapter(adapter);

								}
							});

						}

					} else {
						DialogUtils.DismissProgressDialog();
					}
				} catch (Exception e) {
					Log.e("Exception", e.toString());
					DialogUtils.DismissProgressDialog();
				}

				// Runs after both the success path and the caught-exception path to release the
				// client's connections.
				defaulthttpclient.getConnectionManager().shutdown();

			}
		}.start();

	}

	/**
	 * Filled on the worker thread in loadData and read on the main thread afterwards; messlist
	 * stays empty until a successful reply.
	 */
	List<ParkDetailInfo.Querry> messlist = new ArrayList<ParkDetailInfo.Querry>();
	List<ParkDetailInfo.Clist> clist = new ArrayList<ParkDetailInfo.Clist>();
	private String sub_pd_ids;

	/**
	 * Booking needs the network and loaded details, since the lot id and name come from messlist.
	 * The network toast is shown in either failure case.
	 */
	public void park_add(View view) {

		// 预定车位
		if (!CheckNet.isNetworkConnected(ParkDetailActivity.this) || messlist.isEmpty()) {
			Toast.makeText(ParkDetailActivity.this,
					getString(R.string.network_no_response), 3000).show();

		} else {

			Intent intent = new Intent(ParkDetailActivity.this,
					ParkHieActivity.class);
			intent.putExtra("id", messlist.get(0).id);
			intent.putExtra("name", messlist.get(0).parkname);
			startActivity(intent);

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
		finish();
	}



	/**
	 * Builds one fee row per entry of clist; it is attached in loadData's posted Runnable.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return clist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return clist.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int arg0, View arg1, ViewGroup arg2) {
			ParkDetailInfo.Clist list = clist.get(arg0);
			// A new row view is inflated for every call, and arg1 is not reused.
			View view = LayoutInflater.from(ParkDetailActivity.this).inflate(
					R.layout.parkdetail_item, null);

			TextView text1 = (TextView) view.findViewById(R.id.pd_item_text1);// 计费说明的文本
			TextView text2 = (TextView) view.findViewById(R.id.pd_item_text2);
			TextView text3 = (TextView) view.findViewById(R.id.pd_item_text3);
			TextView text4 = (TextView) view.findViewById(R.id.pd_item_text4);
			TextView time = (TextView) view.findViewById(R.id.pd_item_time);

			// Wraps the period in dashes, for example startdate "08:00" and endtime "20:00" give
			// "-08:00-20:00-".
			time.setText("-" + list.startdate + "-" + list.endtime + "-");
			// The free minutes appear twice: once with the "within minutes" text and once with the
			// plain minutes text.
			text1.setText(list.free
					+ getString(R.string._Within_minutes));
			text2.setText(list.free + getString(R.string._Minutes));
			text3.setText(getString(R.string._Free_of_charge));
			// Price per unit of minutes, for example price "2" and uom "30" show "2元/30分钟".
			text4.setText(list.price + "元/" + list.uom+"分钟");

			// Writes the same four-character distance into the header view again on every row.
			sub_pd_ids = dis.substring(0, 4);
			pd_dis.setText(sub_pd_ids);

			return view;
		}

	}

	/**
	 * Starts the route screen with no extras.
	 */
	public void parkd_route(View V) {
		Intent route_intent=new Intent(ParkDetailActivity.this,ReadyRoutePlanActivity.class);
		ParkDetailActivity.this.startActivity(route_intent);

	}
	public void parkd_navi(View v){
		Intent navi_intent=new Intent(ParkDetailActivity.this,ReadyNaviActivity.class);
		ParkDetailActivity.this.startActivity(navi_intent);
	}

	/**
	 * 停车场收藏
	 */

	public void parkd_collect(View v) {
		// The login flag is read from shared preferences and defaults to false when it was never
		// stored.
		boolean islogin=SharedPreferencesUtil.getPrefBoolean(SPcommon.ISLOGIN, false, ParkDetailActivity.this);
		if(islogin){
				// Uses the id from the launching intent rather than the one parsed into messlist.
				addCollect(in.getStringExtra("id"));
				
			
			
		}else{
			MyAlartDialog mDialog=	new MyAlartDialog(ParkDetailActivity.this, "提醒", "停车场收藏需要登录，是否登录？", getString(R.string.btn_str_cancel),getString(R.string.btn_str_ok), new MyAlartDialog.DialogBtnClickListener() {
				
				@Override
				public void RightBtnOnClick(View v) {
					// The right button opens the login screen; the left one only closes the
					// dialog.
					Intent intent=new Intent(ParkDetailActivity.this,UserLoginActivity.class);
					ParkDetailActivity.this.startActivity(intent);
					
				}
				
				@Override
				public void LeftBtnOnClick(View v) {
					
				}
			});
			mDialog.show();
		
		}
		
	
	}

	/**
	 * Sends the stored user id and the lot id to the collect URL. It uses the same encrypt, post
	 * and decrypt steps as loadData, and shows the server's content text in a toast.
	 */
	public void addCollect(final String parkid) {
		if (!CheckNet.isNetworkConnected(ParkDetailActivity.this)) {
			Toast.makeText(ParkDetailActivity.this,
					getString(R.string.network_no_response), 3000).show();

		} else {
			Gson son = new Gson();
			CollectRequest Request = new CollectRequest();// 实体类

			// Reads "userId" with a null default, so a missing value goes into the request as
			// null.
			Request.id = SharedPreferencesUtil.getPrefString("userId", null,
					ParkDetailActivity.this);
			Request.parkinglotid = parkid;

			try {
				// Overwrites the shared p field that the thread below reads when it builds the
				// request.
				p = Des.encryptDES(son.toJson(Request), "20140401", "20140401");

			} catch (Exception e) {
				e.printStackTrace();
			}

			new Thread() {
				public void run() {
					DefaultHttpClient defaulthttpclient = null;
					try {
						defaulthttpclient = new DefaultHttpClient();

						// 设置请求参数
						defaulthttpclient.getParams().setParameter(
								CoreProtocolPNames.PROTOCOL_VERSION,
								HttpVersion.HTTP_1_1);// 设置协议版本

						HttpPost httppost = new HttpPost(
								commenURLPart.URL_COLLECT);

						MultipartEntity muen = new MultipartEntity();
						StringBody p1 = new StringBody(p);
						muen.addPart("P", p1);// 设置请求参数
						httppost.setEntity(muen);

						HttpResponse response = defaulthttpclient
								.execute(httppost);
						if (response.getStatusLine().getStatusCode() == 200) {
							String result = EntityUtils.toString(
									response.getEntity(), "UTF-8");

							if (Tool.isEmpty(result)) {
								DialogUtils.DismissProgressDialog();
							} else {
								String decryptStr = Des.decryptDES(result, "20140401",
										"20140401");
								Log.i("myLog", decryptStr);

								Gson gson = new Gson();
								Type type = new TypeToken<AddCollectInfo>() {
								}.getType();
								// Declared final so the Runnable posted to the main thread can
								// read it.
								final AddCollectInfo info = gson.fromJson(decryptStr,
										type);

								handler.post(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(ParkDetailActivity.this,
												info.content,
												Toast.LENGTH_SHORT).show();

									}
								});

							}

						}
					} catch (Exception e) {
						Log.e("Exception", e.toString());
						DialogUtils.DismissProgressDialog();
					}

					defaulthttpclient.getConnectionManager().shutdown();

				}
			}.start();
		}

	}

	/**
	 * Opens a share dialog with four targets. Each builds its own ShareParams, registers this
	 * activity as listener and calls share, so results arrive in onComplete, onCancel or onError.
	 */
	public void parkd_share(View v) {
		new MyAlartDialog_Share(ParkDetailActivity.this,getString(R.string.share), getString(R.string.btn_str_cancel), new MyAlartDialog_Share.DialogBtnClickListener() {
			
			@Override
			public void WxOnClick(View v) {
				Toast.makeText(ParkDetailActivity.this.getApplicationContext(), getString(R.string._Micro_channel_share), Toast.LENGTH_LONG)
				.show();
				Wechat.ShareParams wxparams = new Wechat.ShareParams();
				
				wxparams.setTitle(getString(R.string._Parking_help));
				wxparams.setText(getString(R.string._http_www_pelvovio_com_cn));
				wxparams.setUrl(getString(R.string.http_www_pelvovio_com_cn));
				
				 // WeChat friends receive plain text with a title and URL.
				 wxparams.setShareType(Wechat.SHARE_TEXT);// 分享类型,文本

				Platform wx = ShareSDK.getPlatform(ParkDetailActivity.this, Wechat.NAME);
				wx.setPlatformActionListener(ParkDetailActivity.this);
				wx.share(wxparams);
			}
			
			@Override
			public void WbOnClick(View v) {
				Toast.makeText(ParkDetailActivity.this.getApplicationContext(), getString(R.string.Micro_blog_share), Toast.LENGTH_LONG)
				.show();
				Wechat.ShareParams wbparams = new Wechat.ShareParams();
				wbparams.setText(getString(R.string._http_www_pelvovio_com_cn));
				
				Platform wb = ShareSDK.getPlatform(ParkDetailActivity.this, SinaWeibo.NAME);
				wb.setPlatformActionListener(ParkDetailActivity.this);
				wb.share(wbparams);
			}
			
			@Override
			public void QQOnClick(View v) {
				Toast.makeText(ParkDetailActivity.this.getApplicationContext(), getString(R.string.qq_share), Toast.LENGTH_LONG)
				.show();
				Wechat.ShareParams qqparams = new Wechat.ShareParams();
				qqparams.setTitle(getString(R.string._Parking_help));
				qqparams.setTitleUrl(getString(R.string.http_www_pelvovio_com_cn)); // 标题的超链接
				qqparams.setText(getString(R.string.Parking_lot_enjoy_convenient_parking_experience));
				
				Platform qq=ShareSDK.getPlatform(ParkDetailActivity.this,QQ.NAME);
				qq.setPlatformActionListener(ParkDetailActivity.this);
				qq.share(qqparams);
			}
			
			@Override
			public void WXMonmentOnClick(View v) {
				Toast.makeText(ParkDetailActivity.this.getApplicationContext(),  getString(R.string._Circle_of_Friends), Toast.LENGTH_LONG)
				.show();
				 Wechat.ShareParams momentparams = new Wechat.ShareParams();    
				 momentparams.setTitle(getString(R.string._Parking_help));    	
				 momentparams.setTitleUrl(getString(R.string.http_www_pelvovio_com_cn_p));    	       	
			     momentparams.setSite(getString(R.string._Parking_help));      
			     momentparams.setSiteUrl(getString(R.string.http_www_pelvovio_com_cn_p));   	
			     momentparams.setUrl(getString(R.string.http_www_pelvovio_com_cn_p));  
			   
			 
			     momentparams.setText(getString(R.string._http_www_pelvovio_com_cn_p));
			     
			     // Moments receives an image share; the bitmap is decoded from the app's logo
			     // resource each time.
			     momentparams.setShareType(Wechat.SHARE_IMAGE);    
			     Bitmap ss= BitmapFactory.decodeResource(ParkDetailActivity.this.getResources(), R.drawable.logo); 
			     momentparams.setImageData(ss);             

			     Platform circle = ShareSDK.getPlatform(ParkDetailActivity.this,WechatMoments.NAME); 
			     circle.setPlatformActionListener(ParkDetailActivity.this);    
			     circle.share(momentparams);						
			}
			
			@Override
			public void CancelOnClick(View v) {
				
			}
		}).show();
	
	}

	
	/**
	 * Runs for the codes sent by the ShareSDK callbacks below. Success is only logged, while
	 * cancel and error also show a toast; returning false reports the message as not consumed.
	 */
	public boolean handleMessage(Message msg) {
		Log.i("msg", "what = " + msg.what);
		switch (msg.what) {
		case SHARE_SUCCESS: {
			Log.i("msg", "arg1 = " + getString(R.string.Share_success));
		}
		break;
		case SHARE_CANCEL: {
			Log.i("msg", "arg1 = " + getString(R.string._Cancel_share));
			Toast.makeText(ParkDetailActivity.this, R.string._Cancel_share, Toast.LENGTH_SHORT).show();
		}
		break;
		case SHARE_ERROR: {
			Log.i("msg", "arg1 = " + getString(R.string._Sharing_error));
		Toast.makeText(ParkDetailActivity.this, R.string._Sharing_error, Toast.LENGTH_SHORT).show();
		}
			break;
		}
		return false;
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		Log.i("msg", "onCancel");
		// 分享动作
		if (arg1 == Platform.ACTION_SHARE) {
			// UIHandler delivers the code to handleMessage, so the toast is not shown from inside
			// the callback.
			UIHandler.sendEmptyMessage(SHARE_CANCEL, this);
		}
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		Log.i("msg", "onComplete");
		
		// 分享动作
		if (arg1 == Platform.ACTION_SHARE) {
			UIHandler.sendEmptyMessage(SHARE_SUCCESS, this);
			Log.i("", "响应分享事件");
		}
		if (arg1 == Wechat.SHARE_TEXT) {
			Log.i("", "响应分享文本事件");
			UIHandler.sendEmptyMessage(SHARE_SUCCESS, this);
			Log.i("", "..");
		}
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		Log.i("msg", "onError");
		// 分享动作
		if (arg1 == Platform.ACTION_SHARE) {
			UIHandler.sendEmptyMessage(SHARE_ERROR, this);
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause in onPause so Umeng analytics can record this screen's
		// session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
