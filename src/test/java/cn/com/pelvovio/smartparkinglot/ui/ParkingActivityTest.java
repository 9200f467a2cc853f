/*
 * Drives the running-stay screen under Robolectric for a logged-in user. One case opens
 * ParkingActivity for lot "1", record "51" and waits for the plate to load. It then checks the
 * money, the countdown against the round progress bar, the countdown after one looper second, and
 * that recharge starts RechargeActivity. The other case makes the record-detail request fail and
 * requires the progress HUD to go away.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.com.pelvovio.smartparkinglot.AppTest;
import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.ui.view.RoundProgressBar;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ParkingActivityTest extends AppTest {

	/**
	 * Turns an mm:ss text into seconds by reading the digits at positions 0–1 and 3–4, so "12:05"
	 * gives 12*60+5 = 725; it expects exactly two-digit fields around one separator.
	 */
	private static int seconds(String minutesSeconds) {
		return Integer.parseInt(minutesSeconds.substring(0, 2)) * 60 + Integer.parseInt(minutesSeconds.substring(3, 5));
	}

	@Test
	public void runningChargeCountsDownToTheNextUnit() {
		logIn("1");
		Intent intent = new Intent().putExtra("parkinglotid", "1").putExtra("recordid", "51");
		ParkingActivity activity = Robolectric.buildActivity(ParkingActivity.class, intent).setup().get();
		waitUntil(() -> text(activity, R.id.parking_num).equals("粤B12345"));
		assertTrue(text(activity, R.id.parking_money).matches("\\d+\\.\\d\\d"));
		assertEquals("福田中心区地下停车场", text(activity, R.id.parking_parkname));
		assertEquals("5", text(activity, R.id.parking_price));
		int left = seconds(text(activity, R.id.parking_time_left));
		RoundProgressBar progress = (RoundProgressBar) activity.findViewById(R.id.roundProgressBar1);
		// The bar counts seconds already spent in an 1800-second unit, so with 725 seconds left it
		// must be at 1075.
		assertEquals(1800 - left, progress.getProgress());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// One second later the countdown is one lower, except that a unit at 1 second wraps to a
		// full 1800.
		assertEquals(left == 1 ? 1800 : left - 1, seconds(text(activity, R.id.parking_time_left)));
		activity.findViewById(R.id.parking_recharge).performClick();
		assertEquals(RechargeActivity.class.getName(), started(activity));
	}

	@Test
	public void runningStayDismissesTheProgressOnAFailedLoad() {
		logIn("1");
		failing("URL_PARKINGRECORDDETAIL", () -> {
			Intent intent = new Intent().putExtra("parkinglotid", "1").putExtra("recordid", "51");
			ParkingActivity activity = Robolectric.buildActivity(ParkingActivity.class, intent).setup().get();
			waitUntil(() -> !hudShowing(activity));
		});
	}
}
