/*
 * Shows the record button and forwards each tap to the host activity, which must implement
 * OnRecordListener.
 */
package com.prividor.edu.core.work.fragment.recorder;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prividor.edu.core.R;

/**
 * The "start recording" control of a recording screen (a framework Fragment). The host activity
 * is its listener.
 */
public class RecordFragment extends Fragment implements View.OnClickListener {

    /** MP3编码质量（LAME，0最好，9最差） */
    private int mQuality = 5;

    private OnRecordListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is cast here, so a host without OnRecordListener fails with a
        // ClassCastException on attach.
        mListener = (OnRecordListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_record, container, false);
        root.findViewById(R.id.record_button).setOnClickListener(this);
        return root;
    }

    /**
     * Nothing in this class changes mQuality, so this returns 5.
     */
    public int getQuality() {
        return mQuality;
    }

    @Override
    public void onClick(View view) {
        // No state is kept here; in RecorderActivity this runs the permission check, starts
        // recording and swaps in RecordingFragment.
        mListener.onClickRecordButton();
    }

    public interface OnRecordListener {
        /** 点击开始录音 */
        void onClickRecordButton();
    }
}
