/*
 * Fills a ListView with the user's cars; each row shows the plate number and whether auto-payment
 * is on. Rows are recycled through a ViewHolder kept in the view tag. The adapter keeps a
 * reference to the caller's list instead of a copy, so changes to that list appear after
 * notifyDataSetChanged.
 */
package cn.com.pelvovio.smartparkinglot.listviewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.jsonbean.MyCarsInfo;

import java.util.List;

/**
 * 车辆资料列表：车牌号和是否自动代缴（autopay "1" 为自动代缴）
 */
public class CarDataAdapter extends BaseAdapter {
	LayoutInflater				inflater;
	List<MyCarsInfo.Querry>		mylist;
	private class ViewHolder {
		private TextView	mNum;
		private TextView	mAutoPay;
	}

	public CarDataAdapter(List<MyCarsInfo.Querry> mylist, Context context) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflating the row and looking up its two text views happen only for a new row; recycled
		// rows get their holder back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.car_data_item, null);
			viewHolder.mNum = (TextView) convertView.findViewById(R.id.car_num);
			viewHolder.mAutoPay = (TextView) convertView.findViewById(R.id.car_isautopay);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MyCarsInfo.Querry car = mylist.get(position);
		viewHolder.mNum.setText(car.num);
		// Only the exact string "1" counts as enabled; null, "0" or any other value shows the off
		// text.
		viewHolder.mAutoPay.setText("1".equals(car.autopay) ? "已开启自动代缴" : "未开启自动代缴");
		return convertView;
	}
}
