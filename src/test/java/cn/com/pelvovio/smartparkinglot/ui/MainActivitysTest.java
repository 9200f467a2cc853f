/*
 * Tests MainActivitys, the home screen with a side drawer: the weather and its offline copy, the
 * update prompt, the car tile with its saved photos, the feature tiles and every row of the
 * user-centre drawer. Helpers prepare state before start(): photo() writes JPEG files and
 * savePhotos() records their paths in the default shared preferences, where the activity reads
 * them at creation. openDrawer() and slide() bring the drawer to a settled state by advancing the
 * main looper and drawing frames. Most drawer tests also need a login made before start(). The
 * photos have opposite orientations, so a test can tell which one the tile shows from width and
 * height alone.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.pelvovio.smartparkinglot.AppTest;
import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.Constants;
import cn.com.pelvovio.smartparkinglot.common.SPcommon;
import cn.com.pelvovio.smartparkinglot.dialog.progressBar;
import cn.com.pelvovio.smartparkinglot.utils.ChooseActivity;

import com.mivanor.library.utils.SharedPreferencesUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivitysTest extends AppTest {

	private static MainActivitys start() {
		// Each call builds a fresh instance, so a second call gets an activity that reads whatever
		// the first one left stored.
		return Robolectric.buildActivity(MainActivitys.class).setup().get();
	}

	/** Taps the user centre button and draws frames until the drawer has slid open, then lets the fragment load. */
	private static void openDrawer(MainActivitys activity) {
		activity.findViewById(R.id.my_center).performClick();
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		slide(activity, () -> drawer.isDrawerOpen(GravityCompat.START));
		idleFor(100);
	}

	/** Draws frames, as the screen would, while the drawer slides. */
	private static void slide(MainActivitys activity, BooleanSupplier done) {
		View decor = activity.getWindow().getDecorView();
		// The bitmap matches the decor view's size, so each draw pass covers the whole window.
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		// At most 100 steps of 20 ms give the drawer two seconds of looper time. DrawerLayout
		// moves its slide forward while it is drawn, so idling the looper without draw() would
		// leave it stuck.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			decor.draw(canvas);
		}
		// Fails the test if the drawer has not reached the wanted state within those steps.
		assertTrue(done.getAsBoolean());
	}

	private static String photo(String name, int width, int height) throws Exception {
		File file = new File(app().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A blank ARGB bitmap of the given size is compressed at quality 90; only its
			// dimensions matter to the tests.
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file.getPath();
	}

	private static void savePhotos(String... uris) {
		android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app()).edit();
		// The count is stored first so that photo_uris_0 up to photo_uris_(size-1) can be read
		// back; two paths give photo_uris_0 and photo_uris_1.
		editor.putInt("photo_uris_size", uris.length);
		for (int i = 0; i < uris.length; i++) {
			editor.putString("photo_uris_" + i, uris[i]);
		}
		// commit() writes synchronously, so an activity started on the next line already sees the
		// paths.
		editor.commit();
	}

	private static Bitmap tilePicture(MainActivitys activity) {
		ImageView picture = (ImageView) ((LinearLayout) activity.findViewById(R.id.my_car)).getChildAt(0);
		// The cast needs a bitmap on the tile. With no photo saved, the tile shows a background
		// resource instead (see carTileTakesAPhotoWhenThereIsNone), so call this only after
		// savePhotos.
		return ((BitmapDrawable) picture.getDrawable()).getBitmap();
	}

	@Test
	public void showsTheWeatherAndKeepsItForWhenThereIsNoNetwork() {
		MainActivitys activity = start();
		waitUntil(() -> text(activity, R.id.main_temperature).equals("29"));
		assertEquals("深圳市福田区 26~32℃", text(activity, R.id.main_city_temprange));
		offline();
		// This instance starts after going offline, so the values it shows must be the ones the
		// first instance kept.
		MainActivitys offline = start();
		assertEquals("29", text(offline, R.id.main_temperature));
		assertEquals("洗车指数：较适宜", text(offline, R.id.main_zhishu));
		assertEquals(app().getString(R.string.network_no_response), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void asksToUpdateToTheNewVersion() {
		start();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		// The dialog's text view is found through its window's decor view.
		assertEquals(app().getString(R.string._Update_immediately), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv));
	}

	@Test
	public void carTileTakesAPhotoWhenThereIsNone() {
		MainActivitys activity = start();
		View picture = ((LinearLayout) activity.findViewById(R.id.my_car)).getChildAt(0);
		// With no saved photo, the picture's background is created from the mian_car drawable.
		assertEquals(R.drawable.mian_car, shadowOf(picture.getBackground()).getCreatedFromResId());
		activity.findViewById(R.id.my_car).performClick();
		Intent camera = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChooseActivity.class.getName(), camera.getComponent().getClassName());
		// The type extra is compared as the string "0", not as a number.
		assertEquals("0", camera.getStringExtra("type"));
	}

	@Test
	public void carTileShowsTheFirstPhotoAndOpensThePictures() throws Exception {
		String wide = photo("wide.jpg", 100, 50);
		String tall = photo("tall.jpg", 50, 100);
		savePhotos(wide, tall);
		MainActivitys activity = start();
		// Width above height means the wide photo, the first one saved, is on the tile.
		assertTrue(tilePicture(activity).getWidth() > tilePicture(activity).getHeight());
		activity.findViewById(R.id.my_car).performClick();
		// This intent is read from the application's shadow rather than the activity's.
		Intent pictures = shadowOf(app()).getNextStartedActivity();
		assertEquals(FindCarActivity.class.getName(), pictures.getComponent().getClassName());
		// getIntExtra falls back to 0 here, so a missing extra fails the check just as a wrong
		// value does.
		assertEquals(1, pictures.getIntExtra("item", 0));
		assertArrayEquals(new String[] { wide, tall }, pictures.getStringArrayExtra("image_urls"));
	}

	@Test
	public void deletedPhotoLeavesTheTile() throws Exception {
		String wide = photo("wide.jpg", 100, 50);
		String tall = photo("tall.jpg", 50, 100);
		savePhotos(wide, tall);
		MainActivitys activity = start();
		// Posting a saved path on the default EventBus drops that photo: one path remains, and the
		// tile switches to the tall photo.
		EventBus.getDefault().post(wide);
		assertEquals(1, MainActivitys.photo_uris.size());
		waitUntil(() -> tilePicture(activity).getHeight() > tilePicture(activity).getWidth());
	}

	@Test
	public void tilesOpenTheMapAndTheRecordsOrTheLogin() {
		MainActivitys activity = start();
		activity.findViewById(R.id.find_parking).performClick();
		// The map opens without login, while the pay tile below asks first.
		assertEquals(MapUIActivity.class.getName(), started(activity));
		activity.findViewById(R.id.pay_fee).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(app().getString(R.string.Whether_to_login), text(ask.getWindow().getDecorView(), R.id.tv));
		ask.findViewById(R.id.btn_ok).performClick();
		assertEquals(UserLoginActivity.class.getName(), started(activity));
		// After logging in, the same pay tile goes straight to the payment history.
		logIn("1", "13800138000");
		activity.findViewById(R.id.pay_fee).performClick();
		assertEquals(PayHistoryActivity.class.getName(), started(activity));
	}

	@Test
	public void drawerRowsLeadALoggedOutUserToLogin() {
		MainActivitys activity = start();
		openDrawer(activity);
		activity.findViewById(R.id.usercenter_collection).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertEquals(UserLoginActivity.class.getName(), started(activity));
		// Besides opening login, the OK also finishes the home activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void drawerShowsTheUserCentre() {
		String phone = freshPhone();
		// The plate returned by addCar is the one expected in the first row of the drawer's plate
		// list.
		String plate = addCar(logInNewUser(phone));
		MainActivitys activity = start();
		openDrawer(activity);
		waitUntil(() -> text(activity, R.id.balance_tv).equals("0.00元"));
		assertEquals(phone, text(activity, R.id.ucok_username));
		waitUntil(() -> text(activity, R.id.center_consumption).equals("0条"));
		ImageView messages = (ImageView) activity.findViewById(R.id.messageicon);
		assertEquals(R.drawable.message1, shadowOf(messages.getDrawable()).getCreatedFromResId());
		ListView plates = (ListView) activity.findViewById(R.id.ucok_carnolist);
		waitUntil(() -> plates.getAdapter() != null);
		// Row 0 is built straight from the adapter, and the add button inside it is then clicked.
		View row = plates.getAdapter().getView(0, null, plates);
		assertEquals(plate, text(row, R.id.carnoitem_num));
		row.findViewById(R.id.ucok_addcarno2).performClick();
		assertEquals(AddCarNumActivity.class.getName(), started(activity));
	}

	@Test
	public void userWithoutCarsIsOfferedToAddOne() {
		logInNewUser();
		MainActivitys activity = start();
		openDrawer(activity);
		// With no car added, the layout offering to add a plate becomes visible.
		waitUntil(() -> activity.findViewById(R.id.carnumLayout).getVisibility() == View.VISIBLE);
		activity.findViewById(R.id.ucok_addcarno).performClick();
		assertEquals(AddCarNumActivity.class.getName(), started(activity));
	}

	@Test
	public void drawerDismissesTheProgressWhenThePlatesFailToLoad() {
		logIn("1", "13800138000");
		failing("URL_MYCARNUMS", () -> {
			openDrawer(start());
			idleFor(1000);
			// Every dialog shown so far is checked, not only the latest, because a progressBar
			// opened earlier could still be showing under a later dialog.
			assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof progressBar && dialog.isShowing()));
		});
	}

	@Test
	public void drawerOfAUserTheServerNoLongerHasKeepsItsRows() {
		logIn("999999999", "13800138000");
		MainActivitys activity = start();
		openDrawer(activity);
		waitUntil(() -> activity.findViewById(R.id.carnumLayout).getVisibility() == View.VISIBLE);
		idleFor(500);
		// The username row still shows the stored phone number after the drawer's loads have run.
		assertEquals("13800138000", text(activity, R.id.ucok_username));
	}

	@Test
	public void avatarIsCachedUnderTheUsersName() {
		logInNewUser();
		MainActivitys activity = start();
		openDrawer(activity);
		// The cache path is the album path plus the stored user id plus ".jpg".
		File cached = new File(Constants.ALBUM_PATH + SharedPreferencesUtil.getPrefString(SPcommon.USERID, "", app()) + ".jpg");
		waitUntil(cached::exists);
		MainActivitys again = start();
		openDrawer(again);
		ImageView avatar = (ImageView) again.findViewById(R.id.imageView1);
		// The second activity's avatar must have the width of the cached file, matching the
		// picture saved by the first.
		assertEquals(BitmapFactory.decodeFile(cached.getPath()).getWidth(), ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void drawerRowsOpenTheUsersScreens() {
		logIn("1", "13800138000");
		MainActivitys activity = start();
		openDrawer(activity);
		// rows and screens are paired by index; each click must open the screen at the same index.
		int[] rows = { R.id.ucok_message, R.id.user_my_wallet, R.id.ucok_colllist, R.id.ucok_spend, R.id.ucok_more, R.id.imageView1 };
		Class<?>[] screens = { MessagesActivity.class, MyWalletActivity.class, CollectListActivity.class, PayHistoryActivity.class,
				MoreActivity.class, ChangeUserInfoActivity.class };
		for (int i = 0; i < rows.length; i++) {
			activity.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), started(activity));
		}
	}

	@Test
	public void shareReportsTheMissingClient() {
		logIn("1", "13800138000");
		MainActivitys activity = start();
		openDrawer(activity);
		activity.findViewById(R.id.ucok_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.wx).performClick();
		// Runs the main looper's queued work, so the toast posted after the share click is shown
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logOutLeavesTheLoginRowsInTheDrawer() {
		logIn("1", "13800138000");
		MainActivitys activity = start();
		openDrawer(activity);
		activity.findViewById(R.id.ucok_logout).performClick();
		assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
		// The default "0" is passed so that reading "" proves the user id was written empty rather
		// than removed.
		assertEquals("", SharedPreferencesUtil.getPrefString(SPcommon.USERID, "0", app()));
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		// The drawer must finish sliding shut before openDrawer taps the button and waits for it
		// to open again.
		slide(activity, () -> !drawer.isDrawerOpen(GravityCompat.START));
		openDrawer(activity);
		// After logout, the reopened drawer shows the login and register row.
		assertTrue(activity.findViewById(R.id.uc_login_reg).isShown());
	}
}
