/*
 * Shows one message's content and lets the user delete it, both keyed by the "id" extra of the
 * launching intent. loadData runs from init and deleteMessage from the delete confirmation; each
 * wraps the id in a MessageID bean, DES-encrypts its JSON into the shared encryptedRequest field,
 * and posts it as the multipart part "P" on a worker thread. Results return to the UI through
 * handler, which init creates before the first request so the worker can post to it.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;
import cn.com.pelvovio.smartparkinglot.dialog.MyAlartDialog;
import cn.com.pelvovio.smartparkinglot.jsonbean.MessageID;
import cn.com.pelvovio.smartparkinglot.jsonbean.MessagesInfo;
import cn.com.pelvovio.smartparkinglot.utils.CheckNet;
import cn.com.pelvovio.smartparkinglot.utils.DialogUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivanor.library.utils.Des;
import com.mivanor.library.utils.Tool;

import java.lang.reflect.Type;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class MessageDetailActivity extends BaseActivity{
	
	private TextView content;
	private Handler handler;
	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_messagedetail;
	}

	@Override
	public void init() {
		setTitleString(getString(R.string.Message_details));
		setTitleColor(getResources().getColor(R.color._fafafa));
		content = (TextView) findViewById(R.id.messagedetail_content);
		setTopRightButtonText(getString(R.string.delete));
		// The dialog stays up until loadData's worker finishes, or is dismissed at once when there
		// is no network.
		DialogUtils.startProgressDialog(this);
		handler = new Handler();
		loadData();
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
		// Asks for confirmation first; only the right button shows progress and deletes, while the
		// left one does nothing here.
		new MyAlartDialog(MessageDetailActivity.this, "删除消息",
				"确定要删除此条消息？", getString(R.string.btn_str_cancel),
				getString(R.string.btn_str_ok),new MyAlartDialog.DialogBtnClickListener(){
			@Override
			public void RightBtnOnClick(View v) {
				DialogUtils.startProgressDialog(MessageDetailActivity.this);
				deleteMessage();
			}

			@Override
			public void LeftBtnOnClick(View v) {
			}
			
		}).show();
	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}
	
	/**
	 * Holds the last encrypted request; loadData and deleteMessage both overwrite it before
	 * starting their threads.
	 */
	String encryptedRequest;
	public void loadData(){
		if(!CheckNet.isNetworkConnected(this)){
			Toast.makeText(this, getString(R.string.network_no_response), 3000).show();
			DialogUtils.DismissProgressDialog();
		}else{
			Gson son=new Gson();
			MessageID messageID = new MessageID();
			// A missing "id" extra yields null here, which Gson leaves out of the JSON by default.
			messageID.setID(getIntent().getStringExtra("id"));
			try {
				encryptedRequest=Des.encryptDES(son.toJson(messageID), "YOUR_DES_KEY", "YOUR_DES_KEY");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Network I/O runs off the UI thread; the parsed reply reaches the text view only
			// through handler.post.
			new Thread(){
				@Override
				public void run() {					
					DefaultHttpClient defaulthttpclient = null;
					try{
						 defaulthttpclient = new DefaultHttpClient();	
						 defaulthttpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
						 HttpPost httpPost = new HttpPost(commenURLPart.URL_MESSAGEDETAIL);
						 MultipartEntity entity = new MultipartEntity();						      
						 entity.addPart("P", new StringBody(encryptedRequest));
						 httpPost.setEntity(entity);
						 HttpResponse response = defaulthttpclient.execute(httpPost);
					     if(response.getStatusLine().getStatusCode() == 200){
					     	 String str=EntityUtils.toString(response.getEntity(), "UTF-8");
					     	 final String decryptStr=Des.decryptDES(str, "YOUR_DES_KEY", "YOUR_DES_KEY");
							 Log.i("myLog", "login:::"+decryptStr);
							 Gson gson =new Gson();
							 Type type = new TypeToken<MessagesInfo>(){}.getType();
							 final MessagesInfo info = gson.fromJson(decryptStr, type);
							 DialogUtils.DismissProgressDialog();
							 handler.post(new Runnable(){
								@Override
								public void run() {
									// Only the first entry of querry is shown; when Tool.isEmpty
									// reports the list empty, the text view keeps its previous
									// text.
									if(!Tool.isEmpty(info.querry)){
										content.setText(info.querry.get(0).mcontent);;
									}
								}
								 
							 });
					     }else{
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
	
	/**
	 * Sends the same encrypted id to URL_MESSAGES; any 200 reply closes the screen without
	 * checking the parsed body, while other statuses and exceptions post deleteFailed.
	 */
	private void deleteMessage(){
		Gson son=new Gson();
		MessageID messageID = new MessageID();
		messageID.setID(getIntent().getStringExtra("id"));
		try {
			encryptedRequest=Des.encryptDES(son.toJson(messageID), "YOUR_DES_KEY", "YOUR_DES_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Thread(){
			@Override
			public void run() {					
				DefaultHttpClient defaulthttpclient = null;
				try{
					 defaulthttpclient = new DefaultHttpClient();	
					 defaulthttpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
					 HttpPost httpPost = new HttpPost(commenURLPart.URL_MESSAGES);
					 MultipartEntity entity = new MultipartEntity();						      
					 entity.addPart("P", new StringBody(encryptedRequest));
					 httpPost.setEntity(entity);
					 HttpResponse response = defaulthttpclient.execute(httpPost);
				     if(response.getStatusLine().getStatusCode() == 200){
				     	 String str=EntityUtils.toString(response.getEntity(), "UTF-8");
				     	 final String decryptStr=Des.decryptDES(str, "YOUR_DES_KEY", "YOUR_DES_KEY");
						 Log.i("myLog", "login:::"+decryptStr);
						 Gson gson =new Gson();
						 Type type = new TypeToken<MessagesInfo>(){}.getType();
						 final MessagesInfo info = gson.fromJson(decryptStr, type);
						 DialogUtils.DismissProgressDialog();
						 handler.post(new Runnable(){
							@Override
							public void run() {
								DialogUtils.DismissProgressDialog();
								finish();
							}
						 });
				     }else{
				     	 handler.post(deleteFailed);
				     }
				}catch(Exception e){
					Log.e("Exception", e.toString());
					handler.post(deleteFailed);
				}
				defaulthttpclient.getConnectionManager().shutdown();
			}			
		}.start();
	}
	//删除请求失败
	private Runnable deleteFailed = new Runnable(){
		@Override
		public void run() {
			DialogUtils.DismissProgressDialog();
			Toast.makeText(MessageDetailActivity.this, getString(R.string.network_no_response), 3000).show();
		}
	};
	
}
