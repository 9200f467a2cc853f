/*
 * Detail screen for one car picked in CarDataActivity. onCreate reads the plate number, autopay
 * flag and car id from the intent extras and shows them, checking the toggle when autopay is "1".
 * Switching the toggle off asks for confirmation before UpdateCar("0"), while switching it on
 * calls UpdateCar("1") at once. The unbind button confirms and then runs UnbindCar. Both requests
 * encrypt a JSON UpdateMyCarRequest, send it on a worker thread, decrypt the reply and post the
 * toast and any toggle or navigation change back through handler. The back key, the back arrow and
 * a successful unbind each start CarDataActivity again, which reloads the list.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.SPcommon;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;
import cn.com.pelvovio.smartparkinglot.dialog.MyAlartDialog;
import cn.com.pelvovio.smartparkinglot.jsonbean.UnbindMyCarInfo;
import cn.com.pelvovio.smartparkinglot.jsonbean.UpdateMyCarInfo;
import cn.com.pelvovio.smartparkinglot.jsonbean.UpdateMyCarRequest;
import cn.com.pelvovio.smartparkinglot.utils.CheckNet;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import org.apache.http.util.EntityUtils;

/**
 * 车牌资料详情页
 *
 */
public class CarDatasActivity extends Activity implements View.OnClickListener {

	// DES 加解密用的密钥和向量
	private static final String DES_KEY = "DES_KEY_PLACEHOLDER";

	private TextView mNum;		//车牌号码
	private ImageView left;		//返回键
	/**
	 * Unbind button; its clicks go to onClick.
	 */
	private Button mRelieve;
	private String num;
	/**
	 * The autopay value received in the extras. Inside UpdateCar the parameter of the same name
	 * shadows it.
	 */
	private String autopay;
	/**
	 * Car id from the extras, sent with both the update and the unbind request.
	 */
	private String carnumid;
	private Handler handler;
	private List<UpdateMyCarInfo> updatelist = new ArrayList<UpdateMyCarInfo>();
	private List<UnbindMyCarInfo> unbindMycar = new ArrayList<UnbindMyCarInfo>();
	private ToggleButton mTog;

	/**
	 * Encrypted body for UpdateCar, written before its worker thread starts.
	 */
	String updates;
	/**
	 * Encrypted body for UnbindCar, written before its worker thread starts.
	 */
	String dele;
	@SuppressWarnings("unused")
	private boolean isUpdate = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardatas);
		left = (ImageView) findViewById(R.id.cars_left);
		mNum = (TextView) findViewById(R.id.cardatas_number);
		mTog = (ToggleButton) findViewById(R.id.cardatas_isautomatic);
		mRelieve = (Button) findViewById(R.id.cardatas_relieve);
		mRelieve.setOnClickListener(this);
		left.setOnClickListener(this);
		// 取得上一界面传来的车牌号和是否自动付款 车牌id
		Intent intent = getIntent();
		// Created on the main thread before any request can start, so both worker threads can post
		// UI changes through it.
		handler = new Handler();
		if (intent != null) {
			num = intent.getStringExtra("num");
			autopay = intent.getStringExtra("autopay");
			// Only the exact string "1" checks the toggle; any other value leaves it off.
			if (autopay.equals("1")) {
				mTog.setChecked(true);
			} else {
				mTog.setChecked(false);
			}

			carnumid = intent.getStringExtra("carnumid");
			mNum.setText(num);
		}
		mTog.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				// The toggle has already flipped by the time onClick runs, so "unchecked" here
				// means the user is switching autopay off.
				if (!mTog.isChecked()) {
					new MyAlartDialog(CarDatasActivity.this,
							getString(R.string.remind), "确定暂停自动支付功能吗?",
							"取消", "确定", new MyAlartDialog.DialogBtnClickListener() {

						// Confirming keeps the toggle off and sends "0".
						public void RightBtnOnClick(View v) {
							// 传0的方法
							mTog.setChecked(false);
							UpdateCar("0");

						}

						// Cancelling puts the toggle back on, and no request is sent.
						public void LeftBtnOnClick(View v) {
							mTog.setChecked(true);

						}
					}).show();
				} else {
					// 传1的方法
					UpdateCar("1");

				}

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Back returns to the list by starting a new CarDataActivity, because the list finished
		// itself when it opened this screen.
		startActivity(new Intent(this, CarDataActivity.class));
		finish();
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 修改车辆资料网络请求
	 *
	 * @param autopay
	 * 是否为自动支付
	 */
	public void UpdateCar(String autopay) {
		// With no network, only a toast is shown and no request is built.
		if (!CheckNet.isNetworkConnected(CarDatasActivity.this)) {
			Toast.makeText(
					this,
					getString(R.string.network_no_response),
					3000).show();
			return;
		}
		Gson son = new Gson();
		UpdateMyCarRequest update = new UpdateMyCarRequest();
		// Unlike the list screen, a missing stored user id becomes "" here.
		update.userid = SharedPreferencesUtil.getPrefString(SPcommon.USERID,
				"", CarDatasActivity.this);
		// The request carries the argument, not the autopay field, so it holds the state the user
		// just chose.
		update.autopay = autopay;
		update.carnumid = carnumid;

		try {
			// 对数据进行加密
			updates = Des
					.encryptDES(son.toJson(update), DES_KEY, DES_KEY);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		new Thread() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				// 请求失败：开关回到原来的状态，并提示无响应
				final Runnable noResponse = new Runnable() {

					public void run() {
						// Reverts the toggle to its state before the tap. For example, a failed
						// request for "1" unchecks it, and a failed request for "0" checks it.
						// Here autopay is the UpdateCar argument.
						mTog.setChecked(!autopay.equals("1"));
						Toast.makeText(CarDatasActivity.this,
								getString(R.string.network_no_response),
								3000).show();
					}
				};
				DefaultHttpClient httpclient = null;
				try {
					httpclient = new DefaultHttpClient();
					// 设置 改用HTTP1.1请求，否则HttpClient默认使用1.0

					httpclient.getParams().setParameter(
							"http.protocol.version",
							HttpVersion.HTTP_1_1);

					HttpPost post = new HttpPost(commenURLPart.URL_UPDATEMYCAR);
					MultipartEntity entity = new MultipartEntity();
					entity.addPart("P", new StringBody(updates));
					post.setEntity(entity);
					HttpResponse response = httpclient.execute(post);
					// 获得返回的状态码
					int code = response.getStatusLine().getStatusCode();
					// 如果是请求成功的话获得他的返回值
					if (code == HttpStatus.SC_OK) {
						// 对返回值进行解密
						String data = EntityUtils.toString(response
								.getEntity(), "UTF-8");

						// The reply is decrypted with the same key used for the request.
						String decryptStr = Des.decryptDES(data, DES_KEY,
								DES_KEY);
						Log.e("myLog", "更新自动支付" + decryptStr);
						// 解析返回结果
						Gson gson = new Gson();
						Type type = new TypeToken<UpdateMyCarInfo>() {
						}.getType();
						// Parsed into UpdateMyCarInfo, whose result and content fields drive the
						// message posted below.
						final UpdateMyCarInfo info = gson.fromJson(decryptStr, type);
						updatelist.add(info);
						// 显示是否修改成功

						handler.post(new Runnable() {

							public void run() {
								// result "1" keeps the toggle as set. Any other result restores it
								// as on failure. Both cases show the server's content text.
								if (info.result.equals("1")) {
									Toast.makeText(CarDatasActivity.this,
											info.content, Toast.LENGTH_SHORT)
											.show();
								} else {
									mTog.setChecked(!autopay.equals("1"));
									Toast.makeText(CarDatasActivity.this,
											info.content, Toast.LENGTH_SHORT)
											.show();
								}
							}
						});
					} else {
						Log.i("myLog", "test");
						// A non-200 status and any exception below both post noResponse, so the
						// toggle revert and toast run on the main thread.
						handler.post(noResponse);
					}
				} catch (Exception e) {
					Log.e("Exception", e.toString());
					Log.i("myLog", e.toString());
					handler.post(noResponse);
				}
				// 记得关闭连接
				httpclient.getConnectionManager().shutdown();
			}
		}.start();
	}

	/**
	 * 解除车辆的绑定关系
	 */
	public void UnbindCar() {
		// With no network, only a toast is shown and nothing is sent.
		if (!CheckNet.isNetworkConnected(CarDatasActivity.this)) {
			Toast.makeText(
					this,
					getString(R.string.network_no_response),
					3000).show();
			return;
		}
		Gson son = new Gson();
		// Reuses the update request type with only userid and carnumid set; autopay is not
		// assigned.
		UpdateMyCarRequest update = new UpdateMyCarRequest();
		update.userid = SharedPreferencesUtil.getPrefString(SPcommon.USERID,
				"", CarDatasActivity.this);
		update.carnumid = carnumid;
		try {
			// 对数据进行加密
			dele = Des
					.encryptDES(son.toJson(update), DES_KEY, DES_KEY);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		new Thread() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				DefaultHttpClient httpclient = null;
				try {
					httpclient = new DefaultHttpClient();
					// 设置 改用HTTP1.1请求，否则HttpClient默认使用1.0
					httpclient.getParams().setParameter(
							"http.protocol.version",
							HttpVersion.HTTP_1_1);

					// Same encrypt-and-post pattern as UpdateCar, sent to the unbind URL.
					HttpPost post = new HttpPost(commenURLPart.URL_UNBINDMYCAR);

					MultipartEntity entity = new MultipartEntity();

					entity.addPart("P", new StringBody(dele));
					post.setEntity(entity);
					HttpResponse response = httpclient.execute(post);
					// 获得返回的状态码
					int code = response.getStatusLine().getStatusCode();
					// 如果是请求成功的话获得他的返回值
					if (code == HttpStatus.SC_OK) {
						// 对返回值进行解密
						String data = EntityUtils.toString(response.getEntity(), "UTF-8");

						String decryptStr = Des.decryptDES(data, DES_KEY,
								DES_KEY);
						Log.e("myLog", "更新自动支付" + decryptStr);
						// 解析返回结果
						Gson gson = new Gson();
						Type type = new TypeToken<UnbindMyCarInfo>() {
						}.getType();
						final UnbindMyCarInfo info = gson.fromJson(decryptStr, type);
						unbindMycar.add(info);
						// 显示是否解绑成功

						handler.post(new Runnable() {
							public void run() {
								// On success the toast is shown, the list screen is started again
								// and this one finishes. Otherwise only the server's message is
								// shown and the user stays here.
								if (info.result.equals("1")) {
									Toast.makeText(CarDatasActivity.this,
											info.content, Toast.LENGTH_SHORT)
											.show();
									startActivity(new Intent(CarDatasActivity.this,CarDataActivity.class));
									finish();

								} else {
									Toast.makeText(CarDatasActivity.this,
											info.content, Toast.LENGTH_SHORT)
											.show();
								}
							}
						});
					} else {
						// A non-200 reply is only logged, and the screen stays as it is.
						Log.i("myLog", "test");
					}
				} catch (Exception e) {
					Log.e("Exception", e.toString());
					Log.i("myLog", e.toString());
				}
				// 记得关闭连接
				httpclient.getConnectionManager().shutdown();
			}
		}.start();
	}

	public void onClick(View v) {

		// Handles the back arrow and the unbind button, both registered with this in onCreate.
		switch (v.getId()) {
			case R.id.cars_left:	//返回键
				startActivity(new Intent(this, CarDataActivity.class));
				finish();

				break;
			case R.id.cardatas_relieve:		//解绑车辆按钮的点击监听事件
				// Unbinding needs confirmation: only the right button calls UnbindCar, and the
				// left button does nothing here.
				new MyAlartDialog(CarDatasActivity.this, getString(R.string.remind),
						"确定解除绑定?", "取消", "确定", new MyAlartDialog.DialogBtnClickListener() {
					@Override
					public void RightBtnOnClick(View v) {
						UnbindCar();
					}

					@Override
					public void LeftBtnOnClick(View v) {

					}
				}).show();
				break;
			default:
				break;
		}

	}

	/**
	 * 集成友盟统计页面启动第一时间调用此方法
	 */
	protected void onResume() {
		super.onResume();
		// Page statistics need this call in every onResume, paired with the one in onPause.
		MobclickAgent.onResume(this);
	}

	/**
	 * 集成友盟统计页面关闭第一时间调用此方法
	 */

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
