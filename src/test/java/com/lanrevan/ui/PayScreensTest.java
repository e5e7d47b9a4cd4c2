package com.lanrevan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.lanrevan.core.db.TransRecordDao;
import com.lanrevan.core.pay.BlueManager;
import com.lanrevan.data.PayEntry;
import com.lanrevan.data.TransRecord;
import com.lanrevan.pay.BlueMessage;
import com.lanrevan.pay.Client;
import com.lanrevan.pay.IPayCallback;
import com.lanveria.dummy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Drives the pay screens under Robolectric and checks what the merchant's callbacks receive, in
 * order.
 */
@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {

	/** What the merchant's callbacks received. */
	private final List<String> merchant = new ArrayList<String>();

	/**
	 * Each test gets callbacks writing to its own list, plus the same product and pay address.
	 */
	@Before
	public void handInTheMerchantsCallbacks() {
		BlueManager.setPayCallback(new IPayCallback() {
			@Override
			public void onFinished(BlueMessage message) {
				merchant.add("finished " + message.getCode() + " " + message.getPublisher());
			}
		});
		BlueManager.mExecuteCallback = (payType, status, subCode, billing) -> merchant.add("result " + payType + " "
				+ status + " " + subCode + " " + billing.transactionId + " " + billing.price + " " + billing.desc);
		Client.m_BankChargeInfo.payUrl = "http://127.0.0.1:8765/vtc/pay";
		Client.setProduct("p-1", "promo-2");
	}

	/**
	 * Every order is t-100, Gold, 5000 IDR; only the publisher changes, and it picks the screen's
	 * form.
	 */
	private static <T extends Activity> T start(Class<T> screen, String publisher) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra("entry", new PayEntry("t-100", "Gold", "5000", "IDR", publisher, "0812"));
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Pay reports 201 at once, before the alert. OK then finishes the screen once the main looper
	 * runs.
	 */
	private void payAndConfirm(Activity screen) {
		screen.findViewById(R.id.paybyYes).performClick();
		assertEquals("[finished 201 Mandiri Clickpay]", merchant.toString());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Tip", shadowOf(alert).getTitle().toString());
		assertEquals("code(201)", shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void dokuClickpayPaysAndFinishesOnOk() {
		DokuActivity doku = start(DokuActivity.class, "dokubank");
		assertNotNull(doku.findViewById(R.id.et_doku_token));
		assertNull(doku.findViewById(R.id.et_cvv2));
		payAndConfirm(doku);
	}

	@Test
	public void dokuCreditCardPaysAndFinishesOnOk() {
		DokuActivity doku = start(DokuActivity.class, "visa");
		assertNotNull(doku.findViewById(R.id.et_cvv2));
		assertNull(doku.findViewById(R.id.et_doku_token));
		payAndConfirm(doku);
	}

	@Test
	public void dokuBackReportsAUserCancel() {
		DokuActivity doku = start(DokuActivity.class, "dokubank");
		doku.findViewById(R.id.btn_back).performClick();
		// Fields are pay type, status, sub code, transaction, price and description: Back reports
		// status 603 with "User cancel".
		assertEquals("[result 14 603 0 t-100 5000 User cancel]", merchant.toString());
		assertTrue(doku.isFinishing());
	}

	@Test
	public void aScreenWithoutAnEntryCloses() {
		// An intent without "entry" makes either screen finish during create.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DokuActivity.class).putExtra("other", 1);
		assertTrue(Robolectric.buildActivity(DokuActivity.class, intent).create().get().isFinishing());
		intent.setClass(RuntimeEnvironment.getApplication(), VTCActivity.class);
		assertTrue(Robolectric.buildActivity(VTCActivity.class, intent).create().get().isFinishing());
	}

	@Test
	public void vtcLoadsThePayPageAndTakesItsAnswer() throws Exception {
		VTCActivity vtc = start(VTCActivity.class, "vtc");
		WebView page = vtc.findViewById(R.id.wb_content);
		// payUrl plus "?&" and the order's fields; price=5000 comes from the order, productId=p-1
		// from setProduct.
		assertEquals("http://127.0.0.1:8765/vtc/pay?&productId=p-1&price=5000&promotionId=promo-2&transactionid=t-100"
				+ "&propsName=Gold&msisdn=0812", shadowOf(page).getLastLoadedUrl());
		// A foreign address is handed to another app through an intent, and the page stays on the
		// pay address.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://other.example/pay"));
		assertEquals("http://other.example/pay", shadowOf(vtc).getNextStartedActivity().getDataString());
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://127.0.0.1:8765/vtc/pay?"));
		Button back = vtc.findViewById(R.id.btn_back);
		assertEquals("Cancel", back.getText().toString());

		Object entry = shadowOf(page).getJavascriptInterface("entry");
		Method callback = entry.getClass().getMethod("callback", String.class);
		// setAccessible lets the call through even if the bridge's class is not public.
		callback.setAccessible(true);
		callback.invoke(entry, "{\"status\":1}");
		// Status 1 is reported once, with an empty description, and the button turns to Back.
		assertEquals("[result 14 1 0 t-100 5000 ]", merchant.toString());
		assertEquals("Back", back.getText().toString());
		back.performClick();
		// After an answer, Back closes without a second report.
		assertEquals(1, merchant.size());
		assertTrue(vtc.isFinishing());
	}

	@Test
	public void vtcCancelReportsAUserCancel() {
		VTCActivity vtc = start(VTCActivity.class, "vtc");
		vtc.findViewById(R.id.btn_back).performClick();
		assertEquals("[result 14 603 0 t-100 5000 User cancel]", merchant.toString());
		assertTrue(vtc.isFinishing());
	}

	@Test
	public void vtcTimesOutAfterThirtySecondsAndRefreshReloads() {
		VTCActivity vtc = start(VTCActivity.class, "vtc");
		// Nothing at 29 s; the toast and error appear only once 30 s have passed.
		ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
		assertNull(ShadowToast.getTextOfLatestToast());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("The payment page could not be loaded in time. Please try again.", ShadowToast.getTextOfLatestToast());
		assertEquals("Server time out", ((TextView) vtc.findViewById(R.id.tv_error)).getText().toString());
		WebView page = vtc.findViewById(R.id.wb_content);
		assertEquals(View.GONE, page.getVisibility());
		// btn_complete reloads the page, shows it again and clears the error, and the screen stays
		// open.
		vtc.findViewById(R.id.btn_complete).performClick();
		assertEquals(1, shadowOf(page).getReloadInvocations());
		assertEquals(View.VISIBLE, page.getVisibility());
		assertEquals("", ((TextView) vtc.findViewById(R.id.tv_error)).getText().toString());
		assertFalse(vtc.isFinishing());
	}

	@Test
	public void transactionRecordsAreKeptUntilDeleted() {
		// An empty table gives null, not an empty list.
		assertNull(new TransRecordDao(RuntimeEnvironment.getApplication()).getUnuploadedRecords());
		// Each call uses a new dao, so records persist across instances.
		assertTrue(new TransRecordDao(RuntimeEnvironment.getApplication()).insertRecord("t-1", "gold", "51001", "20260101", 3));
		assertTrue(new TransRecordDao(RuntimeEnvironment.getApplication()).insertRecord("t-2", "gems", "51001", "20260102", 4));
		List<?> records = new TransRecordDao(RuntimeEnvironment.getApplication()).getUnuploadedRecords();
		assertEquals(2, records.size());
		TransRecord first = (TransRecord) records.get(0);
		assertEquals("t-1", first.transactionId);
		assertEquals("gold", first.desc);
		// productId and promotinId come from setProduct in the @Before, not from insertRecord.
		assertEquals("p-1", first.productId);
		assertEquals("promo-2", first.promotinId);
		// payType is stored as text, and every inserted record has uploadflag "1".
		assertEquals("3", first.payType);
		assertEquals("1", first.uploadflag);
		assertTrue(new TransRecordDao(RuntimeEnvironment.getApplication()).deleteRecord("t-1"));
		// Deleting an id that is already gone returns false.
		assertFalse(new TransRecordDao(RuntimeEnvironment.getApplication()).deleteRecord("t-1"));
		assertEquals(1, new TransRecordDao(RuntimeEnvironment.getApplication()).getUnuploadedRecords().size());
	}
}
