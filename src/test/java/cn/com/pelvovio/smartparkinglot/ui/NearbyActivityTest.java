package cn.com.pelvovio.smartparkinglot.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.AppTest;
import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.Location;
import cn.com.pelvovio.smartparkinglot.common.SPcommon;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;

import com.google.gson.JsonParser;
import com.mivanor.library.utils.Des;
import com.mivanor.library.utils.SharedPreferencesUtil;

import java.util.Random;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class NearbyActivityTest extends AppTest {

	@Before
	public void placeTheDevice() {
		Location.MyLatitude = 22.54;
		Location.MyLongitude = 114.05;
	}

	/** A server path called as the app calls it; the decrypted answer. */
	static String call(String path, String json) throws Exception {
		HttpPost post = new HttpPost(commenURLPart.URL + "/Myinterface/Api/" + path);
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("P", new StringBody(Des.encryptDES(json, "20140401", "20140401")));
		post.setEntity(entity);
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			return Des.decryptDES(EntityUtils.toString(client.execute(post).getEntity(), "UTF-8"), "20140401", "20140401");
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/** A new user, logged in on the device, through the server's SMS login. */
	static String logInNewUser() throws Exception {
		String phone = "139" + String.format("%08d", new Random().nextInt(100000000));
		call("Sendnum", "{\"tel\":\"" + phone + "\"}");
		String answer = call("Login", "{\"tel\":\"" + phone + "\",\"num\":\"" + server.StubServer.lastCode(phone) + "\"}");
		String id = JsonParser.parseString(answer).getAsJsonObject().getAsJsonArray("querry").get(0).getAsJsonObject().get("id").getAsString();
		SharedPreferencesUtil.setPrefBoolean(SPcommon.ISLOGIN, true, RuntimeEnvironment.getApplication());
		SharedPreferencesUtil.setPrefString(SPcommon.USERID, id, RuntimeEnvironment.getApplication());
		return id;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static int icon(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The row's view at the list position (position 0 is the pull-to-refresh header). */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void listsTheLotsAroundAllOrPaidOnline() {
		NearbyActivity activity = Robolectric.buildActivity(NearbyActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.nearby_listview);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
		View first = row(list, 1);
		assertEquals("购物公园地下停车场", ((TextView) first.findViewById(R.id.nearbyitem_num)).getText().toString());
		assertEquals("541.0m", ((TextView) first.findViewById(R.id.nearbyitem_numberm)).getText().toString());
		assertEquals("P", ((TextView) row(list, 6).findViewById(R.id.nearbyitem_parknumber)).getText().toString());
		activity.findViewById(R.id.nearby_type).performClick();
		activity.findViewById(R.id.nearby_type1).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 6);
		assertEquals("在线支付停车场", text(activity, R.id.nearby_typetv));
	}

	@Test
	public void rowOpensTheLotWhichBecomesAFavourite() throws Exception {
		logInNewUser();
		NearbyActivity nearby = Robolectric.buildActivity(NearbyActivity.class).setup().get();
		ListView list = (ListView) nearby.findViewById(R.id.nearby_listview);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
		list.performItemClick(row(list, 2), 2, 2);
		Intent intent = shadowOf(nearby).getNextStartedActivity();
		ParkDetailedActivity detail = Robolectric.buildActivity(ParkDetailedActivity.class, intent).setup().get();
		assertEquals("福田中心区地下停车场", text(detail, R.id.parkdetailed_parkname));
		assertEquals("5元/小时", text(detail, R.id.parkdetailed_24_xprice));
		idleFor(500);
		assertEquals(R.drawable.collection, icon(detail, R.id.parkdetailed_collection));
		detail.findViewById(R.id.parkdetailed_collection).performClick();
		waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		ParkDetailedActivity again = Robolectric.buildActivity(ParkDetailedActivity.class, intent).setup().get();
		waitUntil(() -> icon(again, R.id.parkdetailed_collection) == R.drawable.spaceicon12);
		again.findViewById(R.id.parkdetailed_navigation).performClick();
		assertEquals(GPSNaviActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertEquals(22.541, Location.selectLatitude, 1e-9);
	}

	@Test
	public void favouritesListDeletesLoadsMoreAndOpensTheLot() throws Exception {
		String user = logInNewUser();
		call("Collection", "{\"id\":\"" + user + "\",\"parkinglotid\":\"3\"}");
		call("Collection", "{\"id\":\"" + user + "\",\"parkinglotid\":\"6\"}");
		CollectListActivity activity = Robolectric.buildActivity(CollectListActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.collectlist_listview);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		assertEquals("莲花山公园停车场", ((TextView) row(list, 1).findViewById(R.id.collectListItem_name)).getText().toString());
		row(list, 1).findViewById(R.id.collectlist_delete).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals("\"取消收藏成功\"", ShadowToast.getTextOfLatestToast());
		TextView footer = (TextView) row(list, 2);
		footer.performClick();
		waitUntil(() -> footer.getText().toString().equals(activity.getString(R.string._Complete_data_has_been_loaded)));
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(row(list, 1), 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ParkDetailedActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("3", intent.getStringExtra("id"));
		row(list, 1).findViewById(R.id.collectitem_navigation).performClick();
		assertEquals(GPSNaviActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(22.535, Location.selectLatitude, 1e-9);
	}
}
