package com.lanveria.godsdk.core;

import static support.Robo.await;
import static com.lanveria.godsdk.core.GameLauncher.luaEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.hallgame.Game;
import com.lanveria.payment.paymode.checkout.util.IabHelper;
import com.lanveria.payment.paymode.checkout.util.IabResult;
import com.lanveria.payment.paymode.checkout.util.Purchase;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.PlayStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class CheckOutSDKTest {

	private PlayStoreStandIn store;
	private Game game;
	private final List<String> answers = new ArrayList<String>();
	/**
	 * Success and failure are recorded in the same "main result" form; call returns only the first
	 * answer.
	 */
	private final SpecialMethodListener listener = new SpecialMethodListener() {
		public void onCallSuccess(CallbackStatus status, Map<String, String> result) {
			answers.add(status.getMainStatus() + " " + result);
		}

		public void onCallFailed(CallbackStatus status, Map<String, String> result) {
			answers.add(status.getMainStatus() + " " + result);
		}
	};

	/**
	 * Clears answers first, so await sees only this call's answer. "12" is the only pmode the game
	 * supports.
	 */
	private String call(String method, Map<String, Object> params) throws Exception {
		answers.clear();
		GodSDKIAP.getInstance().callSpecialMethod("12", method, params, listener);
		await(() -> !answers.isEmpty());
		return answers.get(0);
	}

	private static Map<String, Object> params(String key, Object value) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(key, value);
		return params;
	}

	@Before
	public void startGameWithTheStore() throws Exception {
		GameLauncher.resetSdk();
		// Installed before the game starts, so billing setup finds the store.
		store = new PlayStoreStandIn().install(RuntimeEnvironment.getApplication())
				.addProduct("a", "Gold", "$0.99", "100 gold").addProduct("b", "Gems", "$1.99", "10 gems");
		game = GameLauncher.start().get();
	}

	@Test
	public void anUnpaidPurchaseReachesLuaAndTheOrderBackup() throws Exception {
		GodSDKIAP.getInstance().pay(game, "{\"productId\":\"a\",\"orderId\":\"o1\"}");
		assertEquals(CheckOutSDK.REQUEST_CODE, shadowOf(game).getLastIntentSenderRequest().requestCode);
		// The store is not set to paid, so the purchase ends with status 1 and subStatus -1005.
		store.answerPurchase(game);
		ShadowLooper.idleMainLooper();
		JSONObject pay = new JSONObject(luaEvent("pay"));
		assertEquals("1", pay.getString("status"));
		assertEquals("-1005", pay.getString("subStatus"));
		// Sits beside the files folder, not inside it.
		File orders = new File(game.getFilesDir().getParent(), "backupOrder/orderlist.txt");
		// Polled, because the backup line can be written after the pay event.
		await(() -> orders.exists() && orders.length() > 0);
		assertTrue(new String(Files.readAllBytes(orders.toPath()))
				.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d: o1, purchase cancelled\n"));
		assertFalse(store.owns("a"));

		// Without an orderId the pay fails with subStatus 20100.
		GodSDKIAP.getInstance().pay(game, "{\"productId\":\"a\"}");
		ShadowLooper.idleMainLooper();
		assertEquals("20100", new JSONObject(luaEvent("pay")).getString("subStatus"));
	}

	@Test
	public void productListComesFromTheStoreCatalogue() throws Exception {
		// The unknown sku "zz" is left out; with no skuList at all the call fails with 30100.
		assertEquals("30000 {productList=[{\"description\":\"100 gold\",\"price\":\"$0.99\",\"sku\":\"a\",\"title\":\"Gold\",\"type\":\"inapp\"}]}",
				call("doLoadProductList", params("skuList", "a,zz")));
		assertEquals("30100 null", call("doLoadProductList", params("other", "a")));
	}

	@Test
	public void consumeAndOwnedPurchasesWithThePlaceholderKey() throws Exception {
		// Consuming a sku that isn't owned still answers 30000.
		assertEquals("30000 null", call("doConsumeSku", params("sku", "b")));
		assertEquals("30100 null", call("doConsumeSku", params("other", "b")));
		store.addOwnedPurchase("b", "o2");
		// The owned purchase is left out: its signature doesn't verify with the helper's default
		// key.
		assertEquals("30000 {purchaseOwns=[]}", call("doQueryInventory", params("x", "y")));
	}

	@Test
	public void theOrdersFileIsInTheDataFolder() {
		assertEquals(game.getFilesDir().getParent() + "/backupOrder/orderlist.txt",
				GodSDKIAP.getInstance().callSpecialMethod("12", "doGetOrdersFile", params("Activity", game), null));
	}

	@Test
	public void withoutAStoreSetupFailsAndPayFails() throws Exception {
		GameLauncher.resetSdk();
		// Without a service for the billing bind intent, setup fails and pay answers -1008.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeResolveInfosForIntent(
				new android.content.Intent(IabHelper.BIND_ACTION).setPackage(IabHelper.STORE_PACKAGE), "com.android.vending");
		game = GameLauncher.start().get();
		GodSDKIAP.getInstance().pay(game, "{\"productId\":\"a\",\"orderId\":\"o3\"}");
		ShadowLooper.idleMainLooper();
		assertEquals("-1008", new JSONObject(luaEvent("pay")).getString("subStatus"));
	}

	@Test
	public void aFailingQueryIsRetriedFourTimes() throws Exception {
		store.setFailQueries(true);
		// A failing query is tried once and then four more times, five in all.
		assertEquals("30100 null", call("doQueryInventory", params("x", "y")));
		assertEquals(5, store.purchaseQueries);
	}

	@Test
	public void signaturesAreVerifiedWithTheHelpersKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair testKey = generator.generateKeyPair();
		// The old helper is disposed before it is replaced by one holding the test public key;
		// setup must finish before any query.
		CheckOutSDK.mIabHelper.dispose();
		CheckOutSDK.mIabHelper = new IabHelper(game, Base64.encodeToString(testKey.getPublic().getEncoded(), Base64.NO_WRAP));
		final List<IabResult> setup = new ArrayList<IabResult>();
		CheckOutSDK.mIabHelper.startSetup(setup::add);
		await(() -> !setup.isEmpty());

		store.setSigningKey(testKey.getPrivate());
		store.addOwnedPurchase("b", "o4");
		assertTrue(call("doQueryInventory", params("x", "y")).contains("\\\"productId\\\":\\\"b\\\""));
		assertEquals("30000 null", call("doConsumeSku", params("sku", "b")));
		assertFalse(store.owns("b"));

		// A purchase signed with another key is hidden from the inventory, and a paid purchase
		// fails with -1003.
		store.setSigningKey(generator.generateKeyPair().getPrivate());
		store.addOwnedPurchase("b", "o5");
		assertEquals("30000 {purchaseOwns=[]}", call("doQueryInventory", params("x", "y")));
		store.setPaid(true);
		GodSDKIAP.getInstance().pay(game, "{\"productId\":\"a\",\"orderId\":\"o6\"}");
		store.answerPurchase(game);
		ShadowLooper.idleMainLooper();
		assertEquals("-1003", new JSONObject(luaEvent("pay")).getString("subStatus"));
	}

	@Test
	public void purchaseDataIsParsedFromTheStoreJson() throws Exception {
		Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"a\",\"token\":\"t\"}", "sig");
		assertEquals("GPA.1", purchase.getOrderId());
		assertEquals("a", purchase.getSku());
		assertEquals("sig", purchase.getSignature());
		try {
			// A purchase JSON without productId must throw JSONException.
			new Purchase("{\"orderId\":\"GPA.1\"}", "sig");
			throw new AssertionError("parsed without a productId");
		} catch (JSONException expected) {
			// refused: a purchase names its product
		}
	}
}
