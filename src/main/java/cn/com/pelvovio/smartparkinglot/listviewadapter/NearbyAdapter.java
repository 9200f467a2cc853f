/*
 * Lists nearby parking lots from ParkListInfo.Querry records in nearby_item rows and lets the user
 * start navigation to one. getView reuses rows through a ViewHolder tag and shows the name,
 * distance in metres, hourly price, free spaces and payment kind. It also attaches a click
 * listener to the navigation area. That listener writes the lot's coordinates into the static
 * Location.selectLatitude and selectLongitude fields before starting GPSNaviActivity, so the
 * coordinates travel through those shared fields rather than through the Intent.
 */
package cn.com.pelvovio.smartparkinglot.listviewadapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.Location;
import cn.com.pelvovio.smartparkinglot.jsonbean.ParkListInfo;
import cn.com.pelvovio.smartparkinglot.ui.GPSNaviActivity;

import java.util.List;

public class NearbyAdapter extends BaseAdapter {
	LayoutInflater							inflater;
	List<ParkListInfo.Querry>				mylist;
	  
	private class ViewHolder {
		private TextView		mParkName;
		private TextView		mParkNumber;
		private TextView		mParkPrice;
		private TextView		mNumberm;
		private TextView		mType;
		private ImageView		mTypeIcon;
		private LinearLayout	mNavi;
	}

	public NearbyAdapter(List<ParkListInfo.Querry> mylist, Context context) {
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
			convertView = inflater.inflate(R.layout.nearby_item, null);
			viewHolder.mParkName = (TextView) convertView.findViewById(R.id.nearbyitem_num);
			viewHolder.mParkNumber = (TextView) convertView.findViewById(R.id.nearbyitem_parknumber);
			viewHolder.mParkPrice = (TextView) convertView.findViewById(R.id.nearbyitem_price);
			viewHolder.mNumberm = (TextView) convertView.findViewById(R.id.nearbyitem_numberm);
			viewHolder.mType = (TextView) convertView.findViewById(R.id.nearbyitem_type);
			viewHolder.mTypeIcon = (ImageView) convertView.findViewById(R.id.nearbyitem_icon);
			viewHolder.mNavi = (LinearLayout) convertView.findViewById(R.id.nearbyitem_navi);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ParkListInfo.Querry park = mylist.get(position);
		viewHolder.mParkName.setText(park.parkname);
		// distance is parsed as a float and multiplied by 1000, so "1.25" becomes 1250.0 and is
		// shown as "1250.0m". A non-numeric string makes parseFloat throw NumberFormatException,
		// and a null one makes it throw NullPointerException.
		viewHolder.mNumberm.setText(String.valueOf(Float.parseFloat(park.distance)*1000f) + "m");
		// univalent is shown with the yuan-per-hour suffix appended, so "5" reads as 5 yuan per
		// hour.
		viewHolder.mParkPrice.setText(park.univalent + "元/小时");
		// An unusedlot of "-1" is shown as "P" instead of a count; any other value is shown as
		// given.
		if(park.unusedlot.equals("-1")){
			viewHolder.mParkNumber.setText("P");
		}else{
			viewHolder.mParkNumber.setText(park.unusedlot);
		}
		// Only onlinepayment "1" gets the online-payment label and icon; every other value gets
		// the cash label and icon.
		if (park.onlinepayment.equals("1")) {
			viewHolder.mType.setText("在线支付");
			viewHolder.mTypeIcon.setImageResource(R.drawable.collection01);
		} else {
			viewHolder.mType.setText("现金支付");
			viewHolder.mTypeIcon.setImageResource(R.drawable.spaceicon03);
		}

		// A new listener is set on every bind and replaces the one from the row's previous item,
		// so a recycled row navigates to the lot now at its position. park is final so the
		// anonymous class can capture it.
		viewHolder.mNavi.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The coordinates are parsed only when the row is tapped, so an unparsable
				// latitude or longitude throws at click time rather than while the list is drawn.
				Location.selectLatitude = Double.parseDouble(park.latitude);
				Location.selectLongitude = Double.parseDouble(park.longitude);

				// The inflater's context is the one passed to the constructor; it both builds the
				// Intent and starts the activity.
				Intent navi_intent = new Intent(inflater.getContext(), GPSNaviActivity.class);
				inflater.getContext().startActivity(navi_intent);
			}
		});
		return convertView;
	}
}
