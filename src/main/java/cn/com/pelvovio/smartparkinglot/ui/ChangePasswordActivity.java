/*
 * Change-password screen that only supplies its layout. Its title-button, init and back-key hooks
 * are all empty.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import cn.com.pelvovio.smartparkinglot.R;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity {
	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_changepassword;
	}

	@Override
	protected void LeftTopButtonClick() {

	}

	@Override
	protected void RightTopButtonClick() {

	}

	@Override
	public void init() {

	}

	@Override
	protected void onBackKeyDown() {

	}
}
