/*
 * Walks the parking-lot screens against the test server: the nearby list and its type filter, the
 * lot page with favourites and navigation, and the favourites list with delete, load more and
 * pull-to-refresh. It also covers the sortable lot list and the lot details with price rows,
 * levels and floor plans. The @Before hook fixes the device position in the static Location
 * fields, so distances and orders repeat every run. Helpers wait for a row count, join one view's
 * text from every row, and click a control by its visible label. The last tests make one URL fail
 * or go offline and expect the HUD or progress dialog to close.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.AppTest;
import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.Location;
import cn.com.pelvovio.smartparkinglot.common.SPcommon;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;

import com.mivanor.library.utils.SharedPreferencesUtil;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The lots around: NearbyActivity, ParkDetailedActivity, CollectListActivity, ParkList, ParkDetailActivity and its levels. */
public class LotsTest extends AppTest {

	@Before
	public void placeTheDevice() {
		// Distances and the nearest-first order are measured from this fixed point, for example
		// 0.54 for the nearest lot.
		Location.MyLatitude = 22.54;
		Location.MyLongitude = 114.05;
	}

	private static void waitForRows(ListView list, int rows) {
		// Counts what the adapter reports, header and footer included: two favourites give 4
		// (header, two lots, load-more footer).
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
	}

	/** The row's view at the list position (in a pull-to-refresh list, position 0 is the header). */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The text of the view with the id in each row. */
	private static String column(ListView list, int id) {
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every text is followed by a comma, so six rows read like 0,136,530,42,18,P, with a
			// trailing comma.
			texts.append(text(row(list, i), id)).append(',');
		}
		return texts.toString();
	}

	/** Clicks the clickable view that shows the label. */
	private static void tap(Activity activity, String label) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		// Only the first view showing the label is used; the search then climbs to the nearest
		// ancestor with a click listener.
		View view = found.get(0);
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** Picasso hands a picture on after a delay, so the clock moves on while it loads. */
	private static void waitForPicture(ImageView view) {
		waitUntil(() -> {
			// Each poll also moves the main looper's clock by 300 ms, so the delayed hand-over
			// runs even though nothing else advances time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			return view.getDrawable() != null;
		});
	}

	@Test
	public void nearbyListsTheLotsAroundAllOrPaidOnline() {
		NearbyActivity activity = Robolectric.buildActivity(NearbyActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.nearby_listview);
		// Eight entries unfiltered, with the first lot at position 1; picking nearby_type1 leaves
		// six and changes the type label.
		waitForRows(list, 8);
		assertEquals("购物公园地下停车场", text(row(list, 1), R.id.nearbyitem_num));
		assertEquals("P", text(row(list, 6), R.id.nearbyitem_parknumber));
		activity.findViewById(R.id.nearby_type).performClick();
		activity.findViewById(R.id.nearby_type1).performClick();
		waitForRows(list, 6);
		assertEquals("在线支付停车场", text(activity, R.id.nearby_typetv));
	}

	@Test
	public void nearbyRowOpensTheLotWhichBecomesAFavourite() {
		logInNewUser();
		NearbyActivity nearby = Robolectric.buildActivity(NearbyActivity.class).setup().get();
		ListView list = (ListView) nearby.findViewById(R.id.nearby_listview);
		waitForRows(list, 8);
		// The position argument, 2, decides which lot opens; its name and price are then checked
		// on ParkDetailedActivity.
		list.performItemClick(row(list, 2), 2, 2);
		Intent intent = shadowOf(nearby).getNextStartedActivity();
		ParkDetailedActivity detail = Robolectric.buildActivity(ParkDetailedActivity.class, intent).setup().get();
		assertEquals("福田中心区地下停车场", text(detail, R.id.parkdetailed_parkname));
		assertEquals("5元/小时", text(detail, R.id.parkdetailed_24_xprice));
		detail.findViewById(R.id.parkdetailed_collection).performClick();
		waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// Building the same intent again reloads the favourite state; the spaceicon12 drawable
		// marks the lot as a favourite now.
		ParkDetailedActivity again = Robolectric.buildActivity(ParkDetailedActivity.class, intent).setup().get();
		ImageView collection = (ImageView) again.findViewById(R.id.parkdetailed_collection);
		waitUntil(() -> shadowOf(collection.getDrawable()).getCreatedFromResId() == R.drawable.spaceicon12);
		again.findViewById(R.id.parkdetailed_navigation).performClick();
		assertEquals(GPSNaviActivity.class.getName(), started(again));
		// Navigation stores the lot's latitude in Location.selectLatitude before starting
		// GPSNaviActivity.
		assertEquals(22.541, Location.selectLatitude, 1e-9);
	}

	@Test
	public void favouritesListDeletesLoadsMoreRefreshesAndOpensTheLot() {
		String user = logInNewUser();
		// Lots 3 and 6 become favourites on the server before the screen opens.
		call("Collection", "{\"id\":\"" + user + "\",\"parkinglotid\":\"3\"}");
		call("Collection", "{\"id\":\"" + user + "\",\"parkinglotid\":\"6\"}");
		CollectListActivity activity = Robolectric.buildActivity(CollectListActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.collectlist_listview);
		waitForRows(list, 4);
		assertEquals("莲花山公园停车场", text(row(list, 1), R.id.collectListItem_name));
		row(list, 1).findViewById(R.id.collectlist_delete).performClick();
		waitForRows(list, 3);
		// The toast text carries literal double quotes around the message.
		assertEquals("\"取消收藏成功\"", ShadowToast.getTextOfLatestToast());
		TextView footer = (TextView) row(list, 2);
		// Clicking the footer loads the next page; with nothing more to load, its text turns into
		// the all-loaded message.
		footer.performClick();
		waitUntil(() -> footer.getText().toString().equals(activity.getString(R.string._Complete_data_has_been_loaded)));
		list.performItemClick(row(list, 1), 1, 1);
		// The remaining row opens lot 3, so the deleted first row was lot 6, the later one added:
		// newer favourites come first.
		assertEquals("3", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
		row(list, 1).findViewById(R.id.collectitem_navigation).performClick();
		assertEquals(GPSNaviActivity.class.getName(), started(activity));
		// The favourite's own navigation uses that lot's latitude, 22.535.
		assertEquals(22.535, Location.selectLatitude, 1e-9);
		call("Collection", "{\"id\":\"" + user + "\",\"parkinglotid\":\"1\"}");
		// A touch down at y 0, then a move and up at y 400, fed straight to onTouchEvent, drags
		// the list far enough to refresh; lot 1, added just before, then heads it.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			list.onTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? 0 : 400, 0)); // pulls down to refresh
		}
		waitForRows(list, 4);
		assertEquals("福田中心区地下停车场", text(row(list, 1), R.id.collectListItem_name));
		TextView more = (TextView) row(list, 3);
		more.performClick();
		waitUntil(() -> more.getText().toString().equals(activity.getString(R.string._Complete_data_has_been_loaded)));
		row(list, 1).findViewById(R.id.collectlist_delete).performClick(); // after load more, a delete shows page 1 again
		waitForRows(list, 3);
		// With lot 1 deleted, only lot 3 is left, so its name heads the list.
		assertEquals("会展中心停车场", text(row(list, 1), R.id.collectListItem_name));
	}

	@Test
	public void parkListSortsByDistanceOrPrice() {
		ParkList activity = Robolectric.buildActivity(ParkList.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.parklist_list);
		waitForRows(list, 6);
		// The default order comes from the server; one tap on 距离 gives these six rows in exactly
		// the reverse order.
		assertEquals("0,136,530,42,18,P,", column(list, R.id.parklist_have));
		tap(activity, "距离");
		assertEquals("P,18,42,530,136,0,", column(list, R.id.parklist_have));
		// A second tap on the same label flips the direction: descending prices first, ascending
		// next.
		tap(activity, "价格");
		assertEquals("6,6,5,4,3,2,", column(list, R.id.parklist_price));
		assertEquals("会展中心停车场", row(list, 0, R.id.parklist_parkname)); // equal prices keep their order
		tap(activity, "价格");
		assertEquals("2,3,4,5,6,6,", column(list, R.id.parklist_price));
	}

	private static ParkDetailActivity openTheNearestLot() {
		ParkList parkList = Robolectric.buildActivity(ParkList.class).setup().get();
		ListView list = (ListView) parkList.findViewById(R.id.parklist_list);
		waitForRows(list, 6);
		// ParkList has no header, so position 0 is the first lot; the view argument may be null.
		list.performItemClick(null, 0, 0);
		ParkDetailActivity detail = Robolectric.buildActivity(ParkDetailActivity.class, shadowOf(parkList).getNextStartedActivity()).setup().get();
		// The details load after setup, so the name is awaited before the other views are read.
		waitUntil(() -> text(detail, R.id.parkd_parkname).equals("购物公园地下停车场"));
		return detail;
	}

	@Test
	public void lotDetailsRouteNavigationAndShare() {
		ParkDetailActivity detail = openTheNearestLot();
		assertEquals("0", text(detail, R.id.parkd_carhave));
		assertEquals("0.54", text(detail, R.id.parkd_dis));
		ListView prices = (ListView) detail.findViewById(R.id.parkdetail_list);
		// Two price rows, each time range wrapped in dashes and each price per 30 minutes.
		assertEquals("-08:00-20:00-,-20:00-08:00-,", column(prices, R.id.pd_item_time));
		assertEquals("6元/30分钟,3元/30分钟,", column(prices, R.id.pd_item_text4));
		ImageView photo = (ImageView) detail.findViewById(R.id.parkd_image1);
		waitForPicture(photo);
		assertEquals("PicassoDrawable", photo.getDrawable().getClass().getSimpleName()); // the lot's photo, not the error picture
		tap(detail, "路线");
		assertEquals(ReadyRoutePlanActivity.class.getName(), started(detail));
		tap(detail, "导航");
		assertEquals(ReadyNaviActivity.class.getName(), started(detail));
		// The navigation tap also records the lot name in Location.selectParkname.
		assertEquals("购物公园地下停车场", Location.selectParkname);
		tap(detail, detail.getString(R.string.share));
		ShadowDialog.getLatestDialog().findViewById(R.id.wx).performClick();
		waitUntil(() -> detail.getString(R.string._Sharing_error).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void lotFavouriteNeedsTheLogin() {
		// While logged out, the favourite tap asks first and OK starts UserLoginActivity; after
		// logging in, the same screen's next tap succeeds.
		SharedPreferencesUtil.setPrefBoolean(SPcommon.ISLOGIN, false, app());
		ParkDetailActivity detail = openTheNearestLot();
		tap(detail, "收藏");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertEquals(UserLoginActivity.class.getName(), started(detail));
		logInNewUser();
		tap(detail, "收藏");
		waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void lotLevelsAndTheirPlans() {
		ParkDetailActivity detail = openTheNearestLot();
		tap(detail, "预定车位");
		ParkHieActivity levels = Robolectric.buildActivity(ParkHieActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		ListView list = (ListView) levels.findViewById(R.id.hie_lists);
		waitForRows(list, 3);
		// Three adapter entries; position 1 opens the 负二层 plan of the lot.
		list.performItemClick(null, 1, 1);
		ParkHieDetailActivity plan = Robolectric.buildActivity(ParkHieDetailActivity.class, shadowOf(levels).getNextStartedActivity()).setup().get();
		assertEquals("购物公园地下停车场 负二层", text(plan, R.id.park_name));
		ImageView picture = (ImageView) plan.findViewById(R.id.park_pic);
		waitForPicture(picture);
		picture.performClick();
		// The picture click starts FindCarActivity through the application context, so the intent
		// is read from the app's shadow; it opens page 1 with the plan's single URL.
		Intent pictures = shadowOf(app()).getNextStartedActivity();
		assertEquals(FindCarActivity.class.getName(), pictures.getComponent().getClassName());
		assertEquals(1, pictures.getIntExtra("item", 0));
		assertArrayEquals(new String[] { commenURLPart.URL + "/img/plan-4-B2.png" }, pictures.getStringArrayExtra("image_urls"));
	}

	@Test
	public void nearbyDismissesTheHudOnAFailedLoadAndStaysOnAVolumeKey() {
		withUrl("URL_PARKLIST", notServed(), () -> {
			NearbyActivity activity = Robolectric.buildActivity(NearbyActivity.class).setup().get();
			waitUntil(() -> !hudShowing(activity));
			assertFalse(volumeKeyFinishes(activity));
		});
	}

	@Test
	public void nearbyListsEachLotOnceWhenLoadsOverlap() {
		NearbyActivity activity = Robolectric.buildActivity(NearbyActivity.class).setup().get();
		activity.findViewById(R.id.nearby_type2).performClick();
		activity.findViewById(R.id.nearby_type2).performClick(); // while the load before runs
		ListView list = (ListView) activity.findViewById(R.id.nearby_listview);
		// Both replies arrive within 1500 ms, and each lot must appear once: eight entries, as in
		// the plain load.
		idleFor(1500);
		assertEquals(8, list.getAdapter().getCount());
	}

	@Test
	public void lotDismissesTheHudWhenTheFavouriteCheckFailsAndStaysOnAVolumeKey() {
		logInNewUser();
		// The intent is built directly with lot id 1 and fee_type 1, without going through the
		// nearby list.
		Intent intent = new Intent(app(), ParkDetailedActivity.class).putExtra("id", "1").putExtra("fee_type", "1");
		failing("URL_ISPARKINGLOTCOLLECTED", () -> {
			ParkDetailedActivity detail = Robolectric.buildActivity(ParkDetailedActivity.class, intent).setup().get();
			waitUntil(() -> !hudShowing(detail));
			assertFalse(volumeKeyFinishes(detail));
		});
	}

	@Test
	public void favouritesDismissTheHudOnAFailedLoadAndStayOnAVolumeKey() {
		logInNewUser();
		failing("URL_COLLIST", () -> {
			CollectListActivity activity = Robolectric.buildActivity(CollectListActivity.class).setup().get();
			waitUntil(() -> !hudShowing(activity));
			assertFalse(volumeKeyFinishes(activity));
		});
	}

	@Test
	public void parkListDismissesTheProgressOnAFailedLoadAndSortsOffline() {
		withUrl("URL_PARKLIST", notServed(), () -> {
			Robolectric.buildActivity(ParkList.class).setup();
			idleFor(2000); // before the dialog's own 10 s timeout
			assertFalse(dialogShowing());
		});
		// Offline, both sort taps must run on an empty list without failing.
		offline();
		ParkList activity = Robolectric.buildActivity(ParkList.class).setup().get();
		tap(activity, "距离");
		tap(activity, "价格");
		assertEquals(0, ((ListView) activity.findViewById(R.id.parklist_list)).getAdapter().getCount());
	}

	@Test
	public void lotDetailsDismissTheProgressOnAFailedLoadAndReserveWaitsForTheLot() {
		Intent intent = new Intent(app(), ParkDetailActivity.class).putExtra("id", "4").putExtra("dis", "0.540");
		withUrl("URL_PARKDETAIL", notServed(), () -> {
			ParkDetailActivity detail = Robolectric.buildActivity(ParkDetailActivity.class, intent).setup().get();
			idleFor(2000); // before the dialog's own 10 s timeout
			assertFalse(dialogShowing());
			// With no details loaded, reserving shows only the network message instead of opening
			// the levels.
			tap(detail, "预定车位");
			assertEquals(detail.getString(R.string.network_no_response), ShadowToast.getTextOfLatestToast());
		});
	}

	@Test
	public void lotLevelsDismissTheProgressOnAFailedLoadOrOffline() {
		Intent intent = new Intent(app(), ParkHieActivity.class).putExtra("id", "4").putExtra("name", "购物公园地下停车场");
		withUrl("URL_PARKHIE", notServed(), () -> {
			Robolectric.buildActivity(ParkHieActivity.class, intent).setup();
			idleFor(2000); // before the dialog's own 10 s timeout
			assertFalse(dialogShowing());
		});
		offline();
		// Offline, the progress dialog is expected to be gone after 200 ms.
		Robolectric.buildActivity(ParkHieActivity.class, intent).setup();
		idleFor(200);
		assertFalse(dialogShowing());
	}
}
