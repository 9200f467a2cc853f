/*
 * Shows the product description page by asking the server for the page record with id "1" and
 * loading that record's weburl into a WebView. init, an override of BaseActivity's hook, sets the
 * title, opens a progress dialog and starts loadData. loadData encrypts the request, posts it on a
 * worker thread and returns every outcome to the main thread through handler. Every path dismisses
 * the dialog: the offline branch does it directly and the others through posted runnables.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;
import cn.com.pelvovio.smartparkinglot.jsonbean.ExplainInfo;
import cn.com.pelvovio.smartparkinglot.jsonbean.ExplainRequest;
import cn.com.pelvovio.smartparkinglot.utils.CheckNet;
import cn.com.pelvovio.smartparkinglot.utils.DialogUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mivanor.library.utils.Des;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

//说明页面
public class ExplainActivity extends BaseActivity {
	private Handler handler;
	private WebView webView;
	String load;
	/**
	 * Collects the querry entries from the reply; only the first entry's weburl is ever loaded.
	 */
	private List<ExplainInfo.Querry> numlist = new ArrayList<ExplainInfo.Querry>();
	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_explain;
	}

	@Override
	public void init() {
		setTitleString(getString(R.string._product_description));		
		setTitleColor(getResources().getColor(R.color._fafafa));
		handler = new Handler();
		webView = (WebView) findViewById(R.id.myweb);
		DialogUtils.startProgressDialog(this);
		loadData();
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
	
	public void loadData(){
		if (!CheckNet.isNetworkConnected(this)) {
			Toast.makeText(this,getString(R.string.network_no_response),3000).show();
			DialogUtils.DismissProgressDialog();
		} else {

			Gson son = new Gson();
			ExplainRequest Request  = new ExplainRequest();
			// The page id is fixed, so every visit asks for the same record.
			Request.id = "1";
			try {
				load = Des.encryptDES(son.toJson(Request), "20140401", "20140401");
				Log.i("myLog", load);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			new Thread() {
				public void run() {
					// 请求失败：关闭进度框并提示无响应
					final Runnable noResponse = new Runnable() {
						@Override
						public void run() {
							DialogUtils.DismissProgressDialog();
							Toast.makeText(ExplainActivity.this, getString(R.string.network_no_response), Toast.LENGTH_SHORT).show();
						}
					};
					DefaultHttpClient defaulthttpclient = null;
					try {
						defaulthttpclient = new DefaultHttpClient();
						defaulthttpclient.getParams().setParameter(
								"http.protocol.version", HttpVersion.HTTP_1_1);
						HttpPost post1 = new HttpPost(commenURLPart.URL_REMARK);
						MultipartEntity multipartEntity = new MultipartEntity();
						StringBody p1 = new StringBody(load);
						multipartEntity.addPart("P", p1);
						post1.setEntity(multipartEntity);
						HttpResponse response = defaulthttpclient
								.execute(post1);
						if (response.getStatusLine().getStatusCode() == 200) {

							String syncResponse = EntityUtils.toString(
									response.getEntity(), "UTF-8");
							final String decryptStr = Des.decryptDES(syncResponse, "20140401", "20140401");
							Log.i("myLog", decryptStr);
							
							Gson gson = new Gson();
							Type type = new TypeToken<ExplainInfo>() {}.getType();
							ExplainInfo info = gson.fromJson(decryptStr, type);
							
							// Guards against a missing querry array, so the success check below
							// can rely on numlist.isEmpty alone.
							if (info.querry != null) {
								numlist.addAll(info.querry);
							}
							
							final JsonParser jp = new JsonParser();
							final JsonObject root = jp.parse(decryptStr).getAsJsonObject();
							Log.i("myLog", String.valueOf(numlist.size()));
							// Success needs result to render as 1 through JsonElement.toString,
							// which a JSON number 1 does while a quoted "1" renders with its
							// quotes, and it also needs at least one entry.
							if(root.get("result").toString().equals("1") && !numlist.isEmpty()){
								handler.post(new Runnable() {
									@Override
									public void run() {
										// The WebView is touched only inside this posted runnable,
										// on the main thread.
										webView.loadUrl(numlist.get(0).weburl);
										DialogUtils.DismissProgressDialog();
									}
								});
							}else{
								handler.post(new Runnable() {
									@Override
									public void run() {
										DialogUtils.DismissProgressDialog();
										Toast.makeText(ExplainActivity.this, root.get("content").toString(), Toast.LENGTH_SHORT).show();
									}
								});
							}
						} else {
							Log.i("myLog", "test");
							handler.post(noResponse);
						}
					} catch (Exception e) {
						Log.e("Exception", e.toString());
						Log.i("myLog", e.toString());
						handler.post(noResponse);
					}
					// A new client is created for this single request, and its connection manager
					// is shut down once the request ends.
					defaulthttpclient.getConnectionManager().shutdown();
				}
			}.start();
		}
	}
}
