/*
 * Shows the user agreement page: init sets up the title, a progress overlay and a WebView, then
 * loadData asks the server for the agreement address and loads it. The request is a JSON object
 * that carries the stored user id. It is DES-encrypted on the UI thread and posted from a
 * background thread as the multipart field "P". The reply is decrypted and parsed with Gson, and
 * all view work goes back to the UI thread through the Handler created in init, which must exist
 * before loadData runs. Every outcome ends by dismissing the progress overlay.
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
 * 用户协议
 */
public class AgreementUrlActivity extends BaseActivity {
	
	/**
	 * Shown in init before the request starts; every branch of loadData, including the offline
	 * one, dismisses it.
	 */
	private SVProgressHUD mSVProgressHUD;
	
	private WebView web;
	
	/**
	 * Created in init on the UI thread, so runnables posted from the network thread run where
	 * views may be touched.
	 */
	private Handler handler;
	
	/**
	 * Written by loadData before the worker thread starts and read by that thread when it builds
	 * the form part; if encryption throws, the field keeps whatever it held before.
	 */
	String encryptedRequest; 

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_abouttdw;
	}

	@Override
	public void init() {
		
		setTitleString("用户协议");
		setTitleColor(getResources().getColor(R.color._fafafa));
		
		mSVProgressHUD = new SVProgressHUD(this);
		mSVProgressHUD.show();
		
		handler = new Handler();
		
		
		
		web = (WebView) findViewById(R.id.abouttdw_webview);
		
		// A cached copy is used when present, so the agreement can reappear without a network
		// round trip.
		web.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		web.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				// Links followed inside the page open in this same WebView; returning true tells
				// the WebView the navigation was handled here.
				view.loadUrl(url);
				
				return true;
			}
		});
		
		loadData();
	}

	public void loadData() {
		
		if(!CheckNet.isNetworkConnected(this)){
			
			// Offline, no request is sent and the overlay is closed so the screen is not left
			// blocked.
			Toast.makeText(this, getString(R.string.network_no_response), 3000).show();
			mSVProgressHUD.dismiss();
		}else{
			Gson son=new Gson();
			AgreementUrlRequest request = new AgreementUrlRequest();
			// Falls back to "0" when no user id has been stored, so the request object is always
			// filled.
			request.userid = SharedPreferencesUtil.getPrefString(SPcommon.USERID, "0", this);
			
			try {
				// The same two Des arguments are passed to decryptDES when reading the reply, so
				// request and response handling must stay in step.
				encryptedRequest = Des.encryptDES(son.toJson(request), "YOUR_DES_KEY","YOUR_DES_KEY");
				
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			new Thread(){
				@Override
				public void run() {
					DefaultHttpClient httpClient = null;  
			    	try {  
			            // 以POST方式提交  
			    		httpClient = new DefaultHttpClient();  
			            // 设置HTTP选项(版本信息)  
			            httpClient.getParams().setParameter(  
			                    CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);  
			            HttpPost httppost = new HttpPost(commenURLPart.URL_AGREEMENTURL);  
			            MultipartEntity requestEntity = new MultipartEntity();  
			            // 添加表单参数  	
			            requestEntity.addPart("P", new StringBody(encryptedRequest));
			            
			          httppost.setEntity(requestEntity);  
			          // A blocking call, which is why it runs on this worker thread; it is final
			          // so the error runnable below can read the status code.
			          final HttpResponse response = httpClient.execute(httppost);  
			            if (response.getStatusLine().getStatusCode() == 200) {  
			            	HttpEntity resEntity = response.getEntity();  
			            	// The body is read as UTF-8 text and decrypted before Gson parses it,
			            	// so a reply that does not decrypt ends in the catch block.
			            	String str = Des.decryptDES(EntityUtils.toString(resEntity, "UTF-8"),"YOUR_DES_KEY","YOUR_DES_KEY");
			            	
			            	final AgreementUrlInfo info = new Gson().fromJson(str, new TypeToken<AgreementUrlInfo>() {}.getType());
			            	
			            	handler.post(new Runnable() {
								
								@Override
								public void run() {
									
									// Only a result of "1" with a non-empty querry list loads a
									// page, and only the first entry's url is used; otherwise the
									// WebView stays blank.
									if("1".equals(info.result) && !Tool.isEmpty(info.querry)){
										web.loadUrl(info.querry.get(0).url);
									}
									
									if(mSVProgressHUD.isShowing()){
										mSVProgressHUD.dismiss();
									}
								}
							});
			            }else{
			            	handler.post(new Runnable() {
								
								@Override
								public void run() {
									mSVProgressHUD.dismiss();
									// The toast text is the bare status code, e.g. "404".
									Toast.makeText(AgreementUrlActivity.this, response.getStatusLine().getStatusCode()+"", Toast.LENGTH_LONG).show();
								}
							});
			            }
			    	} catch (Exception e) {  
			            // Any failure while sending, decrypting or parsing is reported to the user
			            // as no network response.
			            Log.e("Exception", e.toString());  
			            handler.post(new Runnable() {
							
							@Override
							public void run() {
								mSVProgressHUD.dismiss();
								Toast.makeText(AgreementUrlActivity.this, getString(R.string.network_no_response), Toast.LENGTH_LONG).show();
							}
						});
			        }
					// Reached after success and after a caught exception, releasing the client's
					// connections once per request.
					httpClient.getConnectionManager().shutdown();
				}
			}.start();
		}
	}
	
	@Override
	protected void LeftTopButtonClick() {
		// The title-bar back button and the hardware back key both just close the screen.
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
		
	}

	@Override
	protected void onBackKeyDown() {
		 finish();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // MobclickAgent session tracking; it is paired with the onPause call below.
	    MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
}
