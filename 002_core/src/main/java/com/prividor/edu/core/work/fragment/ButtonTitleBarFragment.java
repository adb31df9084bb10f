/*
 * Inflates the bar and keeps handles to its five views, so the host can change the title, the
 * icons and their visibility afterwards. Every setter works on those views directly, so it can
 * only be used after onCreateView has run. Both clickable views share one handler, which turns the
 * tapped view into a numeric tag before calling the listener.
 */
package com.prividor.edu.core.work.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prividor.edu.core.R;

/**
 * Title bar declared with a fragment tag in activity layouts: a left button, a title and a right
 * button that shows either a text or an image. Clicks go to the listener with tag 1 for the left
 * button and 2 for the right one; a host activity implementing the listener is taken on attach.
 */
public class ButtonTitleBarFragment extends Fragment implements View.OnClickListener {

    private OnButtonTitleBarFragmentListener mListener;

    private ImageView mLeftImageView;
    private TextView mTitleTextView;
    private View mRightLayout;
    private TextView mRightTextView;
    private ImageView mRightImageView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only an empty slot is filled here, so a listener already given through setListener
        // before attach is not replaced by the activity.
        if (mListener == null && activity instanceof OnButtonTitleBarFragmentListener) {
            mListener = (OnButtonTitleBarFragmentListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_button_title_bar, container, false);
        mLeftImageView = (ImageView) root.findViewById(R.id.title_bar_left_image);
        mTitleTextView = (TextView) root.findViewById(R.id.title_bar_title_text);
        mRightLayout = root.findViewById(R.id.title_bar_right_layout);
        mRightTextView = (TextView) root.findViewById(R.id.title_bar_right_text);
        mRightImageView = (ImageView) root.findViewById(R.id.title_bar_right_image);
        mLeftImageView.setOnClickListener(this);
        // The click is taken by the whole right layout, so a tap reaches onClick whether the text
        // or the image is showing.
        mRightLayout.setOnClickListener(this);
        return root;
    }

    public void setListener(OnButtonTitleBarFragmentListener listener) {
        mListener = listener;
    }

    public void setTitle(String title) {
        // If this is called before onCreateView, mTitleTextView is still null and the call throws
        // NullPointerException.
        mTitleTextView.setText(title);
    }

    /** 左按钮显示为返回 */
    public void setLeftBack() {
        mLeftImageView.setImageResource(R.drawable.title_bar_back);
    }

    public void setLeftImageResource(int resId) {
        mLeftImageView.setImageResource(resId);
    }

    public void visibleButton(boolean left, boolean right) {
        visibleLeftButton(left);
        visibleRightButton(right);
    }

    public void visibleLeftButton(boolean visible) {
        // INVISIBLE keeps the button's space in the layout, which GONE would give up.
        mLeftImageView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void visibleRightButton(boolean visible) {
        mRightLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /** 右按钮显示文字 */
    public void setRightText(String text) {
        mRightTextView.setText(text);
        // The text and the image are exclusive. In both this setter and setRightImageResource, the
        // one being set is made VISIBLE and the other is made GONE.
        mRightTextView.setVisibility(View.VISIBLE);
        mRightImageView.setVisibility(View.GONE);
    }

    /** 右按钮显示图片 */
    public void setRightImageResource(int resId) {
        mRightImageView.setImageResource(resId);
        mRightImageView.setVisibility(View.VISIBLE);
        mRightTextView.setVisibility(View.GONE);
    }

    public void setRightBackgroundResource(int resId) {
        mRightLayout.setBackgroundResource(resId);
    }

    public ImageView getRightImageView() {
        return mRightImageView;
    }

    @Override
    public void onClick(View view) {
        if (mListener != null) {
            // Any view other than the left image is treated as the right button. Only the two
            // views wired in onCreateView call this method, so the tag is 1 or 2.
            mListener.onClickTitleBarButton(this, view == mLeftImageView ? 1 : 2);
        }
    }

    public interface OnButtonTitleBarFragmentListener {
        /**
         * @param tag 1 左按钮，2 右按钮
         */
        void onClickTitleBarButton(ButtonTitleBarFragment fragment, int tag);
    }
}
