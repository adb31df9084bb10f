/*
 * Static helpers for the music code: a shared playing flag that PlayService writes and reads, a
 * MediaStore query that turns each audio row into a Music object, a random index, and a
 * millisecond-to-minutes:seconds formatter.
 */
package com.prividor.edu.plat.childvoice.music;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Random;

public final class Tool {
	/**
	 * Mirror of PlayService's playing state; the service's completion listener checks it before
	 * advancing.
	 */
	public static boolean isPlaying = false;

	/**
	 * 获取音乐Cursor列表
	 * 
	 * @param context
	 * @return ArrayList<Music>
	 */
	public static ArrayList<Music> findMusic(Context context) {

		ContentResolver mContentResolver = context.getContentResolver();
		Cursor mCursor = mContentResolver.query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
				MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
		Music music = null;
		ArrayList<Music> musicInfos = new ArrayList<Music>();
		// Each row becomes one Music, with fields read by column name; getColumnIndexOrThrow
		// throws IllegalArgumentException if a column is absent.
		while (mCursor.moveToNext()) {
			int id = mCursor.getInt(mCursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
			String title = mCursor
					.getString(mCursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
			String artist = mCursor.getString(mCursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
			String data = mCursor
					.getString(mCursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
			int duration = mCursor
					.getInt(mCursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
			long size = mCursor
					.getLong(mCursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
			String album = mCursor.getString(mCursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
			music = new Music();
			music.setId(id);
			music.setTitle(title);
			music.setArtist(artist);
			music.setData(data);
			music.setDuration(duration);
			music.setSize(size);
			music.setAlbum(album);
			musicInfos.add(music);
		}

		if (mCursor != null) {
			mCursor.close();
		}

		return musicInfos;

	}

	/**
	 * 获取指定范围内随机数
	 * 
	 * @param maxnum
	 * @return
	 */
	public static int getRandomPosition(int maxnum) {
		 Random random = new Random();
		 // Returns 0 to maxnum - 1; a maxnum of zero or less makes nextInt throw
		 // IllegalArgumentException.
		 return random.nextInt(maxnum);
	}

	/**
	 * 格式化时间
	 * 
	 * @param duration
	 * @return
	 */
	public static String formatTime(long duration) {
		// Minutes are padded to two digits; seconds come from the remainder in milliseconds,
		// padded to five digits so its first two are whole seconds. Example: 125000 gives "2",
		// then "02"; remainder 5000 becomes "05000"; result "02:05".
		String min = duration / (1000 * 60) + "";
		String sec = duration % (1000 * 60) + "";
		if (min.length() < 2) {

			min = "0" + duration / (1000 * 60) + "";

		} else {

			min = duration / (1000 * 60) + "";
		}
		// A five-digit remainder such as 59999 skips all branches and yields "59"; a remainder of
		// zero becomes "00000" and yields "00".
		if (sec.length() == 4) {
			sec = "0" + duration % (1000 * 60) + "";
		} else if (sec.length() == 3) {
			sec = "00" + duration % (1000 * 60) + "";
		} else if (sec.length() == 2) {

			sec = "000" + duration % (1000 * 60) + "";
		} else if (sec.length() == 1) {
			sec = "0000" + duration % (1000 * 60) + "";
		}

		return min + ":" + sec.trim().substring(0, 2);

	}

}
