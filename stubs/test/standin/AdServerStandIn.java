package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stand-in for the ad SDK's ad server (an ad service, not rebuilt): a small HTTP server on 127.0.0.1 that
 * answers the SDK's paths in the reply shape the README gives. Each request's "sn" is checked with the app
 * secret the caller gives; a wrong one is refused with code 403. Init answers the init data the caller
 * gives, with this server's address as server_path (and report_domain, unless given); universal/ad/get
 * answers the caller's catalogue for the request's type_id; the device reports answer code 0 the first
 * time and 1 after; events and any other path (a page's pass-through request) answer code 0. Images are
 * served from what the caller adds; an unsigned request for a file it does not hold answers 404. Every
 * request is recorded in {@link #requests}.
 */
public class AdServerStandIn {

	/** A request the server received: its path (without the leading /) and query parameters. */
	public static class Received {
		public final String path;
		public final Map<String, String> params;

		Received(String path, Map<String, String> params) {
			this.path = path;
			this.params = params;
		}

		@Override
		public String toString() {
			return path + " " + params;
		}
	}

	public final List<Received> requests = Collections.synchronizedList(new ArrayList<Received>());
	private final String mSecret;
	private final HttpServer mServer;
	private final String mBase;
	private JSONObject mInit = new JSONObject();
	private final Map<String, JSONArray> mCatalogue = new HashMap<String, JSONArray>();
	private final Map<String, byte[]> mFiles = new HashMap<String, byte[]>();
	private final Set<String> mReported = new HashSet<String>();

	public AdServerStandIn(String appSecret) throws IOException {
		mSecret = appSecret;
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mBase = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	/** The server's address, ending in "/". */
	public String base() {
		return mBase;
	}

	public void stop() {
		mServer.stop(0);
	}

	/** The init reply's data (InitEntity's fields); server_path is added. */
	public AdServerStandIn setInit(JSONObject init) {
		mInit = init;
		return this;
	}

	/** Adds an ad (AdEntity's fields) for ad requests of the type. */
	public AdServerStandIn addAd(String typeId, JSONObject ad) {
		if (!mCatalogue.containsKey(typeId)) {
			mCatalogue.put(typeId, new JSONArray());
		}
		mCatalogue.get(typeId).put(ad);
		return this;
	}

	/** Serves the bytes at the path (e.g. "img/one.png"). */
	public AdServerStandIn addFile(String path, byte[] bytes) {
		mFiles.put(path, bytes);
		return this;
	}

	/** The requests received on the path. */
	public List<Received> received(String path) {
		List<Received> found = new ArrayList<Received>();
		synchronized (requests) {
			for (Received r : requests) {
				if (r.path.equals(path)) {
					found.add(r);
				}
			}
		}
		return found;
	}

	private static Map<String, String> parse(String query) throws IOException {
		Map<String, String> params = new TreeMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return params;
	}

	/** The SDK's signature: md5 of the URL-encoded sorted "key=value" list, a comma and the secret. */
	private String sign(Map<String, String> params) throws Exception {
		StringBuilder content = new StringBuilder();
		for (Map.Entry<String, String> p : params.entrySet()) {
			if (!p.getKey().equals("sn")) {
				content.append(content.length() > 0 ? "&" : "").append(p.getKey()).append('=').append(p.getValue());
			}
		}
		byte[] digest = MessageDigest.getInstance("MD5")
				.digest((URLEncoder.encode(content.toString(), "UTF-8") + "," + mSecret).getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, digest));
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		try {
			Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
			requests.add(new Received(path, params));
			if (mFiles.containsKey(path)) {
				send(exchange, 200, mFiles.get(path));
				return;
			}
			if (!params.containsKey("sn")) {
				send(exchange, 404, "not found".getBytes("UTF-8"));
				return;
			}
			JSONObject reply;
			if (!sign(params).equals(params.get("sn"))) {
				reply = new JSONObject().put("code", 403).put("message", "bad signature");
			} else if (path.equals("universal/property")) {
				JSONObject data = new JSONObject(mInit.toString());
				data.put("server_path", mBase);
				if (!data.has("report_domain")) {
					data.put("report_domain", mBase);
				}
				reply = new JSONObject().put("code", 0).put("message", "ok").put("data", data);
			} else if (path.equals("universal/ad/get")) {
				JSONArray ads = mCatalogue.get(params.get("type_id"));
				reply = new JSONObject().put("code", 0).put("message", "ok").put("data", ads == null ? new JSONArray() : ads);
			} else if (path.equals("universal/device/install") || path.equals("universal/device/user")) {
				boolean first = mReported.add(path + " " + params.get("device") + " " + params.get("app_user_id"));
				reply = new JSONObject().put("code", first ? 0 : 1).put("message", first ? "reported" : "already reported");
			} else {
				reply = new JSONObject().put("code", 0).put("message", "ok").put("data", new JSONObject(params));
			}
			send(exchange, 200, reply.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			send(exchange, 500, String.valueOf(e).getBytes("UTF-8"));
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** An ad of the catalogue: AdEntity's fields. */
	public static JSONObject ad(int adgroupId, String name, String packageName, String imageUrl, String linkUrl)
			throws JSONException {
		return new JSONObject().put("adgroup_id", adgroupId).put("adcampaign_id", "c" + adgroupId).put("adset", "icon")
				.put("name", name).put("package_name", packageName).put("mdpiImageurl", imageUrl)
				.put("hdpiImageurl", imageUrl).put("ldpiImageurl", imageUrl).put("link_url", linkUrl)
				.put("report_mode", "imei").put("title", name).put("description", name + " for you");
	}
}
