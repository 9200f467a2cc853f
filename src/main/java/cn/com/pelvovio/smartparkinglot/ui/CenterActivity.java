/*
 * Shows the signed-in user's personal center. It wires each menu row to open another screen and
 * shows the phone number stored in preferences. The avatar comes from a cached file named after
 * the user id, or is downloaded on a worker thread and then cached. The account balance is
 * requested on a second worker thread. Both threads hand their results to one Handler made on the
 * UI thread, which updates the views and dismisses the progress overlay. onResume closes the
 * screen once the login flag is off, and reloads the cached avatar after ChangeUserInfoActivity
 * raises its isLeft flag.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.Constants;
import cn.com.pelvovio.smartparkinglot.common.SPcommon;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;
import cn.com.pelvovio.smartparkinglot.jsonbean.AccountRequest;
import cn.com.pelvovio.smartparkinglot.jsonbean.Accounts;
import cn.com.pelvovio.smartparkinglot.ui.view.CircleImageView;
import cn.com.pelvovio.smartparkinglot.ui.view.SVProgressHUD;
import cn.com.pelvovio.smartparkinglot.utils.CheckNet;
import cn.com.pelvovio.smartparkinglot.utils.ImageUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivanor.library.utils.Des;
import com.mivanor.library.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class CenterActivity extends BaseActivity implements View.OnClickListener {
	private CircleImageView mPhoto;
	private TextView mPhone;
	private TextView mMoney;
	private LinearLayout mWallet;
	private LinearLayout mRecord;
	private LinearLayout mManagement;
	private LinearLayout mHot;
	private LinearLayout mRecommend;
	private LinearLayout mCollection;
	private LinearLayout mSetUp;
	private String url;
	/**
	 * Avatar bitmap written by the connectNet worker thread and read on the UI thread inside the
	 * Runnable it posts to handler.
	 */
	private Bitmap mBitmap;
	/**
	 * Cache file name built from the stored user id, so id 42 gives "42.jpg" and a missing id
	 * gives "0.jpg". initView, connectNet and onResume all use it.
	 */
	private String mFileName;
	private SVProgressHUD mSVProgressHUD;
	/**
	 * Filled by the account request thread and read by runnableAccount, which shows only the first
	 * entry.
	 */
	List<Accounts.Querry> accountlist = new ArrayList<Accounts.Querry>();
	/**
	 * Encrypted request body. It is set in getAccount before the request thread starts, so the
	 * thread can read it.
	 */
	String encryptedAccountRequest;
	/**
	 * Created in initView on the UI thread, so Runnables posted to it from the worker threads run
	 * on the UI thread.
	 */
	private Handler handler;

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_personal_center;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
	}

	@Override
	public void init() {
		// initView must run first, because it creates the handler and the progress overlay that
		// the account thread uses.
		initView();
		getAccount();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		setTitleString("个人中心");
		setTitleColor(getResources().getColor(R.color._fafafa));
		mPhoto = (CircleImageView) findViewById(R.id.center_photo);
		mPhone = (TextView) findViewById(R.id.center_phone);
		mMoney = (TextView) findViewById(R.id.center_money);
		mWallet = (LinearLayout) findViewById(R.id.center_wallet);
		mRecord = (LinearLayout) findViewById(R.id.center_record);
		mManagement = (LinearLayout) findViewById(R.id.center_vehicle_management);
		mHot = (LinearLayout) findViewById(R.id.center_hot_activity);
		mRecommend = (LinearLayout) findViewById(R.id.center_recommend);
		mCollection = (LinearLayout) findViewById(R.id.center_collection);
		mSetUp = (LinearLayout) findViewById(R.id.center_set_up);

		mPhoto.setOnClickListener(this);
		mWallet.setOnClickListener(this);
		mRecord.setOnClickListener(this);
		mManagement.setOnClickListener(this);
		mHot.setOnClickListener(this);
		mRecommend.setOnClickListener(this);
		mCollection.setOnClickListener(this);
		mSetUp.setOnClickListener(this);
		mFileName = SharedPreferencesUtil.getPrefString(SPcommon.USERID, "0",
				CenterActivity.this) + ".jpg";
		mPhone.setText(SharedPreferencesUtil.getPrefString(SPcommon.USERPHONE,
				"", CenterActivity.this));
		handler = new Handler();
		mSVProgressHUD = new SVProgressHUD(this);
		// The overlay stays up until the account request finishes or fails, or until the back key
		// dismisses it.
		mSVProgressHUD.show();

		url = SharedPreferencesUtil
				.getPrefString(
						SPcommon.PHOTO,
						"http://images.example//head/icon.png",
						CenterActivity.this);
		Log.e("putimg", "个人中心" + url);
		// When offline, neither the cached avatar nor a download is tried, so the layout's default
		// image stays.
		if (!CheckNet.isNetworkConnected(CenterActivity.this)) {
			Toast.makeText(CenterActivity.this, "网络无响应,请检查网络", 3000).show();
		} else {
			Log.e("myLog", "图片=" + ImageUtils.fileIsExists(Constants.ALBUM_PATH + mFileName));
			// A cached file is preferred, so the network is used only when no file exists for this
			// user id.
			if (ImageUtils.fileIsExists(Constants.ALBUM_PATH + mFileName)) {
				Bitmap bm = ImageUtils.getDiskBitmap(Constants.ALBUM_PATH
						+ mFileName);
				Log.e("myLog", "路径=" + Constants.ALBUM_PATH + mFileName);
				mPhoto.setImageBitmap(bm);

			} else {
				new Thread(connectNet).start();
			}

		}
	}

	/**
	 * Downloads the avatar from url and posts it to the photo view. It then saves the bitmap as a
	 * PNG under ALBUM_PATH plus mFileName. Any exception is only printed, so a failed download
	 * leaves the default image and no cache file.
	 */
	private Runnable connectNet = new Runnable() {

		@Override
		public void run() {
			try {
				if (url != null) {
					byte[] data = ImageUtils.getImage(url);
					if (data != null) {
						mBitmap = BitmapFactory.decodeByteArray(data, 0,
								data.length);
					} else {
						Toast.makeText(CenterActivity.this, "Image error!", Toast.LENGTH_LONG)
								.show();
					}
					mBitmap = BitmapFactory.decodeStream(ImageUtils
							.getImageStream(url));
					handler.post(new Runnable() {
						@Override
						public void run() {
							mPhoto.setImageBitmap(mBitmap);

						}
					});

				}
				// The album directory must exist before FileOutputStream opens the file, or
				// opening throws FileNotFoundException.
				File destDir = new File(Constants.ALBUM_PATH);
				if (!destDir.exists()) {
					destDir.mkdirs();
				}
				File file = new File(Constants.ALBUM_PATH + mFileName);
				// Any old cache file is removed first, so the saved image always reflects the
				// latest download.
				if (file.exists()) {
					file.delete();
				}
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);

					// PNG is lossless, so Android ignores the quality value 90. The stream is
					// flushed and closed only after compress reports success.
					if (mBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)) {
						fos.flush();
						fos.close();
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
	 * 回退处理
	 */
	@Override
	protected void onBackKeyDown() {
		// A first back press only hides the loading overlay, and a second press closes the screen.
		if (mSVProgressHUD.isShowing()) {
			mSVProgressHUD.dismiss();
		} else {
			finish();
		}
	}

	/**
	 * Serializes an AccountRequest holding the stored user id to JSON and DES-encrypts it. A
	 * worker thread then posts it as multipart part "P" to URL_Account. On a 200 reply it decrypts
	 * the body, parses it as Accounts, appends its querry entries and posts runnableAccount. Any
	 * other status or an exception only dismisses the overlay.
	 */
	private void getAccount() {
		Gson requestGson = new Gson();
		AccountRequest accountRequest = new AccountRequest();
		accountRequest.userid = SharedPreferencesUtil.getPrefString(SPcommon.USERID, "0", CenterActivity.this);
		try {
			encryptedAccountRequest = Des.encryptDES(
					requestGson.toJson(accountRequest), "DES_KEY_PLACEHOLDER",
					"DES_IV_PLACEHOLDER");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Thread myCountThread = new Thread() {
			@Override
			public void run() {
				HttpClient httpClient = null;
				try {
					httpClient = new DefaultHttpClient();
					HttpParams params = httpClient.getParams();
					// Forces HTTP/1.1 on this client's parameters before the request is built.
					HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

					HttpPost httpPost = new HttpPost(
							commenURLPart.URL_Account);
					MultipartEntity reqEntity = new MultipartEntity();
					reqEntity.addPart("P", new StringBody(
							encryptedAccountRequest));
					httpPost.setEntity(reqEntity);
					HttpResponse response = httpClient.execute(httpPost);
					if (response.getStatusLine().getStatusCode() == 200) {
						String encryptedAccountResponse = EntityUtils
								.toString(response.getEntity(), "UTF-8");
						// The reply is decrypted with the same key and IV that encrypted the
						// request.
						String accountresponse = Des.decryptDES(
								encryptedAccountResponse, "DES_KEY_PLACEHOLDER",
								"DES_IV_PLACEHOLDER");
						Gson gson = new Gson();
						// The anonymous TypeToken subclass captures the Accounts type for Gson.
						Type type = new TypeToken<Accounts>() {
						}.getType();
						Accounts info = gson.fromJson(accountresponse, type);
						accountlist.addAll(info.querry);
						handler.post(runnableAccount);

					} else {
						mSVProgressHUD.dismiss();
					}

				} catch (Exception e) {
					Log.e("Exception", e.toString());
					mSVProgressHUD.dismiss();
				}
				// When HttpClient instance is no longer needed,
				// shut down the connection manager to ensure
				// immediate deallocation of all system resources
				httpClient.getConnectionManager().shutdown();
			}
		};
		myCountThread.start();
	}

	/**
	 * Runs on the UI thread and shows the first balance with a yuan sign, so a balance of 12.5
	 * shows "￥12.5". An empty list leaves the text as it was, but the overlay is still dismissed.
	 */
	Runnable runnableAccount = new Runnable() {
		@Override
		public void run() {
			if (!accountlist.isEmpty()) {
				mMoney.setText("￥"
						+ accountlist.get(0).balance);
			}
			if (mSVProgressHUD.isShowing()) {
				mSVProgressHUD.dismiss();
			}

		}

	};

	@Override
	protected void onResume() {
		// 判断用户是否登录
		super.onResume();
		// A login flag that is false or unset closes the screen every time it comes to the front.
		if (!SharedPreferencesUtil.getPrefBoolean(SPcommon.ISLOGIN, false,
				CenterActivity.this)) {
			finish();
		}
		// isLeft is a static flag on ChangeUserInfoActivity. The cached file is reloaded only when
		// it is set, and clearing it keeps the reload to a single time.
		if (ChangeUserInfoActivity.isLeft) {
			if (ImageUtils.fileIsExists(Constants.ALBUM_PATH + mFileName)) {
				Bitmap bm = ImageUtils.getDiskBitmap(Constants.ALBUM_PATH
						+ mFileName);
				mPhoto.setImageBitmap(bm);
			}
			ChangeUserInfoActivity.isLeft = false;
		}

		// Umeng session tracking needs onResume and onPause to be called in pairs, one in each
		// lifecycle callback.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		// Each row opens its own screen and leaves this activity on the back stack. Unknown ids
		// are ignored.
		switch (v.getId()) {
		case R.id.center_photo:
			Intent photo = new Intent(CenterActivity.this,
					ChangeUserInfoActivity.class);
			startActivity(photo);
			break;
		case R.id.center_wallet:
			Intent wallet = new Intent(CenterActivity.this,
					MyWalletActivity.class);
			startActivity(wallet);
			break;
		case R.id.center_record:
			Intent record = new Intent(CenterActivity.this,
					PayHistoryActivity.class);
			startActivity(record);
			break;
		case R.id.center_vehicle_management:
			Intent management = new Intent(CenterActivity.this,
					CarDataActivity.class);
			startActivity(management);
			break;
		case R.id.center_hot_activity:
			Intent hotActivity = new Intent(CenterActivity.this,
					ActivitysActivity.class);
			startActivity(hotActivity);
			break;
		case R.id.center_recommend:
			Intent recommend = new Intent(CenterActivity.this,
					RecommendActivity.class);
			startActivity(recommend);
			break;
		case R.id.center_collection:
			Intent collection = new Intent(CenterActivity.this,
					CollectListActivity.class);
			startActivity(collection);
			break;
		case R.id.center_set_up:
			Intent setUp = new Intent(CenterActivity.this, SetUpActivity.class);
			startActivity(setUp);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
