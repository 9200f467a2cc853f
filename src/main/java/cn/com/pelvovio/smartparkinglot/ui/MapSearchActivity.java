/*
 * Lets the user type a place and shows AMap input tips, or the saved search history while the box
 * is empty, then hands the chosen place to other screens through the static Location fields.
 * Typing drives afterTextChanged, which asks Inputtips for suggestions; onGetInputtips fills the
 * tip list and swaps which list is visible. Picking a row from either list saves it to the
 * SearchHistDb table and, depending on the "tag" extra, writes it as the map search target or as
 * the new route start before closing the screen.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.Location;
import cn.com.pelvovio.smartparkinglot.db.SearchHistDb;
import cn.com.pelvovio.smartparkinglot.utils.ToastUtil;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Inputtips.InputtipsListener;
import com.amap.api.services.help.Tip;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点搜索页面: 输入地点并选中结果. 带tag为1时把地点交给地图(搜索), 否则作为路线的起点.
 */
public class MapSearchActivity extends BaseActivity implements TextWatcher, InputtipsListener, OnItemClickListener {
	private EditText mapsearch_text;
	private ListView listview_content, listview_searchhis;
	/** 输入提示结果 */
	private List<Tip> tips = new ArrayList<Tip>();
	/** 搜索历史 */
	private List<Tip> histories = new ArrayList<Tip>();
	/**
	 * Each adapter wraps one of the two lists by reference, so changing tips or histories and then
	 * calling notifyDataSetChanged is enough to refresh its ListView.
	 */
	private TipAdapter tipAdapter, hisAdapter;
	private Inputtips inputtips;
	private SearchHistDb searchHistDb;

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_mapsearch;
	}

	@Override
	public void init() {
		setHideTitle();
		searchHistDb = new SearchHistDb(this);
		// This activity is both the context and the listener, so suggestions arrive in
		// onGetInputtips.
		inputtips = new Inputtips(this, this);
		mapsearch_text = (EditText) findViewById(R.id.mapsearch_text);
		mapsearch_text.addTextChangedListener(this);
		findViewById(R.id.search_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview_content = (ListView) findViewById(R.id.listview_content);
		tipAdapter = new TipAdapter(tips);
		listview_content.setAdapter(tipAdapter);
		listview_content.setOnItemClickListener(this);
		listview_searchhis = (ListView) findViewById(R.id.listview_searchhis);
		hisAdapter = new TipAdapter(histories);
		listview_searchhis.setAdapter(hisAdapter);
		listview_searchhis.setOnItemClickListener(this);
		// History is loaded only once, here. saveHistory does not reload it, and onItemClick
		// finishes the screen right after saving.
		loadHistory();
	}

	/** 读出搜索历史, 最近的在前 */
	private void loadHistory() {
		histories.clear();
		SQLiteDatabase db = searchHistDb.getReadableDatabase();
		// Ordering by ID descending puts the rows with the highest IDs first.
		Cursor cursor = db.query(SearchHistDb.TABLE_NAME, null, null, null, null, null, SearchHistDb.ID + " DESC");
		while (cursor.moveToNext()) {
			// Coordinates are stored as text, so they are parsed back with Double.parseDouble to
			// rebuild the LatLonPoint.
			LatLonPoint point = new LatLonPoint(Double.parseDouble(cursor.getString(cursor.getColumnIndex(SearchHistDb.SEARCHLA))),
					Double.parseDouble(cursor.getString(cursor.getColumnIndex(SearchHistDb.SEARCHLO))));
			histories.add(new Tip(cursor.getString(cursor.getColumnIndex(SearchHistDb.NAME)),
					cursor.getString(cursor.getColumnIndex(SearchHistDb.ADDRESS)), point));
		}
		cursor.close();
		hisAdapter.notifyDataSetChanged();
	}

	/** 记入搜索历史, 同名的旧记录去掉 */
	private void saveHistory(Tip tip) {
		SQLiteDatabase db = searchHistDb.getWritableDatabase();
		// Every row with the same name is deleted before inserting. This keeps at most one history
		// row per name, so picking a place again replaces its old entry instead of adding a
		// duplicate.
		db.delete(SearchHistDb.TABLE_NAME, SearchHistDb.NAME + "=?", new String[] { tip.getName() });
		ContentValues values = new ContentValues();
		values.put(SearchHistDb.NAME, tip.getName());
		values.put(SearchHistDb.ADDRESS, tip.getAddress());
		values.put(SearchHistDb.SEARCHLA, String.valueOf(tip.getPoint().getLatitude()));
		values.put(SearchHistDb.SEARCHLO, String.valueOf(tip.getPoint().getLongitude()));
		db.insert(SearchHistDb.TABLE_NAME, null, values);
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString().trim();
		// Because the text is trimmed, a box holding only spaces counts as empty: it brings the
		// history back instead of sending a request.
		if (text.length() > 0) {
			inputtips.requestInputtips(text, "");
		} else {
			tips.clear();
			tipAdapter.notifyDataSetChanged();
			listview_content.setVisibility(View.GONE);
			listview_searchhis.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onGetInputtips(List<Tip> list, int rCode) {
		// 结果到达前输入框已清空时不再显示
		if (rCode != 0 || mapsearch_text.getText().toString().trim().length() == 0) {
			return;
		}
		tips.clear();
		// The tips are copied into the existing list instead of replacing the field, because
		// TipAdapter holds a reference to that same list object.
		tips.addAll(list);
		tipAdapter.notifyDataSetChanged();
		listview_content.setVisibility(View.VISIBLE);
		listview_searchhis.setVisibility(View.GONE);
		// An empty successful result still switches to the now empty tip list and also shows the
		// no-result toast.
		if (list.isEmpty()) {
			ToastUtil.showStringShort(this, getString(R.string.no_result));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked ListView, compared by identity, decides which list the position indexes
		// into.
		Tip tip = parent == listview_content ? tips.get(position) : histories.get(position);
		saveHistory(tip);
		// With tag 1 the place becomes the map search target, and searchtag is set to 1. Any other
		// tag, including a missing one, replaces the route start that GPSNaviActivity and
		// RoutePlanTwo read, and changeLocation is set to its name.
		if (getIntent().getIntExtra("tag", 0) == 1) {
			Location.SearchHis = tip.getName();
			Location.SearchLatitude = tip.getPoint().getLatitude();
			Location.SearhLongitude = tip.getPoint().getLongitude();
			Location.searchtag = 1;
		} else {
			Location.changeLocation = tip.getName();
			Location.MyLatitude = tip.getPoint().getLatitude();
			Location.MyLongitude = tip.getPoint().getLongitude();
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The helper created in init is closed here, so its database connection does not outlive
		// the screen.
		searchHistDb.close();
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}

	private class TipAdapter extends BaseAdapter {
		private final List<Tip> list;

		TipAdapter(List<Tip> list) {
			this.list = list;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new view is inflated only when the ListView has none to reuse.
			// Both text fields are rewritten every time, so a recycled row always shows the
			// current tip.
			if (convertView == null) {
				convertView = LayoutInflater.from(MapSearchActivity.this).inflate(R.layout.mapsearch_item, null);
			}
			((TextView) convertView.findViewById(R.id.mapsearch_name)).setText(list.get(position).getName());
			((TextView) convertView.findViewById(R.id.mapsearch_address)).setText(list.get(position).getAddress());
			return convertView;
		}
	}
}
