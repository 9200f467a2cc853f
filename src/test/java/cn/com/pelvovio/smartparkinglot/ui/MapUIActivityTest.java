/*
 * Tests MapUIActivity with the device placed at a set GPS location: lot markers, the lot popup and
 * navigation, the distance seek bar, the price toggle, place search and the map buttons. open()
 * sets the last known location before building the activity, so the activity sees that location
 * from its first lifecycle calls; start() also waits for the six lot markers around it. controller
 * and map are kept in fields so that tests and markers() can reach the map's child views and drive
 * pause and resume. markers() joins the children into one string, so a whole marker set is
 * compared in a single assertion.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.AppTest;
import cn.com.pelvovio.smartparkinglot.R;

import com.amap.api.maps.MapView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MapUIActivityTest extends AppTest {

	private ActivityController<MapUIActivity> controller;
	private MapView map;

	/** The map with the device at 22.54N 114.05E, once it shows the lots around. */
	private MapUIActivity start() {
		open();
		// Six children is the full set of lot markers around the location. Tests that expect the
		// lot load to fail use open() instead, since this wait would never end.
		waitUntil(() -> map.getChildCount() == 6);
		return controller.get();
	}

	/** The map with the device at 22.54N 114.05E. */
	private MapUIActivity open() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(22.54);
		here.setLongitude(114.05);
		LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// Must come before buildActivity, because the activity reads the location while it is set
		// up.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		controller = Robolectric.buildActivity(MapUIActivity.class).setup();
		map = (MapView) controller.get().findViewById(R.id.map);
		return controller.get();
	}

	/** The text of each marker. */
	private String markers() {
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < map.getChildCount(); i++) {
			TextView point = (TextView) map.getChildAt(i).findViewById(R.id.point);
			// Children without a point view count as "icon", and every entry ends with a comma.
			// For example, the starting set gives "0,136,530,42,18,,", where the last, empty entry
			// is a marker whose point text is empty.
			texts.append(point == null ? "icon" : point.getText()).append(',');
		}
		return texts.toString();
	}

	private static View popup() {
		return shadowOf(app()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void markerTapShowsTheLotAndNavigatesThere() {
		MapUIActivity activity = start();
		assertEquals("0,136,530,42,18,,", markers());
		map.getChildAt(0).performClick();
		View popup = popup();
		assertEquals("购物公园地下停车场", text(popup, R.id.popparklot_num));
		assertEquals("541.0m", text(popup, R.id.popparklot_distance));
		assertEquals("09:00-24:00", text(popup, R.id.popparklot_opentime));
		assertEquals("6元/30分钟", text(popup, R.id.popparklot_day_xprice));
		assertEquals("3元/30分钟", text(popup, R.id.popparklot_night_xprice));
		popup.findViewById(R.id.popparklot_navigation).performClick();
		Intent navigation = shadowOf(activity).getNextStartedActivity();
		assertEquals(GPSNaviActivity.class.getName(), navigation.getComponent().getClassName());
		// The navigation screen is built from the very intent the map started, so it gets the
		// lot's coordinates exactly as they were passed.
		GPSNaviActivity navi = Robolectric.buildActivity(GPSNaviActivity.class, navigation).setup().get();
		assertTrue(text(navi, R.id.navi_view).contains("终点: (22.5355,114.052)\n距离: 539米"));
	}

	@Test
	public void seekBarAndPriceToggleChangeTheMarkers() {
		MapUIActivity activity = start();
		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.main_seekbar);
		seekBar.setProgress(80);
		// Setting the progress alone does not end a drag, so the listener's stop-tracking call is
		// made by hand.
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		// At 80, four markers remain, without 530 and the empty one.
		waitUntil(() -> map.getChildCount() == 4);
		assertEquals("0,136,42,18,", markers());
		activity.findViewById(R.id.map_price).performClick();
		// The price toggle relabels the same four markers.
		waitUntil(() -> markers().equals("6,5,4,2,"));
	}

	@Test
	public void markerTapAfterTheLotsReloadShowsTheNewLot() {
		MapUIActivity activity = start();
		// After the reload, the popup for the first marker must show the lot from the new list,
		// not the earlier tap on the sixth marker.
		map.getChildAt(5).performClick();
		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.main_seekbar);
		seekBar.setProgress(80);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		waitUntil(() -> map.getChildCount() == 4);
		map.getChildAt(0).performClick();
		assertEquals("购物公园地下停车场", text(popup(), R.id.popparklot_num));
	}

	@Test
	public void placeTapBeforeTheLotsLoadedKeepsThePlaces() {
		// URL_PARK is not served, so no lot markers arrive; that is why open() is used in place of
		// start().
		withUrl("URL_PARK", notServed(), () -> {
			MapUIActivity activity = open();
			idleFor(300);
			activity.findViewById(R.id.map_p_over).performClick();
			popup().findViewById(R.id.pover_gas_station).performClick();
			waitUntil(() -> markers().equals("icon,icon,icon,"));
			map.getChildAt(0).performClick();
			// Tapping a place icon leaves the three place markers as they were.
			assertEquals("icon,icon,icon,", markers());
		});
	}

	@Test
	public void placesWithinFiveKilometres() {
		MapUIActivity activity = start();
		activity.findViewById(R.id.map_p_over).performClick();
		popup().findViewById(R.id.pover_gas_station).performClick();
		waitUntil(() -> markers().equals("icon,icon,icon,"));
	}

	@Test
	public void searchShowsTheLotsAroundThePlaceAndLocateComesBack() {
		MapUIActivity activity = start();
		activity.findViewById(R.id.mapui_search).performClick();
		TripTest.search(activity, "会展", 2, 0);
		// Runs the pause and resume that a return from the search screen would bring, before the
		// search text is checked.
		controller.pause().resume();
		assertEquals("会展中心充电站", text(activity, R.id.mapui_searchtext));
		// Around the found place, the same lots come in a different order.
		waitUntil(() -> markers().equals("530,0,136,42,,18,"));
		activity.findViewById(R.id.locating).performClick();
		assertEquals("", text(activity, R.id.mapui_searchtext));
		// Locating moves the camera back to the set latitude, within 1e-6.
		assertEquals(22.54, map.getMap().getCameraPosition().target.latitude, 1e-6);
		// Two seconds of main-looper time pass before the markers around the device are checked
		// again.
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitUntil(() -> markers().equals("0,136,530,42,18,,"));
	}

	@Test
	public void trafficListAndRouteButtons() {
		MapUIActivity activity = start();
		activity.findViewById(R.id.tmc_img).performClick();
		// Each tap on the traffic button flips the traffic layer on the map.
		assertTrue(map.getMap().isTrafficEnabled());
		activity.findViewById(R.id.tmc_img).performClick();
		assertTrue(!map.getMap().isTrafficEnabled());
		activity.findViewById(R.id.mapui_parklist).performClick();
		assertEquals(NearbyActivity.class.getName(), started(activity));
		activity.findViewById(R.id.map_route).performClick();
		assertEquals(ReadyRoutePlanActivity.class.getName(), started(activity));
	}
}
