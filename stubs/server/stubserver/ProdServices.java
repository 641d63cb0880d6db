// Stands in for the backend's ShopProd.* services: a shop's product categories and its products (pages, keyword, shelf state, images).
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.Consumer;

class ProdServices {

	/** The id of the shop of the user the request names; refused when it has none. */
	static String shopId(Req r) {
		return str(UserServices.shop(r), "id");
	}

	/** An entry of the shop in a collection; refused when the shop has no such entry. */
	static JsonObject own(String name, String shopId, String id) {
		JsonObject o = find(name, "id", id);
		if (o == null || !str(o, "shop_id").equals(shopId))
			throw refuse(name.equals("products") ? "商品不存在" : "分类不存在");
		return o;
	}

	/** Refuses a category name the shop already has under another id. */
	static void checkName(String shopId, String name, String id) {
		for (JsonElement e : where("prod_classes", "shop_id", shopId))
			if (str(e.getAsJsonObject(), "class_name").equals(name) && !str(e.getAsJsonObject(), "id").equals(id))
				throw refuse("该分类已存在");
	}

	/** The URLs of the images sent as img1..img9 (base64). */
	static JsonArray images(Req r) {
		JsonArray out = new JsonArray();
		for (int i = 1; i <= 9; i++)
			if (!r.get("img" + i).trim().isEmpty())
				out.add(image(r, r.get("img" + i)));
		return out;
	}

	/** Sets a product's fields from the request; its images only when some were sent. */
	static void fill(JsonObject p, Req r, String shopId) {
		for (String k : new String[] { "prod_name", "price", "unit", "inventory" })
			p.addProperty(k, r.need(k));
		p.addProperty("class_id", str(own("prod_classes", shopId, r.need("class_id")), "id"));
		JsonArray imgs = images(r);
		if (imgs.size() > 0 || !p.has("imgs"))
			p.add("imgs", imgs);
	}

	/** Applies a change to each product of a comma-joined prod_id. */
	static JsonObject each(Req r, Consumer<JsonObject> change) {
		String shop = shopId(r);
		for (String id : r.need("prod_id").split(","))
			change.accept(own("products", shop, id.trim()));
		return obj("prod_id", r.get("prod_id"));
	}

	static void add() {
		on("ShopProd.prodClassList", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : where("prod_classes", "shop_id", shopId(r))) {
				JsonObject c = e.getAsJsonObject().deepCopy();
				c.addProperty("prod_count", String.valueOf(where("products", "class_id", str(c, "id")).size()));
				out.add(c);
			}
			return page(r, out);
		});
		on("ShopProd.addProdClass", r -> {
			String shop = shopId(r);
			checkName(shop, r.need("class_name"), "");
			JsonObject c = obj("id", nextId("prod_classes"), "shop_id", shop, "class_name", r.need("class_name"));
			list("prod_classes").add(c);
			return obj("id", str(c, "id"));
		});
		on("ShopProd.modifyProdClass", r -> {
			String shop = shopId(r);
			JsonObject c = own("prod_classes", shop, r.need("class_id"));
			checkName(shop, r.need("class_name"), str(c, "id"));
			c.addProperty("class_name", r.need("class_name"));
			return obj("id", str(c, "id"));
		});
		// A category goes with its products.
		on("ShopProd.delProdClass", r -> {
			JsonObject c = own("prod_classes", shopId(r), r.need("class_id"));
			list("prod_classes").remove(c);
			for (JsonElement p : where("products", "class_id", str(c, "id")))
				list("products").remove(p);
			return obj("id", str(c, "id"));
		});
		// Newest first; status 1 on sale, 2 off sale; optional class_id and keyword (in the name).
		on("ShopProd.prodList", r -> {
			String shop = shopId(r), status = r.need("status");
			JsonArray out = new JsonArray(), all = list("products");
			for (int i = all.size() - 1; i >= 0; i--) {
				JsonObject p = all.get(i).getAsJsonObject();
				if (!str(p, "shop_id").equals(shop) || !str(p, "status").equals(status)
						|| !r.get("class_id").isEmpty() && !str(p, "class_id").equals(r.get("class_id"))
						|| !str(p, "prod_name").contains(r.get("keyword")))
					continue;
				JsonObject shown = p.deepCopy();
				shown.addProperty("class_name", str(find("prod_classes", "id", str(p, "class_id")), "class_name"));
				out.add(shown);
			}
			return page(r, out);
		});
		on("ShopProd.onOffShelveProd", r -> {
			String state = r.need("state");
			if (!state.equals("1") && !state.equals("2"))
				throw refuse("状态错误");
			return each(r, p -> p.addProperty("status", state));
		});
		on("ShopProd.delProd", r -> each(r, p -> list("products").remove(p)));
		on("ShopProd.addProd", r -> {
			String shop = shopId(r);
			JsonObject p = obj("id", nextId("products"), "shop_id", shop, "status", "1", "sales", "0", "create_time",
					now());
			fill(p, r, shop);
			list("products").add(p);
			return obj("id", str(p, "id"));
		});
		on("ShopProd.modifyProd", r -> {
			String shop = shopId(r);
			JsonObject p = own("products", shop, r.need("prod_id"));
			fill(p, r, shop);
			return obj("id", str(p, "id"));
		});
	}
}
