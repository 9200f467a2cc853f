/*
 * Renders balance entries from BalanceDetailInfo.Querry into balance_list_item rows, labelling
 * each one as a recharge or a consumption. getView caches child views in a ViewHolder tag. It maps
 * budgettype "1" to the recharge label and one color, and "2" to the consumption label and
 * another. It records that choice in the BalanceType field and uses it to prefix the amount with
 * "+" or "-".
 */
package cn.com.pelvovio.smartparkinglot.listviewadapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.jsonbean.BalanceDetailInfo;

import java.util.List;

public class BalanceDetailAdapter extends BaseAdapter {
	private List<BalanceDetailInfo.Querry>	list;
	private LayoutInflater					mInflater;
	/**
	 * Shared across all getView calls rather than kept per row. It holds the type of the most
	 * recently bound entry and starts at 0, so until a type "1" or "2" entry is bound, no amount
	 * text is set.
	 */
	private int								BalanceType	= 0;

	public BalanceDetailAdapter(List<BalanceDetailInfo.Querry> list, Context c) {
		this.list = list;
		mInflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public final class ViewHolder {
		public TextView	name;
		public TextView	time;
		public TextView	money;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.balance_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_balance_consumption);
			holder.time = (TextView) convertView.findViewById(R.id.tv_balance_time);
			holder.money = (TextView) convertView.findViewById(R.id.tv_balance_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final BalanceDetailInfo.Querry park = list.get(position);
		// Types other than "1" and "2" fall through both branches. The label, text color and
		// BalanceType keep whatever they held before, so the sign then follows the previously
		// bound entry. Calling toString on budgettype requires it to be non-null.
		if (park.budgettype.toString().equals("1")) {
			holder.name.setText("充值");
			holder.money.setTextColor(mInflater.getContext().getResources().getColor(R.color._ffa600));
			BalanceType = 1;
		} else if (park.budgettype.toString().equals("2")) {
			holder.name.setText("消费");
			holder.money.setTextColor(mInflater.getContext().getResources().getColor(R.color._0599d9));
			BalanceType = 2;
		}
		holder.time.setText(park.budgetime.toString());
		// Example: budgettype "2" with amount "15.00" sets BalanceType to 2 and shows "-15.00".
		if (BalanceType == 1) {
			holder.money.setText("+" + park.amount.toString());
		} else if (BalanceType == 2) {
			holder.money.setText("-" + park.amount.toString());
		}
		Log.e("Adapter", "" + position);
		return convertView;
	}

}
