/*
 * Binds ActivitysInfo.Querry records to rows inflated from the activitys_item layout for a list
 * widget. The list passed in is held by reference, so the count and items follow its current
 * contents. getView reuses a recycled row through the ViewHolder stored as its tag. It then fills
 * the title, publish time and subtitle text, and has Picasso load the faceimage address into the
 * row's image.
 */
package cn.com.pelvovio.smartparkinglot.listviewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.jsonbean.ActivitysInfo;

import com.squareup.picasso.Picasso;

import java.util.List;

public class ActivitysAdapter extends BaseAdapter {
	LayoutInflater					inflater;
	List<ActivitysInfo.Querry>		mylist;
	private class ViewHolder { 
		private TextView			mTitle;
		private TextView			mTime;
		private TextView			mSubtitle;
		private LinearLayout		mUrl;
		private ImageView 			img;
	}
	  
	/**
	 * The inflater is built from the given context and later also supplies the context Picasso is
	 * started with.
	 */
	public ActivitysAdapter(List<ActivitysInfo.Querry> mylist, Context context) {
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
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are looked up once and cached in a new holder. Otherwise the holder saved
		// with setTag is read back, which avoids repeated findViewById calls.
		if (convertView == null) {
			viewHolder = new ViewHolder(); 
			convertView = inflater.inflate(R.layout.activitys_item, null);
			viewHolder.mTitle = (TextView) convertView.findViewById(R.id.activitysitem_title);
			viewHolder.mTime = (TextView) convertView.findViewById(R.id.activitysitem_time);
			viewHolder.mSubtitle = (TextView) convertView.findViewById(R.id.activitysitem_subtitle);
			viewHolder.mUrl = (LinearLayout) convertView.findViewById(R.id.activitysitem_url); 
			viewHolder.img = (ImageView) convertView.findViewById(R.id.activitysitem_img);  
			convertView.setTag(viewHolder); 
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ActivitysInfo.Querry park = mylist.get(position);
		viewHolder.mTitle.setText(park.title);
		viewHolder.mTime.setText(park.publishtime);
		viewHolder.mSubtitle.setText(park.subtitle);
	 
		// The load runs on every bind, so a recycled row's image is requested again for the item
		// now at this position.
		Picasso.with(inflater.getContext())
				.load(park.faceimage)
				.into(viewHolder.img);
		
		return convertView;
	}
}
