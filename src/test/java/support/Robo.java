package support;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/**
 * Helpers for the tests and examples that drive the app under Robolectric.
 */
public final class Robo {

	/** Runs the main looper until the condition holds, background work (servers, threads) meanwhile answering. */
	public static void await(Callable<Boolean> condition) throws Exception {
		// At most 500 rounds of 10 ms, about five seconds, before the assertion below fails.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(10);
			// Idling runs what other threads posted to the main looper, so their results land
			// between checks.
			ShadowLooper.idleMainLooper();
		}
		// One last check, so a condition met in the final idle still passes.
		assertTrue("timed out", condition.call());
	}

	/** The views of the type under root, depth first. */
	public static <V extends View> List<V> findAll(View root, Class<V> type) {
		List<V> found = new ArrayList<V>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	/** The first view of the type under root, or null. */
	public static <V extends View> V find(View root, Class<V> type) {
		List<V> found = findAll(root, type);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Draws the view into target/NAME as a PNG (a picture of what a person would see). */
	public static void picture(View view, String name) throws Exception {
		// The view must already be laid out; createBitmap throws on a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/" + name)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: target/" + name);
	}
}
