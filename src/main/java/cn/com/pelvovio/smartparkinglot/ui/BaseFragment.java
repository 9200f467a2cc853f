/*
 * The fragment counterpart of BaseActivity. onCreateView inflates the shared activity_base frame
 * and inserts the subclass layout into its body, and onViewCreated then hands control to
 * onMyViewCreated. Only body and title are looked up here. left, right, leftText, leftImage and
 * mRelativeLayout stay null unless a subclass assigns them, so the title-button helpers need that
 * done first. Network requests go through the MobileService singleton when online, and otherwise a
 * settings prompt is shown.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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

/**
 * 公共Fragment的父类
 */
public abstract class BaseFragment extends Fragment {
	/**
	 * 依附activity的布局
	 */
	public LinearLayout body;
	/**
	 * title的View
	 */
	public TextView title, leftText;
	/**
	 * 网络不可用 时提醒对话框
	 */
	private AlertDialog dialog;
	/**
	 * 标题栏左边的按钮和右边的按钮
	 */
	public Button left, right;
	
	public ImageView leftImage;
	
	public RelativeLayout mRelativeLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * 初始化父类的布局, 在子类中不可以添加另外的布局
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment system attaches the returned view itself.
		View view = inflater.inflate(R.layout.activity_base, container, false);
		
		body = (LinearLayout) view.findViewById(R.id.body);
		// Inflated with a null parent, so the child root's layout attributes are not resolved
		// against body.
		body.addView(inflater.inflate(getCurrentLayoutID(), null));
		title = (TextView) view.findViewById(R.id.title);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Subclass view setup happens in onMyViewCreated, which runs only after the frame and
		// title exist.
		onMyViewCreated(view, savedInstanceState);
	}

	public void refulashView(){
		System.out.println("refulashView");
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

	protected abstract void LeftTopTextClick();

	/**
	 * Offline, the shared progress dialog is closed and the request is dropped; dialog is never
	 * assigned in this class, so every offline call opens a new prompt.
	 */
	public void exeRequest(int id, Object params, Interactive interact) {
		if (hasInternet()) {
			if (MobileService.getInstance() != null) {
				MobileService.getInstance().exeRequest(id, params, interact);
			}
		} else {
			DialogUtils.DismissProgressDialog();
			if (Tool.isEmpty(dialog)) {
				setInternet(false);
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

	protected abstract void onMyViewCreated(View view, Bundle savedInstanceState);

	/**
	 * 检查是否有网络
	 */
	protected boolean hasInternet() {
		boolean ret = false;
		// Uses the host activity as context, so it only works while the fragment is attached.
		ret = NetworkTools.isNetworkAvailable(getActivity());
		return ret;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void setTitleString(String title) {
		this.title.setText(title);
	}

	public void setLeftHidden() {
		// Both views must have been assigned by the subclass before this runs.
		left.setVisibility(View.GONE);
		leftText.setVisibility(View.GONE);
	}

	public void setTopLeftButtonBackGround(int drawableRes) {
		Drawable drawable = getResources().getDrawable(drawableRes);
		// Bounds are set to the drawable's minimum size because setCompoundDrawables, unlike the
		// intrinsic-bounds variant, does not size the drawable itself; the icon is placed to the
		// right of the left button's text.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		left.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * 设置Titlebar右边的按钮背景
	 * 
	 * @param res
	 */
	@SuppressLint("NewApi")
	public void setTopRightButtonBackGround(int res) {
		right.setBackgroundResource(res);
		left.setVisibility(View.VISIBLE);
	}

	/**
	 * 如果网络无连接，手动设置网络
	 */
	protected void setInternet(boolean firstPage) {
		new MyAlartDialog(getActivity(),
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
}
