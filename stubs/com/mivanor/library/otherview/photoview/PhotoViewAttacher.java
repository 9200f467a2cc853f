// Stand-in for the library's PhotoViewAttacher: tap reporting and a double-tap zoom (plain view scale) on an ImageView.
package com.mivanor.library.otherview.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener, View.OnClickListener {

	private static final float ZOOMED_SCALE = 2f;

	public interface OnPhotoTapListener {
		/** x, y: tap position as a fraction of the view's width and height */
		void onPhotoTap(View view, float x, float y);
	}

	private ImageView imageView;
	private OnPhotoTapListener photoTapListener;
	private final GestureDetector gestureDetector;
	private float scale = 1f;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				tap(e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Scales the whole view to 2x or back; PhotoView zooms the drawable about the tap
				// through medium and maximum scale.
				setScale(scale > 1f ? 1f : ZOOMED_SCALE);
				return true;
			}
		});
		imageView.setOnTouchListener(this);
		imageView.setOnClickListener(this);
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	/** 图片换了以后恢复原始大小 */
	public void update() {
		setScale(1f);
	}

	public void cleanup() {
		if (imageView != null) {
			imageView.setOnTouchListener(null);
			imageView.setOnClickListener(null);
			imageView = null;
		}
		photoTapListener = null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	/** a click that came without touch events (e.g. performClick) taps the centre */
	@Override
	public void onClick(View v) {
		tap(v.getWidth() / 2f, v.getHeight() / 2f);
	}

	private void tap(float x, float y) {
		// PhotoView reports only taps inside the drawable, as fractions of its size; here any tap
		// counts.
		if (photoTapListener != null && imageView != null) {
			float width = Math.max(1, imageView.getWidth());
			float height = Math.max(1, imageView.getHeight());
			photoTapListener.onPhotoTap(imageView, x / width, y / height);
		}
	}

	private void setScale(float newScale) {
		scale = newScale;
		if (imageView != null) {
			imageView.setScaleX(scale);
			imageView.setScaleY(scale);
		}
	}
}
