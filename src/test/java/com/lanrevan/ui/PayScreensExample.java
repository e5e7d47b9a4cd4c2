package com.lanrevan.ui;

import static support.Robo.picture;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.lanrevan.core.pay.BlueManager;
import com.lanrevan.data.PayEntry;
import com.lanrevan.pay.BlueMessage;
import com.lanrevan.pay.Client;
import com.lanrevan.pay.IPayCallback;
import com.lanveria.dummy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;


/**
 * Plays the merchant app of the pay SDK: hands in the callbacks, opens the VTC web pay screen and a Doku
 * card screen with made-up orders, answers as a page and a player would, prints the results and saves a
 * picture of each screen to target/. Run with mvn test -Dtest=PayScreensExample.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port")
public class PayScreensExample {

	/**
	 * Passes the order under the "entry" extra and runs setup, so the screen is created, resumed
	 * and laid out.
	 */
	private static <T extends Activity> T open(Class<T> screen, PayEntry order) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("entry", order);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void merchant() throws Exception {
		BlueManager.setPayCallback(new IPayCallback() {
			@Override
			public void onFinished(BlueMessage message) {
				System.out.println("merchant pay callback: " + message);
			}
		});
		BlueManager.mExecuteCallback = (payType, status, subCode, billing) -> System.out.println("merchant billing result: payType="
				+ payType + " status=" + status + " subCode=" + subCode + " transaction=" + billing.transactionId
				+ " price=" + billing.price + " desc=" + billing.desc);
		// Robolectric's WebView records this address without loading it, so nothing has to answer
		// there.
		Client.m_BankChargeInfo.payUrl = "http://127.0.0.1:8765/vtc/pay";
		Client.setProduct("gold-pack", "spring-sale");

		VTCActivity vtc = open(VTCActivity.class, new PayEntry("vtc-1", "Gold pack", "20000", "VND", "vtc", "0901234567"));
		WebView page = vtc.findViewById(R.id.wb_content);
		System.out.println("VTC page address: " + shadowOf(page).getLastLoadedUrl());
		picture(vtc.getWindow().getDecorView(), "pay-vtc.png");
		// Calls the bridge registered as "entry" the way the page's script would.
		Object entry = shadowOf(page).getJavascriptInterface("entry");
		System.out.println("the page answers entry.callback('{\"status\":1}')");
		// Looked up by name, so the example does not depend on the bridge's type.
		entry.getClass().getMethod("callback", String.class).invoke(entry, "{\"status\":1}");
		vtc.findViewById(R.id.btn_back).performClick();
		System.out.println("VTC screen closed: " + vtc.isFinishing());

		DokuActivity doku = open(DokuActivity.class, new PayEntry("doku-2", "Gems", "50000", "IDR", "dokubank", "0812"));
		((EditText) doku.findViewById(R.id.et_doku_card_number)).setText("4111111111111111");
		((EditText) doku.findViewById(R.id.et_doku_token)).setText("123456");
		picture(doku.getWindow().getDecorView(), "pay-doku-clickpay.png");
		System.out.println("the player taps Pay");
		doku.findViewById(R.id.paybyYes).performClick();
		// The latest dialog is the one the Pay tap raised.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("alert: " + shadowOf(alert).getTitle() + " / " + shadowOf(alert).getMessage());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the OK tap posted, so the screen's finishing can be seen.
		ShadowLooper.idleMainLooper();
		System.out.println("Doku screen closed: " + doku.isFinishing());

		// The "visa" publisher opens the card form instead of the token form.
		DokuActivity credit = open(DokuActivity.class, new PayEntry("doku-3", "Gems", "50000", "IDR", "visa", "0812"));
		picture(credit.getWindow().getDecorView(), "pay-doku-credit.png");
		System.out.println("the player taps Back");
		credit.findViewById(R.id.btn_back).performClick();
		System.out.println("credit card screen closed: " + credit.isFinishing());
	}
}
