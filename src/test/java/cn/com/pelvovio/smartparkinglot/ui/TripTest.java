/*
 * Fixes the static Location fields to an own position and a chosen lot before each case. It then
 * walks ReadyNaviActivity and ReadyRoutePlanActivity through picking a start in MapSearchActivity.
 * A picked start shows on the caller only after a pause and resume. Navigation is then judged from
 * GPSNaviActivity's text, and the route from RoutePlanTwo's map labels and its start of
 * GPSNaviActivity. Destroying the navigation screen must put the own-location fields back to their
 * starting values.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.AppTest;
import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.Location;

import com.amap.api.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The start and end of a trip: navigation (ReadyNaviActivity) and route (ReadyRoutePlanActivity). */
public class TripTest extends AppTest {

	@Before
	public void tripToTheExhibitionCentre() {
		// Location fields are static and shared by every screen, so each case starts from these
		// values.
		Location.MyLatitude = Location.MyLatitude2 = 22.54;
		Location.MyLongitude = Location.MyLongitude2 = 114.05;
		Location.changeLocation = "我的位置";
		Location.selectParkname = "会展中心停车场";
		Location.selectLatitude = 22.535;
		Location.selectLongitude = 114.056;
	}

	/** Types in the place search the screen started and picks the result at the position. */
	static MapSearchActivity search(Activity from, String typed, int results, int position) {
		// Builds the search screen from the intent the caller started last, so it must follow a
		// tap that opens the search. It waits for the expected number of results, taps the one at
		// position, and requires the search screen to finish.
		MapSearchActivity search = Robolectric.buildActivity(MapSearchActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
		((EditText) search.findViewById(R.id.mapsearch_text)).setText(typed);
		ListView list = (ListView) search.findViewById(R.id.listview_content);
		waitUntil(() -> list.getCount() == results);
		list.performItemClick(null, position, position);
		assertTrue(search.isFinishing());
		return search;
	}

	@Test
	public void navigationFromAStartFoundInTheSearch() {
		ActivityController<ReadyNaviActivity> controller = Robolectric.buildActivity(ReadyNaviActivity.class).setup();
		ReadyNaviActivity activity = controller.get();
		assertEquals("我的位置", text(activity, R.id.navi_start));
		assertEquals("会展中心停车场", text(activity, R.id.navi_end));
		activity.findViewById(R.id.navchangeloc).performClick();
		search(activity, "莲花山", 2, 1);
		// The picked start appears only after the caller goes through pause and resume.
		controller.pause().resume();
		assertEquals("莲花山公园", text(activity, R.id.navi_start));
		activity.findViewById(R.id.navigo).performClick();
		GPSNaviActivity navi = Robolectric.buildActivity(GPSNaviActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		// Coordinates appear with three decimals; the end point 22.535,114.056 is the
		// selectLatitude and selectLongitude set before the case.
		assertTrue(text(navi, R.id.navi_view).startsWith("起点: 莲花山公园 (22.556,114.056)\n终点: (22.535,114.056)"));
		// Destroying the screen must restore changeLocation and MyLatitude to the values set
		// before the case.
		controller.pause().stop().destroy();
		assertEquals("我的位置", Location.changeLocation);
		assertEquals(22.54, Location.MyLatitude, 1e-9);
	}

	@Test
	public void routeFromAnEarlierSearch() {
		ActivityController<ReadyRoutePlanActivity> controller = Robolectric.buildActivity(ReadyRoutePlanActivity.class).setup();
		ReadyRoutePlanActivity activity = controller.get();
		View change = (View) activity.findViewById(R.id.route_start).getParent();
		change.performClick();
		search(activity, "市民中心", 2, 1);
		// Opening the search again lists the earlier pick as its only history entry, and tapping
		// that entry sets the start again without typing.
		change.performClick();
		MapSearchActivity again = Robolectric.buildActivity(MapSearchActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		ListView history = (ListView) again.findViewById(R.id.listview_searchhis);
		assertEquals(1, history.getCount());
		history.performItemClick(null, 0, 0);
		controller.pause().resume();
		assertEquals("市民中心", text(activity, R.id.route_start));
		activity.findViewById(R.id.route).performClick();
		Intent route = shadowOf(activity).getNextStartedActivity();
		RoutePlanTwo plan = Robolectric.buildActivity(RoutePlanTwo.class, route).setup().get();
		MapView map = (MapView) plan.findViewById(R.id.mapview_layout);
		// Map child 0 labels the start and child 1 joins the chosen lot's name with a distance in
		// metres.
		assertEquals("市民中心", ((TextView) map.getChildAt(0)).getText().toString());
		assertEquals("会展中心停车场 956米", ((TextView) map.getChildAt(1)).getText().toString());
		plan.findViewById(R.id.routeToNavi).performClick();
		assertEquals(GPSNaviActivity.class.getName(), started(plan));
	}
}
