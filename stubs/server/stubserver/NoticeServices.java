// Stands in for the backend's notice services: a user's notices (User.getNoticeList, User.delNotice) and the notice wall's detail, comments and likes (NoticeWall.noticeDetail, comment, praise).
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class NoticeServices {

	static JsonObject notice(Req r) {
		JsonObject n = find("notices", "id", r.need("notice_id"));
		if (n == null)
			throw refuse("公告不存在");
		return n;
	}

	static JsonArray praisers(JsonObject n) {
		if (!n.has("praisers"))
			n.add("praisers", new JsonArray());
		return n.getAsJsonArray("praisers");
	}

	/** The user's like of the notice, or null. */
	static JsonElement like(JsonObject n, String user) {
		for (JsonElement e : praisers(n))
			if (str(e.getAsJsonObject(), "user_id").equals(user))
				return e;
		return null;
	}

	/** A comment with its writer's name and avatar: a buyer (seeded) or a user of this app. */
	static JsonObject comment(Req r, JsonObject c) {
		JsonObject buyer = find("buyers", "id", str(c, "buyer_id"));
		JsonObject u = buyer != null ? buyer : find("users", "id", str(c, "user_id"));
		return obj("avatar", buyer != null ? OrderServices.avatar(r, buyer) : str(u, "avatar"), "user_name",
				str(u, "nick_name"), "content", str(c, "content"), "create_time", str(c, "create_time"));
	}

	static void add() {
		// the user's notices of the type, newest first, with the shop's logo and the likers
		on("User.getNoticeList", r -> {
			String user = r.need("user_id");
			JsonObject shop = UserServices.shopOf(user);
			JsonArray all = list("notices"), out = new JsonArray();
			for (int i = all.size() - 1; i >= 0; i--) {
				JsonObject n = all.get(i).getAsJsonObject();
				if (!str(n, "user_id").equals(user) || !str(n, "notice_type").equals(r.need("notice_type")))
					continue;
				JsonObject v = obj("id", str(n, "id"), "title", str(n, "title"), "content", str(n, "content"),
						"create_time", str(n, "create_time"), "logo", shop == null ? "" : str(shop, "logo"));
				for (int k = 1; k <= 9; k++)
					v.addProperty("img" + k, str(n, "img" + k));
				v.add("praisers", praisers(n));
				v.addProperty("praise_status", like(n, user) == null ? 0 : 1);
				out.add(v);
			}
			return page(r, out);
		});
		on("User.delNotice", r -> {
			JsonObject n = notice(r);
			if (!str(n, "user_id").equals(r.need("user_id")))
				throw refuse("公告不存在");
			list("notices").remove(n);
			return obj("id", str(n, "id"));
		});
		on("NoticeWall.noticeDetail", r -> {
			JsonObject n = notice(r);
			JsonObject v = obj("title", str(n, "title"), "content", str(n, "content"));
			for (int k = 1; k <= 9; k++)
				v.addProperty("img" + k, str(n, "img" + k));
			JsonArray all = where("notice_comments", "notice_id", str(n, "id")), comments = new JsonArray();
			for (int i = all.size() - 1; i >= 0; i--)
				comments.add(comment(r, all.get(i).getAsJsonObject()));
			v.addProperty("comment_count", String.valueOf(comments.size()));
			v.add("comments", comments);
			JsonArray info = new JsonArray();
			info.add(v);
			return info;
		});
		on("NoticeWall.comment", r -> {
			JsonObject n = notice(r);
			JsonObject c = obj("id", nextId("notice_comments"), "notice_id", str(n, "id"), "user_id",
					r.need("user_id"), "content", r.need("content"), "create_time", now());
			list("notice_comments").add(c);
			return obj("id", str(c, "id"));
		});
		// toggles the like of the user it names (the app names none: its likes are one anonymous liker's)
		on("NoticeWall.praise", r -> {
			JsonObject n = notice(r);
			JsonElement like = like(n, r.get("user_id"));
			if (like != null) {
				praisers(n).remove(like);
				return obj("praise_status", "0");
			}
			JsonObject u = find("users", "id", r.get("user_id"));
			praisers(n).add(obj("user_id", r.get("user_id"), "user_name", u == null ? "" : str(u, "nick_name")));
			return obj("praise_status", "1");
		});
	}
}
