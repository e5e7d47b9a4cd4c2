package com.lanveria.made;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of the game view; paces frames to animationInterval.
 */
public class AppRenderer implements GLSurfaceView.Renderer {

	/** Time between two frames, in nanoseconds (60 frames a second until the game sets it). */
	public static long animationInterval = 1000000000L / 60;

	private long mLastFrame = 0;

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		mLastFrame = System.nanoTime();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// For example, with an interval of 16,666,666 ns and 10 ms spent since the last frame, the
		// wait is 6,666,666 ns.
		long wait = animationInterval - (System.nanoTime() - mLastFrame);
		if (wait > 0) {
			try {
				// The wait is split into milliseconds and nanoseconds: 6,666,666 ns becomes
				// sleep(6, 666666).
				Thread.sleep(wait / 1000000, (int) (wait % 1000000));
			} catch (InterruptedException e) {
				// Restores the interrupt flag that the catch cleared.
				Thread.currentThread().interrupt();
			}
		}
		// Taken after sleeping, so the next wait counts from here.
		mLastFrame = System.nanoTime();
	}
}
