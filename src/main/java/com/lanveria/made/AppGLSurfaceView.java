package com.lanveria.made;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The game's OpenGL view. Its GL thread is the Lua thread: the engine wrappers in AppActivity work only
 * there. The thread is recorded by the view's first queued event, so it is known even before a surface
 * exists.
 */
public class AppGLSurfaceView extends GLSurfaceView {

	private volatile Thread mGLThread = null;

	public AppGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This must come before setRenderer, which starts the GL thread.
		setEGLContextClientVersion(2);
		setRenderer(new AppRenderer());
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mGLThread = Thread.currentThread();
			}
		});
	}

	/**
	 * False on every thread until the queued event has run.
	 */
	public boolean isGLThread() {
		return Thread.currentThread() == mGLThread;
	}
}
