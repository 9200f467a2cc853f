/*
 * Exercises the wallet screens: MyWalletActivity's balance and coupon count, the BalanceActivity
 * and FavourActivity lists, and RechargeActivity's three payment paths. A recharge picks an amount
 * by preset button or typed text and a payment row, then submits. The order is judged by its log
 * lines, toasts, dialogs and the screens it starts. Failure cases swap endpoint URLs with withUrl
 * or failing. They require the progress HUD to be dismissed, or the load-more row to return,
 * instead of the screen staying busy.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.AppTest;
import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.dialog.progressBar;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends AppTest {

	private static ListView rows(Activity activity, int id, int rows) {
		ListView list = (ListView) activity.findViewById(id);
		// Ready once the adapter counts the data rows plus two, so a list with one coupon is ready
		// at 3; data rows are read from position 1.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 2);
		return list;
	}

	private static RechargeActivity recharge() {
		logIn("1");
		return Robolectric.buildActivity(RechargeActivity.class).setup().get();
	}

	private static boolean logged(String tag, String part) {
		// True if any entry under the tag contains part; it looks at everything logged so far in
		// the case, so an earlier line counts too.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(part));
	}

	/** Taps the list's load more row and waits until it is back to 加载更多. */
	private static void loadMoreEnds(ListView list) {
		// The last adapter position is the load-more row, fetched with no convert view. Its text
		// must switch to 正在加载... at once on the click and go back to 加载更多 when the load ends.
		TextView footer = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		assertEquals("正在加载...", footer.getText().toString());
		waitUntil(() -> footer.getText().toString().equals("加载更多"));
	}

	private static void commit(RechargeActivity activity, int payment) {
		activity.findViewById(payment).performClick();
		activity.findViewById(R.id.commit).performClick();
	}

	@Test
	public void walletShowsBalanceAndCouponsAndOpensItsRows() {
		String userid = logInNewUser();
		// Calls Xiuxiu for the new user; afterwards the wallet must show a balance of 0.00 and one
		// coupon.
		call("Xiuxiu", "{\"userid\":\"" + userid + "\"}");
		MyWalletActivity activity = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		waitUntil(() -> text(activity, R.id.wallet_tv_number).equals("0.00") && text(activity, R.id.wallet_favournum).equals("1"));
		activity.findViewById(R.id.wallet_lin_recharge).performClick();
		assertEquals(RechargeActivity.class.getName(), started(activity));
		activity.findViewById(R.id.lin_wallet_balance).performClick();
		assertEquals(BalanceActivity.class.getName(), started(activity));
		activity.findViewById(R.id.wallet_lin_preferential_volume).performClick();
		Intent coupons = shadowOf(activity).getNextStartedActivity();
		// With one coupon the list counts 3, and the coupon sits at position 1.
		ListView list = rows(Robolectric.buildActivity(FavourActivity.class, coupons).setup().get(), R.id.favour_listview, 1);
		assertEquals("停车代金券", row(list, 1, R.id.favor_name));
		assertEquals("5", row(list, 1, R.id.favor_money));
		assertEquals("满20元可用", row(list, 1, R.id.favor_enoughmoney));
		activity.findViewById(R.id.wallet_quick_payment).performClick();
		assertEquals("此功能暂未开放", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void balanceShowsRechargesAndSpends() {
		logIn("1");
		BalanceActivity activity = Robolectric.buildActivity(BalanceActivity.class).setup().get();
		ListView list = rows(activity, R.id.balance_listview, 2);
		waitUntil(() -> text(activity, R.id.tv_balance_number).equals("88.00"));
		assertEquals("消费", row(list, 1, R.id.tv_balance_consumption));
		assertEquals("-12.00", row(list, 1, R.id.tv_balance_money));
		assertEquals("充值", row(list, 2, R.id.tv_balance_consumption));
		assertEquals("+100.00", row(list, 2, R.id.tv_balance_money));
	}

	@Test
	public void typedAmountGoesToAlipayWhichAnswersUnpaid() {
		RechargeActivity activity = recharge();
		((EditText) activity.findViewById(R.id.balance_edit)).setText("25");
		activity.findViewById(R.id.commit).performClick();
		waitForToast("支付失败");
		// A typed 25 is sent as total_fee "25.00", with two decimals; under PayTask's default
		// status a failure toast appears and recharge stays open.
		assertTrue(logged("myLog", "total_fee=\"25.00\""));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void paidAlipayOrderOpensTheWallet() {
		// PayTask's result status is static, so it is set to "9000" here and put back to null in
		// finally to keep other cases on the default.
		PayTask.setResultStatus("9000");
		try {
			RechargeActivity activity = recharge();
			// The balance_4 preset is sent as 100.00; on success recharge closes and the wallet
			// opens.
			activity.findViewById(R.id.balance_4).performClick();
			activity.findViewById(R.id.commit).performClick();
			waitForToast("支付成功");
			assertTrue(logged("myLog", "total_fee=\"100.00\""));
			assertTrue(activity.isFinishing());
			assertEquals(MyWalletActivity.class.getName(), started(activity));
		} finally {
			PayTask.setResultStatus(null);
		}
	}

	@Test
	public void pickedAmountGoesToWeChatPay() {
		RechargeActivity activity = recharge();
		activity.findViewById(R.id.balance_2).performClick();
		activity.findViewById(R.id.recharge_lin_iswx).performClick();
		activity.findViewById(R.id.commit).performClick();
		// The balance_2 preset is 30: it shows in a wxpay log line and in WxPaySuccessActivity,
		// which is built without an intent and so must get the amount from state kept outside one.
		waitUntil(() -> logged("wxpay", "wx0000000000000000,1900000109,wx"));
		assertTrue(logged("wxpay", "1,30,1"));
		Activity success = Robolectric.buildActivity(WxPaySuccessActivity.class).setup().get();
		assertEquals("30", text(success, R.id.wxpay_success));
		assertFalse(volumeKeyFinishes(success));
	}

	@Test
	public void typedAmountGoesToUnionPayWhichAsksToInstallItsPlugin() {
		RechargeActivity activity = recharge();
		EditText amount = (EditText) activity.findViewById(R.id.balance_edit);
		amount.getText().replace(0, amount.length(), "12.5");
		// Replacing the text with 12.5 leaves 125, so the field drops the decimal point; that
		// value then goes to UnionPay.
		assertEquals("125", amount.getText().toString());
		activity.findViewById(R.id.recharge_lin_isyl).performClick();
		activity.findViewById(R.id.commit).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("完成购买需要安装银联支付控件，请先安装控件", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleFor(100);
		// The negative button must close the install prompt after a short idle.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void noAmountOrZeroIsRefused() {
		RechargeActivity activity = recharge();
		EditText amount = (EditText) activity.findViewById(R.id.balance_edit);
		// An empty field and 0 must give the same toast; resetting between tries stops the second
		// check from passing on the first toast.
		for (String typed : new String[] { "", "0" }) {
			amount.setText(typed);
			activity.findViewById(R.id.commit).performClick();
			assertEquals("请选择或输入金额", ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
		}
		idleFor(300);
		// After idling, no test-tag line with money= may exist, so neither refused try sent an
		// amount on.
		assertFalse(logged("test", "money="));
	}

	@Test
	public void smallScreensOpenOnTheirLayouts() {
		assertEquals("快捷支付", text(Robolectric.buildActivity(QuickPaymentActivity.class).setup().get(), R.id.title));
		ViolateActivity violations = Robolectric.buildActivity(ViolateActivity.class).setup().get();
		ListView list = (ListView) violations.findViewById(R.id.vi_listview);
		// The violation list counts 2, and the car number is read at position 1.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("辽A 99999", row(list, 1, R.id.vi_carno));
		Activity fail = Robolectric.buildActivity(WxPayFailActivity.class).setup().get();
		// Like the success screen, the fail screen ignores the volume key, while its back view
		// closes it.
		assertFalse(volumeKeyFinishes(fail));
		fail.findViewById(R.id.failleft).performClick();
		assertTrue(fail.isFinishing());
	}

	@Test
	public void walletOpensOffline() {
		logIn("1");
		// With the network off, starting the wallet must show the network_no_response toast.
		offline();
		MyWalletActivity activity = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		assertEquals(activity.getString(R.string.network_no_response), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void walletAndBalanceDismissTheProgressOnAFailedLoad() {
		logIn("1");
		// Each of the two broken URLs replaces both the account and the coupon endpoints, so the
		// HUD must clear however those requests fail.
		for (String url : new String[] { notServed(), unreachable() }) {
			withUrl("URL_Account", url, () -> withUrl("URL_COUPONS", url, () -> {
				MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
				waitUntil(() -> !hudShowing(wallet));
			}));
		}
		withUrl("URL_Account", unreachable(), () -> withUrl("URL_Accountdetail", unreachable(), () -> {
			BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
			waitUntil(() -> !hudShowing(balance));
		}));
	}

	@Test
	public void couponsEndLoadingWhenNoneAreLeftOrTheLoadFails() {
		String userid = logInNewUser();
		call("Xiuxiu", "{\"userid\":\"" + userid + "\"}");
		FavourActivity activity = Robolectric.buildActivity(FavourActivity.class).setup().get();
		ListView list = rows(activity, R.id.favour_listview, 1);
		// A failed page and an answer without a list must both bring the footer back to 加载更多;
		// logging in a new user in between changes whose coupons the next page requests.
		failing("URL_COUPONS", () -> loadMoreEnds(list));
		logInNewUser(); // a user with no coupons: the answer has no list
		loadMoreEnds(list);
		// The empty note must show even though one coupon is already listed.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.favour_null).getVisibility());
		withUrl("URL_COUPONS", unreachable(), () -> {
			FavourActivity failed = Robolectric.buildActivity(FavourActivity.class).setup().get();
			waitUntil(() -> !hudShowing(failed));
		});
	}

	@Test
	public void aFailedOrderEndsItsProgressAndUnionPaySaysSo() {
		RechargeActivity activity = recharge();
		failing("URL_Recharge", () -> {
			for (int payment : new int[] { R.id.recharge_lin_iszfb, R.id.recharge_lin_iswx }) {
				commit(activity, payment);
				// The HUD must be up right after commit and gone once the failing order request
				// ends, first for Alipay and then for WeChat.
				assertTrue(hudShowing(activity));
				waitUntil(() -> !hudShowing(activity));
			}
			commit(activity, R.id.recharge_lin_isyl);
			waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("网络连接失败,请重试!", shadowOf(dialog).getMessage().toString());
			// UnionPay reports the failure in an alert, and no progressBar dialog may still be
			// showing.
			assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(shown -> shown instanceof progressBar && shown.isShowing()));
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			idleFor(100);
		});
	}
}
