/*
 * Starts Tabs_MainActivity and checks its first page, its tabs and its exit on back. The first
 * fragment must be a Tabs_MyFragment, and the body's first text and the middle icon's drawable are
 * checked. Tapping the mine tab clears the static Tabs_MyFragment.flag, while tab_youhui leaves it
 * alone. Back shows a dialog, and only its OK finishes the screen.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.AppTest;
import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.ui.my.Tabs_MyFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class TabsMainActivityTest extends AppTest {

	private Tabs_MainActivity start() {
		return Robolectric.buildActivity(Tabs_MainActivity.class).setup().get();
	}

	@Test
	public void opensOnTheMyPageUnderTheTabs() {
		Tabs_MainActivity activity = start();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vPager);
		assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof Tabs_MyFragment);
		ViewGroup body = (ViewGroup) pager.findViewById(R.id.body);
		// The first TextView inside the body's first child must read 我的.
		assertEquals("我的", ((TextView) ((ViewGroup) body.getChildAt(0)).getChildAt(0)).getText().toString());
		assertEquals(R.drawable.main_tabs_middle, shadowOf(activity.findViewById(R.id.iv_middle).getBackground()).getCreatedFromResId());
		assertEquals(activity.getString(R.string.tab_mine), ((TextView) activity.findViewById(R.id.tv_mine)).getText().toString());
	}

	@Test
	public void myTabResetsTheMyPage() {
		Tabs_MainActivity activity = start();
		// flag is static and carries over between cases, so it is set here first to see which tap
		// clears it.
		Tabs_MyFragment.flag = true;
		activity.findViewById(R.id.tab_youhui).performClick();
		assertTrue(Tabs_MyFragment.flag);
		activity.findViewById(R.id.tab_mine).performClick();
		assertFalse(Tabs_MyFragment.flag);
	}

	@Test
	public void backAsksBeforeExit() {
		Tabs_MainActivity activity = start();
		// onKeyDown is called directly with a back key-down; the screen must stay open until the
		// latest dialog's OK is clicked.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(activity.isFinishing());
	}
}
