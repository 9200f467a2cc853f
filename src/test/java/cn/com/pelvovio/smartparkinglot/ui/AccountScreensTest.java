/*
 * Drives the account screens end to end against the stub server: SMS login, registration, password
 * recovery, password change, the user center and profile editing. Screens opened through open are
 * kept in OPENED and destroyed after each test, so timers still running cannot reach a dead
 * window. Helpers type phone numbers and fetch the code the stub server issued. They also wait for
 * background work such as the avatar download before assertions read preferences or views.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.AppTest;
import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.Constants;
import cn.com.pelvovio.smartparkinglot.common.SPcommon;

import com.mivanor.library.utils.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountScreensTest extends AppTest {

	/**
	 * Filled by open and emptied by closeAll after every test.
	 */
	private static final List<ActivityController<?>> OPENED = new ArrayList<ActivityController<?>>();

	static String pref(String key) {
		// The default is null, so a key that was never written reads as null.
		return SharedPreferencesUtil.getPrefString(key, null, app());
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Starts the screen, destroyed after the test so that its 60 s SMS countdown reaches no window. */
	static <T extends Activity> T open(Class<T> screen) {
		// setup runs create, start and resume. The controller is kept so closeAll can take the
		// screen down later.
		ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
		OPENED.add(controller);
		return controller.get();
	}

	@After
	public void closeScreens() {
		closeAll();
	}

	static void closeAll() {
		for (ActivityController<?> controller : OPENED) {
			// Takes each screen down its lifecycle in order. Screens built with setup are resumed,
			// so pause, stop and destroy all apply.
			controller.pause().stop().destroy();
		}
		OPENED.clear();
	}

	/** Asks the screen for an SMS code and types in the code the stub server sent. */
	static void enterSmsCode(Activity activity, String phone, int phoneField, int sendButton, int codeField) {
		// The phone is typed before the send button is pressed, so the screen has a number to
		// request a code for.
		type(activity, phoneField, phone);
		activity.findViewById(sendButton).performClick();
		// Waits until the stub server records a code for this phone, then types that code into the
		// code field.
		waitUntil(() -> server.StubServer.lastCode(phone) != null);
		type(activity, codeField, server.StubServer.lastCode(phone));
	}

	/** Logs in through the login screen as a new user with a fresh phone; returns the phone. */
	static String logInAsNewUser() {
		String phone = freshPhone();
		UserLoginActivity login = open(UserLoginActivity.class);
		enterSmsCode(login, phone, R.id.lo_username, R.id.get_verification_code, R.id.lo_num);
		login.findViewById(R.id.lo_oklogin).performClick();
		// The login screen finishes only after the server accepted the code, so the user's
		// preferences are set by now.
		waitUntil(login::isFinishing);
		waitForTheAvatarFile();
		return phone;
	}

	/** The login screen saves the user's avatar from the server into a file on a thread of its own. */
	static void waitForTheAvatarFile() {
		// The avatar is saved in ALBUM_PATH under the user id, e.g. "42.jpg" for user 42, so the
		// USERID preference must already be stored.
		File avatar = new File(Constants.ALBUM_PATH + pref(SPcommon.USERID) + ".jpg");
		// A non-zero length shows only that writing has begun. The extra 300 ms let the write
		// finish before anything else touches the file.
		waitUntil(() -> avatar.length() > 0);
		idleFor(300);
	}

	@Test
	public void loginWithSmsCodeSavesTheUserAndCloses() {
		String phone = freshPhone();
		UserLoginActivity activity = open(UserLoginActivity.class);
		enterSmsCode(activity, phone, R.id.lo_username, R.id.get_verification_code, R.id.lo_num);
		Button send = (Button) activity.findViewById(R.id.get_verification_code);
		// After a send the button shows a countdown beginning "已发送(" and is disabled.
		waitUntil(() -> send.getText().toString().startsWith("已发送("));
		assertFalse(send.isEnabled());
		activity.findViewById(R.id.lo_oklogin).performClick();
		waitUntil(activity::isFinishing);
		assertTrue(SharedPreferencesUtil.getPrefBoolean(SPcommon.ISLOGIN, false, app()));
		assertEquals(phone, pref(SPcommon.USERPHONE));
		// The stored avatar address must match the one built from the user id in the server's
		// form.
		assertTrue(pref(SPcommon.PHOTO).endsWith("/img/avatar-" + pref(SPcommon.USERID) + ".png"));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("登录成功"));
		// Waiting here keeps the avatar thread from still writing when the next test starts.
		waitForTheAvatarFile();
	}

	@Test
	public void loginRefusesBadInput() {
		UserLoginActivity activity = open(UserLoginActivity.class);
		// The checks run in order on one screen: first no phone, then a phone without a code, then
		// a number not starting with 1. Each asserts the latest toast.
		activity.findViewById(R.id.get_verification_code).performClick();
		assertEquals(activity.getString(R.string._Please_enter_your_mobile_phone_number), ShadowToast.getTextOfLatestToast());
		type(activity, R.id.lo_username, "13800138000");
		activity.findViewById(R.id.lo_oklogin).performClick();
		assertEquals(activity.getString(R.string._Account_or_password_can_not_be_empty), ShadowToast.getTextOfLatestToast());
		type(activity, R.id.lo_username, "23800138000");
		activity.findViewById(R.id.get_verification_code).performClick();
		assertEquals(activity.getString(R.string._Your_phone_number_is_incorrect), ShadowToast.getTextOfLatestToast());
		((CheckBox) activity.findViewById(R.id.isReadingProtocol)).setChecked(false);
		// Unticking the agreement box disables the login button.
		assertFalse(activity.findViewById(R.id.lo_oklogin).isEnabled());
	}

	@Test
	public void loginLinksToTheAgreementPageAndToRegistration() {
		UserLoginActivity activity = open(UserLoginActivity.class);
		activity.findViewById(R.id.userlogin_user).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The started intent is handed to a real AgreementUrlActivity, so the page it loads can be
		// checked.
		AgreementUrlActivity agreement = Robolectric.buildActivity(AgreementUrlActivity.class, intent).setup().get();
		assertTrue(InfoScreensTest.loadedPage(agreement, R.id.abouttdw_webview).endsWith("/page/agreement.html"));
		activity.findViewById(R.id.lo_register).performClick();
		assertEquals(RegisterActivity.class.getName(), started(activity));
		// Going on to registration also closes the login screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loginDismissesTheSpinnerAndSaysSoOnAFailedRequest() {
		failing("URL_LOGIN", () -> {
			// The toast record is cleared, so the second round cannot pass on the first round's
			// toast.
			ShadowToast.reset();
			UserLoginActivity activity = open(UserLoginActivity.class);
			type(activity, R.id.lo_username, "13800138000");
			type(activity, R.id.lo_num, "123456");
			activity.findViewById(R.id.lo_oklogin).performClick();
			waitForToast(activity.getString(R.string.network_no_response));
			// Once the request has failed, the spinner must be gone.
			assertFalse(hudShowing(activity));
		});
	}

	@Test
	public void agreementDismissesTheSpinnerOnAFailedLoadAndOffline() {
		// First an unreachable agreement URL, which must end in a toast with no spinner; then the
		// device goes offline, and the spinner must not show at all.
		withUrl("URL_AGREEMENTURL", unreachable(), () -> {
			AgreementUrlActivity activity = Robolectric.buildActivity(AgreementUrlActivity.class).setup().get();
			waitForToast(activity.getString(R.string.network_no_response));
			assertFalse(hudShowing(activity));
		});
		offline();
		AgreementUrlActivity activity = Robolectric.buildActivity(AgreementUrlActivity.class).setup().get();
		assertFalse(hudShowing(activity));
	}

	@Test
	public void registerLogsTheNewUserIn() {
		String phone = freshPhone();
		RegisterActivity activity = open(RegisterActivity.class);
		activity.findViewById(R.id.register_user).performClick();
		// The agreement link is checked first, and checking it takes that start off the queue
		// before the form is used.
		assertEquals(AgreementUrlActivity.class.getName(), started(activity));
		enterSmsCode(activity, phone, R.id.re_phone, R.id.re_smscode, R.id.re_code);
		activity.findViewById(R.id.re_ok).performClick();
		waitUntil(activity::isFinishing);
		assertTrue(SharedPreferencesUtil.getPrefBoolean(SPcommon.ISLOGIN, false, app()));
		assertEquals(phone, pref(SPcommon.USERPHONE));
		assertNotNull(pref(SPcommon.USERID));
	}

	@Test
	public void findPasswordSetsANewPassword() {
		// Recovery needs an existing user for the phone, so one is created through the login
		// screen first.
		String phone = logInAsNewUser();
		FindPsswordActivity activity = open(FindPsswordActivity.class);
		enterSmsCode(activity, phone, R.id.fi_phone, R.id.fi_smscode, R.id.fi_code);
		type(activity, R.id.ch_password, "abc12");
		type(activity, R.id.chre_repassword, "abc12");
		activity.findViewById(R.id.fi_ok).performClick();
		waitUntil(activity::isFinishing);
		assertEquals(activity.getString(R.string._Find_success), ShadowToast.getTextOfLatestToast());
		// Null afterwards shows the server dropped the code once it was used.
		assertNull(server.StubServer.lastCode(phone));
	}

	@Test
	public void findPasswordChecksItsEntries() {
		FindPsswordActivity activity = open(FindPsswordActivity.class);
		type(activity, R.id.fi_phone, "13800138000");
		// Each pair fails one check, in order: "abc" is too short, "abc_12" has an underscore,
		// "abc12" and "abc13" differ, and a valid matching pair still fails on the empty code.
		// toasts[i] holds the expected message for cases[i].
		String[][] cases = { { "abc", "abc" }, { "abc_12", "abc_12" }, { "abc12", "abc13" }, { "abc12", "abc12" } };
		int[] toasts = { R.string._5_15_password, R.string._password_input_is_not_legal, R.string._Two_password_input_is_not_consistent,
				R.string.Verification_code_can_not_be_empty };
		for (int i = 0; i < cases.length; i++) {
			type(activity, R.id.ch_password, cases[i][0]);
			type(activity, R.id.chre_repassword, cases[i][1]);
			activity.findViewById(R.id.fi_ok).performClick();
			assertEquals(activity.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
		}
		// No case gets past the checks, so the screen stays open.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void changePasswordOpensOnItsLayout() {
		ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		// The screen's layout is the first child of its body container, and the layout's first
		// child is the title.
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.body)).getChildAt(0);
		assertEquals(activity.getString(R.string.ChangePassword), ((TextView) layout.getChildAt(0)).getText().toString());
	}

	@Test
	public void centerShowsTheUserAndOpensItsRows() {
		String phone = logInAsNewUser();
		CenterActivity activity = Robolectric.buildActivity(CenterActivity.class).setup().get();
		assertEquals(phone, ((TextView) activity.findViewById(R.id.center_phone)).getText().toString());
		TextView money = (TextView) activity.findViewById(R.id.center_money);
		// A new user has a zero balance, shown as "￥0.00" once the account request returns.
		waitUntil(() -> money.getText().toString().equals("￥0.00"));
		// The avatar file saved at login shows as a bitmap drawable.
		assertTrue(((ImageView) activity.findViewById(R.id.center_photo)).getDrawable() instanceof BitmapDrawable);
		int[] rows = { R.id.center_photo, R.id.center_wallet, R.id.center_record, R.id.center_vehicle_management, R.id.center_hot_activity,
				R.id.center_recommend, R.id.center_collection, R.id.center_set_up };
		Class<?>[] screens = { ChangeUserInfoActivity.class, MyWalletActivity.class, PayHistoryActivity.class, CarDataActivity.class,
				ActivitysActivity.class, RecommendActivity.class, CollectListActivity.class, SetUpActivity.class };
		// rows[i] opens screens[i]. started takes each intent off the queue, so every click is
		// checked against its own start.
		for (int i = 0; i < rows.length; i++) {
			activity.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), started(activity));
		}
	}

	@Test
	public void centerDismissesTheSpinnerWhenTheBalanceDoesNotLoad() {
		// An id the server does not know must also end with the spinner gone.
		logIn("no-such-user");
		CenterActivity unknown = Robolectric.buildActivity(CenterActivity.class).setup().get();
		waitUntil(() -> !hudShowing(unknown));
		// a user a step: the screen before may still be writing its avatar file
		failing("URL_Account", () -> {
			logInNewUser();
			CenterActivity activity = Robolectric.buildActivity(CenterActivity.class).setup().get();
			waitUntil(() -> !hudShowing(activity));
		});
	}

	@Test
	public void profileEditSavesSexAgeAndAvatarAndTheCenterReloadsIt() {
		logInAsNewUser();
		ActivityController<CenterActivity> center = Robolectric.buildActivity(CenterActivity.class).setup();
		center.get().findViewById(R.id.center_photo).performClick();
		// The intent the center started is handed to a real ChangeUserInfoActivity, so the edit
		// happens on the screen the center opens.
		ChangeUserInfoActivity activity = Robolectric.buildActivity(ChangeUserInfoActivity.class,
				shadowOf(center.get()).getNextStartedActivity()).setup().get();
		activity.findViewById(R.id.chang_sex_lin).performClick();
		// Item 1 is the second sex choice; it shows as "女" and is stored as 2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		activity.findViewById(R.id.chang_age_lin).performClick();
		AlertDialog ageDialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ageDialog).getView()).setText("30");
		ageDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A short idle lets the dialog clicks reach the text views before they are read.
		idleFor(50);
		assertEquals("女 30", ((TextView) activity.findViewById(R.id.chang_sex_tv)).getText() + " " + ((TextView) activity.findViewById(R.id.chang_age_tv)).getText());
		activity.findViewById(R.id.chang_img_lin).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(activity).getNextStartedActivity();
		Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		// Fakes the camera returning a 400x300 bitmap in the "data" extra.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		// The center is stopped before saving, so restarting it later goes through its reload.
		center.pause().stop();
		activity.findViewById(R.id.right).performClick();
		waitUntil(activity::isFinishing);
		assertEquals(2, SharedPreferencesUtil.getPrefInt(SPcommon.SEX, 0, app()));
		assertEquals(30, SharedPreferencesUtil.getPrefInt(SPcommon.AGE, 0, app()));
		// After the save, the photo preference points at an uploaded file under "/upload/".
		assertTrue(pref(SPcommon.PHOTO).contains("/upload/"));
		center.restart().resume();
		// isLeft must be false again once the center has resumed.
		assertFalse(ChangeUserInfoActivity.isLeft);
		ImageView photo = (ImageView) center.get().findViewById(R.id.center_photo);
		// The reloaded avatar is 200 pixels wide, half the width of the 400-pixel picture the
		// camera returned.
		assertEquals(200, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
	}
}
