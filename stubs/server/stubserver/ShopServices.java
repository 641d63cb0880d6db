// Stands in for the backend's shop services of the application path: community phone, business and service types, shop application.
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ShopServices {

	/** The fields of ServeShop.applyServeShopV2, stored on the shop. */
	static final String[] APPLY_KEYS = { "shop_type", "is_weishop", "serve_type", "shop_name", "contact_name",
			"contact_mobile", "address", "province_id", "city_id", "district_id", "community_id", "longitude",
			"latitude" };
	static final String[] REGION_KEYS = { "province_id", "city_id", "district_id", "community_id" };

	/** The types of a shop type as {id, class_name}. */
	static JsonArray types(String shopType) {
		JsonArray out = new JsonArray();
		for (JsonElement e : where("serve_types", "shop_type", shopType)) {
			JsonObject t = e.getAsJsonObject();
			out.add(obj("id", str(t, "id"), "class_name", str(t, "class_name")));
		}
		return out;
	}

	static void add() {
		// the phone of the community in which the asking phone's shop applied
		on("ShopUser.getComuunityTel", r -> {
			JsonObject shop = UserServices.shopOf(str(UserServices.user(r.need("mobile")), "id"));
			if (shop == null)
				throw refuse("店铺不存在");
			return str(find("communities", "id", str(shop, "community_id")), "tel");
		});
		on("ShopUser.serveTypeList", r -> page(r, types(r.need("shop_type"))));
		on("ShopUser.myServeTypeList2", r -> {
			JsonArray out = types(r.need("shop_type"));
			for (JsonElement e : out)
				e.getAsJsonObject().addProperty("selected", "0");
			return page(r, out);
		});
		on("ShopUser.applyServeType", r -> {
			JsonObject a = obj("id", nextId("serve_type_applies"), "user_id", r.need("user_id"), "serve_type_name",
					r.need("serve_type_name"), "create_time", now());
			list("serve_type_applies").add(a);
			return obj("id", str(a, "id"));
		});
		on("ServeShop.applyServeShopV2", r -> {
			JsonObject u = find("users", "id", r.need("user_id"));
			if (u == null)
				throw refuse("用户不存在");
			for (String k : APPLY_KEYS)
				if (!k.equals("is_weishop") && !k.equals("serve_type"))
					r.need(k);
			JsonObject shop = UserServices.shopOf(str(u, "id"));
			if (shop == null) {
				shop = blank(UserServices.SHOP_KEYS);
				shop.addProperty("id", nextId("shops"));
				shop.addProperty("user_id", str(u, "id"));
				shop.addProperty("delivery_fee", "0");
				shop.addProperty("free_delivery_amount", "0");
				shop.addProperty("status", "1");
				shop.addProperty("is_auth", "0");
				list("shops").add(shop);
			}
			for (String k : APPLY_KEYS)
				shop.addProperty(k, r.get(k));
			if (str(shop, "hotline").isEmpty())
				shop.addProperty("hotline", r.get("contact_mobile"));
			shop.addProperty("apply_result", "1");
			shop.addProperty("create_time", now());
			for (String k : REGION_KEYS)
				u.addProperty(k, r.get(k));
			return obj("id", str(shop, "id"));
		});
	}
}
