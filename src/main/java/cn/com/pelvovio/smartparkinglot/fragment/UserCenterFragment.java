/*
 * User center panel built on the framework Fragment class; init looks up the menu rows and routes
 * their clicks to this fragment's onClick. The avatar and the login/register text go straight to
 * UserLoginActivity and close the host activity. Most rows instead open a confirm dialog through
 * mustlogin, which leads to login only if the right button is pressed. The usercenter_lllegal row
 * shows a not-yet-available notice instead.
 */
package cn.com.pelvovio.smartparkinglot.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.dialog.MyAlartDialog;
import cn.com.pelvovio.smartparkinglot.ui.UserLoginActivity;

public class UserCenterFragment extends Fragment implements View.OnClickListener{
	private LinearLayout left1;
	private ImageView img;
	private LinearLayout usercenterNumber;
	private LinearLayout user_my_wallets;
	private LinearLayout usercenterCollection;
	private LinearLayout usercenterNews;
	private LinearLayout usercenterLllegal;
	private LinearLayout usercenterShare;
	private LinearLayout usercenterMore;
	private TextView uc_login_reg;
	
	public static int LoginOk=0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    // Inflated with a null root, so the layout params of the layout's root are not applied
	    // against a parent.
	    View view=inflater.inflate(R.layout.activity_usercenter, null, false);
		init(view);
		
		return view;
		
	}
	/**
	 * Must run on a freshly inflated view of this fragment's layout; every view looked up here
	 * except left1 gets this fragment as its click listener.
	 */
	public void init(View v) {
		uc_login_reg = (TextView) v.findViewById(R.id.uc_login_reg);
		uc_login_reg.setOnClickListener(this);
		img = (ImageView) v.findViewById(R.id.imageView1);
		left1 = (LinearLayout) v.findViewById(R.id.left1);
		usercenterNumber = (LinearLayout) v.findViewById(R.id.usercenter_number);
		usercenterCollection = (LinearLayout) v.findViewById(R.id.usercenter_collection);
		usercenterLllegal = (LinearLayout) v.findViewById(R.id.usercenter_lllegal);
		usercenterShare = (LinearLayout) v.findViewById(R.id.usercenter_share);
		usercenterMore = (LinearLayout) v.findViewById(R.id.usercenter_more);
		usercenterNews = (LinearLayout) v.findViewById(R.id.usercenter_news);
		user_my_wallets = (LinearLayout) v.findViewById(R.id.user_my_wallets);
		usercenterNumber.setOnClickListener(this);
		user_my_wallets.setOnClickListener(this);
		usercenterCollection.setOnClickListener(this);
		usercenterLllegal.setOnClickListener(this);
		usercenterShare.setOnClickListener(this);
		usercenterMore.setOnClickListener(this);
		usercenterNews.setOnClickListener(this);
		img.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// Because the host activity is finished after login starts, pressing back from login does
		// not return to this screen.
		case R.id.imageView1:
			startActivity(new Intent(getActivity(),UserLoginActivity.class));
			getActivity().finish();
			break;
		case R.id.uc_login_reg:
			startActivity(new Intent(getActivity(),UserLoginActivity.class));
			getActivity().finish();
			break;
		case R.id.usercenter_number:
			mustlogin(v);
			
			break;
			
		case R.id.user_my_wallets:
			mustlogin(v);
			break;
		case R.id.usercenter_collection:
			mustlogin(v);
			break;
		case R.id.usercenter_news:
			mustlogin(v);
			break;
		case R.id.usercenter_lllegal:
			// Both button handlers are empty, so this row leads nowhere beyond the notice.
			new MyAlartDialog(getActivity(), "提醒", "该功能暂未开放，敬请期待！", getString(R.string.btn_str_cancel), getString(R.string.btn_str_ok), new MyAlartDialog.DialogBtnClickListener() {
				
				@Override
				public void RightBtnOnClick(View v) {
					
				}
				
				@Override
				public void LeftBtnOnClick(View v) {
					
				}
			}).show();
			break;
		case R.id.usercenter_share:
			mustlogin(v);
		
			break;
		case R.id.usercenter_more:
			mustlogin(v);
			
			break;
		
		default:
			break;
		}
	}
	/**
	 * Shows the same login prompt to every caller; the View argument is not used, and only
	 * RightBtnOnClick acts.
	 */
	public void mustlogin(View v ){
		new MyAlartDialog(getActivity(), getString(R.string._remind), getString(R.string._Whether_to_login_user), getString(R.string.btn_str_cancel), getString(R.string.btn_str_ok), new MyAlartDialog.DialogBtnClickListener() {
			
			@Override
			public void RightBtnOnClick(View v) {
				// Confirm opens login and finishes the host activity, the same path as tapping the
				// avatar.
				Intent intent=new Intent(getActivity(),UserLoginActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
			
			@Override
			public void LeftBtnOnClick(View v) {
				
			}
		}).show();
	}
	

}
