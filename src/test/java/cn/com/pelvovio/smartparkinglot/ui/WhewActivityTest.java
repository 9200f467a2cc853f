/*
 * Robolectric tests of the coupon draw on WhewActivity and of the success and history screens it
 * opens. Each test starts from a newly logged-in user whose server draws follow the fixed order in
 * the setup comment, so a draw's position inside a test decides whether it wins. The draw helper
 * taps the avatar, waits for a new toast and pops the next started activity, so each call takes
 * only its own Intent. The checks cover the ripple drawing, toast texts, the coupon fields on the
 * success screen, history rows, and draws or history loads when the server fails, is offline or is
 * not served.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.AppTest;
import cn.com.pelvovio.smartparkinglot.R;

import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WhewActivityTest extends AppTest {

	/** A new user, logged in: the server's draws for a user run win, miss, win, miss, miss. */
	@Before
	public void logInANewUser() {
		logInNewUser();
	}

	/** Taps the avatar and waits for the draw's message; returns the screen it opened, or null. */
	private static Intent draw(WhewActivity activity) {
		// The count is taken before the tap so the wait needs a toast from this draw; waiting for
		// any toast at all would pass at once after an earlier draw.
		int toasts = ShadowToast.shownToastCount();
		activity.findViewById(R.id.whew_photo).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > toasts);
		// Popping the started activity means a later call never sees this draw's Intent; a miss or
		// a failure starts nothing, so the result is null.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void avatarTapPlaysTheRippleAndAWinShowsTheCoupon() {
		WhewActivity activity = Robolectric.buildActivity(WhewActivity.class).setup().get();
		View ripple = activity.findViewById(R.id.whew_wv);
		// A fresh Canvas's shadow records the circles the ripple paints; none before the tap shows
		// the animation only starts with a draw.
		Canvas before = new Canvas();
		ripple.draw(before);
		assertEquals(0, shadowOf(before).getCirclePaintHistoryCount());

		// This is the new user's first draw, so it wins.
		Intent success = draw(activity);
		Canvas after = new Canvas();
		ripple.draw(after);
		assertTrue(shadowOf(after).getCirclePaintHistoryCount() > 0);
		assertEquals("恭喜您咻到5元停车代金券", ShadowToast.getTextOfLatestToast());
		assertEquals(WhewSuccessActivity.class.getName(), success.getComponent().getClassName());

		WhewSuccessActivity screen = Robolectric.buildActivity(WhewSuccessActivity.class, success).setup().get();
		assertEquals("停车代金券", ((TextView) screen.findViewById(R.id.whew_success_name)).getText().toString());
		assertEquals("5", ((TextView) screen.findViewById(R.id.whew_success_money)).getText().toString());
		assertEquals("满20元可用", ((TextView) screen.findViewById(R.id.whew_success_enoughmoney)).getText().toString());
		// The expiry shown is thirty days after today's date in the Asia/Shanghai zone.
		assertEquals(LocalDate.now(ZoneId.of("Asia/Shanghai")).plusDays(30).toString(),
				((TextView) screen.findViewById(R.id.whew_success_time)).getText().toString());
	}

	@Test
	public void aMissOnlySaysSoAndALaterWinShowsItsOwnCoupon() {
		WhewActivity activity = Robolectric.buildActivity(WhewActivity.class).setup().get();
		// The first draw wins and its Intent is popped here, so the null on the next line means
		// the second draw, a miss, started nothing.
		draw(activity);
		assertNull(draw(activity));
		assertEquals("很遗憾，这次没有咻到优惠券", ShadowToast.getTextOfLatestToast());
		// The third draw is the user's second win and carries its own coupon: face value 10 and
		// threshold 50, where the first win had 5 and 20.
		Intent success = draw(activity);
		assertEquals("10", success.getStringExtra("facevalue"));
		assertEquals("50", success.getStringExtra("enoughmoney"));
	}

	@Test
	public void historyListsTheDrawnCoupons() {
		WhewActivity activity = Robolectric.buildActivity(WhewActivity.class).setup().get();
		activity.findViewById(R.id.whew_history).performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(WhewHistoryActivity.class.getName(), open.getComponent().getClassName());
		WhewHistoryActivity empty = Robolectric.buildActivity(WhewHistoryActivity.class, open).setup().get();
		// Before any draw, the history shows its empty view.
		waitUntil(() -> empty.findViewById(R.id.whew_history_null).getVisibility() == View.VISIBLE);

		draw(activity);
		// A new history activity is built from the same Intent, so it loads again after the win.
		WhewHistoryActivity history = Robolectric.buildActivity(WhewHistoryActivity.class, open).setup().get();
		ListView list = (ListView) history.findViewById(R.id.whewhistory_listview);
		// The adapter stays null until the list is filled, so it is checked before getCount is
		// called.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("停车代金券", ((TextView) row.findViewById(R.id.whewhistory_name)).getText().toString());
		assertEquals("5", ((TextView) row.findViewById(R.id.whewhistory_money)).getText().toString());
		assertEquals("满20元可用", ((TextView) row.findViewById(R.id.whewhistory_enoughmoney)).getText().toString());
	}

	@Test
	public void aDrawThatCannotReachTheServerSaysSoAndTheAvatarWorksAgain() {
		WhewActivity activity = Robolectric.buildActivity(WhewActivity.class).setup().get();
		String noResponse = activity.getString(R.string.network_no_response);
		failing("URL_XIUXIU", () -> {
			assertNull(draw(activity));
			assertEquals(noResponse, ShadowToast.getTextOfLatestToast());
		});
		offline();
		// Two draws in a row while offline: draw waits for a new toast, so the second one only
		// passes if the avatar accepts taps again after the first failure.
		for (int i = 0; i < 2; i++) {
			draw(activity);
			assertEquals(noResponse, ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void historyHidesItsSpinnerWhenTheServerFails() {
		withUrl("URL_XIUXIUHISTORY", notServed(), () -> {
			WhewHistoryActivity history = Robolectric.buildActivity(WhewHistoryActivity.class).setup().get();
			// The history's progress indicator has to go away even though its request is not
			// served.
			waitUntil(() -> !hudShowing(history));
		});
	}
}
