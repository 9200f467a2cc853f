/*
 * Drives the password-reset screen: the user enters a phone number, requests an SMS code, then
 * enters that code and a new password twice. Both requests turn a bean into JSON with Gson,
 * DES-encrypt it, and post it on a worker thread as the multipart part "P"; replies are
 * DES-decrypted. A Timer thread counts down the resend delay and reaches the UI only through
 * handler, which owns all updates to the send button. The reset request sends the phone number,
 * new password and entered code together, and a result of 1 shows success and closes the screen.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;
import cn.com.pelvovio.smartparkinglot.jsonbean.FindPassInfo;
import cn.com.pelvovio.smartparkinglot.jsonbean.FindPassRequest;
import cn.com.pelvovio.smartparkinglot.jsonbean.smscode;
import cn.com.pelvovio.smartparkinglot.utils.CheckNet;
import cn.com.pelvovio.smartparkinglot.utils.DialogUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivanor.library.utils.Des;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class FindPsswordActivity extends BaseActivity{
	private EditText phone,smscode,edit1,edit2;
	String smscod;
	/**
	 * Seconds left before the code button is enabled again; the Timer thread decrements it and the
	 * handler resets it to 60.
	 */
	int countdown =60;
	/**
	 * Created on the thread that builds the activity, so handleMessage runs there and may touch
	 * the send button; what 81 carries the next count in arg1, and what 2 marks the end and
	 * restores the button.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 81){
				countdown = msg.arg1;
				System.out.println(countdown);
				send.setText("("+countdown+getString(R.string._Re_acquisition));
				send.postInvalidate();
			}
			if(msg.what == 2){
				countdown =60;
				send.setBackgroundResource(R.drawable.blue_btn);
				send.setClickable(true);
				send.setText(R.string._Get_verification_code);
			}
		}
		
	};
	private List<FindPassInfo.Querry> messlist = new ArrayList<>();
	
	private Button send,ok;
	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_findpassword;
	}

	@Override
	public void init() {
		setTitleString(getString(R.string._retrieve_password));
		setTitleColor(getResources().getColor(R.color._fafafa));
		hideTopRightButton();
		phone = (EditText) findViewById(R.id.fi_phone);
		smscode = (EditText) findViewById(R.id.fi_code);
		ok = (Button) findViewById(R.id.fi_ok);
		send = (Button) findViewById(R.id.fi_smscode);
		edit1 = (EditText) findViewById(R.id.ch_password);
		edit2 = (EditText) findViewById(R.id.chre_repassword);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a valid number and a live network start a request, so an invalid entry
				// leaves the button enabled and starts no timer.
				if(checknumber()){
					if(!isNetworkConnected(FindPsswordActivity.this)){
						Toast.makeText(FindPsswordActivity.this, getString(R.string.network_no_response), 3000).show();
					}else{
						netsmscode();
						// The button is made unclickable before the timer starts, so further taps
						// cannot start another request during the countdown.
						send.setClickable(false);
						send.setBackgroundResource(R.color.gray_clo1);
						final  Timer timer = new Timer(); 
						 // Fires at once and then every 1000 ms: the first tick sends 59, and the
						 // sixtieth tick brings countdown to 0, cancels the timer and sends what 2
						 // instead, so the label counts 59 down to 1 before resetting.
						 timer.schedule(new TimerTask(){
							@Override
							public void run() {
								Message msg = Message.obtain();
								msg.what = 81;
								msg.arg1=--countdown;
								if(countdown==0){
									timer.cancel();
									msg.what =2;
								}
								handler.sendMessage(msg);
							}
							 }, 0,1000);
					}
				}
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run left to right and && stops at the first failure, so the user sees
				// one toast at a time: number, length, characters, match, then code.
				if(checknumber() && checkPassword()&& checktext() && checkpass2()&& checksmscode()){
					if(!isNetworkConnected(FindPsswordActivity.this)){
						Toast.makeText(FindPsswordActivity.this, getString(R.string.network_no_response), 3000).show();
					}else{
						// The progress dialog shown here is dismissed inside registercheck's
						// worker thread once the request completes or throws.
						DialogUtils.startProgressDialog(FindPsswordActivity.this);
						registercheck();
					}
				}
			}
		});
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
	 * Accepts only an 11-character entry whose first character is "1"; for example "1" followed by
	 * ten digits passes while a 10-character entry fails. An empty field is caught first because
	 * subSequence(0, 1) would throw on it.
	 */
	public boolean checknumber(){
		String number =phone.getText().toString();
		if(number.equals("")){
			Toast.makeText(FindPsswordActivity.this, getString(R.string._Please_enter_your_mobile_phone_number), 3000).show();
			phone.setFocusable(true);
			return false;
		}
		String str = (String) number.subSequence(0, 1);
		if(str.equals("1") && number.length() == 11){
			return true;
		}else{
			Toast.makeText(FindPsswordActivity.this, getString(R.string._Your_phone_number_is_incorrect), 3000).show();
			return false;
		}
	}
	/**
	 * Checks only that the code field is non-empty; the entered code is sent unchanged in
	 * registercheck.
	 */
	public boolean checksmscode(){
		if(smscode.getText().toString().equals("")){
			Toast.makeText(FindPsswordActivity.this, getString(R.string.Verification_code_can_not_be_empty), 3000).show();
			return false;
		}
		return true;
	}
	/**
	 * 判断当前的网络是否连接了
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which this treats as
		// disconnected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return (info != null && info.isConnected());
	}
	/**
	 * Encrypted reset request, written on the UI thread before the worker starts and read by that
	 * worker.
	 */
	String backResult;
	/**
	 * Builds a smscode bean holding only the phone number, encrypts its JSON into smscod and posts
	 * it to URL_SMS; the decrypted reply is only logged.
	 */
	public void netsmscode(){
		if(!CheckNet.isNetworkConnected(this)){
			Toast.makeText(this, getString(R.string.network_no_response), 3000).show();
		}else{
			Gson son=new Gson();
			smscode smscode=new smscode();
			smscode.setTel(phone.getText().toString());
			try {
				smscod = Des.encryptDES(son.toJson(smscode), "YOUR_DES_KEY", "YOUR_DES_KEY");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Network I/O runs off the UI thread; smscod is assigned before start(), so the thread
			// sees the encrypted payload.
			new Thread(){
				@Override
				public void run() {
					String decryptStr = null;
					DefaultHttpClient defaulthttpclient = null;
					try {
						defaulthttpclient = new DefaultHttpClient();	
						defaulthttpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
					      HttpPost httpPost = new HttpPost(commenURLPart.URL_SMS);
					      MultipartEntity entity = new MultipartEntity();				      
					      entity.addPart("P", new StringBody(smscod));
					      httpPost.setEntity(entity);
					      HttpResponse response = defaulthttpclient.execute(httpPost);
					        if(response.getStatusLine().getStatusCode()==200){
					         String str=EntityUtils.toString(response.getEntity(), "UTF-8");
					          decryptStr=Des.decryptDES(str, "YOUR_DES_KEY", "YOUR_DES_KEY");
					          Log.i("myLog", "login:::"+decryptStr);
					          System.out.println(decryptStr);
					      }
					}catch(Exception e){
						Log.e("Exception", e.toString());
					}
					// A new DefaultHttpClient is made per call, so its connection manager is shut
					// down when the call ends.
					defaulthttpclient.getConnectionManager().shutdown();
				}
			}.start();
		}
	}

	public boolean checkPassword(){
		// Length must be 5 to 15 inclusive: "abcd" (4) fails, "abcde" (5) passes.
		if (edit1.length() >= 5 && edit1.length() <= 15) {
			return true ;
		}else {
		    String content = getString(R.string._5_15_password);
			Toast.makeText(FindPsswordActivity.this, content,Toast.LENGTH_SHORT).show();
			return false ;
		}
	}
	public boolean checktext() {
		 String string = edit1.getText().toString(); 
		// Allows only ASCII letters and digits, so "abc_12" fails on the underscore; its length
		// cap of 15 matches checkPassword, which runs first.
		String regEx = "[a-zA-Z0-9]{0,15}$";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(string);
		if (m.matches()){
			return true;
		}
			Toast.makeText(FindPsswordActivity.this, R.string._password_input_is_not_legal,
					Toast.LENGTH_SHORT).show();
			return false;
	}
	
	public boolean checkpass2(){
		// Exact, case-sensitive comparison of the two password fields.
		if(edit1.getText().toString().equals(edit2.getText().toString())){
			return true;
		}
			Toast.makeText(FindPsswordActivity.this,getString(R.string._Two_password_input_is_not_consistent), Toast.LENGTH_SHORT).show();
			return false; 
	}

	/**
	 * Sends tel, the new password and the SMS code as one encrypted FindPassRequest to
	 * URL_FINDPASS, then reacts on the UI thread through handler.post.
	 */
	public void registercheck(){
		if(!CheckNet.isNetworkConnected(this)){
			Toast.makeText(this,getString(R.string.network_no_response), 3000).show();
		}else {
			Gson son=new Gson();
			FindPassRequest findpass = new FindPassRequest();
			findpass.tel=phone.getText().toString();
			findpass.password=edit1.getText().toString();
			findpass.number=smscode.getText().toString();
			try {
				backResult=Des.encryptDES(son.toJson(findpass), "YOUR_DES_KEY", "YOUR_DES_KEY");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		new Thread(){
			@Override
			public void run() {
				DefaultHttpClient defaulthttpclient = null;
				try{
					defaulthttpclient = new DefaultHttpClient();
					defaulthttpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
					HttpPost httpPost = new HttpPost(commenURLPart.URL_FINDPASS);
				    MultipartEntity entity = new MultipartEntity();
					entity.addPart("P", new StringBody(backResult));
					httpPost.setEntity(entity);
					String decryptStr = null;
					HttpResponse response = defaulthttpclient.execute(httpPost);
			        if(response.getStatusLine().getStatusCode()==200){
			        	 String str=EntityUtils.toString(response.getEntity(), "UTF-8");
				          decryptStr=Des.decryptDES(str, "YOUR_DES_KEY", "YOUR_DES_KEY");
				          Log.i("myLog", "Des:::"+decryptStr);
				          JsonObject root=new JsonParser().parse(decryptStr).getAsJsonObject();
				          Log.i("myLog", "registerresult:::"+decryptStr);
				          DialogUtils.DismissProgressDialog();
				          // Compares the JSON element's text form, so a numeric result of 1 counts
				          // as success; success toasts and finishes the screen, anything else
				          // toasts the reply's content field.
				          if(root.get("result").toString().equals("1")){
				        	  handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(FindPsswordActivity.this,R.string._Find_success, Toast.LENGTH_SHORT).show();
									finish();
								}
							});
				          }else{
				        	  Log.i("myLog", "login:::"+root.get("content").toString());
				        	  handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(FindPsswordActivity.this, root.get("content").toString(), Toast.LENGTH_SHORT).show();
								}
							}); 
				          }
			        }else {
			        	// Non-200 statuses get a generic request-exception toast on the UI thread.
			        	handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(FindPsswordActivity.this, R.string.Request_exception, Toast.LENGTH_SHORT).show();
							}
						});
			        	DialogUtils.DismissProgressDialog();
			        }
				}catch(Exception e){
					Log.e("Exception", e.toString());
					DialogUtils.DismissProgressDialog();
				}
			    defaulthttpclient.getConnectionManager().shutdown();
			}
		}.start();
		}
	}
}
