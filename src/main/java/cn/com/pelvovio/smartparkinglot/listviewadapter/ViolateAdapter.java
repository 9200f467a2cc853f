/*
 * Adapts a list of Violate objects to vi_item rows, putting each of its six vi_ values, read
 * through its getters, into the matching text view.
 */
package cn.com.pelvovio.smartparkinglot.listviewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.bean.Violate;

import java.util.List;

public class ViolateAdapter extends BaseAdapter { 
	LayoutInflater inflater;
	
List<Violate> mylist;
	 public ViolateAdapter(List<Violate> mylist, Context context) {
		 this.mylist = mylist;
		 inflater = LayoutInflater.from(context);
	 }
	@Override
	public int getCount() { 
		return mylist.size();
	}

	@Override
	public Object getItem(int position) {
		return mylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * getView does not use convertView. Each call inflates a new vi_item row and finds its six
	 * text views, so no ViewHolder or tag is involved and no state carries over between items.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getItem returns Object; the cast relies on the list holding Violate elements, which its
		// generic type ensures.
		Violate violate = (Violate) getItem(position);
		View view = inflater.inflate(R.layout.vi_item, null);
		TextView vi_time = (TextView) view.findViewById(R.id.vi_time);
		TextView vi_money = (TextView) view.findViewById(R.id.vi_money);
		TextView vi_carno = (TextView) view.findViewById(R.id.vi_carno);
		TextView vi_point = (TextView) view.findViewById(R.id.vi_point);
		TextView vi_do = (TextView) view.findViewById(R.id.vi_do);
		TextView vi_place = (TextView) view.findViewById(R.id.vi_place);
		
		vi_time.setText(violate.getVi_time());
		vi_money.setText(violate.getVi_money());
		vi_carno.setText(violate.getVi_carno());
		vi_point.setText(violate.getVi_point());
		vi_do.setText(violate.getVi_do());
		vi_place.setText(violate.getVi_place());
		return view;
	}

}
