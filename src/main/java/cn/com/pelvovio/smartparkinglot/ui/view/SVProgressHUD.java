/*
 * A full-screen loading overlay with a spinning icon, added to and removed from the activity's
 * content view. show and dismiss only record the wanted state in showing and ask update to apply
 * it on the main thread. There, apply compares that state with whether the overlay is attached.
 * The constructor needs an Activity whose content view already exists, because it looks up
 * android.R.id.content there.
 */
package cn.com.pelvovio.smartparkinglot.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import cn.com.pelvovio.smartparkinglot.R;

/**
 * 加载等待动画：盖在Activity内容之上的转圈提示。
 * show/dismiss 可在任何线程调用，界面操作都交给主线程执行。
 */
public class SVProgressHUD {

	private Activity activity;
	private ViewGroup decorView;	//Activity的内容根布局
	private ViewGroup rootView;		//提示框最外层布局
	private ImageView ivBigLoading;
	private Animation inAnim;
	private RotateAnimation rotate;
	/**
	 * Volatile, so a runnable posted from one thread sees the latest value written by another
	 * thread.
	 */
	private volatile boolean showing = false;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public SVProgressHUD(Context context) {
		this.activity = (Activity) context;
		LayoutInflater inflater = LayoutInflater.from(context);
		decorView = (ViewGroup) activity.findViewById(android.R.id.content);
		rootView = (ViewGroup) inflater.inflate(R.layout.layout_svprogresshud, null, false);
		View progressView = inflater.inflate(R.layout.view_svprogressdefault, rootView, false);
		rootView.addView(progressView);
		ivBigLoading = (ImageView) progressView.findViewById(R.id.ivBigLoading);
		inAnim = AnimationUtils.loadAnimation(context,
				SVProgressHUDAnimateUtil.getAnimationResource(Gravity.CENTER, true));
		// The icon makes one full turn per second around its own centre, at constant speed,
		// repeating without end.
		rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
	}

	public void show() {
		showing = true;
		update();
	}

	public void dismiss() {
		showing = false;
		update();
	}

	public boolean isShowing() {
		return showing;
	}

	/**
	 * 按最后一次show/dismiss的结果在主线程加上或移除提示框
	 */
	private void update() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			apply();
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// apply reads showing when it runs, not when it was posted. A show followed
					// quickly by a dismiss from a worker thread therefore leaves the overlay off.
					apply();
				}
			});
		}
	}

	private void apply() {
		// Checking the parent makes repeated show or dismiss calls harmless: the overlay is never
		// added twice and never removed when absent.
		boolean attached = rootView.getParent() != null;
		if (showing && !attached) {
			decorView.addView(rootView);
			rootView.startAnimation(inAnim);
			ivBigLoading.startAnimation(rotate);
		} else if (!showing && attached) {
			ivBigLoading.clearAnimation();
			rootView.clearAnimation();
			decorView.removeView(rootView);
		}
	}
}
