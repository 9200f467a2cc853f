/*
 * Shows the route from the shared start point to the selected lot on an AMap map. It asks the
 * AMapNavi singleton for a driving route, places text markers at the route's start and end, and
 * centres the camera between them. The start comes from Location.MyLatitude/MyLongitude, which
 * MapSearchActivity may have replaced. The same Location fields feed GPSNaviActivity, which the
 * routeToNavi button opens.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.Location;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线页面: 地图上路线的起点(我的位置或更换后的起点)和终点, 终点处标出路程.
 */
public class RoutePlanTwo extends BaseActivity {
	private MapView mMapView;
	private AMap aMap;

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_routeplantwo;
	}

	@Override
	public void init() {
		setHideTitle();
		mMapView = (MapView) findViewById(R.id.mapview_layout);
		aMap = mMapView.getMap();
		findViewById(R.id.routego).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.routeToNavi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RoutePlanTwo.this, GPSNaviActivity.class));
			}
		});
		List<NaviLatLng> startList = new ArrayList<NaviLatLng>();
		startList.add(new NaviLatLng(Location.MyLatitude, Location.MyLongitude));
		List<NaviLatLng> endList = new ArrayList<NaviLatLng>();
		endList.add(new NaviLatLng(Location.selectLatitude, Location.selectLongitude));
		AMapNavi aMapNavi = AMapNavi.getInstance(getApplicationContext());
		// Markers and camera moves happen only when route calculation returns true; otherwise
		// nothing is drawn and the camera is not moved.
		if (aMapNavi.calculateDriveRoute(startList, endList)) {
			AMapNaviPath path = aMapNavi.getNaviPath();
			addPoint(path.getStartPoint(), Location.changeLocation);
			// The end label is the lot name, when one is set, followed by the route length in
			// metres, e.g. "Lot A 1250米"; it is just "1250米" when selectParkname is null.
			addPoint(path.getEndPoint(), (Location.selectParkname == null ? "" : Location.selectParkname + " ") + path.getAllLength() + "米");
			aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
			// The centre is the plain average of the two points in degrees, shown at zoom level
			// 13. For example, start (30.0, 120.0) and end (30.2, 120.4) give (30.1, 120.2).
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng((Location.MyLatitude + Location.selectLatitude) / 2,
					(Location.MyLongitude + Location.selectLongitude) / 2)));
		}
	}

	/** 在地图上标出一点, 标记显示文字 */
	private void addPoint(NaviLatLng point, String text) {
		// A plain TextView is turned into the marker image by BitmapDescriptorFactory.fromView, so
		// the marker shows only the text, with default TextView styling.
		TextView view = new TextView(this);
		view.setText(text);
		aMap.addMarker(new MarkerOptions().position(new LatLng(point.getLatitude(), point.getLongitude()))
				.icon(BitmapDescriptorFactory.fromView(view)));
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
}
