/*
 * Fills a ListView with the user's parking coupons, one row per coupon. Each row shows the name,
 * validity range, face value, minimum spend and description. The adapter keeps a reference to the
 * caller's list and recycles rows through a ViewHolder stored in each view's tag. Only new rows
 * inflate favour_item and look up their five text views.
 */
package cn.com.pelvovio.smartparkinglot.listviewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.jsonbean.MypreferentialInfo;

import java.util.List;

/**
 * 我的停车券列表：名称、有效期、面值、满额条件和说明
 */
public class FavourAdapter extends BaseAdapter {
	LayoutInflater						inflater;
	List<MypreferentialInfo.Querry>		mylist;
	private class ViewHolder {
		private TextView	mName;
		private TextView	mTime;
		private TextView	mMoney;
		private TextView	mEnoughMoney;
		private TextView	mTip;
	}

	public FavourAdapter(List<MypreferentialInfo.Querry> mylist, Context context) {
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
			convertView = inflater.inflate(R.layout.favour_item, null);
			viewHolder.mName = (TextView) convertView.findViewById(R.id.favor_name);
			viewHolder.mTime = (TextView) convertView.findViewById(R.id.favor_time);
			viewHolder.mMoney = (TextView) convertView.findViewById(R.id.favor_money);
			viewHolder.mEnoughMoney = (TextView) convertView.findViewById(R.id.favor_enoughmoney);
			viewHolder.mTip = (TextView) convertView.findViewById(R.id.favor_tip);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MypreferentialInfo.Querry coupon = mylist.get(position);
		viewHolder.mName.setText(coupon.name);
		// Both times are shown as stored, joined by 至 with no formatting; a null time appears as
		// the text null, as Java string concatenation does.
		viewHolder.mTime.setText(coupon.starttime + "至" + coupon.endtime);
		viewHolder.mMoney.setText(coupon.facevalue);
		// The minimum spend is wrapped in the condition text, so enoughmoney "50" shows 满50元可用.
		viewHolder.mEnoughMoney.setText("满" + coupon.enoughmoney + "元可用");
		viewHolder.mTip.setText(coupon.description);
		return convertView;
	}
}
