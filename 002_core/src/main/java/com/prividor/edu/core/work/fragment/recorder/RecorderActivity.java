/*
 * RecordFragment shows the start button until a tap passes the permission check and the
 * MediaRecorder starts; RecordingFragment then takes its place. mTimer ticks once a second on
 * mHandler, counting only unpaused seconds into mSeconds and the on-screen clock. Stopping
 * releases the recorder and returns the file and length as the result.
 */
package com.prividor.edu.core.work.fragment.recorder;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.prividor.edu.core.R;
import com.prividor.edu.core.work.activity.HwActivity;

import java.io.File;

/**
 * Records one voice message. Started for result; on success the result extras hold "result" (the
 * recorded file path) and "seconds" (the length as a string). Recording stops by itself after
 * MAX_SECONDS.
 */
public class RecorderActivity extends HwActivity implements RecordFragment.OnRecordListener,
        RecordingFragment.OnRecordingListener {

    public static final String EXTRA_KEY_RESULT = "result";
    public static final String EXTRA_KEY_SECONDS = "seconds";
    /**
     * 300 seconds, or five minutes of counted, unpaused time.
     */
    public static final int MAX_SECONDS = 300;

    private TextView mSecondsTextView;
    private MediaRecorder mRecorder;
    private String mFilePath;
    private int mSeconds = 0;
    private boolean mPaused = false;
    private Handler mHandler = new Handler();

    private Runnable mTimer = new Runnable() {
        @Override
        public void run() {
            // Paused time is not counted, but the timer keeps re-posting, so counting resumes
            // right after a resume.
            if (!mPaused) {
                mSeconds++;
                showSeconds();
            }
            // Reaching MAX_SECONDS stops and returns the recording just as the stop button would,
            // and no further tick is posted.
            if (mSeconds >= MAX_SECONDS) {
                onClickRecordStopButton();
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder);
        mSecondsTextView = (TextView) findViewById(R.id.record_seconds_text);
        showSeconds();
        getFragmentManager().beginTransaction().replace(R.id.record_manage_layout, new RecordFragment()).commit();
    }

    private void showSeconds() {
        // Minutes and zero-padded seconds: 125 becomes 2:05.
        mSecondsTextView.setText(String.format("%d:%02d", mSeconds / 60, mSeconds % 60));
    }

    @Override
    public void onClickRecordButton() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // Without the permission, nothing is recorded on this tap; the request is made and the
            // method returns.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            return;
        }
        File dir = getExternalFilesDir(null);
        // App-specific external storage is preferred, and internal storage is used when it is
        // unavailable; the millisecond timestamp gives each recording its own file.
        mFilePath = new File(dir != null ? dir : getFilesDir(), "voice_" + System.currentTimeMillis() + ".m4a")
                .getAbsolutePath();
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mFilePath);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            // Any failure during setup leaves no recorder behind, and the start screen stays in
            // place.
            releaseRecorder();
            showToastMessage("无法录音，请检查录音权限");
            return;
        }
        // The counters reset only after a successful start, so a failed attempt leaves the clock
        // as it was.
        mSeconds = 0;
        mPaused = false;
        showSeconds();
        mHandler.postDelayed(mTimer, 1000);
        getFragmentManager().beginTransaction().replace(R.id.record_manage_layout, new RecordingFragment()).commit();
    }

    @Override
    public boolean onClickPauseRecordButton() {
        // 录音的暂停与继续需要 Android 7.0 及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mRecorder != null) {
            if (mPaused) {
                mRecorder.resume();
            } else {
                mRecorder.pause();
            }
            // Returns true only after an actual switch; false means nothing changed, for example
            // before recording has started.
            mPaused = !mPaused;
            return true;
        }
        return false;
    }

    @Override
    public void onClickRecordStopButton() {
        // A stop in the first second, while mSeconds is still 0, is refused, and recording goes
        // on.
        if (mSeconds <= 0) {
            showToastMessage("录音时间至少 1 秒钟");
            return;
        }
        // The timer is cancelled first, so no further tick counts or triggers another stop.
        mHandler.removeCallbacks(mTimer);
        try {
            // MediaRecorder.stop throws when no valid audio was captured; the toast is shown and
            // no result is set.
            mRecorder.stop();
        } catch (Exception e) {
            releaseRecorder();
            showToastMessage("录音失败");
            return;
        }
        releaseRecorder();

        Intent intent = new Intent();
        intent.putExtra(EXTRA_KEY_RESULT, mFilePath);
        // The length goes out as a string, which InputWordsFragment parses back to an int.
        intent.putExtra(EXTRA_KEY_SECONDS, String.valueOf(mSeconds));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    @Override
    protected void onDestroy() {
        // 未完成的录音被放弃
        mHandler.removeCallbacks(mTimer);
        releaseRecorder();
        super.onDestroy();
    }
}
