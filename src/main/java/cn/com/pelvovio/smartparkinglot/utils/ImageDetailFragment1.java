/*
 * One page of the photo viewer. newInstance stores the image URL in the arguments bundle, and
 * onCreate reads it back. onCreateView inflates the layout and attaches a PhotoViewAttacher1 for
 * zooming, where a tap closes the host activity. Once the activity exists, onActivityCreated
 * starts an asynchronous ImageLoader request. Its listener toggles the progress bar, shows a toast
 * describing any failure and refreshes the attacher when the bitmap arrives.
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

import com.mivanor.library.otherview.photoview.PhotoViewAttacher1;
import com.mivanor.library.universalimageloader.core.DisplayImageOptions;
import com.mivanor.library.universalimageloader.core.ImageLoader;
import com.mivanor.library.universalimageloader.core.assist.FailReason;
import com.mivanor.library.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * This fragment will populate the children of the ViewPager.
 */
public class ImageDetailFragment1 extends Fragment {
	private String mImageUrl;
	private ImageView mImageView;
	private PhotoViewAttacher1 mAttacher;
	private ProgressBar progressBar;
	
	   /**
	    * Caches in memory and on disk. RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888,
	    * and resetViewBeforeLoading clears a previous image from the view before the new load.
	    */
	   DisplayImageOptions options = new DisplayImageOptions.Builder()
       .cacheInMemory(true)
       .cacheOnDisk(true)
       .bitmapConfig(Bitmap.Config.RGB_565)
       .resetViewBeforeLoading(true)
       .build();
	
	/**
	 * The URL goes into the arguments bundle rather than a field, so it survives when the system
	 * recreates the fragment.
	 */
	public static ImageDetailFragment1 newInstance(String imageUrl) {
		final ImageDetailFragment1 f = new ImageDetailFragment1();

		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);

		return f;
	}

	/**
	 * Empty constructor, required as per
	 * {@link Fragment#Fragment()}.
	 */
	public ImageDetailFragment1() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the URL stays null and that null is passed to displayImage.
		mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.image_detail_fragment1, container, false);
		mImageView = (ImageView) v.findViewById(R.id.image);
		mAttacher = new PhotoViewAttacher1(mImageView);

		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher1.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				// A single tap anywhere on the photo closes the whole viewer activity.
				getActivity().finish();
			}

		});
		progressBar = (ProgressBar) v.findViewById(R.id.loading);
        
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ImageLoader.getInstance().displayImage(mImageUrl, mImageView,options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressBar.setVisibility(View.VISIBLE);
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				String message = null;
				// UNKNOWN and any unlisted reason both fall through to the same generic message.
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
					case UNKNOWN:
						message = "未知的错误";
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
				// The attacher recalculates its scaling for the newly set drawable; without this
				// call, zoom would keep using the bounds of the empty view.
				mAttacher.update();
			}
		});
	}
}
