/*
 * Draws expanding, fading filled circles from the view's centre as a self-driving animation. Each
 * onDraw may release a new wave, grows every wave, and schedules the next frame until all waves
 * have reached the edge.
 */
package cn.com.pelvovio.smartparkinglot.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 咻一咻的波纹：start()后从中心放出几圈向外扩散、逐渐变淡的圆，扩散到边缘后停止
 */
public class WhewView extends View {
	// 每次start放出的圈数
	private static final int WAVE_COUNT = 3;
	// 上一圈扩散到这个半径后放出下一圈
	private static final int WAVE_SPACE = 60;
	// 每帧扩散的距离
	private static final int WAVE_STEP = 4;
	/**
	 * The delay in milliseconds between frames, passed to postInvalidateDelayed.
	 */
	private static final int FRAME_DELAY = 16;
	private Paint paint;
	// 正在扩散的每一圈的半径，先放出的在前
	private List<Integer> waves = new ArrayList<Integer>();
	// 还没放出的圈数
	private int wavesLeft;

	public WhewView(Context context) {
		super(context);
		init();
	}

	public WhewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xff12aaeb);
	}

	/**
	 * 开始一次波纹
	 */
	public void start() {
		// Calling start during an animation keeps the waves already on screen and refills the
		// count of waves still to release.
		wavesLeft = WAVE_COUNT;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int maxRadius = Math.min(getWidth(), getHeight()) / 2;
		// A new wave is released once the newest wave has reached WAVE_SPACE; at 4 px per frame,
		// that is every 15 frames.
		if (wavesLeft > 0
				&& (waves.isEmpty() || waves.get(waves.size() - 1) >= WAVE_SPACE)) {
			waves.add(0);
			wavesLeft--;
		}
		for (int i = 0; i < waves.size();) {
			int radius = waves.get(i);
			// Removing a wave without advancing i keeps the next wave from being skipped. This
			// check also runs before the alpha division, so a view size of 0 never divides by
			// zero.
			if (radius >= maxRadius) {
				waves.remove(i);
				continue;
			}
			// Alpha falls linearly with distance: with maxRadius 100, a wave at radius 40 gets 255
			// * 60 / 100 = 153.
			paint.setAlpha(255 * (maxRadius - radius) / maxRadius);
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
			waves.set(i, radius + WAVE_STEP);
			i++;
		}
		if (!waves.isEmpty() || wavesLeft > 0) {
			postInvalidateDelayed(FRAME_DELAY);
		}
	}
}
