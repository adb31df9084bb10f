/*
 * Drives the shared MediaManager. A tap stops whatever is playing or starts this voice, and the
 * onPrepare and onFinish callbacks switch the label between its playing and idle texts. The label
 * shows mSeconds in both states.
 */
package com.prividor.edu.core.work.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prividor.edu.core.R;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.fragment.recorder.MediaManager;

/**
 * A voice message bar (declared as a child fragment in layouts): shows the length and plays or
 * stops the voice when tapped.
 */
public class PlayVoiceFragment extends HwFragment implements View.OnClickListener, MediaManager.OnPlayListener {

    private TextView mVoiceTextView;
    private String mVoiceUrl;
    private int mSeconds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_play_voice, container, false);
        mVoiceTextView = (TextView) root.findViewById(R.id.voice_play_text);
        mVoiceTextView.setOnClickListener(this);
        updateView(false);
        return root;
    }

    /**
     * 设置要播放的语音
     *
     * @param url 语音地址或本地文件路径
     * @param seconds 语音长度（秒）
     */
    public void setVoice(String url, int seconds) {
        mVoiceUrl = url;
        mSeconds = seconds;
        updateView(false);
    }

    public String getVoiceUrl() {
        return mVoiceUrl;
    }

    public int getSeconds() {
        return mSeconds;
    }

    private void updateView(boolean playing) {
        // setVoice may come before onCreateView; the label is then set when the view is created.
        if (mVoiceTextView != null) {
            mVoiceTextView.setText(getString(playing ? R.string.voice_playing : R.string.voice_play, mSeconds));
        }
    }

    @Override
    public void onClick(View view) {
        MediaManager manager = MediaManager.getInstance();
        // isPlaying is true for any voice the shared manager holds, including one started by
        // another bar, so a tap here stops that one instead of starting this voice.
        if (manager.isPlaying()) {
            manager.stop();
            updateView(false);
        } else if (!StringUtils.isEmpty(mVoiceUrl)) {
            manager.playFile(mVoiceUrl, this, false);
        }
    }

    @Override
    public void onPrepare() {
        updateView(true);
    }

    @Override
    public void onFinish(String message) {
        updateView(false);
        // The callback can arrive after the fragment is detached, when a toast has no activity. An
        // empty message means normal completion and shows nothing.
        if (!StringUtils.isEmpty(message) && getActivity() != null) {
            showToastMessage(message);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops any playback and resets the label.
        if (MediaManager.getInstance().isPlaying()) {
            MediaManager.getInstance().stop();
            updateView(false);
        }
    }
}
