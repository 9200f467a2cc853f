/*
 * Shows the signed-in user's cars in a pull-to-refresh list. onCreate wires the back arrow and
 * calls init, which sets up the add button and row taps, creates handler and then starts
 * addCarNum. addCarNum clears readnumlist, encrypts a JSON request holding the stored user id and
 * posts it on a worker thread. It decrypts the reply and appends its entries to readnumlist. UI
 * work goes back through handler, which binds a new CarDataAdapter over the same list. The add
 * button and row taps both read readnumlist, and each leaves this screen with finish().
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.SPcommon;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;
import cn.com.pelvovio.smartparkinglot.jsonbean.MyCarsInfo;
import cn.com.pelvovio.smartparkinglot.jsonbean.MyCarsRequest;
import cn.com.pelvovio.smartparkinglot.listviewadapter.CarDataAdapter;
import cn.com.pelvovio.smartparkinglot.ui.view.SVProgressHUD;
import cn.com.pelvovio.smartparkinglot.utils.ToastUtil;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import org.apache.http.util.EntityUtils;

/**
 * 车牌资料界面
 *
 */
public class CarDataActivity extends Activity{

	// DES 加解密用的密钥和向量
	private static final String DES_KEY = "DES_KEY_PLACEHOLDER";

	private ImageView left;		//返回键
	private RefreshListView carList;		//车辆资料的listview
	/**
	 * Filled from the server reply. The adapter is given this same instance, and row taps index
	 * into it.
	 */
	private List<MyCarsInfo.Querry> readnumlist = new ArrayList<MyCarsInfo.Querry>();	// 车牌号码列表
	/**
	 * Encrypted request body. addCarNum sets it before the worker thread starts, and the thread
	 * sends it as the "P" part.
	 */
	String read;
	private Handler handler;	//用于把结果发回主线程
	private TextView isDataNull;		//当网络请求无数据时提示无数据
	private CarDataAdapter adapter;		//车辆资料列表adapter
	private Button but;		//添加新车的按钮
	private SVProgressHUD mSVProgressHUD;	//加载等待动画dialog

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_data);
		left = (ImageView) findViewById(R.id.car_left);
		isDataNull = (TextView) findViewById(R.id.car_null);
		isDataNull.setVisibility(View.GONE);
		mSVProgressHUD = new SVProgressHUD(this);
		left.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				finish();
			}
		});
		init();
	}

	/**
	 * 初始化方法
	 */
	public void init(){
		//设置标题颜色
		setTitleColor(getResources().getColor(
				R.color._fafafa));
		carList = (RefreshListView) findViewById(R.id.cardata_listview);
		but = (Button) findViewById(R.id.cardata_addcar);
		//添加车辆资料按钮监听事件
		but.setOnClickListener(new View.OnClickListener() {
			//点击事件，如果超过三辆车就提示只能添加三辆车
			public void onClick(View arg0) {
				// Three cars is the cap: with 3 or more entries loaded, the user only gets a toast
				// and stays on this screen.
				if(readnumlist.size()>=3){

					ToastUtil.showStringShort(CarDataActivity.this,"只可添加三辆车!" );
				}else{
					//否则跳转到添加车牌号码页面
					startActivity(new Intent(CarDataActivity.this,AddCarNumActivity.class));
					finish();
				}

			}
		});
		// Created here on the main thread, so runnables posted from the request thread run their
		// UI work there. It must exist before addCarNum starts that thread.
		handler = new Handler();
		mSVProgressHUD.show();
		//添加车辆信息，请求网络中
		addCarNum();
		//车辆资料列表监听事件
		carList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent intent = new Intent(CarDataActivity.this, CarDatasActivity.class);
				// Row positions are one ahead of readnumlist: tapping position 1 reads entry 0.
				// CarDatasActivity reads these three extras under the same keys.
				intent.putExtra("num", readnumlist.get(position-1).num);
				intent.putExtra("autopay", readnumlist.get(position-1).autopay);
				intent.putExtra("carnumid", readnumlist.get(position-1).carnumid);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * 车辆信息的网络请求方法
	 */
	@SuppressWarnings("deprecation")
	public void addCarNum(){
		// Emptied first so that a repeat call does not append the new reply onto the old entries.
		if(readnumlist!=null){
			readnumlist.clear();

		}
		Gson son = new Gson();
		// The request's userid comes from shared preferences, falling back to "0" when none is
		// stored.
		MyCarsRequest myCar = new MyCarsRequest();
		// 获取userid
		myCar.userid = SharedPreferencesUtil.getPrefString(SPcommon.USERID,
				"0", this);
		Log.e("myLog",myCar.userid+"");

		try {
			//对userid进行加密放入read中准备进行网络请求
			read = Des
					.encryptDES(son.toJson(myCar), DES_KEY, DES_KEY);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		//开启网络请求子线程
		new Thread() {
			@Override
			public void run() {
				DefaultHttpClient httpclient = null;
				try {

					httpclient = new DefaultHttpClient();
					// 设置 改用HTTP1.1请求，否则HttpClient默认使用1.0
					httpclient.getParams()
							.setParameter("http.protocol.version",
									HttpVersion.HTTP_1_1);
					HttpPost post = new HttpPost(commenURLPart.URL_MYCARS);

					MultipartEntity entity = new MultipartEntity();
					// The server receives the whole encrypted JSON as the single multipart field
					// "P".
					entity.addPart("P", new StringBody(read));

					post.setEntity(entity);
					HttpResponse response = httpclient.execute(post);
					// 获得返回的状态码
					int code = response.getStatusLine().getStatusCode();
					// 如果是请求成功的话获得他的返回值
					if (code == HttpStatus.SC_OK) {
						// 对返回值进行解密
						String data = EntityUtils.toString(response
								.getEntity(), "UTF-8");
						// The reply body is decrypted with the same key as the request, and the
						// result is JSON.
						String decryptStr = Des.decryptDES(data, DES_KEY,
								DES_KEY);
						Log.i("myLog", "车牌号" + decryptStr);
						//将结果进行解析放入Querry集合中，返回给主线程进行展示
						Gson gson = new Gson();
						Type type = new TypeToken<MyCarsInfo>() {
						}.getType();
						MyCarsInfo info = gson.fromJson(decryptStr, type);


						// A reply without a querry list shows the "no data" text instead of the
						// list.
						if(info.querry ==null){
							handler.post(new Runnable() {

								public void run() {
									mSVProgressHUD.dismiss();
									isDataNull.setVisibility(View.VISIBLE);

								}
							});
						}
						readnumlist.addAll(info.querry);

						JsonParser Parser = new JsonParser();

						// result is read again from the raw JSON. Gson's toString() keeps the
						// quotes of a JSON string, so content equals "1" only when result arrives
						// as the bare number 1.
						JsonObject semesterJson = Parser.parse(decryptStr).getAsJsonObject();
						String content = semesterJson.get("result").toString();
						if (content.equals("1")) {
							handler.post(new Runnable() {

								public void run() {
									Log.e("myLog","创建adapter");

									// A new adapter is built over readnumlist on every successful
									// load, rather than an old one being updated.
									adapter = new CarDataAdapter(readnumlist,CarDataActivity.this);
									carList.setAdapter(adapter);
									adapter.notifyDataSetChanged();
									mSVProgressHUD.dismiss();
								}
							});
						}
					} else {
						// Any status other than 200 closes the loading HUD and shows the
						// no-response toast.
						handler.post(new Runnable() {

							public void run() {
								mSVProgressHUD.dismiss();
								ToastUtil.showStringShort(CarDataActivity.this, getString(R.string.network_no_response));
							}
						});
					}
				} catch (Exception e) {
					Log.i("myLog", e.toString());
					mSVProgressHUD.dismiss();
				}
				// 记得关闭连接
				httpclient.getConnectionManager().shutdown();
			}
		}.start();

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// While the HUD is showing, Back only closes it and returns false, so the screen stays. A
		// second Back finishes it.
		if(mSVProgressHUD.isShowing()){
			mSVProgressHUD.dismiss();
				return false;

		}else{
			finish();
			return super.onKeyDown(keyCode, event);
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
