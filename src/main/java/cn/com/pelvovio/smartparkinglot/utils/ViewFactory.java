/*
 * Builds banner image views: it inflates a layout and hands the URL to the shared image loader.
 */
package cn.com.pelvovio.smartparkinglot.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import cn.com.pelvovio.smartparkinglot.R;

import com.mivanor.library.universalimageloader.core.ImageLoader;

/**
 * 轮播图的ImageView
 */
public class ViewFactory {

	/**
	 * 生成一个显示网络图片的ImageView
	 */
	public static ImageView getImageView(Context context, String url) {
		ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(
				R.layout.view_banner, null);
		// Loading is asynchronous, so the view is returned before its picture arrives.
		ImageLoader.getInstance().displayImage(url, imageView);
		return imageView;
	}
}
