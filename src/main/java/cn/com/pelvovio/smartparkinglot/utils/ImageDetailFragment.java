/*
 * Shows one zoomable picture, given as a URL or a local path, with a spinner while it loads.
 * newInstance puts the address into the arguments, and onCreate turns it into a URI the loader
 * accepts. onCreateView wraps the image view in a PhotoViewAttacher. onActivityCreated starts the
 * load, and its listener shows and hides the spinner, toasts on failure and refreshes the
 * attacher.
 */
package cn.com.pelvovio.smartparkinglot.utils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.com.pelvovio.smartparkinglot.R;

import com.mivanor.library.otherview.photoview.PhotoViewAttacher;
import com.mivanor.library.universalimageloader.core.DisplayImageOptions;
import com.mivanor.library.universalimageloader.core.ImageLoader;
import com.mivanor.library.universalimageloader.core.assist.FailReason;
import com.mivanor.library.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 寻车照片页里的一张照片，可缩放；和ImageDetailFragment1不同，点击照片不关闭页面
 */
public class ImageDetailFragment extends Fragment {
	private String mImageUrl;
	private ImageView mImageView;
	private PhotoViewAttacher mAttacher;
	private ProgressBar progressBar;

	/**
	 * Pictures are cached in memory and on disk. RGB_565 stores two bytes a pixel instead of four.
	 * The view is cleared before each load, so an earlier picture does not show while the new one
	 * arrives.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.resetViewBeforeLoading(true)
			.build();

	/**
	 * The address goes into the arguments bundle under "url", so it survives the fragment being
	 * recreated from saved state.
	 */
	public static ImageDetailFragment newInstance(String imageUrl) {
		final ImageDetailFragment f = new ImageDetailFragment();

		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);

		return f;
	}

	/**
	 * The framework recreates fragments through this no-argument constructor, which is why the
	 * address lives in the arguments and not in a constructor parameter.
	 */
	public ImageDetailFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
		// 拍的照片是本地路径，图片加载器要带file://
		if (mImageUrl != null && !mImageUrl.contains("://")) {
			mImageUrl = "file://" + mImageUrl;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		mImageView = (ImageView) v.findViewById(R.id.image);
		mAttacher = new PhotoViewAttacher(mImageView);
		progressBar = (ProgressBar) v.findViewById(R.id.loading);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The load starts here because the views from onCreateView exist by now, and the listener
		// uses progressBar and mAttacher.
		ImageLoader.getInstance().displayImage(mImageUrl, mImageView, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				String message = null;
				// Each failure type picks its own toast text; any type not listed gets the default
				// message.
				switch (failReason.getType()) {
					case IO_ERROR:
						message = "下载错误";
						break;
					case DECODING_ERROR:
						message = "图片无法显示";
						break;
					case NETWORK_DENIED:
						message = "网络有问题，无法下载";
						break;
					case OUT_OF_MEMORY:
						message = "图片太大无法显示";
						break;
					default:
						message = "未知的错误";
						break;
				}
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressBar.setVisibility(View.GONE);
				// The attacher was built on the empty view, so it must recompute its zoom bounds
				// for the loaded picture.
				mAttacher.update();
			}
		});
	}
}
