/*
 * Drives MainActivity through Robolectric and checks what the home screen shows and where its taps
 * lead: weather text, banner pages, the car pager, the update dialog with its download service,
 * the feature tiles and the exit prompt. Each test builds its own activity with start() and then
 * waits on the view it checks, because the values appear only after the screen's asynchronous
 * loads. Tests that need a signed-in user call logIn before start() or between taps, so the order
 * of login and clicks decides which screen opens.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.AppTest;
import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.fragment.CarInfoFragment;
import cn.com.pelvovio.smartparkinglot.fragment.CarInfoNoLoginFragment;
import cn.com.pelvovio.smartparkinglot.fragment.CarInfoNoParkFragment;
import cn.com.pelvovio.smartparkinglot.service.MainActivityDownloadService;

import com.mivanor.library.universalimageloader.core.ImageLoader;

import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTest {

	private MainActivity start() {
		// setup() carries the activity through create, start, resume and becoming visible, so its
		// views can be found and clicked straight away.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void applicationStartsTheImageLoader() {
		assertTrue(ImageLoader.getInstance().isInited());
	}

	@Test
	public void showsTheWeather() {
		MainActivity activity = start();
		TextView temperature = (TextView) activity.findViewById(R.id.main_temperatures);
		waitUntil(() -> temperature.getText().toString().equals("29℃"));
		// The range line is read only after the temperature has appeared, so both come from the
		// same finished load.
		assertEquals("多云 26~32℃", ((TextView) activity.findViewById(R.id.main_city_tempranges)).getText().toString());
	}

	@Test
	public void bannerTapOpensItsPage() {
		MainActivity activity = start();
		ViewGroup dots = (ViewGroup) activity.findViewById(R.id.layout_viewpager_indicator);
		// Three indicator dots mean the banner pages have been added; clicking before then would
		// hit an empty pager.
		waitUntil(() -> dots.getChildCount() == 3);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
		pager.getChildAt(0).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		// Only the end of the URL is compared, so the host part may vary.
		assertTrue(intent.getStringExtra("url").endsWith("/banner1.html"));
	}

	@Test
	public void carPagerShowsTheUsersCars() {
		logIn("1");
		MainActivity activity = start();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.main_viewpager);
		waitUntil(() -> pager.getAdapter().getCount() == 3);
		// Gives the pager's fragments time to attach after the adapter reaches three pages, before
		// the fragment manager is read.
		idleFor(200);
		assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof CarInfoFragment);
		// instantiateItem returns the fragment for a position, so pages 1 and 2 are checked
		// without swiping to them.
		assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof CarInfoNoParkFragment);
		assertTrue(pager.getAdapter().instantiateItem(pager, 2) instanceof CarInfoNoLoginFragment);
	}

	@Test
	public void newVersionIsDownloadedAfterTheUserAgrees() throws Exception {
		MainActivityDownloadService service = Robolectric.buildService(MainActivityDownloadService.class).create().get();
		// Registers the service built above, so the activity's bindService call connects to this
		// very instance.
		shadowOf(app()).setComponentNameAndServiceForBindService(
				new ComponentName(app(), MainActivityDownloadService.class), service.onBind(null));
		MainActivity activity = start();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_ok).performClick();
		// The activity finishing after OK marks the download step as done, so only then is the
		// install intent read.
		waitUntil(activity::isFinishing);
		Intent install = shadowOf(app()).getNextStartedActivity();
		try (ZipFile apk = new ZipFile(install.getData().getPath())) {
			// The downloaded file is opened as a zip, and the size of its classes.dex entry must
			// match exactly.
			assertEquals(262144, apk.getEntry("classes.dex").getSize());
		}
	}

	@Test
	public void tilesOpenTheirScreensOrTheLogin() {
		MainActivity activity = start();
		activity.findViewById(R.id.user_my_wallets).performClick();
		// While logged out, the wallet tile leads to login instead of the wallet.
		assertEquals(UserLoginActivity.class.getName(), started(activity));
		logIn("1");
		// tiles and screens are paired by index, so both arrays must keep the same order and
		// length.
		int[] tiles = { R.id.user_my_wallets, R.id.my_centers, R.id.ucok_spends, R.id.main_findcar, R.id.find_parkings, R.id.main_whew };
		Class<?>[] screens = { MyWalletActivity.class, CenterActivity.class, PayHistoryActivity.class, FindCarActivity.class,
				MapUIActivity.class, WhewActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			activity.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(), started(activity));
		}
	}

	@Test
	public void backAsksBeforeExit() {
		MainActivity activity = start();
		activity.onBackPressed();
		// The first back press only asks; the activity finishes only after OK in the dialog.
		assertTrue(!activity.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(activity.isFinishing());
	}
}
