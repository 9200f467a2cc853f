/*
 * Shared helpers for the screen tests. Before each test class the stub server starts on the port
 * from smartpark.url. The helpers pump the main looper while app threads work and call server
 * endpoints the way the app does. They create users and log them in through preferences, read
 * views, and redirect commenURLPart fields or cut the network to cause failures. Phone numbers and
 * plates are made unique, so tests can share one server.
 */
package cn.com.pelvovio.smartparkinglot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.common.SPcommon;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivanor.library.utils.Des;
import com.mivanor.library.utils.SharedPreferencesUtil;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Base of the screen tests: the stub server on the address the build gives in smartpark.url. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Given twice to every Des call in call, both when encrypting the request and when decrypting
	 * the answer.
	 */
	private static final String KEY = "YOUR_KEY";
	private static final Random RANDOM = new Random();
	/**
	 * Starts at 13000000000 plus the clock modulo 900000000, so numbers keep 11 digits and begin
	 * with 13. A start of 13123456789 hands out 13123456790 first. The atomic counter keeps
	 * numbers distinct within the run.
	 */
	private static final AtomicLong PHONES = new AtomicLong(13000000000L + System.currentTimeMillis() % 900000000L);

	@BeforeClass
	public static void startServer() {
		// Only the port is taken from the property URL.
		server.StubServer.start(URI.create(System.getProperty("smartpark.url")).getPort());
	}

	/** Runs the main looper while the app's worker threads talk to the server. */
	public static void idleFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// Each round runs what worker threads posted to the main looper, then sleeps 20 ms so
			// they can go on. The whole time is always spent, even when the work ends early.
			shadowOf(Looper.getMainLooper()).idle();
			sleep();
		}
	}

	public static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		// Polls until done holds; after ten seconds the test fails with "timed out".
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			sleep();
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			// Sets the interrupt flag again, since catching the exception cleared it.
			Thread.currentThread().interrupt();
		}
	}

	/** The application the test runs. */
	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A server path called as the app calls it (field P in DES); the decrypted answer. */
	public static JsonObject call(String path, String json) {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			// Every endpoint is a path under "/Myinterface/Api/", for example "Login".
			HttpPost post = new HttpPost(commenURLPart.URL + "/Myinterface/Api/" + path);
			MultipartEntity entity = new MultipartEntity();
			// The JSON is sent encrypted in the multipart field "P". The answer body is decrypted
			// and parsed as one JSON object.
			entity.addPart("P", new StringBody(Des.encryptDES(json, KEY, KEY)));
			post.setEntity(entity);
			String answer = EntityUtils.toString(client.execute(post).getEntity(), "UTF-8");
			return JsonParser.parseString(Des.decryptDES(answer, KEY, KEY)).getAsJsonObject();
		} catch (Exception e) {
			// Any network, crypto or parse failure fails the test instead of escaping as a checked
			// exception.
			throw new AssertionError(e);
		} finally {
			// Each call uses a new client and shuts its connections down afterwards, even after a
			// failure.
			client.getConnectionManager().shutdown();
		}
	}

	/** A phone number no user of this run has had. */
	public static String freshPhone() {
		return String.valueOf(PHONES.incrementAndGet());
	}

	/** Logs the user in on the device. */
	public static void logIn(String userid) {
		SharedPreferencesUtil.setPrefBoolean(SPcommon.ISLOGIN, true, app());
		SharedPreferencesUtil.setPrefString(SPcommon.USERID, userid, app());
	}

	/** Logs the user in on the device with its phone and avatar, as the login screen does. */
	public static void logIn(String userid, String phone) {
		logIn(userid);
		SharedPreferencesUtil.setPrefString(SPcommon.USERPHONE, phone, app());
		// The avatar address follows the server's "/img/avatar-<id>.png" form, so user 42 gets
		// avatar-42.png.
		SharedPreferencesUtil.setPrefString(SPcommon.PHOTO, commenURLPart.URL + "/img/avatar-" + userid + ".png", app());
	}

	/** A new user (Sendnum, then Login with the code sent to the phone), logged in here; returns its id. */
	public static String logInNewUser(String phone) {
		call("Sendnum", "{\"tel\":\"" + phone + "\"}");
		// The code comes from the stub server's record of what it sent to this phone, so no SMS is
		// needed.
		JsonObject login = call("Login", "{\"tel\":\"" + phone + "\",\"num\":\"" + server.StubServer.lastCode(phone) + "\"}");
		// The new id is read from the first element of the "querry" array in the Login answer.
		String userid = login.getAsJsonArray("querry").get(0).getAsJsonObject().get("id").getAsString();
		logIn(userid, phone);
		return userid;
	}

	/** A new user with a fresh phone, logged in here; returns its id. */
	public static String logInNewUser() {
		return logInNewUser(freshPhone());
	}

	/** A plate in the server's format that no user is likely to have bound. */
	public static String randomPlate() {
		// nextInt gives 0 to 99999, padded to five digits, so 42 ends the plate in "Z00042".
		return "粤Z" + String.format("%05d", RANDOM.nextInt(100000));
	}

	/** Binds a new random plate to the user through the server; returns the plate. */
	public static String addCar(String userid) {
		String plate = randomPlate();
		// Fails the test unless the server answers result "1".
		assertEquals("1", call("Addcarnum", "{\"id\":\"" + userid + "\",\"carnum\":\"" + plate + "\"}").get("result").getAsString());
		return plate;
	}

	/** The class name of the next screen the activity started. */
	public static String started(Activity activity) {
		// getNextStartedActivity takes the intent off the shadow's queue, so calls made one after
		// another report the starts in order.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** The text of the view with the id in the activity. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of the view with the id under the view. */
	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The text of the view with the id in the list's row at the position. */
	public static String row(ListView list, int position, int id) {
		// Builds a new row view with none to recycle, so the text comes from the adapter's current
		// data.
		return text(list.getAdapter().getView(position, null, list), id);
	}

	/** Waits for the toast with the text. */
	public static void waitForToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A path the server does not serve: it answers 404. */
	public static String notServed() {
		return commenURLPart.URL + "/Myinterface/Api/NotServed";
	}

	/** An address where no server listens: the request fails. */
	public static String unreachable() {
		return "http://127.0.0.1:1/Myinterface/Api/NotServed";
	}

	/** Runs the step with the commenURLPart field named pointing at the url, then puts the field back. */
	public static void withUrl(String field, String url, Runnable step) {
		try {
			// getField finds only public fields. A field that is missing or cannot be set becomes
			// an AssertionError.
			Field f = commenURLPart.class.getField(field);
			String old = (String) f.get(null);
			f.set(null, url);
			try {
				step.run();
			} finally {
				// The old value goes back in finally, so a failing step does not leave the changed
				// URL for later tests.
				f.set(null, old);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Presses volume up on the activity; whether that finishes it. */
	public static boolean volumeKeyFinishes(Activity activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		return activity.isFinishing();
	}

	/** Runs the step with the commenURLPart field named first at a path not served, then at an unreachable address. */
	public static void failing(String field, Runnable step) {
		withUrl(field, notServed(), step);
		// The step runs twice, once against a 404 and once against a failed connection, so it must
		// open its own screen each time.
		withUrl(field, unreachable(), step);
	}

	/** Takes the device off the network. */
	public static void offline() {
		// With no active network info, checks such as ExampleUtil.isConnected report the device as
		// offline.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Whether the latest dialog (DialogUtils' progress dialog among them) is showing. */
	public static boolean dialogShowing() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dismissed dialog can still be the latest one, so isShowing decides.
		return dialog != null && dialog.isShowing();
	}

	/** Whether the activity shows its SVProgressHUD. */
	public static boolean hudShowing(Activity activity) {
		// Looks up the HUD's image by id in the activity's views; if it is found, the spinner is
		// attached.
		return activity.findViewById(R.id.ivBigLoading) != null;
	}
}
