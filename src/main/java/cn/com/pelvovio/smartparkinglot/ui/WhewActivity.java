/*
 * Runs the whew (咻一咻) draw. Tapping the round photo plays a sound, starts the WhewView animation,
 * and after one second posts loadData back to the main thread. loadData sends the DES-encrypted
 * user id as a multipart POST on a worker thread, then decrypts and parses the reply into xList.
 * The isClick flag is shared by the tap handler and every way a request can end, so only one draw
 * runs at a time. When the result is "1" and the list is not empty, the first entry's fields go as
 * extras to WhewSuccessActivity.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.SPcommon;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;
import cn.com.pelvovio.smartparkinglot.jsonbean.MypreferentialRequest;
import cn.com.pelvovio.smartparkinglot.jsonbean.XiuXiu;
import cn.com.pelvovio.smartparkinglot.jsonbean.XiuXiuInfo;
import cn.com.pelvovio.smartparkinglot.ui.view.RoundImageView;
import cn.com.pelvovio.smartparkinglot.ui.view.WhewView;
import cn.com.pelvovio.smartparkinglot.utils.CheckNet;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivanor.library.utils.Des;
import com.mivanor.library.utils.SharedPreferencesUtil;
import com.mivanor.library.utils.Tool;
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
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class WhewActivity extends Activity implements View.OnClickListener {
	private WhewView mWv;
	private TextView mWhewHistory;
	private ImageView mWhewLeft;
	private RoundImageView mPhoto;
	// 存放服务器解析好的神秘用户数据
	private List<XiuXiu> xList = new ArrayList<XiuXiu>();
	/**
	 * Tap guard: the tap sets it to false, and the no-network, failure and reply paths set it back
	 * to true on the main thread; while it is false, photo taps do nothing.
	 */
	private boolean isClick = true;
	/**
	 * Created in onCreate, so it is bound to the main thread's looper; worker threads post all
	 * Toast and UI work through it.
	 */
	private Handler handler;
	/**
	 * Pool of up to 10 simultaneous streams on the system stream; music is the sound id returned
	 * by load and is later passed to play.
	 */
	private SoundPool sp;
	private int music;
	private static final int Nou = 1;
	/**
	 * Encrypted request body: loadData sets it on the main thread before starting the worker
	 * thread that sends it.
	 */
	String p;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whew);
		initView();
		handler = new Handler();
	}

	private void initView() {
		mWv = (WhewView) findViewById(R.id.whew_wv);
		mPhoto = (RoundImageView) findViewById(R.id.whew_photo);
		mWhewHistory = (TextView) findViewById(R.id.whew_history);
		mWhewLeft = (ImageView) findViewById(R.id.whew_left);
		sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);// 第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量
		music = sp.load(this, R.raw.xx, 1); // 把你的声音素材放到res/raw里，第2个参数即为资源文件，第3个为音乐的优先级
		mPhoto.setOnClickListener(this);
		mWhewHistory.setOnClickListener(this);
		mWhewLeft.setOnClickListener(this);
	}

	/**
	 * Called only through the handler post in onClick, so it runs on the main thread; without a
	 * network it shows a toast and re-enables taps instead of sending anything.
	 */
	public void loadData() {
		if (!CheckNet.isNetworkConnected(this)) {
			Toast.makeText(this, getString(R.string.network_no_response), 3000)
					.show();
			isClick = true;
		} else {
			Gson son = new Gson();
			MypreferentialRequest id = new MypreferentialRequest();
			// The stored user id is wrapped in JSON; when no id is stored, "0" is sent.
			id.userid = SharedPreferencesUtil.getPrefString(SPcommon.USERID,
					"0", this);
			try {
				p = Des.encryptDES(son.toJson(id), "YOUR_KEY", "YOUR_KEY");
			} catch (Exception e) {
				e.printStackTrace();
			}
			new Thread() {
				public void run() {
					// 请求失败：提示无响应，并让头像可以再次点击
					final Runnable noResponse = new Runnable() {
						@Override
						public void run() {
							Toast.makeText(WhewActivity.this,
									getString(R.string.network_no_response),
									Toast.LENGTH_SHORT).show();
							isClick = true;
						}
					};
					DefaultHttpClient client = null;
					try {
						client = new DefaultHttpClient();
						// Forces HTTP/1.1 for this client.
						client.getParams().setParameter(
								CoreProtocolPNames.PROTOCOL_VERSION,
								HttpVersion.HTTP_1_1);
						HttpPost post = new HttpPost(commenURLPart.URL_XIUXIU);
						MultipartEntity multipartEntity = new MultipartEntity();
						StringBody value = new StringBody(p);
						// The whole encrypted payload travels as a single multipart field named
						// "P".
						multipartEntity.addPart("P", value);
						post.setEntity(multipartEntity);
						HttpResponse response = client.execute(post);
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							String content = EntityUtils.toString(
									response.getEntity(), "UTF-8");
							String decryptStr = Des.decryptDES(content, "YOUR_KEY",
									"YOUR_KEY");
							Log.e("myLog", "咻一咻" + decryptStr);
							Gson son = new Gson();
							Type type = new TypeToken<XiuXiuInfo>() {
							}.getType();
							final XiuXiuInfo info = son.fromJson(decryptStr, type);
							// Cleared before filling so that xList.get(0) below belongs to this
							// reply, not to an earlier tap.
							xList.clear();
							if (info.querry != null) {
								xList.addAll(info.querry);
							}
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(WhewActivity.this,
											info.content, Toast.LENGTH_SHORT)
											.show();
									isClick = true;
									// Only result "1" with a non-empty querry opens the success
									// screen; any other reply only shows info.content as a toast.
									if ("1".equals(info.result)) {
										if (!Tool.isEmpty(info.querry)) {
											Intent intent = new Intent(
													WhewActivity.this,
													WhewSuccessActivity.class);
											// Only the first entry is passed on, as four string
											// extras that WhewSuccessActivity reads by the same
											// keys.
											intent.putExtra("name", xList.get(0)
													.getName());
											intent.putExtra(
													"facevalue",
													xList.get(0)
															.getFacevalue());
											intent.putExtra("enoughmoney",
													xList.get(0)
															.getEnoughmoney());
											intent.putExtra("endtime", xList
													.get(0).getEndtime());
											WhewActivity.this
													.startActivity(intent);
										}
									}
								}
							});
						} else {
							handler.post(noResponse);
						}
					} catch (Exception e) {
						Log.e("Exception", e.toString());
						handler.post(noResponse);
					}
					// 释放资源
					client.getConnectionManager().shutdown();
				}
			}.start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.whew_left:
			finish();
			break;
		case R.id.whew_history:
			startActivity(new Intent(this, WhewHistoryActivity.class));
			break;
		// Taps are accepted only while isClick is true; it is cleared at once, before the sound
		// and the delay.
		case R.id.whew_photo:
			if (isClick) {
				isClick = false;
				mWv.start();
				new Thread() {
					public void run() {
						// Volume 1 on both channels, priority 0, no loop, normal rate.
						sp.play(music, 1, 1, 0, 0, 1);
						try {
							// The one-second pause lets the sound and the animation play before
							// the request starts.
							Thread.sleep(1000);
							// 回到主线程加载，以便能显示Toast
							handler.post(new Runnable() {
								@Override
								public void run() {
									loadData();
								}
							});
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
			break;
		}
	}

	/**
	 * The analytics agent's onResume and onPause calls are made in pairs to track the session.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
