/*
 * Fragment with one photo button that starts ChooseActivity and then finishes the host activity,
 * so leaving ChooseActivity does not return to this screen.
 */
package cn.com.pelvovio.smartparkinglot.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.utils.ChooseActivity;

//拍照界面
public class NoPhotographFragment extends Fragment {
	private ImageView mPhotoBut;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getArguments();
		
		View view = inflater.inflate(R.layout.fragment_photographno, container, false);
		mPhotoBut = (ImageView) view.findViewById(R.id.photograph_photobutno);
		
		mPhotoBut.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(getActivity(),ChooseActivity.class);
				startActivity(intent);
				
				// finish runs right after startActivity; the new activity still launches because
				// the start request has already been issued.
				getActivity().finish();
			}	
		});
		
		return view;
	}
}
