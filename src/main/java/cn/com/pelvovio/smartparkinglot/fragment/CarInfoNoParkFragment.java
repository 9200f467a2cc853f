/*
 * Shows a car card with only its plate number: newInstance stores the number under "number" in the
 * fragment arguments, and onCreateView reads it back into the nopark_number text view.
 */
package cn.com.pelvovio.smartparkinglot.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.R;

/**
 * 首页车辆卡片：未入场的车
 */
public class CarInfoNoParkFragment extends Fragment{
	private String number;
	private TextView mNumber;

	/**
	 * Passing the number through arguments instead of a field keeps it when the system recreates
	 * the fragment.
	 */
	public static CarInfoNoParkFragment newInstance(String number) {
		CarInfoNoParkFragment fragment = new CarInfoNoParkFragment();
		Bundle bundle = new Bundle();
		bundle.putString("number", number);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (args != null) {
			number = args.getString("number");
		}
		View view = inflater.inflate(R.layout.fragment_carinfo_nopark, container, false);
		mNumber = (TextView) view.findViewById(R.id.nopark_number);
		mNumber.setText(number);
		return view;
	}
}
