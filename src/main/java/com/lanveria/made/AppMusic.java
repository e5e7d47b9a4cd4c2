package com.lanveria.made;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Background music on a MediaPlayer. A path is a file when absolute, otherwise an asset. The context is
 * the running AppActivity, looked up when a file is opened.
 */
public class AppMusic {

	private static final String TAG = "AppMusic";

	private MediaPlayer mPlayer = null;
	private String mPath = null;
	private boolean mPaused = false;
	private float mVolume = 0.5f;

	public void preloadBackgroundMusic(String path) {
		// The same path keeps the prepared player; a different path frees the old one first.
		if (mPath == null || !mPath.equals(path)) {
			Release();
			mPlayer = create(path);
			// mPath stays null when opening failed, so the next call tries again.
			mPath = mPlayer == null ? null : path;
		}
	}

	public void playBackgroundMusic(String path, boolean loop) {
		preloadBackgroundMusic(path);
		if (mPlayer == null) {
			return;
		}
		try {
			// stop and prepare let a finished, paused or playing player start over from the
			// beginning.
			mPlayer.stop();
			mPlayer.prepare();
			mPlayer.seekTo(0);
			mPlayer.setLooping(loop);
			mPlayer.start();
			mPaused = false;
		} catch (Exception e) {
			Log.e(TAG, "playBackgroundMusic: " + path, e);
		}
	}

	public void stopBackgroundMusic() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPaused = false;
		}
	}

	public void pauseBackgroundMusic() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			mPaused = true;
		}
	}

	public void resumeBackgroundMusic() {
		if (mPlayer != null && mPaused) {
			mPlayer.start();
			mPaused = false;
		}
	}

	public void rewindBackgroundMusic() {
		if (mPath != null) {
			// mPath is non-null only while mPlayer is, so mPlayer exists here.
			playBackgroundMusic(mPath, mPlayer.isLooping());
		}
	}

	public boolean isBackgroundMusicPlaying() {
		return mPlayer != null && mPlayer.isPlaying();
	}

	public float getBackgroundVolume() {
		return mVolume;
	}

	public void setBackgroundVolume(float volume) {
		// Clamped to 0..1; for example, 1.5 becomes 1 and -2 becomes 0.
		mVolume = Math.max(0f, Math.min(1f, volume));
		if (mPlayer != null) {
			mPlayer.setVolume(mVolume, mVolume);
		}
	}

	/** Stops the music and frees the player; the volume returns to its start value. */
	public void end() {
		Release();
		// Unlike Release, end also puts the volume back to 0.5.
		mVolume = 0.5f;
	}

	/** Frees the player. */
	public void Release() {
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = null;
		mPath = null;
		mPaused = false;
	}

	private MediaPlayer create(String path) {
		MediaPlayer player = new MediaPlayer();
		try {
			if (path.startsWith("/")) {
				player.setDataSource(path);
			} else {
				AssetFileDescriptor fd = AppActivity.mActivity.getAssets().openFd(path);
				player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				// The descriptor may be closed as soon as setDataSource returns.
				fd.close();
			}
			player.prepare();
			// A new player takes the current volume.
			player.setVolume(mVolume, mVolume);
			return player;
		} catch (Exception e) {
			Log.e(TAG, "cannot open " + path, e);
			player.release();
			return null;
		}
	}
}
