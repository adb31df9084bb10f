/*
 * Lets a user attach a spoken message to a card being granted. Tapping the add prompt opens a
 * recorder screen; a recorded clip then shows as a playable duration label with a delete control,
 * and the confirm button hands the clip's location and length to the host listener. The clip lives
 * in mVoiceUrl and mSeconds: newInstance seeds them, setLeaveVoice replaces them and the delete
 * control clears them. Playback and confirm both refuse to act unless the location is non-empty
 * and the length is above zero. The fragment never reads the recorder result itself, and only
 * setLeaveVoice puts a new clip in place.
 */
package com.prividor.edu.plat.markevalcard.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.fragment.recorder.MediaManager;
import com.prividor.edu.core.work.fragment.recorder.RecorderActivity;
import com.prividor.edu.plat.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 发卡寄语录音界面：录音、播放、删除录音
 */
public class GrantCardVoiceFragment extends HttpResultStatusFragment<GrantCardVoiceFragment.OnFragmentInteractionListener>
        implements View.OnClickListener {
    /**
     * 开始录音
     */
    public static final int REQUEST_CODE_RECORDVOICE = 1001;
    private TextView mAddTextView;
    private TextView mVoiceTextView;
    private View mDeleteView;
    private Button mOkButton;
    /**
     * Location passed to MediaManager.playFile and to the listener; null or empty means there is
     * no clip.
     */
    private String mVoiceUrl=null;
    /**
     * Clip length in seconds; zero or less counts as no clip, so a location alone is not enough to
     * play or confirm.
     */
    private int mSeconds=0;
    /**
     * The clip is stored in plain fields rather than in an arguments Bundle, so a fragment
     * recreated by the system through its default constructor starts with no clip.
     */
    public static GrantCardVoiceFragment newInstance(String originVoiceUrl,int originSeconds) {
        GrantCardVoiceFragment fragment = new GrantCardVoiceFragment();
        fragment.mVoiceUrl=originVoiceUrl;
        fragment.mSeconds=originSeconds;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_markevalcard_grant_card_voice, container, false);
        initializeComponent(view);
        return view;
    }

    /**
     * Routes every control to this fragment's onClick and starts in the empty state, with the add
     * prompt shown and the duration label and delete control hidden.
     */
    private void initializeComponent(View view) {
        mAddTextView = (TextView) view.findViewById(R.id.add_text);
        mVoiceTextView = (TextView) view.findViewById(R.id.voice_text);
        mDeleteView = view.findViewById(R.id.delete_view);
        mOkButton = (Button) view.findViewById(R.id.ok_button);
        mAddTextView.setOnClickListener(this);
        mVoiceTextView.setOnClickListener(this);
        mDeleteView.setOnClickListener(this);
        mOkButton.setOnClickListener(this);
        mAddTextView.setVisibility(View.VISIBLE);
        mVoiceTextView.setVisibility(View.GONE);
        mDeleteView.setVisibility(View.GONE);

        addHeaderImage(view, R.id.header_image);
    }

    /**
     * Switches to the has-clip state and stores the clip; the label shows the number followed by
     * the seconds suffix, so 12 shows "12秒". It touches the views, so it only works after
     * onCreateView has run.
     */
    public void setLeaveVoice(String voiceUrl,int seconds){
        mAddTextView.setVisibility(View.GONE);
        mVoiceTextView.setVisibility(View.VISIBLE);
        mDeleteView.setVisibility(View.VISIBLE);
        mVoiceUrl=voiceUrl;
        mSeconds=seconds;
        mVoiceTextView.setText(seconds + "秒");
    }

    @Override
    public void onClick(View v) {
        if (v == mAddTextView) {//请录音
            // Launched through the activity, so the result arrives in the host activity's
            // onActivityResult rather than in this fragment's.
            getActivity().startActivityForResult(new Intent(getActivity(), RecorderActivity.class), REQUEST_CODE_RECORDVOICE);
        } else if (v == mVoiceTextView) {//播放
            if(StringUtils.isEmpty(mVoiceUrl)||mSeconds<=0){
                return;
            }
            // Tapping the label toggles: a tap while something is playing stops playback and
            // restores the static icon instead of starting again.
            if (MediaManager.getInstance().isPlaying()) {
                MediaManager.getInstance().stop();
                mVoiceTextView.setBackgroundResource(R.drawable.media);
            } else {
                // The animated drawable is set as the background and then fetched back, so the
                // same instance can be stopped when playback finishes.
                mVoiceTextView.setBackgroundResource(R.drawable.anim_media_small);
                final AnimationDrawable animDrawable = (AnimationDrawable) mVoiceTextView.getBackground();
                animDrawable.start();
                MediaManager.getInstance().playFile(mVoiceUrl, new MediaManager.OnPlayListener() {
                    @Override
                    public void onPrepare() {
                    }

                    @Override
                    public void onFinish(String errorMsg) {
                        if (!StringUtils.isEmpty(errorMsg)) {
                            showToastMessage(errorMsg);
                        }
                        animDrawable.stop();
                        mVoiceTextView.setBackgroundResource(R.drawable.media);
                    }
                }, false);
            }
        } else if (v == mDeleteView) {//删除并重新录音
            // Returns to the empty state, and the cleared fields make playback and confirm refuse
            // until a new clip is set.
            mAddTextView.setVisibility(View.VISIBLE);
            mVoiceTextView.setVisibility(View.GONE);
            mDeleteView.setVisibility(View.GONE);
            mVoiceUrl=null;
            mSeconds=0;
        } else if (v == mOkButton) {
            // Confirm only hands over a clip that passes the same check as playback; otherwise the
            // user is prompted to record.
            if(!StringUtils.isEmpty(mVoiceUrl)&&mSeconds>0){
                mListener.onInputVoiceCompleted(mVoiceUrl, mSeconds);
            }else{
                showToastMessage("请录入发卡寄语");
            }
        }
    }

    /**
     * Used as the base class's generic parameter, so mListener is typed to this interface and
     * onInputVoiceCompleted can be called on it directly.
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        void onInputVoiceCompleted(String voiceUrl, int seconds);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and page end are reported to both analytics services under identical names in
        // onResume and onPause, so each pair brackets one visible period.
        StatService.onPageStart(getActivity(), "标卡，发卡寄语");
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "标卡，发卡寄语");
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
