/*
 * Shows a map of nearby parking lots fetched from a server, lets the user switch the markers
 * between remaining spaces and unit price, filter all lots or pay lots, tap a lot for a bottom
 * detail panel, or overlay nearby gas stations, charging stations or malls from the AMap POI
 * search. Park loading always goes through loadParkData: it encrypts a Park request with Des,
 * posts it on a worker thread, decrypts the JSON reply into ParkListInfo and hands it to the
 * main-thread handler, which rebuilds ParkList and mMarkers and calls initOverlay. Loads are
 * triggered by the first location fix, a camera move of more than 2 km, a returned search point,
 * the seekbar, the price toggle and the park category. ParkList and mMarkers are parallel by
 * index, and onMarkerClick relies on that to find the tapped lot. Location fixes and the selected
 * lot are written into the static Location fields and a "location" SharedPreferences file.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.Location;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;
import cn.com.pelvovio.smartparkinglot.jsonbean.Park;
import cn.com.pelvovio.smartparkinglot.jsonbean.ParkListInfo;
import cn.com.pelvovio.smartparkinglot.utils.ToastUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.PoiOverlay;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.help.Inputtips.InputtipsListener;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.SearchBound;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivanor.library.utils.Des;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 停车场地图页面.
 */

@SuppressLint("NewApi") public class MapUIActivity extends BaseActivity implements AMap.OnMarkerClickListener, AMap.InfoWindowAdapter,
											TextWatcher, PoiSearch.OnPoiSearchListener, OnClickListener, InputtipsListener,
											LocationSource, AMapLocationListener,OnCameraChangeListener,OnSeekBarChangeListener{
	/**
	 * Static filter sent as park.payment. The seekbar's left end sets "2" with the all-lots label
	 * highlighted, and its right end sets "1" with the pay-lots label highlighted. Being static,
	 * it outlives the activity, so onCreate resets it.
	 */
	public static String payment="2";
	private AMap aMap;
	private MapView mMapView;
	private Handler handler;
	private UiSettings mUiSettings;
	private ImageView left, map_home, map_parklist, map_locating,tmc_img;// 左边位子
	/**
	 * Marker for ParkList entry i sits at index i. It starts empty so the scan in onMarkerClick
	 * does nothing before the first load, and it is reallocated to ParkList.size() just before
	 * initOverlay fills it.
	 */
	private Marker[] mMarkers = new Marker[0];
	private String SearchText;// 查询条件
	private boolean isTmc = false;
	/**
	 * Camera target at the start and end of one map drag. They are filled by onCameraChange and
	 * onCameraChangeFinish and set back to null after every finish.
	 */
	private LatLng startLatlog = null, endLatlog = null;
	private float Latitude;
	private float Longitude;
	public String dis;
	public String distances;
	/**
	 * Holds the descriptor of the most recently built small marker; onDestroy recycles it.
	 */
	private BitmapDescriptor bd;
	private Marker bjMarker;
	/**
	 * Set to 1 in initView and back to 0 on a successful fix or a press of the locate button.
	 */
	int locationnoload = 0; // 地图是否刷新的判断(以My Location为参照)
	/**
	 * Latch in onLocationChanged: only the first callback after start, or after the locate button
	 * clears it, calls loadParkData.
	 */
	boolean blockload = false;
	/* 是否已记录本次地图移动的起点 */
	private boolean isNewLatlog = false;

	/**
	 * Only ever assigned its initial value in this class.
	 */
	boolean isFirstLoc = true; // 是否首次定位

	private SeekBar main_seekbar;
	/** 停车场经纬度、剩余车位数的数组 */
	private List<ParkListInfo.Querry> ParkList = new ArrayList<ParkListInfo.Querry>();
	private TextView mapui_searchtext,mPayParkingLot,mAllParkingLot,mFreeParkingLot;

	private ImageView mPrice, mPimg;
	/**
	 * Bottom detail popup for the tapped lot, recreated on each tap. isShow tracks whether it is
	 * up, so the back key and home button close it before finishing the activity.
	 */
	private PopupWindow window;
	/**
	 * Lot whose details initWindowData writes into the popup. onMarkerClick must set it before
	 * showCarInfoPopwindow runs.
	 */
	private ParkListInfo.Querry windowinfos;
		
	/**
	 * Index of the tapped lot, reset to 0 after a reload from a long camera move and after the
	 * locate button.
	 */
	private int mapbottom_num = 0;
	/**
	 * Enlarged copy of the tapped marker, drawn in place of the hidden small one. It is set to
	 * null whenever aMap.clear has already removed it from the map.
	 */
	private Marker markerBig = null;
	List<NaviLatLng> mEndList = new ArrayList<NaviLatLng>();
	/**
	 * True while the popup's detail section is expanded. onMarkerClick then ignores taps and
	 * returns false.
	 */
	private boolean isShowCarInfos=false;
	private boolean isShow = false;
	/**
	 * Nearby category: 0 parking lots, 1 charging station, 2 mall, 3 gas station. It picks the
	 * chooser icon in showPopwindow and the marker drawable in onPoiSearched.
	 */
	private int PoiIcon = 0;
	private int currentPage = 0;
	/**
	 * Marker label mode: 0 shows the lot's univalent price and 1 shows its unusedlot count. It
	 * starts at 1 and is flipped by the map_price button.
	 */
	private int PriceorNumber=1;
	
	private PoiResult poiResult; // poi返回的结果
	int ret = 0;
	int i=13;

	/**
	 * Index in mMarkers of the small marker currently hidden under markerBig, so the next tap can
	 * make it visible again.
	 */
	private int MakerIndex;

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_mapui;
	}

	/**
	 * 初始化AMap对象
	 * */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMapView = (MapView) findViewById(R.id.map);
		// The MapView must receive onCreate with the saved state before initView calls getMap.
		// pause, resume, save and destroy are forwarded to it the same way in the methods below.
		mMapView.onCreate(savedInstanceState);// 此方法必须重写
		initView();
		// Matches the seekbar, which initView sets to progress 0 (the all-lots end).
		payment="2";
	}

	/** 初始化布局 */
	private void initView() {
		isNetworkConnected();
		// A disabled GPS provider only produces a toast; the map and listeners are still set up.
		boolean gps = isGpsEnable();
		if (gps == false) {
			Toast.makeText(MapUIActivity.this, getString(R.string._Please_open_GPS), Toast.LENGTH_SHORT).show();
		}
		setHideTitle();
		// Created on the main thread, so runnables posted from the loading thread run on the UI
		// thread. setUpMap replaces it with another main-thread Handler.
		handler = new Handler();

		// 找到那些控件ID,
		map_home = (ImageView) findViewById(R.id.map_home);
		map_home.setOnClickListener(this);

		mapui_search = (LinearLayout) findViewById(R.id.mapui_search);
		mapui_search.setOnClickListener(this);
		mapui_route = (LinearLayout) findViewById(R.id.map_route);
		mapui_route.setOnClickListener(this);

		map_locating = (ImageView) findViewById(R.id.locating);
		map_locating.setOnClickListener(this);

		mapui_searchtext = (TextView) findViewById(R.id.mapui_searchtext);

		tmc_img = (ImageView) findViewById(R.id.tmc_img);
		mPrice = (ImageView) findViewById(R.id.map_price);
		mPrice.setOnClickListener(this);
		tmc_img.setOnClickListener(this);

		mPimg = (ImageView) findViewById(R.id.map_p_over);
		map_parklist = (ImageView) findViewById(R.id.mapui_parklist);
		map_parklist.setOnClickListener(this);
		mPimg.setOnClickListener(this);

				main_seekbar = (SeekBar) findViewById(R.id.main_seekbar);
				mPayParkingLot = (TextView) findViewById(R.id.main_pay_parking_lot);
				mAllParkingLot = (TextView) findViewById(R.id.main_all_parking_lot);
				
				// Range 0 to 100, starting at 0. onStopTrackingTouch snaps it to either end, and
				// each end maps to one payment value.
				main_seekbar.setMax(100);
				main_seekbar.setProgress(0);
				mAllParkingLot.setTextColor(getResources().getColor(R.color._159cdc));
				// 实时监测SeekBar的变化
		        // 通过OnSeekBarChangeListener 监听SeekBar的变化
		        main_seekbar.setOnSeekBarChangeListener(this);
		
		// The map is fetched and its listeners are registered only when aMap is still null.
		if (aMap == null) {
			aMap = mMapView.getMap();
			// 设置地图UI
			/***************************************************************************/
			mUiSettings = aMap.getUiSettings();
			setUpMap(); // 调用下文的 函数
			/***************************************************************************/
		}
		if (locationnoload == 0) {
			locationnoload = 1;
		}
	}
	
	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		/**
		 * 监听地图加载完成事件
		 */
		aMap.setOnMapLoadedListener(new OnMapLoadedListener() {
			@Override
			public void onMapLoaded() {
				// Runs once the map has loaded. Enabling the location layer with this activity as
				// LocationSource makes the SDK call activate, which starts the location client.
				// Zoom level 16 is applied before and after that call.
				aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
				aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
				aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位
				aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
				aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 设置定位的类型为定位模式
				// The SDK's own location button is hidden; the locating ImageView recentres the
				// map through onClick instead.
				mUiSettings.setMyLocationButtonEnabled(false);
				mUiSettings.setTiltGesturesEnabled(false);
				mUiSettings.setScaleControlsEnabled(false);
				mUiSettings.setZoomControlsEnabled(false);
				mUiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
			}
		});
		// 监听amap地图加载
		aMap.setOnMarkerClickListener(this);// 添加点击marker监听事件
		// Both InfoWindowAdapter methods return null, so the SDK's default info window behaviour
		// stays in place.
		aMap.setInfoWindowAdapter(this);// 添加显示infowindow监听事件
		// 定位
		aMap.setLocationSource(this);// 设置定位监听
		// Feeds onCameraChange and onCameraChangeFinish, which reload lots after a drag of more
		// than 2 km.
		aMap.setOnCameraChangeListener(this);// 对amap添加移动地图事件监听器

		handler = new Handler();

	}
	
	/**
	 * Adds one marker per ParkList entry. Each marker's icon is a layout inflated with the lot's
	 * price or free-space count and turned into a bitmap with fromView. It writes mMarkers[i], so
	 * mMarkers must already be at least ParkList.size() long; the UI runnable in loadParkData
	 * sizes it first.
	 */
	public void initOverlay() {
		for (int i = 0; i < ParkList.size(); i++) {
			View view = null;
			/* 设置第0个mark定位不同的图片 */
			if (i == 0) {
				LayoutInflater layoutInflater = LayoutInflater.from(this);
				
				// In price mode the lot's univalent text is shown. In space mode the unusedlot
				// text is shown, except that "-1" leaves the layout's own text untouched. For
				// example, "12" shows 12 and "-1" shows nothing from the data.
				if(PriceorNumber==0){
					view = layoutInflater.inflate(R.layout.price_iconno, null);
					TextView tv = (TextView) view.findViewById(R.id.point);
					tv.setText(ParkList.get(i).univalent);
				}else if (PriceorNumber==1) {
					if (ParkList.get(i).unusedlot.equals("0")) {
						view = layoutInflater.inflate(R.layout.overlayiconno, null);
					}else if(ParkList.get(i).unusedlot.equals("-1")){
						view = layoutInflater.inflate(R.layout.overlayiconno, null);
					}else {
						view = layoutInflater.inflate(R.layout.overlayiconno, null);
					}
					TextView tv = (TextView) view.findViewById(R.id.point);
					if (!ParkList.get(i).unusedlot.equals("-1")) {
						tv.setText(ParkList.get(i).unusedlot);
					}
				}

			} else {

				LayoutInflater layoutInflater = LayoutInflater.from(this);
				if(PriceorNumber==0){
					view = layoutInflater.inflate(R.layout.price_iconno, null);
					TextView tv = (TextView) view.findViewById(R.id.point);
					tv.setText(ParkList.get(i).univalent);
				}else if (PriceorNumber==1) {
					if (ParkList.get(i).unusedlot.equals("0")) {
						view = layoutInflater.inflate(R.layout.overlayiconno, null);
					}else if(ParkList.get(i).unusedlot.equals("-1")){
						view = layoutInflater.inflate(R.layout.overlayiconno, null);
					}else {
						view = layoutInflater.inflate(R.layout.overlayiconno, null);
					}
					TextView tv = (TextView) view.findViewById(R.id.point);
					if (!ParkList.get(i).unusedlot.equals("-1")) {
						tv.setText(ParkList.get(i).unusedlot);
					}
				}
			}

			// bd is overwritten on every pass, so after the loop it holds the last lot's
			// descriptor.
			bd = BitmapDescriptorFactory.fromView(view);

			String latitudeText = ParkList.get(i).latitude;
			String longitudeText = ParkList.get(i).longitude;

			// Latitude and longitude arrive as strings. A non-numeric value makes parseDouble
			// throw NumberFormatException on the UI thread.
			LatLng point = new LatLng(Double.parseDouble(latitudeText),	Double.parseDouble(longitudeText));

			MarkerOptions markO = new MarkerOptions();
			markO.position(point).icon(bd);
			// Stores at the same index as the ParkList entry, which is what onMarkerClick's lookup
			// depends on.
			mMarkers[i] = aMap.addMarker(markO);

		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		mMapView.onPause();
		// Stops and destroys the location client and drops the listener, so no fixes arrive while
		// paused. activate builds a new client the next time the map asks for location.
		deactivate();
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();

		MobclickAgent.onResume(this);

		Log.i("myLog", "-----------onResume");
		// Shows the last search text kept in Location.SearchHis.
		mapui_searchtext.setText(Location.SearchHis);

		if (!isNetworkConnected(MapUIActivity.this)) {
			Toast.makeText(MapUIActivity.this, getString(R.string.network_no_response), 3000).show();
		} else {
			Log.i("myLog", Location.MyLatitude + "  " + Location.MyLongitude);
			// A searchtag of 1 is consumed once: it is reset to 0, the camera jumps to the
			// searched point, and lots around that point are loaded.
			if (Location.searchtag == 1) {
				Location.searchtag = 0;
				LatLng point = new LatLng(Location.SearchLatitude, Location.SearhLongitude);// 定义坐标
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(point));
				loadParkData(String.valueOf(Location.SearchLatitude), String.valueOf(Location.SearhLongitude));
			}
		}

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		// Releases the last marker bitmap built by initOverlay.
		if (null != bd) {
			bd.recycle();
		}
	}

	@Override
	protected void LeftTopButtonClick() {
	}

	@Override
	protected void RightTopButtonClick() {
	}

	@Override
	protected void onBackKeyDown() {
		// The first back press closes the detail popup; the next one finishes the activity.
		if (isShow) {
			window.dismiss();
		} else {
			finish();
		}

	}

	/**
	 * Asynchronously replaces the map's lot markers with the lots around the given point, filtered
	 * by payment. Without a connection it only shows a toast and leaves the map as it is.
	 */
	public void loadParkData(String Latitude, String Longitude) {

		if (!isNetworkConnected(MapUIActivity.this)) {
			Toast.makeText(MapUIActivity.this, getString(R.string.network_no_response), 3000).show();
		} else {
			Gson son = new Gson();
			Park park = new Park();
			park.latitude = Latitude;
			park.longitude = Longitude;
			park.payment=payment;
			Log.e("myLog", "获取附近停车场"+payment);
			// Clears the map before the request goes out, so old markers and POI markers disappear
			// even if the request later fails.
			aMap.clear(true);
			try {
				// Serialises the Park request to JSON and encrypts it into field p, which the
				// worker thread then reads. If encryption throws, p keeps its previous value.
				p = Des.encryptDES(son.toJson(park), "<des-key>", "<des-key>");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Network I/O runs on a separate thread because Android forbids it on the main thread.
			// Results return through handler.post.
			new Thread() {
				@Override
				public void run() {
					DefaultHttpClient httpClient = null;
					try {

						httpClient = new DefaultHttpClient();

						httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
						HttpPost httpPost = new HttpPost(
								commenURLPart.URL_PARK);
						MultipartEntity entity = new MultipartEntity();
						// The encrypted request travels as a single multipart field named "P".
						entity.addPart("P", new StringBody(p));
						httpPost.setEntity(entity);
						HttpResponse httpResponse = httpClient.execute(httpPost);
						// Non-200 responses are ignored, so the map stays cleared with no markers.
						if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							// 获得返回的数据
							String resultstring = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
							// The reply body is Des-encrypted with the same key pair as the
							// request and must decrypt to ParkListInfo JSON.
							String plainText = Des.decryptDES(resultstring, "<des-key>", "<des-key>");
							Log.e("myLog", "地图"+plainText);
							Gson gsons = new Gson();
							Type type = new TypeToken<ParkListInfo>() {
							}.getType();
							final ParkListInfo temp = gsons.fromJson(plainText, type);
							// A reply without a querry list posts an empty runnable, leaving the
							// map cleared.
							if (temp.querry == null) {
								// 更新UI数据
								handler.post(new Runnable() {
									@Override
									public void run() {
									}
								});
							} else {
								// 更新UI数据
								handler.post(new Runnable() {
									@Override
									public void run() {
										if (ParkList != null) {
											ParkList.clear();
										}
										// On the UI thread the list is replaced wholesale and the
										// map is cleared again, which also removes anything added
										// since the first clear. markerBig is forgotten and
										// mMarkers is resized before drawing; for example, 7 lots
										// give a 7-slot array filled by initOverlay.
										ParkList.addAll(temp.querry);
										aMap.clear(true);
										markerBig = null;
										mMarkers = new Marker[ParkList.size()];
										initOverlay();
									}
								});
							}
						}
					} catch (Exception e) {
						// Network, decryption and JSON failures are only logged; the user sees no
						// message and the map stays cleared.
						Log.e("Exception", e.toString());
					}
					// 当不需要再次使用http连接的时候，关闭连接。
					httpClient.getConnectionManager().shutdown();
				};
			}.start();

		}
	}

	/**
	 * 判断网络是否能用
	 */

	private boolean isNetworkConnected() {
		// Reports whether the active network is available, unlike the static variant below, which
		// checks isConnected.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取网络连接管理的对象
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null) {
			// 判断当前网络是否可用
			if (info.isAvailable()) {
				return true;
			}
		}
		return false;
	}

	private boolean isGpsEnable() {
		LocationManager locationManag = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// gps定位
		boolean enable = locationManag.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return enable;
	}

	/**
	 * Static connectivity check used by onResume and loadParkData. It returns false when there is
	 * no active network.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			return mNetworkInfo.isConnected();
		}
		return false;
	}

	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;

	@Override
	public void deactivate() {
		// Called by the map and by onPause. It nulls the client so the next activate creates a
		// fresh one.
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	@Override
	public void onCameraChange(CameraPosition position) {

		// This callback fires repeatedly during a drag. The isNewLatlog latch records only the
		// first target of the move as its start point.
		if (!isNewLatlog) {

			isNewLatlog = true;
			startLatlog = position.target;
			startLatlog = new LatLng(startLatlog.latitude, startLatlog.longitude);
		}

	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {

		endLatlog = position.target;
		endLatlog = new LatLng(endLatlog.latitude, endLatlog.longitude);
		// Straight-line distance in metres between the drag's start and end. For example, moving
		// the centre from latitude 30.00 to 30.02 at the same longitude covers about 2,220 m,
		// which is more than 2,000 m, so lots are reloaded around the new centre.
		double distance = AMapUtils.calculateLineDistance(startLatlog, endLatlog);
		if (distance > 2000) { // 移动距离2千米以上

			loadParkData(String.valueOf(position.target.latitude), String.valueOf(position.target.longitude));
			mapbottom_num = 0;
		}
		// Clears the latch so the next drag records a fresh start point.
		startLatlog = null;
		endLatlog = null;
		isNewLatlog = false;
	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Error code 0 means a valid fix. The fix is stored as floats in the "location"
		// preferences for the locate button, copied into the Location statics, and passed to the
		// map listener to draw the position dot. Failed fixes are only logged.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				locationnoload = 0;
				SharedPreferences mylocation = getSharedPreferences("location", Context.MODE_PRIVATE);
				Editor editor = mylocation.edit();
				editor.putFloat("longitude", (float) amapLocation.getLongitude());
				editor.putFloat("latitude", (float) amapLocation.getLatitude());
				editor.commit();
				Location.MyLatitude = amapLocation.getLatitude();
				Location.MyLongitude = amapLocation.getLongitude();
				Location.MyAddress = amapLocation.getAddress();// 高德的反地理编码
				Location.MyLatitude2 = Location.MyLatitude;
				Location.MyLongitude2 = Location.MyLongitude;// 更新当前地图的经纬度
				// 显示系统小蓝点
				mListener.onLocationChanged(amapLocation);
			} else {
				String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
				Log.e("AmapErr", errText);
			}
		}

		// Runs whether or not the fix succeeded, using whatever Location.MyLatitude and
		// MyLongitude hold. blockload limits it to one load per start or locate press.
		if (!blockload) {
			loadParkData(String.valueOf(Location.MyLatitude), String.valueOf(Location.MyLongitude));
			blockload = true;
		}

	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// A client is built only when none exists. deactivate nulls it, so every pause and resume
		// cycle creates a new one.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			mLocationOption = new AMapLocationClientOption();
			// 设置定位模式为高精度模式
			mLocationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
			// 设置定位间隔,单位毫秒
			mLocationOption.setInterval(0);

			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			// Fixes are delivered to onLocationChanged through the listener set above.
			mlocationClient.startLocation();
		}
	}

	@Override
	public void onGetInputtips(List<Tip> arg0, int arg1) {
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int code) {
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Result code 0 is handled as success. Codes 27 and 32 show the network and key error
		// strings, and any other code is appended to the generic error text.
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// Results are used only if they belong to the latest query in the query field, so
				// replies to earlier searches are dropped.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					// 取得第一页的poiitem数据，页数从数字0开始
					poiItems = poiResult.getPois();
					List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
					if (poiItems != null && poiItems.size() > 0) {
						// Clears the lot markers before drawing POIs. The PoiOverlay is used only
						// to zoom to fit the items, and the markers are added by hand with an icon
						// chosen by PoiIcon. PoiIcon 0 hits the default case and adds none.
						aMap.clear(true);
						poiOverlay = new PoiOverlay(aMap, poiItems);
						poiOverlay.zoomToSpan();
						Log.e("myLog", poiItems.size() + "");
						for (int i = 0; i < poiItems.size(); i++) {
							LatLng point = new LatLng(poiItems.get(i).getLatLonPoint().getLatitude(), poiItems.get(i).getLatLonPoint().getLongitude());
							BitmapDescriptor bitmapbig;
							switch (PoiIcon) {
							case 1:
								bitmapbig = BitmapDescriptorFactory.fromResource(R.drawable.spaceicon45);
								MarkerOptions optionbig = new MarkerOptions();
								optionbig.position(point).icon(bitmapbig);
								aMap.addMarker(optionbig);
								break;
							case 2:
								bitmapbig = BitmapDescriptorFactory.fromResource(R.drawable.spaceicon44);
								MarkerOptions optionbig2 = new MarkerOptions();
								optionbig2.position(point).icon(bitmapbig);
								aMap.addMarker(optionbig2);

								break;
							case 3:
								bitmapbig = BitmapDescriptorFactory.fromResource(R.drawable.spaceicon42);
								MarkerOptions optionbig3 = new MarkerOptions();
								optionbig3.position(point).icon(bitmapbig);
								aMap.addMarker(optionbig3);
								break;
							default:
								break;
							}
						}
					} else if (suggestionCities != null && suggestionCities.size() > 0) {
						ToastUtil.showStringShort(MapUIActivity.this, "没有数据");
					} else {
						ToastUtil.showStringShort(MapUIActivity.this, getString(R.string.no_result));
					}
				}
			} else {
				ToastUtil.showStringShort(MapUIActivity.this, getString(R.string.no_result));
			}
		} else if (rCode == 27) {
			ToastUtil.showStringShort(MapUIActivity.this, getString(R.string.error_network));
		} else if (rCode == 32) {
			ToastUtil.showStringShort(MapUIActivity.this, getString(R.string.error_key));
		} else {
			ToastUtil.showStringShort(MapUIActivity.this, getString(R.string.error_other) + rCode);
		}

	}

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Returning null leaves the SDK's default info window in use.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	// 添加marker监听事件
	@Override
	public boolean onMarkerClick(Marker marker) {
		Log.e("myLog", "点击了");
		// While the detail section is expanded, taps are not handled here, and returning false
		// leaves them to the map's default handling.
		if (!isShowCarInfos) {
			// Undoes the previous selection: removes the enlarged marker and shows the small
			// marker it was covering.
			if (markerBig != null) {
				markerBig.remove();
				markerBig = null;
					mMarkers[MakerIndex].setVisible(true);
			}

			// Finds the tapped lot by scanning mMarkers. The matching index is also its ParkList
			// index. Taps on markerBig or on POI markers match nothing.
			for (int i = 0; i < mMarkers.length; i++) {
				Log.e("myLog", i + "," + mMarkers[i].getId() + "," + marker.getId() + "," + mMarkers[i].equals(marker));
				if (mMarkers[i].equals(marker)) {
					Log.e("myLog", "变化" + i);
					ParkListInfo.Querry parkItem = ParkList.get(i);
					windowinfos=ParkList.get(i);
					View view = null;
					LayoutInflater layoutInflater = LayoutInflater.from(this);
					if(PriceorNumber==0){
						view = layoutInflater.inflate(R.layout.price_iconbigno, null);
						TextView tv = (TextView) view.findViewById(R.id.point2);
						tv.setText(ParkList.get(i).univalent);
					}else if (PriceorNumber==1) {
						if (ParkList.get(i).unusedlot.equals("0")) {
							view = layoutInflater.inflate(R.layout.overlayiconbigno, null);
						}else if(ParkList.get(i).unusedlot.equals("-1")){
							view = layoutInflater.inflate(R.layout.overlayiconbigno, null);
						}else {
							view = layoutInflater.inflate(R.layout.overlayiconbigno, null);
						}
						TextView tv = (TextView) view.findViewById(R.id.point2);
						if (!ParkList.get(i).unusedlot.equals("-1")) {
							tv.setText(ParkList.get(i).unusedlot);
						}
					}
					// Draws an enlarged icon at the same position and brings it to the top so
					// neighbouring markers do not cover it. The small marker is then hidden and
					// its index saved in MakerIndex.
					LatLng point = new LatLng(Double.parseDouble(parkItem.latitude), Double.parseDouble(parkItem.longitude));// 定义coordin
					BitmapDescriptor bitmapbig = BitmapDescriptorFactory.fromView(view);
					MarkerOptions optionbig = new MarkerOptions();
					optionbig.position(point).icon(bitmapbig);
					markerBig = aMap.addMarker(optionbig);
					markerBig.setToTop();
					mMarkers[i].setVisible(false);
						MakerIndex=i;
					
					
					// Keeps at most four characters of the distance string; for example, "1.2345"
					// becomes "1.23".
					distances = parkItem.distance.length() > 4 ? parkItem.distance.substring(0, 4) : parkItem.distance;
					// Distance is multiplied by 1000 and given an "m" suffix; for example, "1.5"
					// gives "1500.0m". A non-numeric distance makes parseFloat throw.
					Location.distance = String.valueOf(Float.parseFloat(parkItem.distance) * 1000) + "m";

					Location.mapuiparkname = parkItem.parkname;
					Location.mapuiselectLongitude = Double.parseDouble(parkItem.longitude);
					Location.mapuiselectLatitude = Double.parseDouble(parkItem.latitude);

					// The selected lot's name and coordinates are also written to the shared
					// Location fields, where other screens can read them.
					Location.selectParkname = parkItem.parkname;
					Location.selectLatitude = Double.parseDouble(parkItem.latitude);
					Location.selectLongitude = Double.parseDouble(parkItem.longitude);

					dis = parkItem.distance;
					bottomviewid = parkItem.id;
					mapbottom_num = i;
					
					 showCarInfoPopwindow();
				}
			}

			// Returning true marks the tap as handled.
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 封装对应位置的停车场信息
	 */
	private void showCarInfoPopwindow() {
		/**
		 * 打开底部信息指示框
		 */
		if (isShow) {
			window.dismiss();
		}

		// 创建对象
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.popuwindow_parking_lot, null);
		window = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// A non-focusable popup leaves the map underneath able to take taps while the panel is
		// shown.
		window.setFocusable(false);
		// 设置背景图
		window.setBackgroundDrawable(new BitmapDrawable());
		// 设置动画
		window.setAnimationStyle(R.style.mypopwindow_anim_style);
		
		final ScrollView isShowInfo = (ScrollView) view.findViewById(R.id.poplot_isshowinfo);//停车位信息详情的布局
		// The detail section starts collapsed; the extend button toggles it and isShowCarInfos.
		isShowInfo.setVisibility(View.GONE);
		
		final ImageView extend = (ImageView) view.findViewById(R.id.popparklot_isextend);//停车位信息详情的开关
		TextView tvNum = (TextView) view.findViewById(R.id.popparklot_num);//停车场名称
		Button naviBut = (Button) view.findViewById(R.id.popparklot_navigation);//停车场导航按钮
		TextView distance  = (TextView) view.findViewById(R.id.popparklot_distance);//停车场距离用户的距离
		distance.setText(Location.distance);
		
		// Fills the fields from windowinfos, which onMarkerClick sets before calling this.
		initWindowData(view);
		isShow = true;
		
		/**
		 * 点击导航按钮监听
		 */
		naviBut.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转到导航页面
				Intent navi_intent = new Intent(MapUIActivity.this,GPSNaviActivity.class);
				// The navigation screen is started with no extras; the selected lot is passed only
				// through the Location fields.
				startActivity(navi_intent);
				
			}
		});
		
		
		tvNum.setText(Location.mapuiparkname);
		// 设置位置
		window.showAtLocation((View) findViewById(R.id.map_p_over), Gravity.BOTTOM, 0, 0);
		/**
		 * 点击展开
		 */
		extend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isShowCarInfos==false){
					isShowInfo.setVisibility(View.VISIBLE);
					isShowCarInfos=true;
					extend.setImageResource(R.drawable.spaceicon26_1);
				}else{
					isShowInfo.setVisibility(View.GONE);
					isShowCarInfos=false;
					extend.setImageResource(R.drawable.spaceicon26);
				}
			}
		});
		/**
		 * 监听弹出框消失监听
		 */
		window.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Resets both flags so the next marker tap is handled even if the panel was closed
				// while expanded.
				isShow = false;
				isShowCarInfos=false;
			}
		});
	}

	/**
	 * 初始化停车场信息
	 * @param view
	 */
	private void initWindowData(View view) {
		TextView mOpenTime,mType,mNumber,mAddress;
		TextView mDayTime,mDayXPrice,mDayZPrice,mDayDPrice,mDayXMaxMoney,mDayZMaxMoney,mDayDMaxMoney;
		TextView mNightTime,mNightXPrice,mNightZPrice,mNightDPrice,mNightXMaxMoney,mNightZMaxMoney,mNightDMaxMoney;
		TextView m24Time,m24XPrice,m24ZPrice,m24DPrice,m24XMaxMoney,m24ZMaxMoney,m24DMaxMoney;
		LinearLayout mDay,mNight,m24;
		TextView mParkNumber,mPrice;
		
		mOpenTime = (TextView) view.findViewById(R.id.popparklot_opentime);//开放时间
		mType =(TextView) view.findViewById(R.id.popparklot_type);//类型
		mNumber = (TextView) view.findViewById(R.id.popparklot_number);//车位数
		mAddress = (TextView) view.findViewById(R.id.popparklot_address);//地址
		
		mDayTime = (TextView) view.findViewById(R.id.popparklot_day_time);//白天时间
		mDayXPrice = (TextView) view.findViewById(R.id.popparklot_day_xprice);//白天小型车价格
		mDayZPrice = (TextView) view.findViewById(R.id.popparklot_day_zprice);//白天中型车价格
		mDayDPrice = (TextView) view.findViewById(R.id.popparklot_day_dprice);//白天大型车价格
		mDayXMaxMoney = (TextView) view.findViewById(R.id.popparklot_day_xmaxmoney);//白天小型车最大收费
		mDayZMaxMoney = (TextView) view.findViewById(R.id.popparklot_day_zmaxmoney);//白天中型车最大收费
		mDayDMaxMoney = (TextView) view.findViewById(R.id.popparklot_day_dmaxmoney);//白天大型车最大收费
		
		mNightTime = (TextView) view.findViewById(R.id.popparklot_night_time);//晚上时间
		mNightXPrice = (TextView) view.findViewById(R.id.popparklot_night_xprice);//晚上小型车价格
		mNightZPrice = (TextView) view.findViewById(R.id.popparklot_night_zprice);//晚上中型车价格
		mNightDPrice = (TextView) view.findViewById(R.id.popparklot_night_dprice);//晚上大型车价格
		mNightXMaxMoney = (TextView) view.findViewById(R.id.popparklot_night_xmaxmoney);//晚上小型车最大收费
		mNightZMaxMoney = (TextView) view.findViewById(R.id.popparklot_night_zmaxmoney);//晚上中型车最大收费
		mNightDMaxMoney = (TextView) view.findViewById(R.id.popparklot_night_dmaxmoney);//晚上大型车最大收费
		
		m24Time = (TextView) view.findViewById(R.id.popparklot_24_time);//24小时时间
		m24XPrice = (TextView) view.findViewById(R.id.popparklot_24_xprice);//24小时小型车价格
		m24ZPrice = (TextView) view.findViewById(R.id.popparklot_24_zprice);//24小时中型车价格
		m24DPrice = (TextView) view.findViewById(R.id.popparklot_24_dprice);//24小时大型车价格
		m24XMaxMoney = (TextView) view.findViewById(R.id.popparklot_24_xmaxmoney);//24小时小型车最大收费
		m24ZMaxMoney = (TextView) view.findViewById(R.id.popparklot_24_zmaxmoney);//24小时中型车最大收费
		m24DMaxMoney = (TextView) view.findViewById(R.id.popparklot_24_dmaxmoney);//24小时大型车最大收费
		
		mDay = (LinearLayout) view.findViewById(R.id.popparklot_day_lin);
		mNight = (LinearLayout) view.findViewById(R.id.popparklot_night_lin);
		m24 = (LinearLayout) view.findViewById(R.id.popparklot_24_lin);
		
		mParkNumber = (TextView) view.findViewById(R.id.popparklot_park);
		mPrice = (TextView) view.findViewById(R.id.popparklot_price);
		
		mOpenTime.setText(windowinfos.opentime);
		mType.setText(windowinfos.type);
		mNumber.setText(windowinfos.sumlot);
		mAddress.setText(windowinfos.address);
		mParkNumber.setText(windowinfos.unusedlot);
		mPrice.setText(windowinfos.univalent+"元/"+windowinfos.charge_time_unit);
		
		// fee_type为"1"时按24小时统一计费,否则按白天/晚上时间段计费
		if(windowinfos.fee_type.equals("1")){
			
			mDay.setVisibility(View.GONE);
			mNight.setVisibility(View.GONE);
			m24.setVisibility(View.VISIBLE);
			
			m24Time.setText(windowinfos.section24h);
			m24XPrice.setText(windowinfos.temp_24h_min_price+"元/"+windowinfos.charge_time_unit);
			m24ZPrice.setText(windowinfos.temp_24h_nal_price+"元/"+windowinfos.charge_time_unit);
			m24DPrice.setText(windowinfos.temp_24h_max_price+"元/"+windowinfos.charge_time_unit);
			
			m24XMaxMoney.setText("最高收费:"+windowinfos.temp_24h_min_max_sum+"元");
			m24ZMaxMoney.setText("最高收费:"+windowinfos.temp_24h_nal_max_sum+"元");
			m24DMaxMoney.setText("最高收费:"+windowinfos.temp_24h_max_max_sum+"元");
			
			
			
		}else {
			mDay.setVisibility(View.VISIBLE);
			mNight.setVisibility(View.VISIBLE);
			m24.setVisibility(View.GONE);
			
			mDayTime.setText(windowinfos.section1);
			
			mDayXPrice.setText(windowinfos.section1_min_price+"元/"+windowinfos.charge_time_unit);
			mDayZPrice.setText(windowinfos.section1_nal_price+"元/"+windowinfos.charge_time_unit);
			mDayDPrice.setText(windowinfos.section1_max_price+"元/"+windowinfos.charge_time_unit);
			
			mDayXMaxMoney.setText("最高收费:"+windowinfos.section1_min_max_sum+"元");
			mDayZMaxMoney.setText("最高收费:"+windowinfos.section1_nal_max_sum+"元");
			mDayDMaxMoney.setText("最高收费:"+windowinfos.section1_max_max_sum+"元");
			
			mNightTime.setText(windowinfos.section2);
			mNightXPrice.setText(windowinfos.section2_min_price+"元/"+windowinfos.charge_time_unit);
			mNightZPrice.setText(windowinfos.section2_nal_price+"元/"+windowinfos.charge_time_unit);
			mNightDPrice.setText(windowinfos.section2_max_price+"元/"+windowinfos.charge_time_unit);
			
			mNightXMaxMoney.setText("最高收费:"+windowinfos.section2_min_max_sum+"元");
			mNightZMaxMoney.setText("最高收费:"+windowinfos.section2_nal_max_sum+"元");
			mNightDMaxMoney.setText("最高收费:"+windowinfos.section2_max_max_sum+"元");
			
		}
		
		
	}

	@Override
	public void init() {
	}

	@Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
            // 实时获取SeekBar的进度
            int num = seekBar.getProgress();
        // Highlights the label on the side the thumb is nearer. Progress 50 falls into the first
        // branch and highlights the all-lots label.
        if (num >= 0 && num <= 50) {
          mPayParkingLot.setTextColor(getResources().getColor(R.color._5a5a5a));
        
          mAllParkingLot.setTextColor(getResources().getColor(R.color._159cdc));
        } else if (num >= 50 && num <= 100) {
          mAllParkingLot.setTextColor(getResources().getColor(R.color._5a5a5a));
          
          mPayParkingLot.setTextColor(getResources().getColor(R.color._159cdc));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int num = seekBar.getProgress();
        // On release the thumb snaps to an end and lots are reloaded around the user's position
        // with the new filter. For example, releasing at 63 sets 100 and payment "1", while
        // releasing at 50 sets 0 and payment "2".
        if (num >= 0 && num <= 50) {
              seekBar.setProgress(0);
             payment="2";
        	loadParkData(String.valueOf(Location.MyLatitude),
						String.valueOf(Location.MyLongitude));
        
        } else if (num >= 50 && num <= 100) {
        	  seekBar.setProgress(100);
        	 payment="1";
        	loadParkData(String.valueOf(Location.MyLatitude),
						String.valueOf(Location.MyLongitude));
        
        }
    }

	private PoiOverlay poiOverlay;
	private List<PoiItem> poiItems;
	private Marker markerOne = null;
	private PoiSearch.Query query;
	private PoiSearch poiSearch;
	private LinearLayout mapui_search,mapui_route;

	RadioGroup.OnCheckedChangeListener radioButtonListener;

	/**
	 * Opens a full-screen chooser for the nearby category. Parking reloads lots, and the other
	 * three categories run a POI search. Each choice closes the popup.
	 */
	private void showPopwindow() {

		// 引入窗口布局
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popview = layoutInflater.inflate(R.layout.p_over_popuwindow, null);
		// 创建对象
		final PopupWindow window = new PopupWindow(popview, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		// 可以点击弹出框外关闭弹出框
		window.setFocusable(true);
		window.setBackgroundDrawable(new BitmapDrawable());

		final int mp[] = new int[2];
		// The screen position of the category button is used as padding so the chooser's icon
		// lines up over the button.
		mPimg.getLocationOnScreen(mp);
		int mp1 = mp[0];
		int mp2 = mp[1];

		FrameLayout fralayout1 = (FrameLayout) popview.findViewById(R.id.pover_lin1);
		LinearLayout layout2 = (LinearLayout) popview.findViewById(R.id.pover_lin2);
		LinearLayout park = (LinearLayout) popview.findViewById(R.id.pover_park);
		LinearLayout gas = (LinearLayout) popview.findViewById(R.id.pover_gas_station);
		LinearLayout charging = (LinearLayout) popview.findViewById(R.id.pover_charging_station);
		LinearLayout mall = (LinearLayout) popview.findViewById(R.id.pover_mall);
		
		final ImageView img = (ImageView) popview.findViewById(R.id.pover_imgs);
		// The chooser icon mirrors the current PoiIcon category.
		switch (PoiIcon) {
		case 0:
			img.setImageResource(R.drawable.spaceicon29);
			break;

		case 1:
			img.setImageResource(R.drawable.spaceicon49);
			break;
		case 2:
			img.setImageResource(R.drawable.spaceicon50);
			break;
		case 3:
			img.setImageResource(R.drawable.spaceicon51);
			break;
		default:
			break;
		}

		// 选中的图标
		layout2.setPadding(0, mp2, mPimg.getRight(), 0); // 上俩下没用，左右中不用
		img.setPadding(mp1, mp2, 0, 0); 

		// 设置位置
		window.showAtLocation((View) findViewById(R.id.map_p_over), Gravity.BOTTOM, 0, 0);
		park.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				mPimg.setImageResource(R.drawable.spaceicon29);
				img.setImageResource(R.drawable.spaceicon29);
				// Back to parking mode: a fresh lot load also clears any POI markers.
				PoiIcon = 0;
				loadParkData(String.valueOf(Location.MyLatitude), String.valueOf(Location.MyLongitude));
				window.dismiss();
			}
		});
		gas.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPimg.setImageResource(R.drawable.spaceicon51);
				img.setImageResource(R.drawable.spaceicon51);
				// The search keyword and category must be set before doSearchQuery, which reads
				// SearchText, while onPoiSearched reads PoiIcon.
				SearchText = "加油站";
				PoiIcon = 3;
				doSearchQuery();
				window.dismiss();
			}
		});

		charging.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPimg.setImageResource(R.drawable.spaceicon49);
				img.setImageResource(R.drawable.spaceicon49);
				SearchText = "充电站";
				PoiIcon = 1;
				doSearchQuery();
				window.dismiss();
			}
		});

		mall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPimg.setImageResource(R.drawable.spaceicon50);
				img.setImageResource(R.drawable.spaceicon50);
				SearchText = "商城";
				PoiIcon = 2;
				doSearchQuery();
				window.dismiss();
			}
		});
		// Tapping the outer frame closes the chooser.
		fralayout1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (window.isShowing()) {
					window.dismiss();
				}
			}
		});

		// An empty listener makes this layout take its own clicks, so they do nothing here.
		layout2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		window.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}

	/**
	 * Sets the whole activity window's alpha, where 1 is fully opaque. The chooser's dismiss
	 * listener restores it to 1.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	/**
	 * poi
	 */
	protected void doSearchQuery() {
		LatLonPoint lp;
		// Detaches any map click listener before the POI search starts.
		aMap.setOnMapClickListener(null);// 进行poi搜索时清除掉地图点击事件
		// Keyword search in a fixed city with no type filter, first page, at most 10 items.
		query = new PoiSearch.Query(SearchText, "", "大连市");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		query.setPageNum(0);// 设置查第一页

		lp = new LatLonPoint(Location.MyLatitude, Location.MyLongitude);
		if (lp != null) {
			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			// Limits the search to a circle of 5 × 1000 = 5,000 m around the user's last fix. The
			// results arrive asynchronously in onPoiSearched.
			poiSearch.setBound(new SearchBound(lp, 5 * 1000, true));// 设置搜索区域为以lp点为圆心，其周围5000米范围
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_home:
			// The home button behaves like the back key: it closes the popup first, otherwise
			// finishes.
			if (isShow) {
				window.dismiss();
			} else {
				finish();
			}
			break;
		case R.id.mapui_search:
			Intent intentsearch = new Intent(MapUIActivity.this, MapSearchActivity.class);
			intentsearch.putExtra("tag", 1);
			startActivity(intentsearch);
			break;
		case R.id.mapui_parklist:
			Intent intent2 = new Intent(MapUIActivity.this, NearbyActivity.class);

			startActivity(intent2);
			break;
		// Toggles the live traffic layer and swaps the button image to show its state.
		case R.id.tmc_img:
			if (!isTmc) {
				aMap.setTrafficEnabled(true);// 显示实时交通状况
				isTmc = true;
				tmc_img.setImageResource(R.drawable.spaceicon27);
			} else {
				aMap.setTrafficEnabled(false);// 关闭实时交通状况
				isTmc = false;
				tmc_img.setImageResource(R.drawable.spaceicon30);
			}
			break;
		case R.id.map_price: // 切换显示价格或剩余车位数
			// Marker references are dropped because the reload that follows clears the map. The
			// mode is flipped first so initOverlay draws the new labels.
			markerOne=null;
			markerBig=null;
			if (PriceorNumber==0) {				
				PriceorNumber=1;
				loadParkData(String.valueOf(Location.MyLatitude),String.valueOf(Location.MyLongitude));
				mPrice.setImageResource(R.drawable.spaceicon52);
			}else {
				PriceorNumber=0;
				loadParkData(String.valueOf(Location.MyLatitude),String.valueOf(Location.MyLongitude));
				mPrice.setImageResource(R.drawable.spaceicon28);
			}
			break;
		case R.id.map_p_over:
			showPopwindow(); // 选择周边搜索的类别
			break;
		case R.id.locating:
			// Clears the search text and resets blockload, so the next location fix reloads lots
			// around the user. The camera jumps to the last stored fix, or to 0,0 if none has ever
			// been saved.
			Location.SearchHis = "";
			mapui_searchtext.setText("");
			locationnoload = 0;
			blockload = false;
			SharedPreferences mylocation = getSharedPreferences("location", Context.MODE_PRIVATE);
			LatLng mylocations = new LatLng(mylocation.getFloat("latitude", 0), mylocation.getFloat("longitude", 0));
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(mylocations));
			mapbottom_num = 0;
			break;
		case R.id.map_route:
			Intent route_intent = new Intent(this,ReadyRoutePlanActivity.class);
			startActivity(route_intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Encrypted request body written by loadParkData on the UI thread and read by its worker
	 * thread.
	 */
	String p;
	/**
	 * Id of the lot last tapped on the map.
	 */
	public String bottomviewid;

}
