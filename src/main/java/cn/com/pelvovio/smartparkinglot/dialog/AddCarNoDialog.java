/*
 * Dialog that declares a DialogBtnClickListener whose AddOk callback carries a car number string;
 * the constructor only hands the context to Dialog, and onClick takes no action.
 */
package cn.com.pelvovio.smartparkinglot.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * 添加车号对话框
 *
 */
public class AddCarNoDialog extends Dialog implements
		android.view.View.OnClickListener {
	
	private Context context;
	private Button btn_ok;//添加车号按钮
	private DialogBtnClickListener listener;
	
	
	public AddCarNoDialog(Context context) {
		super(context);
	}
	
	@Override
	public void onClick(View v) {
		
	}

	/**
	 * 点击按钮的监听器
	 *
	 */
	public interface DialogBtnClickListener {
		
		/**
		 * 车号添加点击事件
		 * @param carNo
		 */
		void AddOk(String carNo);
		
	}


	
	
	

}
