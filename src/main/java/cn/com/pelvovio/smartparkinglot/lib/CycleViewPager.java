/*
 * Runs a banner carousel as a Fragment around a ViewPager. setData takes the page images and their
 * ads, builds one dot per real image and installs the adapter. In cycle mode, realIndex maps page
 * positions back to ad indexes, and onPageScrollStateChanged jumps off a copy page once scrolling
 * stops. Auto-paging is a self-rescheduling WHEEL message on the handler. onCreateView must run
 * before setData, setWheel or setTime, because they use the views and handler it creates.
 */
package cn.com.pelvovio.smartparkinglot.lib;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.jsonbean.ADInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：循环时第一张和最后一张是首尾图片的副本，
 * 轮播开启时每隔time毫秒翻到下一张，底部圆点指示当前图片
 */
public class CycleViewPager extends Fragment implements OnPageChangeListener {

	private static final int WHEEL = 100;	//翻页消息

	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	private ImageView[] indicators;
	private LinearLayout indicatorLayout;	//圆点指示器
	private ViewPager viewPager;
	private ViewPagerAdapter adapter;
	private CycleViewPagerHandler handler;
	private ImageCycleViewListener mImageCycleViewListener;
	private int time = 5000;	//轮播间隔
	private int currentPosition = 0;
	private boolean isCycle = false;	//是否循环
	private boolean isWheel = false;	//是否轮播
	private boolean isScrolling = false;	//用户正在拖动

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_cycle_viewpager_contet, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		indicatorLayout = (LinearLayout) view.findViewById(R.id.layout_viewpager_indicator);
		// Each WHEEL message moves forward one page and posts the next message time ms later, so
		// one message keeps the loop going until it is removed. With no images, the chain stops.
		handler = new CycleViewPagerHandler(getActivity()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == WHEEL && imageViews.size() != 0) {
					if (!isScrolling) {
						int position = currentPosition + 1;
						// Example with 3 real images (pages 0 to 4): from page 4, the end copy,
						// position would be 5. The pager jumps without animation to page 1 and
						// then animates to page 2, the second real image.
						if (isCycle && position >= imageViews.size()) {
							// 还停在末尾的副本上，先回到第一张
							viewPager.setCurrentItem(1, false);
							position = 2;
						}
						viewPager.setCurrentItem(position % imageViews.size(), true);
					}
					// The message is reposted even while the user drags, so paging resumes on the
					// next tick after the drag ends.
					sendEmptyMessageDelayed(WHEEL, time);
				}
			}
		};
		return view;
	}

	/**
	 * 设置图片数据；循环时views的首尾是最后一张和第一张图片的副本
	 */
	public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener) {
		mImageCycleViewListener = listener;
		infos = new ArrayList<ADInfo>(list);
		imageViews = new ArrayList<ImageView>(views);

		int ivSize = imageViews.size();
		// 圆点的个数
		int count = isCycle ? ivSize - 2 : ivSize;
		indicators = new ImageView[count];
		indicatorLayout.removeAllViews();
		for (int i = 0; i < count; i++) {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.view_cycle_viewpager_indicator, indicatorLayout, false);
			indicators[i] = (ImageView) view.findViewById(R.id.image_indicator);
			indicatorLayout.addView(view);
		}

		for (int i = 0; i < ivSize; i++) {
			imageViews.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click uses currentPosition, not the clicked view's own index, so a copy
					// page and its real page report the same ad. The position passed to the
					// listener is 1-based in cycle mode.
					if (mImageCycleViewListener != null && !infos.isEmpty()) {
						int index = realIndex(currentPosition);
						int position = isCycle ? index + 1 : index;
						mImageCycleViewListener.onImageClick(infos.get(index), position, v);
					}
				}
			});
		}

		adapter = new ViewPagerAdapter();
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(adapter);
		currentPosition = isCycle ? 1 : 0;
		viewPager.setCurrentItem(currentPosition);
		setIndicator(0);
	}

	/**
	 * 页面位置对应的图片序号
	 */
	private int realIndex(int position) {
		if (!isCycle) {
			return position;
		}
		int count = imageViews.size() - 2;
		// Page 1 is ad 0. Adding count keeps page 0, the copy of the last image, from going
		// negative: with 3 images, page 0 gives ((−1 % 3) + 3) % 3 = 2, and page 4 gives (3 % 3 +
		// 3) % 3 = 0.
		return ((position - 1) % count + count) % count;
	}

	/**
	 * 设置选中的圆点
	 */
	private void setIndicator(int selectedPosition) {
		for (int i = 0; i < indicators.length; i++) {
			indicators[i].setBackgroundResource(R.drawable.icon_point);
		}
		if (indicators.length > selectedPosition) {
			indicators[selectedPosition].setBackgroundResource(R.drawable.icon_point_pre);
		}
	}

	/**
	 * 是否循环，需在setData之前调用
	 */
	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public boolean isCycle() {
		return isCycle;
	}

	/**
	 * 是否轮播（自动翻页）
	 */
	public void setWheel(boolean isWheel) {
		this.isWheel = isWheel;
		// Pending ticks are removed first, so turning the wheel on twice never runs two chains
		// that would page twice as fast.
		handler.removeMessages(WHEEL);
		if (isWheel) {
			handler.sendEmptyMessageDelayed(WHEEL, time);
		}
	}

	/**
	 * 轮播间隔，毫秒
	 */
	public void setTime(int time) {
		this.time = time;
		if (isWheel) {
			handler.removeMessages(WHEEL);
			handler.sendEmptyMessageDelayed(WHEEL, time);
		}
	}

	/**
	 * 圆点指示器居中显示
	 */
	public void setIndicatorCenter() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicatorLayout.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		indicatorLayout.setLayoutParams(params);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops all pending WHEEL messages, so the handler no longer touches the pager once its
		// views are gone.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			isScrolling = true;
			return;
		}
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			isScrolling = false;
			int max = imageViews.size() - 1;
			// max > 1 needs at least three pages. Example with 3 real images (max 4): stopping on
			// page 0 jumps to page 3, the real last image, and stopping on page 4 jumps to page 1.
			// The jump has no animation, so the swap is not seen.
			if (isCycle && max > 1) {
				// 停在副本上时跳到对应的真实页面
				if (currentPosition == 0) {
					viewPager.setCurrentItem(max - 1, false);
				} else if (currentPosition == max) {
					viewPager.setCurrentItem(1, false);
				}
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentPosition = position;
		setIndicator(realIndex(position));
	}

	/**
	 * 轮播控件的点击监听
	 */
	public static interface ImageCycleViewListener {
		/**
		 * 单击图片
		 * @param info 图片对应的广告
		 * @param position 页面位置，循环时从1开始
		 * @param imageView 被点击的图片
		 */
		public void onImageClick(ADInfo info, int position, View imageView);
	}

	/**
	 * 页面适配器
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView v = imageViews.get(position);
			// The same ImageView objects are used on every call, so a view still attached from an
			// earlier call is detached before it is added again.
			if (v.getParent() != null) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			container.addView(v);
			return v;
		}
	}
}
