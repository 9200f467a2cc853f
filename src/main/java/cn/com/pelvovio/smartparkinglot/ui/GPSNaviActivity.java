/*
 * Builds a one-leg driving route from the shared Location start point to the selected lot through
 * the AMapNavi singleton, then shows the start, the end and the total length as text. The start is
 * whatever MyLatitude/MyLongitude hold at that moment, which MapSearchActivity may have replaced,
 * together with changeLocation.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.Location;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航页面: 从我的位置(或更换后的起点)到选中的车场.
 */
public class GPSNaviActivity extends BaseActivity {
	private TextView navi_view;

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_basic_navi;
	}

	@Override
	public void init() {
		setTitleString("导航");
		navi_view = (TextView) findViewById(R.id.navi_view);
		List<NaviLatLng> startList = new ArrayList<NaviLatLng>();
		startList.add(new NaviLatLng(Location.MyLatitude, Location.MyLongitude));
		List<NaviLatLng> endList = new ArrayList<NaviLatLng>();
		endList.add(new NaviLatLng(Location.selectLatitude, Location.selectLongitude));
		AMapNavi aMapNavi = AMapNavi.getInstance(getApplicationContext());
		// The text is filled only when calculateDriveRoute returns true; otherwise navi_view keeps
		// its layout text. The start label carries changeLocation's name, while the end label
		// shows only coordinates.
		if (aMapNavi.calculateDriveRoute(startList, endList)) {
			navi_view.setText("起点: " + place(Location.changeLocation, Location.MyLatitude, Location.MyLongitude)
					+ "\n终点: " + place(null, Location.selectLatitude, Location.selectLongitude)
					+ "\n距离: " + aMapNavi.getNaviPath().getAllLength() + "米");
		}
	}

	/** 地点名(没有时不写)和经纬度 */
	private String place(String name, double latitude, double longitude) {
		// A null name drops both the name and its space: place(null, 1.5, 2.5) gives "(1.5,2.5)",
		// and place("Gate", 1.5, 2.5) gives "Gate (1.5,2.5)".
		return (name == null ? "" : name + " ") + "(" + latitude + "," + longitude + ")";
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
