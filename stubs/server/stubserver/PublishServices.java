// Stands in for the backend's other services of the publish screen: a shop's notices (User.addNotice, User.editNotice) and its detail (ShopUser.modifyShopDetail).
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class PublishServices {

	/** Sets a notice's title and content, and its images img1..img9 when some were sent. */
	static void fill(JsonObject n, Req r) {
		n.addProperty("title", r.need("title"));
		n.addProperty("content", r.need("content"));
		JsonArray imgs = ProdServices.images(r);
		if (imgs.size() > 0 || !n.has("img1"))
			for (int i = 0; i < 9; i++)
				n.addProperty("img" + (i + 1), i < imgs.size() ? imgs.get(i).getAsString() : "");
	}

	static void add() {
		// A shop's own notice: notice_type 2.
		on("User.addNotice", r -> {
			JsonObject n = obj("id", nextId("notices"), "user_id", r.need("user_id"), "notice_type", "2",
					"create_time", now());
			fill(n, r);
			list("notices").add(n);
			return obj("id", str(n, "id"));
		});
		on("User.editNotice", r -> {
			JsonObject n = find("notices", "id", r.need("notice_id"));
			if (n == null || !str(n, "user_id").equals(r.need("user_id")))
				throw refuse("公告不存在");
			fill(n, r);
			return obj("id", str(n, "id"));
		});
		// The shop's detail text and photos (imgs), replaced only when photos were sent.
		on("ShopUser.modifyShopDetail", r -> {
			JsonObject shop = UserServices.shop(r);
			shop.addProperty("detail", r.need("detail"));
			JsonArray imgs = ProdServices.images(r);
			if (imgs.size() > 0 || !shop.has("imgs"))
				shop.add("imgs", imgs);
			return obj("id", str(shop, "id"));
		});
	}
}
