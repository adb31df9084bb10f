package im.years.mp3recorder;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the im.years mp3 recorder (LAME), not the real library, written from its caller:
 * it records from the microphone into the given file through Android's MediaRecorder (AAC in an
 * MPEG-4 container at the given sample rate, whatever the file's name says; MediaPlayer plays it).
 * The listener hears startVolumeThread() when recording starts and onUpdateSeconds(n) on the main
 * thread each recorded second; pause() pauses and, called again, resumes; stop() ends and closes
 * the file. A recorder that fails to start is logged and reports nothing (isRecording() false).
 */
public class RecMicToMp3 {
    private static final String TAG = "RecMicToMp3";

    private final String mFilePath;
    private final int mSampleRate;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaRecorder mRecorder;
    private Mp3RecorderListener mListener;
    private boolean mRecording;
    private boolean mPaused;
    private int mSeconds;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mRecording && !mPaused) {
                mSeconds++;
                if (mListener != null) {
                    mListener.onUpdateSeconds(mSeconds);
                }
            }
            if (mRecording) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public RecMicToMp3(String filePath, int sampleRate) {
        mFilePath = filePath;
        mSampleRate = sampleRate;
    }

    /** LAME's quality (0 best .. 9 fastest) has no MediaRecorder counterpart; it is accepted only. */
    public void setDefaultLameMp3Quality(int quality) {
    }

    public void setMp3RecorderListener(Mp3RecorderListener listener) {
        mListener = listener;
    }

    public void start() {
        if (mRecording) {
            return;
        }
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioSamplingRate(mSampleRate);
            recorder.setOutputFile(mFilePath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.e(TAG, "recording could not start", e);
            recorder.release();
            return;
        }
        mRecorder = recorder;
        mRecording = true;
        mPaused = false;
        mSeconds = 0;
        if (mListener != null) {
            mListener.startVolumeThread();
        }
        mHandler.postDelayed(mTick, 1000);
    }

    public void pause() {
        if (!mRecording) {
            return;
        }
        if (mPaused) {
            mRecorder.resume();
        } else {
            mRecorder.pause();
        }
        mPaused = !mPaused;
    }

    public void stop() {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        mHandler.removeCallbacks(mTick);
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "recording did not stop cleanly", e);
        }
        mRecorder.release();
        mRecorder = null;
    }

    public boolean isRecording() {
        return mRecording;
    }

    public interface Mp3RecorderListener {
        /** Called each recorded second with the seconds recorded so far. */
        void onUpdateSeconds(int second);

        /** Called when recording has started. */
        void startVolumeThread();
    }
}
