package com.ralmeto.devices.android.widget.media;

import android.app.Activity;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;

/**
 * Plays an audio document from its URL while it downloads. The play button is enabled once the
 * stream can start, the text shows the buffered share, and the seek bar follows and moves the
 * playback position.
 */
public class StreamingMediaPlayer {

	private static final int PROGRESS_UPDATE_INTERVAL = 1000;

	private final Activity activity;
	private final TextView textStreamed;
	private final ImageView playButton;
	private final SeekBar progressBar;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MediaPlayer mediaPlayer;

	public StreamingMediaPlayer(Activity activity, TextView textStreamed, ImageView playButton, SeekBar progressBar) {
		this.activity = activity;
		this.textStreamed = textStreamed;
		this.playButton = playButton;
		this.progressBar = progressBar;
	}

	/**
	 * Starts buffering the URL; preparing goes on in the background.
	 */
	public void startStreaming(String mediaUrl) throws IOException {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
		mediaPlayer.setDataSource(mediaUrl);
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				progressBar.setMax(mp.getDuration());
				playButton.setEnabled(true);
			}
		});
		mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				textStreamed.setText(percent + "%");
				progressBar.setSecondaryProgress(progressBar.getMax() * percent / 100);
			}
		});
		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser && mediaPlayer != null) {
					mediaPlayer.seekTo(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		mediaPlayer.prepareAsync();
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	/**
	 * Moves the seek bar to the playback position, and again every second while playing.
	 */
	public void startPlayProgressUpdater() {
		if (mediaPlayer == null || activity.isFinishing()) {
			return;
		}
		progressBar.setProgress(mediaPlayer.getCurrentPosition());
		if (mediaPlayer.isPlaying()) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startPlayProgressUpdater();
				}
			}, PROGRESS_UPDATE_INTERVAL);
		}
	}

	/**
	 * Stops the updates and releases the player.
	 */
	public void clear() {
		handler.removeCallbacksAndMessages(null);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
