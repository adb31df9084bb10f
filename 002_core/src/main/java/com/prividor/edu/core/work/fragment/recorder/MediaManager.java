/*
 * One shared instance owns at most one MediaPlayer; a non-null mPlayer means a voice is preparing
 * or playing. playFile sets up the player and prepares it asynchronously, and onPrepared starts
 * it. Completion or an error goes through finish, which releases the player before notifying the
 * listener.
 */
package com.prividor.edu.core.work.fragment.recorder;

import android.media.MediaPlayer;

/**
 * Plays one voice file or URL at a time. A new playFile stops the current one; stop() ends
 * playback without calling the listener.
 */
public class MediaManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private static MediaManager mInstance;

    private MediaPlayer mPlayer;
    private OnPlayListener mListener;

    public static synchronized MediaManager getInstance() {
        if (mInstance == null) {
            mInstance = new MediaManager();
        }
        return mInstance;
    }

    /** 是否正在播放（包括正在准备） */
    public boolean isPlaying() {
        return mPlayer != null;
    }

    /**
     * 播放文件
     *
     * @param url 本地文件路径或网络地址
     * @param looping 是否循环播放
     */
    public void playFile(String url, OnPlayListener listener, boolean looping) {
        stop();
        mListener = listener;
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setLooping(looping);
        // onPrepare fires before the source is set, so a listener shows its playing state during
        // the asynchronous prepare. If setDataSource throws, onFinish follows at once.
        listener.onPrepare();
        try {
            mPlayer.setDataSource(url);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            finish("播放失败");
        }
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mListener = null;
    }

    private void finish(String message) {
        // The listener is saved first because stop clears mListener.
        OnPlayListener listener = mListener;
        stop();
        if (listener != null) {
            listener.onFinish(message);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        finish("");
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        finish("播放失败");
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion, and finish runs once.
        return true;
    }

    public interface OnPlayListener {
        void onPrepare();

        /**
         * 播放结束时调用
         *
         * @param message 正常播放完成时为空，否则为出错信息
         */
        void onFinish(String message);
    }
}
