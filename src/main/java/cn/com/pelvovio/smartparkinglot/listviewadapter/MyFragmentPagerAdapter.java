/*
 * Pages the home screen's car-card fragments from a private copy of the list it is given.
 * FragmentStatePagerAdapter drops the fragments that leave the offscreen window.
 */
package cn.com.pelvovio.smartparkinglot.listviewadapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页车辆卡片的适配器。
 * 首页每次刷新都换上新的卡片，所以页面在移出时被移除而不是按位置留着再用。
 */
public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
	private List<Fragment> fragments;

	public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		// 复制一份：首页在下次刷新时会先清空它自己的列表
		this.fragments = new ArrayList<Fragment>(fragments);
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
		// POSITION_NONE tells the pager that every old page is gone, so notifyDataSetChanged
		// rebuilds all pages instead of keeping them at their positions.
		return POSITION_NONE;
	}
}
