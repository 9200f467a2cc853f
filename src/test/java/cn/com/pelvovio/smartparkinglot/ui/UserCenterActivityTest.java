/*
 * Checks the user centre while nobody is logged in, and the phone login screen. Each case starts a
 * fresh activity and taps a view. It then compares the class of the next started activity and
 * checks whether the screen finishes. Rows that need an account raise a login question: cancel
 * starts nothing, and OK opens UserLoginActivity and closes the centre. Phone login's OK opens
 * MainActivitys and sets the static UserCenterFragment.LoginOk to 1.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.AppTest;
import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.fragment.UserCenterFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The user centre of a logged-out user, and the phone login entry. */
public class UserCenterActivityTest extends AppTest {

	private static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/**
	 * Compares only the class of the started intent, not its extras.
	 */
	private static void assertOpens(Activity activity, Class<?> screen) {
		assertEquals(screen.getName(), started(activity));
	}

	@Test
	public void avatarAndLoginTextOpenLogin() {
		// A fresh centre per view, because each tap finishes the screen it was made on.
		for (int view : new int[] { R.id.imageView1, R.id.uc_login_reg }) {
			UserCenterActivity activity = start(UserCenterActivity.class);
			activity.findViewById(view).performClick();
			assertOpens(activity, UserLoginActivity.class);
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void rowsAskToLogInFirst() {
		UserCenterActivity activity = start(UserCenterActivity.class);
		activity.findViewById(R.id.usercenter_news).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("个人中心需要登录，是否登录？", ((TextView) ask.findViewById(R.id.tv)).getText().toString());
		ask.findViewById(R.id.btn_cancel).performClick();
		// Cancel must start nothing; a different row then raises the same question, and its OK
		// leads to login.
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.findViewById(R.id.user_my_wallets).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertOpens(activity, UserLoginActivity.class);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backArrowCloses() {
		UserCenterActivity activity = start(UserCenterActivity.class);
		activity.findViewById(R.id.left1).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void phoneLoginLeadsToRegisterLoginOrTheHome() {
		PhoneLoginActivity activity = start(PhoneLoginActivity.class);
		assertEquals(activity.getString(R.string._Mobile_phone_landing), ((TextView) activity.findViewById(R.id.title)).getText().toString());
		activity.findViewById(R.id.los_register).performClick();
		assertOpens(activity, RegisterActivity.class);
		// Register leaves phone login open, but user login closes it, which is why the OK path
		// below needs a second instance.
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.los_userlogin).performClick();
		assertOpens(activity, UserLoginActivity.class);
		assertTrue(activity.isFinishing());
		PhoneLoginActivity again = start(PhoneLoginActivity.class);
		again.findViewById(R.id.los_oklogin).performClick();
		assertOpens(again, MainActivitys.class);
		assertEquals(1, UserCenterFragment.LoginOk);
	}
}
