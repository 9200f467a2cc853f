/*
 * Covers the settings and information screens: setup, about, about-us, explain, feedback, the more
 * menu and the recommend share rows. For the update flow, SetUpActivityDownloadService is bound
 * into the shadow application before the screen starts. The screen's start intent is handed to
 * that service by hand, the dialog is accepted, and the package given to the installer is
 * inspected. Failure cases reroute one URL key through the inherited withUrl or failing helpers
 * and expect the network message and the spinner or dialog to go away.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.AppTest;
import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.SPcommon;
import cn.com.pelvovio.smartparkinglot.service.SetUpActivityDownloadService;

import com.mivanor.library.utils.SharedPreferencesUtil;

import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InfoScreensTest extends AppTest {

	/**
	 * The page may load after setup returns, so this waits for any loaded URL before returning it;
	 * callers check only how it ends.
	 */
	static String loadedPage(Activity activity, int webView) {
		WebView web = (WebView) activity.findViewById(webView);
		waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		return shadowOf(web).getLastLoadedUrl();
	}

	/** The download service, bound as the system would bind it for the screen. */
	private static ServiceController<SetUpActivityDownloadService> downloadService() {
		// Robolectric starts no service by itself: the service is created here and its onBind
		// result registered for the component, so the screen's bindService connects to this
		// instance.
		ServiceController<SetUpActivityDownloadService> controller = Robolectric.buildService(SetUpActivityDownloadService.class).create();
		shadowOf(app()).setComponentNameAndServiceForBindService(
				new ComponentName(app(), SetUpActivityDownloadService.class), controller.get().onBind(null));
		return controller;
	}

	/** Hands the screen's startService to the service, agrees to the update, checks the APK given to the installer. */
	private static void agreeAndCheckDownload(Activity activity, ServiceController<SetUpActivityDownloadService> service) throws Exception {
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		// Started services are only recorded, so the screen's queued intent is run through
		// startCommand by hand before OK is pressed.
		service.withIntent(shadowOf(app()).getNextStartedService()).startCommand(0, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		waitUntil(activity::isFinishing);
		Intent install = shadowOf(app()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// A partial file would not open as a zip, since its directory sits at the end; the
		// classes.dex entry must also report 262144 bytes uncompressed.
		try (ZipFile apk = new ZipFile(install.getData().getPath())) {
			assertEquals(262144, apk.getEntry("classes.dex").getSize());
		}
	}

	/** Runs the step and waits for the toast it leads to: the network message. */
	private static void saysNoResponse(Runnable step) {
		// Counting first means the wait needs a new toast, so an older one with the same text
		// cannot pass.
		int shown = ShadowToast.shownToastCount();
		step.run();
		waitUntil(() -> ShadowToast.shownToastCount() > shown);
		assertEquals(app().getString(R.string.network_no_response), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setUpShowsTheVersionAndDownloadsTheUpdate() throws Exception {
		ServiceController<SetUpActivityDownloadService> service = downloadService();
		SetUpActivity activity = Robolectric.buildActivity(SetUpActivity.class).setup().get();
		assertEquals("停到位 1.0", ((TextView) activity.findViewById(R.id.setup_versionname)).getText().toString());
		agreeAndCheckDownload(activity, service);
	}

	@Test
	public void setUpRowsOpenTheirScreens() {
		SetUpActivity activity = Robolectric.buildActivity(SetUpActivity.class).setup().get();
		activity.findViewById(R.id.setup_instructions).performClick();
		ActContentByDefinedView instructions = Robolectric.buildActivity(ActContentByDefinedView.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		ImageView picture = (ImageView) instructions.findViewById(R.id.definedview);
		assertEquals(R.drawable.instruction, shadowOf(picture.getDrawable()).getCreatedFromResId());
		activity.findViewById(R.id.setup_feedback).performClick();
		assertEquals(OpinionActivity.class.getName(), started(activity));
		activity.findViewById(R.id.setup_abouttdw).performClick();
		assertEquals(AboutTDWActivity.class.getName(), started(activity));
		activity.findViewById(R.id.setup_score).performClick();
		// The score row opens the market details page for this app's own package.
		assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void signOutAsksThenForgetsTheUser() {
		logIn("1");
		SetUpActivity activity = Robolectric.buildActivity(SetUpActivity.class).setup().get();
		activity.findViewById(R.id.set_up_sign_out).performClick();
		// Until OK is pressed the user stays logged in; OK clears the flag, stores an empty user
		// id and finishes.
		assertTrue(SharedPreferencesUtil.getPrefBoolean(SPcommon.ISLOGIN, false, activity));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertFalse(SharedPreferencesUtil.getPrefBoolean(SPcommon.ISLOGIN, true, activity));
		assertEquals("", SharedPreferencesUtil.getPrefString(SPcommon.USERID, null, activity));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aboutDownloadsTheUpdateAndCloses() throws Exception {
		ServiceController<SetUpActivityDownloadService> service = downloadService();
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
		activity.findViewById(R.id.checkVersion).performClick();
		agreeAndCheckDownload(activity, service);
	}

	@Test
	public void aboutUsShowsItsPage() {
		AboutTDWActivity activity = Robolectric.buildActivity(AboutTDWActivity.class).setup().get();
		assertTrue(loadedPage(activity, R.id.abouttdw_webview).endsWith("/page/about.html"));
	}

	@Test
	public void aboutUsHidesTheSpinnerAndSaysSoWhenThePageCannotBeAsked() {
		// The step must both clear the HUD and raise the network toast, since saysNoResponse wraps
		// the whole screen start.
		withUrl("URL_ABOUT", unreachable(), () -> saysNoResponse(() -> {
			AboutTDWActivity activity = Robolectric.buildActivity(AboutTDWActivity.class).setup().get();
			waitUntil(() -> !hudShowing(activity));
		}));
	}

	@Test
	public void opinionIsSent() {
		OpinionActivity activity = Robolectric.buildActivity(OpinionActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.op_text)).setText("停车场入口指示不清");
		activity.findViewById(R.id.op_ok).performClick();
		waitUntil(activity::isFinishing);
		// Uses contains rather than equals, so characters around the message in the toast text do
		// not matter.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("提交成功"));
	}

	@Test
	public void emptyOpinionIsRefused() {
		OpinionActivity activity = Robolectric.buildActivity(OpinionActivity.class).setup().get();
		activity.findViewById(R.id.op_ok).performClick();
		// An empty opinion is refused on the spot with a toast, and the screen stays open.
		assertEquals(activity.getString(R.string._Feedback_can_not_be_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void opinionClosesTheProgressAndSaysSoWhenItCannotBeSent() {
		failing("URL_OPINION", () -> {
			OpinionActivity activity = Robolectric.buildActivity(OpinionActivity.class).setup().get();
			((EditText) activity.findViewById(R.id.op_text)).setText("停车场入口指示不清");
			saysNoResponse(() -> activity.findViewById(R.id.op_ok).performClick());
			// After the failure the progress dialog must close and the screen stay open.
			waitUntil(() -> !dialogShowing());
			assertFalse(activity.isFinishing());
		});
	}

	@Test
	public void moreRowsOpenFeedbackExplainAndTheVersionCheck() {
		MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
		activity.findViewById(R.id.more_opinion).performClick();
		assertEquals(OpinionActivity.class.getName(), started(activity));
		activity.findViewById(R.id.Explain).performClick();
		assertEquals(ExplainActivity.class.getName(), started(activity));
		ViewGroup rows = (ViewGroup) activity.findViewById(R.id.more_opinion).getParent();
		// The version-check row is reached as the third child of the rows' parent, so reordering
		// the layout's rows breaks this check.
		rows.getChildAt(2).performClick();
		assertEquals(AboutActivity.class.getName(), started(activity));
	}

	@Test
	public void explainShowsTheRemarkPage() {
		ExplainActivity activity = Robolectric.buildActivity(ExplainActivity.class).setup().get();
		assertTrue(loadedPage(activity, R.id.myweb).endsWith("/page/remark1.html"));
	}

	@Test
	public void explainClosesTheProgressAndSaysSoWhenTheRemarkFails() {
		failing("URL_REMARK", () -> {
			// The remark load starts during setup, so setup itself is the step that must lead to
			// the network toast.
			saysNoResponse(() -> Robolectric.buildActivity(ExplainActivity.class).setup());
			waitUntil(() -> !dialogShowing());
		});
	}

	@Test
	public void recommendSharesReportThatWeChatIsMissing() {
		RecommendActivity activity = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		// Each share row must raise two toasts within a 50 ms idle, the later one reading 分享错误.
		for (int row : new int[] { R.id.recommend_friends, R.id.recommend_circle_of_friends }) {
			int shown = ShadowToast.shownToastCount();
			activity.findViewById(row).performClick();
			idleFor(50);
			assertEquals(shown + 2, ShadowToast.shownToastCount());
			assertEquals("分享错误", ShadowToast.getTextOfLatestToast());
		}
	}
}
