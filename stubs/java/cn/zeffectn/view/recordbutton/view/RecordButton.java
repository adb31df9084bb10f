package cn.zeffectn.view.recordbutton.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Button;

import java.io.File;

/**
 * Stand-in for the zeffectn RecordButton, not the real library, written from its caller: a button
 * that records from the microphone while held (Android's MediaRecorder, AAC in an MPEG-4 file in
 * the app's cache folder) and, when let go, hands the recorded file's path to its
 * OnFinishedRecordListener. A recording that fails (e.g. released at once) is deleted and not
 * handed on; so is one whose touch was cancelled.
 */
public class RecordButton extends Button {
    private static final String TAG = "RecordButton";

    private OnFinishedRecordListener mListener;
    private MediaRecorder mRecorder;
    private File mFile;

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (TextUtils.isEmpty(getText())) {
            setText("按住 说话");
        }
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                setPressed(true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                finishRecording(event.getAction() == MotionEvent.ACTION_UP);
                return true;
        }
        return true;
    }

    private void startRecording() {
        File dir = getContext().getExternalCacheDir() != null ? getContext().getExternalCacheDir() : getContext().getCacheDir();
        mFile = new File(dir, "record_" + System.currentTimeMillis() + ".m4a");
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            Log.e(TAG, "recording could not start", e);
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void finishRecording(boolean handOn) {
        if (mRecorder == null) {
            return;
        }
        boolean recorded = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // Thrown when no audio was recorded.
            recorded = false;
        }
        mRecorder.release();
        mRecorder = null;
        if (recorded && handOn && mListener != null) {
            mListener.onFinishedRecord(mFile.getAbsolutePath());
        } else {
            mFile.delete();
        }
    }

    public interface OnFinishedRecordListener {
        void onFinishedRecord(String audioPath);
    }
}
