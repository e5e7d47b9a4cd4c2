package standin;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the activity centre's server: a small HTTP server on 127.0.0.1. The activity centre sends
 * its parameters as raw JSON in the query (newapi={...}), which a strict HTTP server refuses, so this one
 * reads the request line as it comes. It answers:
 * <ul>
 * <li>"start" (StaticParameter.StartUrl): the addresses act_push, index_url, sendphp_url, second_url, all
 * pointing back at itself; "second" (the fallback) answers the same;</li>
 * <li>"related" (act_push, with p=actrelated; also "api/" with p=actrelated, the formal address that
 * LanveriaData.setUrl names): act_push and act_cmpush (the pushed activity the caller gives, or "") and
 * act_num, the number of activities the caller gives;</li>
 * <li>"index" (index_url, and "api/" with p=index): the activity page, a small HTML page listing the
 * activities;</li>
 * <li>"sendphp": an empty JSON object.</li>
 * </ul>
 * Each request that carries the API parameters (newapi) must carry the identify signature that
 * LanveriaData.getSerializeUrl() makes: md5 of "appid=..&mid=..&api=..&version=..&sitemid=..&sid=..&deviceno=.."
 * and the secret key; a wrong one is refused with HTTP 403. Every request is recorded in {@link #requests}.
 */
public class ActivityServerStandIn {

	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final String mAppId;
	private final String mSecret;
	private final ServerSocket mSocket;
	private final String mBase;
	private final List<String> mActivities = new ArrayList<String>();
	private JSONObject mPush = null;
	private JSONObject mCmPush = null;

	public ActivityServerStandIn(String appId, String secretKey) throws IOException {
		mAppId = appId;
		mSecret = secretKey;
		mSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		mBase = "http://127.0.0.1:" + mSocket.getLocalPort() + "/";
		Thread accept = new Thread(this::serve, "activity-server");
		accept.setDaemon(true);
		accept.start();
	}

	/** The server's address, ending in "/". */
	public String base() {
		return mBase;
	}

	public void stop() throws IOException {
		mSocket.close();
	}

	public ActivityServerStandIn addActivity(String title) {
		mActivities.add(title);
		return this;
	}

	/** The pushed activity (act_push: "url", "act_image") and the other push (act_cmpush); null for none. */
	public ActivityServerStandIn setPush(JSONObject push, JSONObject cmPush) {
		mPush = push;
		mCmPush = cmPush;
		return this;
	}

	private void serve() {
		while (!mSocket.isClosed()) {
			try (Socket socket = mSocket.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				String line = in.readLine();
				for (String header = in.readLine(); header != null && header.length() > 0; header = in.readLine()) {
				}
				String target = line == null ? "/" : line.split(" ")[1];
				requests.add(target);
				answer(socket.getOutputStream(), target);
			} catch (Exception e) {
				// a closed socket ends the loop
			}
		}
	}

	private static Map<String, String> query(String target) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		int start = target.indexOf('?');
		if (start >= 0) {
			for (String pair : target.substring(start + 1).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), "UTF-8"));
				}
			}
		}
		return params;
	}

	/** The identify signature for the API parameters. */
	private String identify(JSONObject api) throws Exception {
		String signed = "appid=" + mAppId + "&mid=" + api.optString("mid") + "&api=" + api.optString("api") + "&version="
				+ api.optString("version") + "&sitemid=" + api.optString("sitemid") + "&sid=" + api.optString("sid")
				+ "&deviceno=" + api.optString("deviceno") + mSecret;
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8"))));
	}

	private void answer(OutputStream out, String target) throws Exception {
		Map<String, String> params = query(target);
		String path = target.substring(1, target.indexOf('?') < 0 ? target.length() : target.indexOf('?'));
		if (params.containsKey("newapi") && !identify(new JSONObject(params.get("newapi"))).equals(params.get("identify"))) {
			send(out, 403, "application/json", "{\"error\":\"bad identify\"}");
			return;
		}
		String page = params.get("p");
		if (path.equals("start") || path.equals("second")) {
			String appid = "&appid=" + mAppId;
			send(out, 200, "application/json", new JSONObject().put("act_push", mBase + "related?m=activities&p=actrelated" + appid)
					.put("index_url", mBase + "index?m=activities&p=index" + appid)
					.put("sendphp_url", mBase + "sendphp?m=data&p=initdata" + appid)
					.put("second_url", mBase + "second?m=apps&p=data" + appid).toString());
		} else if (path.equals("related") || "actrelated".equals(page)) {
			send(out, 200, "application/json", new JSONObject().put("act_push", mPush == null ? "" : mPush)
					.put("act_cmpush", mCmPush == null ? "" : mCmPush).put("act_num", mActivities.size()).toString());
		} else if (path.equals("index") || "index".equals(page)) {
			StringBuilder html = new StringBuilder("<!DOCTYPE html><html><body><h1>Activities</h1><ul>");
			for (String title : mActivities) {
				html.append("<li>").append(title).append("</li>");
			}
			send(out, 200, "text/html", html.append("</ul></body></html>").toString());
		} else if (path.equals("sendphp")) {
			send(out, 200, "application/json", "{}");
		} else {
			send(out, 404, "text/plain", "not found");
		}
	}

	private static void send(OutputStream out, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
				+ "; charset=utf-8\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
		out.write(bytes);
		out.flush();
	}
}
