// Stand-in for the library's bitmap helper: scales a bitmap to a fixed width or height, keeping its ratio.
package com.mivanor.library.utils;

import android.graphics.Bitmap;

public class ImageTools {

	public static Bitmap getfixWeighBitmap(Bitmap bitmap, int width) {
		int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static Bitmap getfixHeightBitmap(Bitmap bitmap, int height) {
		int width = Math.max(1, Math.round((float) bitmap.getWidth() * height / bitmap.getHeight()));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
