// Stands in for the backend's shop settings services (ShopUser.modifyDeleverFee, modifyFreeAmount, modifyOrderMsg, the business hours, the shop open or closed, the served communities and removing one, the shop's service types) and the service shop's service items (ServeShop.serveItemList, addServeItem, delServeItem).
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

class SettingServices {

	/** A shop's value of key, or dflt when it has none yet. */
	static String or(JsonObject shop, String key, String dflt) {
		String v = str(shop, key);
		return v.isEmpty() ? dflt : v;
	}

	/** The ids of a comma-joined list, without empty entries. */
	static List<String> ids(String s) {
		List<String> out = new ArrayList<String>();
		for (String id : s.split(","))
			if (!id.trim().isEmpty())
				out.add(id.trim());
		return out;
	}

	/** A time "H:M" as "HH:MM"; refused unless it is one. */
	static String time(String t) {
		try {
			String[] hm = t.trim().split(":");
			int h = Integer.parseInt(hm[0]), m = Integer.parseInt(hm[1]);
			if (hm.length == 2 && h >= 0 && h < 24 && m >= 0 && m < 60)
				return String.format("%02d:%02d", h, m);
		} catch (RuntimeException e) {
		}
		throw refuse("时间格式错误");
	}

	/** status 2 (on) or 1 (off) of a switch of the hours screen. */
	static boolean switched(Req r) {
		String s = r.need("status");
		if (!s.equals("1") && !s.equals("2"))
			throw refuse("状态错误");
		return s.equals("2");
	}

	/** The ids of the communities the shop serves. */
	static List<String> served(String shopId) {
		List<String> out = new ArrayList<String>();
		for (JsonElement e : where("serve_communities", "shop_id", shopId))
			out.add(str(e.getAsJsonObject(), "community_id"));
		return out;
	}

	static void add() {
		ShopInfoServices.field("ShopUser.modifyDeleverFee", "amount", "delivery_fee");
		ShopInfoServices.field("ShopUser.modifyFreeAmount", "amount", "free_delivery_amount");
		ShopInfoServices.field("ShopUser.modifyOrderMsg", "order_msg", "order_msg");

		// business_hour: the slots on, comma-joined; off_on_*: "2" rest, "1" open; status "3": the shop closed
		on("ShopUser.getServeHour", r -> {
			JsonObject shop = UserServices.shop(r);
			JsonObject info = obj("business_hour", str(shop, "business_hour"), "off_on_saturday",
					or(shop, "off_on_saturday", "1"), "off_on_sunday", or(shop, "off_on_sunday", "1"), "status",
					or(shop, "status", "1"));
			for (int n = 1; n <= 3; n++)
				for (String k : new String[] { "business_start_hour" + n, "business_end_hour" + n })
					info.addProperty(k, str(shop, k));
			return info;
		});
		// one slot (hour_type 1-3): its start and end, on (is_check 2) or off (1)
		on("ShopUser.modifyServeHour", r -> {
			JsonObject shop = UserServices.shop(r);
			String n = r.need("hour_type");
			if (!Arrays.asList("1", "2", "3").contains(n))
				throw refuse("营业时段错误");
			shop.addProperty("business_start_hour" + n, time(r.need("business_start_hour")));
			shop.addProperty("business_end_hour" + n, time(r.need("business_end_hour")));
			TreeSet<String> slots = new TreeSet<String>(ids(str(shop, "business_hour")));
			if (r.need("is_check").equals("2"))
				slots.add(n);
			else
				slots.remove(n);
			shop.addProperty("business_hour", String.join(",", slots));
			return obj("id", str(shop, "id"));
		});
		on("ShopUser.closeOrOpenShop", r -> {
			JsonObject shop = UserServices.shop(r);
			shop.addProperty("status", switched(r) ? "3" : "1");
			return obj("status", str(shop, "status"));
		});
		on("ShopUser.offOnSaturday", r -> {
			JsonObject shop = UserServices.shop(r);
			shop.addProperty("off_on_saturday", switched(r) ? "2" : "1");
			return obj("id", str(shop, "id"));
		});
		on("ShopUser.offOnSunday", r -> {
			JsonObject shop = UserServices.shop(r);
			shop.addProperty("off_on_sunday", switched(r) ? "2" : "1");
			return obj("id", str(shop, "id"));
		});

		on("ShopUser.serveCommunityList", r -> {
			JsonArray out = new JsonArray();
			for (String id : served(str(UserServices.shop(r), "id"))) {
				JsonObject c = find("communities", "id", id);
				out.add(obj("id", str(c, "id"), "name", str(c, "name"), "selected", "1"));
			}
			JsonObject info = obj("serve_comm_max_num", str(db, "serve_comm_max_num"));
			info.add("selected_community", out);
			return info;
		});
		// community_id: one id or several comma-joined; the served ones are skipped
		on("ShopUser.addServeCommunity", r -> {
			String shop = str(UserServices.shop(r), "id");
			List<String> served = served(shop);
			List<String> more = new ArrayList<String>();
			for (String id : ids(r.need("community_id"))) {
				if (find("communities", "id", id) == null)
					throw refuse("小区不存在");
				if (!served.contains(id) && !more.contains(id))
					more.add(id);
			}
			if (served.size() + more.size() > Integer.parseInt(str(db, "serve_comm_max_num")))
				throw refuse("您所服务的社区的数量已达上限，请联系我们服务更多社区");
			for (String id : more)
				list("serve_communities").add(obj("shop_id", shop, "community_id", id));
			return obj("id", shop);
		});
		on("ShopUser.delServeCommunity", r -> {
			String shop = str(UserServices.shop(r), "id");
			for (JsonElement e : where("serve_communities", "shop_id", shop))
				if (str(e.getAsJsonObject(), "community_id").equals(r.need("community_id"))) {
					list("serve_communities").remove(e);
					return obj("id", shop);
				}
			throw refuse("未服务该小区");
		});

		// the types of the shop's kind, those it has selected "1"
		on("ShopUser.myServeTypeList", r -> {
			JsonObject shop = UserServices.shop(r);
			List<String> mine = ids(str(shop, "serve_type"));
			JsonArray out = ShopServices.types(str(shop, "shop_type"));
			for (JsonElement e : out)
				e.getAsJsonObject().addProperty("selected", mine.contains(str(e.getAsJsonObject(), "id")) ? "1" : "0");
			return out;
		});
		// serve_type: the ids comma-joined, "" for none
		on("ShopUser.modifyServeType", r -> {
			JsonObject shop = UserServices.shop(r);
			List<String> ids = ids(r.get("serve_type"));
			for (String id : ids) {
				JsonObject t = find("serve_types", "id", id);
				if (t == null || !str(t, "shop_type").equals(str(shop, "shop_type")))
					throw refuse("服务类别不存在");
			}
			shop.addProperty("serve_type", String.join(",", ids));
			return obj("id", str(shop, "id"));
		});

		on("ServeShop.serveItemList",
				r -> page(r, where("serve_items", "shop_id", str(UserServices.shop(r), "id"))));
		on("ServeShop.addServeItem", r -> {
			JsonObject item = obj("id", nextId("serve_items"), "shop_id", str(UserServices.shop(r), "id"),
					"item_name", r.need("item_name"));
			list("serve_items").add(item);
			return obj("id", str(item, "id"));
		});
		on("ServeShop.delServeItem", r -> {
			String shop = str(UserServices.shop(r), "id");
			for (JsonElement e : where("serve_items", "id", r.need("serveItem_id")))
				if (str(e.getAsJsonObject(), "shop_id").equals(shop)) {
					list("serve_items").remove(e);
					return obj("id", str(e.getAsJsonObject(), "id"));
				}
			throw refuse("服务项目不存在");
		});
	}
}
