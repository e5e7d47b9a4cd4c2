package com.solmelor.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.solmelor.ad.cache.MemoryCache;
import com.solmelor.ad.config.AdConstant;
import com.solmelor.ad.datamanager.AdDataManagement;
import com.solmelor.ad.entity.AdEntity;
import com.solmelor.ad.entity.ErrorEntity;
import com.solmelor.ad.image.ImageLoader;
import com.solmelor.ad.network.request.RequestConfig;
import com.solmelor.ad.service.FloatWindowService;
import com.solmelor.ad.util.CacheSdcard;
import com.solmelor.ad.util.FileUtil;
import com.solmelor.ad.util.JsonParseUtil;
import com.solmelor.ad.util.TimeFormatUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

	@Test
	public void initReplyFillsTheInitEntityAndTheServerValues() {
		// The server values go to static fields as well as to the init entity.
		JsonParseUtil.parseInitinfo("{\"code\":0,\"message\":\"ok\",\"data\":{\"app_id\":77,\"server_path\":\"http://127.0.0.1:1/\","
				+ "\"report_mode\":\"imei\",\"report_domain\":\"http://127.0.0.1:1/\",\"ad_types\":[\"1\",\"2\"],"
				+ "\"floatState\":\"squares\",\"iconNormalUrl\":\"http://127.0.0.1:1/n.png\",\"iconPressUrl\":\"http://127.0.0.1:1/p.png\","
				+ "\"servertime\":1767225600000,\"image_cache_time\":3600,\"h5Url\":\"http://127.0.0.1:1/h5\",\"activityType\":\"common\",\"isFullScreen\":1}}");
		assertEquals(77, AdDataManagement.getInstance().getmInitEntity().getApp_id());
		assertEquals("squares", AdDataManagement.getInstance().getmInitEntity().getFloatState());
		assertTrue(AdDataManagement.getInstance().adtypeExist("2"));
		assertFalse(AdDataManagement.getInstance().adtypeExist("3"));
		assertEquals("http://127.0.0.1:1/n.png", AdConstant.serverIconUrl);
		assertEquals("http://127.0.0.1:1/p.png", AdConstant.serverPressIconUrl);
		assertEquals("http://127.0.0.1:1/h5", AdConstant.h5Url);
		assertEquals("common", AdConstant.AD_ACTIVITY_TYPE);
		assertEquals(1, AdConstant.isFullScreen);
		assertEquals(1767225600000L, FloatWindowService.firstServerTime);

		// A reply without data sets the init entity to null.
		JsonParseUtil.parseInitinfo("{\"code\":0}");
		assertNull(AdDataManagement.getInstance().getmInitEntity());
	}

	@Test
	public void errorRepliesAndReportsAreReadByTheirCode() {
		assertTrue(JsonParseUtil.checkRequestState("{\"code\":0,\"data\":{}}"));
		assertFalse(JsonParseUtil.checkRequestState("{\"code\":403,\"message\":\"bad sign\"}"));
		// A reply that is not JSON counts as failure and throws nothing.
		assertFalse(JsonParseUtil.checkRequestState("<html>"));
		ErrorEntity error = JsonParseUtil.parseError("{\"code\":403,\"message\":\"bad sign\"}");
		assertEquals(403, error.getCode());
		assertEquals("bad sign", error.getMessage());
		assertNull(JsonParseUtil.parseError("<html>"));
		// Code 0 gives 1, code 1 gives 0, and any other code or an empty reply gives -1.
		assertEquals(1, JsonParseUtil.parseActiveData("{\"code\":0}"));
		assertEquals(0, JsonParseUtil.parseActiveData("{\"code\":1,\"message\":\"already active\"}"));
		assertEquals(-1, JsonParseUtil.parseActiveData("{\"code\":500}"));
		assertEquals(-1, JsonParseUtil.parseActiveData(""));
	}

	@Test
	public void adRepliesFillTheInterstitialAndTheWall() {
		// The interstitial takes the first ad of the list, and the wall takes all of them.
		String two = "{\"code\":0,\"data\":[{\"adgroup_id\":1,\"name\":\"One\",\"package_name\":\"a.one\",\"report_mode\":\"imei\"},"
				+ "{\"adgroup_id\":2,\"name\":\"Two\",\"mdpiImageurl\":\"http://127.0.0.1:1/2.png\"}]}";
		JsonParseUtil.parseInterstitialData(two);
		assertEquals("One", AdDataManagement.getInstance().getInterstitialEntity().getName());
		JsonParseUtil.parseWallListData(two);
		assertEquals(2, AdDataManagement.getInstance().getWallList().size());
		assertEquals("http://127.0.0.1:1/2.png", AdDataManagement.getInstance().getWallList().get(1).getMdpiImageurl());

		// Empty data clears the interstitial, and an error code empties the wall.
		JsonParseUtil.parseInterstitialData("{\"code\":0,\"data\":[]}");
		assertNull(AdDataManagement.getInstance().getInterstitialEntity());
		JsonParseUtil.parseWallListData("{\"code\":9,\"message\":\"none\"}");
		assertEquals(0, AdDataManagement.getInstance().getWallList().size());

		AdEntity ad = JsonParseUtil.parseAdinfo("{\"adgroup_id\":5,\"package_name\":\"a.five\",\"link_url\":\"http://127.0.0.1:1/five.apk\"}");
		assertEquals(5, ad.getAdgroup_id());
		assertEquals("a.five", ad.getPackage_name());
		// An ad without adgroup_id, or text that is not JSON, parses to null.
		assertNull(JsonParseUtil.parseAdinfo("{\"name\":\"no group\"}"));
		assertNull(JsonParseUtil.parseAdinfo("not json"));
	}

	private static String md5(String text) throws Exception {
		// %032x keeps leading zeros, so the hex is always 32 lowercase characters.
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, digest));
	}

	@Test
	public void requestUrlsCarryTheSortedParametersAndTheirSignature() throws Exception {
		AdDataManagement.getInstance().setAppId("app1");
		AdDataManagement.getInstance().setAppSec("sec1");
		AdDataManagement.getInstance().setChannelName("ch");
		// With a fixed server time and no time passed, the timestamp can be computed here.
		FloatWindowService.firstServerTime = 1767225600000L;
		FloatWindowService.pastTime = 0;
		String time = TimeFormatUtil.getTimeWithZone(1767225600000L);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type_id", "2");
		params.put("device", "{\"model\":\"x y\"}");
		String url = RequestConfig.createApi("http://127.0.0.1:9/", "universal/ad/get", params);

		String signed = "app_key=app1&channel_name=ch&device={\"model\":\"x y\"}&timestamp=" + time + "&type_id=2&version=10.0.0";
		assertEquals("http://127.0.0.1:9/universal/ad/get?app_key=app1&channel_name=ch&device="
				+ URLEncoder.encode("{\"model\":\"x y\"}", "UTF-8") + "&timestamp=" + URLEncoder.encode(time, "UTF-8")
				+ "&type_id=2&version=10.0.0&sn=" + md5(URLEncoder.encode(signed, "UTF-8") + ",sec1"), url);

		AdDataManagement.getInstance().setAppSec("other");
		// Changing only the secret changes sn.
		assertFalse(url.equals(RequestConfig.createApi("http://127.0.0.1:9/", "universal/ad/get", params)));
	}

	/** Serves one small PNG, counting the requests. */
	private static HttpServer imageServer(AtomicInteger hits) throws Exception {
		// The PNG is built once and sent on every hit, so the count tells how many loads reached
		// the network.
		Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, png);
		// Port 0 lets the system pick a free port.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			hits.incrementAndGet();
			exchange.sendResponseHeaders(200, png.size());
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(png.toByteArray());
			}
		});
		server.start();
		return server;
	}

	private static void await(ImageView view) throws Exception {
		// This polls for at most 500 × 10 ms = 5 s. Idling the main looper lets the posted image
		// be set on the view.
		for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertNotNull(view.getDrawable());
	}

	@Test
	public void imagesComeFromMemoryThenDiskThenTheNetwork() throws Exception {
		AtomicInteger hits = new AtomicInteger();
		HttpServer server = imageServer(hits);
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png";
			ImageLoader loader = ImageLoader.getInstance();
			loader.initDefault();
			ImageView first = new ImageView(RuntimeEnvironment.getApplication());
			loader.load(url, first);
			await(first);
			assertEquals(1, hits.get());
			assertTrue(new File(CacheSdcard.IMAGE_PATH, CacheSdcard.getImageName(url)).isFile());

			ImageView second = new ImageView(RuntimeEnvironment.getApplication());
			loader.load(url, second);
			// A memory hit is set at once, with no waiting.
			assertNotNull(second.getDrawable());

			// With memory cleared, the image comes from the file on disk, so the server still
			// counts one hit.
			loader.clearMemoryCache();
			ImageView third = new ImageView(RuntimeEnvironment.getApplication());
			loader.load(url, third);
			await(third);
			assertEquals(1, hits.get());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void cachedImagesExpireAfterTheCacheTime() throws Exception {
		File folder = new File(CacheSdcard.IMAGE_PATH);
		folder.mkdirs();
		File old = new File(folder, "old");
		File fresh = new File(folder, "fresh");
		assertTrue(old.createNewFile() && fresh.createNewFile());
		// The file is 7200 s old against a cache time of 3600 s, so it is deleted and the new file
		// is kept.
		old.setLastModified(System.currentTimeMillis() - 7200 * 1000L);
		FileUtil.deleteImage(3600);
		assertFalse(old.exists());
		assertTrue(fresh.exists());
	}

	/** An image that reports the size in KB without holding it (Robolectric's bitmaps allow the resize). */
	private static Bitmap reporting(int kb) {
		Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		// The size is 256 px × kb rows × 4 bytes = 1024 × kb bytes, which is kb KB.
		bitmap.setWidth(256);
		bitmap.setHeight(kb);
		return bitmap;
	}

	@Test
	public void theMemoryCacheDropsItsLeastUsedImagePastItsBudget() {
		MemoryCache cache = new MemoryCache();
		// the budget is an eighth of the heap; each image takes two fifths of it, so two fit and three do not
		int twoFifths = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8 * 2 / 5);
		cache.put("first", reporting(twoFifths));
		cache.put("second", reporting(twoFifths));
		// Reading "first" marks it as recently used, so the third put evicts "second".
		assertNotNull(cache.get("first"));
		cache.put("third", reporting(twoFifths));
		assertNull(cache.get("second"));
		assertNotNull(cache.get("first"));
		assertNotNull(cache.get("third"));
	}
}
