/*
 * Shows parking records from ParkingRecordsInfo.Querry in stop_recording_item rows, split into
 * ongoing and finished sessions. Rows are recycled through a ViewHolder tag. For each record,
 * status "1" is marked in progress in one color and shows the not-paid section. Any other status
 * is marked completed in a second color and shows the paid section together with the charge.
 */
package cn.com.pelvovio.smartparkinglot.listviewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.jsonbean.ParkingRecordsInfo;

import java.util.List;

public class PayhistoryAdapter extends BaseAdapter { 
	LayoutInflater							inflater;
	List<ParkingRecordsInfo.Querry> 		mylist;
	Context 								context; 
	private class ViewHolder {
		private TextView		mNum;
		private TextView		mState;
		private TextView		mStartTime; 
		private TextView		mEntTime;
		private TextView		mParklot;
		private TextView		mMoney; 
		private LinearLayout	mNotPay;  
		private LinearLayout	mPay;
	}

	public PayhistoryAdapter(List<ParkingRecordsInfo.Querry> mylist, Context context) {
		this.mylist = mylist;
		inflater = LayoutInflater.from(context);
		this.context = context;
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
			convertView = inflater.inflate(R.layout.stop_recording_item, null);
			viewHolder.mNum = (TextView) convertView.findViewById(R.id.recording_item_num);
			viewHolder.mState = (TextView) convertView.findViewById(R.id.recording_item_state);
			viewHolder.mStartTime = (TextView) convertView.findViewById(R.id.recording_item_start_time); 
			viewHolder.mEntTime = (TextView) convertView.findViewById(R.id.recording_item_ent_time); 
			viewHolder.mParklot = (TextView) convertView.findViewById(R.id.recording_item_parklot); 
			viewHolder.mMoney = (TextView) convertView.findViewById(R.id.recording_item_money); 
			viewHolder.mPay = (LinearLayout) convertView.findViewById(R.id.recording_item_pay); 
			viewHolder.mNotPay = (LinearLayout) convertView.findViewById(R.id.recording_item_not_pay); 
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// status is compared by calling equals on the field, so a record with a null status throws
		// NullPointerException.
		ParkingRecordsInfo.Querry park = mylist.get(position);  
		viewHolder.mNum.setText(park.entrance_plate_number);
		// The color is set in both branches, so a recycled row does not keep the previous item's
		// color.
		if(park.status.equals("1")){
			viewHolder.mState.setTextColor(inflater.getContext().getResources().getColor(R.color._ffa600));
			viewHolder.mState.setText("进行中");
		}else{
			viewHolder.mState.setTextColor(inflater.getContext().getResources().getColor(R.color._0599d9));
			viewHolder.mState.setText("已完成");
		}
		viewHolder.mStartTime.setText(park.entrance_time);   
		viewHolder.mEntTime.setText(park.leaving_time);   
		viewHolder.mParklot.setText(park.parkname);   
		// Both sections get an explicit visibility in each branch because a recycled row may
		// arrive with the opposite section showing.
		if(park.status.equals("1")){
			viewHolder.mPay.setVisibility(View.GONE);
			viewHolder.mNotPay.setVisibility(View.VISIBLE);
		}else{
			viewHolder.mPay.setVisibility(View.VISIBLE);
			viewHolder.mNotPay.setVisibility(View.GONE);
			// The charge is only written for finished records; for ongoing ones, mMoney keeps
			// whatever text a recycled row last held.
			viewHolder.mMoney.setText(park.charge);
		}
		return convertView;
	} 
}
