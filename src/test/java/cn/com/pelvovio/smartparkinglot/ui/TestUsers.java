package cn.com.pelvovio.smartparkinglot.ui;

import cn.com.pelvovio.smartparkinglot.common.SPcommon;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivanor.library.utils.Des;
import com.mivanor.library.utils.SharedPreferencesUtil;

import java.util.Random;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.robolectric.RuntimeEnvironment;

/** A test's own user, made through the stub server's paths as the app calls them (field P in DES). */
final class TestUsers {

	private static final String KEY = "DES_KEY_PLACEHOLDER";
	private static final Random RANDOM = new Random();

	static void logIn(String userid) {
		SharedPreferencesUtil.setPrefBoolean(SPcommon.ISLOGIN, true, RuntimeEnvironment.getApplication());
		SharedPreferencesUtil.setPrefString(SPcommon.USERID, userid, RuntimeEnvironment.getApplication());
	}

	/** A new user (Sendnum, then Login with the code sent to a fresh phone), logged in here; returns its id. */
	static String logInNewUser() {
		String tel = "139" + String.format("%08d", RANDOM.nextInt(100000000));
		call("Sendnum", "{\"tel\":\"" + tel + "\"}");
		JsonObject login = call("Login", "{\"tel\":\"" + tel + "\",\"num\":\"" + server.StubServer.lastCode(tel) + "\"}");
		String userid = login.getAsJsonArray("querry").get(0).getAsJsonObject().get("id").getAsString();
		logIn(userid);
		return userid;
	}

	static String randomPlate() {
		return "粤Z" + String.format("%05d", RANDOM.nextInt(100000));
	}

	static String addCar(String userid) {
		String plate = randomPlate();
		call("Addcarnum", "{\"id\":\"" + userid + "\",\"carnum\":\"" + plate + "\"}");
		return plate;
	}

	static JsonObject call(String path, String json) {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(commenURLPart.URL + "/Myinterface/Api/" + path);
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("P", new StringBody(Des.encryptDES(json, KEY, KEY)));
			post.setEntity(entity);
			String answer = EntityUtils.toString(client.execute(post).getEntity(), "UTF-8");
			return JsonParser.parseString(Des.decryptDES(answer, KEY, KEY)).getAsJsonObject();
		} catch (Exception e) {
			throw new AssertionError(e);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
