/*
 * Draws a bitmap drawable cropped to a circle, centred in the padded content area; any other kind
 * of drawable falls back to ImageView's own drawing.
 */
package cn.com.pelvovio.smartparkinglot.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片按中心裁剪后画在内切圆里
 */
public class CircleImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// Only a BitmapDrawable that holds a bitmap can be drawn through the shader; anything else
		// is drawn by ImageView unchanged.
		if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float diameter = Math.min(width, height);
		// Nothing is drawn when the content area has no size or the bitmap is empty. This also
		// keeps the scale calculation below from dividing by zero.
		if (diameter <= 0 || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
			return;
		}
		// The bitmap's short side is scaled to the diameter and the overflow is centred. For a
		// 100x100 area and a 200x400 bitmap, scale is 0.5, the image becomes 100x200, left is 0
		// and top is -50, so the middle 100x100 fills the circle.
		float scale = diameter / Math.min(bitmap.getWidth(), bitmap.getHeight());
		float left = getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2;
		float top = getPaddingTop() + (height - bitmap.getHeight() * scale) / 2;
		matrix.setScale(scale, scale);
		matrix.postTranslate(left, top);
		// CLAMP would repeat edge pixels, but after this scaling the image already covers the
		// whole circle.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, diameter / 2, paint);
	}
}
