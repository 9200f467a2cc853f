/*
 * Runs a user center screen through BaseActivity's layout hook and init(). The login/register text
 * and imagelogin both open UserLoginActivity and finish this screen. The left1 area and the back
 * key just finish it. mustlogin asks for confirmation before making the same jump to login.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.dialog.MyAlartDialog;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener {
	static int LoginOk = 0;
	private   TextView uc_login_reg;
	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_usercenter;
	}

	@Override
	protected void LeftTopButtonClick() {

	}

	@Override
	protected void RightTopButtonClick() {

	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}

	@Override
	public void init() {
		setHideTitle();
		uc_login_reg = (TextView) findViewById(R.id.uc_login_reg);
		uc_login_reg.setOnClickListener(this);
		left1 = (LinearLayout) findViewById(R.id.left1);
		left1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Takes a View so it can be bound as a click handler. Finishing after the start means backing
	 * out of login does not return here.
	 */
	public void imagelogin(View v) {
		startActivity(new Intent(this, UserLoginActivity.class));
		finish();

	}

	private LinearLayout left1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.uc_login_reg:
			startActivity(new Intent(this, UserLoginActivity.class));
			finish();
			break;

		default:
			break;
		}
	}

	public void mustlogin(View vv) {

		// The right button opens login and finishes this screen, while the left button adds no
		// action of its own.
		new MyAlartDialog(this, "提醒", "个人中心需要登录，是否登录？",
				getString(R.string.btn_str_cancel),
				getString(R.string.btn_str_ok), new MyAlartDialog.DialogBtnClickListener() {
					@Override
					public void RightBtnOnClick(View v) {
						Intent intent = new Intent(UserCenterActivity.this,
								UserLoginActivity.class);
						startActivity(intent);
						finish();
					}

					@Override
					public void LeftBtnOnClick(View v) {
					}
				}).show();

	}

}
