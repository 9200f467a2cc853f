/*
 * Exercises the find-car screens: FindCarActivity's pagers of parked-car photos and park pictures,
 * and ChooseActivity's camera preview that takes a photo. Photos live in three parallel static
 * lists on MainActivity (paths, dates, addresses). They are saved to the default SharedPreferences
 * under photo_uris_size and index-suffixed keys. The @Before hook empties those lists and fixes
 * Location.MyCity so captions are predictable. The intent extras item, image_urls, image_index and
 * type_park_image choose the page and picture set the screen opens with.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.AppTest;
import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.Constants;
import cn.com.pelvovio.smartparkinglot.common.Location;
import cn.com.pelvovio.smartparkinglot.utils.ChooseActivity;
import cn.com.pelvovio.smartparkinglot.utils.Preview;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

public class FindCarActivityTest extends AppTest {

	@Before
	public void noPhotos() {
		// These lists are static and outlive each test, so leftovers would change page counts and
		// captions; MyCity gives new photos a known address.
		MainActivity.photo_uris.clear();
		MainActivity.photo_date.clear();
		MainActivity.photo_address.clear();
		Location.MyCity = "深圳市福田区深南大道";
	}

	@Test
	public void withoutPhotosTheFirstPageLeadsToTheCamera() {
		// With item 0 the screen opens on the empty page: with no photos the clean button is
		// hidden, and the photo button starts ChooseActivity and closes this screen.
		FindCarActivity activity = Robolectric.buildActivity(FindCarActivity.class, new Intent().putExtra("item", 0)).setup().get();
		assertEquals(View.GONE, activity.findViewById(R.id.findcar_clean).getVisibility());
		activity.findViewById(R.id.photograph_photobutno).performClick();
		assertEquals(ChooseActivity.class.getName(), started(activity));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aPhotoIsSavedWithItsDateAndAddressAndShownInThePictures() {
		ChooseActivity camera = Robolectric.buildActivity(ChooseActivity.class).setup().get();
		Preview preview = (Preview) ((LinearLayout) camera.findViewById(R.id.container)).getChildAt(0);
		SurfaceHolder holder = ShadowSurfaceView.FakeSurfaceHolder.class.cast(shadowOf(preview).getFakeSurfaceHolder());
		// The surface callbacks are made by hand on Robolectric's fake holder, sized 320x480,
		// before the shutter is pressed.
		preview.surfaceCreated(holder);
		preview.surfaceChanged(holder, 0, 320, 480);
		camera.findViewById(R.id.action_takephoto).performClick();
		waitUntil(() -> MainActivity.photo_uris.size() == 1);
		String path = MainActivity.photo_uris.get(0);
		// The saved file must hold data, not just be listed.
		assertTrue(new File(path).length() > 0);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app());

		camera.findViewById(R.id.choose_leftimg).performClick();
		// The left button persists the lists as photo_uris_size plus index-suffixed keys, then
		// starts FindCarActivity.
		assertEquals(1, preferences.getInt("photo_uris_size", 0));
		assertEquals(path, preferences.getString("photo_uris_0", null));
		assertEquals("深圳市福田区深南大道", preferences.getString("photo_address_0", null));
		Intent pictures = shadowOf(camera).getNextStartedActivity();
		assertEquals(FindCarActivity.class.getName(), pictures.getComponent().getClassName());
		FindCarActivity activity = Robolectric.buildActivity(FindCarActivity.class, pictures).setup().get();
		idleFor(300);
		// With one photo the outer pager opens on page 1, and the captions come from the index-0
		// entries.
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.findcar_viewpager)).getCurrentItem());
		assertEquals(MainActivity.photo_date.get(0), ((TextView) activity.findViewById(R.id.detail_date)).getText().toString());
		assertEquals("深圳市福田区深南大道", ((TextView) activity.findViewById(R.id.detail_address)).getText().toString());
		ImageView picture = (ImageView) activity.findViewById(R.id.image);
		waitUntil(() -> picture.getDrawable() != null);
		doubleTap(picture);
		// A double tap zooms to 2x; the single tap after it must not close a car photo, unlike the
		// park picture in a later test.
		assertEquals(2f, picture.getScaleX(), 0);
		picture.performClick();
		assertFalse(activity.isFinishing());
	}

	@Test
	public void picturesPageThroughWithTheirCaptionsAndCleanDeletesThem() throws Exception {
		// Two real 8x8 JPEGs are written so clean has files to delete; each date and address entry
		// shares its path's index.
		new File(Constants.PHOTO_PATH).mkdirs();
		String[] paths = new String[2];
		for (int i = 0; i < 2; i++) {
			paths[i] = Constants.PHOTO_PATH + "car" + i + ".jpg";
			try (FileOutputStream out = new FileOutputStream(paths[i])) {
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
			}
			MainActivity.photo_uris.add(paths[i]);
			MainActivity.photo_date.add("2025-6-" + (i + 1) + "  9: 30");
			MainActivity.photo_address.add("车位" + i);
		}
		// as the home screen's find-car tile opens it
		Intent intent = new Intent().putExtra("image_urls", paths).putExtra("image_index", 0).putExtra("item", 1);
		FindCarActivity activity = Robolectric.buildActivity(FindCarActivity.class, intent).setup().get();
		idleFor(300);
		assertEquals("车位0", ((TextView) activity.findViewById(R.id.detail_address)).getText().toString());
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
		// After the inner pager moves to page 1, both captions must show the second photo's
		// entries.
		assertEquals("2025-6-2  9: 30", ((TextView) activity.findViewById(R.id.detail_date)).getText().toString());
		assertEquals("车位1", ((TextView) activity.findViewById(R.id.detail_address)).getText().toString());

		// Clean deletes both files, empties the lists, stores size 0, returns the outer pager to
		// page 0 and hides itself.
		activity.findViewById(R.id.findcar_clean).performClick();
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(paths[0]).exists() || new File(paths[1]).exists());
		assertTrue(MainActivity.photo_uris.isEmpty());
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app()).getInt("photo_uris_size", -1));
		assertEquals(0, ((ViewPager) activity.findViewById(R.id.findcar_viewpager)).getCurrentItem());
		assertEquals(View.GONE, activity.findViewById(R.id.findcar_clean).getVisibility());
	}

	@Test
	public void aParkPictureZoomsAndATapClosesIt() {
		// type "1": a park's pictures, as the park details open them
		Intent intent = new Intent().putExtra("type_park_image", "1").putExtra("item", 1)
				.putExtra("image_urls", new String[] { System.getProperty("smartpark.url") + "/img/lot-1.png" });
		FindCarActivity activity = Robolectric.buildActivity(FindCarActivity.class, intent).setup().get();
		idleFor(300);
		ImageView picture = (ImageView) activity.findViewById(R.id.image);
		waitUntil(() -> picture.getDrawable() != null);
		doubleTap(picture);
		assertEquals(2f, picture.getScaleX(), 0);
		picture.performClick();
		// For a park picture the tap does close the screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void plainPicturesOpenAtTheImageTapped() {
		String url = System.getProperty("smartpark.url");
		// type_park_image 2 shows plain pictures in pager1, opened at image_index 1, the second of
		// two.
		Intent intent = new Intent().putExtra("type_park_image", "2").putExtra("item", 1).putExtra("image_index", 1)
				.putExtra("image_urls", new String[] { url + "/img/lot-1.png", url + "/img/lot-2.png" });
		FindCarActivity activity = Robolectric.buildActivity(FindCarActivity.class, intent).setup().get();
		idleFor(300);
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager1)).getCurrentItem());
	}

	/**
	 * Sends down, up, down, up at (10, 10). The down times come from i / 2 * 100: time, time,
	 * time+100, time+100. The event times step 50 ms up to time+150. So each tap lasts 50 ms and
	 * the second starts 100 ms after the first, close enough for a double tap.
	 */
	private static void doubleTap(View view) {
		long time = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time + i / 2 * 100, time + i * 50, actions[i], 10, 10, 0));
		}
	}
}
