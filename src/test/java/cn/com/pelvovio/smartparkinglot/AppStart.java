/*
 * Launch check run as a test. It starts the stub server, brings up the main activity on a
 * 360x640dp screen and lets its requests finish. Then it saves the window as target/start.png and
 * prints every visible text.
 */
package cn.com.pelvovio.smartparkinglot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.ui.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start command: the stub server, then the launcher activity under Robolectric at a phone's screen, 360x640dp; a PNG of the screen and its texts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

	@Test
	public void start() throws Exception {
		AppTest.startServer();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// Three seconds of looper pumping let the screen's network answers arrive and be drawn
		// before the capture.
		AppTest.idleFor(3000);
		View root = activity.getWindow().getDecorView();
		// The bitmap matches the decor view's laid-out size, so the PNG covers the whole window.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to target/start.png; texts shown:");
		printTexts(root);
	}

	/**
	 * Walks the views depth-first. A view that is not VISIBLE is skipped together with its whole
	 * subtree, and empty texts are left out. Buttons are TextViews, so their labels print too.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
