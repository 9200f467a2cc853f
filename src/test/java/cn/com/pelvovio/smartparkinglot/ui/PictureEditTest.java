/*
 * Checks the photo editor and the photo viewer against a real 40x20 JPEG, written to the app's
 * files directory before each case. EditImg is opened twice on the same path: closing after a
 * rotation must leave the file as it was, while OK must save a rotated file and set the
 * photoChanged preference. ShowHandlePic must hide and show its handle bar on image taps and start
 * EditImg with the same uri. Its delete must post the path on the default EventBus and finish the
 * screen.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import cn.com.pelvovio.smartparkinglot.AppTest;
import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.utils.EditImg;
import cn.com.pelvovio.smartparkinglot.utils.ShowHandlePic;

import com.mivanor.library.utils.SharedPreferencesUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PictureEditTest extends AppTest {

	/** A photo's path, as the camera saves it. */
	private String uri;

	/** What the picture screen posts. */
	public static class Posts {
		public final List<String> texts = new ArrayList<String>();

		public void onEvent(String text) {
			texts.add(text);
		}
	}

	@Before
	public void aPicture() throws Exception {
		File file = new File(app().getFilesDir(), "car.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A bitmap 40 wide and 20 high makes a saved quarter turn visible: the width stays 40
			// if nothing is written and becomes 20 after a rotation is saved.
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		uri = file.getPath();
	}

	private int width() {
		// Decodes the file afresh on each call, so it reports what is on disk rather than what a
		// screen displays.
		return BitmapFactory.decodeFile(uri).getWidth();
	}

	@Test
	public void editRotatesThePictureAndSavesItOnlyOnOk() {
		EditImg closed = Robolectric.buildActivity(EditImg.class, new Intent().putExtra("uri", uri)).setup().get();
		closed.findViewById(R.id.icon_rotate_left).performClick();
		closed.findViewById(R.id.icon_close).performClick();
		assertTrue(closed.isFinishing());
		// A width still at 40 proves that rotate-then-close wrote nothing back.
		assertEquals(40, width());

		EditImg edit = Robolectric.buildActivity(EditImg.class, new Intent().putExtra("uri", uri)).setup().get();
		edit.findViewById(R.id.icon_rotate_right).performClick();
		edit.findViewById(R.id.icon_ok).performClick();
		assertTrue(edit.isFinishing());
		assertEquals(20, width());
		assertTrue(SharedPreferencesUtil.getPrefBoolean("photoChanged", false, app()));
	}

	@Test
	public void pictureScreenTogglesItsBarOpensTheEditAndPostsADeletion() {
		Posts posts = new Posts();
		EventBus.getDefault().register(posts);
		try {
			ShowHandlePic screen = Robolectric.buildActivity(ShowHandlePic.class, new Intent().putExtra("uri", uri)).setup().get();
			assertNotNull(((ImageView) screen.findViewById(R.id.showedimage)).getDrawable());
			screen.findViewById(R.id.showedimage).performClick();
			assertEquals(View.GONE, screen.findViewById(R.id.handle_bar).getVisibility());
			screen.findViewById(R.id.showedimage).performClick();
			assertEquals(View.VISIBLE, screen.findViewById(R.id.handle_bar).getVisibility());

			screen.findViewById(R.id.img_edit).performClick();
			Intent edit = shadowOf(screen).getNextStartedActivity();
			assertEquals(EditImg.class.getName(), edit.getComponent().getClassName());
			assertEquals(uri, edit.getStringExtra("uri"));

			screen.findViewById(R.id.img_delete).performClick();
			assertEquals(uri, posts.texts.get(0));
			assertTrue(screen.isFinishing());
		} finally {
			// Unregistering in finally takes the listener off the shared default bus even when an
			// assertion fails, so it cannot keep collecting posts from later cases.
			EventBus.getDefault().unregister(posts);
		}
	}
}
