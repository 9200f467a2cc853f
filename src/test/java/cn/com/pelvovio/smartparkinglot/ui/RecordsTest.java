/*
 * Covers how parking records lead to their detail screens: the home card of the parked car, a
 * CarInfoFragment hosted in a bare FragmentActivity, and rows of the PayHistoryActivity list. Lot
 * "1" with record "51" must open ParkingActivity, while lot "4" with record "52" must open
 * ParkPaySuccessActivity. Each is judged from the started intent's class and its two extras. Other
 * cases make a load fail, leave the card early or use a fresh user, and then expect the HUD
 * dismissed, nothing started or the empty note shown.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.AppTest;
import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.fragment.CarInfoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class RecordsTest extends AppTest {

	/** Waits for the screen the tap opens and checks it is the record's. */
	private static void opens(Activity activity, Class<?> screen, String parkinglotid, String recordid) {
		ShadowActivity shadow = shadowOf(activity);
		// Peeks while waiting so the wait does not consume the intent; getNextStartedActivity then
		// removes it, so the next call sees only an intent started after this one.
		waitUntil(() -> shadow.peekNextStartedActivity() != null);
		Intent intent = shadow.getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(parkinglotid, intent.getStringExtra("parkinglotid"));
		assertEquals(recordid, intent.getStringExtra("recordid"));
	}

	@Test
	public void homeCardOfTheParkedCarOpensItsStayEveryTap() {
		logIn("1");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.main_viewpager);
		waitUntil(() -> pager.getAdapter().getCount() == 3);
		idleFor(200);
		// Fragment 0 is taken as the parked car's card, and the plate check below confirms it
		// before any tap.
		View card = activity.getSupportFragmentManager().getFragments().get(0).getView();
		assertEquals("粤B12345", ((TextView) card.findViewById(R.id.frag_number)).getText().toString());
		// Two taps in a row check that every tap starts the stay screen, not just the first;
		// because opens consumes each intent, the second check cannot pass on the first tap's
		// intent.
		for (int tap = 0; tap < 2; tap++) {
			card.findViewById(R.id.frag_details).performClick();
			opens(activity, ParkingActivity.class, "1", "51");
		}
	}

	@Test
	public void cardOfAPaidStayOpensThePaidRecord() {
		logIn("1");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The last two newInstance arguments are the lot and record ids that the paid-record
		// screen is expected to receive.
		CarInfoFragment card = CarInfoFragment.newInstance("粤B12345", "", "", "4", "52");
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
		card.getView().findViewById(R.id.frag_details).performClick();
		opens(host, ParkPaySuccessActivity.class, "4", "52");
	}

	@Test
	public void cardLeftBeforeTheAnswerOpensNothing() {
		logIn("1");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		CarInfoFragment card = CarInfoFragment.newInstance("粤B12345", "", "", "1", "51");
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
		card.getView().findViewById(R.id.frag_details).performClick();
		// Removing the card straight after the tap, before its answer is handled, must leave
		// nothing started once the HUD is gone.
		host.getSupportFragmentManager().beginTransaction().remove(card).commitNow();
		waitUntil(() -> !hudShowing(host));
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void paidRecordDismissesTheProgressOnAFailedLoad() {
		logIn("1");
		// Record id "0" is loaded first with the request working, then record "52" with
		// URL_PARKINGRECORDDETAIL failing; both screens must end with the HUD hidden.
		Intent missing = new Intent().putExtra("parkinglotid", "4").putExtra("recordid", "0");
		ParkPaySuccessActivity activity = Robolectric.buildActivity(ParkPaySuccessActivity.class, missing).setup().get();
		waitUntil(() -> !hudShowing(activity));
		failing("URL_PARKINGRECORDDETAIL", () -> {
			Intent intent = new Intent().putExtra("parkinglotid", "4").putExtra("recordid", "52");
			ParkPaySuccessActivity failed = Robolectric.buildActivity(ParkPaySuccessActivity.class, intent).setup().get();
			waitUntil(() -> !hudShowing(failed));
		});
	}

	@Test
	public void parkingRecordsDismissTheProgressOnAFailedLoad() {
		logIn("1");
		failing("URL_PARKINGRECORDS", () -> {
			PayHistoryActivity activity = Robolectric.buildActivity(PayHistoryActivity.class).setup().get();
			waitUntil(() -> !hudShowing(activity));
		});
	}

	@Test
	public void parkingRecordsRowsOpenThePaidOrTheRunningStay() {
		logIn("1");
		PayHistoryActivity activity = Robolectric.buildActivity(PayHistoryActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.hi_listview);
		// Ready once the adapter counts 4; the two records checked sit at positions 1 and 2.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		assertEquals("进行中", row(list, 1, R.id.recording_item_state));
		assertEquals("福田中心区地下停车场", row(list, 1, R.id.recording_item_parklot));
		assertEquals("已完成", row(list, 2, R.id.recording_item_state));
		assertEquals("购物公园地下停车场", row(list, 2, R.id.recording_item_parklot));
		// The paid row is tapped before the running one, and opens takes the intents in the same
		// order.
		shadowOf(list).performItemClick(2);
		opens(activity, ParkPaySuccessActivity.class, "4", "52");
		shadowOf(list).performItemClick(1);
		opens(activity, ParkingActivity.class, "1", "51");
	}

	@Test
	public void noParkingRecordsShowsTheEmptyNote() {
		// For a freshly created user, the load must end with payhistory_null visible.
		logInNewUser();
		PayHistoryActivity activity = Robolectric.buildActivity(PayHistoryActivity.class).setup().get();
		waitUntil(() -> activity.findViewById(R.id.payhistory_null).getVisibility() == View.VISIBLE);
	}
}
