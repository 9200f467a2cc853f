/*
 * Shows a dialog with a title, a message and two buttons, all texts taken from the constructor.
 * The strings are held until onCreate inflates dialog_alert and initView copies them into the
 * views. Each button click first dismisses the dialog and then passes the click to the
 * DialogBtnClickListener: the left button goes to LeftBtnOnClick and the right button to
 * RightBtnOnClick.
 */
package cn.com.pelvovio.smartparkinglot.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.R;

/**
 * 提示对话框：标题、内容、左右两个按钮
 */
public class MyAlartDialog extends Dialog implements android.view.View.OnClickListener{

	private String titleStr;
	private String messageStr;
	private String leftStr;
	private String rightStr;
	private DialogBtnClickListener listener;
	private TextView title;
	private TextView message;
	private Button left_btn;
	private Button right_btn;

	public MyAlartDialog(Context context, String titleStr, String messageStr,
			String leftStr, String rightStr, DialogBtnClickListener listener) {
		// The dialog is built with the R.style.alertdialog theme; the view fields stay null until
		// onCreate runs.
		super(context,R.style.alertdialog);
		this.listener=listener;
		this.titleStr = titleStr;
		this.messageStr = messageStr;
		this.leftStr = leftStr;
		this.rightStr = rightStr;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_alert);
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText(titleStr);

		message = (TextView) findViewById(R.id.tv);
		message.setText(messageStr);

		left_btn = (Button) findViewById(R.id.btn_cancel);
		left_btn.setText(leftStr);
		left_btn.setOnClickListener(this);

		right_btn = (Button) findViewById(R.id.btn_ok);
		right_btn.setText(rightStr);
		right_btn.setOnClickListener(this);

		// The back key and taps outside do not close the dialog, so it ends only through one of
		// the two buttons.
		setCancelable(false);
	}

	/**
	 * 点击按钮的监听器
	 *
	 */
	public interface DialogBtnClickListener {
		/**
		 * 右边按钮（确定）
		 * @param v
		 */
		void RightBtnOnClick(View v);

		/**
		 * 左边按钮（取消）
		 * @param v
		 */
		void LeftBtnOnClick(View v);
	}

	/**
	 * 按钮事件传递
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			// The dialog is dismissed before the listener runs, so a listener that opens another
			// dialog or finishes the activity does so with this one already closed; the listener
			// from the constructor is called without a null check.
			dismiss();
			listener.LeftBtnOnClick(v);
			break;
		case R.id.btn_ok:
			dismiss();
			listener.RightBtnOnClick(v);
			break;

		default:
			break;
		}
	}
}
