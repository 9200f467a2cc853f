/*
 * Draws any drawable cropped to a centred circle, with up to two ring borders read from the
 * roundedimageview attributes. The picture circle shrinks by one border thickness for each
 * non-zero border colour, and the rings are stroked into the space this frees. Non-bitmap
 * drawables are first rendered into a bitmap by getBitmap.
 */
package cn.com.pelvovio.smartparkinglot.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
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

import cn.com.pelvovio.smartparkinglot.R;

/**
 * 圆形ImageView：图片按中心裁成圆形，可带内外两圈边框（border_thickness、border_inside_color、
 * border_outside_color）
 */
public class RoundImageView extends ImageView {
	private int borderThickness = 0;
	private int borderInsideColor = 0;
	private int borderOutsideColor = 0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Missing attributes default to 0, and a colour of 0 means that ring is not drawn at all.
		// A plain view therefore draws just the cropped picture.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.roundedimageview);
		borderThickness = a.getDimensionPixelSize(
				R.styleable.roundedimageview_border_thickness, 0);
		borderInsideColor = a.getColor(
				R.styleable.roundedimageview_border_inside_color, 0);
		borderOutsideColor = a.getColor(
				R.styleable.roundedimageview_border_outside_color, 0);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		int radius = Math.min(getWidth(), getHeight()) / 2;
		int borders = (borderInsideColor != 0 ? 1 : 0)
				+ (borderOutsideColor != 0 ? 1 : 0);
		// Each set colour takes one thickness off the picture: radius 50, thickness 4 and both
		// colours give pictureRadius 42.
		int pictureRadius = radius - borders * borderThickness;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;

		Bitmap bitmap = getBitmap(drawable);
		// 按中心裁剪，图片的短边铺满圆的直径
		float scale = Math.max(2f * pictureRadius / bitmap.getWidth(),
				2f * pictureRadius / bitmap.getHeight());
		// With pictureRadius 42 the diameter is 84. A 168x84 bitmap gets scale max(0.5, 1) = 1, so
		// its middle 84x84 is shown; the translation centres the scaled image on (cx, cy).
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy
				- bitmap.getHeight() * scale / 2);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(shader);
		canvas.drawCircle(cx, cy, pictureRadius, paint);
		// The shader is cleared so the ring strokes below use their plain colour instead of the
		// picture.
		paint.setShader(null);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderThickness);
		if (borderOutsideColor != 0) {
			paint.setColor(borderOutsideColor);
			// A stroke is centred on its radius. With radius 50 and thickness 4, the outer ring at
			// 48 covers 46 to 50 and the inner ring at 44 covers 42 to 46, which meets the picture
			// edge.
			canvas.drawCircle(cx, cy, radius - borderThickness / 2f, paint);
		}
		if (borderInsideColor != 0) {
			paint.setColor(borderInsideColor);
			canvas.drawCircle(cx, cy, pictureRadius + borderThickness / 2f,
					paint);
		}
	}

	private Bitmap getBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable
				&& ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable with no intrinsic size is rendered at the view's size instead.
		int width = drawable.getIntrinsicWidth() > 0 ? drawable
				.getIntrinsicWidth() : getWidth();
		int height = drawable.getIntrinsicHeight() > 0 ? drawable
				.getIntrinsicHeight() : getHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
