package com.quavavia.devices.android.widget.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavavia.devices.android.ui.activities.ImageViewActivity;

import java.io.IOException;

/**
 * Streams an audio document from its URL. The play button is enabled once the stream is
 * prepared; the seek bar follows and moves the playback position, and the text shows the position
 * and length as m:ss.
 */
public class StreamingMediaPlayer {

	private final ImageViewActivity activity;
	private final TextView textView;
	private final ImageView playButton;
	private final SeekBar progressBar;
	private final Handler handler = new Handler();
	private MediaPlayer mediaPlayer;

	public StreamingMediaPlayer(ImageViewActivity activity, TextView textView, ImageView playButton, SeekBar progressBar) {
		this.activity = activity;
		this.textView = textView;
		this.playButton = playButton;
		this.progressBar = progressBar;
	}

	public void startStreaming(String mediaUrl) throws IOException {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setDataSource(mediaUrl);
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (progressBar != null) {
					progressBar.setMax(mp.getDuration());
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
				}
				showPosition();
				if (playButton != null) {
					playButton.setEnabled(true);
				}
			}
		});
		mediaPlayer.prepareAsync();
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	/** Moves the seek bar and the text along while playing, once a second. */
	public void startPlayProgressUpdater() {
		if (mediaPlayer == null || activity.isFinishing()) {
			return;
		}
		showPosition();
		if (mediaPlayer.isPlaying()) {
			handler.postDelayed(new Runnable() {
				public void run() {
					startPlayProgressUpdater();
				}
			}, 1000);
		}
	}

	private void showPosition() {
		int position = mediaPlayer.getCurrentPosition();
		if (progressBar != null) {
			progressBar.setProgress(position);
		}
		if (textView != null) {
			textView.setText(time(position) + " / " + time(mediaPlayer.getDuration()));
		}
	}

	private static String time(int millis) {
		int seconds = Math.max(millis, 0) / 1000;
		return (seconds / 60) + ":" + (seconds % 60 < 10 ? "0" : "") + (seconds % 60);
	}

	/** Stops playback and frees the player. */
	public void clear() {
		handler.removeCallbacksAndMessages(null);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
