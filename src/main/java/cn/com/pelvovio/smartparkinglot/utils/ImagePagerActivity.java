/*
 * A fragment that pages through photos in a ViewPager. The path array and start index come from
 * the host activity's intent extras "image_urls" and "image_index". A position saved in
 * onSaveInstanceState takes precedence over the start index. The type set through SetType picks
 * the layout: "2" shows a bare pager. Any other value also shows the date and address labels,
 * which are kept in step with the page from MainActivity's photo_date and photo_address lists, and
 * a button that reopens ChooseActivity. The adapter reads the same type to choose between
 * ImageDetailFragment1 and ImageDetailFragment pages.
 */
package cn.com.pelvovio.smartparkinglot.utils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.ui.MainActivity;

import com.mivanor.library.otherview.HackyViewPager;

public class ImagePagerActivity extends Fragment {

	private static final String STATE_POSITION = "STATE_POSITION";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_URLS = "image_urls";

	private HackyViewPager mPager;
	private ImageView mButPhoto;
	private TextView tvAddress ;
	private TextView tvDate ;
	private int pagerPosition;
	private String[] urls;
	/**
	 * Compared as a string. "2" selects the bare layout, "1" selects ImageDetailFragment1 pages,
	 * and anything else, including null, uses the defaults.
	 */
	private String type;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = null;
		if("2".equals(type)){
			view = inflater.inflate(R.layout.image_detail_pager1, container, false);
			// The intent index replaces any position given to SetType.
			pagerPosition = getActivity().getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
			// Declared locally, so in this branch the urls field keeps whatever SetType assigned.
			String[] urls = getActivity().getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);

			
			mPager = (HackyViewPager) view.findViewById(R.id.pager1);
			ImagePagerAdapter mAdapter = new ImagePagerAdapter(getChildFragmentManager(), urls);
			mPager.setAdapter(mAdapter);

			// A position saved during recreation wins over the intent index.
			if (savedInstanceState != null) {
				pagerPosition = savedInstanceState.getInt(STATE_POSITION);
			}
			mPager.setCurrentItem(pagerPosition);
		}else{
			view = inflater.inflate(R.layout.image_detail_pager, container, false);
			pagerPosition = getActivity().getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);

			urls = getActivity().getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);

			
			mPager = (HackyViewPager) view.findViewById(R.id.pager);
			mButPhoto = (ImageView) view.findViewById(R.id.photograph_photobut);
			tvDate =  (TextView) view.findViewById(R.id.detail_date);
			tvAddress =  (TextView) view.findViewById(R.id.detail_address);
			// Shows the first photo's date and address only when both lists are non-empty, which
			// matches the initial page only if the start index is 0.
			if (MainActivity.photo_date.size() != 0
					&& MainActivity.photo_address.size() != 0) {
				tvDate.setText(MainActivity.photo_date.get(0));
				tvAddress.setText(MainActivity.photo_address.get(0));
			}
			mButPhoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Closes the viewer and opens the camera screen with a slide-left animation.
					getActivity().finish();
					TakePicture();
				}
			});
			ImagePagerAdapter mAdapter = new ImagePagerAdapter(getChildFragmentManager(), urls);
			mPager.setAdapter(mAdapter);
			mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int arg0) {
					// The page index is used directly on both lists, so each must hold at least as
					// many entries as the urls array. ChooseActivity keeps this true by appending
					// all three together.
					tvDate.setText(MainActivity.photo_date.get(arg0));
					tvAddress.setText(MainActivity.photo_address.get(arg0));
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});

			if (savedInstanceState != null) {
				pagerPosition = savedInstanceState.getInt(STATE_POSITION);
			}

			mPager.setCurrentItem(pagerPosition);

			getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
		}
		return view;
	}
	
	/**
	 * Must be called before onCreateView for the type to affect the layout. The url and item
	 * values are overwritten by the intent reads there.
	 */
	public void SetType(String blPage,String url[] ,int item) {
		type = blPage;
		urls = url;
		pagerPosition = item;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Relies on onCreateView having already created mPager.
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	private void TakePicture() {
		Intent openCameraIntent = new Intent(getActivity(),
				ChooseActivity.class);
         // Passes "0" to ChooseActivity under the "type" extra.
         openCameraIntent.putExtra("type",
 				"0");
		startActivity(openCameraIntent);
		getActivity().overridePendingTransition(R.anim.anim_slide_in_left,
				R.anim.anim_slide_out_left);
	}

	/**
	 * FragmentStatePagerAdapter destroys page fragments that scroll out of range and keeps only
	 * their saved state.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public String[] fileList;

		public ImagePagerAdapter(FragmentManager fm, String[] fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			// A null array, such as when the intent extra is missing, produces an empty pager.
			return fileList == null ? 0 : fileList.length;
		}

		@Override
		public Fragment getItem(int position) {
			String url = fileList[position];
			// The outer fragment's type is read each time a page is built, not once when the
			// adapter is created.
			if("1".equals(type)){
				return ImageDetailFragment1.newInstance(url);
			}else{
				return ImageDetailFragment.newInstance(url);
			}
		}

	}

}
