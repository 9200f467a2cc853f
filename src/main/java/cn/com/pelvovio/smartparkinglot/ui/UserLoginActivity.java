/*
 * Runs a login screen that signs a user in with a phone number and an SMS code. The code button
 * checks the number and sends a DES-encrypted request on a worker thread. It also starts a
 * 60-second countdown that a Timer feeds to CodeHandler. The login button shows the HUD and calls
 * UserLogin, which posts the encrypted Login bean and decrypts and parses the reply. On success
 * UserLogin saves the profile to shared preferences, registers the phone as a push alias through
 * mHandler, and starts connectNet to cache the avatar. Worker threads return to the main thread
 * through handler.post.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.Constants;
import cn.com.pelvovio.smartparkinglot.common.SPcommon;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;
import cn.com.pelvovio.smartparkinglot.jsonbean.Login;
import cn.com.pelvovio.smartparkinglot.jsonbean.LoginInfo;
import cn.com.pelvovio.smartparkinglot.jsonbean.smscode;
import cn.com.pelvovio.smartparkinglot.ui.view.SVProgressHUD;
import cn.com.pelvovio.smartparkinglot.utils.CheckNet;
import cn.com.pelvovio.smartparkinglot.utils.ExampleUtil;
import cn.com.pelvovio.smartparkinglot.utils.ImageUtils;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mivanor.library.utils.Des;
import com.mivanor.library.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

//快速登录界面
public class UserLoginActivity extends Activity implements View.OnClickListener {
	private Button getVerificationCode,Submit;
	private CheckBox isReadingProtocol;
	private ImageView loginLeft;
	private EditText username,num;
	private Handler handler;
	private SVProgressHUD mSVProgressHUD;
	/**
	 * UserLogin appends the parsed querry entries here, and index 0 supplies every stored profile
	 * field, so the list keeps whatever an earlier reply on this instance added.
	 */
	private List<LoginInfo.Querry> messlist=new ArrayList<LoginInfo.Querry>();
	private LoginInfo loginInfo;
	private TextView mUserloginUser;
	/**
	 * Set after a successful login to the user id plus ".jpg"; connectNet appends it to
	 * Constants.ALBUM_PATH.
	 */
	private String mFileName=null;
	private static final String TAG = "UserLoginActivity";
	/**
	 * Message code on mHandler that makes the handler call JPush setAliasAndTags with the alias in
	 * msg.obj.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userlogin);
		init();
	}
	public void init(){
		username=(EditText)this.findViewById(R.id.lo_username);
		num=(EditText)this.findViewById(R.id.lo_num);
		getVerificationCode=(Button)this.findViewById(R.id.get_verification_code);//获取验证码
		isReadingProtocol=(CheckBox)this.findViewById(R.id.isReadingProtocol);//是否同意用户协议
		loginLeft=(ImageView)findViewById(R.id.login_left);//back
		Submit=(Button)this.findViewById(R.id.lo_oklogin);//login
		mUserloginUser=(TextView)findViewById(R.id.userlogin_user);
		mUserloginUser.setOnClickListener(this);
		// Built in init, which onCreate calls on the main thread, so runnables posted from the
		// worker threads run on the UI thread.
		handler=new Handler();
		getVerificationCode.setOnClickListener(this);
		loginLeft.setOnClickListener(this);
		mSVProgressHUD=new SVProgressHUD(this);
		//设置监听器
		isReadingProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// Ticking the protocol box enables Submit with the blue background; clearing it
			// disables Submit and greys it.
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if(isChecked){
					Submit.setEnabled(true);
					Submit.setBackgroundResource(R.drawable.blue_btn);
				}else{
					Submit.setEnabled(false);
					Submit.setBackgroundResource(R.color.gray_clo1);
				}
			}
		});
		findViewById(R.id.lo_register).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						startActivity(new Intent(UserLoginActivity.this,RegisterActivity.class));
						// Closing this screen means back from registration does not return here.
						finish();
					}
				});
		Submit.setOnClickListener(this);

	}

	//快速登录
	String encryptedLogin,smscod;
	/**
	 * Builds a Login bean from the code, the phone, the stored token (default "0") and source
	 * "ANDROID". It encrypts the bean's Gson JSON, then does the network work on a new thread.
	 */
	public void UserLogin(){
		Gson son = new Gson();
		Login login = new Login();
		login.setNum(num.getText().toString());
		login.setTel(username.getText().toString());
		String token=SharedPreferencesUtil.getPrefString(SPcommon.MYTOKEN, "0", this);
		login.setToken(token);
		login.setSource("ANDROID");
		try {
			encryptedLogin = Des.encryptDES(son.toJson(login), "<DES_KEY>", "<DES_KEY>");
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Thread() {  
			@Override  
			public void run() { 
				DefaultHttpClient defaulthttpclient = null;
				try {
					defaulthttpclient = new DefaultHttpClient();
					defaulthttpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
					HttpPost httpPost = new HttpPost(commenURLPart.URL_LOGIN);
					MultipartEntity entity = new MultipartEntity();
					// The whole encrypted payload goes as one multipart text part named "P".
					entity.addPart("P", new StringBody(encryptedLogin));
					httpPost.setEntity(entity);
					HttpResponse response = defaulthttpclient.execute(httpPost);
					// Any status other than 200 takes the loginFailed path.
					if (response.getStatusLine().getStatusCode() == 200) {
						String postresultData = EntityUtils.toString(response.getEntity(),"UTF-8");
						// The reply body is DES ciphertext, decrypted with the same key pair used
						// for the request.
						String jiemi=Des.decryptDES(postresultData, "<DES_KEY>", "<DES_KEY>");
						Log.i("myLog", "login"+jiemi);
						Gson gson = new Gson(); 
						Type type = new TypeToken<LoginInfo>() {  
						}.getType();							 
						// The reply is parsed twice: into LoginInfo for the querry list, and as a
						// JsonObject tree to read result and content.
						LoginInfo loginInfo=gson.fromJson(jiemi,type);
						messlist.addAll(loginInfo.querry);//json解析数据保存到List
						JsonObject o = new JsonParser().parse(jiemi).getAsJsonObject();
						// JsonElement.toString returns the JSON text, so a numeric 1 gives "1" and
						// passes, while a string "1" gives a quoted value and goes to the else
						// branch.
						if (o.get("result").toString().equals("1")) {
							SharedPreferencesUtil.setPrefBoolean(SPcommon.ISLOGIN, true, getApplicationContext());//登录状态
							SharedPreferencesUtil.setPrefString(SPcommon.USERID,messlist.get(0).id, getApplicationContext());//用户ID
							SharedPreferencesUtil.setPrefString(SPcommon.USERPHONE,username.getText().toString(), getApplicationContext());//手机号
							SharedPreferencesUtil.setPrefString(SPcommon.USERNAME,messlist.get(0).truename, getApplicationContext());//用户名
							SharedPreferencesUtil.setPrefString(SPcommon.PHOTO,messlist.get(0).photo, getApplicationContext());//头像
							SharedPreferencesUtil.setPrefInt(SPcommon.SEX,messlist.get(0).sex, getApplicationContext());//性别
							SharedPreferencesUtil.setPrefInt(SPcommon.AGE,messlist.get(0).age, getApplicationContext());//年龄
							// Reads the phone back from preferences so the alias matches the
							// number just stored.
							setAlias(SharedPreferencesUtil.getPrefString(SPcommon.USERPHONE, "0", UserLoginActivity.this));
							mFileName=SharedPreferencesUtil.getPrefString(SPcommon.USERID, "0", UserLoginActivity.this)+".jpg";
							url=SharedPreferencesUtil.getPrefString(SPcommon.PHOTO, "http://avatar-bucket.example//head/icon.png", UserLoginActivity.this);
							// The avatar download runs on its own thread and is not awaited, so
							// finish() below can run before the file is written.
							new Thread(connectNet).start();
							// Runs on the UI thread: shows the server's content text, dismisses
							// the HUD and closes the screen.
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(UserLoginActivity.this,o.get("content").toString(), 
											Toast.LENGTH_SHORT).show();
									mSVProgressHUD.dismiss();
									finish();
									
								}
							});
							
						} else {
							Log.i("myLog", "login:::"+o.get("content").toString());
							// When the result is not 1, the HUD is dismissed and the server
							// message shown, and the screen stays open for another try.
							handler.post(new Runnable() {

								@Override
								public void run() {
									mSVProgressHUD.dismiss();
									Toast.makeText(UserLoginActivity.this,o.get("content").toString(), 
											Toast.LENGTH_SHORT).show();
									
								}
							});
						}
						
					} else {
						handler.post(loginFailed);
					}
				} catch (Exception e1) {
					// Network, decryption and parse errors land here, as does an empty querry list
					// (get(0) throws); all of them post loginFailed.
					Log.e("Exception", e1.toString());
					handler.post(loginFailed);
				}
				defaulthttpclient.getConnectionManager().shutdown();
			}  
		}.start(); 
	}
	//登录请求失败
	private Runnable loginFailed = new Runnable() {
		@Override
		public void run() {
			mSVProgressHUD.dismiss();
			Toast.makeText(UserLoginActivity.this,getString(R.string.network_no_response), 3000).show();
		}
	};
	//检测号码
	public boolean checknumber(){
		boolean flag=false;
		String number=username.getText().toString();
		if(number.equals("")){
			Toast.makeText(UserLoginActivity.this,getString(R.string._Please_enter_your_mobile_phone_number), 3000).show();
			username.setFocusable(true);
		}
		else{
			String num1=(String) number.subSequence(0, 1);
			if(num1.equals("1")&&number.length()==11)
				flag=true;
			else{
				Toast.makeText(UserLoginActivity.this,getString(R.string._Your_phone_number_is_incorrect), 3000).show();//手机号错误
			}
		}
		return flag;
	}
	//判断网络
	public static boolean isNetworkConnected(Context context){
		ConnectivityManager mConnectivity=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo   info=mConnectivity.getActiveNetworkInfo();
		return info!=null && info.isConnected();
	}
	
	// 用户登录后，设置别名
	private void setAlias(String alias) {
		if (TextUtils.isEmpty(alias)) {
			return;
		}
		if (!ExampleUtil.isValidTagAndAlias(alias)) {
			return;
		}		
		
		// 调用JPush API设置Alias
		mHandler.sendMessage(
					mHandler.obtainMessage(MSG_SET_ALIAS, alias));
		
	}
	
	/**
	 * Code 0 needs no action. Code 6002 re-queues the same alias after 60 000 ms, but only while
	 * connected. Other codes are ignored.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				break;

			case 6002:
				if (ExampleUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				} 
				break;
				
			}
			
		}
		
	};
	
	/**
	 * Created as a field during construction on the main thread, so it is bound to the main
	 * looper; delayed retries come back here.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case MSG_SET_ALIAS:
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
				break;

			}
		}
	};
	
	//获取验证码
	public void netsmscode(){
		if(!CheckNet.isNetworkConnected(this)){
			Toast.makeText(UserLoginActivity.this,getString(R.string.network_no_response), 3000).show();
			return;
		}
		Gson son = new Gson();
		smscode sms = new smscode();
		sms.setTel(username.getText().toString());
		try {
			smscod = Des.encryptDES(son.toJson(sms), "<DES_KEY>", "<DES_KEY>");
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Thread() {  
			@Override  
			public void run() { 
				DefaultHttpClient defaulthttpclient = null;
				try {
					defaulthttpclient = new DefaultHttpClient();
					defaulthttpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
					HttpPost httpPost = new HttpPost(commenURLPart.URL_SMS);
					MultipartEntity entity = new MultipartEntity();
					entity.addPart("P", new StringBody(smscod));
					httpPost.setEntity(entity);
					HttpResponse response = defaulthttpclient.execute(httpPost);				
						if (response.getStatusLine().getStatusCode() == 200) {
							String postresultData = EntityUtils.toString(response.getEntity(),"UTF-8");
							String jiemi=Des.decryptDES(postresultData, "<DES_KEY>", "<DES_KEY>");
							Log.i("myLog", "login:::"+jiemi);
							System.out.println(jiemi);
							
						}
	
				} catch (Exception e) {
					Log.e("Exception", e.toString());
				}
				defaulthttpclient.getConnectionManager().shutdown();
			}  
		}.start(); 
	}
	/**
	 * Returns false with a toast only for an empty code field; any other text counts as valid.
	 */
	public boolean checksmscode(){
		boolean flag=true;
		String sms=num.getText().toString();
		if(sms.equals("")){
			flag=false;
			Toast.makeText(UserLoginActivity.this, getString(R.string.Verification_code_can_not_be_empty), 3000).show();
		}
		return flag;
	}
	//头像
	private String url = null;
	private Bitmap mBitmap;
	/**
	 * If url is set, the image is fetched as bytes and decoded, then decoded again from a stream,
	 * so the second result is what mBitmap holds. The bitmap is saved as a PNG named mFileName
	 * under Constants.ALBUM_PATH, and the directory is created first if needed.
	 */
	private Runnable connectNet = new Runnable(){
		public void run() {
			try {
				if(url!=null){
					byte[] data;
					data = ImageUtils.getImage(url);
					if(data != null){
						mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);// bitmap
					}else{
						Toast.makeText(UserLoginActivity.this, "Image error!" , Toast.LENGTH_LONG).show();
					}
					mBitmap = BitmapFactory.decodeStream(ImageUtils.getImageStream(url));
				}
				File destDir = new File(Constants.ALBUM_PATH);
				if(!destDir.exists()){
					destDir.mkdirs();
				}
				File file = new File(Constants.ALBUM_PATH+mFileName);
				// Deleting the old file means each login replaces the cached avatar for that user
				// id.
				if(file.exists()){
					file.delete();
				}
				// 创建文件
				FileOutputStream out;
				try {
					out = new FileOutputStream(file);
					// PNG is lossless, so Android ignores the quality value 90 here.
					if(mBitmap.compress(Bitmap.CompressFormat.PNG, 90, out)){
						out.flush();
						out.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}catch (IOException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_left:
			finish();
			break;
		//获取验证码
		case R.id.get_verification_code:
			// The number must pass checknumber and the device must be online before the request is
			// sent and the countdown starts.
			if(checknumber()){
				if(isNetworkConnected(this)){
					netsmscode();
					//获得验证码后按钮变灰，读秒
					getVerificationCode.setEnabled(false);
					getVerificationCode.setBackgroundResource(R.color.gray_clo1);
					// The Timer fires at once and then every 1000 ms on its own thread, and each
					// tick decrements countdown and sends message 81. Starting from 60, the first
					// tick sends 59 and the 60th, about 59 s later, reaches 0, cancels the timer
					// and sends message 2.
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {

						public void run() {

							Message msg = Message.obtain();

							msg.what = 81;

							msg.arg1 = --countdown;

							if (countdown == 0) {
								timer.cancel();
								// Reset status and countdown to ready to begin countdown again.
								msg.what = 2;
							}
							CodeHandler.sendMessage(msg);

						}

					}, 0, 1000);
				}else{
					Toast.makeText(UserLoginActivity.this,getString(R.string.network_no_response), 3000).show();
				}
			}
			break;
		//用户协议
		case R.id.userlogin_user:
			startActivity(new Intent(UserLoginActivity.this,AgreementUrlActivity.class));
			break;
		//快速登录
		case R.id.lo_oklogin:
			// Both fields must be filled before the number check runs; the HUD is shown before
			// UserLogin so its callbacks can dismiss it.
			if(username.getText().toString().equals("")||num.getText().toString().equals("")){
				Toast.makeText(UserLoginActivity.this,getString(R.string._Account_or_password_can_not_be_empty), 3000).show();//账号或密码为空
			}else{
				 if(checknumber()){
					 if(isNetworkConnected(this)){
						 mSVProgressHUD.show();
						 UserLogin();
					 }else{
						 Toast.makeText(UserLoginActivity.this,getString(R.string.network_no_response), 3000).show();
					 }
				 }
			}
			break;
		}
	}
	//倒计时
	int countdown = 60;
	/**
	 * Runs on the main thread. Message 81 shows the remaining seconds on the code button, and
	 * message 2 restores the button's colour, label and enabled state.
	 */
	private Handler CodeHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 81){
				countdown = msg.arg1;
				System.out.println(countdown);
				getVerificationCode.setText("已发送(" + countdown + "s)");
				getVerificationCode.postInvalidate();
			}

			if(msg.what == 2){
				countdown = 60;
				getVerificationCode.setBackgroundResource(R.drawable.blue_btn);
				getVerificationCode.setEnabled(true);
				getVerificationCode.setText(R.string._Get_verification_code);
			}
		}

	};
}
