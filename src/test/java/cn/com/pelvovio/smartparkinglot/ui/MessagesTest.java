/*
 * Tests the messages list and the message detail screen: paging, failed loads, opening while
 * offline, reading and deleting. listWith() waits for the adapter to reach the wanted number of
 * rows, counting the header and footer the list adds, and detail() builds a detail screen from a
 * message id. Several tests wrap a step in withUrl so that a single endpoint fails, then repeat
 * the step outside it to show the screen recovers. The user id in preferences, or a login, decides
 * whose messages load.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.AppTest;
import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.SPcommon;

import com.mivanor.library.pulltorefresh.RefreshListView;
import com.mivanor.library.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MessagesTest extends AppTest {

	@After
	public void closeScreens() {
		// As an @After method, this runs after every test, failed ones included.
		AccountScreensTest.closeAll();
	}

	/** The list once it shows the rows given (the list adds a header and a footer row). */
	private static RefreshListView listWith(MessagesActivity activity, int rows) {
		RefreshListView list = (RefreshListView) activity.findViewById(R.id.message_listview);
		// rows + 2 covers the header and footer. With two messages the adapter counts 4: the
		// header at 0, the messages at 1 and 2 and the footer at 3.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 2);
		return list;
	}

	/** The message's details, opened as the list opens them. */
	private static MessageDetailActivity detail(String id) {
		return Robolectric.buildActivity(MessageDetailActivity.class, new Intent(app(), MessageDetailActivity.class).putExtra("id", id)).setup().get();
	}

	@Test
	public void listShowsTheNewestFirstAndLoadsMorePages() {
		SharedPreferencesUtil.setPrefString(SPcommon.USERID, "1", app());
		MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
		RefreshListView list = listWith(activity, 2);
		// Position 1 is the first message after the header, which must be the newest.
		View newest = list.getAdapter().getView(1, null, list);
		assertEquals("信息推送 : ", text(newest, R.id.me_tag));
		assertEquals("2025-06-18 08:05:00", text(newest, R.id.me_data));
		assertEquals("系统信息 : ", text(list.getAdapter().getView(2, null, list), R.id.me_tag));
		// The footer is a TextView; its click asks for the next page, and its text reports when
		// everything has loaded.
		TextView footer = (TextView) list.getAdapter().getView(3, null, list);
		footer.performClick();
		waitUntil(() -> footer.getText().toString().equals(activity.getString(R.string._Complete_data_has_been_loaded)));
		// The count stays at 4, so the next page added no rows.
		assertEquals(4, list.getAdapter().getCount());
	}

	@Test
	public void aFailedLoadEndsTheProgressAndTheLoadMore() {
		SharedPreferencesUtil.setPrefString(SPcommon.USERID, "1", app());
		withUrl("URL_MESSAGE", notServed(), () -> {
			MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
			waitForToast(activity.getString(R.string.network_no_response));
			// The failed first load must leave no dialog showing.
			assertFalse(dialogShowing());
		});
		MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
		RefreshListView list = listWith(activity, 2);
		TextView footer = (TextView) list.getAdapter().getView(3, null, list);
		// Clears the toasts seen so far, so the toast checked next comes from the failed page
		// load.
		ShadowToast.reset();
		withUrl("URL_MESSAGE", unreachable(), () -> {
			footer.performClick();
			waitForToast(activity.getString(R.string.network_no_response));
		});
		// Outside withUrl, the same footer loads again, showing that the failed page did not block
		// a retry.
		footer.performClick();
		waitUntil(() -> footer.getText().toString().equals(activity.getString(R.string._Complete_data_has_been_loaded)));
	}

	@Test
	public void listOpenedOfflineShowsTheMessagesItLoads() {
		SharedPreferencesUtil.setPrefString(SPcommon.USERID, "1", app());
		offline();
		listWith(Robolectric.buildActivity(MessagesActivity.class).setup().get(), 2);
	}

	@Test
	public void detailDismissesTheProgressWhenTheMessageDoesNotLoadOrDelete() {
		String userid = logInNewUser();
		// The first entry of the querry array returned for the new user gives the id of a real
		// message.
		String id = call("Messages", "{\"id\":\"" + userid + "\",\"page\":\"1\"}").getAsJsonArray("querry").get(0).getAsJsonObject().get("id").getAsString();
		withUrl("URL_MESSAGEDETAIL", notServed(), () -> {
			detail(id);
			// Three seconds of looper time let the failed load end before the dialog is checked.
			idleFor(3000);
			assertFalse(dialogShowing());
		});
		// An id with no message behind it is a second failing case for the progress dialog.
		detail("no-such-message");
		idleFor(3000);
		assertFalse(dialogShowing());
		MessageDetailActivity activity = detail(id);
		waitUntil(() -> !text(activity, R.id.messagedetail_content).isEmpty());
		withUrl("URL_MESSAGES", unreachable(), () -> {
			// With URL_MESSAGES unreachable, a confirmed delete must report the network error,
			// drop the dialog and keep the screen open.
			activity.findViewById(R.id.right).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
			waitForToast(activity.getString(R.string.network_no_response));
			assertFalse(dialogShowing());
			assertFalse(activity.isFinishing());
		});
	}

	@Test
	public void tapOpensTheMessageWhoseDeleteAsksRemovesItAndCloses() {
		AccountScreensTest.logInAsNewUser();
		MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
		RefreshListView list = listWith(activity, 1);
		// Row 1, the new user's message, has its read-state view visible.
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.me_readstate).getVisibility());
		// Clicks position 1, the first message after the header, with id 1.
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
		TextView content = (TextView) detail.findViewById(R.id.messagedetail_content);
		waitUntil(() -> content.getText().toString().equals("欢迎使用智能停车，绑定车牌即可在线缴费。"));
		detail.findViewById(R.id.right).performClick();
		// The delete button only asks; the screen closes after OK.
		assertFalse(detail.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		waitUntil(detail::isFinishing);
		idleFor(100);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// These three events drag from y 10 down to y 600, a pull-down on the list.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 600, 0));
		// With the only message deleted, the reload shows the empty tip and hides the list.
		waitUntil(() -> activity.findViewById(R.id.mess_tip).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
	}
}
