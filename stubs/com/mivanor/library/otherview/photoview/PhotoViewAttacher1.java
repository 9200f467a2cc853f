// Stand-in for the library's second PhotoViewAttacher variant; behaves as PhotoViewAttacher.
package com.mivanor.library.otherview.photoview;

import android.widget.ImageView;

public class PhotoViewAttacher1 extends PhotoViewAttacher {

	public PhotoViewAttacher1(ImageView imageView) {
		super(imageView);
	}
}
