// Stands in for the backend's shop info services (ShopUser.modifyShop*, modifyContactName, summary, shopDetail), the shop's reviews (Comment.commentList) and the password change (User.modifyLoginPass).
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ShopInfoServices {

	/** A service that stores one field of the request on the user's shop. */
	static void field(String service, String param, String key) {
		on(service, r -> {
			JsonObject shop = UserServices.shop(r);
			shop.addProperty(key, r.need(param));
			return obj("id", str(shop, "id"));
		});
	}

	/** A seeded review's image (base64 in the seed) as a URL, kept once. */
	static String img(Req r, JsonObject c, String k) {
		if (!c.has(k + "_url"))
			c.addProperty(k + "_url", image(r, str(c, k)));
		return str(c, k + "_url");
	}

	/** The shop's stars: its reviews' scores averaged and rounded; "" before the first review. */
	static String rating(String shopId) {
		JsonArray reviews = where("comments", "shop_id", shopId);
		if (reviews.size() == 0)
			return "";
		double sum = 0;
		for (JsonElement e : reviews)
			sum += e.getAsJsonObject().get("score").getAsDouble();
		return String.valueOf(Math.round(sum / reviews.size()));
	}

	static void add() {
		field("ShopUser.modifyShopName", "shop_name", "shop_name");
		field("ShopUser.modifyShopAddress", "address", "address");
		field("ShopUser.modifyShopHotline", "hotline", "hotline");
		field("ShopUser.modifyContactName", "contact_name", "contact_name");
		field("ShopUser.modifyShopNotice", "notice", "notice");
		on("ShopUser.modifyShopCoordinate", r -> {
			JsonObject shop = UserServices.shop(r);
			shop.addProperty("longitude", r.need("lng"));
			shop.addProperty("latitude", r.need("lat"));
			return obj("id", str(shop, "id"));
		});
		on("ShopUser.modifyShopLogo", r -> {
			JsonObject shop = UserServices.shop(r);
			shop.addProperty("logo", image(r, r.need("logo")));
			return obj("logo", str(shop, "logo"));
		});
		// The sign images sent (" " for an empty field) become the shop's signs; the first is its sign.
		on("ShopUser.modifyShopZhaoPai", r -> {
			JsonObject shop = UserServices.shop(r);
			JsonArray signs = new JsonArray();
			for (String k : new String[] { "shop_zhaopai", "shop_zhaopai2", "shop_zhaopai3", "shop_zhaopai4",
					"shop_zhaopai5", "shop_zhaopai6" })
				if (!r.get(k).trim().isEmpty())
					signs.add(image(r, r.get(k)));
			if (signs.size() == 0)
				throw refuse("请上传店铺招牌");
			shop.add("shop_zhaopai_arr", signs);
			shop.addProperty("shop_zhaopai", signs.get(0).getAsString());
			return obj("zhaopai", str(shop, "shop_zhaopai"));
		});
		// type 2 reads the introduction, type 1 saves it
		on("ShopUser.summary", r -> {
			JsonObject shop = UserServices.shop(r);
			if (r.need("type").equals("1"))
				shop.addProperty("summary", r.need("summary"));
			return obj("summary", str(shop, "summary"));
		});
		on("ShopUser.shopDetail", r -> {
			JsonObject shop = UserServices.shop(r);
			JsonObject info = obj("rating", rating(str(shop, "id")));
			for (String k : new String[] { "shop_name", "shop_zhaopai", "address", "hotline", "notice", "detail",
					"summary" })
				info.addProperty(k, str(shop, k));
			for (String k : new String[] { "imgs", "shop_zhaopai_arr" })
				info.add(k, shop.has(k) ? shop.get(k) : new JsonArray());
			return info;
		});
		// newest first, with the reviewer's name and avatar
		on("Comment.commentList", r -> {
			JsonArray all = where("comments", "shop_id", r.need("shop_id")), out = new JsonArray();
			for (int i = all.size() - 1; i >= 0; i--) {
				JsonObject c = all.get(i).getAsJsonObject();
				JsonObject buyer = find("buyers", "id", str(c, "buyer_id"));
				JsonObject v = obj("avatar", OrderServices.avatar(r, buyer), "user_name", str(buyer, "nick_name"),
						"content", str(c, "content"), "create_time", str(c, "create_time"));
				for (int k = 1; k <= 9; k++)
					v.addProperty("img" + k, img(r, c, "img" + k));
				out.add(v);
			}
			return page(r, out);
		});
		on("User.modifyLoginPass", r -> {
			JsonObject u = find("users", "id", r.need("user_id"));
			if (u == null || !str(u, "user_pass").equals(r.need("old_login_pass")))
				throw refuse("原密码错误");
			u.addProperty("user_pass", r.need("new_login_pass"));
			return obj("id", str(u, "id"));
		});
	}
}
