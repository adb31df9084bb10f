/*
 * A framework Fragment that inflates the recording controls and forwards clicks on the pause and
 * stop buttons to the host activity. It obtains that listener by casting the activity when
 * attached. The pause label flips only when the listener reports that recording really paused or
 * resumed.
 */
package com.prividor.edu.core.work.fragment.recorder;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.prividor.edu.core.R;

/**
 * The controls shown while recording (a framework Fragment): pause/continue and stop. The host
 * activity is its listener.
 */
public class RecordingFragment extends Fragment implements View.OnClickListener {

    private OnRecordingListener mListener;
    private Button mPauseButton;
    private boolean mPaused = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // OnRecordingListener.
        mListener = (OnRecordingListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recording, container, false);
        mPauseButton = (Button) root.findViewById(R.id.pause_record_button);
        mPauseButton.setOnClickListener(this);
        root.findViewById(R.id.stop_record_button).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View view) {
        if (view == mPauseButton) {
            if (mListener.onClickPauseRecordButton()) {
                // The flag starts false, so the first accepted click shows the continue text. A
                // rejected click leaves both the flag and the label unchanged.
                mPaused = !mPaused;
                mPauseButton.setText(mPaused ? R.string.record_continue : R.string.record_pause);
            }
        } else {
            // Every other clicked view is handled as stop, because only the stop button also
            // registers this fragment.
            mListener.onClickRecordStopButton();
        }
    }

    public interface OnRecordingListener {
        /** 点击暂停（再次点击继续）；录音确实暂停或继续时返回true */
        boolean onClickPauseRecordButton();

        /** 点击结束录音 */
        void onClickRecordStopButton();
    }
}
