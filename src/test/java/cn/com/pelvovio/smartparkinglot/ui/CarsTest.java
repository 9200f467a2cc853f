/*
 * Drives the car screens: plate entry on AddCarNumActivity's on-screen keyboard, the my-cars list
 * in CarDataActivity, the per-car details in CarDatasActivity with its auto-pay toggle and unbind
 * button, and the plate shown on the home pager. Helpers find keyboard buttons by their label,
 * read the plate back from the character boxes, open my cars and wait for its rows, and follow a
 * row click into the details screen. Most tests log in a fresh user and add cars through inherited
 * helpers, so each starts from a known server state; confirmations are answered on ShadowDialog's
 * latest dialog.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.pelvovio.smartparkinglot.AppTest;
import cn.com.pelvovio.smartparkinglot.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CarsTest extends AppTest {

	/**
	 * The plate character boxes in display order; plate() joins their texts, so a full plate is
	 * seven characters and an unfilled box adds nothing.
	 */
	private static final int[] BOXES = { R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6, R.id.tv7 };

	/** Presses the keyboard key that shows each character. */
	private static void type(Activity activity, String keys) {
		// The key is looked up again for every character because the visible keyboard changes
		// after the first key, as the check on addcarnum2 shows; a label with no button makes key
		// return null and the click throw.
		for (char key : keys.toCharArray()) {
			key((ViewGroup) activity.findViewById(android.R.id.content), String.valueOf(key)).performClick();
		}
	}

	/**
	 * Depth-first search for the first Button whose whole text equals the label; a nested group is
	 * searched before its later siblings.
	 */
	private static View key(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			View found = child instanceof Button && text.equals(((Button) child).getText().toString()) ? child
					: child instanceof ViewGroup ? key((ViewGroup) child, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String plate(Activity activity) {
		StringBuilder plate = new StringBuilder();
		for (int box : BOXES) {
			plate.append(((TextView) activity.findViewById(box)).getText());
		}
		return plate.toString();
	}

	private static ListView myCars(int rows) {
		ListView list = (ListView) Robolectric.buildActivity(CarDataActivity.class).setup().get().findViewById(R.id.cardata_listview);
		// The adapter count is the number of car rows plus two extra entries, with cars from
		// position 1 on; for example, two cars give four.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 2);
		return list;
	}

	/** Opens the car's details from its row in my cars, as the user does. */
	private static CarDatasActivity details() {
		// Assumes the user has exactly one car; the list screen's started intent is replayed so
		// the details screen gets the same extras a real tap sends.
		ListView list = myCars(1);
		shadowOf(list).performItemClick(1);
		Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		return Robolectric.buildActivity(CarDatasActivity.class, intent).setup().get();
	}

	private static void answer(int button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
	}

	@Test
	public void typedPlateIsAddedToMyCarsAndTheHomePager() {
		logInNewUser();
		// Drops the first two characters, since the test enters its own 津A before these five.
		String digits = randomPlate().substring(2);
		AddCarNumActivity activity = Robolectric.buildActivity(AddCarNumActivity.class).setup().get();
		type(activity, "津");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.addcarnum2).getVisibility());
		// Three digits and a stray X are typed, then a84 deletes the X before the rest goes in, so
		// deletion lies on the path to the final plate.
		type(activity, "A" + digits.substring(0, 3) + "X");
		activity.findViewById(R.id.a84).performClick();
		type(activity, digits.substring(3));
		String plate = "津A" + digits;
		assertEquals(plate, plate(activity));
		activity.findViewById(R.id.addcar_determine).performClick();
		waitUntil(activity::isFinishing);
		// The toast text includes literal double quotes around the message.
		assertEquals("\"添加成功\"", ShadowToast.getTextOfLatestToast());
		assertEquals(CarDataActivity.class.getName(), started(activity));
		assertEquals(plate, row(myCars(1), 1, R.id.car_num));
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) home.findViewById(R.id.main_viewpager);
		waitUntil(() -> pager.getAdapter().getCount() == 2);
		idleFor(200);
		assertEquals(plate, ((TextView) home.findViewById(R.id.nopark_number)).getText().toString());
	}

	@Test
	public void incompletePlateIsRefused() {
		AddCarNumActivity activity = Robolectric.buildActivity(AddCarNumActivity.class).setup().get();
		type(activity, "京B12345");
		// Clicking box 3 and then a84 removes its 1 and shifts the later characters left, leaving
		// six characters, which the confirm button must refuse without finishing.
		activity.findViewById(R.id.tv3).performClick();
		activity.findViewById(R.id.a84).performClick();
		assertEquals("京B2345", plate(activity));
		activity.findViewById(R.id.addcar_determine).performClick();
		assertEquals("请添写完整", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void myCarsRowOpensItsDetailsAndAddingStopsAtThree() {
		// User 1 is expected to have two cars on the server, the first with auto-pay on and the
		// second off.
		logIn("1");
		ListView list = myCars(2);
		assertEquals("粤B12345", row(list, 1, R.id.car_num));
		assertEquals("已开启自动代缴", row(list, 1, R.id.car_isautopay));
		assertEquals("未开启自动代缴", row(list, 2, R.id.car_isautopay));
		Activity activity = (Activity) list.getContext();
		activity.findViewById(R.id.cardata_addcar).performClick();
		assertEquals(AddCarNumActivity.class.getName(), started(activity));
		shadowOf(list).performItemClick(2);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CarDatasActivity.class.getName(), intent.getComponent().getClassName());
		// The row's intent carries the plate as num and the car's id as carnumid.
		assertEquals("粤B6789A", intent.getStringExtra("num"));
		assertEquals("12", intent.getStringExtra("carnumid"));

		String userid = logInNewUser();
		// Three cars reach the limit: the add button then shows only a toast and starts no screen.
		for (int i = 0; i < 3; i++) {
			addCar(userid);
		}
		activity = (Activity) myCars(3).getContext();
		activity.findViewById(R.id.cardata_addcar).performClick();
		assertEquals("只可添加三辆车!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void autoPayTurnsOnAndAsksBeforeTurningOff() {
		String userid = logInNewUser();
		addCar(userid);
		CarDatasActivity activity = details();
		ToggleButton autoPay = (ToggleButton) activity.findViewById(R.id.cardatas_isautomatic);
		assertFalse(autoPay.isChecked());
		// Turning auto-pay on asks nothing; turning it off opens a confirmation, and cancelling
		// must leave both the toggle and the server flag on, as my cars shows.
		autoPay.performClick();
		waitForToast("已开启自动支付");
		autoPay.performClick();
		assertEquals("确定暂停自动支付功能吗?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv)).getText().toString());
		answer(R.id.btn_cancel);
		assertTrue(autoPay.isChecked());
		assertEquals("已开启自动代缴", row(myCars(1), 1, R.id.car_isautopay));
		autoPay.performClick();
		answer(R.id.btn_ok);
		waitForToast("已关闭自动支付");
		assertEquals("未开启自动代缴", row(myCars(1), 1, R.id.car_isautopay));
	}

	@Test
	public void myCarsDismissesTheSpinnerOnAFailedLoad() {
		logIn("1");
		withUrl("URL_MYCARS", notServed(), () -> {
			CarDataActivity activity = Robolectric.buildActivity(CarDataActivity.class).setup().get();
			waitForToast(activity.getString(R.string.network_no_response));
			assertFalse(hudShowing(activity));
		});
		withUrl("URL_MYCARS", unreachable(), () -> {
			CarDataActivity activity = Robolectric.buildActivity(CarDataActivity.class).setup().get();
			waitUntil(() -> !hudShowing(activity));
		});
	}

	@Test
	public void autoPayTheServerDidNotSetTurnsTheToggleBack() {
		String userid = logInNewUser();
		addCar(userid);
		CarDatasActivity activity = details();
		ToggleButton autoPay = (ToggleButton) activity.findViewById(R.id.cardatas_isautomatic);
		// While the update URL fails, the click must end unchecked again, so the toggle follows
		// the server rather than the tap.
		failing("URL_UPDATEMYCAR", () -> {
			ShadowToast.reset();
			autoPay.performClick();
			waitForToast(activity.getString(R.string.network_no_response));
			assertFalse(autoPay.isChecked());
		});
		// The car is unbound behind the screen, so the next update names a car that no longer
		// exists, which must also end with the toggle unchecked.
		call("UnbindMycar", "{\"userid\":\"" + userid + "\",\"carnumid\":\"" + activity.getIntent().getStringExtra("carnumid") + "\"}");
		autoPay.performClick();
		waitForToast("车辆不存在");
		assertFalse(autoPay.isChecked());
	}

	@Test
	public void onlyTheBackKeyLeavesTheCarScreens() {
		addCar(logInNewUser());
		CarDatasActivity details = details();
		// Volume keys must not close either car screen; only the back key finishes the details
		// screen.
		assertFalse(volumeKeyFinishes(details));
		details.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(details.isFinishing());
		Activity cars = (Activity) myCars(1).getContext();
		assertFalse(volumeKeyFinishes(cars));
	}

	@Test
	public void unbindAsksFirstAndRemovesTheCar() {
		String userid = logInNewUser();
		addCar(userid);
		CarDatasActivity activity = details();
		activity.findViewById(R.id.cardatas_relieve).performClick();
		assertEquals("确定解除绑定?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv)).getText().toString());
		answer(R.id.btn_ok);
		waitUntil(activity::isFinishing);
		assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
		assertEquals(CarDataActivity.class.getName(), started(activity));
		// Once unbound, the Mycars reply for this user has no querry field at all.
		assertNull(call("Mycars", "{\"userid\":\"" + userid + "\"}").get("querry"));
	}
}
