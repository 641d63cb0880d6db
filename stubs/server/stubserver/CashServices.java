// Stands in for the backend's money services: sales statistics of a shop's finished orders, the shop user's balance, withdrawals and their history.
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class CashServices {

	static JsonObject user(String id) {
		JsonObject u = find("users", "id", id);
		if (u == null)
			throw refuse("用户不存在");
		return u;
	}

	/** Whether the day (yyyy-MM-dd at the start of a time) lies in the request's range, both ends included. */
	static boolean inRange(Req r, String time) {
		String day = time.length() < 10 ? time : time.substring(0, 10);
		return day.compareTo(r.get("start_time")) >= 0 && day.compareTo(r.get("end_time")) <= 0;
	}

	static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static void add() {
		on("ShopOrder.saleStatis", r -> {
			user(r.need("user_id"));
			JsonObject shop = UserServices.shopOf(r.get("user_id"));
			// the amounts of each finish day, latest day first
			TreeMap<String, List<BigDecimal>> days = new TreeMap<String, List<BigDecimal>>(Comparator.reverseOrder());
			for (JsonElement e : where("orders", "shop_id", shop == null ? "" : str(shop, "id"))) {
				JsonObject o = e.getAsJsonObject();
				if (str(o, "status").equals("5") && inRange(r, str(o, "finish_time")))
					days.computeIfAbsent(str(o, "finish_time").substring(0, 10), k -> new ArrayList<BigDecimal>())
							.add(new BigDecimal(str(o, "sub_amount")));
			}
			int count = 0;
			BigDecimal total = BigDecimal.ZERO;
			JsonArray rows = new JsonArray();
			for (Map.Entry<String, List<BigDecimal>> d : days.entrySet()) {
				BigDecimal sum = d.getValue().stream().reduce(BigDecimal.ZERO, BigDecimal::add);
				count += d.getValue().size();
				total = total.add(sum);
				rows.add(obj("order_date", d.getKey(), "day_count", String.valueOf(d.getValue().size()), "day_amount",
						money(sum)));
			}
			JsonObject info = obj("total_orders", String.valueOf(count), "total_amount", money(total));
			info.add("statis_data", page(r, rows));
			return info;
		});
		on("ShopUser.shopUserInfo", r -> {
			JsonObject u = user(r.need("user_id"));
			return obj("account", str(u, "account"), "mobile", str(u, "mobile"), "least_amount",
					str(db, "least_amount"));
		});
		on("shopOrder.applyWithDraw", r -> {
			JsonObject u = user(r.need("user_id"));
			String account = r.need("account");
			BigDecimal amount = new BigDecimal(r.need("amount"));
			BigDecimal balance = new BigDecimal(str(u, "account"));
			if (amount.compareTo(balance) > 0)
				throw refuse("提现金额超出账户余额");
			JsonObject w = obj("id", nextId("withdrawals"), "user_id", str(u, "id"), "account_type",
					r.get("account_type"), "account", account, "amount", money(amount), "create_time", now());
			list("withdrawals").add(w);
			u.addProperty("account", money(balance.subtract(amount)));
			return obj("id", str(w, "id"));
		});
		on("ShopOrder.withDrawList", r -> {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : where("withdrawals", "user_id", r.need("user_id")))
				if (inRange(r, str(e.getAsJsonObject(), "create_time")))
					found.add(e.getAsJsonObject());
			found.sort(Comparator.comparing((JsonObject w) -> str(w, "create_time")).reversed());
			JsonArray out = new JsonArray();
			for (JsonObject w : found)
				out.add(w);
			return page(r, out);
		});
	}
}
