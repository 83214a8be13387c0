/*
 * Holds one MediaPlayer at a time: changePlaySource releases the old one, then prepares the new
 * path synchronously. play, pause and clickItemPlay act on whatever is loaded and return early
 * when a prepare has failed and left it null. Progress comes from a runnable that reposts itself
 * on the caller's handler every 300 ms while the player is playing. The runnable is removed before
 * each new post, so only one such chain runs at a time.
 */
package com.dormerel.highteach.second;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

/**
 * Plays one audio file for the players. It tells their handler: 110 once the file is prepared
 * (or failed), 201 with the position in ms every 300 ms while playing, 202 when the end is
 * reached. In loop mode playback starts over after 202.
 */
public class PlayerHandler {
	private Handler uiHandler;
	private MediaPlayer mediaPlayer;
	private boolean isLoop;

	private Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			// Stops rescheduling once playback stops, so the chain ends by itself after a pause or
			// at the end of the file.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				uiHandler.obtainMessage(201, mediaPlayer.getCurrentPosition()).sendToTarget();
				uiHandler.postDelayed(this, 300);
			}
		}
	};

	public PlayerHandler(Context context, Handler handler) {
		uiHandler = handler;
	}

	public void initData(String path, boolean loop) {
		isLoop = loop;
		changePlaySource(path);
	}

	public void changePlaySource(String path) {
		destory();
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(path);
			// prepare() blocks the calling thread; a bad path throws, leaves mediaPlayer null, and
			// 110 is still sent after the catch.
			mediaPlayer.prepare();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					uiHandler.removeCallbacks(progressRunnable);
					uiHandler.sendEmptyMessage(202);
					// isLoop is read when the file completes, so a setLoop call changes the
					// behaviour of the file already playing.
					if (isLoop) {
						mp.seekTo(0);
						mp.start();
						uiHandler.post(progressRunnable);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			mediaPlayer = null;
		}
		uiHandler.sendEmptyMessage(110);
	}

	public void play(float speed) {
		if (mediaPlayer == null) {
			return;
		}
		try {
			// If PlaybackParams are not supported, the exception is swallowed and playback starts
			// at normal speed.
			mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
		} catch (Exception e) {
			// 不支持变速时按原速播放
		}
		mediaPlayer.start();
		// Removing before posting keeps repeated play calls from starting a second 300 ms chain.
		uiHandler.removeCallbacks(progressRunnable);
		uiHandler.post(progressRunnable);
	}

	public void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		uiHandler.removeCallbacks(progressRunnable);
	}

	public void clickItemPlay(int msec, float speed) {
		if (mediaPlayer == null) {
			return;
		}
		mediaPlayer.seekTo(msec);
		play(speed);
	}

	public void setLoop(boolean loop) {
		isLoop = loop;
	}

	public void destory() {
		uiHandler.removeCallbacks(progressRunnable);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
