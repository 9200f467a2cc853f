/*
 * Fetches and lists entries for one parking lot, then opens ParkHieDetailActivity for the tapped
 * row. BaseActivity supplies the layout from getCurrentLayoutID and calls init, which reads the
 * lot name and id from the Intent, starts a progress dialog and calls loadData. loadData posts the
 * Des-encrypted id on a background thread, parses the decrypted reply into HieInfo and appends its
 * querry entries to messlist. It then sets a new MyAdapter on the main thread through the Handler.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;
import cn.com.pelvovio.smartparkinglot.jsonbean.HieInfo;
import cn.com.pelvovio.smartparkinglot.jsonbean.ParkDetailRequest;
import cn.com.pelvovio.smartparkinglot.utils.CheckNet;
import cn.com.pelvovio.smartparkinglot.utils.DialogUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivanor.library.utils.Des;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ParkHieActivity extends BaseActivity {

	/**
	 * Filled on the worker thread and read by MyAdapter on the main thread; the adapter is only
	 * set after addAll completes.
	 */
	List<HieInfo.Querry> messlist = new ArrayList<HieInfo.Querry>();
	private ListView list;
	private TextView text;
	private Handler handler;
	String p;

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_parkhie;
	}

	@Override
	public void init() {
		// Created on the main thread before loadData starts its worker, which posts the adapter
		// update through it.
		handler = new Handler();
		setTitleString(getString(R.string._Parking_level_selection));
		setTitleColor(getResources().getColor(R.color._fafafa));
		text = (TextView) findViewById(R.id.hie_parkname);
		text.setText(getIntent().getStringExtra("name"));
		list = (ListView) findViewById(R.id.hie_lists);
		String id = getIntent().getStringExtra("id");
		// Started before loadData; every path through loadData dismisses it (no network, non-200,
		// exception or success).
		DialogUtils.startProgressDialog(this);
		loadData(id);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row's position, and it indexes messlist in the same order
				// that MyAdapter shows.
				Intent intent = new Intent(ParkHieActivity.this,
						ParkHieDetailActivity.class);
				intent.putExtra("hiename", getIntent()
						.getStringExtra("name"));
				intent.putExtra("hieurl",
						messlist.get(arg2).planeurl);
				intent.putExtra("hielevel",
						messlist.get(arg2).expertname);
				startActivity(intent);
				
			}
			
		});
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {

	}

	/**
	 * With no network it toasts and closes the dialog. Otherwise it encrypts a ParkDetailRequest
	 * with the given id and posts it to URL_PARKHIE on a new thread.
	 */
	public void loadData(String parkid) {
		if (!CheckNet.isNetworkConnected(this)) {
			Toast.makeText(this, getString(R.string.network_no_response), 3000)
					.show();
			DialogUtils.DismissProgressDialog();
		} else {
			
			Gson son = new Gson();
			ParkDetailRequest id = new ParkDetailRequest();
			id.id = parkid;
			try {
				p = Des.encryptDES(son.toJson(id), "20140401", "20140401");
			} catch (Exception e) {
				e.printStackTrace();
			}

			new Thread() {
				@Override
				public void run() {
					DefaultHttpClient defaulthttpclient = null;
					try {
						defaulthttpclient = new DefaultHttpClient();
						String url = commenURLPart.URL_PARKHIE;
						defaulthttpclient.getParams().setParameter(
								"http.protocol.version", HttpVersion.HTTP_1_1);
						HttpPost httppost = new HttpPost(url);
						MultipartEntity entity = new MultipartEntity();
						entity.addPart("P", new StringBody(p));
						httppost.setEntity(entity);
						HttpResponse httprequest = defaulthttpclient
								.execute(httppost);

						if (httprequest.getStatusLine().getStatusCode() == 200) {
							String json = EntityUtils.toString(
									httprequest.getEntity(), "UTF-8");
							// The body is decrypted without an emptiness check; a decrypt or parse
							// failure, or a null querry list, ends in the catch below, which
							// closes the dialog.
							String decryptStr = Des.decryptDES(json, "20140401",
									"20140401");
							Log.i("myLog", "hie:::" + decryptStr);
							Gson gson = new Gson();
							Type type = new TypeToken<HieInfo>() {
							}.getType();
							final HieInfo info = gson.fromJson(decryptStr, type);
							// Entries are appended rather than replacing the list, so a second
							// loadData call would show each entry twice.
							messlist.addAll(info.querry);
							Log.i("myLog", String.valueOf(messlist.size()));
							DialogUtils.DismissProgressDialog();
							handler.post(new Runnable() {

								@Override
								public void run() {
									// A new adapter is set once per successful load and reads
									// messlist directly, so it needs no copy of the data.
									MyAdapter adapter = new MyAdapter();
									list.setAdapter(adapter);
								}
							});

						} else {
							DialogUtils.DismissProgressDialog();
						}

					} catch (Exception e) {
						Log.e("Exception", e.toString());
						DialogUtils.DismissProgressDialog();
					}
					defaulthttpclient.getConnectionManager().shutdown();

				}
			}.start();

		}
	}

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
			HieInfo.Querry messages = messlist.get(position);

			// Each row shows only the entry's expertname; planeurl is used only when a row is
			// tapped.
			View view = LayoutInflater.from(ParkHieActivity.this).inflate(
					R.layout.hie_item, null);
			TextView me_tag = (TextView) view.findViewById(R.id.hie_item_text);
			me_tag.setText(messages.expertname);

			return view;
		}
	}
	/**
	 * The back key finishes at once, like the top-left button.
	 */
	@Override
	protected void onBackKeyDown() {
		finish();
	}
}
