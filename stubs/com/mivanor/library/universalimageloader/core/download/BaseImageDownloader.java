// Stand-in for the library's copy of Universal Image Loader's BaseImageDownloader; the served com.nostra13 downloader.
package com.mivanor.library.universalimageloader.core.download;

import android.content.Context;

public class BaseImageDownloader extends com.nostra13.universalimageloader.core.download.BaseImageDownloader {

	public BaseImageDownloader(Context context, int connectTimeout, int readTimeout) {
		super(context, connectTimeout, readTimeout);
	}
}
