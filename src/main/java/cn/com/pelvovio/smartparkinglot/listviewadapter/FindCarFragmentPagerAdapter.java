/*
 * Pages a fixed list of fragments in the find-car screen. FragmentPagerAdapter keeps each fragment
 * it creates in the FragmentManager and asks getItem only once per position, so later changes to
 * the list are not picked up for pages already created.
 */
package cn.com.pelvovio.smartparkinglot.listviewadapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 寻车页面的ViewPager适配器：没有照片的页面和照片页面
 */
public class FindCarFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragList;

	public FindCarFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragList) {
		super(fm);
		this.fragList = fragList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragList.get(position);
	}

	@Override
	public int getCount() {
		return fragList.size();
	}
}
