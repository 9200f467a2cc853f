/*
 * Shows the account balance and its detail list. init binds the views first; initData then creates
 * the Handler and progress overlay and, when online, starts two independent background requests:
 * getAccount for the balance figure and loadData for the detail rows. Both build a request object
 * from the stored user id, serialize it with Gson, DES-encrypt it and post it as the multipart
 * field "P". The reply is then decrypted, parsed, and pushed to the views through the Handler. The
 * two requests share one overlay, so whichever finishes first dismisses it.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.SPcommon;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;
import cn.com.pelvovio.smartparkinglot.jsonbean.AccountRequest;
import cn.com.pelvovio.smartparkinglot.jsonbean.Accounts;
import cn.com.pelvovio.smartparkinglot.jsonbean.BalanceDetailInfo;
import cn.com.pelvovio.smartparkinglot.jsonbean.BalanceDetailRequest;
import cn.com.pelvovio.smartparkinglot.listviewadapter.BalanceDetailAdapter;
import cn.com.pelvovio.smartparkinglot.ui.view.SVProgressHUD;
import cn.com.pelvovio.smartparkinglot.utils.isNetWorkUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivanor.library.pulltorefresh.RefreshListView;
import com.mivanor.library.utils.Des;
import com.mivanor.library.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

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
 * 账户余额
 */
public class BalanceActivity extends BaseActivity implements View.OnClickListener{

	private TextView tvAvailableBalance, tvBalanceNumber;  	// 提现至银行账户，当前可用余额
	private Button butBalance; 								// 提现
	
	private int pageNum = 1;
	/*加载中、加载失败*/
	private SVProgressHUD mSVProgressHUD;
	private RefreshListView list;
	/**数据适配器  **/
	private BalanceDetailAdapter adapter;
	/**请求数据 **/
	String encryptedAccountRequest;
	String encryptedDetailRequest;
	/** 子线程不能使用getstring不能更新UI 需要切换到主线程中 **/
	private Handler handler;
	/**
	 * Filled on the getAccount worker thread; only its first entry's balance is displayed.
	 */
	List<Accounts.Querry> accountlist = new ArrayList<Accounts.Querry>();
	/**
	 * Recreated on every loadData call and handed to a new adapter when the detail reply arrives.
	 */
	private List<BalanceDetailInfo.Querry> listdata;
	private BalanceDetailInfo.Querry querry;
	/**
	 * Empty-state panel, hidden in initView and shown only when the detail reply has no entries.
	 */
	private LinearLayout isDataNull;
	
	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_balance;
	}

	@Override
	public void init() {
		// Views must be bound before initData starts the requests, because their callbacks write
		// into those views.
		initView();
		initData();
	}
	
	//数据初始化
	private void initData(){
		// The Handler and overlay are created before the connectivity check, so onBackKeyDown can
		// always query the overlay even when offline.
		handler = new Handler();
		mSVProgressHUD = new SVProgressHUD(this);
		if(!isNetWorkUtils.isNetworkConnected(BalanceActivity.this)){
			
			// Offline, neither request is sent and the overlay is never shown.
			Toast.makeText(BalanceActivity.this, getString(R.string.network_no_response), 3000).show();
			
		}else{
			mSVProgressHUD.show();
			getAccount();//加载账户余额
			loadData();// 加载明细列表
		}
	}
	
	/** 控件相关初始化 **/
	private void initView() {
		setTitleString("我的余额");
		setTitleColor(getResources().getColor(R.color._fafafa));
		
		tvAvailableBalance = (TextView)findViewById(R.id.tv_available_balance); // 提现至银行账户
		tvBalanceNumber = (TextView)findViewById(R.id.tv_balance_number); 		// 当前可用余额
				
		list = (RefreshListView)findViewById(R.id.balance_listview);			// 加载明细ListView
		isDataNull = (LinearLayout)findViewById(R.id.balance_null);
		isDataNull.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View arg0) {
		
	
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
		// The back key first closes a visible overlay; the screen closes only on a press made
		// while it is hidden.
		if (mSVProgressHUD.isShowing()) {
			mSVProgressHUD.dismiss();
		} else {
			finish();
		}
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
	
	/** 获取账户余额**/
	private void getAccount(){

		Gson son=new Gson();
		AccountRequest accountRequest = new AccountRequest();
		// Falls back to "0" when no user id has been stored.
		accountRequest.userid = SharedPreferencesUtil.getPrefString(SPcommon.USERID, "0", this);
		
		try {
			// Encrypted on the UI thread before the worker starts; the worker only reads this
			// field when building the form part.
			encryptedAccountRequest = Des.encryptDES(son.toJson(accountRequest), "YOUR_DES_KEY","YOUR_DES_KEY");
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		new Thread(){
			@Override
			public void run() {
				DefaultHttpClient httpClient = null;  
		     	HttpResponse response = null;  
		    	try {  
		            // 以POST方式提交  
		    		httpClient = new DefaultHttpClient();  
		            // 设置HTTP选项(版本信息)  
		            httpClient.getParams().setParameter(  
		                    CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);  
		            HttpPost httppost = new HttpPost(commenURLPart.URL_Account);  
		            MultipartEntity requestEntity = new MultipartEntity();  
		            // 添加表单参数  	
		            requestEntity.addPart("P", new StringBody(encryptedAccountRequest));

		           httppost.setEntity(requestEntity);  
		            response = httpClient.execute(httppost);  
		            
		            if (response.getStatusLine().getStatusCode() == 200) {  
		            	HttpEntity resEntity = response.getEntity();  
		            	String str = Des.decryptDES(EntityUtils.toString(resEntity, "UTF-8"),"YOUR_DES_KEY","YOUR_DES_KEY");
		            	
		            	final Accounts info = new Gson().fromJson(str, new TypeToken<Accounts>() {}.getType());
		            	
		            	// Appends every account in the reply; the UI then reads entry 0, so the
		            	// balance shown comes from the first account returned.
		            	accountlist.addAll(info.querry);
		            	Log.e("test", accountlist.get(0).balance);
		            	handler.post(new Runnable() {
							
							@Override
							public void run() {
								//隐藏浮动窗口
								if(mSVProgressHUD.isShowing()){
									mSVProgressHUD.dismiss();
								}
								// Appending "" turns the balance into text whatever its declared
								// type.
								tvBalanceNumber.setText(accountlist.get(0).balance+"");
							}
						});
		            }
		    	} catch (Exception e) {  
		            // This path leaves the overlay and views untouched and shows no message; the
		            // overlay is then closed by the loadData callbacks.
		            Log.e("Exception", e.toString());  
		        }
				// Releases the client's connections after both success and failure.
				httpClient.getConnectionManager().shutdown();
			}
		}.start();
	}

	/** 再次加载数据 **/
	private void loadData() {
		//创建数据对象
		Gson son=new Gson();
		// A new list on each call, so a reload replaces the detail rows rather than duplicating
		// them.
		listdata = new ArrayList<BalanceDetailInfo.Querry>();
		
		BalanceDetailRequest detailreq = new BalanceDetailRequest();
		detailreq.userid = SharedPreferencesUtil.getPrefString(SPcommon.USERID, "0", this);

		Log.e("test", detailreq.userid);
		try {
			encryptedDetailRequest = Des.encryptDES(son.toJson(detailreq), "YOUR_DES_KEY","YOUR_DES_KEY");
			Log.e("test", son.toJson(detailreq)+"");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		new Thread(){
		    @Override
		    public void run() {
		    	DefaultHttpClient httpClient = null;  
		     	HttpResponse response = null;
		    	try {  
		            // 以POST方式提交  
		    		httpClient = new DefaultHttpClient();  
		            // 设置HTTP选项(版本信息)  
		            httpClient.getParams().setParameter(  
		                    CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);  
		            HttpPost httppost = new HttpPost(commenURLPart.URL_Accountdetail);  
		            
		            
		            MultipartEntity requestEntity = new MultipartEntity();  
		            // 添加表单参数  	
		            requestEntity.addPart("P", new StringBody(encryptedDetailRequest));
		            
		           httppost.setEntity(requestEntity);  
		            response = httpClient.execute(httppost);  
		            // Only a 200 reply is decrypted and parsed; any other status just closes the
		            // overlay in the else branch.
		            if (response.getStatusLine().getStatusCode() == 200) {
		            	HttpEntity resEntity=response.getEntity();
		            	String str=Des.decryptDES(EntityUtils.toString(resEntity,"UTF-8"),"YOUR_DES_KEY","YOUR_DES_KEY");
		             	Gson gson=new Gson();
		            	Type type=new TypeToken<BalanceDetailInfo>(){}.getType();
		            	final BalanceDetailInfo info=gson.fromJson(str,type);
		            	
		            	Log.e("myLog", "余额明细"+str);
		            	
		            	// A null or empty querry shows the empty-state panel. The success runnable
		            	// below is still posted: with null it sets nothing, while with an empty
		            	// list and result "1" it installs an adapter over zero rows.
		            	if(info.querry == null || info.querry.size() == 0){
		            		handler.post(new Runnable() {
								 
								@Override
								public void run() {
									mSVProgressHUD.dismiss();
									isDataNull.setVisibility(View.VISIBLE);
								}
							});
		            	}
		            	// Rows are copied into listdata on the worker thread before the runnable
		            	// is posted, so the UI side sees the filled list.
		            	if(info.querry != null) listdata.addAll(info.querry);
		            	
		            	handler.post(new Runnable() {
							@Override
							public void run() {
								//隐藏浮动窗口
								if(mSVProgressHUD.isShowing()){
									mSVProgressHUD.dismiss();
								}
								
								// A new adapter is built on every successful reply, then
								// onRefreshFinish is called on the list.
								if("1".equals(info.result) && info.querry != null){
									adapter = new BalanceDetailAdapter(listdata, BalanceActivity.this);
									list.setAdapter(adapter);
									list.onRefreshFinish();
								}
							}
						});
		            }else{
		            	// A non-200 reply only closes the overlay; the list and the empty panel
		            	// keep their current state.
		            	handler.post(new Runnable() {
							 
							@Override
							public void run() {
								//隐藏浮动窗口
								if(mSVProgressHUD.isShowing()){
									mSVProgressHUD.dismiss();
								}
							}
						});
		            }
		    	} catch (Exception e) {  
		    		mSVProgressHUD.dismiss();
		            Log.e("Exception", e.toString());  
		        }
				// Runs after both the success path and a caught exception.
				httpClient.getConnectionManager().shutdown();
		    }
		}.start();
	}
}
