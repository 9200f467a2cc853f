/*
 * A feedback screen: the user types text and submits it, and the server's reply is shown as a
 * toast before the screen closes. init wires the submit button, which checks connectivity and
 * non-empty text, opens a progress dialog and calls opinionOk. opinionOk checks the network again,
 * DES-encrypts an Opinion's JSON and posts it as multipart field "P" on a background thread. The
 * "content" member of the decrypted JSON reply becomes the toast text. The worker dismisses the
 * progress dialog whether the post succeeds or fails, and posts UI work through handler.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;
import cn.com.pelvovio.smartparkinglot.jsonbean.Opinion;
import cn.com.pelvovio.smartparkinglot.utils.CheckNet;
import cn.com.pelvovio.smartparkinglot.utils.DialogUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivanor.library.utils.Des;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class OpinionActivity extends BaseActivity {
	/** DES 密钥，同时用作初始化向量 */
	private static final String DES_KEY = "DES_KEY_PLACEHOLDER";

	private EditText op_text;
	private Button ok;
	private Handler handler;
	/**
	 * Set by opinionOk on the UI thread just before the worker that sends it starts.
	 */
	String encryptedParams;

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_opinion;
	}

	@Override
	public void init() {

		// handler is created on the UI thread so the worker thread can post toasts and finish()
		// back to it.
		handler = new Handler();
		setTitleString(getString(R.string._Feedback));// 意见反馈
		setTitleColor(getResources().getColor(R.color._fafafa));
		op_text = (EditText) findViewById(R.id.op_text);
		ok = (Button) findViewById(R.id.op_ok);
		// 意见反馈内容提交
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses this class's own isNetworkConnected; opinionOk repeats the check through
				// CheckNet before sending.
				if (!isNetworkConnected(OpinionActivity.this)) {
					Toast.makeText(OpinionActivity.this,
							getString(R.string.network_no_response), 3000)
							.show();
				} else {
					// Only the exact empty string is rejected; text made only of spaces passes and
					// is sent.
					if (op_text.getText().toString().equals("")) {// 内容不能为空
						Toast.makeText(OpinionActivity.this,
								R.string._Feedback_can_not_be_empty, 3000).show();
					} else {
						// 提交内容
						DialogUtils.startProgressDialog(OpinionActivity.this);
						// The progress dialog opened just above is closed by the worker thread
						// that opinionOk starts.
						opinionOk();

					}
				}
			}

		});
	}

	/**
	 * 意见反馈
	 */
	public void opinionOk() {
		// 再次验证有无网络
		if (!CheckNet.isNetworkConnected(OpinionActivity.this)) {
			Toast.makeText(OpinionActivity.this,
					getString(R.string.network_no_response), 3000).show();
		} else {
			Gson g = new Gson();
			final Opinion news = new Opinion();
			news.setContent(op_text.getText().toString());

			try {
				// If encryption throws, only the stack trace is printed, and the post still goes
				// out with the previous encryptedParams value.
				encryptedParams = Des.encryptDES(g.toJson(news),
						DES_KEY, DES_KEY);
			} catch (Exception e) {
				e.printStackTrace();
			}

			new Thread() {
				public void run() {
					// 请求失败：提示无响应
					final Runnable noResponse = new Runnable() {
						@Override
						public void run() {
							Toast.makeText(OpinionActivity.this,
									getString(R.string.network_no_response),
									Toast.LENGTH_SHORT).show();
						}
					};
					HttpPost httpPost;
					DefaultHttpClient httpClient = null;
					try {
						httpClient = new DefaultHttpClient();
						httpClient.getParams().setParameter(
								CoreProtocolPNames.PROTOCOL_VERSION,
								HttpVersion.HTTP_1_1);
						httpPost = new HttpPost(commenURLPart.URL_OPINION);
						MultipartEntity entity = new MultipartEntity();
						entity.addPart("P", new StringBody(encryptedParams));
						httpPost.setEntity(entity);
						HttpResponse httpResponse = httpClient
								.execute(httpPost);
						if (httpResponse.getStatusLine().getStatusCode() == 200) {
							String strResult = EntityUtils.toString(httpResponse.getEntity(),
									"UTF-8");

							strResult = Des.decryptDES(strResult,
									DES_KEY,
									DES_KEY);
							Log.i("myLog", "op:::" + strResult);
							final JsonObject object = new JsonParser().parse(
									strResult).getAsJsonObject();
							// If the reply has no "content" member, get() returns null and
							// toString() throws. That lands in the catch block, which shows the
							// no-response toast.
							final String knowledge = object.get("content")
									.toString();
							DialogUtils.DismissProgressDialog();

							handler.post(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(OpinionActivity.this,
											knowledge, Toast.LENGTH_SHORT)
											.show();
									// The screen closes only after a 200 reply, so on failure the
									// typed text stays in place for another try.
									finish();
								}
							});

						} else {
							DialogUtils.DismissProgressDialog();
							handler.post(noResponse);
						}
					} catch (Exception e) {

						Log.e("Exception", e.toString());
						DialogUtils.DismissProgressDialog();
						handler.post(noResponse);
					}
					// The client's connections are released after success or failure.
					httpClient.getConnectionManager().shutdown();
				}
			}.start();
		}
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	/**
	 * The right top button has no action on this screen.
	 */
	@Override
	protected void RightTopButtonClick() {

	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}

	// 检测网络
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent session tracking is paired per screen: onResume here, onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
