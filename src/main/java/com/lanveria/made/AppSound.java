package com.lanveria.made;

import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Sound effects on a SoundPool. A path is a file when absolute, otherwise an asset of the running
 * AppActivity.
 */
public class AppSound {

	private static final String TAG = "AppSound";
	private static final int MAX_STREAMS = 5;

	private SoundPool mPool = null;
	/** path to loaded sound id */
	private final Map<String, Integer> mSounds = new HashMap<String, Integer>();
	/** streams started and not stopped */
	private final ArrayList<Integer> mStreams = new ArrayList<Integer>();
	private float mVolume = 0.5f;

	/**
	 * Built on first use, and built again after Release.
	 */
	private SoundPool pool() {
		if (mPool == null) {
			mPool = new SoundPool.Builder().setMaxStreams(MAX_STREAMS)
					.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
					.build();
		}
		return mPool;
	}

	public void preloadEffect(String path) {
		if (mSounds.containsKey(path)) {
			return;
		}
		try {
			// load is asynchronous, so a play straight after the first load may answer 0 until the
			// sample is ready. A failed load leaves the path unmapped.
			int id = path.startsWith("/") ? pool().load(path, 1)
					: pool().load(AppActivity.mActivity.getAssets().openFd(path), 1);
			mSounds.put(path, id);
		} catch (Exception e) {
			Log.e(TAG, "cannot load " + path, e);
		}
	}

	public void unloadEffect(String path) {
		Integer id = mSounds.remove(path);
		if (id != null) {
			pool().unload(id);
		}
	}

	/** Returns the stream id, 0 when the effect could not be played. */
	public int playEffect(String path, boolean loop) {
		preloadEffect(path);
		Integer id = mSounds.get(path);
		if (id == null) {
			return 0;
		}
		// A loop value of -1 repeats until stopped; 0 plays once.
		int stream = pool().play(id, mVolume, mVolume, 1, loop ? -1 : 0, 1f);
		if (stream != 0) {
			// Only started streams are kept, so that stopAllEffects and volume changes reach them.
			mStreams.add(stream);
		}
		return stream;
	}

	public void stopEffect(int id) {
		pool().stop(id);
		// Integer.valueOf removes the element equal to id, not the element at index id.
		mStreams.remove(Integer.valueOf(id));
	}

	public void pauseEffect(int id) {
		pool().pause(id);
	}

	public void resumeEffect(int id) {
		pool().resume(id);
	}

	public void pauseAllEffects() {
		// autoPause and autoResume act on every active stream in the pool.
		pool().autoPause();
	}

	public void resumeAllEffects() {
		pool().autoResume();
	}

	public void stopAllEffects() {
		for (int stream : mStreams) {
			pool().stop(stream);
		}
		mStreams.clear();
	}

	public float getEffectsVolume() {
		return mVolume;
	}

	public void setEffectsVolume(float volume) {
		mVolume = Math.max(0f, Math.min(1f, volume));
		for (int stream : mStreams) {
			pool().setVolume(stream, mVolume, mVolume);
		}
	}

	/** Stops every effect and unloads them all. */
	public void end() {
		stopAllEffects();
		for (int id : mSounds.values()) {
			pool().unload(id);
		}
		mSounds.clear();
	}

	/** Frees the sound pool. */
	public void Release() {
		if (mPool != null) {
			mPool.release();
			mPool = null;
		}
		mSounds.clear();
		mStreams.clear();
	}
}
