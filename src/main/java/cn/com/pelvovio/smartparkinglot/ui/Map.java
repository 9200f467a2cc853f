/*
 * BaseActivity subclass that supplies layout id 0 and leaves initialisation, both title-bar button
 * callbacks and the back-key callback empty.
 */
package cn.com.pelvovio.smartparkinglot.ui;

public class Map extends BaseActivity {

	@Override
	protected int getCurrentLayoutID() {
		return 0;
	}

	@Override
	public void init() {

	}

	@Override
	protected void LeftTopButtonClick() {

	}

	@Override
	protected void RightTopButtonClick() {

	}

	@Override
	protected void onBackKeyDown() {

	}

}
