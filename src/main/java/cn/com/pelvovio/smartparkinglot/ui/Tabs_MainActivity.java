/*
 * Hosts a bottom tab bar above a ViewPager of fragments. A tap on a tab goes through
 * MyOnClickListener to setIndex, which moves the pager. The pager's page-change callback then
 * restyles the tabs and refreshes the selected fragment, so swipes and taps take the same path.
 * The back key is intercepted to ask for confirmation before the activity finishes.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.dialog.MyAlartDialog;
import cn.com.pelvovio.smartparkinglot.ui.my.Tabs_MyFragment;

import com.mivanor.library.utils.ActivityUtil;

import java.util.ArrayList;

public class Tabs_MainActivity extends FragmentActivity {

	private ImageView iv_zixun, iv_youhui, iv_middle, iv_jiesong, iv_mine;
	private TextView tv_zixun, tv_youhui, tv_jiesong, tv_mine;
	private RelativeLayout tab_zixun, tab_youhui, tab_middle, tab_jiesong,
			tab_mine;
	public int currentTabIndex;
	private ViewPager myViewPager;
	/**
	 * Shared with the adapter and the page listener: pager position i is list element i, and
	 * onPageSelected relies on that mapping when it casts the element.
	 */
	private ArrayList<Fragment> fragments;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtil.noTitleBar(Tabs_MainActivity.this);
		setContentView(R.layout.tabs_main_activity);
		// InitView must run before InitViewPager, because InitViewPager sets iv_middle's
		// background and that field would still be null otherwise.
		InitView();
		InitViewPager();
		// Opens the private preferences file "tcsm_settings" and keeps one editor for later
		// writes.
		sharedPreferences = getSharedPreferences("tcsm_settings",
				MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void InitView() {
		tab_zixun = (RelativeLayout) findViewById(R.id.tab_zixun);
		tab_youhui = (RelativeLayout) findViewById(R.id.tab_youhui);
		tab_middle = (RelativeLayout) findViewById(R.id.tab_middle);
		tab_jiesong = (RelativeLayout) findViewById(R.id.tab_jiesong);
		tab_mine = (RelativeLayout) findViewById(R.id.tab_mine);
		// Each tab gets a listener holding a fixed index from 0 to 4, and these indexes match the
		// cases in changeTabColorAndImageByIndex.
		tab_zixun.setOnClickListener(new MyOnClickListener(0));
		tab_youhui.setOnClickListener(new MyOnClickListener(1));
		tab_middle.setOnClickListener(new MyOnClickListener(2));
		tab_jiesong.setOnClickListener(new MyOnClickListener(3));
		tab_mine.setOnClickListener(new MyOnClickListener(4));

		tv_zixun = (TextView) findViewById(R.id.tv_zixun);
		tv_youhui = (TextView) findViewById(R.id.tv_youhui);
		tv_jiesong = (TextView) findViewById(R.id.tv_jiesong);
		tv_mine = (TextView) findViewById(R.id.tv_mine);
		iv_zixun = (ImageView) findViewById(R.id.iv_zixun);
		iv_youhui = (ImageView) findViewById(R.id.iv_youhui);
		iv_middle = (ImageView) findViewById(R.id.iv_middle);
		iv_jiesong = (ImageView) findViewById(R.id.iv_jiesong);
		iv_mine = (ImageView) findViewById(R.id.iv_mine);
	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		myViewPager = (ViewPager) findViewById(R.id.vPager);
		fragments = new ArrayList<Fragment>();
		Fragment myFragment = new Tabs_MyFragment();

		fragments.add(myFragment);
		// Page selection, from a swipe or from setIndex, first resets every tab and then
		// highlights the chosen one, so only the new tab keeps the highlight color. The fragment
		// at that index is then cast to BaseFragment and refreshed, so every fragment in the list
		// must extend BaseFragment.
		myViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int index) {
						resetAllTabsColorAndImg();
						changeTabColorAndImageByIndex(index);
						((BaseFragment) fragments.get(index)).refulashView();
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
		// Keeps up to four pages alive on each side of the current one, so a five-page pager would
		// never destroy a page while tabs are switched.
		myViewPager.setOffscreenPageLimit(4);
		myViewPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragments));
		myViewPager.setCurrentItem(2);// 设置默认加载的页面
		iv_middle.setBackgroundResource(R.drawable.main_tabs_middle);//设置默认加载按钮的时候的样式
	}

	// 重置所有文本的选中状态
	private void resetAllTabsColorAndImg() {
		// All four text labels get the unselected color textclo4; the middle tab has no label, so
		// only its icon is reset below.
		tv_zixun.setTextColor(getResources().getColor(R.color.textclo4));
		tv_youhui.setTextColor(getResources().getColor(R.color.textclo4));
		tv_jiesong.setTextColor(getResources().getColor(R.color.textclo4));
		tv_mine.setTextColor(getResources().getColor(R.color.textclo4));
		iv_zixun.setBackgroundResource(R.drawable.main_tabs_zixun);
		iv_youhui.setBackgroundResource(R.drawable.main_tabs_youhui);
		iv_middle.setBackgroundResource(R.drawable.main_tabs_middle);
		iv_jiesong.setBackgroundResource(R.drawable.main_tabs_jiesong);
		iv_mine.setBackgroundResource(R.drawable.main_tabs_my);
	}

	/**
	 * 更改所选择TAB文本和图片颜色
	 * 
	 * @param index
	 */
	private void changeTabColorAndImageByIndex(int index) {
		// For tabs 0, 1, 3 and 4 the icon resource is the same one set in the reset, so the
		// visible change is the text color. For example, index 3 gives tv_jiesong the tabtextclo
		// color. Index 2 only sets its icon, and any index outside 0 to 4 changes nothing.
		switch (index) {
		case 0:
			tv_zixun.setTextColor(getResources().getColor(R.color.tabtextclo));
			iv_zixun.setBackgroundResource(R.drawable.main_tabs_zixun);
			break;
		case 1:
			tv_youhui
					.setTextColor(getResources().getColor(R.color.tabtextclo));
			iv_youhui.setBackgroundResource(R.drawable.main_tabs_youhui);
			break;
		case 2:
			iv_middle.setBackgroundResource(R.drawable.main_tabs_middle);
			break;
		case 3:
			tv_jiesong.setTextColor(getResources()
					.getColor(R.color.tabtextclo));
			iv_jiesong.setBackgroundResource(R.drawable.main_tabs_jiesong);
			break;
		case 4:
			tv_mine.setTextColor(getResources().getColor(R.color.tabtextclo));
			iv_mine.setBackgroundResource(R.drawable.main_tabs_my);
			break;
		}
	}

	// 切换到指定页面，切到“我的”时重置其标志
	private void setIndex(int index) {
		switch (index) {
		// The static flag is cleared before the page change, so it is already false when
		// onPageSelected refreshes that fragment.
		case 4:
			Tabs_MyFragment.flag = false;
		}
		// Passing false for smooth scroll jumps straight to the page without animation.
		myViewPager.setCurrentItem(index, false);
	}

	/**
	 * Serves pages directly from the list it is given: the count is the list size and position i
	 * returns element i.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragments;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// Keeps the default result, so existing fragments stay in place when the data set is
			// reported as changed.
			return super.getItemPosition(object);
		}

	}

	/**
	 * 切换 点击
	 * 
	 */
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Fixed at construction; each click passes this same index to setIndex.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) { 
			setIndex(index); 
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed by returning true, so the default finish does not run. Only the
		// dialog's right button finishes the activity, and the left button adds no action. All
		// other keys fall through to super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			new MyAlartDialog(Tabs_MainActivity.this, "退出程序", "确定退出程序？",
					getString(R.string.btn_str_cancel),
					getString(R.string.btn_str_ok),
					new MyAlartDialog.DialogBtnClickListener() {

						@Override
						public void RightBtnOnClick(View v) {
							Tabs_MainActivity.this.finish();
						}

						@Override
						public void LeftBtnOnClick(View v) {
						}
					}).show();
			return true;
		}
		}
		return super.onKeyDown(keyCode, event);
	}
}
