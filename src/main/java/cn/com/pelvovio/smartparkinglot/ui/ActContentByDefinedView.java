/*
 * Shows the usage instructions as a single image in the definedview image view of user_explain.
 * The top-right button is hidden, and both the back button and the back key just finish the
 * activity.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.widget.ImageView;

import cn.com.pelvovio.smartparkinglot.R;

/**
 * 使用说明页面：整页说明图放在可滚动的视图里
 */
public class ActContentByDefinedView extends BaseActivity {

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.user_explain;
	}

	@Override
	public void init() {
		setTitleString("使用说明");
		setTitleColor(getResources().getColor(R.color._fafafa));
		hideTopRightButton();
		((ImageView) findViewById(R.id.definedview)).setImageResource(R.drawable.instruction);
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}
}
