package com.solmelor.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.solmelor.data.LanveriaAPI;
import com.solmelor.data.StaticParameter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopupwindowManagerTest {

	private Activity activity;
	/**
	 * Each test gets a fresh list, and setUp points the close callbacks at it, so it holds only
	 * that test's closes, in the order they ran.
	 */
	private final List<String> closed = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		LanveriaAPI api = LanveriaAPI.getInstance(activity);
		api.getCloseCallBack(() -> closed.add("close"));
		api.getRelatedCloseCallBack(() -> closed.add("single_close"));
		// Local addresses keep page loads off the network; the tests check only the URL the
		// WebView was asked to load.
		StaticParameter.huodongUrl = "http://127.0.0.1:9/index?";
		StaticParameter.related_url = "http://127.0.0.1:9/related?";
		StaticParameter.related_act = "";
		StaticParameter.is_act_id = false;
	}

	@Test
	public void theActivityCentreOpensLoadingItsPageAndClosesClearingItsFlags() {
		StaticParameter.isShowHuodong = true;
		PopupwindowManager.getInstance().showPopupWindow(activity, 11, "newapi={}", "7", 0, null);
		HuodongWindow window = PopupwindowManager.getInstance().getPopupWindow(11);
		assertTrue(window instanceof HuodongPopuWindow);
		assertTrue(StaticParameter.isHuodongWindow);
		assertTrue(StaticParameter.has_show_huodong);
		assertTrue(window.mDialog.isShowing());
		// The URL is huodongUrl, then the given parameters, then an identify value that is not
		// fixed, so only the prefix is compared.
		assertTrue(shadowOf(window.getHelpWebView()).getLastLoadedUrl().startsWith("http://127.0.0.1:9/index?newapi={}&identify="));

		window.close(0);
		assertFalse(StaticParameter.isHuodongWindow);
		assertFalse(StaticParameter.has_show_huodong);
		assertFalse(StaticParameter.isShowHuodong);
		assertFalse(window.mDialog.isShowing());
		assertNull(PopupwindowManager.getInstance().getPopupWindow(11));
		assertEquals("[close]", closed.toString());
	}

	@Test
	public void sidePanelsSetTheirOwnFlagsAndRunTheSingleClose() {
		PopupwindowManager.getInstance().showPopupWindow(activity, 14, "http://127.0.0.1:9/side", "7", 0, null);
		HuodongWindow panel = PopupwindowManager.getInstance().getPopupWindow(14);
		assertTrue(StaticParameter.isLeftHuodongWindow);
		assertEquals("http://127.0.0.1:9/side", shadowOf(panel.getHelpWebView()).getLastLoadedUrl());
		// Showing the same id again dismisses the old panel, and that close also runs the single
		// close, hence the two entries below.
		PopupwindowManager.getInstance().showPopupWindow(activity, 14, "http://127.0.0.1:9/side2", "7", 0, null);
		assertFalse(panel.mDialog.isShowing());
		PopupwindowManager.getInstance().getPopupWindow(14).close(0);
		assertFalse(StaticParameter.isLeftHuodongWindow);
		assertEquals("[single_close, single_close]", closed.toString());
	}
}
