// Stands in for the backend's order services (ShopOrder.*), the shop's delivery staff (ShopUser.staffList, addStaff, delStaff) and the chat users' names and avatars (User.getNickAndAvatar).
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class OrderServices {

	/** The fields of an order beside its buyer and products; the seed leaves out those that are blank. */
	static final String[] ORDER_KEYS = { "sub_order_no", "status", "pay_type", "delivery_mode", "sub_amount", "memo",
			"order_create_time", "finish_time", "send_time", "delivery_to_name", "delivery_to_mobile",
			"delivery_address_name", "delivery_house_number", "delivery_starff", "delivery_starff_name",
			"delivery_starff_mobile" };

	/** The id of the shop of the user who asks. */
	static String shopId(Req r) {
		return str(UserServices.shop(r), "id");
	}

	/** The shop's order that the field key names; refused with msg unless its status is one of states. */
	static JsonObject order(Req r, String key, String states, String msg) {
		String no = r.need(key), shop = shopId(r);
		for (JsonElement e : where("orders", "sub_order_no", no)) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "shop_id").equals(shop)) {
				if (!states.contains(str(o, "status")))
					throw refuse(msg);
				return o;
			}
		}
		throw refuse("订单不存在");
	}

	/** A seeded buyer's or courier's avatar (base64 in the seed) as a URL, kept once. */
	static String avatar(Req r, JsonObject u) {
		if (!u.has("avatar_url"))
			u.addProperty("avatar_url", image(r, str(u, "avatar")));
		return str(u, "avatar_url");
	}

	/**
	 * An order as the screens read it: paid online and delivered by the shop unless the seed says
	 * otherwise, to the buyer's own address unless it names another, with the buyer's name, avatar
	 * and mobile, and every product field.
	 */
	static JsonObject view(Req r, JsonObject o) {
		JsonObject buyer = find("buyers", "id", str(o, "buyer_user_id"));
		JsonObject v = obj("pay_type", "1", "delivery_mode", "1", "send_time", "尽快送达", "delivery_to_name",
				str(buyer, "name"), "delivery_to_mobile", str(buyer, "mobile"), "delivery_address_name",
				str(buyer, "address_name"), "delivery_house_number", str(buyer, "house_number"));
		for (String k : ORDER_KEYS)
			if (o.has(k) || !v.has(k))
				v.addProperty(k, str(o, k));
		v.addProperty("buyer_user_id", str(buyer, "id"));
		v.addProperty("buyer_nick_name", str(buyer, "nick_name"));
		v.addProperty("buyer_avatar", avatar(r, buyer));
		v.addProperty("buyer_mobile", str(buyer, "mobile"));
		JsonArray products = new JsonArray();
		for (JsonElement e : o.getAsJsonArray("products")) {
			JsonObject p = blank("prod_name", "item_name", "price", "description", "prod_count");
			for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet())
				p.add(f.getKey(), f.getValue());
			if (!p.has("imgs"))
				p.add("imgs", new JsonArray());
			products.add(p);
		}
		v.add("products", products);
		return v;
	}

	/** The keyword is found in the order number, the receiver's name or phone, the buyer's name or a product or item. */
	static boolean matches(JsonObject v, String keyword) {
		StringBuilder s = new StringBuilder();
		for (String k : new String[] { "sub_order_no", "delivery_to_name", "delivery_to_mobile", "buyer_nick_name" })
			s.append(str(v, k)).append('\n');
		for (JsonElement p : v.getAsJsonArray("products"))
			s.append(str(p.getAsJsonObject(), "prod_name")).append(str(p.getAsJsonObject(), "item_name")).append('\n');
		return s.indexOf(keyword) >= 0;
	}

	/** Sets the order to delivered (4) by the given staff member: mode 1 the shop's own staff, 2 a third party. */
	static JsonObject deliver(JsonObject o, String mode, JsonObject staff, String nameKey) {
		o.addProperty("status", "4");
		o.addProperty("delivery_mode", mode);
		o.addProperty("delivery_starff", str(staff, "id"));
		o.addProperty("delivery_starff_name", str(staff, nameKey));
		o.addProperty("delivery_starff_mobile", str(staff, "mobile"));
		return obj("sub_order_no", str(o, "sub_order_no"));
	}

	static void add() {
		// the shop's orders in one state, newest first; a retail shop's are product orders, a service shop's service orders
		on("ShopOrder.orderList", r -> {
			String shop = shopId(r), state = r.need("state"), keyword = r.get("keyword").trim();
			JsonArray orders = where("orders", "shop_id", shop), out = new JsonArray();
			for (int i = orders.size() - 1; i >= 0; i--) {
				JsonObject o = orders.get(i).getAsJsonObject();
				if (str(o, "status").equals(state)) {
					JsonObject v = view(r, o);
					if (matches(v, keyword))
						out.add(v);
				}
			}
			return page(r, out);
		});
		on("ShopOrder.orderCount", r -> {
			int[] n = new int[7];
			for (JsonElement e : where("orders", "shop_id", shopId(r)))
				n[Integer.parseInt(str(e.getAsJsonObject(), "status"))]++;
			return obj("notCheckedCount", "" + n[2], "waitForDeliveryCount", "" + n[3], "deliveriedCount", "" + n[4]);
		});
		on("ShopOrder.OrderDetail", r -> view(r, order(r, "order_no", "123456", "")));
		on("ShopOrder.acceptOrder", r -> {
			JsonObject o = order(r, "sub_order_no", "2", "该订单不是新订单，不能接单");
			o.addProperty("status", "3");
			o.addProperty("accept_msg", r.need("msg"));
			return obj("sub_order_no", str(o, "sub_order_no"));
		});
		on("ShopOrder.selectStarff", r -> {
			JsonObject o = order(r, "order_no", "3", "该订单不是待发货订单，不能安排配送");
			for (JsonElement e : where("staff", "id", r.need("starff_id")))
				if (str(e.getAsJsonObject(), "shop_id").equals(str(o, "shop_id")))
					return deliver(o, "1", e.getAsJsonObject(), "name");
			throw refuse("配送员不存在");
		});
		on("ShopOrder.selectPubStarff", r -> deliver(order(r, "order_no", "3", "该订单不是待发货订单，不能安排配送"), "2",
				list("couriers").get(0).getAsJsonObject(), "nick_name"));
		on("ShopOrder.finishOrder", r -> {
			JsonObject o = order(r, "sub_order_no", "4", "该订单不是已发货订单，不能完成");
			o.addProperty("status", "5");
			o.addProperty("finish_time", now());
			return obj("sub_order_no", str(o, "sub_order_no"));
		});
		on("ShopOrder.delOrder", r -> {
			JsonObject o = order(r, "order_no", "56", "只能删除已完成或已取消的订单");
			list("orders").remove(o);
			return obj("sub_order_no", str(o, "sub_order_no"));
		});
		on("ShopOrder.cancelOrder", r -> {
			JsonObject o = order(r, "order_no", "12", "该订单已接单，不能取消");
			o.addProperty("status", "6");
			return obj("sub_order_no", str(o, "sub_order_no"));
		});

		on("ShopUser.staffList", r -> page(r, where("staff", "shop_id", shopId(r))));
		on("ShopUser.addStaff", r -> {
			JsonObject s = obj("id", nextId("staff"), "shop_id", shopId(r), "name", r.need("staff_name"), "mobile",
					r.need("staff_mobile"));
			list("staff").add(s);
			return obj("id", str(s, "id"));
		});
		on("ShopUser.delStaff", r -> {
			String shop = shopId(r);
			for (JsonElement e : where("staff", "id", r.need("staff_id")))
				if (str(e.getAsJsonObject(), "shop_id").equals(shop)) {
					list("staff").remove(e);
					return obj("id", str(e.getAsJsonObject(), "id"));
				}
			throw refuse("员工不存在");
		});

		// the buyers, couriers and app users among the comma-joined ids; unknown ids are left out
		on("User.getNickAndAvatar", r -> {
			JsonArray out = new JsonArray();
			for (String id : r.get("user_id").split(",")) {
				JsonObject u = find("buyers", "id", id);
				if (u == null)
					u = find("couriers", "id", id);
				if (u != null)
					out.add(obj("id", id, "nick_name", str(u, "nick_name"), "avatar", avatar(r, u)));
				else if ((u = find("users", "id", id)) != null)
					out.add(obj("id", id, "nick_name", str(u, "nick_name"), "avatar", str(u, "avatar")));
			}
			return out;
		});
	}
}
