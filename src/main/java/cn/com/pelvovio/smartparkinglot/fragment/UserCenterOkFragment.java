/*
 * Builds the logged-in user center screen: it shows the user's phone, avatar, unread-message
 * count, account balance and registered car plates, and lets the user open other screens, log out
 * or share the app. Each server call follows the same path. A request bean is turned into JSON
 * with Gson and encrypted with Des on the calling thread. It is posted as multipart field "P" from
 * a new worker thread. The reply is decrypted and parsed, and the UI change is posted back through
 * the main-thread handler. Lists filled on worker threads are read on the main thread by those
 * posted runnables and by mycarnoAdapter. Share results come back through the
 * PlatformActionListener callbacks and are forwarded to handleMessage via UIHandler.
 */
package cn.com.pelvovio.smartparkinglot.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.Constants;
import cn.com.pelvovio.smartparkinglot.common.SPcommon;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;
import cn.com.pelvovio.smartparkinglot.dialog.MyAlartDialog;
import cn.com.pelvovio.smartparkinglot.dialog.MyAlartDialog_Share;
import cn.com.pelvovio.smartparkinglot.jsonbean.AccountRequest;
import cn.com.pelvovio.smartparkinglot.jsonbean.Accounts;
import cn.com.pelvovio.smartparkinglot.jsonbean.AddCarNoInfo;
import cn.com.pelvovio.smartparkinglot.jsonbean.AddCarNoRequest;
import cn.com.pelvovio.smartparkinglot.jsonbean.CarnumInfo;
import cn.com.pelvovio.smartparkinglot.jsonbean.CarnumRequest;
import cn.com.pelvovio.smartparkinglot.jsonbean.ParkDetailRequest;
import cn.com.pelvovio.smartparkinglot.jsonbean.TobereadInfo;
import cn.com.pelvovio.smartparkinglot.ui.AddCarNumActivity;
import cn.com.pelvovio.smartparkinglot.ui.ChangeUserInfoActivity;
import cn.com.pelvovio.smartparkinglot.ui.CollectListActivity;
import cn.com.pelvovio.smartparkinglot.ui.MainActivitys;
import cn.com.pelvovio.smartparkinglot.ui.MessagesActivity;
import cn.com.pelvovio.smartparkinglot.ui.MoreActivity;
import cn.com.pelvovio.smartparkinglot.ui.MyWalletActivity;
import cn.com.pelvovio.smartparkinglot.ui.PayHistoryActivity;
import cn.com.pelvovio.smartparkinglot.utils.CheckNet;
import cn.com.pelvovio.smartparkinglot.utils.DialogUtils;
import cn.com.pelvovio.smartparkinglot.utils.ImageUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mob.tools.utils.UIHandler;
import com.mivanor.library.utils.Des;
import com.mivanor.library.utils.SharedPreferencesUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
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
import org.apache.http.util.EntityUtils;

/**
 * @Description:用户中心界面
 */
@SuppressLint("NewApi")
public class UserCenterOkFragment extends Fragment implements View.OnClickListener,PlatformActionListener, Handler.Callback {
	/**
	 * Message codes passed through UIHandler from the share callbacks to handleMessage. Only their
	 * distinctness matters; the switch there matches on them.
	 */
	private static final int SHARE_CANCEL = 2;
	private static final int SHARE_ERROR = 3;
	private static final int SHARE_SUCCESS = 1;
	/**
	 * Main-thread Handler created in init; every worker thread below posts its view updates
	 * through it, because views may only be touched on the UI thread.
	 */
	private Handler handler;
	/**
	 * 注销按钮
	 */
	private Button ucok_logout;
	/**
	 * 消息
	 */
	private TextView message;
	/**
	 * 违章提醒
	 */
	private LinearLayout breakrules;
	/**
	 * 钱包
	 */
	private LinearLayout wallet;
	/**
	 * 分享
	 */
	private LinearLayout share;
	/**
	 * 收藏列表
	 */
	private LinearLayout ucok_colllist;
	
	/**
	 * 个人资料
	 */
	private ImageView imageViewiInfo;
	/**
	 * 消费记录
	 */
	private LinearLayout payhis;
	/**
	 * 获取车牌
	 */
	String encryptedCarnumRequest;

	/**
	 * 系统设置
	 */
	private LinearLayout more;

	/**
	 * 用户登录状态
	 */
	private String isLogin;
	/**
	 * Taken from the host activity in init and used by mycarnoAdapter.getView to inflate each
	 * plate row.
	 */
	LayoutInflater inflater;
	
	/** 
	 * 待读消息显示
	 */
	private TextView center_consumption;
	/**
	 * Filled by getAccount with the first account's balance followed by 元.
	 */
	private TextView balance_tv;
	/**
	 * Swapped by loadData between two drawables depending on whether the first unread entry's
	 * message flag is "0".
	 */
	private ImageView messageicon;
	/**
	 * Encrypted payload for addCarNum(userid, carno), written on the calling thread before the
	 * worker thread that reads it is started.
	 */
	String encryptedAddCarNoRequest;
	/**
	 * Encrypted payload for loadData, set before its worker thread starts.
	 */
	String encryptedPayload;
	/**
	 * Shows readnumlist through mycarnoAdapter; its height is fixed by
	 * setListViewHeightBasedOnChildren so every row is laid out.
	 */
	private ListView ucok_carnolist;
	/**
	 * Shown when the user has no plates and hidden when at least one plate is returned; see
	 * addCarNum().
	 */
	private LinearLayout carnumLayout;
	/**
	 * Recreated on every successful plate refresh rather than notified, so it always reads the
	 * current readnumlist.
	 */
	mycarnoAdapter myadapter;
	/**
	 * Accumulates the querry entries of every add-plate reply; nothing in this class clears it.
	 */
	private List<AddCarNoInfo.Querry> numlist=new ArrayList<AddCarNoInfo.Querry>();
	/**
	 * Unread-message data; cleared by loadData before each request so the UI reads only the newest
	 * reply.
	 */
	List<TobereadInfo.Querry> messlist=new ArrayList<TobereadInfo.Querry>();
	/**
	 * Backing list of mycarnoAdapter, cleared at the start of addCarNum() and refilled on its
	 * worker thread.
	 */
	private List<CarnumInfo.Querry> readnumlist=new ArrayList<CarnumInfo.Querry>();
	/**
	 * Account data from getAccount; only element 0 is displayed.
	 */
	List<Accounts.Querry> accountlist=new ArrayList<Accounts.Querry>();
	String encryptedAccountRequest;
	/**
	 * 头像地址
	 */
	private String url;
	/**
	 * 文件名
	 */
	private String mFileName = null;
	/**
	 * 用户名
	 */
	private TextView ucok_username;
	/**
	 * 获取用户头像
	 */
	private Bitmap mBitmap;
	/**
	 * Host activity kept so logout can call closeLeft on it.
	 */
	private MainActivitys activity;
	@Override
	public void onAttach(Activity activity) {
		// The cast makes MainActivitys a required host: attaching this fragment to any other
		// Activity throws ClassCastException.
		this.activity = (MainActivitys) activity;
		super.onAttach(activity);
	}
	
	/**
	 * Inflates the user center layout without attaching it (the fragment manager adds it) and
	 * hands the view to init, which does all wiring and starts the first requests.
	 */
	public View onCreateView(android.view.LayoutInflater inflater,
			android.view.ViewGroup container,
			android.os.Bundle savedInstanceState) {

		Log.e("UserFragement", "FragementonCreate");
		View view = inflater.inflate(R.layout.activity_usercenterok, null,
				false);
		init(view);
		
		return view;
	}

	
	/**
	 * Both teardown overrides only delegate to the superclass.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onDestroyView() {
		super.onDestroyView();
	}

	
	
	/**
	 * Runs once per created view. It reads the stored user id, starts the unread-message request,
	 * creates the handler, binds views and click listeners, then, only when a network is
	 * available, starts the balance and plate requests and initializes ShareSDK.
	 */
	public void init(View v) {
		String userid=SharedPreferencesUtil.getPrefString(SPcommon.USERID, "", getActivity());
		// The avatar cache file is named after the user id, so each user gets a separate cached
		// image under Constants.ALBUM_PATH.
		mFileName=userid+".jpg";
		inflater = LayoutInflater.from(getActivity());
		
		// Started before the views below are looked up; its reply touches center_consumption and
		// messageicon only inside a runnable posted through handler.
		loadData(userid);
		
		handler=new Handler();
		// =============================消费记录===============================
		payhis = (LinearLayout) v.findViewById(R.id.ucok_spend);
		payhis.setOnClickListener(this);

		// =============================系统设置===============================
		more = (LinearLayout) v.findViewById(R.id.ucok_more);
		more.setOnClickListener(this);

		ucok_logout = (Button) v.findViewById(R.id.ucok_logout);
		ucok_logout.setOnClickListener(this);
		
	
		message=(TextView) v.findViewById(R.id.ucok_message);
		message.setOnClickListener(this);
		
		breakrules=(LinearLayout) v.findViewById(R.id.ucok_breakrules);
		breakrules.setOnClickListener(this);
		messageicon=(ImageView) v.findViewById(R.id.messageicon);
		
		carnumLayout=(LinearLayout) v.findViewById(R.id.carnumLayout);
		v.findViewById(R.id.ucok_addcarno).setOnClickListener(this);
		
		wallet = (LinearLayout) v.findViewById(R.id.user_my_wallet);
		share=(LinearLayout) v.findViewById(R.id.ucok_share);
		share.setOnClickListener(this);
		wallet.setOnClickListener(this);
		
		ucok_colllist=(LinearLayout) v.findViewById(R.id.ucok_colllist);
		ucok_colllist.setOnClickListener(this);
		
		imageViewiInfo=(ImageView) v.findViewById(R.id.imageView1);
		imageViewiInfo.setOnClickListener(this);
		
		center_consumption=(TextView) v.findViewById(R.id.center_consumption);
		
		ucok_username=(TextView) v.findViewById(R.id.ucok_username);
		
		balance_tv=(TextView) v.findViewById(R.id.balance_tv);
		// Displays the stored phone number, or a fallback text when none is stored.
		ucok_username.setText(SharedPreferencesUtil.getPrefString(SPcommon.USERPHONE, "用户名加载失败", getActivity()));
		ucok_carnolist=(ListView) v.findViewById(R.id.ucok_carnolist);
		
		// Avatar address used by onResume and connectNet; a fixed default is used when no photo
		// address is stored.
		url = SharedPreferencesUtil.getPrefString(SPcommon.PHOTO, "http://storage.example//head/icon.png", getActivity());
		
		Log.e("putimg", "个人中心"+url);
		
		// When offline, only a toast is shown. The balance and plate requests, the left1 listener
		// and ShareSDK.initSDK are all skipped, because they sit in the else branch.
		if (!CheckNet.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "网络无响应,请检查网络", 3000).show();
		} else {
			// getAccount opens the progress dialog; it is closed by addCarNum() when its plate
			// reply arrives or fails, so these two calls belong together.
			getAccount();
			addCarNum();
			// The listener body is empty, so a tap on left1 is consumed and nothing else happens.
			v.findViewById(R.id.left1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			});
		// Must run before any ShareSDK.getPlatform call made from the share dialog in onClick.
		ShareSDK.initSDK(getActivity());	

	}
	}




	/**
	 * 
	 * @param v
	 *            跳转到更改或者添加车牌页面
	 */
	public void addCarNo(View v) {
		// Opens the add/change plate screen; the plate list is not refreshed on return by this
		// fragment.
		Intent intent = new Intent(getActivity(), AddCarNumActivity.class);
		getActivity().startActivity(intent);
	}

	/**
	 * 
	 * @param v
	 *            可视化分享
	 */
	public void share(View v) {

	}

	// ===============================分享接口================================
	@Override
	public boolean handleMessage(Message msg) {
		// Runs on the UI thread because the share callbacks forward here through UIHandler.
		// Success is only logged, cancel and error show a toast, and returning false reports the
		// message as not consumed.
		Log.i("msg","what = "+msg.what);
		switch (msg.what) {
		case SHARE_SUCCESS:
			Log.i("msg","arg1 = 分享成功");
			break;
		case SHARE_CANCEL:
			Log.i("msg","arg1 = 取消分享");
			Toast.makeText(getActivity(), "取消分享", Toast.LENGTH_SHORT).show();
			break;
		case SHARE_ERROR:
			Log.i("msg","arg1 = 分享错误");
			Toast.makeText(getActivity(), "分享错误", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		Log.i("msg","onCancel");
		// Only share actions are reported; cancellations of other platform actions are logged and
		// dropped.
		if (arg1 == Platform.ACTION_SHARE) {
			UIHandler.sendEmptyMessage(SHARE_CANCEL, this);
		}
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		Log.i("msg","onComplete");
		 // 执行这个方法的时候，表示分享成功
		if (arg1 == Platform.ACTION_SHARE) {
			UIHandler.sendEmptyMessage(SHARE_SUCCESS, this);
			Log.i("", "响应分享事件");
			
		}
		if (arg1 == Platform.SHARE_TEXT) {
			Log.i("", "响应分享文本事件");
			UIHandler.sendEmptyMessage(SHARE_SUCCESS, this);
			Log.i("", "..");
		}
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		Log.i("msg","onError");
		// As with cancel, only errors on share actions reach handleMessage.
		if (arg1 == Platform.ACTION_SHARE) {
			UIHandler.sendEmptyMessage(SHARE_ERROR, this);
		}
	}

	// ===================================================================
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; every branch runs on the UI thread, and ids not
		// listed fall through to default and are ignored.
		switch (v.getId()) {
		// 个人资料
		case R.id.imageView1:
			Intent intent2 = new Intent(getActivity(),ChangeUserInfoActivity.class);
			getActivity().startActivity(intent2);
			break;
		case R.id.ucok_message:
			getActivity().startActivity(new Intent(getActivity(),MessagesActivity.class));
			break;
		case R.id.ucok_addcarno:
			addCarNo(v);
			break;
		// 注销登录
		case R.id.ucok_logout:
			// Logout clears the login flag and the stored user id, then asks the host activity to
			// close its left panel. The views on this screen are left unchanged.
			SharedPreferencesUtil.setPrefBoolean(SPcommon.ISLOGIN, false, getActivity());
			SharedPreferencesUtil.setPrefString(SPcommon.USERID, "", getActivity());
			activity.closeLeft();
			
			Toast.makeText(getActivity(), "注销成功", Toast.LENGTH_SHORT).show();
			break;
		// 我的钱包
		case R.id.user_my_wallet:
			getActivity().startActivity( new Intent(getActivity(),MyWalletActivity.class));
			break;
		case R.id.ucok_colllist:
			Intent intent = new Intent(getActivity(), CollectListActivity.class);
			getActivity().startActivity(intent);  
			
			break;
		// 消费记录
		case R.id.ucok_spend:
			getActivity().startActivity( new Intent(getActivity(),PayHistoryActivity.class));
			break;
		case R.id.ucok_breakrules:
			// The violation reminder only shows a dialog; both of its buttons have empty handlers,
			// so either one just closes it if the dialog does so itself.
			new MyAlartDialog(getActivity(), "提醒", "该功能暂未开放，敬请期待！", getString(R.string.btn_str_cancel),
					getString(R.string.btn_str_ok),
					new MyAlartDialog.DialogBtnClickListener() {

						@Override
						public void LeftBtnOnClick(View view) {

						}

						@Override
						public void RightBtnOnClick(View view) {

						}
					}).show();
			break;
		// 分享
		case R.id.ucok_share:
			Log.e("UserCenterokFragment", "点击分享");
			// Each platform button builds share parameters, fetches the platform from ShareSDK,
			// registers this fragment as its listener and calls share. The outcome returns
			// asynchronously through onComplete, onCancel or onError.
			new MyAlartDialog_Share(getActivity(), getString(R.string.share), getString(R.string.btn_str_cancel),
					new MyAlartDialog_Share.DialogBtnClickListener() {

						
						@Override
						public void WxOnClick(View view) {
							
							 Toast.makeText(getActivity(),getString(R.string._Micro_channel_share), Toast.LENGTH_LONG).show();
							 // WeChat friends receive a text share: title, text and link come from
							 // string resources.
							 Wechat.ShareParams wxparams = new Wechat.ShareParams();
						      wxparams.setTitle(getString(R.string._Parking_help));
						      wxparams.setText(getString(R.string._http_www_pelvovio_com_cn));
						      wxparams.setUrl(getString(R.string.http_www_pelvovio_com_cn));
						      wxparams.setShareType(Platform.SHARE_TEXT);
						      Platform wx = ShareSDK.getPlatform(getActivity(), Wechat.NAME);
						      wx.setPlatformActionListener(UserCenterOkFragment.this);
						      // 执行图文分享
						      wx.share(wxparams);
						}

						@Override
						public void WbOnClick(View view) {
							 Toast.makeText(getActivity(),getString(R.string.Micro_blog_share), Toast.LENGTH_LONG).show();
							 // The Weibo share reuses Wechat.ShareParams and sets only the text.
							 Wechat.ShareParams wbparams = new Wechat.ShareParams();
						      wbparams.setText(getString(R.string._http_www_pelvovio_com_cn));
						      Platform wb = ShareSDK.getPlatform(getActivity(), SinaWeibo.NAME);
						      wb.setPlatformActionListener(UserCenterOkFragment.this);
						      // 执行分享
						      wb.share(wbparams);
						}

						@Override
						public void QQOnClick(View view) {
							 Toast.makeText(getActivity(),getString(R.string.qq_share), Toast.LENGTH_LONG).show();
							 // The QQ share sets a title, a title link and a text line from string
							 // resources.
							 Wechat.ShareParams qqparams = new Wechat.ShareParams();
							
						      qqparams.setTitle(getString(R.string._Parking_help));
						      qqparams.setTitleUrl(getString(R.string.http_www_pelvovio_com_cn));
						      qqparams.setText(getString(R.string.Parking_lot_enjoy_convenient_parking_experience));
						      Platform qq = ShareSDK.getPlatform(getActivity(), QQ.NAME);
						      qq.setPlatformActionListener(UserCenterOkFragment.this);
						      // 执行分享
						      qq.share(qqparams);
						}
						
						@Override
						public void WXMonmentOnClick(View view) {
							 Toast.makeText(getActivity(),getString(R.string._Circle_of_Friends), Toast.LENGTH_LONG).show();
							 // The Moments share is sent as an image share, carrying the app logo
							 // decoded from resources along with title, site and link fields.
							 Wechat.ShareParams momentparams = new Wechat.ShareParams();
							
							 momentparams.setTitle(getString(R.string._Parking_help));
							 momentparams.setTitleUrl(getString(R.string.http_www_pelvovio_com_cn_p));
							 momentparams.setSite(getString(R.string._Parking_help));
							 momentparams.setSiteUrl(getString(R.string.http_www_pelvovio_com_cn_p));
							 momentparams.setUrl(getString(R.string.http_www_pelvovio_com_cn_p));    
						     momentparams.setText(getString(R.string._http_www_pelvovio_com_cn_p)); 
						     momentparams.setShareType(Platform.SHARE_IMAGE);
						     Bitmap imageData = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
						     momentparams.setImageData(imageData);
						
						     Platform circle = ShareSDK.getPlatform(getActivity(), WechatMoments.NAME);
						     circle.setPlatformActionListener(UserCenterOkFragment.this);
						

						      // 执行图文分享
						     circle.share(momentparams);
							
						}

						@Override
						public void CancelOnClick(View view) {
							
						}
					}).show();

			break;
		// 系统设置
		case R.id.ucok_more:
			getActivity().startActivity( new Intent(getActivity(),MoreActivity.class));
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Sends a new plate for the given user to URL_ADDCARNO. On HTTP 200 it decrypts the reply,
	 * appends its entries to numlist and shows the server's content text as a toast. It then calls
	 * addCarNum() so the displayed plate list is reloaded from the server.
	 */
	public void addCarNum(final String userid,final String carno) {
		Gson son=new Gson();
		AddCarNoRequest carNoRequest=new AddCarNoRequest();
		carNoRequest.id=userid;
		carNoRequest.carnum=carno;
		try {
			// Encryption happens on the caller's thread; if it throws, the field keeps whatever
			// payload was built last.
			encryptedAddCarNoRequest = Des.encryptDES(son.toJson(carNoRequest), "DES_KEY_PLACEHOLDER", "DES_KEY_PLACEHOLDER");//加密
			Log.i("myLog", encryptedAddCarNoRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}

		new Thread() {
			public void run() {
				DefaultHttpClient defaulthttpclient = null;
				try {
					defaulthttpclient = new DefaultHttpClient();
					// Forces HTTP/1.1 on this client; every request in this class sets the same
					// parameter.
					defaulthttpclient.getParams()
							.setParameter("http.protocol.version",
									HttpVersion.HTTP_1_1);
					// -------------------------------输入地址-------------------------------
					HttpPost httpPost = new HttpPost(commenURLPart.URL_ADDCARNO);

					// The server expects the whole encrypted JSON in a single form field named P.
					MultipartEntity entity = new MultipartEntity();
					// -------------------------------输入请求信息-------------------------------
					entity.addPart("P", new StringBody(
							encryptedAddCarNoRequest));

					httpPost.setEntity(entity);
					// -------------------------------判断连接是否成功--------------------------
					HttpResponse response = defaulthttpclient.execute(httpPost);
					// Any status other than 200 is only logged, and nothing is shown to the user.
					if (response.getStatusLine().getStatusCode() == 200) {
						String decrypted = Des
								.decryptDES(
										EntityUtils.toString(
												response.getEntity(), "UTF-8"),
										"DES_KEY_PLACEHOLDER", "DES_KEY_PLACEHOLDER");//解密
						Log.i("myLog", decrypted);
						
			            Gson gson=new Gson(); 
			            Type type = new TypeToken<AddCarNoInfo>(){}.getType(); 
			            AddCarNoInfo info = gson.fromJson(decrypted, type); 
			            numlist.addAll(info.querry);
			            JsonParser parser = new JsonParser();  //创建JSON解析器
		                final JsonObject  object = parser.parse(decrypted).getAsJsonObject();  //创建JsonObject对象
		                
		                Log.i("myLog", String.valueOf(numlist.size()));
		                // JsonElement.toString returns JSON text, so this matches only a numeric
		                // result of 1. A string "1" would render as "\"1\"" and take the else
		                // branch.
		                if(object.get("result").toString().equals("1")){
		                	handler.post(new Runnable() {
								
								@Override
								public void run() {
									// The content value is shown in its JSON text form, so a
									// string value keeps its surrounding quotes.
									Toast.makeText(getActivity(), object.get("content").toString(), Toast.LENGTH_SHORT).show();
								}
							});
		                	
		                }else{
		                	handler.post(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(getActivity(), object.get("content").toString(), Toast.LENGTH_SHORT).show();
								}
							});
		                }
		                handler.post(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(getActivity(), object.get("content").toString(), Toast.LENGTH_SHORT).show();
							}
						});
		                // Runs on this worker thread, but addCarNum() only builds a request and
		                // starts another thread.
		                addCarNum();
					} else {
						Log.i("myLog", "test");
						
					}
				} catch (Exception e) {
					Log.e("Exception", e.toString());
					Log.i("myLog", e.toString());
				}
				// Each call creates its own client, so its connection manager is shut down once
				// the request ends.
				defaulthttpclient.getConnectionManager().shutdown();
			}
		}.start();
	}
	
	//===============================================================
	/**
	 * 加载个人中心数据
	 */
	
	public void loadData(final String UserId) {
		
		// Requests the user's unread summary from URL_TOBEREAD, sending the id in a
		// ParkDetailRequest bean.
		Gson son=new Gson();
		ParkDetailRequest id=new ParkDetailRequest();
		id.id=UserId;
		try {
			encryptedPayload = Des.encryptDES(son.toJson(id), "DES_KEY_PLACEHOLDER", "DES_KEY_PLACEHOLDER");//加密
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Cleared on the calling thread before the new request starts, so the next reply replaces
		// earlier entries rather than appending to them.
		messlist.clear();
		new Thread() {
			public void run() {
				DefaultHttpClient defaulthttpclient = null;
				try {
					defaulthttpclient = new DefaultHttpClient();
					defaulthttpclient.getParams()
							.setParameter("http.protocol.version",
									HttpVersion.HTTP_1_1);
					// -------------------------------输入地址-------------------------------
					HttpPost httpPost = new HttpPost(commenURLPart.URL_TOBEREAD);

					MultipartEntity entity = new MultipartEntity();
					// -------------------------------输入请求信息-------------------------------
					
					entity.addPart("P", new StringBody(
							encryptedPayload));
					httpPost.setEntity(entity);
					// -------------------------------判断连接是否成功--------------------------
					HttpResponse response = defaulthttpclient.execute(httpPost);
					if (response.getStatusLine().getStatusCode() == 200) {
						String decrypted = Des
								.decryptDES(
										EntityUtils.toString(
												response.getEntity(), "UTF-8"),
										"DES_KEY_PLACEHOLDER", "DES_KEY_PLACEHOLDER");//解密
						Log.i("myLog", decrypted);
						
			            Gson gson=new Gson(); 
			            Type type = new TypeToken<TobereadInfo>(){}.getType(); 
			            TobereadInfo info = gson.fromJson(decrypted, type); 
			            messlist.addAll(info.querry);
			            Log.i("myLog", String.valueOf(messlist.size()));
			            // Only the first entry is used. For example, consumption 3 and message "0"
			            // show "3条" with the message drawable; any other message value shows
			            // message1. An empty list leaves both views unchanged.
			            handler.post(new Runnable() {
							
							@Override
							public void run() {
								if(messlist.size()>0){
								center_consumption.setText(messlist.get(0).consumption + "条");
								if(messlist.get(0).message.equals("0")){
					            	messageicon.setImageResource(R.drawable.message);
					            }else{
					            	messageicon.setImageResource(R.drawable.message1);
					            }
								}
							}
						});
			           
	                   
					}
				} catch (Exception e) {
					Log.e("Exception", e.toString());
				}
				defaulthttpclient.getConnectionManager().shutdown();
			}
		}.start();
	}
	//======================================================================
	public void addCarNum() {
		// Reloads the user's plates from URL_MYCARNUMS into readnumlist and rebuilds the list.
		// Because it dismisses the progress dialog on every path it reaches, it also ends the
		// loading state started by getAccount.
		if(readnumlist!=null){
			readnumlist.clear();
		}
		Gson son=new Gson();
		CarnumRequest id=new CarnumRequest();
		
		// The stored user id defaults to "0" when none is saved.
		id.id=SharedPreferencesUtil.getPrefString(SPcommon.USERID, "0", getActivity());
		try {
			encryptedCarnumRequest = Des.encryptDES(son.toJson(id), "DES_KEY_PLACEHOLDER", "DES_KEY_PLACEHOLDER");//加密
		} catch (Exception e) {
			e.printStackTrace();
		}

		new Thread() {
			public void run() {
				DefaultHttpClient defaulthttpclient = null;
				try {
					defaulthttpclient = new DefaultHttpClient();
					defaulthttpclient.getParams()
							.setParameter("http.protocol.version",
									HttpVersion.HTTP_1_1);
					// -------------------------------输入地址-------------------------------
					HttpPost httpPost = new HttpPost(commenURLPart.URL_MYCARNUMS);

					MultipartEntity entity = new MultipartEntity();
					// -------------------------------输入请求信息-------------------------------
					
					entity.addPart("P", new StringBody(
							encryptedCarnumRequest));
					httpPost.setEntity(entity);
					// -------------------------------判断连接是否成功--------------------------
					HttpResponse response = defaulthttpclient.execute(httpPost);
					if (response.getStatusLine().getStatusCode() == 200) {
						String decrypted = Des
								.decryptDES(
										EntityUtils.toString(
												response.getEntity(), "UTF-8"),
										"DES_KEY_PLACEHOLDER", "DES_KEY_PLACEHOLDER");//解密
						Log.i("myLog", "collectList:::"+decrypted);
						
			            Gson gson=new Gson(); 
			            Type type = new TypeToken<CarnumInfo>(){}.getType(); 
			            CarnumInfo info = gson.fromJson(decrypted, type); 
			            // A reply with no querry array means the user has no plates, so the
			            // add-plate layout is shown.
			            if(info.querry==null){
			            	
			            	handler.post(new Runnable() {
								
								@Override
								public void run() {
									carnumLayout.setVisibility(View.VISIBLE);
								}
							});
			            	
			            }
			            // 没有车牌时列表为空，也会关闭进度框
			            if(info.querry!=null){
			            	readnumlist.addAll(info.querry);
			            }
			            Log.i("myLog", readnumlist.size() + " ");
			            // For example, two returned plates hide carnumLayout and zero plates show
			            // it. Either way the progress dialog is dismissed here.
			            handler.post(new Runnable() {
							
							@Override
							public void run() {
								if(readnumlist.size()>0){
									carnumLayout.setVisibility(View.GONE);
								}else{
									carnumLayout.setVisibility(View.VISIBLE);
								}
								DialogUtils.DismissProgressDialog();
							}
						});
			            
			            JsonParser parser = new JsonParser();  //创建JSON解析器
		                JsonObject  object = parser.parse(decrypted).getAsJsonObject();  //创建JsonObject对象
		                
		                // The adapter is rebuilt and the list height recomputed only when result
		                // is the JSON number 1, as in addCarNum(userid, carno).
		                if(object.get("result").toString().equals("1")){
		                	handler.post(new Runnable() {
								
								@Override
								public void run() {
									myadapter=new mycarnoAdapter();
									ucok_carnolist.setAdapter(myadapter);
									setListViewHeightBasedOnChildren(ucok_carnolist);
								}
							});
		                }
					
					}else{
						// Non-200 replies and exceptions also close the progress dialog, so the
						// loading state ends even when the request fails.
						DialogUtils.DismissProgressDialog();
					}
				} catch (Exception e) {
					Log.i("myLog", e.toString());
					DialogUtils.DismissProgressDialog();
				}
				defaulthttpclient.getConnectionManager().shutdown();
			}
		}.start();
	}
	
	/**
	 * Gives the ListView a fixed height equal to all its rows, so the full list is laid out at
	 * once. Each row is built through the adapter and measured with measure(0, 0), meaning no size
	 * limit. For example, three 60px rows with a 1px divider give 60*3 + 1*2 = 182px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {  
        if (listView == null) {  
            return;  
        }  
        // 获取ListView对应的Adapter  
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {  
            return;  
        }  
      
        int totalHeight = 0;  
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目  
            View listItem = listAdapter.getView(i, null, listView);  
            listItem.measure(0, 0); // 计算子项View 的宽高  
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
        }  
      
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        params.height = totalHeight  
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
        // listView.getDividerHeight()获取子项间分隔符占用的高度  
        // params.height最后得到整个ListView完整显示需要的高度  
        listView.setLayoutParams(params);  
    } 
	
	/**
	 * Reads readnumlist directly, so the list must only change on the UI thread or be followed by
	 * a new adapter, as addCarNum() does.
	 */
	class mycarnoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return readnumlist.size();

		}

		@Override
		public Object getItem(int position) {
			return readnumlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final CarnumInfo.Querry info = readnumlist.get(position);
			// A new row is inflated on every call and convertView is never reused.
			View view = inflater.inflate(R.layout.carno_item, null);
			TextView carnumtext=(TextView) view.findViewById(R.id.carnoitem_num);
			ImageView ucok_addcarno2=(ImageView) view.findViewById(R.id.ucok_addcarno2);
			ucok_addcarno2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), AddCarNumActivity.class);
					getActivity().startActivity(intent);
				}
			});
			// Only the first row shows the add icon, which gives a single add button at the top of
			// the list.
			if(position==0){
				ucok_addcarno2.setVisibility(View.VISIBLE);
				
			}else{
				ucok_addcarno2.setVisibility(View.GONE);
			}
			carnumtext.setText(info.num);
			return view;
		}

	}
	/**
	 * Runs on a background thread started by onResume. It downloads the avatar and caches it as a
	 * PNG at ALBUM_PATH plus mFileName, so later resumes can read it from disk.
	 */
	private Runnable connectNet = new Runnable() {

		@Override
		public void run() {

			try {
				if (url != null) {
					byte[] data = ImageUtils.getImage(url);
					if (data != null) {
						mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					} else {
						Toast.makeText(getActivity(), "Image error!", Toast.LENGTH_LONG).show();
					}
					// Decodes the image a second time from a stream; this result replaces the
					// bitmap decoded from the byte array above.
					mBitmap = BitmapFactory.decodeStream(ImageUtils.getImageStream(url));
				}

				// Creates the album directory if needed and deletes any older cache file so the
				// new image fully replaces it.
				File destDir = new File(Constants.ALBUM_PATH);
				if (!destDir.exists()) {
					destDir.mkdirs();
				}
				File file = new File(Constants.ALBUM_PATH + mFileName);
				if (file.exists()) {
					file.delete();
				}
				try {
					FileOutputStream out = new FileOutputStream(file);
					// PNG is lossless, so Bitmap.compress ignores the quality value of 90.
					if (mBitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
						out.flush();
						out.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
	/**
	 * Shows the cached avatar when the file exists. Otherwise it starts the download thread, and
	 * Picasso loads the same address directly into the view in the meantime.
	 */
	@Override
	public void onResume() {
		super.onResume();
		//有头像的进行头像的显示
		if(ImageUtils.fileIsExists(Constants.ALBUM_PATH + mFileName)){
			Bitmap bm = ImageUtils.getDiskBitmap(Constants.ALBUM_PATH + mFileName);
			imageViewiInfo.setImageBitmap(bm);
		}else {
			new Thread(connectNet).start();
			Picasso.with(getActivity()).load(url).into(imageViewiInfo);
		}
	}
	
	/**
	 * Shows the progress dialog, then fetches the user's accounts from URL_Account on a worker
	 * thread. The dialog is not closed here but by addCarNum(). Only the first account's balance
	 * is shown: a balance of 12.5 appears as "12.5元".
	 */
	private void getAccount() {
		DialogUtils.startProgressDialog(getActivity());
		// Cleared before the request starts, so the reply replaces earlier accounts rather than
		// adding to them.
		accountlist.clear();
		Gson son=new Gson();
		AccountRequest accountRequest=new AccountRequest();
		accountRequest.userid=SharedPreferencesUtil.getPrefString(SPcommon.USERID, "0", getActivity());
		try {
			encryptedAccountRequest = Des.encryptDES(son.toJson(accountRequest), "DES_KEY_PLACEHOLDER", "DES_KEY_PLACEHOLDER");//加密
		} catch (Exception e) {
			e.printStackTrace();
		}

		new Thread() {
			public void run() {
				DefaultHttpClient defaulthttpclient = null;
				try {
					defaulthttpclient = new DefaultHttpClient();
					defaulthttpclient.getParams()
							.setParameter("http.protocol.version",
									HttpVersion.HTTP_1_1);
					// -------------------------------输入地址-------------------------------
					HttpPost httpPost = new HttpPost(commenURLPart.URL_Account);

					MultipartEntity entity = new MultipartEntity();
					// -------------------------------输入请求信息-------------------------------

					entity.addPart("P", new StringBody(
							encryptedAccountRequest));
					httpPost.setEntity(entity);
					// -------------------------------判断连接是否成功--------------------------
					HttpResponse response = defaulthttpclient.execute(httpPost);
					
					if (response.getStatusLine().getStatusCode() == 200) {
						String decrypted = Des
								.decryptDES(
										EntityUtils.toString(
												response.getEntity(), "UTF-8"),
										"DES_KEY_PLACEHOLDER", "DES_KEY_PLACEHOLDER");//解密
						
						Gson gson=new Gson(); 
			            Type type = new TypeToken<Accounts>(){}.getType(); 
			            Accounts info = gson.fromJson(decrypted, type); 
			            // Filled on the worker thread and then read on the UI thread inside the
			            // posted runnable.
			            accountlist.addAll(info.querry);
			            handler.post(new Runnable() {

							@Override
							public void run() {
								if(accountlist.size()>0){
									balance_tv.setText(accountlist.get(0).balance + "元");
								}
							}
						});
			            

					}
				} catch (Exception e) {
					Log.e("Exception", e.toString());
				}
				defaulthttpclient.getConnectionManager().shutdown();
			}
		}.start();
	}
}
