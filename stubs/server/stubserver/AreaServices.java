// Stands in for the backend's Area.* services: provinces, cities, districts, communities, and requests for a new community.
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonObject;

class AreaServices {

	static void add() {
		on("Area.getProvinceList", r -> page(r, list("provinces")));
		on("Area.getCityList", r -> page(r, where("cities", "province_id", r.need("province_id"))));
		on("Area.getDistrictList", r -> page(r, where("districts", "city_id", r.need("city_id"))));
		on("Area.getCommunityList", r -> page(r, where("communities", "district_id", r.need("district_id"))));
		on("Area.applyCommunity", r -> {
			JsonObject a = obj("id", nextId("community_applies"), "user_id", r.need("user_id"), "province",
					r.get("province"), "city", r.get("city"), "district", r.get("district"), "community_name",
					r.need("community_name"), "create_time", now());
			list("community_applies").add(a);
			return obj("id", str(a, "id"));
		});
	}
}
