/*
 * Shows the payment-failure screen. The left bar and the back key both finish it.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.pelvovio.smartparkinglot.R;

public class WxPayFailActivity extends Activity {
	private LinearLayout left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpay_fail);
		init();
	}

	public void init() {
		left = (LinearLayout) findViewById(R.id.failleft);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than back get the default handling; back finishes the screen and still passes
		// the event to super.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		finish();
		return super.onKeyDown(keyCode, event);
	}

}
