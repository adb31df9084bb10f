/*
 * Shared names for the music player: broadcast actions that PlayService filters on or sends, the
 * extra keys those broadcasts carry, keys for saved playback state, and handler message codes.
 * PLAYING_CHANGE has the same value as the literal action PlayService broadcasts from sendpos.
 */
package com.prividor.edu.plat.childvoice.music;

public final class Constant {

	// 准备播放
	public static final String PLAYING_CHANGE = "PlayingChange";
	// 更改播放状态
	public static final String PLAY_OR_PAUSE = "PLAYORPAUSE";

	// 播放状态名
	public static final String SP_NAME = "LoveMusic";
	// 音乐播放进度
	public static final String KEY_MUSIC_POSITION = "music_position";
	// 播放模式
	public static final String KEY_PLAY_MODE = "play_mode";
	// 正在播放音乐应用所在列表的位置
	public static final String KEY_POSITION = "position";

	/**
	 * Extras on the ACTION_CURRENT_TIME broadcast, holding MediaPlayer position and length in
	 * milliseconds; sharing the string "current_time" with that action does no harm, since actions
	 * and extras are looked up separately.
	 */
	public static final String KEY_CURRENT_TIME = "current_time";
	public static final String KEY_DURATION = "duration";

	// action
	/** 请求歌曲基本信息 */
	public static final String ACTION_INFORMATION = "information";
	/** 请求或返回播放信息 */
	public static final String ACTION_CONTROL = "play_or_pause";
	/** 请求下一首歌 */
	public static final String ACTION_NEXT = "next";
	/** 请求上一首歌 */
	public static final String ACTION_LAST = "last";
	/** 关闭通知栏 */
	public static final String ACTION_CLOSE_NOTIFICATION = "close_notification";
	/** 返回播放模式广播 */
	public static final String ACTION_PLAY_MODE = "play_mode";
	/** 请求或返回当前播放时间广播 */
	public static final String ACTION_CURRENT_TIME = "current_time";
	/** 发送歌曲播放进度 */
	public static final String ACTION_SEEK_TO = "seek_to";
	/** 改变播放模式 */
	public static final String ACTION_CHANGED_MODE = "changed_mode";

	// what
	public static final int WHAT_EMPTY = -1;
	/** 公共返回 */
	public static final int WHAT_INFORMATION = 0;
	public static final int WHAT_CONTROL = 1;
	/** 接收当前播放时间 */
	public static final int WHAT_CURRENT_TIME = 2;

	public static final String TOKEN = "token";
	public static final String TIME = "time";

	/**
	 * Action PlayService broadcasts once playback starts or resumes.
	 */
	public static final String IS_PLAY = "ISPALY";

	/**
	 * Action PlayService broadcasts after a pause.
	 */
	public static final String IS_STOP = "ISSTOP";

}
