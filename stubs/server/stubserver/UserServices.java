// Stands in for the backend's User.* services: sign-in, verify codes, sign-up, password reset, agreement, help and feedback.
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonObject;

import java.util.Random;

class UserServices {

	/** The user fields LoginActivity saves. */
	static final String[] USER_KEYS = { "id", "user_name", "real_name", "nick_name", "user_pass", "mobile", "avatar",
			"sex", "last_login_time", "user_status", "score", "total_score", "account", "user_type", "province_id",
			"city_id", "district_id", "community_id", "create_time", "token" };
	/** The shop fields LoginActivity saves (shop_info). */
	static final String[] SHOP_KEYS = { "id", "apply_result", "shop_type", "is_weishop", "contact_name",
			"contact_mobile", "shop_name", "logo", "shop_zhaopai", "delivery_fee", "free_delivery_amount", "status",
			"address", "hotline", "order_msg", "notice", "longitude", "latitude", "is_auth" };

	static final Random RANDOM = new Random();

	/** The user of a registered phone; refused for an unknown one. */
	static JsonObject user(String mobile) {
		JsonObject u = find("users", "mobile", mobile);
		if (u == null)
			throw refuse("该手机号未注册");
		return u;
	}

	/** The user's shop (its application), or null when it never applied. */
	static JsonObject shopOf(String userId) {
		return find("shops", "user_id", userId);
	}

	/** The shop of the user who asks; refused when the user has none. */
	static JsonObject shop(Req r) {
		JsonObject shop = shopOf(r.need("user_id"));
		if (shop == null)
			throw refuse("店铺不存在");
		return shop;
	}

	static void add() {
		on("User.login", r -> {
			JsonObject u = user(r.need("mobile"));
			if (!str(u, "user_pass").equals(r.get("password")))
				throw refuse("密码错误");
			u.addProperty("last_login_time", now());
			JsonObject info = u.deepCopy();
			JsonObject shop = shopOf(str(u, "id"));
			if (shop == null) {
				shop = blank(SHOP_KEYS);
				shop.addProperty("apply_result", "4");
			}
			info.add("shop_info", shop.deepCopy());
			return info;
		});
		on("User.getVerifyCode", r -> {
			boolean known = find("users", "mobile", r.need("mobile")) != null;
			if (r.get("type").equals("1") && known)
				throw refuse("该手机号已注册");
			if (r.get("type").equals("2") && !known)
				throw refuse("该手机号未注册");
			return obj("verify_code", String.format("%06d", RANDOM.nextInt(1000000)));
		});
		on("User.register", r -> {
			String mobile = r.need("mobile");
			if (find("users", "mobile", mobile) != null)
				throw refuse("该手机号已注册");
			JsonObject u = blank(USER_KEYS);
			String id = nextId("users");
			u.addProperty("id", id);
			u.addProperty("user_name", mobile);
			u.addProperty("nick_name", mobile);
			u.addProperty("user_pass", r.need("password"));
			u.addProperty("mobile", mobile);
			u.addProperty("sex", "0");
			u.addProperty("user_status", "1");
			u.addProperty("score", "0");
			u.addProperty("total_score", "0");
			u.addProperty("account", "0.00");
			u.addProperty("user_type", "2");
			u.addProperty("create_time", now());
			u.addProperty("token", "stub-rong-token-" + id);
			list("users").add(u);
			return obj("id", id);
		});
		on("User.forgetLoginPass", r -> {
			JsonObject u = user(r.need("mobile"));
			u.addProperty("user_pass", r.need("login_pass"));
			return obj("id", str(u, "id"));
		});
		on("User.getMzAgreement", r -> db.get("agreement"));
		on("User.helpInfo", r -> db.get("help"));
		on("User.getPushDetail", r -> {
			JsonObject m = find("pushes", "id", r.need("id"));
			if (m == null)
				throw refuse("消息不存在");
			return m;
		});
		on("User.feedback", r -> {
			JsonObject f = obj("id", nextId("feedbacks"), "user_id", r.get("user_id"), "content", r.need("content"),
					"create_time", now());
			list("feedbacks").add(f);
			return obj("id", str(f, "id"));
		});
	}
}
