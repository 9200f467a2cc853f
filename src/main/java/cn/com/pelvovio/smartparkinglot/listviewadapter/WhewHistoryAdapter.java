/*
 * Binds XiuxiuHistoryInfo.Querry entries to whew_history_item rows, showing a name, end time, face
 * value and a minimum-spend condition. Rows are recycled through a ViewHolder stored as the view
 * tag. All four text views are overwritten on each bind, so no text from a previous item remains.
 */
package cn.com.pelvovio.smartparkinglot.listviewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.jsonbean.XiuxiuHistoryInfo;

import java.util.List;

public class WhewHistoryAdapter extends BaseAdapter {
	LayoutInflater					inflater;
	List<XiuxiuHistoryInfo.Querry>	mylist;
	private class ViewHolder {
		private TextView	mName;
		private TextView	mEntTime;
		private TextView	mMoney;
		private TextView	mEnoughMoney;
	}

	/**
	 * The list is kept by reference, so the count and rows follow whatever the caller later puts
	 * in it.
	 */
	public WhewHistoryAdapter(List<XiuxiuHistoryInfo.Querry> mylist, Context context) {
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
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.whew_history_item, null);
			viewHolder.mName = (TextView) convertView.findViewById(R.id.whewhistory_name);
			viewHolder.mEntTime = (TextView) convertView.findViewById(R.id.whewhistory_time);
			viewHolder.mMoney = (TextView) convertView.findViewById(R.id.whewhistory_money);
			viewHolder.mEnoughMoney = (TextView) convertView.findViewById(R.id.whewhistory_enoughmoney);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		XiuxiuHistoryInfo.Querry park = mylist.get(position);
		viewHolder.mName.setText(park.name);
		viewHolder.mEntTime.setText(park.endtime);
		viewHolder.mMoney.setText(park.facevalue);
		// enoughmoney is wrapped into a threshold phrase: "50" reads as "满50元可用", that is, usable
		// once spending reaches 50 yuan. A null value is concatenated as the text "null".
		viewHolder.mEnoughMoney.setText("满" + park.enoughmoney + "元可用");
		return convertView;
	}
}
