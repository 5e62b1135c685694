/*
 * Streams one background track from an asset file through a single MediaPlayer that the instance
 * owns. Each play call releases the previous player before building a new one. mIsPaused records
 * only a pause made by pauseBackgroundMusic, so resume restarts nothing else.
 */
package com.melmemex.icefire;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays one background track from the assets with a MediaPlayer. After end() or a failed start
 * there is no player, and pause, resume and stop do nothing.
 */
public class IcefireMusic {
	private static final String TAG = "IcefireMusic";

	private final Context mContext;
	private MediaPlayer mBackgroundMediaPlayer;
	private boolean mIsPaused;

	public IcefireMusic(Context context) {
		mContext = context;
	}

	public void playBackgroundMusic(String path, boolean isLoop) {
		// Releasing first means a failed new start leaves no player at all, rather than the old
		// one.
		end();
		MediaPlayer player = new MediaPlayer();
		try {
			AssetFileDescriptor fd = mContext.getAssets().openFd(path);
			try {
				player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			} finally {
				// The finally closes the asset descriptor whether or not setDataSource throws.
				fd.close();
			}
			player.setLooping(isLoop);
			player.prepare();
			player.start();
			// The field is set only after start succeeds, so any exception on the way leaves it
			// null.
			mBackgroundMediaPlayer = player;
			mIsPaused = false;
		} catch (Exception e) {
			player.release();
			Log.e(TAG, "playBackgroundMusic: cannot play " + path, e);
		}
	}

	public void pauseBackgroundMusic() {
		if (mBackgroundMediaPlayer != null && mBackgroundMediaPlayer.isPlaying()) {
			mBackgroundMediaPlayer.pause();
			mIsPaused = true;
		}
	}

	public void resumeBackgroundMusic() {
		if (mBackgroundMediaPlayer != null && mIsPaused) {
			mBackgroundMediaPlayer.start();
			mIsPaused = false;
		}
	}

	public void stopBackgroundMusic() {
		if (mBackgroundMediaPlayer != null) {
			mBackgroundMediaPlayer.stop();
			mIsPaused = false;
		}
	}

	public void end() {
		if (mBackgroundMediaPlayer != null) {
			mBackgroundMediaPlayer.release();
			mBackgroundMediaPlayer = null;
		}
		mIsPaused = false;
	}
}
