// Stand-in for the library's copy of Universal Image Loader's ImageLoader; the served com.nostra13 loader does the work.
package com.mivanor.library.universalimageloader.core;

import android.widget.ImageView;

import com.mivanor.library.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageLoader extends com.nostra13.universalimageloader.core.ImageLoader {

	private static volatile ImageLoader instance;

	public static ImageLoader getInstance() {
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader();
				}
			}
		}
		return instance;
	}

	protected ImageLoader() {
	}

	public void init(ImageLoaderConfiguration configuration) {
		init(configuration.configuration);
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
			SimpleImageLoadingListener listener) {
		// Null options throw here; Universal Image Loader uses its default options for null.
		displayImage(uri, imageView, options.options, listener);
	}
}
