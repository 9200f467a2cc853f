/*
 * Drives the home screen: it shows a looping banner carousel, the weather and a pager of per-car
 * cards, and sends taps on the menu tiles to other screens. onCreate wires the views, starts a
 * one-shot location fix and shows a single not-logged-in card. Only when the network is up does it
 * then start four background POSTs: banners, weather, version check and car list. Each request
 * body is DES-encrypted JSON sent as the multipart field "P", and each response is DES-decrypted
 * and parsed on the worker thread. The result reaches the main thread through handler.post, since
 * only that thread may touch views. The car list is fetched again on every resume once the adapter
 * exists. A differing server version code starts and binds a download service, whose binder is
 * driven after the user confirms.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.application.MyApplication;
import cn.com.pelvovio.smartparkinglot.common.Location;
import cn.com.pelvovio.smartparkinglot.common.SPcommon;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;
import cn.com.pelvovio.smartparkinglot.dialog.MyAlartDialog;
import cn.com.pelvovio.smartparkinglot.dialog.MyAlartDialog.DialogBtnClickListener;
import cn.com.pelvovio.smartparkinglot.fragment.CarInfoFragment;
import cn.com.pelvovio.smartparkinglot.fragment.CarInfoNoLoginFragment;
import cn.com.pelvovio.smartparkinglot.fragment.CarInfoNoParkFragment;
import cn.com.pelvovio.smartparkinglot.jsonbean.ADInfo;
import cn.com.pelvovio.smartparkinglot.jsonbean.BannersRequest;
import cn.com.pelvovio.smartparkinglot.jsonbean.MyCarsInfo;
import cn.com.pelvovio.smartparkinglot.jsonbean.MyCarsRequest;
import cn.com.pelvovio.smartparkinglot.jsonbean.UpdateApk;
import cn.com.pelvovio.smartparkinglot.jsonbean.WeatherInfo;
import cn.com.pelvovio.smartparkinglot.jsonbean.WeatherRequest;
import cn.com.pelvovio.smartparkinglot.lib.CycleViewPager;
import cn.com.pelvovio.smartparkinglot.listviewadapter.MyFragmentPagerAdapter;
import cn.com.pelvovio.smartparkinglot.service.MainActivityDownloadService;
import cn.com.pelvovio.smartparkinglot.utils.CheckNet;
import cn.com.pelvovio.smartparkinglot.utils.ViewFactory;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivanor.library.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.mivanor.library.universalimageloader.core.DisplayImageOptions;
import com.mivanor.library.universalimageloader.core.ImageLoader;
import com.mivanor.library.universalimageloader.core.ImageLoaderConfiguration;
import com.mivanor.library.universalimageloader.core.assist.QueueProcessingType;
import com.mivanor.library.utils.Des;
import com.mivanor.library.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick switches on the view id for all menu tiles, and onLocationChanged receives the
 * single location fix; the annotation turns off lint's newer-API check for the whole class.
 */
@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity  implements OnClickListener,AMapLocationListener{
	/**
	 * Banner carousel fragment, looked up from the layout by initialize(); its data is rebuilt
	 * each time initialize runs.
	 */
	private CycleViewPager cycleViewPager;  
    /**
     * ImageViews handed to the carousel, padded with one extra copy at each end: for banners A,B,C
     * this list holds C,A,B,C,A, while infos holds A,B,C.
     */
    private List<ImageView> views = new ArrayList<ImageView>();  
    /**
     * One ADInfo per banner URL, in server order and without padding; it must be cleared together
     * with views before each rebuild because initialize only appends.
     */
    private List<ADInfo> infos = new ArrayList<ADInfo>();
    
    /**
     * Parallel photo records, refilled from the default shared preferences by loadArray on every
     * resume; index i in all three lists describes the same photo, and the public static lists can
     * be read from other classes.
     */
    public static List<String> photo_uris = new ArrayList<String>();
    public static List<String> photo_date = new ArrayList<String>();
    public static List<String> photo_address = new ArrayList<String>();
    
    private TextView temp,temprange;
    private ImageView weather_image;
    private LinearLayout wallet;
    private LinearLayout payhis;
    private LinearLayout find_parking;
    private LinearLayout mWhew;//掌上停车
    private LinearLayout mFindCar;//找车 
    private LinearLayout my_car;
    private LinearLayout pay_fee;
    private ImageView my_center;
    
    /**
     * Created in onCreate on the main thread, so Runnables posted to it from the worker threads
     * run on the UI thread.
     */
    private Handler handler;
    /**
     * Banner image URLs, seeded with one built-in image in onCreate so the carousel has content
     * before the server answers, then replaced wholesale by Banners().
     */
    private  List<String> imageUrllist=new ArrayList<String>();
    /**
     * Click-through URLs aligned by index with imageUrllist; empty until Banners() succeeds, so
     * the seeded banner opens nothing when tapped.
     */
    private  List<String> contentUrllist=new ArrayList<String>();
    
    private static final String TAG="myLog";
    private static final String saveFileName = "/sdcard/pelvovio/Update.apk";
    private static final String savePath = "/sdcard/pelvovio/";
    
    
    private ViewPager mPager;//页卡内容
    private MyFragmentPagerAdapter fragAdapter;//Tab页面适配器
    private List<Fragment> fraglist= new ArrayList<Fragment>();//Tab页面列表
    /**
     * Starts true and is cleared in onStop; onNewIntent restarts and rebinds the download service
     * only while it is still true.
     */
    private boolean isDestroy=true;//isDestroy判断主页是否被销毁，在物理按键返回时判断是否调用startService,bindSerVice
    
    /**
     * Application object holding the download-in-progress flag, read by the version check and by
     * onNewIntent.
     */
    private MyApplication app;

	/**
	 * Set up for a single high-accuracy fix: onLocationChanged stops it after a non-null result,
	 * and onResume starts it again.
	 */
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	
	String u;
    
    //广告点击监听
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {  
        @Override  
        public void onImageClick(ADInfo info, int position, View imageView) {  
            // Subtracting one lines the position up with contentUrllist, which has no leading copy
            // as views does; out-of-range results, including every tap before Banners() fills the
            // list, are ignored.
            if (cycleViewPager.isCycle()) {    
            	int i=position-1;
            	//还没有加载到广告链接时不处理点击
            	if(i<0||i>=contentUrllist.size()){
            		return;
            	}
            	Log.e(TAG, contentUrllist.get(i));
            	// A link opens only when the entry is non-null, non-empty and not the literal text
            	// "null", the form a JSON null can take after getString.
            	if((contentUrllist.get(i)!=null)&&!(contentUrllist.get(i).equals(""))&&!(contentUrllist.get(i).isEmpty())&&!(contentUrllist.get(i).equals("null"))){
            	Intent intent =new Intent(MainActivity.this,WebViewActivity.class);
            	intent.putExtra("url", contentUrllist.get(i));
				MainActivity.this.startActivity(intent);
            	}
            }
        }
    };
     
    
    //更新VersionCode获取的URL
    String myapkurl;
    /**
     * Version code text from the first update entry; updateApkData parses it with Integer.parseInt
     * and compares it with the installed versionCode.
     */
    String myversionCode;
    
    //更新APP
    ServiceConnection conn=new ServiceConnection() {
		
		// Clears isBinded so onDestroy does not try to unbind a connection the system has already
		// dropped.
		@Override
		public void onServiceDisconnected(ComponentName name) {
			isBinded=false;
		}
		
		// Keeps the binder so the confirm button can register callback and start the download;
		// binder stays null until the service connects, which is why onDestroy checks it for null.
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder=(MainActivityDownloadService.DownloadBinder)service;
		}
	};
	
	/**
	 * Set true only when the user confirms the update, not when bindService is called; onDestroy
	 * unbinds only when it is set.
	 */
	private boolean isBinded;  //是否绑定service
	private MainActivityDownloadService.DownloadBinder binder;
	
	/**
	 * Registered with the download binder: the string "finish" closes this activity, and any other
	 * result is expected to be an Integer and is forwarded to mHandler as the message code.
	 */
	public  ICallbackResult callback=new ICallbackResult() {
		
		@Override
		public void OnBackResult(Object result) {
			if("finish".equals(result)){
				finish();
			}else{
				int i=(Integer)result;
				mHandler.sendEmptyMessage(i);
			}
		}
	};
    
	/**
	 * Main-thread handler that receives the integer results forwarded by callback as message
	 * codes.
	 */
	private Handler mHandler=new Handler(){
    	
    	public void handleMessage(Message msg) {
    	};
    };
    
  
  //读取保存的照片记录
  public void loadArray()
  {
	  // Clearing first keeps the call from each resume from appending duplicates; the count key is
	  // read, then the indexed keys 0 to size-1, so with photo_uris_size 2 it reads photo_uris_0
	  // and photo_uris_1 plus the matching date and address keys.
	  SharedPreferences mSharedPreference1 =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	  photo_uris.clear();
	  photo_date.clear();
	  photo_address.clear();
	  // A missing count means 0 and leaves all three lists empty; a missing indexed key adds a
	  // null entry, so the lists always keep equal length.
	  int size = mSharedPreference1.getInt("photo_uris_size", 0);
	  for(int i = 0; i< size; i++){
		  photo_uris.add(mSharedPreference1.getString("photo_uris_"+i, null));
		  photo_date.add(mSharedPreference1.getString("photo_date_"+i, null));
		  photo_address.add(mSharedPreference1.getString("photo_address_"+i, null));
	  }
	  Log.e("paizhao", "MainActivitys.photo_uris="+photo_uris.size());
  }
    
  
  //查询首页的车辆数
  String params;
  /**
   * Posts the saved user id ("0" when none) to the car-list endpoint and rebuilds the home pager
   * from the reply. No cars gives a single not-logged-in card. One or two cars give one card per
   * car plus a trailing not-logged-in card. Three or more show only the first three cars, with no
   * trailing card.
   */
  public void addCarNum(){    
  	Gson son = new Gson();
  	MyCarsRequest myCar = new MyCarsRequest();
  	myCar.userid = SharedPreferencesUtil.getPrefString(SPcommon.USERID, "0", MainActivity.this);
  	try {
			// Encrypted on the calling thread into the field read, which the worker thread then
			// sends; if encryption throws, read keeps whatever value it held before.
			read = Des.encryptDES(son.toJson(myCar), "YOUR_KEY", "YOUR_KEY");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
  	
      // The network call runs on a new thread; every view change is posted back through handler.
      new Thread(){
	        	public void run() {
	        		HttpResponse response;
	        		HttpClient httpclient = null;
					try{
		        		httpclient = new DefaultHttpClient(); 
		        		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		        		HttpPost httpPost = new HttpPost(commenURLPart.URL_MYCARS);  
		        		MultipartEntity entity = new MultipartEntity();    
		        		entity.addPart("P", new StringBody(read));
		        		httpPost.setEntity(entity); 
		        		response = httpclient.execute(httpPost);
		        		if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
		        			HttpEntity entitys = response.getEntity();
		        			String info = EntityUtils.toString(entitys,"UTF-8");
		        			String decryptStr = Des.decryptDES(info, "YOUR_KEY", "YOUR_KEY");
		        			Log.i(TAG, "车牌号"+decryptStr);
		        			Gson gson =new Gson();
		        			Type type= new TypeToken<MyCarsInfo>(){}.getType();
		        			final MyCarsInfo info2 = gson.fromJson(decryptStr, type);
		        			// Only result "1" touches the pager; any other result leaves the
		        			// current cards in place.
		        			if("1".equals(info2.result)){//车牌查询成功
	        					if(info2.querry==null||info2.querry.isEmpty()){//车牌为空  无车牌登录页
	        						handler.post(new Runnable()  
	        			            {  
	        			                public void run()  
	        			                {
	        			                	// The old adapter is detached and fraglist emptied
	        			                	// before a new adapter is built, so the pager starts
	        			                	// again at item 0 with only the cards from this reply.
	        			                	mPager.removeAllViewsInLayout();
	        								fraglist.clear();//清空
	        								mPager.setAdapter(null);
	        								CarInfoNoLoginFragment noLogin = CarInfoNoLoginFragment.newInstance();
	        								fraglist.add(noLogin);
	        								fragAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),fraglist);
	        								mPager.setAdapter(fragAdapter); 
	        								fragAdapter.notifyDataSetChanged();
	        								mPager.setCurrentItem(0);
	        			                }  
	        			            });  
	        					}else{
	        						Log.e(TAG, "车牌有:"+info2.querry.size()+"个");
	        						handler.post(new Runnable()  
		        			            {  
		        			                public void run()  
		        			                {
		        			                	mPager.removeAllViewsInLayout();
		        								fraglist.clear();//清空
		        								mPager.setAdapter(null);
		        								// Case 3 shares its branch with default, so with
		        								// five cars only querry entries 0 to 2 become cards.
		        								switch (info2.querry.size()) {//判断车牌个数，更新页面
												case 1:
													Log.e(TAG, "1辆车");
													// Status "1" gets a parked card with entrance time,
													// charge, lot id and record id; any other status
													// gets a plate-only not-parked card.
													if(info2.querry.get(0).status.equals("1")){
														CarInfoFragment frag = CarInfoFragment.newInstance(info2.querry.get(0).num,info2.querry.get(0).entrance_time,info2.querry.get(0).charge,info2.querry.get(0).parkinglotid,info2.querry.get(0).recordid);
														fraglist.add(frag);
													}else{
														CarInfoNoParkFragment nopark = CarInfoNoParkFragment.newInstance(info2.querry.get(0).num);
														fraglist.add(nopark);
													}
													// The trailing not-logged-in card is added only on
													// the one- and two-car paths.
													CarInfoNoLoginFragment noLogin2 = CarInfoNoLoginFragment.newInstance();
													fraglist.add(noLogin2);
													fragAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),fraglist);
													mPager.setAdapter(fragAdapter); 
													fragAdapter.notifyDataSetChanged();
													mPager.setCurrentItem(0);
													break;
												case 2:
													Log.e(TAG, "2辆车");
													for(int i=0;i<2;i++ ){
														if(info2.querry.get(i).status.equals("1")){
															CarInfoFragment frag = CarInfoFragment.newInstance(info2.querry.get(i).num,info2.querry.get(i).entrance_time,info2.querry.get(i).charge,info2.querry.get(i).parkinglotid,info2.querry.get(i).recordid);
															fraglist.add(frag);
														}else{
															CarInfoNoParkFragment nopark = CarInfoNoParkFragment.newInstance(info2.querry.get(i).num);
															fraglist.add(nopark);
														}
													}
													CarInfoNoLoginFragment noLogin = CarInfoNoLoginFragment.newInstance();
													fraglist.add(noLogin);
													fragAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),fraglist);
													mPager.setAdapter(fragAdapter); 
													fragAdapter.notifyDataSetChanged();
													mPager.setCurrentItem(0);
													Log.e(TAG, "count="+fragAdapter.getCount());
													break;
												case 3:
												default:
													Log.e(TAG, "3辆车");
													for(int i=0;i<3;i++ ){
														if(info2.querry.get(i).status.equals("1")){
															CarInfoFragment frag = CarInfoFragment.newInstance(info2.querry.get(i).num,info2.querry.get(i).entrance_time,info2.querry.get(i).charge,info2.querry.get(i).parkinglotid,info2.querry.get(i).recordid);
															fraglist.add(frag);
														}else{
															CarInfoNoParkFragment nopark = CarInfoNoParkFragment.newInstance(info2.querry.get(i).num);
															fraglist.add(nopark);
														}
													}
													fragAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),fraglist);
													mPager.setAdapter(fragAdapter); 
													fragAdapter.notifyDataSetChanged();
													mPager.setCurrentItem(0);
													Log.e(TAG, "count="+fragAdapter.getCount());
													break;
												}
				        			} 
		        			   });  
		        			}
		        		}
		        		}
	        		}catch(Exception e){
	        			// Any network, decryption or parse failure is only logged, and the pager
	        			// keeps its previous cards.
	        			Log.i(TAG, e.toString());
	        		}
	        		// Placed after the try so the client's connections are shut down whether the
	        		// request succeeded or failed.
	        		httpclient.getConnectionManager().shutdown();
				}
	}.start(); 
  	
  }
    
  /**
   * Encrypted car-list request body, written on the main thread by addCarNum and read by its
   * worker thread.
   */
  String read;
  @Override  
  protected void onCreate(Bundle savedInstanceState) {  
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.ui_main);
	  
	  mPager = (ViewPager)findViewById(R.id.main_viewpager);
	  find_parking=(LinearLayout) findViewById(R.id.find_parkings);
	  temp=(TextView) findViewById(R.id.main_temperatures);
	  temprange=(TextView) findViewById(R.id.main_city_tempranges);
	  weather_image=(ImageView) findViewById(R.id.main_images);
	  payhis=(LinearLayout) findViewById(R.id.ucok_spends);
	  wallet=(LinearLayout) findViewById(R.id.user_my_wallets);
	  mWhew=(LinearLayout) findViewById(R.id.main_whew);
	  mFindCar=(LinearLayout) findViewById(R.id.main_findcar);
	  mFindCar.setOnClickListener(this);
	  payhis.setOnClickListener(this);
	  mWhew.setOnClickListener(this);
	  wallet.setOnClickListener(this);
	  find_parking.setOnClickListener(this);
	  my_center=(ImageView) findViewById(R.id.my_centers);
	  my_center.setOnClickListener(this);
	  // Must exist before any request starts, since every worker posts its UI updates to it.
	  handler = new Handler();
	  
		// 初始化定位
      locationClient = new AMapLocationClient(this.getApplicationContext());
      // 初始化定位参数
      locationOption = new AMapLocationClientOption();
      // 设置定位模式为高精度模式
      locationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
      // Asks for a single fix; onResume calls startLocation again to get a fresh one.
      locationOption.setOnceLocation(true);
      // 设置定位监听
      locationClient.setLocationListener(this);
      // 设置定位参数
      locationClient.setLocationOption(locationOption);
      // 启动定位
      locationClient.startLocation();
      
      // Starts the pager with just the not-logged-in card so it shows something before addCarNum
      // answers; setting fragAdapter here is also what makes onResume fetch cars.
      mPager.removeAllViewsInLayout();
		fraglist.clear();//清空
		mPager.setAdapter(null);
		CarInfoNoLoginFragment noLogin = CarInfoNoLoginFragment.newInstance();
		fraglist.add(noLogin);
		fragAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),fraglist);
		mPager.setAdapter(fragAdapter); 
		fragAdapter.notifyDataSetChanged();
		mPager.setCurrentItem(0);
      
      
      // app must be set before the runnable posted by updateApkData reads isDownload.
      app=(MyApplication) getApplicationContext();
      // Seeded banner so initialize() always has at least one URL; it reads infos.get(0) and
      // infos.get(size-1), which need a non-empty list.
      imageUrllist.add("http://banner-bucket.oss.example/banner/p3.png");
      initialize();  
      // ImageLoader is set up here on the main thread, before loadData's posted runnable uses
      // ImageLoader.getInstance() to show the weather icon.
      configImageLoader();
      // With no network, only a toast is shown and none of the four requests starts; onResume
      // still calls addCarNum because fragAdapter was set above.
      if(!CheckNet.isNetworkConnected(MainActivity.this)){
          Toast.makeText(MainActivity.this, "网络无响应,请检查网络", 3000).show();
      }else{
		Banners();//轮播图片
		loadData();//加载天气
		updateApkData();//版本更新
		addCarNum();//查询车辆信息
      }
		
  }  
  
	/**
	 * Rebuilds the carousel from imageUrllist: one ADInfo per URL, then views padded with the last
	 * image in front and the first at the end (URLs A,B give views B,A,B,A). Callers must clear
	 * infos and views first, as Banners() does, or entries pile up. Wheel mode advances the
	 * carousel every 2000 ms.
	 */
	private void initialize() {  
	  // Looked up through the platform fragment manager, not the support manager used for the car
	  // pager.
	  cycleViewPager = (CycleViewPager) getFragmentManager()  
	    .findFragmentById(R.id.fragment_cycle_viewpager_content);  
	  Log.e(TAG, "list长度"+imageUrllist.size());
	  for(int i=0;i<imageUrllist.size();i++){
		  ADInfo info = new ADInfo();
		  info.setUrl(imageUrllist.get(i));
		  infos.add(info);
	  }
	  // 将最后一个ImageView添加进来  
	  views.add(ViewFactory.getImageView(this, infos.get(infos.size() - 1).getUrl()));  
	  
	  // 将所有ImageView添加进来  
	  for (int i = 0; i < infos.size(); i++) {  
	   views.add(ViewFactory.getImageView(this, infos.get(i).getUrl()));  
	  }  
	  // 将第一个ImageView添加进来  
	  views.add(ViewFactory.getImageView(this, infos.get(0).getUrl()));  
	  
	  // 设置循环，在调用setData方法前调用  
	  cycleViewPager.setCycle(true);  

	  cycleViewPager.setData(views, infos, mAdCycleViewListener);  

	  //设置轮播  
	  cycleViewPager.setWheel(true);  
	  
	  // 设置轮播时间  
	  cycleViewPager.setTime(2000);  
	  //设置圆点指示图标组居中显示  
	  cycleViewPager.setIndicatorCenter();  
	}
    
	
	//获取首页轮播地址
	public void Banners(){
		// Sends the encrypted source name and, on a non-empty querry array, swaps in the server's
		// image and click-through URLs and rebuilds the carousel. An empty array leaves the seeded
		// banner. A missing array, or an entry without url or contenturl, throws JSONException,
		// which is only logged, and nothing changes.
		Gson son = new Gson();
		BannersRequest banner = new BannersRequest();
		banner.setSource("tingdaowei");
		try {
			// Only the source string is serialized, not the request object, so Gson produces a
			// quoted JSON string as the body.
			params = Des.encryptDES(son.toJson(banner.getSource()), "YOUR_KEY", "YOUR_KEY");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		new Thread(){
				public void run() {
					HttpClient httpclient1 = null;
					try{httpclient1 = new DefaultHttpClient(); 
				    	HttpPost httpPost = new HttpPost(commenURLPart.URL_Banners);  
				    	httpclient1.getParams().setParameter(
								CoreProtocolPNames.PROTOCOL_VERSION,
								HttpVersion.HTTP_1_1);
				    	MultipartEntity entity = new MultipartEntity();
				    	entity.addPart("P", new StringBody(params));
				    	httpPost.setEntity(entity);
						HttpResponse response = httpclient1.execute(httpPost);
						if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
							HttpEntity entitys = response.getEntity();
							String result = EntityUtils.toString(entitys,"UTF-8");
							String decryptStr = Des.decryptDES(result, "YOUR_KEY", "YOUR_KEY");
							Log.e(TAG, decryptStr);
							JSONObject obj = new JSONObject(decryptStr);
							Log.e(TAG, obj.getJSONArray("querry").length()+"");
							JSONArray querry=obj.getJSONArray("querry");
							if (querry != null && querry.length() > 0) { 
				    			// Both lists are filled off the UI thread and handed over whole,
				    			// so the fields used by the carousel change only inside the posted
				    			// runnable.
				    			final List<String> urls = new ArrayList<String>();
				    			final List<String> contents = new ArrayList<String>();
				    			for (int i=0;i<querry.length();i++){ 
				    			JSONObject obj2 = querry.getJSONObject(i);
				    					String url = obj2.getString("url");
				    					String content = obj2.getString("contenturl");
				    					urls.add(url);
				    					contents.add(content);
				    			}
				    			handler.post(new Runnable()  
	    			            {  
	    			                public void run()  
	    			                {
	    			                	// All four lists are cleared before initialize(), which
	    			                	// only appends to infos and views.
	    			                	imageUrllist.clear();
	    			                	contentUrllist.clear();
	    			                	views.clear();
	    			                	infos.clear();
	    			                	imageUrllist.addAll(urls);
	    			                	contentUrllist.addAll(contents);
	    			                	initialize();  
	    			                }  
	    			            });  
				    			}
						}
						}catch(Exception e){
							Log.e("Exception", e.toString());
						}
					// Runs after the try, so the client is shut down on both success and failure.
					httpclient1.getConnectionManager().shutdown();
				}
		}.start();

	}
     
	//获取天气
	String encryptedWeatherRequest;
  /**
   * Sends the saved user id as id ("0" when none) and, on status 200, shows the temperature with
   * ℃, the weather type followed by the temperature range, and the icon loaded from typeicon.
   */
  public void loadData(){      
	  Gson son = new Gson();
	  WeatherRequest req = new WeatherRequest();
	  req.id= SharedPreferencesUtil.getPrefString(SPcommon.USERID, "0", this);
      try {
  		encryptedWeatherRequest = Des.encryptDES(son.toJson(req), "YOUR_KEY", "YOUR_KEY");
  		} catch (Exception e1) {
  			e1.printStackTrace();
  		}
      new Thread(){
	        	public void run() {
	        		HttpResponse response;
	        		HttpClient httpclient = null;
					try {
		        		httpclient = new DefaultHttpClient(); 
		        		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		        		HttpPost httpPost = new HttpPost(commenURLPart.URL_WEATHER);  
		        		MultipartEntity entity = new MultipartEntity();    
		        		entity.addPart("P", new StringBody(encryptedWeatherRequest));
		        		httpPost.setEntity(entity); 
		        		response = httpclient.execute(httpPost);
		        		if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
		        			HttpEntity entitys = response.getEntity();
		        			String info = EntityUtils.toString(entitys,"UTF-8");
		        			String decryptStr = Des.decryptDES(info, "YOUR_KEY", "YOUR_KEY");
		        			Log.i(TAG, "weather"+decryptStr);
		        			Gson gson = new Gson();
		        			Type type = new TypeToken<WeatherInfo>(){}.getType();
		        			final WeatherInfo info2 = gson.fromJson(decryptStr, type);
		        			// A reply without querry throws here; the error is only logged and the
		        			// weather views keep their previous text.
		        			Log.i(TAG, info2.querry.city+"");
					    	
		        			handler.post(new Runnable() {  
		    			         public void run() {
		    			        	 temp.setText(info2.querry.temperature+"℃");
		    			        	 temprange.setText(info2.querry.type+" "+info2.querry.temprange);
		    			        	 ImageLoader.getInstance().displayImage(info2.querry.typeicon, weather_image);
		    			         }  
		    			     }); 
		        		}
					} catch (Exception e) {
						Log.e(TAG, "weather"+e.toString());
					}
	        		httpclient.getConnectionManager().shutdown();
        	}
      }.start();	
  }
  	
  //版本更新
  public void updateApkData(){       
  	// Posts with no body, saves the first querry entry's url in the "updateapk" preferences, and
  	// compares the installed versionCode with the server's on the main thread. If they differ (for
  	// example installed 5, server 6) and no download is running, it starts and binds the download
  	// service and asks the user. Confirming marks the download as running, registers callback and
  	// starts the binder.
  	new Thread(){    
	       
	        	public void run() {
	        		HttpResponse response;
	        		HttpClient httpclient = null;
					try{
		        		httpclient = new DefaultHttpClient(); 
		        		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		        		HttpPost httpPost = new HttpPost(commenURLPart.URL_UPAPK);  
		        		response = httpclient.execute(httpPost);
		        		if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
		        			HttpEntity entitys = response.getEntity();
		        			String result = EntityUtils.toString(entitys,"UTF-8");
		        			Log.e(TAG, "update"+result);
		        			String decryptStr = Des.decryptDES(result, "YOUR_KEY", "YOUR_KEY");
		        			Log.e(TAG, "update"+decryptStr);
					    	Gson gson =new Gson();
		        			Type type= new TypeToken<UpdateApk>(){}.getType();
		        			final UpdateApk info = gson.fromJson(decryptStr, type);
		        			// Only entry 0 of querry is used; an empty array throws, and the whole
		        			// check is skipped after logging.
		        			myapkurl=info.querry.get(0).url;
		        			myversionCode=info.querry.get(0).versionCode;
		        			Log.e(TAG, "update"+""+info.querry.get(0).url+","+info.querry.get(0).versionCode);
		        			
		        			PackageManager manager=getPackageManager();
		        			PackageInfo info1 = manager.getPackageInfo(getPackageName(), 0);
		        			final int upversionCode=info1.versionCode;
		        			
		        			// The url is saved before the version comparison, so it is stored even
		        			// when no update is offered.
		        			SharedPreferences updateapk = MainActivity.this.getSharedPreferences("updateapk",
									Context.MODE_PRIVATE);
							Editor edit = updateapk.edit();
							edit.putString("url", info.querry.get(0).url);
							edit.commit();
		        			Log.e("MainActivity", info.querry.get(0).url);
					    	handler.post(new Runnable()  
		    			            {  
		    			                public void run()  
		    			                {
		    			                	// app.isDownload() stops a second prompt from
		    			                	// appearing while a download is already in progress.
		    			                	if(upversionCode!=Integer.parseInt(myversionCode)&&!app.isDownload()){//更新版本                                                            
		    			                		//start and bindService
		    			                		Intent it=new Intent(MainActivity.this,MainActivityDownloadService.class);
		    		    	        		    // Starting the service before binding keeps it
		    		    	        		    // running on its own terms, independent of this
		    		    	        		    // activity's binding.
		    		    	        		    startService(it);
		    		    	        		    bindService(it, conn, Context.BIND_AUTO_CREATE);
		    		    	        		    
		    		    	        		    //alertdialog
		    		    	        		    new MyAlartDialog(MainActivity.this, getString(R.string.remind),getString(R.string._Update_immediately),
													getString(R.string.btn_str_cancel), getString(R.string.btn_str_ok), new DialogBtnClickListener() {
												@Override
												public void RightBtnOnClick(View v) {
													
													Log.e("MainActivity", "确定更新");
													// The flag in app is what onNewIntent checks to
													// rebind later and what stops later checks from
													// prompting again.
													app.setDownload(true);
													isBinded=true;
													binder.addCallback(callback);
													binder.start();
												}
												// Cancel leaves the service started and bound but
												// not downloading, and isBinded stays false.
												@Override
												public void LeftBtnOnClick(View v) {//什么也不做的事
													
												}
											}).show();
		    		    	        		
		    			                	}
		    			                }  
		    			            });  
		        			} 
	        		}catch(Exception e){
						Log.e("Exception", e.toString());	        		
						Log.i(TAG, "Exption"+e.toString());
	        		}
	        		httpclient.getConnectionManager().shutdown();

	        	}
	}.start(); 
  	
  }

  
  	/**
  	 * Rebinds to the download service when the activity receives a new intent while a download
  	 * runs, but only while isDestroy is still true, which means before any onStop.
  	 */
  	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(isDestroy&&app.isDownload()){//下载正在进行时重新启动并绑定service
			Intent it=new Intent(MainActivity.this,MainActivityDownloadService.class);
    	    startService(it);
    	    bindService(it, conn, Context.BIND_AUTO_CREATE);
		}
		
		System.out.println(" notification  onNewIntent");
	}
    
    
  	@Override
	protected void onStop() {
    	super.onStop();
    	// From the first stop on, onNewIntent no longer restarts or rebinds the service.
    	isDestroy=false;
    }
  	
    @Override  
    protected void onDestroy() {
    	// Unbinds only after the user confirmed a download and stops the service only when the
    	// binder reports it was canceled; it then releases the location client and nulls both
    	// location fields.
    	super.onDestroy();
    	EventBus.getDefault().unregister(this);
    	if(isBinded){
			System.out.println(" onDestroy   unbindservice");
			unbindService(conn);
		}
    	if((binder!=null)&&binder.isCanceled()){
    		System.out.println(" onDestroy  stopservice");
    		Intent it=new Intent(MainActivity.this,MainActivityDownloadService.class);
    		stopService(it);//关闭service
    	}
    	if (locationClient != null) {
    		locationClient.onDestroy();
    		locationClient = null;
    		locationOption = null;
    	}
    }  
   
    @Override  
    protected void onResume() {  
        // Also runs right after onCreate, so on first launch the photo records are read and
        // addCarNum can run both from onCreate and here; this call has no network check.
        super.onResume();
        loadArray();//读取图片
        //添加车辆信息
        if(fragAdapter!=null){
        	addCarNum();
        }
        // Asks for a fresh one-shot fix on every resume; onLocationChanged stops it again.
        locationClient.startLocation();
        MobclickAgent.onResume(this);
    }  
  
    @Override  
    protected void onPause() {  
        super.onPause(); 
        MobclickAgent.onPause(this);
    }  
	
    
	/** 
     * 配置ImageLoder 
     */  
    private void configImageLoader() {  
        // 初始化ImageLoader  
        @SuppressWarnings("deprecation")  
        DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_stub) // 设置图片下载期间显示的图片  
                .showImageForEmptyUri(R.drawable.icon_empty) // 设置图片Uri为空或是错误的时候显示的图片  
                .showImageOnFail(R.drawable.icon_error) // 设置图片加载或解码过程中发生错误显示的图片    
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中  
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中            
                .build(); // 创建配置过得DisplayImageOption对象  
       
        // Must be set up before any displayImage call. LIFO order loads the most recently
        // requested images first, and the worker threads run two steps below normal priority.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(  
                getApplicationContext())  
                .defaultDisplayImageOptions(options)  
                .threadPriority(Thread.NORM_PRIORITY - 2)  
                .denyCacheImageMultipleSizesInMemory()  
                .discCacheFileNameGenerator(new Md5FileNameGenerator())  
                .tasksProcessingOrder(QueueProcessingType.LIFO) 
                .build();  
        ImageLoader.getInstance().init(config);  
    }  
    
    /**
     * Back never leaves directly: it asks for confirmation. Confirming writes null to the token
     * preference and then finishes the activity, while cancel keeps it open.
     */
    @Override
    public void onBackPressed() {
    	new MyAlartDialog(this, getString(R.string._Exit_procedure), getString(R.string._Determine_the_exit_procedure),
				getString(R.string.btn_str_cancel), getString(R.string.btn_str_ok), new DialogBtnClickListener() {
			@Override
			public void RightBtnOnClick(View v) {
				SharedPreferencesUtil.setPrefString("token", null,getApplicationContext());
				finish();
			}
			@Override
			public void LeftBtnOnClick(View v) {
				
			}
		}).show();
    }
  

	/**
	 * Wallet, personal center, payment history and mobile parking open their own screen when the
	 * ISLOGIN preference is true and the login screen otherwise; the parking map opens with no
	 * check.
	 */
	@Override  
    public void onClick(View v) {  
        switch (v.getId()) {  
        case R.id.user_my_wallets:
        	if(SharedPreferencesUtil.getPrefBoolean(SPcommon.ISLOGIN, false, this)){
         		startActivity(new Intent(this,MyWalletActivity.class));
        	}
        	else{
           		startActivity(new Intent(this,UserLoginActivity.class));
        	}
            break; 
        case R.id.my_centers:
        	if(SharedPreferencesUtil.getPrefBoolean(SPcommon.ISLOGIN, false, this)){
         		startActivity(new Intent(this,CenterActivity.class));
        	}
        	else{
           		startActivity(new Intent(this,UserLoginActivity.class));
        	}
        	break;
        case R.id.main_findcar:
        	Log.e(TAG, photo_uris.size()+" ");
        	// With saved photos, every uri is copied into an array and FindCarActivity opens with
        	// item 1, image_index 0 and the new-task flag; with none, it opens with item 0 only.
        	if(photo_uris.size()>0){
   			 String[] allBitmaps_ls = new String[photo_uris.size()];
   			 for(int i=0;i<photo_uris.size();i++){
   				 allBitmaps_ls[i]=photo_uris.get(i);
   			 }
            Intent intent3 = new Intent(getApplicationContext(),FindCarActivity.class);
            intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent3.putExtra("image_urls",allBitmaps_ls);
            intent3.putExtra("image_index",0);
            intent3.putExtra("item", 1);
          	startActivity(intent3);
            }else{
            Intent intent3 = new Intent(getApplicationContext(),FindCarActivity.class);   
            intent3.putExtra("item", 0);
          	startActivity(intent3);
            }
        	break;
        case R.id.ucok_spends:
        	if(SharedPreferencesUtil.getPrefBoolean(SPcommon.ISLOGIN, false, this)){
         		startActivity(new Intent(this,PayHistoryActivity.class));
        	}
        	else{
           		startActivity(new Intent(this,UserLoginActivity.class));
        	}
            break;
        case R.id.find_parkings:
			Intent intent=new Intent(MainActivity.this,MapUIActivity.class);
			startActivity(intent);
        	break;
        case R.id.main_whew://掌上停车
        	if(SharedPreferencesUtil.getPrefBoolean(SPcommon.ISLOGIN, false, this)){
         		startActivity(new Intent(this,WhewActivity.class));
        	}
        	else{
           		startActivity(new Intent(this,UserLoginActivity.class));
        	}
        	break;
        }
    }  
   

	/**
	 * Stores city, district and road joined with no separator, plus latitude and longitude, in
	 * Location's static fields; a null location leaves the old values and does not stop the
	 * client.
	 */
	@Override
	public void onLocationChanged(AMapLocation loc) {
		if(null != loc){
			Location.MyCity=loc.getCity()+loc.getDistrict()+loc.getRoad();
			Location.MyLatitude=loc.getLatitude();
			Location.MyLongitude=loc.getLongitude();
			 // 停止定位
            locationClient.stopLocation();
			Log.e(TAG, "获取到的地址:"+Location.MyCity+",经纬度:"+Location.MyLatitude+","+Location.MyLongitude);
		}
		
	}

	/**
	 * Contract between the download binder and this activity: results are either the string
	 * "finish" or an Integer, as handled by callback.
	 */
	public interface ICallbackResult {
		void OnBackResult(Object result);
	}
	
}
