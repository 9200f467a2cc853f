/*
 * Checks the activities list screen. ActivitysActivity is built with Robolectric, and the test
 * waits for its adapter to report four entries. It reads the title, subtitle and time of the row
 * at position 1 and the title at position 2. It then clicks a row and follows the started intent
 * into WebViewActivity to check which page the web view loads. The second test points URL_ACTIVITY
 * at an unreachable address and expects the progress HUD to be gone.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.AppTest;
import cn.com.pelvovio.smartparkinglot.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActivitysActivityTest extends AppTest {

	@Test
	public void listsTheActivitiesAndARowOpensItsPage() {
		ActivitysActivity activity = Robolectric.buildActivity(ActivitysActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.activitys_listview);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("夏日停车节", ((TextView) row.findViewById(R.id.activitysitem_title)).getText().toString());
		assertEquals("合作车场停车享八折", ((TextView) row.findViewById(R.id.activitysitem_subtitle)).getText().toString());
		assertEquals("2025-06-01", ((TextView) row.findViewById(R.id.activitysitem_time)).getText().toString());
		assertEquals("周末免费停", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.activitysitem_title)).getText().toString());

		// The view passed belongs to row 1 but the position is 2, and the page expected is
		// activity2.html, so the page follows the position argument; the list screen also finishes
		// itself.
		list.performItemClick(row, 2, 2);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
		assertTrue(shadowOf((WebView) page.findViewById(R.id.webview_web)).getLastLoadedUrl().endsWith("/page/activity2.html"));
	}

	@Test
	public void aFailedLoadDismissesTheSpinner() {
		withUrl("URL_ACTIVITY", unreachable(), () -> {
			ActivitysActivity activity = Robolectric.buildActivity(ActivitysActivity.class).setup().get();
			waitUntil(() -> !hudShowing(activity));
		});
	}
}
