/*
 * Shows the "about" page in a WebView whose address is supplied by the server. init shows a
 * progress HUD, sets up the WebView and calls loadData. loadData builds an encrypted request
 * carrying the stored user id, posts it as multipart field "P" on a worker thread, then decrypts
 * and parses the reply into AgreementUrlInfo. Results go back to the main thread through handler.
 * On success the first URL is loaded, and every path dismisses the HUD.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.os.Handler;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.SPcommon;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;
import cn.com.pelvovio.smartparkinglot.jsonbean.AgreementUrlInfo;
import cn.com.pelvovio.smartparkinglot.jsonbean.AgreementUrlRequest;
import cn.com.pelvovio.smartparkinglot.ui.view.SVProgressHUD;
import cn.com.pelvovio.smartparkinglot.utils.CheckNet;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivanor.library.utils.Des;
import com.mivanor.library.utils.SharedPreferencesUtil;
import com.mivanor.library.utils.Tool;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

/**
 * 功 能:关于页面
 */
public class AboutTDWActivity extends BaseActivity {

	/**
	 * Created on the main thread in init; the worker thread posts all UI updates through it.
	 */
	private Handler handler;
	/**
	 * Encrypted request body, built on the main thread before the worker thread starts and read by
	 * it.
	 */
	String p;
	private WebView web;
	private SVProgressHUD mSVProgressHUD;

	@Override
	protected void RightTopButtonClick() {

	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_abouttdw;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void init() {
		setTitleString("关于停到位");
		setTitleColor(getResources().getColor(R.color._fafafa));
		mSVProgressHUD = new SVProgressHUD(this);
		mSVProgressHUD.show();
		handler = new Handler();
		web = (WebView) findViewById(R.id.abouttdw_webview);
		// A cached copy is used even when it has expired; the network is used only when nothing is
		// cached.
		web.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;// WebView本身处理
			}
		});
		loadData();
	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}

	public void loadData() {
		// Offline: shows a toast and dismisses the HUD without sending anything.
		if (!CheckNet.isNetworkConnected(AboutTDWActivity.this)) {
			Toast.makeText(AboutTDWActivity.this,
					getString(R.string.network_no_response), 3000).show();
			mSVProgressHUD.dismiss();
		} else {
			Gson son = new Gson();
			AgreementUrlRequest req = new AgreementUrlRequest();
			// Falls back to "0" when no user id has been stored.
			req.userid = SharedPreferencesUtil.getPrefString(SPcommon.USERID,
					"0", AboutTDWActivity.this);

			try {
				// The request JSON is DES-encrypted before sending; on failure the exception is
				// only printed.
				p = Des.encryptDES(son.toJson(req),
						"YOUR_KEY", "YOUR_KEY");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			new Thread() {
				public void run() {
					DefaultHttpClient httpClient = null;
					try {
						MultipartEntity entity;
						httpClient = new DefaultHttpClient();

						httpClient
								.getParams()
								.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
										HttpVersion.HTTP_1_1);
						HttpPost httpPost = new HttpPost(
								commenURLPart.URL_ABOUT);

						entity = new MultipartEntity();
						// The server reads the encrypted payload from the multipart field named
						// "P".
						entity.addPart("P", new StringBody(p));

						httpPost.setEntity(entity);

						final HttpResponse response = httpClient.execute(httpPost);
						if (response.getStatusLine().getStatusCode() == 200) {
							HttpEntity resEntity = response.getEntity();
							String resultjson = EntityUtils.toString(resEntity,
									"UTF-8");
							String decryptStr = Des.decryptDES(resultjson,
									"YOUR_KEY", "YOUR_KEY");
							Gson gson = new Gson();
							Type type = new TypeToken<AgreementUrlInfo>() {
							}.getType();
							final AgreementUrlInfo el = gson.fromJson(
									decryptStr, type);

							handler.post(new Runnable() {
								@Override
								public void run() {
									// result "1" means success, and a URL is loaded only when
									// querry is non-empty; the HUD is dismissed in every case.
									if ("1".equals(el.result)) {
										if (!Tool.isEmpty(el.querry)) {
											web.loadUrl(el.querry.get(0).url);
										}
									}
									if (mSVProgressHUD.isShowing())
										mSVProgressHUD.dismiss();
								}
							});
						} else {
							// Non-200 status: the numeric code itself is shown as the toast text.
							handler.post(new Runnable() {
								@Override
								public void run() {
									mSVProgressHUD.dismiss();
									Toast.makeText(
											AboutTDWActivity.this,
											response.getStatusLine()
													.getStatusCode() + "",
											Toast.LENGTH_LONG).show();
								}
							});
						}
					} catch (Exception e) {
						// Any exception, including a failed decrypt or parse, is reported to the
						// user as no network response.
						Log.e("Exception", e.toString());
						handler.post(new Runnable() {
							@Override
							public void run() {
								mSVProgressHUD.dismiss();
								Toast.makeText(AboutTDWActivity.this,
										getString(R.string.network_no_response),
										Toast.LENGTH_LONG).show();
							}
						});
					}
					httpClient.getConnectionManager().shutdown();
				}
			}.start();
		}
	}
}
