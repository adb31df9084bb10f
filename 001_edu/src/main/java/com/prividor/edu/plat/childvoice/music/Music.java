/*
 * Holds one song's id, title, artist, data, duration, size and album. There are only setters, so
 * values can be filled in but not read back through this class.
 */
package com.prividor.edu.plat.childvoice.music;

/**
 * 本机的一首音乐（Tool.findMusic 从媒体库读出）
 */
public class Music {
	private int id;
	private String title;
	private String artist;
	private String data;
	private int duration;
	private long size;
	private String album;

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setAlbum(String album) {
		this.album = album;
	}
}
