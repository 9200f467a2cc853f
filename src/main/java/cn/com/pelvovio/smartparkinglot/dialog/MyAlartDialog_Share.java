/*
 * Shows a share chooser dialog with four share targets and a cancel row, and reports each tap to a
 * listener the caller supplies. The constructor only stores the title, the cancel text and the
 * listener. onCreate inflates the layout, and initView then applies the texts and registers this
 * dialog as the click handler for all five views. Every recognised tap calls exactly one listener
 * method and then dismisses the dialog.
 */
package cn.com.pelvovio.smartparkinglot.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.R;

/**
 * 提示对话框
 */
public class MyAlartDialog_Share extends Dialog implements android.view.View.OnClickListener{

	
	private String titleStr;
	private String cancelStr;
	private DialogBtnClickListener listener;
	private LinearLayout cancel_ly;
	private TextView qq;
	private TextView wx;
	private TextView wb;
	private TextView wx_pyq;
	private TextView title_share;
	private TextView cancel_tv;
	
	/**
	 * The strings are kept here and applied in initView, because the views exist only after
	 * setContentView runs in onCreate.
	 */
	public MyAlartDialog_Share(Context context, String titleStr,String cancelStr,
			DialogBtnClickListener listener) {
		super(context,R.style.alertdialog);
		this.listener=listener;
		this.titleStr = titleStr;
		this.cancelStr = cancelStr;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_alert_share);
		initView();
	}

	private void initView() {
		title_share = (TextView) findViewById(R.id.title);
		title_share.setText(titleStr);
		
		cancel_ly = (LinearLayout) findViewById(R.id.cancel_ly);
		cancel_ly.setOnClickListener(this);
		
		cancel_tv = (TextView) findViewById(R.id.cancel_tv);
		cancel_tv.setText(cancelStr);

		wx = (TextView) findViewById(R.id.wx);
		wx.setOnClickListener(this);
		
		qq = (TextView) findViewById(R.id.qq);
		qq.setOnClickListener(this);
		
		
		wb = (TextView) findViewById(R.id.wb);
		wb.setOnClickListener(this); 
		
		wx_pyq = (TextView) findViewById(R.id.wx_pyq);
		wx_pyq.setOnClickListener(this);
		
		// Neither the back key nor a touch outside can close the dialog, so it closes only through
		// one of the five handled clicks.
		setCancelable(false);	
	}
	
	
	
	/**
	 * 点击按钮的监听器
	 *
	 */
	public interface DialogBtnClickListener {
		/**
		 * 分享qq空间
		 * @param v
		 */
		void QQOnClick(View v);
		
		/**
		 * 分享微信好友
		 * @param v
		 */
		void WxOnClick(View v);
		
		/**
		 * 分享微信朋友圈
		 * @param v
		 */
		void WXMonmentOnClick(View v);
		
		/**
		 * 分享微博
		 * @param v
		 */
		void WbOnClick(View v);
		
		/**
		 * 取消分享
		 * @param v
		 */
		void CancelOnClick(View v);

		
	}

	/**
	 * 按钮事件传递
	 */
	@Override
	public void onClick(View v) {
		// The listener is called before dismiss, so each callback runs while the dialog is still
		// showing.
		switch (v.getId()) {
		case R.id.wx:
			listener.WxOnClick(v);
			dismiss();
			break;
		case R.id.wx_pyq:
			listener.WXMonmentOnClick(v);
			dismiss();
			break;
		case R.id.qq:
			listener.QQOnClick(v);
			dismiss();
			break;
		case R.id.wb:
			listener.WbOnClick(v);
			dismiss();
			break;
		case R.id.cancel_ly:
			listener.CancelOnClick(v);
			dismiss();
			break;

		default:
			break;
		}
		
	}
}
