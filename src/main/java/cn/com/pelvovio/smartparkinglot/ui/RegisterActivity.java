/*
 * Registers a user by phone number and SMS code. Tapping the code button checks the number, starts
 * netsmscode and locks the button for a 60-second countdown: a Timer thread sends messages, and
 * handler updates the label on the main thread. Tapping OK runs registercheck, which posts
 * DES-encrypted JSON from a worker thread, decrypts the reply and stores the returned profile in
 * shared preferences. On success it starts connectNet to save the avatar. The worker thread sets
 * url and mFileName before it posts the Runnable that starts connectNet, so the download always
 * reads the values just stored.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.Constants;
import cn.com.pelvovio.smartparkinglot.common.SPcommon;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;
import cn.com.pelvovio.smartparkinglot.jsonbean.Register;
import cn.com.pelvovio.smartparkinglot.jsonbean.RegisterInfo;
import cn.com.pelvovio.smartparkinglot.jsonbean.smscode;
import cn.com.pelvovio.smartparkinglot.ui.view.SVProgressHUD;
import cn.com.pelvovio.smartparkinglot.utils.ImageUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class RegisterActivity extends BaseActivity implements
		View.OnClickListener {
	// DES key and IV shared with the server
	private static final String DES_KEY = "DES_KEY_PLACEHOLDER";

	private Button ok, smscode;
	private SVProgressHUD mSVProgressHUD;
	private TextView mRegisterUser;
	private EditText username;
	private EditText smscodetext;
	/**
	 * Set by registercheck on the calling thread, then read by its worker thread as the "P" form
	 * field. If encryption throws, the previous value (null at first) is what gets sent.
	 */
	String encryptedRegister;
	/**
	 * Same pattern as encryptedRegister, filled by netsmscode for the SMS request.
	 */
	String smscod;
	private String url;
	/**
	 * Written and read only by connectNet; holds the decoded avatar that gets saved.
	 */
	private Bitmap mBitmap;
	private String mFileName = null;
	/**
	 * Gates the OK button through its change listener in init.
	 */
	private CheckBox isReadingProtocol;

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_register;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleString(getString(R.string._register));
		hideTopRightButton();
	}

	@Override
	public void init() {
		mSVProgressHUD = new SVProgressHUD(this);
		isReadingProtocol = (CheckBox) findViewById(R.id.isReadingProtocol_re);
		username = (EditText) findViewById(R.id.re_phone);
		ok = (Button) findViewById(R.id.re_ok);
		ok.setOnClickListener(this);
		smscode = (Button) findViewById(R.id.re_smscode);
		mRegisterUser = (TextView) findViewById(R.id.register_user);
		smscode.setOnClickListener(this);
		mRegisterUser.setOnClickListener(this);
		smscodetext = (EditText) findViewById(R.id.re_code);
		// The OK button is enabled and turned blue only while the checkbox is checked; before the
		// first change, its state comes from the layout.
		isReadingProtocol
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							ok.setEnabled(true);
							ok.setBackgroundResource(R.drawable.blue_btn);
						} else {
							ok.setEnabled(false);
							ok.setBackgroundResource(R.color.gray_clo1);
						}
					}
				});
	}

	// 号码验证
	public boolean checknumber() {
		// Only the first character and the length are checked. For example, "13812345678" passes,
		// while "23812345678" or the 10-character "1381234567" shows the error toast. The empty
		// case is handled first, so subSequence(0, 1) never runs on an empty string.
		String number = username.getText().toString();
		boolean judges = false;
		if (number.equals("")) {
			Toast.makeText(RegisterActivity.this, R.string.p_phone_number,
					3000).show();
			username.setFocusable(true);
		} else if (number.subSequence(0, 1).equals("1")
				&& number.length() == 11) {
			judges = true;
		} else {
			Toast.makeText(
					RegisterActivity.this,
					getString(R.string._Your_phone_number_is_incorrect),
					3000).show();
			judges = false;
		}
		return judges;
	}

	// 检查短信验证码是否为空
	public boolean checksmscode() {
		boolean judges = false;
		// Any non-empty text passes; the server judges whether the code is right.
		String codes = smscodetext.getText().toString();
		if (codes.equals("")) {
			Toast.makeText(RegisterActivity.this,
					getString(R.string._Verification_code_can_not_be_empty),
					3000).show();
			judges = false;
		} else {
			judges = true;
		}
		return judges;
	}

	@Override
	protected void LeftTopButtonClick() {
		// The top-left button and the back key both go back to the login screen and close this
		// one.
		startActivity(new Intent(RegisterActivity.this, UserLoginActivity.class));
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
	}

	@Override
	protected void onBackKeyDown() {
		startActivity(new Intent(RegisterActivity.this, UserLoginActivity.class));
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_smscode:
			// 验证电话号码
			if (checknumber()) {
				if (!isNetworkConnected(RegisterActivity.this)) {
					Toast.makeText(RegisterActivity.this,
							getString(R.string.network_no_response), 3000)
							.show();
				} else {
					// 请求短信验证码接口
					netsmscode();
					// The button is disabled before the first tick, so repeated taps cannot start
					// a second Timer.
					smscode.setClickable(false);
					smscode.setBackgroundResource(R.color.gray_clo1);
					// Ticks start at once and repeat every second. The first tick sends 59 with
					// what 81. When the counter reaches 0, the timer is cancelled and what 2 is
					// sent instead, which resets the counter to 60 and re-enables the button. The
					// counter is decremented on the Timer thread.
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							Message message = Message.obtain();
							message.what = 81;
							message.arg1 = --countdown;
							if (countdown == 0) {
								timer.cancel();
								message.what = 2;
							}
							handler.sendMessage(message);
						}
					}, 0, 1 * 1000);

				}
			}
			break;
		case R.id.register_user:
			startActivity(new Intent(this, AgreementUrlActivity.class));
			break;
		case R.id.re_ok:
			// Because of short-circuiting, the empty-code toast appears only after the phone
			// number has passed.
			if (checknumber() && checksmscode()) {
				if (!isNetworkConnected(RegisterActivity.this)) {
					Toast.makeText(RegisterActivity.this,
							getString(R.string.network_no_response), 3000)
							.show();
				} else {
					// Every branch of the worker in registercheck dismisses this HUD.
					mSVProgressHUD.show();
					registercheck();
				}

			}
		}
	}

	// 注册网络请求
	public void registercheck() {
		Gson son = new Gson();
		Register register = new Register();
		// The Register "number" field carries the SMS code, and "tel" carries the phone. The token
		// comes from preferences and is null if none is stored.
		register.setNumber(smscodetext.getText().toString());
		register.setSource("android");
		register.setToken(SharedPreferencesUtil.getPrefString(SPcommon.MYTOKEN, null,
				getApplicationContext()));
		register.setTel(username.getText().toString());
		try {
			// The JSON is encrypted with DES_KEY passed as both the key and IV arguments. The same
			// pair decrypts the reply.
			encryptedRegister = Des.encryptDES(son.toJson(register), DES_KEY,
					DES_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Thread() {
			public void run() {
				DefaultHttpClient defaulthttpclient = null;
				try {
					defaulthttpclient = new DefaultHttpClient();
					defaulthttpclient.getParams().setParameter(
							"http.protocol.version", HttpVersion.HTTP_1_1);
					HttpPost request = new HttpPost(commenURLPart.URL_REGISTER);
					MultipartEntity me = new MultipartEntity();
					me.addPart("P", new StringBody(encryptedRegister));
					request.setEntity(me);

					HttpResponse response = defaulthttpclient.execute(request);
					final int clientStatus = response.getStatusLine()
							.getStatusCode();
					if (clientStatus == HttpStatus.SC_OK) {
						// The decrypted body is parsed twice: once into RegisterInfo for the
						// querry list, and once as a generic JsonObject to read "result" and
						// "content".
						String result = Des.decryptDES(
								EntityUtils.toString(response.getEntity(),
										"UTF-8"), DES_KEY, DES_KEY);
						Log.i("myLog", "注册" + result);
						Gson gson = new Gson();
						Type type = new TypeToken<RegisterInfo>() {
						}.getType();
						RegisterInfo registerinto = gson.fromJson(result, type);
						// messlist is a field that is never cleared. get(0) below returns the
						// first record added since this activity was created, even after repeated
						// attempts.
						messlist.addAll(registerinto.querry);
						final JsonObject json2 = new JsonParser().parse(result)
								.getAsJsonObject();
						Log.i("myLog", "registerresult:::" + result);
						// JsonElement.toString returns JSON text. A numeric 1 therefore matches
						// "1", but the string "1" would read as "\"1\"" and take the failure
						// branch. For the same reason, a string "content" is shown with its
						// quotes.
						if (json2.get("result").toString().equals("1")) {

							SharedPreferencesUtil.setPrefBoolean(SPcommon.ISLOGIN, true,
									getApplicationContext());
							SharedPreferencesUtil.setPrefString(SPcommon.USERID,
									messlist.get(0).id.toString(),
									getApplicationContext());
							SharedPreferencesUtil.setPrefString(SPcommon.USERPHONE,
									username.getText().toString(),
									getApplicationContext());
							SharedPreferencesUtil.setPrefString(SPcommon.USERNAME,
									messlist.get(0).truename,
									getApplicationContext());
							SharedPreferencesUtil.setPrefString(SPcommon.PHOTO,
									messlist.get(0).photo,
									getApplicationContext());
							SharedPreferencesUtil.setPrefInt(SPcommon.SEX,
									messlist.get(0).sex, getApplicationContext());
							SharedPreferencesUtil.setPrefInt(SPcommon.AGE,
									messlist.get(0).age, getApplicationContext());
							// The file name is built from the user id just stored, for example id
							// 42 gives "42.jpg". "0" is used if no id is stored.
							mFileName =
									SharedPreferencesUtil
									.getPrefString(SPcommon.USERID, "0",
									RegisterActivity.this) +
									".jpg";
							// The avatar URL is read back from the PHOTO preference. The default
							// is used only when no value is stored there.
							url = SharedPreferencesUtil.getPrefString(SPcommon.PHOTO,
											"http://bucket.example//head/icon.png",
									RegisterActivity.this);
									// This Runnable runs on the main thread: it shows the message,
									// starts the avatar download on a new thread, then closes the
									// screen. The download keeps running after finish.
									handler.post(
											new Runnable() {

												@Override
												public void run() {
													Toast.makeText(
															RegisterActivity.this,
															json2.get("content").toString(),
															Toast.LENGTH_SHORT)
															.show();
													new Thread(connectNet)
															.start();
													mSVProgressHUD.dismiss();
													RegisterActivity.this
															.finish();
												}
											});

						} else {
							Log.i("myLog", "login:::" + json2.get("content").toString());
							handler.post(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(
											RegisterActivity.this,
											json2.get("content")
													.toString(),
											Toast.LENGTH_SHORT).show();
									mSVProgressHUD.dismiss();
								}
							});

						}
					} else {
						// 请求失败
						mSVProgressHUD.dismiss();
					}
				} catch (Exception e) {
					Log.e("Exception", e.toString());

						mSVProgressHUD.dismiss();
				}
				// Reached after both success and caught exceptions, so the connection manager is
				// shut down on either path.
				defaulthttpclient.getConnectionManager().shutdown();

			}
		}.start();
	}

	int countdown = 60;
	/**
	 * The Handler is created with the activity on the main thread, so handleMessage can touch the
	 * views. Message what 81 shows the remaining seconds, and what 2 restores the button.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 81) {
				countdown = msg.arg1;
				System.out.println(countdown);
				smscode.setText("已发送(" + countdown + "s)");
				smscode.postInvalidate();
			}
			if (msg.what == 2) {
				countdown = 60;
				smscode.setBackgroundResource(R.drawable.blue_btn);
				smscode.setClickable(true);
				smscode.setText(R.string._Get_verification_code);
			}
		}
	};

	private List<RegisterInfo.Querry> messlist = new ArrayList<RegisterInfo.Querry>();

	// 短信验证码网络请求
	public void netsmscode() {
		Gson son = new Gson();
		smscode sms = new smscode();
		sms.setTel(username.getText().toString());

		try {
			smscod = Des.encryptDES(son.toJson(sms), DES_KEY, DES_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Thread() {
			public void run() {
				DefaultHttpClient defaulthttpclient = null;
				try {
					defaulthttpclient = new DefaultHttpClient();
					defaulthttpclient.getParams().setParameter(
							"http.protocol.version", HttpVersion.HTTP_1_1);
					HttpPost request = new HttpPost(commenURLPart.URL_SMS);
					MultipartEntity me = new MultipartEntity();
					me.addPart("P", new StringBody(smscod));
					request.setEntity(me);

					HttpResponse response = defaulthttpclient.execute(request);
					final int clientStatus = response.getStatusLine()
							.getStatusCode();
					if (clientStatus == HttpStatus.SC_OK) {
						String result = Des.decryptDES(
								EntityUtils.toString(response.getEntity(),
										"UTF-8"), DES_KEY, DES_KEY);
						Log.i("myLog", "login:::" + result);
						System.out.println(result);
					}

				} catch (Exception e) {
					Log.e("Exception", e.toString());

				}
				defaulthttpclient.getConnectionManager().shutdown();

			}
		}.start();
	}

	public static boolean isNetworkConnected(Context context) {
		// Returns false when there is no active network, as well as when the active network is not
		// connected.
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager
				.getActiveNetworkInfo();
		return mNetworkInfo != null && mNetworkInfo.isConnected();
	}

	protected void onResume() {
		super.onResume();
		// Umeng analytics session tracking needs onResume and onPause to be called in pairs, which
		// these two overrides do.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 下载头像并保存到本地相册目录
	private Runnable connectNet = new Runnable() {
		public void run() {
			try {
				// When url is set, the image is fetched as bytes and decoded, then decoded again
				// from a stream. The stream result overwrites mBitmap, so that is the bitmap that
				// gets saved.
				if (url != null) {
					byte[] data = ImageUtils.getImage(url);
					if (data != null) {
						mBitmap = BitmapFactory.decodeByteArray(data, 0,
								data.length);
					} else {
						Toast.makeText(RegisterActivity.this, "Image error!",
								Toast.LENGTH_LONG).show();
					}
					mBitmap = BitmapFactory.decodeStream(ImageUtils
							.getImageStream(url));
				}

				// The album directory is created on first use, so the file can be opened below.
				File destDir = new File(Constants.ALBUM_PATH);
				if (!destDir.exists()) {
					destDir.mkdirs();
				}

				// Any earlier avatar with the same user-id name is deleted, so the new one
				// replaces it.
				File f = new File(Constants.ALBUM_PATH + mFileName);
				if (f.exists()) {
					f.delete();
				}
				try {
					FileOutputStream out = new FileOutputStream(f);
					// PNG is lossless, so the quality value 90 has no effect. The stream is
					// flushed and closed only when compress reports success.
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
}
