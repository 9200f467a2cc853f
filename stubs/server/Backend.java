// Stands in for the app's backend logic: its state, seeded from seed.json, and the answer of each Myinterface path.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class Backend {

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final JsonObject SEED = GSON.fromJson(new InputStreamReader(Backend.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8), JsonObject.class);
	static final ZoneId ZONE = ZoneId.of(SEED.get("zone").getAsString());
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZONE);
	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZONE);
	static final long MINUTE = 60000L;
	static final long DAY = 24 * 60 * MINUTE;
	static final Random RANDOM = new Random();

	static final List<JsonObject> LOTS = GSON.fromJson(SEED.get("lots"), new TypeToken<List<JsonObject>>() {}.getType());
	static final List<User> USERS = GSON.fromJson(SEED.get("users"), new TypeToken<List<User>>() {}.getType());
	static final List<Record> RECORDS = GSON.fromJson(SEED.get("records"), new TypeToken<List<Record>>() {}.getType());
	static final List<String> OPINIONS = new ArrayList<String>();
	static final List<Order> ORDERS = new ArrayList<Order>();
	static final Map<String, byte[]> UPLOADS = new HashMap<String, byte[]>();
	static int nextId = 1000;
	static String alipayKey;
	static byte[] apk;
	/** The address of the server as the current request reached it, for the links in the answers. */
	static String base;

	static {
		long now = now();
		for (Record record : RECORDS) {
			record.entrance = now - record.entered * MINUTE;
			record.leaving = record.left > 0 ? now - record.left * MINUTE : 0;
			record.status = record.left > 0 ? "2" : "1";
			record.charge = record.left > 0 ? charge(lot(record.parkinglotid), record.entrance, record.leaving) : 0;
		}
	}

	static class User {
		String id, tel, password, truename, photo, drawDay;
		int sex, age, draws, drawsToday;
		double balance;
		List<Car> cars = new ArrayList<Car>();
		List<Coupon> coupons = new ArrayList<Coupon>();
		List<Message> messages = new ArrayList<Message>();
		List<Favourite> favourites = new ArrayList<Favourite>();
		List<Budget> budgets = new ArrayList<Budget>();
	}

	static class Car {
		String carnumid, num, autopay;
	}

	static class Coupon {
		String code, name, facevalue, enoughmoney, coupontype, couponcondition, description, starttime, endtime, isused, gotmode;
	}

	static class Message {
		String id, type, mcontent, createdate, readstatus;
	}

	static class Favourite {
		String id, parkinglotid;
	}

	static class Budget {
		String id, accountid, budgetime, budgettype, amount, balance;
	}

	/** A stay of a plate in a lot, as the lot's gate records it; entered and left are the seed's minutes before the start. */
	static class Record {
		String recordid, num, parkinglotid, status;
		long entered, left, entrance, leaving;
		double charge;
	}

	static class Order {
		String transnumber, userid, channel;
		double amount;
	}

	/** The JSON answer of the path named, or null for a path it does not serve. */
	static synchronized String answer(String name, JsonElement request, String base) {
		Backend.base = base;
		JsonObject in = request != null && request.isJsonObject() ? request.getAsJsonObject() : new JsonObject();
		Map<String, Object> out;
		switch (name) {
		case "GetWeather": out = weather(in); break;
		case "Banners": out = banners(); break;
		case "Update_version": out = updateVersion(); break;
		case "Mycars": out = mycars(in); break;
		case "Sendnum": out = sendnum(in); break;
		case "Login": out = login(in); break;
		case "Register": out = register(in); break;
		case "Newpassword": out = newpassword(in); break;
		case "Account": out = account(in); break;
		case "Updateinfo": out = updateinfo(in); break;
		case "AboutAppUrl": out = reply(1, "", list(map("url", page(SEED.getAsJsonObject("links").get("about").getAsString())))); break;
		case "AgreementUrl": out = reply(1, "", list(map("url", page(SEED.getAsJsonObject("links").get("agreement").getAsString())))); break;
		case "SetOpinion": out = setOpinion(in); break;
		case "Remarkdetail": out = remarkdetail(in); break;
		case "Messages": out = messages(in); break;
		case "Messagedetails": out = messagedetails(in); break;
		case "Messagedel": out = messagedel(in); break;
		case "Parkinglot": out = parkinglot(in); break;
		case "Plcdetails": out = plcdetails(in); break;
		case "Collection": out = collection(in); break;
		case "IsParkinglotCollected": out = isParkinglotCollected(in); break;
		case "Collist": out = collist(in); break;
		case "Coldel": out = coldel(in); break;
		case "Underground": out = underground(in); break;
		case "ParkingRecordDetail": out = parkingRecordDetail(in); break;
		case "Addcarnum": out = addcarnum(in); break;
		case "UpdateMycar": out = updateMycar(in); break;
		case "UnbindMycar": out = unbindMycar(in); break;
		case "Accountdetail": out = accountdetail(in); break;
		case "Coupons": out = coupons(in); break;
		case "CreateTransaction": out = createTransaction(in); break;
		case "ParkingRecords": out = parkingRecords(in); break;
		case "Xiuxiu": out = xiuxiu(in); break;
		case "XiuxiuHistory": out = xiuxiuHistory(in); break;
		case "Activity": out = activity(); break;
		case "Toberead": out = toberead(in); break;
		case "Mycarnums": out = mycarnums(in); break;
		default: return null;
		}
		return GSON.toJson(out);
	}

	// ---- home screen

	static Map<String, Object> weather(JsonObject in) {
		JsonObject weather = SEED.getAsJsonObject("weather").deepCopy();
		weather.addProperty("typeicon", url(weather.get("typeicon").getAsString()));
		User user = user(text(in, "id"));
		weather.addProperty("unpaid", String.valueOf(user == null ? 0 : records(user, "1").size()));
		return reply(1, "", weather);
	}

	static Map<String, Object> banners() {
		List<Object> banners = new ArrayList<Object>();
		for (JsonElement banner : SEED.getAsJsonArray("banners")) {
			banners.add(map("url", url(banner.getAsJsonObject().get("image").getAsString()), "contenturl", page(banner.getAsJsonObject().get("page").getAsString())));
		}
		return reply(1, "", banners);
	}

	static Map<String, Object> updateVersion() {
		JsonObject version = SEED.getAsJsonObject("version");
		return reply(1, "", list(map("url", url(version.get("apk").getAsString()), "versionCode", version.get("versionCode").getAsString())));
	}

	/** The user's cars, each with its running stay if the plate is in a lot; no querry when there is none. */
	static Map<String, Object> mycars(JsonObject in) {
		User user = user(text(in, "userid"));
		if (user == null) {
			return reply(0, "用户不存在", null);
		}
		List<Object> cars = new ArrayList<Object>();
		long now = now();
		for (Car car : user.cars) {
			Record record = running(car.num);
			Map<String, Object> item = map("carnumid", car.carnumid, "autopay", car.autopay, "status", record == null ? "0" : "1", "custuserid", user.id, "num", car.num);
			if (record != null) {
				JsonObject lot = lot(record.parkinglotid);
				long seconds = (now - record.entrance) / 1000;
				item.putAll(map("c_parkinglot_id", lot.get("id").getAsString(), "parkinglotid", record.parkinglotid, "recordid", record.recordid,
						"charge", money(charge(lot, record.entrance, now)), "entrance_time", TIME.format(Instant.ofEpochMilli(record.entrance)),
						"parking_time", String.valueOf(seconds), "parking_time_hour", String.valueOf(seconds / 3600),
						"parking_time_min", String.valueOf(seconds / 60 % 60), "univalent", lot.get("univalent").getAsString(),
						"entrenceOssUrl", url("/img/entrance-" + record.recordid + ".png")));
			}
			cars.add(item);
		}
		return reply(1, "", cars.isEmpty() ? null : cars);
	}

	// ---- account and information

	/** The SMS gateway stand-in: a new 6-digit code for the phone, printed to stdout. */
	static Map<String, Object> sendnum(JsonObject in) {
		String tel = text(in, "tel");
		if (!tel.matches("1\\d{10}")) {
			return reply(0, "手机号码格式不正确", list());
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		// Unlike an SMS gateway, no message reaches the phone; the code is only stored and
		// printed.
		System.setProperty("server.sms." + tel, code);
		System.out.println("SMS " + tel + " " + code);
		return reply(1, "验证码已发送", list());
	}

	/** A code is good once: a successful check uses it up. */
	static boolean checkCode(String tel, String code) {
		if (code.isEmpty() || !code.equals(StubServer.lastCode(tel))) {
			return false;
		}
		System.clearProperty("server.sms." + tel);
		return true;
	}

	/** Quick login with phone and SMS code; a phone not yet known becomes a new user. */
	static Map<String, Object> login(JsonObject in) {
		String tel = text(in, "tel");
		if (!checkCode(tel, text(in, "num"))) {
			return reply(0, "验证码错误", list());
		}
		User user = userByTel(tel);
		return reply(1, "登录成功", list(profile(user == null ? newUser(tel) : user)));
	}

	static Map<String, Object> register(JsonObject in) {
		String tel = text(in, "tel");
		if (userByTel(tel) != null) {
			return reply(0, "该手机号已注册", list());
		}
		if (!checkCode(tel, text(in, "number"))) {
			return reply(0, "验证码错误", list());
		}
		return reply(1, "注册成功", list(profile(newUser(tel))));
	}

	static Map<String, Object> newpassword(JsonObject in) {
		String tel = text(in, "tel");
		User user = userByTel(tel);
		if (user == null) {
			return reply(0, "该手机号未注册", list());
		}
		if (text(in, "password").isEmpty()) {
			return reply(0, "密码不能为空", list());
		}
		if (!checkCode(tel, text(in, "number"))) {
			return reply(0, "验证码错误", list());
		}
		user.password = text(in, "password");
		return reply(1, "密码已重置", list(map("id", user.id, "truename", user.truename, "photo", url(user.photo))));
	}

	static Map<String, Object> account(JsonObject in) {
		User user = user(text(in, "userid"));
		if (user == null) {
			return reply(0, "用户不存在", list());
		}
		return reply(1, "", list(map("balance", money(user.balance), "custuserid", user.id)));
	}

	/** Profile edit; a photo that is not an address is taken as the picture's bytes in Base64 and served under /upload/. */
	static Map<String, Object> updateinfo(JsonObject in) {
		User user = user(text(in, "id"));
		if (user == null) {
			return reply(0, "用户不存在", list());
		}
		if (!text(in, "truename").isEmpty()) {
			user.truename = text(in, "truename");
		}
		if (in.has("sex")) {
			user.sex = in.get("sex").getAsInt();
		}
		if (in.has("age")) {
			user.age = in.get("age").getAsInt();
		}
		String photo = text(in, "photo");
		if (photo.startsWith("http") || photo.startsWith("/img/") || photo.startsWith("/upload/")) {
			user.photo = photo;
		} else if (!photo.isEmpty()) {
			user.photo = "/upload/avatar-" + user.id + "-" + next() + ".jpg";
			UPLOADS.put(user.photo, Base64.getMimeDecoder().decode(photo));
		}
		return reply(1, "修改成功", list(map("photo", url(user.photo), "truename", user.truename, "sex", user.sex, "age", user.age)));
	}

	static Map<String, Object> setOpinion(JsonObject in) {
		String content = text(in, "ocontent").trim();
		if (content.isEmpty()) {
			return reply(0, "意见内容不能为空", null);
		}
		OPINIONS.add(content);
		return reply(1, "提交成功，感谢您的意见", null);
	}

	static Map<String, Object> remarkdetail(JsonObject in) {
		JsonElement remark = SEED.getAsJsonObject("remarks").get(text(in, "id"));
		if (remark == null) {
			return reply(0, "没有该说明", list());
		}
		return reply(1, "", list(map("weburl", page(remark.getAsString()))));
	}

	/** The user's messages, newest first, a page at a time. */
	static Map<String, Object> messages(JsonObject in) {
		User user = user(text(in, "id"));
		if (user == null) {
			return reply(0, "用户不存在", list());
		}
		List<Message> messages = new ArrayList<Message>(user.messages);
		messages.sort(Comparator.comparing((Message message) -> message.createdate).reversed());
		return reply(1, "", page(messages, text(in, "page")));
	}

	/** One message, which is read from then on. */
	static Map<String, Object> messagedetails(JsonObject in) {
		for (User user : USERS) {
			for (Message message : user.messages) {
				if (message.id.equals(text(in, "id"))) {
					message.readstatus = "1";
					return reply(1, "", list(message));
				}
			}
		}
		return reply(0, "消息不存在", list());
	}

	static Map<String, Object> messagedel(JsonObject in) {
		for (User user : USERS) {
			if (user.messages.removeIf(message -> message.id.equals(text(in, "id")))) {
				return reply(1, "删除成功", list());
			}
		}
		return reply(0, "消息不存在", list());
	}

	// ---- lots

	/** The lots within the seed's radius of the position, nearest first; payment "1" keeps those paid online. */
	static Map<String, Object> parkinglot(JsonObject in) {
		double latitude, longitude;
		try {
			latitude = Double.parseDouble(text(in, "latitude"));
			longitude = Double.parseDouble(text(in, "longitude"));
		} catch (NumberFormatException e) {
			return reply(0, "位置无效", list());
		}
		List<JsonObject> lots = new ArrayList<JsonObject>();
		for (JsonObject lot : LOTS) {
			JsonObject item = lotJson(lot, latitude, longitude);
			if (item.get("distance").getAsDouble() <= SEED.get("radiusKm").getAsDouble()
					&& (!"1".equals(text(in, "payment")) || "1".equals(lot.get("onlinepayment").getAsString()))) {
				lots.add(item);
			}
		}
		lots.sort(Comparator.comparingDouble(lot -> lot.get("distance").getAsDouble()));
		return reply(1, "", lots);
	}

	/** The lot with its price periods (clist): the 24-hour one, or the day and night sections. */
	static Map<String, Object> plcdetails(JsonObject in) {
		JsonObject lot = lot(text(in, "id"));
		if (lot == null) {
			return reply(0, "车场不存在", list());
		}
		Map<String, Object> detail = GSON.fromJson(lotJson(lot, Double.NaN, Double.NaN), new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
		List<Object> clist = new ArrayList<Object>();
		for (String section : "1".equals(lot.get("fee_type").getAsString()) ? new String[] { "section24h" } : new String[] { "section1", "section2" }) {
			String[] hours = lot.get(section).getAsString().split("-");
			String price = lot.get(section.equals("section24h") ? "temp_24h_min_price" : section + "_min_price").getAsString();
			clist.add(map("id", String.valueOf(clist.size() + 1), "startdate", hours[0], "endtime", hours[1], "price", price,
					"free", lot.get("free").getAsString(), "uom", lot.get("min_charge_time_unit").getAsString()));
		}
		detail.put("clist", clist);
		return reply(1, "", list(detail));
	}

	static Map<String, Object> collection(JsonObject in) {
		User user = user(text(in, "id"));
		String lotId = text(in, "parkinglotid");
		if (user == null) {
			return reply(0, "请先登录", list());
		}
		if (lot(lotId) == null) {
			return reply(0, "车场不存在", list());
		}
		if (favourite(user, lotId) != null) {
			return reply(0, "已收藏该车场", list());
		}
		Favourite favourite = new Favourite();
		favourite.id = next();
		favourite.parkinglotid = lotId;
		user.favourites.add(0, favourite);
		return reply(1, "收藏成功", list());
	}

	static Map<String, Object> isParkinglotCollected(JsonObject in) {
		User user = user(text(in, "userid"));
		boolean collected = user != null && favourite(user, text(in, "parkinglotid")) != null;
		return reply(1, "", list(map("isCollected", collected ? "1" : "0")));
	}

	/** The user's favourite lots, newest first, a page at a time, with the distance from the position given. */
	static Map<String, Object> collist(JsonObject in) {
		User user = user(text(in, "userid"));
		if (user == null) {
			return reply(0, "用户不存在", list());
		}
		double latitude = number(text(in, "latitude")), longitude = number(text(in, "longitude"));
		List<Object> favourites = new ArrayList<Object>();
		for (Favourite favourite : user.favourites) {
			JsonObject item = lotJson(lot(favourite.parkinglotid), latitude, longitude);
			item.addProperty("id", favourite.id);
			item.addProperty("parkinglotid", favourite.parkinglotid);
			favourites.add(item);
		}
		return reply(1, "", page(favourites, text(in, "page")));
	}

	static Map<String, Object> coldel(JsonObject in) {
		for (User user : USERS) {
			if (user.favourites.removeIf(favourite -> favourite.id.equals(text(in, "id")))) {
				return reply(1, "取消收藏成功", list());
			}
		}
		return reply(0, "收藏不存在", list());
	}

	/** The lot's levels, each with its plan. */
	static Map<String, Object> underground(JsonObject in) {
		JsonObject lot = lot(text(in, "id"));
		if (lot == null) {
			return reply(0, "车场不存在", list());
		}
		List<Object> levels = new ArrayList<Object>();
		for (JsonElement element : lot.getAsJsonArray("levels")) {
			JsonObject level = element.getAsJsonObject();
			levels.add(map("id", level.get("id").getAsString(), "levellayer", level.get("levellayer").getAsString(), "expertname", level.get("expertname").getAsString(),
					"planeurl", url("/img/plan-" + lot.get("id").getAsString() + "-" + level.get("levellayer").getAsString() + ".png")));
		}
		return reply(1, "", levels);
	}

	/** A stay of one of the user's plates: running (status 1, charged up to now, time_left to the next unit) or paid (status 2). */
	static Map<String, Object> parkingRecordDetail(JsonObject in) {
		User user = user(text(in, "userid"));
		Record record = null;
		for (Record candidate : user == null ? new ArrayList<Record>() : records(user, null)) {
			if (candidate.recordid.equals(text(in, "recordid")) && candidate.parkinglotid.equals(text(in, "parkinglotid"))) {
				record = candidate;
			}
		}
		if (record == null) {
			return reply(0, "停车记录不存在", list());
		}
		JsonObject lot = lot(record.parkinglotid);
		long end = "1".equals(record.status) ? now() : record.leaving;
		long seconds = (end - record.entrance) / 1000;
		long unit = (long) number(lot.get("min_charge_time_unit").getAsString()) * 60;
		long left = unit - seconds % unit;
		Map<String, Object> detail = map("recordid", record.recordid, "status", record.status, "entrance_plate_number", record.num,
				"charge", money("1".equals(record.status) ? charge(lot, record.entrance, end) : record.charge),
				"entrance_time", TIME.format(Instant.ofEpochMilli(record.entrance)),
				"leaving_time", record.leaving == 0 ? "" : TIME.format(Instant.ofEpochMilli(record.leaving)),
				"parking_time", String.valueOf(seconds), "parking_time_hour", String.valueOf(seconds / 3600), "parking_time_min", String.valueOf(seconds / 60 % 60),
				"time_left", String.format("%02d:%02d", left / 60, left % 60));
		for (String key : new String[] { "parkname", "address", "min_charge_time_unit", "section1_min_price", "section2_min_price", "temp_24h_min_price", "temp_24h_min_max_sum" }) {
			detail.put(key, lot.get(key).getAsString());
		}
		return reply(1, "", list(detail));
	}

	// ---- cars, wallet and records

	static Map<String, Object> addcarnum(JsonObject in) {
		User user = user(text(in, "id"));
		String num = text(in, "carnum").trim().toUpperCase(Locale.ROOT);
		if (user == null) {
			return reply(0, "请先登录", list());
		}
		if (!num.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}")) {
			return reply(0, "车牌号格式不正确", list());
		}
		if (user.cars.size() >= 3) {
			return reply(0, "最多绑定三辆车", list());
		}
		for (User other : USERS) {
			for (Car car : other.cars) {
				if (car.num.equals(num)) {
					return reply(0, "该车牌已被绑定", list());
				}
			}
		}
		Car car = new Car();
		car.carnumid = next();
		car.num = num;
		car.autopay = "0";
		user.cars.add(car);
		return reply(1, "添加成功", list(map("id", car.carnumid, "num", car.num)));
	}

	static Map<String, Object> updateMycar(JsonObject in) {
		Car car = car(user(text(in, "userid")), text(in, "carnumid"));
		if (car == null) {
			return reply(0, "车辆不存在", null);
		}
		if (!text(in, "autopay").matches("[01]")) {
			return reply(0, "自动支付设置无效", null);
		}
		car.autopay = text(in, "autopay");
		return reply(1, "1".equals(car.autopay) ? "已开启自动支付" : "已关闭自动支付", null);
	}

	static Map<String, Object> unbindMycar(JsonObject in) {
		User user = user(text(in, "userid"));
		Car car = car(user, text(in, "carnumid"));
		if (car == null) {
			return reply(0, "车辆不存在", null);
		}
		user.cars.remove(car);
		return reply(1, "解绑成功", null);
	}

	static Map<String, Object> accountdetail(JsonObject in) {
		User user = user(text(in, "userid"));
		if (user == null) {
			return reply(0, "用户不存在", list());
		}
		List<Budget> budgets = new ArrayList<Budget>(user.budgets);
		budgets.sort(Comparator.comparing((Budget budget) -> budget.budgetime).reversed());
		return reply(1, "", budgets);
	}

	/** The user's coupons that are neither used nor past their end date; no querry when there is none. */
	static Map<String, Object> coupons(JsonObject in) {
		User user = user(text(in, "userid"));
		if (user == null) {
			return reply(0, "用户不存在", null);
		}
		List<Coupon> coupons = usable(user);
		return reply(1, "", coupons.isEmpty() ? null : coupons);
	}

	/** A recharge order for the channel (1 WeChat Pay, 2 Alipay, 3 UnionPay), in the form that channel's SDK takes. */
	static Map<String, Object> createTransaction(JsonObject in) {
		User user = user(text(in, "userid"));
		if (user == null) {
			return reply(0, "用户不存在", null);
		}
		double amount = number(text(in, "amount"));
		if (!(amount > 0)) {
			return reply(0, "充值金额无效", null);
		}
		Order order = new Order();
		order.transnumber = STAMP.format(Instant.ofEpochMilli(now())) + next();
		order.userid = user.id;
		order.channel = text(in, "channel");
		order.amount = amount;
		JsonObject payment = SEED.getAsJsonObject("payment");
		Map<String, Object> querry;
		switch (order.channel) {
		case "1":
			JsonObject wechat = payment.getAsJsonObject("wechat");
			// WeChat Pay issues the prepay id from its unified-order call; here it is built from
			// the local order number.
			querry = map("appId", wechat.get("appId").getAsString(), "partnerId", wechat.get("partnerId").getAsString(), "prepayId", "wx" + order.transnumber,
					"package", "Sign=WXPay", "nonceStr", Long.toHexString(RANDOM.nextLong()), "timeStamp", String.valueOf(now() / 1000));
			String signed = "appid=" + querry.get("appId") + "&noncestr=" + querry.get("nonceStr") + "&package=" + querry.get("package") + "&partnerid=" + querry.get("partnerId")
					+ "&prepayid=" + querry.get("prepayId") + "&timestamp=" + querry.get("timeStamp") + "&key=" + wechat.get("apiKey").getAsString();
			querry.put("sign", md5(signed));
			break;
		case "2":
			JsonObject alipay = payment.getAsJsonObject("alipay");
			querry = map("partner", alipay.get("partner").getAsString(), "seller", alipay.get("seller").getAsString(), "privateKey", alipayKey(),
					"productName", "账户充值", "productDescription", "账户充值" + money(amount) + "元", "amount", money(amount),
					"notifyURL", url("/Myinterface/Transaction/Notify"), "transnumber", order.transnumber);
			break;
		case "3":
			// UnionPay's tn comes from UnionPay's server; here it is the local order number.
			querry = map("tn", order.transnumber);
			break;
		default:
			return reply(0, "不支持的支付方式", null);
		}
		ORDERS.add(order);
		return reply(1, "订单已创建", querry);
	}

	/** The stays of the user's plates, newest first; no querry when there is none. */
	static Map<String, Object> parkingRecords(JsonObject in) {
		User user = user(text(in, "userid"));
		if (user == null) {
			return reply(0, "用户不存在", null);
		}
		List<Object> records = new ArrayList<Object>();
		long now = now();
		for (Record record : records(user, null)) {
			JsonObject lot = lot(record.parkinglotid);
			records.add(map("recordid", record.recordid, "status", record.status, "entrance_plate_number", record.num, "parkinglotid", record.parkinglotid,
					"parkname", lot.get("parkname").getAsString(), "entrance_time", TIME.format(Instant.ofEpochMilli(record.entrance)),
					"leaving_time", record.leaving == 0 ? "" : TIME.format(Instant.ofEpochMilli(record.leaving)),
					"charge", money("1".equals(record.status) ? charge(lot, record.entrance, now) : record.charge)));
		}
		return reply(1, "", records.isEmpty() ? null : records);
	}

	// ---- coupon shake and activities

	/** A draw: the user's n-th draw takes the seed's draws[n] (a prize, or -1 for none), a few draws a day. */
	static Map<String, Object> xiuxiu(JsonObject in) {
		User user = user(text(in, "userid"));
		if (user == null) {
			return reply(0, "请先登录", list());
		}
		JsonObject xiuxiu = SEED.getAsJsonObject("xiuxiu");
		String today = LocalDate.now(ZONE).toString();
		if (!today.equals(user.drawDay)) {
			user.drawDay = today;
			user.drawsToday = 0;
		}
		if (user.drawsToday >= xiuxiu.get("perDay").getAsInt()) {
			return reply(0, "今天的次数已用完，明天再来吧", list());
		}
		user.drawsToday++;
		int prizeIndex = xiuxiu.getAsJsonArray("draws").get(user.draws++ % xiuxiu.getAsJsonArray("draws").size()).getAsInt();
		if (prizeIndex < 0) {
			return reply(1, "很遗憾，这次没有咻到优惠券", list());
		}
		JsonObject prize = xiuxiu.getAsJsonArray("prizes").get(prizeIndex).getAsJsonObject();
		Coupon coupon = GSON.fromJson(prize, Coupon.class);
		coupon.code = "X" + next();
		coupon.couponcondition = "满" + coupon.enoughmoney + "元可用";
		coupon.starttime = today;
		coupon.endtime = LocalDate.now(ZONE).plusDays(prize.get("days").getAsInt()).toString();
		coupon.isused = "0";
		coupon.gotmode = "1";
		user.coupons.add(0, coupon);
		return reply(1, "恭喜您咻到" + coupon.facevalue + "元" + coupon.name, list(coupon));
	}

	/** The coupons the user drew, newest first; no querry when there is none. */
	static Map<String, Object> xiuxiuHistory(JsonObject in) {
		User user = user(text(in, "userid"));
		if (user == null) {
			return reply(0, "用户不存在", null);
		}
		List<Coupon> coupons = new ArrayList<Coupon>();
		for (Coupon coupon : user.coupons) {
			if ("1".equals(coupon.gotmode)) {
				coupons.add(coupon);
			}
		}
		return reply(1, "", coupons.isEmpty() ? null : coupons);
	}

	/** The seed's activities, newest first. */
	static Map<String, Object> activity() {
		List<Map<String, Object>> activities = new ArrayList<Map<String, Object>>();
		for (JsonElement element : SEED.getAsJsonArray("activities")) {
			JsonObject activity = element.getAsJsonObject();
			activities.add(map("id", activity.get("id").getAsString(), "title", activity.get("title").getAsString(), "subtitle", activity.get("subtitle").getAsString(),
					"faceimage", url(activity.get("faceimage").getAsString()), "url", page(activity.get("page").getAsString()), "publishtime", activity.get("publishtime").getAsString()));
		}
		activities.sort(Comparator.comparing((Map<String, Object> activity) -> (String) activity.get("publishtime")).reversed());
		return reply(1, "", activities.isEmpty() ? null : activities);
	}

	/** The counts of the user centre: usable coupons, parking records, unread messages. */
	static Map<String, Object> toberead(JsonObject in) {
		User user = user(text(in, "id"));
		if (user == null) {
			return reply(0, "用户不存在", list());
		}
		int unread = 0;
		for (Message message : user.messages) {
			unread += "0".equals(message.readstatus) ? 1 : 0;
		}
		return reply(1, "", list(map("preferential", String.valueOf(usable(user).size()), "consumption", String.valueOf(records(user, null).size()), "message", String.valueOf(unread))));
	}

	static Map<String, Object> mycarnums(JsonObject in) {
		User user = user(text(in, "id"));
		if (user == null) {
			return reply(0, "用户不存在", null);
		}
		List<Object> cars = new ArrayList<Object>();
		for (Car car : user.cars) {
			cars.add(map("id", car.carnumid, "num", car.num));
		}
		return reply(1, "", cars.isEmpty() ? null : cars);
	}

	// ---- files: the APK, generated pictures, the pages, uploads

	/** {content type, bytes} of a file path, or null. */
	static synchronized Object[] file(String path) throws Exception {
		if (path.equals(SEED.getAsJsonObject("version").get("apk").getAsString())) {
			return new Object[] { "application/vnd.android.package-archive", apk() };
		}
		if (UPLOADS.containsKey(path)) {
			byte[] data = UPLOADS.get(path);
			return new Object[] { data.length > 1 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8 ? "image/jpeg" : "image/png", data };
		}
		if (path.startsWith("/img/") && path.endsWith(".png")) {
			return new Object[] { "image/png", picture(path) };
		}
		if (path.startsWith("/page/") && path.endsWith(".html")) {
			JsonElement page = SEED.getAsJsonObject("pages").get(path.substring(6, path.length() - 5));
			if (page != null) {
				String title = page.getAsJsonObject().get("title").getAsString(), body = page.getAsJsonObject().get("body").getAsString();
				String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + body + "</p></body></html>";
				return new Object[] { "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8) };
			}
		}
		return null;
	}

	/** A plain picture in a colour of its name. */
	static byte[] picture(String path) throws Exception {
		BufferedImage image = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(new Color(path.hashCode() & 0xffffff));
		graphics.fillRect(0, 0, 320, 200);
		graphics.setColor(Color.WHITE);
		graphics.fillRect(40, 80, 240, 40);
		graphics.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** The current version's package: a zip of the seed's size, made once. */
	static byte[] apk() throws Exception {
		if (apk == null) {
			JsonObject version = SEED.getAsJsonObject("version");
			byte[] dex = new byte[version.get("apkBytes").getAsInt()];
			new Random(version.get("versionCode").getAsInt()).nextBytes(dex);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(out)) {
				zip.putNextEntry(new ZipEntry("versionCode"));
				zip.write(version.get("versionCode").getAsString().getBytes(StandardCharsets.UTF_8));
				zip.putNextEntry(new ZipEntry("classes.dex"));
				zip.write(dex);
			}
			apk = out.toByteArray();
		}
		return apk;
	}

	// ---- helpers

	static Map<String, Object> reply(int result, String content, Object querry) {
		Map<String, Object> reply = map("result", result, "content", content);
		if (querry != null) {
			reply.put("querry", querry);
		}
		return reply;
	}

	static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	static List<Object> list(Object... items) {
		List<Object> list = new ArrayList<Object>();
		Collections.addAll(list, items);
		return list;
	}

	static <T> List<T> page(List<T> items, String page) {
		int size = SEED.get("pageSize").getAsInt();
		int from = Math.max(0, ((int) Math.max(1, number(page)) - 1) * size);
		return new ArrayList<T>(items.subList(Math.min(from, items.size()), Math.min(from + size, items.size())));
	}

	/** A request field as text; "" when absent. */
	static String text(JsonObject in, String name) {
		JsonElement value = in.get(name);
		return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
	}

	static double number(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	static String money(double amount) {
		return String.format(Locale.ROOT, "%.2f", amount);
	}

	static String url(String path) {
		return path != null && path.startsWith("/") ? base + path : path;
	}

	static String page(String name) {
		return base + "/page/" + name + ".html";
	}

	static long now() {
		return Instant.now().toEpochMilli();
	}

	static String next() {
		return String.valueOf(nextId++);
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The merchant's RSA private key (PKCS8, Base64) the Alipay order is signed with, made once. */
	static String alipayKey() {
		if (alipayKey == null) {
			try {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(1024);
				alipayKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return alipayKey;
	}

	static User user(String id) {
		for (User user : USERS) {
			if (user.id.equals(id)) {
				return user;
			}
		}
		return null;
	}

	static User userByTel(String tel) {
		for (User user : USERS) {
			if (user.tel.equals(tel)) {
				return user;
			}
		}
		return null;
	}

	static User newUser(String tel) {
		User user = new User();
		user.id = next();
		user.tel = tel;
		user.password = "";
		user.truename = "用户" + tel.substring(tel.length() - 4);
		user.photo = "/img/avatar-" + user.id + ".png";
		Message welcome = new Message();
		welcome.id = next();
		welcome.type = "1";
		welcome.mcontent = SEED.get("welcome").getAsString();
		welcome.createdate = TIME.format(Instant.ofEpochMilli(now()));
		welcome.readstatus = "0";
		user.messages.add(welcome);
		USERS.add(user);
		return user;
	}

	static Map<String, Object> profile(User user) {
		return map("id", user.id, "truename", user.truename, "sex", user.sex, "photo", url(user.photo), "age", user.age);
	}

	static Car car(User user, String carnumid) {
		for (Car car : user == null ? new ArrayList<Car>() : user.cars) {
			if (car.carnumid.equals(carnumid)) {
				return car;
			}
		}
		return null;
	}

	static Car plate(User user, String num) {
		for (Car car : user.cars) {
			if (car.num.equals(num)) {
				return car;
			}
		}
		return null;
	}

	static Favourite favourite(User user, String lotId) {
		for (Favourite favourite : user.favourites) {
			if (favourite.parkinglotid.equals(lotId)) {
				return favourite;
			}
		}
		return null;
	}

	static List<Coupon> usable(User user) {
		List<Coupon> coupons = new ArrayList<Coupon>();
		String today = LocalDate.now(ZONE).toString();
		for (Coupon coupon : user.coupons) {
			if ("0".equals(coupon.isused) && coupon.endtime.compareTo(today) >= 0) {
				coupons.add(coupon);
			}
		}
		return coupons;
	}

	static JsonObject lot(String id) {
		for (JsonObject lot : LOTS) {
			if (lot.get("id").getAsString().equals(id)) {
				return lot;
			}
		}
		return null;
	}

	/** The lot as the lists show it, with its distance in km from the position when one is given. */
	static JsonObject lotJson(JsonObject lot, double latitude, double longitude) {
		JsonObject item = lot.deepCopy();
		item.remove("levels");
		item.addProperty("photo", url(lot.get("photo").getAsString()));
		if (!Double.isNaN(latitude) && !Double.isNaN(longitude)) {
			item.addProperty("distance", String.format(Locale.ROOT, "%.3f", distance(latitude, longitude, lot.get("latitude").getAsDouble(), lot.get("longitude").getAsDouble())));
		}
		return item;
	}

	static double distance(double latitude1, double longitude1, double latitude2, double longitude2) {
		double dLatitude = Math.toRadians(latitude2 - latitude1), dLongitude = Math.toRadians(longitude2 - longitude1);
		double a = Math.pow(Math.sin(dLatitude / 2), 2) + Math.cos(Math.toRadians(latitude1)) * Math.cos(Math.toRadians(latitude2)) * Math.pow(Math.sin(dLongitude / 2), 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** The stays of the user's plates with the status given (all when null), newest first. */
	static List<Record> records(User user, String status) {
		List<Record> records = new ArrayList<Record>();
		for (Record record : RECORDS) {
			if ((status == null || status.equals(record.status)) && plate(user, record.num) != null) {
				records.add(record);
			}
		}
		records.sort(Comparator.comparingLong((Record record) -> record.entrance).reversed());
		return records;
	}

	static Record running(String num) {
		for (Record record : RECORDS) {
			if (record.num.equals(num) && "1".equals(record.status)) {
				return record;
			}
		}
		return null;
	}

	/**
	 * The small-car charge of a stay: nothing within the lot's free minutes; else each started unit costs the price of
	 * its start (the 24-hour price, or the day or night section's), at most the lot's cap for each started day.
	 */
	static double charge(JsonObject lot, long from, long to) {
		if (to - from < number(lot.get("free").getAsString()) * MINUTE) {
			return 0;
		}
		boolean allDay = "1".equals(lot.get("fee_type").getAsString());
		double cap = allDay ? number(lot.get("temp_24h_min_max_sum").getAsString())
				: number(lot.get("section1_min_max_sum").getAsString()) + number(lot.get("section2_min_max_sum").getAsString());
		long unit = (long) number(lot.get("min_charge_time_unit").getAsString()) * MINUTE;
		String[] day = lot.get("section1").getAsString().split("-");
		int dayStart = minuteOfDay(day[0]), dayEnd = minuteOfDay(day[1]);
		double total = 0;
		for (long dayFrom = from; dayFrom < to; dayFrom += DAY) {
			double sum = 0;
			for (long start = dayFrom; start < Math.min(to, dayFrom + DAY); start += unit) {
				int minute = LocalTime.from(Instant.ofEpochMilli(start).atZone(ZONE)).toSecondOfDay() / 60;
				boolean inDay = dayStart <= dayEnd ? minute >= dayStart && minute < dayEnd : minute >= dayStart || minute < dayEnd;
				sum += number(lot.get(allDay ? "temp_24h_min_price" : inDay ? "section1_min_price" : "section2_min_price").getAsString());
			}
			total += Math.min(sum, cap);
		}
		return total;
	}

	static int minuteOfDay(String time) {
		String[] parts = time.split(":");
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}
}
