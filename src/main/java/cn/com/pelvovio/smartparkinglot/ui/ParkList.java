/*
 * Fetches the parking lots around the stored location and lists them. The user can re-sort the
 * list by distance or unit price and open a lot's details, route planning or navigation. init
 * calls loadData only when the network is up. loadData DES-encrypts the coordinates, posts them on
 * a background thread, then decrypts and parses the reply into messlist. It then posts to the UI
 * handler to attach a new MyAdapter. disSort and priceSort reorder messlist in place and attach a
 * fresh adapter, so messlist is the one list that both the rows and the item click handler index
 * into.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.Location;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;
import cn.com.pelvovio.smartparkinglot.jsonbean.Park;
import cn.com.pelvovio.smartparkinglot.jsonbean.ParkListInfo;
import cn.com.pelvovio.smartparkinglot.utils.CheckNet;
import cn.com.pelvovio.smartparkinglot.utils.DialogUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivanor.library.utils.Des;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

/**
 * 车场列表
 */

public class ParkList extends BaseActivity {
	private ListView parklist;

	private Handler handler;

	/**
	 * Filled once by loadData's worker thread; row positions and item clicks index straight into
	 * it, so after a sort a position refers to the sorted entry.
	 */
	List<ParkListInfo.Querry> messlist = new ArrayList<ParkListInfo.Querry>();// 用来装信息

	/**
	 * Set in loadData before the request thread starts; it stays null if encryption throws.
	 */
	String encryptedPayload;

	private LinearLayout back;

	private ImageView image1, image2;

	/**
	 * Toggle flags for the two sort buttons. At 0, the next tap sorts descending and sets the flag
	 * to 1; at 1, it sorts ascending and resets it to 0. Example: first tap on distance gives 3.2,
	 * 1.5, 0.8; the second gives 0.8, 1.5, 3.2.
	 */
	private int distag = 0, pricetag = 0;

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_parklist;
	}

	@Override
	public void init() {
		setHideTitle();
		back = (LinearLayout) findViewById(R.id.search_back);
		image1 = (ImageView) findViewById(R.id.parklist_image1);
		image2 = (ImageView) findViewById(R.id.parklist_image2);
		parklist = (ListView) findViewById(R.id.parklist_list);

		// 提示没有网络
		if (!CheckNet.isNetworkConnected(ParkList.this)) {
			// When offline, only this toast is shown: no listeners, handler or data load are set
			// up, so the back area and list stay inactive.
			Toast.makeText(ParkList.this, getString(R.string.network_no_response), 3000).show();
		} else {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			handler = new Handler();

			// The dialog opened here is closed by the worker thread in loadData on success,
			// non-200 status and exception alike.
			DialogUtils.startProgressDialog(this);
			loadData();
			parklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
					// The distance is passed on as the raw string from the server.
					String id = messlist.get(position).id;
					String dis = messlist.get(position).distance;

					Intent intent = new Intent(ParkList.this, ParkDetailActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("dis", dis);
					startActivity(intent);
				}
			});
		}

	}

	/**
	 * 按距离排序
	 */
	public void disSort(View v) {
		if (distag == 0) {
			image1.setImageResource(R.drawable.down_arrow);
			Collections.sort(messlist, new Comparator<ParkListInfo.Querry>() {
				@Override
				public int compare(ParkListInfo.Querry lhs, ParkListInfo.Querry rhs) {
					String dis1 = lhs.distance;
					String dis2 = rhs.distance;

					// Distances are strings parsed on every comparison, and comparing dis2 with
					// dis1 puts the largest first; a non-numeric distance makes the sort throw
					// NumberFormatException.
					return Double.compare(Double.parseDouble(dis2), Double.parseDouble(dis1));
				}
			});
			distag = 1;
		} else {
			image1.setImageResource(R.drawable.up_arrow);
			Collections.sort(messlist, new Comparator<ParkListInfo.Querry>() {
				@Override
				public int compare(ParkListInfo.Querry lhs, ParkListInfo.Querry rhs) {
					String dis1 = lhs.distance;
					String dis2 = rhs.distance;

					return Double.compare(Double.parseDouble(dis1), Double.parseDouble(dis2));
				}

			});
			distag = 0;
		}
		// A new adapter is set instead of notifying the old one, which makes the ListView rebuild
		// every row from the reordered list.
		MyAdapter adapter = new MyAdapter();
		parklist.setAdapter(adapter);
	}

	/**
	 * 按价格排序
	 */
	public void priceSort(View v) {
		// Same toggle scheme as disSort, using the univalent string parsed as a double.
		if (pricetag == 0) {
			image2.setImageResource(R.drawable.down_arrow);
			Collections.sort(messlist, new Comparator<ParkListInfo.Querry>() {
				@Override
				public int compare(ParkListInfo.Querry lhs, ParkListInfo.Querry rhs) {
					String price1 = lhs.univalent;
					String price2 = rhs.univalent;
					Log.i("myLog", "sort   " + price1 + " " + price2);

					return Double.compare(Double.parseDouble(price2), Double.parseDouble(price1));
				}
			});
			pricetag = 1;
		} else {
			image2.setImageResource(R.drawable.up_arrow);
			Collections.sort(messlist, new Comparator<ParkListInfo.Querry>() {
				@Override
				public int compare(ParkListInfo.Querry lhs, ParkListInfo.Querry rhs) {
					String price1 = lhs.univalent;
					String price2 = rhs.univalent;

					return Double.compare(Double.parseDouble(price1), Double.parseDouble(price2));
				}

			});
			pricetag = 0;
		}
		MyAdapter adapter = new MyAdapter();
		parklist.setAdapter(adapter);
	}

	private void loadData() {
		Gson son = new Gson();
		Park park = new Park();
		// Coordinates come from the static Location fields, converted to strings for the JSON
		// request.
		park.latitude = String.valueOf(Location.MyLatitude);
		park.longitude = String.valueOf(Location.MyLongitude);

		try {
			// The Park object is turned into JSON by Gson and encrypted with Des.encryptDES; the
			// reply is decrypted with the same two fixed arguments.
			encryptedPayload = Des.encryptDES(son.toJson(park), "20140401", "20140401");
		} catch (Exception e) {
			e.printStackTrace();
		}

		new Thread() {
			@Override
			public void run() {
				DefaultHttpClient defaulthttpclient = null;

				try {
					defaulthttpclient = new DefaultHttpClient();
					String decryptStr = null;
					defaulthttpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

					HttpPost httpPost = new HttpPost(commenURLPart.URL_PARKLIST);

					MultipartEntity entity = new MultipartEntity();
					// The encrypted JSON travels as the single multipart form field "P".
					entity.addPart("P", new StringBody(encryptedPayload));

					httpPost.setEntity(entity);
					HttpResponse httpResponse = defaulthttpclient.execute(httpPost);

					// Any status other than 200 only dismisses the dialog, leaving the list empty.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						HttpEntity entitys = httpResponse.getEntity();
						String resultString = EntityUtils.toString(entitys, "UTF-8");

						decryptStr = Des.decryptDES(resultString, "20140401", "20140401");
						Log.i("myLog", "list:::" + decryptStr);

						Gson gson = new Gson();
						Type type = new TypeToken<ParkListInfo>() {
						}.getType();

						ParkListInfo info = gson.fromJson(decryptStr, type);

						// The items are appended on the worker thread; the ListView first sees
						// them when the adapter is attached on the UI thread below.
						messlist.addAll(info.querry);

						Log.i("myLog", String.valueOf(messlist.size()));

						DialogUtils.DismissProgressDialog();

						// handler was created in init on the main thread, so this Runnable runs on
						// the UI thread, where the ListView may be changed.
						handler.post(new Runnable() {

							@Override
							public void run() {
								MyAdapter adapter = new MyAdapter();
								parklist.setAdapter(adapter);
							}
						});

					} else {
						DialogUtils.DismissProgressDialog();
					}

				} catch (Exception e) {
					// Failures in the request, decryption or parsing (for example a reply whose
					// querry is null) are only logged, and the dialog is closed.
					Log.e("Exception", e.toString());
					// 当网络不稳定时，消失dialog
					DialogUtils.DismissProgressDialog();
				}
				// Runs after both the success and the failure paths so the client's connections
				// are released.
				defaulthttpclient.getConnectionManager().shutdown();
			}
		}.start();
	}

	/**
	 * 按条件搜索车场
	 */
	public void parklistsearch(View view) {
		// Opens MapSearchActivity with the extra "tag" set to 1.
		Intent intent = new Intent(ParkList.this, MapSearchActivity.class);
		intent.putExtra("tag", 1);
		startActivity(intent);
	}

	@Override
	protected void LeftTopButtonClick() {

	}

	@Override
	protected void RightTopButtonClick() {

	}

	/**
	 * Builds rows directly from messlist; getItemId returns the position itself.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messlist.size();
		}

		@Override
		public Object getItem(int position) {
			return messlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ParkListInfo.Querry info = messlist.get(position);

			// A new row is inflated on every call and convertView is ignored, so each row's
			// listeners capture that row's own info.
			View view = LayoutInflater.from(ParkList.this).inflate(R.layout.parklist_item, null);

			TextView parkname = (TextView) view.findViewById(R.id.parklist_parkname);
			TextView parkhave = (TextView) view.findViewById(R.id.parklist_have);
			TextView parksum = (TextView) view.findViewById(R.id.parklist_sum);
			TextView parkprice = (TextView) view.findViewById(R.id.parklist_price);
			TextView parktime = (TextView) view.findViewById(R.id.parklist_time);
			TextView parkaddress = (TextView) view.findViewById(R.id.parklist_address);
			TextView parkmetre = (TextView) view.findViewById(R.id.parklist_metre);

			// 线路规划
			LinearLayout map_route = (LinearLayout) view.findViewById(R.id.map_route);
			map_route.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 传参数
					Location.selectLatitude = Double.parseDouble(info.latitude);
					Location.selectLongitude = Double.parseDouble(info.longitude);
					Location.selectParkname = info.parkname;

					Intent route_intent = new Intent(ParkList.this, ReadyRoutePlanActivity.class);
					startActivity(route_intent);
				}
			});

			// 导航
			LinearLayout map_navi = (LinearLayout) view.findViewById(R.id.map_navi);
			map_navi.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 传参数
					Location.selectLatitude = Double.parseDouble(info.latitude);
					Location.selectLongitude = Double.parseDouble(info.longitude);
					Location.selectParkname = info.parkname;

					Intent navi_intent = new Intent(ParkList.this, ReadyNaviActivity.class);
					startActivity(navi_intent);
				}
			});

			Button parklist_num = (Button) view.findViewById(R.id.parklist_num);
			// Rows are numbered from 1 in the current sort order.
			parklist_num.setText(position + 1 + "");

			parkname.setText(info.parkname);
			// An unusedlot value of "-1" is shown as "P" instead of a count.
			if (info.unusedlot.equals("-1")) {
				parkhave.setText("P");
			} else {
				parkhave.setText(info.unusedlot);
			}

			parksum.setText(info.sumlot);
			parkprice.setText(info.univalent);
			parktime.setText(info.opentime);
			parkaddress.setText(info.address);

			// The distance string is parsed as a float and multiplied by 1000, so "1.25" is shown
			// as "1250.0".
			parkmetre.setText(String.valueOf((Float.parseFloat(info.distance)) * 1000));
			return view;
		}
	}

	/**
	 * 返回按钮
	 */
	public void backmap(View v) {
		finish();
	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}
}
