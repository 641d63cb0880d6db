// Stands in for the shop platform's backend (POST /app/Public/api/?service=…, uploaded images at /upload/) and Baidu's reverse geocoder (GET /geocoder/v2/), in memory, seeded from seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

	/** One service: reads the request's fields and returns the reply's info, or throws a Refusal. */
	public interface Service {
		Object call(Req r) throws Exception;
	}

	/** The form fields (query and body) of one request, and the Host it came to. */
	public static class Req {
		public final Map<String, String> p = new HashMap<String, String>();
		public String host;

		public String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}

		public String need(String k) {
			String v = get(k).trim();
			if (v.isEmpty())
				throw refuse("缺少参数：" + k);
			return v;
		}
	}

	/** Answered as code 1 with its message. */
	public static class Refusal extends RuntimeException {
		public Refusal(String msg) {
			super(msg);
		}
	}

	public static Refusal refuse(String msg) {
		return new Refusal(msg);
	}

	static final Map<String, Service> SERVICES = new HashMap<String, Service>();
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final List<byte[]> IMAGES = new ArrayList<byte[]>();
	/** All data: the seed's collections by name, changed by the services. */
	public static JsonObject db;
	private static boolean started;

	public static void on(String service, Service s) {
		SERVICES.put(service, s);
	}

	public static synchronized void start(int port) {
		if (started)
			return;
		started = true;
		HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(System.getProperty("stub.seed",
					"stubs/server/stubserver/seed.json"))), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (BindException e) {
			return;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		UserServices.add();
		AreaServices.add();
		ShopServices.add();
		ProdServices.add();
		PublishServices.add();
		CashServices.add();
		OrderServices.add();
		ShopInfoServices.add();
		SettingServices.add();
		NoticeServices.add();
		server.createContext("/app/Public/api/", StubServer::api);
		server.createContext("/upload/", StubServer::upload);
		server.createContext("/geocoder/v2/", StubServer::geocoder);
		server.start();
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		start(port);
		System.out.println("stand-in server on http://127.0.0.1:" + port);
	}

	static Req request(HttpExchange x) throws IOException {
		Req r = new Req();
		r.host = x.getRequestHeaders().getFirst("Host");
		form(r.p, x.getRequestURI().getRawQuery());
		form(r.p, new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		return r;
	}

	static void form(Map<String, String> p, String s) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i);
			String v = i < 0 ? "" : kv.substring(i + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	static void api(HttpExchange x) throws IOException {
		Req r = request(x);
		JsonObject reply = new JsonObject();
		JsonObject data = new JsonObject();
		reply.addProperty("ret", 200);
		reply.add("data", data);
		try {
			Service s = SERVICES.get(r.get("service"));
			if (s == null)
				throw refuse("未知的服务：" + r.get("service"));
			Object info;
			synchronized (StubServer.class) {
				info = s.call(r);
			}
			data.addProperty("code", 0);
			data.addProperty("msg", "成功");
			data.add("info", GSON.toJsonTree(info));
		} catch (Refusal e) {
			data.addProperty("code", 1);
			data.addProperty("msg", e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			reply.addProperty("ret", 500);
			data.addProperty("code", 1);
			data.addProperty("msg", "服务器错误：" + e);
		}
		send(x, 200, "application/json; charset=utf-8", GSON.toJson(reply));
	}

	static void upload(HttpExchange x) throws IOException {
		String name = x.getRequestURI().getPath().substring("/upload/".length());
		byte[] img = null;
		synchronized (IMAGES) {
			try {
				img = IMAGES.get(Integer.parseInt(name.replace(".jpg", "")) - 1);
			} catch (RuntimeException e) {
			}
		}
		if (img == null)
			send(x, 404, "text/plain", "not found");
		else
			send(x, 200, "image/jpeg", img);
	}

	/** Baidu's reverse geocoder: location "lat,lng"; answers with the seeded place nearest to it. */
	static void geocoder(HttpExchange x) throws IOException {
		Req r = request(x);
		String[] ll = r.get("location").split(",");
		double lat = Double.parseDouble(ll[0].trim()), lng = Double.parseDouble(ll[1].trim());
		JsonObject best = null;
		double bestD = Double.MAX_VALUE;
		for (JsonElement e : list("places")) {
			JsonObject p = e.getAsJsonObject();
			double d = Math.pow(p.get("lat").getAsDouble() - lat, 2) + Math.pow(p.get("lng").getAsDouble() - lng, 2);
			if (d < bestD) {
				bestD = d;
				best = p;
			}
		}
		JsonObject location = new JsonObject();
		location.addProperty("lng", lng);
		location.addProperty("lat", lat);
		JsonObject result = new JsonObject();
		result.add("location", location);
		result.addProperty("formatted_address", best == null ? "" : best.get("formatted_address").getAsString());
		result.add("pois", new JsonArray());
		JsonObject reply = new JsonObject();
		reply.addProperty("status", 0);
		reply.add("result", result);
		String cb = r.get("callback");
		String body = GSON.toJson(reply);
		send(x, 200, "text/javascript; charset=utf-8", cb.isEmpty() ? body : cb + "&&" + cb + "(" + body + ")");
	}

	static void send(HttpExchange x, int status, String type, String body) throws IOException {
		send(x, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, body.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(body);
		}
	}

	// ---- helpers for the services ----

	/** A collection of the data by name; made empty when the seed has none. */
	public static JsonArray list(String name) {
		if (!db.has(name))
			db.add(name, new JsonArray());
		return db.getAsJsonArray(name);
	}

	/** The first entry of a collection whose key holds the value, or null. */
	public static JsonObject find(String name, String key, String value) {
		for (JsonElement e : list(name))
			if (str(e.getAsJsonObject(), key).equals(value))
				return e.getAsJsonObject();
		return null;
	}

	/** The entries of a collection whose key holds the value. */
	public static JsonArray where(String name, String key, String value) {
		JsonArray out = new JsonArray();
		for (JsonElement e : list(name))
			if (str(e.getAsJsonObject(), key).equals(value))
				out.add(e);
		return out;
	}

	public static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** One more than the largest id of the collection. */
	public static String nextId(String name) {
		int max = 0;
		for (JsonElement e : list(name))
			max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), "id")));
		return String.valueOf(max + 1);
	}

	/** Page `pindex` (from 1, 10 a page) of the items; all of them when no pindex was sent. */
	public static JsonArray page(Req r, JsonArray items) {
		if (r.get("pindex").isEmpty())
			return items;
		int from = (Integer.parseInt(r.get("pindex")) - 1) * 10;
		JsonArray out = new JsonArray();
		for (int i = Math.max(from, 0); i < Math.min(from + 10, items.size()); i++)
			out.add(items.get(i));
		return out;
	}

	/** Keeps a base64 image field and gives its absolute URL; a blank field gives "", a URL stays. */
	public static String image(Req r, String base64) {
		if (base64.trim().isEmpty() || base64.startsWith("http://"))
			return base64.trim();
		int n;
		synchronized (IMAGES) {
			IMAGES.add(Base64.getMimeDecoder().decode(base64));
			n = IMAGES.size();
		}
		return "http://" + r.host + "/upload/" + n + ".jpg";
	}

	/** An object with each key set to "". */
	public static JsonObject blank(String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys)
			o.addProperty(k, "");
		return o;
	}

	/** An object of key/value pairs. */
	public static JsonObject obj(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			o.addProperty(kv[i], kv[i + 1]);
		return o;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
