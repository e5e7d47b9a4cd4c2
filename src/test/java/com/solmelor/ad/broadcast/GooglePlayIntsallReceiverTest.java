package com.solmelor.ad.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.solmelor.ad.util.SharePerenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayIntsallReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private void sendReferrer(Intent intent) {
		// Limits delivery to this app. Idling the looper runs the receiver before the stored value
		// is read.
		app.sendBroadcast(intent.setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void storesTheDecodedReferrer() {
		sendReferrer(new Intent("com.android.vending.INSTALL_REFERRER")
				.putExtra("referrer", "utm_source%3Dhall%26utm_medium%3Dad"));
		assertEquals("utm_source=hall&utm_medium=ad", SharePerenceUtil.getStringValue(app, "referrer"));
	}

	@Test
	public void missingReferrerStoresNothing() {
		// With no referrer extra nothing is stored, so the lookup gives its empty default.
		sendReferrer(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("other", "x"));
		assertEquals("", SharePerenceUtil.getStringValue(app, "referrer"));
	}
}
