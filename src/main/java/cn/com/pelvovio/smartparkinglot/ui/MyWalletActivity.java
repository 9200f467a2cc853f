/*
 * Shows the wallet screen with the account balance and coupon count, and routes its rows to the
 * balance, recharge and coupon screens. Both values are fetched the same way: the stored user id
 * goes into a request bean, its JSON is DES-encrypted into a field, and a worker thread posts it
 * as multipart field "P". The worker then decrypts a 200 reply, parses it with Gson and posts view
 * updates through handler to the main thread. loadData runs once from initView when the network is
 * up, while getAccount runs on every onResume, so the balance is refreshed whenever the screen
 * returns. mSVProgressHUD is shown by getAccount and closed by whichever reply arrives, or by the
 * back key.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.SPcommon;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;
import cn.com.pelvovio.smartparkinglot.jsonbean.AccountRequest;
import cn.com.pelvovio.smartparkinglot.jsonbean.Accounts;
import cn.com.pelvovio.smartparkinglot.jsonbean.MypreferentialInfo;
import cn.com.pelvovio.smartparkinglot.jsonbean.MypreferentialRequest;
import cn.com.pelvovio.smartparkinglot.ui.view.SVProgressHUD;
import cn.com.pelvovio.smartparkinglot.utils.ToastUtil;
import cn.com.pelvovio.smartparkinglot.utils.isNetWorkUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import org.apache.http.util.EntityUtils;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 余额
	 */
	private LinearLayout mBalance;
	/**
	 * 充值
	 */
	private LinearLayout mRecharge;
	/**
	 * 余额
	 */
	private TextView mNumber;
	/**
	 * 优惠券数量
	 */
	private TextView mFavourNum;
	/**
	 * 优惠券
	 */
	private LinearLayout mVolume;
	/**
	 * 快捷支付
	 */
	private LinearLayout mQuickPayment;
	/**
	 * Created in initView on the main thread; the workers post all view changes through it.
	 */
	private Handler handler;
	/**
	 * Replaced on each coupon reply; its size is shown as the coupon count.
	 */
	List<MypreferentialInfo.Querry> preferentiallist = new ArrayList<MypreferentialInfo.Querry>();
	private SVProgressHUD mSVProgressHUD;
	/**
	 * Replaced on each balance reply; only the first entry's balance is displayed.
	 */
	List<Accounts.Querry> accountlist = new ArrayList<Accounts.Querry>();
	/**
	 * Encrypted request bodies for the balance (ps) and coupon (p) calls, set on the calling
	 * thread before the worker that sends them starts.
	 */
	String ps,p;

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_my_wallet;
	}

	@Override
	public void init() {
		initView();
	}

	private void initView() {
		setTitleString("我的钱包");
		setTitleColor(getResources().getColor(R.color._fafafa));

		mVolume = (LinearLayout) findViewById(R.id.wallet_lin_preferential_volume);
		mBalance = (LinearLayout) findViewById(R.id.lin_wallet_balance);
		mRecharge = (LinearLayout) findViewById(R.id.wallet_lin_recharge);
		mNumber = (TextView) findViewById(R.id.wallet_tv_number);
		mFavourNum = (TextView) findViewById(R.id.wallet_favournum);

		mQuickPayment = (LinearLayout) findViewById(R.id.wallet_quick_payment);
		mQuickPayment.setOnClickListener(this);
		mVolume.setOnClickListener(this);
		mBalance.setOnClickListener(this);
		mRecharge.setOnClickListener(this);
		handler = new Handler();
		mSVProgressHUD = new SVProgressHUD(this);
		// Without a network only the coupon request is skipped; onResume still calls getAccount.
		if (!isNetWorkUtils.isNetworkConnected(MyWalletActivity.this)) {
			Toast.makeText(MyWalletActivity.this, getString(R.string.network_no_response),
					3000).show();
		} else {
			loadData();
		}

	}

	@Override
	protected void LeftTopButtonClick() {
		MyWalletActivity.this.finish();
	}

	@Override
	protected void RightTopButtonClick() {

	}

	@Override
	protected void onBackKeyDown() {
		// The first back press only closes a visible progress overlay; the next one closes the
		// screen.
		if (mSVProgressHUD.isShowing()) {
			mSVProgressHUD.dismiss();
		} else {
			MyWalletActivity.this.finish();
		}
	}

	/**
	 * 获得 账户余额
	 */
	private void getAccount() {
		mSVProgressHUD.show();
		Gson son = new Gson();
		AccountRequest accountRequest = new AccountRequest();
		accountRequest.userid = SharedPreferencesUtil.getPrefString(
				SPcommon.USERID,"0", this);
		try {
			// If encryption throws, the exception is printed and ps keeps its previous value.
			ps = Des.encryptDES(son.toJson(accountRequest), "DES_KEY_",
					"DES_KEY_");
		} catch (Exception e) {
			e.printStackTrace();
		}


		// The request runs on a worker thread because network I/O is refused on the main thread.
		new Thread() {
			public void run() {
				
				DefaultHttpClient defaulthttpclient = null;
				try {

					defaulthttpclient = new DefaultHttpClient();
					defaulthttpclient
							.getParams()
							.setParameter("http.protocol.version",
									HttpVersion.HTTP_1_1);
					HttpPost httpPost = new HttpPost(commenURLPart.URL_Account);
					MultipartEntity entity = new MultipartEntity();
					// The whole encrypted JSON travels as the single multipart field "P".
					entity.addPart("P", new StringBody(ps));

					httpPost.setEntity(entity);
					HttpResponse response = defaulthttpclient
							.execute(httpPost);

					if (response.getStatusLine().getStatusCode() == 200) {
						HttpEntity entitys = response.getEntity();
						String result = EntityUtils.toString(entitys, "UTF-8");
						String decryptStr = Des.decryptDES(result, "DES_KEY_", "DES_KEY_");
						Log.e("myLog","余额"+ decryptStr);
						Gson gson = new Gson();
						Type type = new TypeToken<Accounts>(){}.getType();
						Accounts info = gson.fromJson(decryptStr, type);

						// Clearing first keeps only this reply's entries; a null querry or an
						// empty list throws here or at get(0) and the catch closes the HUD.
						accountlist.clear();
						accountlist.addAll(info.querry);
				
						Log.e("test", accountlist.get(0).balance);
						// The balance text and HUD are changed on the main thread.
						handler.post(new Runnable() {
							@Override
							public void run() {
								mNumber.setText(accountlist.get(0).balance + "");
								mSVProgressHUD.dismiss();
							}
						});
					} else {
						// A non-200 reply leaves the balance text unchanged and only closes the
						// HUD.
						mSVProgressHUD.dismiss();
					}
				}
				catch (Exception e) {
					mSVProgressHUD.dismiss();
					Log.e("Exception", e.toString());
				}
				// Releases the client's connections once the request ends.
				defaulthttpclient.getConnectionManager().shutdown();
			}

		}.start();

	}

	/**
	 * 获取优惠券数据
	 */
	public void loadData() {
		Gson son = new Gson();
		MypreferentialRequest id = new MypreferentialRequest();
		id.userid = SharedPreferencesUtil.getPrefString(
				SPcommon.USERID,"0", this);
	
		try {
			p = Des.encryptDES(son.toJson(id), "DES_KEY_",
					"DES_KEY_");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	
			// Same request pattern as getAccount, sent to the coupon URL.
			new Thread() {
				public void run() {
					
					DefaultHttpClient defaulthttpclient = null;
					try {

						defaulthttpclient = new DefaultHttpClient();
						defaulthttpclient
								.getParams()
								.setParameter("http.protocol.version",
										HttpVersion.HTTP_1_1);
						HttpPost httpPost = new HttpPost(commenURLPart.URL_COUPONS);
						MultipartEntity entity = new MultipartEntity();
						entity.addPart("P", new StringBody(p));

						httpPost.setEntity(entity);
						HttpResponse response = defaulthttpclient
								.execute(httpPost);

						if (response.getStatusLine().getStatusCode() == 200) {
							HttpEntity entitys = response.getEntity();
							String result = EntityUtils.toString(entitys, "UTF-8");
							String decryptStr = Des.decryptDES(result, "DES_KEY_", "DES_KEY_");
							Log.e("myLog","优惠券"+ decryptStr);
							Gson gson = new Gson();
							Type type = new TypeToken<MypreferentialInfo>(){}.getType();
							final MypreferentialInfo info = gson.fromJson(decryptStr, type);

							// A reply without querry shows a count of 0; the guarded addAll below
							// then leaves the list empty.
							if (info.querry == null) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										mSVProgressHUD.dismiss();
										mFavourNum.setText("0");
									}
								});
							}

							preferentiallist.clear();
							if (info.querry != null) preferentiallist.addAll(info.querry);
                           
							
							handler.post(new Runnable() {
								@Override
								public void run() {
									// getAccount may already have closed the HUD, so it is closed
									// here only while still showing.
									if (mSVProgressHUD.isShowing()){
								    mSVProgressHUD.dismiss();
									}	
									// The count is updated only when result is "1" and entries
									// exist; otherwise the text is left as it was or as set to 0
									// above.
									if ("1".equals(info.result)) {
									if (info.querry != null) {
										mFavourNum.setText(preferentiallist
												.size() + "");
									}
								    }
								}
							});
						}
						else {
							// Non-200 coupon replies are only logged, and the count keeps its
							// previous text.
							Log.e("myLog","优惠券"+ response.getStatusLine().getStatusCode());
						}
					}
					catch (Exception e) {
						Log.e("Exception", e.toString());
					}
					defaulthttpclient.getConnectionManager().shutdown();
				}

			}.start();
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.lin_wallet_balance:
			startActivity(new Intent(MyWalletActivity.this, BalanceActivity.class));
			break;
		case R.id.wallet_lin_recharge:
			startActivity(new Intent(MyWalletActivity.this, RechargeActivity.class));
			break;
		case R.id.wallet_quick_payment:
			// Quick payment opens nothing and only shows a short notice.
			ToastUtil.showStringShort(MyWalletActivity.this, "此功能暂未开放");
			break;
		case R.id.wallet_lin_preferential_volume:
			startActivity(new Intent(MyWalletActivity.this, FavourActivity.class));
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the balance each time the screen comes to the front, e.g. after returning from
		// recharge.
		this.getAccount();
		// MobclickAgent.onResume here and onPause below bracket the visible period for Umeng
		// analytics.
		MobclickAgent.onResume(this);
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}
}
