/*
 * Draws a ring-shaped progress bar: a background circle, a progress arc running clockwise from the
 * top and an optional centred percentage, or a filled wedge in FILL style. Colours, stroke width,
 * text size, max, text visibility and style come from the RoundProgressBar attributes, with
 * defaults; progress is set from code. The setters are synchronized and use postInvalidate, so
 * they may be called from a worker thread.
 */
package cn.com.pelvovio.smartparkinglot.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.com.pelvovio.smartparkinglot.R;

/**
 * 圆环进度条: 底环上按进度画弧, 环中显示百分比; style为FILL时画实心扇形.
 */
public class RoundProgressBar extends View {
	public static final int STROKE = 0;
	public static final int FILL = 1;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private int textColor;
	private float textSize;
	private int max;
	private boolean textIsDisplayable;
	private int style;
	private int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.BLUE);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.BLUE);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Only the width sets the geometry, so the circle sits at (width/2, width/2). Half the
		// stroke width is taken off the radius to keep the ring inside the view.
		float centre = getWidth() / 2f;
		float radius = centre - roundWidth / 2;
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
		// Sweep is the share of a full turn: progress 30 with max 120 gives 90 degrees. A max of 0
		// or less draws no arc instead of dividing by zero.
		float sweep = max > 0 ? 360f * progress / max : 0;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(centre, centre, radius, paint);

		paint.setColor(roundProgressColor);
		if (style == STROKE) {
			// The arc starts at -90 degrees, the top of the circle, and is drawn as an open
			// stroke, not connected to the centre.
			canvas.drawArc(oval, -90, sweep, false, paint);
			if (textIsDisplayable) {
				// The integer percent rounds down, so progress 30 of 120 shows "25%".
				String percent = (max > 0 ? progress * 100 / max : 0) + "%";
				paint.setStrokeWidth(0);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(textColor);
				paint.setTextSize(textSize);
				// The text is centred horizontally by its measured width; adding half the text
				// size to the baseline roughly centres it vertically.
				canvas.drawText(percent, centre - paint.measureText(percent) / 2, centre + textSize / 2, paint);
			}
		} else {
			paint.setStyle(Paint.Style.FILL);
			canvas.drawArc(oval, -90, sweep, true, paint);
		}
	}

	public synchronized void setMax(int max) {
		this.max = max;
		postInvalidate();
	}

	public synchronized int getProgress() {
		return progress;
	}

	/** 进度限在0到max之间 */
	public synchronized void setProgress(int progress) {
		// Progress is clamped against the current max: with max 100, 150 becomes 100 and -5
		// becomes 0.
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}
}
