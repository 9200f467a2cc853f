/*
 * Shows a screen of traffic violations in a ListView through ViolateAdapter. BaseActivity supplies
 * the layout id and the hooks: init sets the title and binds two Violate records built in code,
 * and both the top-left button and the back key close the screen.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.widget.ListView;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.bean.Violate;
import cn.com.pelvovio.smartparkinglot.listviewadapter.ViolateAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViolateActivity extends BaseActivity {
	private ListView list;
	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_violate;
	}

	@Override
	public void init() {
		setTitleString(getString(R.string._Illegal_information));//违章信息
		list=(ListView)this.findViewById(R.id.vi_listview);
		// The entries are fixed values built here, not loaded from storage or the network.
		List<Violate> mylist=new ArrayList<Violate>();
		Violate y1=new Violate();
		y1.setVi_carno("辽A KKKKK");
		y1.setVi_do("超速");
		y1.setVi_money("999");
		y1.setVi_place("辽宁大连沙河口");
		y1.setVi_point("2");
		y1.setVi_time("2016/6/6");
		mylist.add(y1);
		Violate y2=new Violate();
		y2.setVi_carno("辽A 99999");
		y2.setVi_do("超速");
		y2.setVi_money("80");
		y2.setVi_place("辽宁大连沙河口");
		y2.setVi_point("8");
		y2.setVi_time("2016/7/6");
		mylist.add(y2);
		ViolateAdapter adapter=new ViolateAdapter(mylist,this);
		list.setAdapter(adapter);
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}


	/**
	 * Left empty, so the top-right button does nothing on this screen.
	 */
	@Override
	protected void RightTopButtonClick() {
		
	}

	@Override
	protected void onBackKeyDown() {
		finish();
	
	}

}
