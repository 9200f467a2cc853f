/*
 * Base for activities that share one title-bar frame. onCreate hides the window title and inflates
 * activity_base. It inserts the subclass layout from getCurrentLayoutID into that frame's body and
 * wires the left and right title buttons to abstract callbacks. Only then does it call init, so
 * subclasses may use the title setters and findViewById inside init. The back key is routed to
 * onBackKeyDown, and exeRequest forwards requests to the MobileService singleton only when the
 * network is available, otherwise offering to open system settings.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.Constants;
import cn.com.pelvovio.smartparkinglot.dialog.MyAlartDialog;
import cn.com.pelvovio.smartparkinglot.utils.DialogUtils;

import com.mivanor.library.service.Interactive;
import com.mivanor.library.service.MobileService;
import com.mivanor.library.utils.NetworkTools;
import com.mivanor.library.utils.Tool;
import com.umeng.analytics.MobclickAgent;

/**
 * 公共Activity的父类
 */
public abstract class BaseActivity extends Activity {
	/**
	 * 依附activity的布局
	 */
	LinearLayout body;
	/**
	 * title的View
	 */
	private TextView title;
	/**
	 * 填充器
	 */
	private LayoutInflater inflater;
	/**
	 * 网络不可用 时提醒对话框
	 */
	private AlertDialog dialog;
	/**
	 * 标题栏左边的按钮
	 */
	private LinearLayout left;
	/**
	 * 标题栏右边的按钮
	 */
	private Button right;
	
	private RelativeLayout base_rel ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflater must exist before initLayout uses it.
		inflater = LayoutInflater.from(this);
		// 隐藏窗口标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initLayout();
		init();
	}

	/**
	 * 初始化父类的布局, 在子类中不可以添加另外的布局
	 */
	private void initLayout() {
		setContentView(R.layout.activity_base);
		body = (LinearLayout) this.findViewById(R.id.body);
		// Inflated with a null parent and then added, so the subclass layout's root layout
		// attributes are not resolved against body.
		body.addView(inflater.inflate(getCurrentLayoutID(), null));
		title = (TextView) this.findViewById(R.id.title);
		left = (LinearLayout) this.findViewById(R.id.left);
		right = (Button) this.findViewById(R.id.right);
		base_rel = (RelativeLayout) this.findViewById(R.id.base_rel);
		// 标题左边按钮点击事件
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The title-bar clicks only delegate, so each subclass decides what its buttons
				// do.
				LeftTopButtonClick();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RightTopButtonClick();
			}
		});
	}

	/**
	 * 得到当前布局的id
	 */
	protected abstract int getCurrentLayoutID();

	/**
	 * 标题栏左边的点击事件
	 */
	protected abstract void LeftTopButtonClick();

	/**
	 * 标题栏右边的点击事件
	 */
	protected abstract void RightTopButtonClick();

	/**
	 * Called at the end of onCreate, after the frame, title and buttons exist.
	 */
	public abstract void init();

	public void setTitleString(String title) {
		this.title.setText(title);
	}

	/**
	 * 隐藏titlebar右边的按钮
	 * */
	public void hideTopRightButton() {
		right.setVisibility(View.INVISIBLE);
	}


	/**
	 * 隐藏titlebar左边的按钮
	 * */
	public void hideTopLeftButton() {
		left.setVisibility(View.INVISIBLE);
	}

	/**
	 * 设置Titlebar右边的按钮背景
	 * 
	 * @param res
	 */
	public void setTopRightButtonBackGround(int res) {
		right.setBackgroundResource(res);
		left.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置头部隐藏
	 */
	public void setHideTitle(){
		base_rel.setVisibility(View.GONE);
	}

	/**
	 * 设置Titlebar右边的文字
	 * 
	 * @param text
	 */
	public void setTopRightButtonText(String text) {
		right.setText(text);
	}

	/**
	 * 设置Titlebar右边的图片背景
	 * 
	 * @param id
	 */
	public void setTopRightButtonBg(int id) {
		right.setBackgroundResource(id);
	}

	/** 得到Titlebar右边的按钮 **/
	public Button getTopRightButton() {
		return right;
	}


	/**
	 * Offline, the shared progress dialog is closed and the request is dropped, not queued. dialog
	 * is not assigned anywhere in this class, so each offline call opens a new settings prompt
	 * through setInternet.
	 */
	public void exeRequest(int id, Object params, Interactive interact) {
		if (hasInternet()) {
			// If no service instance exists, the request is skipped without any message.
			if (MobileService.getInstance() != null) {
				MobileService.getInstance().exeRequest(id, params, interact);
			}
		} else {
			DialogUtils.DismissProgressDialog();
			if (Tool.isEmpty(dialog)) {
				setInternet();
			} else if (!dialog.isShowing()) {
				dialog.show();
			}
		}
	}

	/**
	 * 取消请求
	 */
	public void cancelRequest(int id) {
		MobileService.getInstance().ReqestCancel(id);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		switch (keyCode) {
		// 按下返回键
		case KeyEvent.KEYCODE_BACK:
			// Returning true consumes the back key, so the activity does not finish by default;
			// each subclass decides in onBackKeyDown. Other keys keep the default handling.
			onBackKeyDown();
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	/**
	 * 按下返回键
	 */
	protected abstract void onBackKeyDown();

	/**
	 * 检查是否有网络
	 */
	protected boolean hasInternet() {
		boolean ret = false;
		// The check runs on every request rather than being cached, so it reflects the current
		// connection.
		ret = NetworkTools.isNetworkAvailable(this);
		return ret;
	}

	/**
	 * 如果网络无连接，手动设置网络
	 */
	protected void setInternet() {
		new MyAlartDialog(this,
				getString(R.string.dialog_netstate_title),
				getString(R.string.dialog_netstate_message),
				getString(R.string.btn_str_cancel),
				getString(R.string.btn_set_internet),
				new MyAlartDialog.DialogBtnClickListener() {
					@Override
					public void RightBtnOnClick(View v) {
						// 跳转到设置网络页面
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
							startActivityForResult(new Intent(
									android.provider.Settings.ACTION_SETTINGS),
									Constants.SET_INTERNET_REQUEST);
						} else {
							startActivityForResult(new Intent(
									android.provider.Settings.ACTION_WIRELESS_SETTINGS),
									Constants.SET_INTERNET_REQUEST);
						}
					}
					
					@Override
					public void LeftBtnOnClick(View v) {
						
					}
				}).show();;
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    // MobclickAgent session tracking, paired with the onPause call below.
	    MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
}
