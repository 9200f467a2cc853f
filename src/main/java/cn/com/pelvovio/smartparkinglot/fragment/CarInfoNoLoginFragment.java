/*
 * Shows a single car row; tapping it opens the add-car-number screen for a logged-in user and the
 * login screen otherwise. The login flag is read from shared preferences in onCreateView,
 * defaulting to false, and is stored in isLogin for the click handler.
 */
package cn.com.pelvovio.smartparkinglot.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.SPcommon;
import cn.com.pelvovio.smartparkinglot.ui.AddCarNumActivity;
import cn.com.pelvovio.smartparkinglot.ui.UserLoginActivity;

import com.mivanor.library.utils.SharedPreferencesUtil;

public class CarInfoNoLoginFragment extends Fragment{
	private LinearLayout mCar;
	/**
	 * A snapshot taken when the view is created; if the login state changes while this view lives,
	 * clicks still follow the old value until the view is rebuilt.
	 */
	private boolean isLogin = false;
	
	public static CarInfoNoLoginFragment newInstance() {  
        CarInfoNoLoginFragment newFragment = new CarInfoNoLoginFragment();  
        return newFragment;  
    } 
	
	@Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
            Bundle savedInstanceState) {
		View view = null;
		
		boolean login = SharedPreferencesUtil.getPrefBoolean(SPcommon.ISLOGIN,
				false, getActivity());
		if (login) {
			isLogin = true;
			Log.e("myLog", "已登录");
		} else {
			isLogin = false;
			Log.e("myLog", "未登录");
		}
		
		view = inflater.inflate(R.layout.fragment_carinfo_nologin, container, false);
		mCar = (LinearLayout) view.findViewById(R.id.nologin_car);
		mCar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isLogin){
					// Both targets are started from the host activity, which stays open
					// underneath.
					getActivity().startActivity(new Intent(getActivity(),AddCarNumActivity.class));
				} else{
					getActivity().startActivity(new Intent(getActivity(),UserLoginActivity.class));
				}
			}
		});
		
		return view;
	}
}
