/*
 * Shows the payment-success screen with the amount from RechargeActivity.moneys. The left bar and
 * the back key both finish it.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.R;

public class WxPaySuccessActivity extends Activity {
	private LinearLayout left;
	private TextView tvMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpay_success);
		init();
	}

	public void init() {
		tvMoney = (TextView) findViewById(R.id.wxpay_success);
		// Reads the static field once when the screen is created, so it shows whatever value
		// RechargeActivity.moneys holds at that moment.
		tvMoney.setText(RechargeActivity.moneys);
		left = (LinearLayout) findViewById(R.id.successleft);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than back get the default handling; back finishes and then also passes the
		// event to super.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		finish();
		return super.onKeyDown(keyCode, event);
	}

}
