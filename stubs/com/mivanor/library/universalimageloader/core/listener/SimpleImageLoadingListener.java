// Stand-in for the library's copy of Universal Image Loader's SimpleImageLoadingListener; reports failures with the library's FailReason.
package com.mivanor.library.universalimageloader.core.listener;

import android.view.View;

import com.mivanor.library.universalimageloader.core.assist.FailReason;

public class SimpleImageLoadingListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

	@Override
	public void onLoadingFailed(String imageUri, View view,
			com.nostra13.universalimageloader.core.assist.FailReason failReason) {
		onLoadingFailed(imageUri, view, new FailReason(failReason.getType(), failReason.getCause()));
	}

	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}
}
