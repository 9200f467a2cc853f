/*
 * Full-screen loading dialog with a flipping animation that closes itself 10 seconds after show
 * unless the user has pressed back. show increments id and starts a timer; the timer's task,
 * running on the timer thread, posts timeOverRunnable to dialoghandler, and that runnable
 * dismisses the dialog and calls the time-over listener. The back key only sets isback and
 * notifies the back listener, and dismiss clears isback for the next showing.
 */
package cn.com.pelvovio.smartparkinglot.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ViewFlipper;

import cn.com.pelvovio.smartparkinglot.R;

import java.util.Timer;
import java.util.TimerTask;

public class progressBar extends Dialog {
	private boolean isback = false;

	private ViewFlipper flipperView;
	/**
	 * Counts showings, and a timer acts only if id still matches its own. For example: show (id
	 * 1), dismiss, show (id 2); the first timer then fires, sees 2 ≠ 1, and does nothing.
	 */
	private int id;
	Handler dialoghandler = new Handler();
	Runnable timeOverRunnable = new Runnable() {
		public void run() {
			if (!isback) {
				dismiss();
				if (l != null) {
					l.DialogTimeOver();
				}
			}
		}
	};

	public interface DialogTimeOverListener {
		public void DialogTimeOver();
	}
	
	
	public interface DialogBackListener {
		public void DialogBack();
	}

	DialogTimeOverListener l;
	DialogBackListener backl;

	public progressBar(Context context) {
		super(context, R.style.dialog_fullscreen);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_progress);
		initView();
		setCancelable(false);
	}

	private void initView() {
		flipperView = (ViewFlipper) findViewById(R.id.logindialog_view_flipper);
		flipperView.setFlipInterval(80);
		flipperView.startFlipping();
	}

	private void SetDialogTimer(final int id) {
		Timer timer = new Timer(true);
		TimerTask task = new TimerTask() {
			public void run() {
				if (isShowing() && progressBar.this.id == id) {
					dialoghandler.post(timeOverRunnable);
				}
			}
		};
		timer.schedule(task, 10000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// setCancelable(false) stops back from closing the dialog, so isback only suppresses the
		// timeout.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i("progressBar", "key_back");
			isback = true;
			if (backl != null) {
				backl.DialogBack();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void show() {
		if (!isShowing()) {
			SetDialogTimer(++id);
			super.show();
		}
	}

	@Override
	public void dismiss() {
		isback = false;
		if (isShowing()) {
			super.dismiss();
		}
	}

	
	public void setDialogTimeOverListener(DialogTimeOverListener timeOverListener) {
		this.l = timeOverListener;
	}
	
	public void setDialogBackListener(DialogBackListener backListener) {
		this.backl = backListener;
	}
	
	
	
	
}
