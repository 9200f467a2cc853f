/*
 * Supplies the fragment_my layout to BaseFragment and leaves view setup and all three title-bar
 * button callbacks empty.
 */
package cn.com.pelvovio.smartparkinglot.ui.my;

import android.os.Bundle;
import android.view.View;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.ui.BaseFragment;

/**
 * Tabs中的我的界面
 */
public class Tabs_MyFragment extends BaseFragment{

	public static boolean flag = false;


	@Override
	protected int getCurrentLayoutID() {
		return R.layout.fragment_my;
	}

	@Override
	protected void onMyViewCreated(View currentView, Bundle savedInstanceState) {
		
	}

	@Override
	protected void LeftTopButtonClick() {
		
	}

	@Override
	protected void LeftTopTextClick() {
		
	}

	@Override
	protected void RightTopButtonClick() {
		
	}

}
