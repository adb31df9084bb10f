/*
 * Plays the application's track list with one MediaPlayer and is driven by broadcasts, which
 * MyBcReceiver routes to play/pause, next, previous, load and delete handling. setPlayer resets
 * the player and prepares the track asynchronously; onPrepared starts it along with a DelayThread
 * that posts a message each second, which the main-thread handler turns into a broadcast of
 * position and duration. isPlaying is copied into Tool.isPlaying, which the completion listener
 * reads. The list and index come from MainApplication on a PLAYING or Delete broadcast.
 */
package com.prividor.edu.plat.childvoice.music;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.prividor.edu.plat.childvoice.bean.MusicList;
import com.prividor.edu.plat.main.model.common.MainApplication;

import java.io.IOException;
import java.util.ArrayList;

public class PlayService extends Service {

	private Handler mHandler = null;
	private static final int DELAY = 1000;
	/**
	 * True from startDelayThread until a pause, a new track load or destruction; it both ends the
	 * progress loop and makes the handler skip reading the player.
	 */
	private boolean isPlaying = false;
	/**
	 * True until a track has been prepared; while set, a play press loads the current track rather
	 * than resuming.
	 */
	private boolean isFirstTime = true;
	private ArrayList<MusicList> lists;
	private int current_position = 0;
	/**
	 * Volatile so each DelayThread sees the newest instance written by startDelayThread, and an
	 * older one leaves its loop.
	 */
	private volatile DelayThread dThread;

	private MediaPlayer mediaPlayer;

	private IntentFilter intentFilter;
	private MyBcReceiver localReceiver;
	private static PlayService myself = null;

	public static PlayService getMyself() {
		return myself;
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		myself = this;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				if (Tool.isPlaying) {
					nextMusic();
				}
			}
		});
		// prepareAsync reports here, on the main thread, once the track can play.
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				isFirstTime = false;
				mediaPlayer.start();
				sendPlay();
				startDelayThread();
			}
		});

		// 注册广播接收器
		localReceiver = new MyBcReceiver();
		intentFilter = new IntentFilter();
		intentFilter.addAction("PLAYING");
		intentFilter.addAction(Constant.ACTION_NEXT);
		intentFilter.addAction(Constant.ACTION_LAST);
		intentFilter.addAction(Constant.PLAY_OR_PAUSE);
		intentFilter.addAction("Delete");
		registerReceiver(localReceiver, intentFilter);
		// The handler is built on the thread running onCreate, the main thread, so progress reads
		// of the player happen there and not on DelayThread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == Constant.WHAT_EMPTY) {
					// isPlaying is off while a track prepares, when its progress can't be read.
					if (mediaPlayer == null || !isPlaying) {
						return;
					}

					Intent i = new Intent(Constant.ACTION_CURRENT_TIME);
					i.putExtra(Constant.KEY_CURRENT_TIME,
							mediaPlayer.getCurrentPosition());
					i.putExtra(Constant.KEY_DURATION, mediaPlayer.getDuration());
					sendBroadcast(i);
				}
			}
		};

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		suiside();
	}

	private void suiside() {
		isPlaying = false;
		Tool.isPlaying = false;
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
		}

		unregisterReceiver(localReceiver);

		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}

	public void setPlayer(int position) {
		if (mediaPlayer == null) {
			return;
		}
		if (lists == null || lists.size() <= 0) {
			return;
		}
		// 越界时循环到列表另一端
		if (position < 0) {
			// Example with 5 tracks: -1 becomes 4 and 5 becomes 0.
			position = lists.size() - 1;
		}
		if (position >= lists.size()) {
			position = 0;
		}
		// An IOException from setDataSource is caught silently, leaving isFirstTime set so a later
		// play press tries this track again.
		try {
			Log.e("1221", "" + (mediaPlayer == null) + ""
					+ (lists.get(position).getUrl() == null));
			// Until the new track is prepared nothing plays: progress stops, and a play press
			// loads the track again. reset is needed before setDataSource on a player that already
			// had a source. prepareAsync returns at once; onPrepared starts the track.
			isPlaying = false;
			Tool.isPlaying = false;
			isFirstTime = true;
			mediaPlayer.reset();
			mediaPlayer.setDataSource(lists.get(position).getUrl());
			mediaPlayer.prepareAsync(); // 准备
			((MainApplication) this.getApplication()).setCurrent_pos(position);
			((MainApplication) this.getApplication()).setMusicId(lists.get(position).getId());
		} catch (IOException e) {
		}
	}

	/**
	 * Toggles on MediaPlayer's own state rather than isPlaying, so a track still preparing counts
	 * as not playing and a press then starts loading it again.
	 */
	private void playOrPauseMusic(int curent_position) {
		if (mediaPlayer == null) {
			return;
		}
		if (mediaPlayer.isPlaying()) {
			isPlaying = false;
			Tool.isPlaying = false;
			mediaPlayer.pause();
			sendStop();
		} else {
			// While the player holds no prepared track (before the first one, or after a track
			// failed to load), the track is prepared from the start. Otherwise a press resumes.
			if (isFirstTime) {
				setPlayer(curent_position);
			} else {
				mediaPlayer.start();
				sendPlay();
				startDelayThread();
			}
		}
	}

	private void lastMusic() {
		// Steps back one, wrapping: with 5 tracks, index 0 becomes 4. The application's index and
		// id are stored here and again inside setPlayer.
		int position = current_position - 1;
		if (position < 0) {
			position = lists.size() - 1;
		}
		current_position = position;
		((MainApplication) this.getApplication()).setCurrent_pos(current_position);
		((MainApplication) this.getApplication()).setMusicId(lists.get(current_position).getId());
		setPlayer(position);
		sendpos();
	}

	private void nextMusic() {
		// Steps forward one, wrapping: with 5 tracks, index 4 becomes 0. Used for next presses,
		// track completion and Delete.
		int position = current_position + 1;
		if (position >= lists.size()) {
			position = 0;
		}
		current_position = position;
		setPlayer(position);
		sendpos();
	}

	private void sendpos() {
		// Tells listeners the new index under extra POS; it is sent right after setPlayer returns,
		// before the track is prepared.
		Intent intent = new Intent("PlayingChange");
		intent.putExtra("POS", current_position);
		this.sendBroadcast(intent);
	}

	private void sendStop() {
		Intent intent = new Intent(Constant.IS_STOP);
		sendBroadcast(intent);
	}

	private void sendPlay() {
		Intent intent = new Intent(Constant.IS_PLAY);
		sendBroadcast(intent);

	}

	/**
	 * Each call starts a new thread. An earlier one ends within DELAY ms, as does every thread
	 * after isPlaying turns false.
	 */
	private void startDelayThread() {
		isPlaying = true;
		Tool.isPlaying = true;
		dThread = new DelayThread();
		dThread.start();

	}

	// 播放期间每秒通知一次当前进度
	private class DelayThread extends Thread {

		@Override
		public void run() {
			// Runs while playback is on and this is still the newest thread, so older threads stop
			// after their current sleep; an interrupt is only printed and the loop continues.
			while (isPlaying && dThread == this) {
				try {
					mHandler.sendEmptyMessage(Constant.WHAT_EMPTY);
					Thread.sleep(DELAY);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public void seekTo(int process) {
		mediaPlayer.seekTo(process);
	}

	public boolean getPlayState() {
		return isPlaying;
	}

	public class MyBcReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Constant.PLAY_OR_PAUSE.equals(intent.getAction())) {
				playOrPauseMusic(PlayService.this.current_position);
			} else if (Constant.ACTION_NEXT.equals(intent.getAction())) {
				nextMusic();
			} else if (Constant.ACTION_LAST.equals(intent.getAction())) {
				lastMusic();
			} else if ("PLAYING".equals(intent.getAction())) {
				lists = ((MainApplication) PlayService.this.getApplication())
						.getMusicLists();
				current_position = ((MainApplication) PlayService.this.getApplication()).getCurrent_pos();
				setPlayer(current_position);
			} else if ("Delete".equals(intent.getAction())) {
				lists = ((MainApplication) PlayService.this.getApplication())
						.getMusicLists();
				// Takes POS from the broadcast and plays the entry after it in the reloaded list:
				// POS 2 plays index 3, and POS at the last index wraps to 0.
				current_position = intent.getIntExtra("POS", 0);
				nextMusic();
			}
		}
	}
}
