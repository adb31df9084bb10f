/*
 * Reuses the PlayVoiceFragment view as the voice bar and places it first inside its own pictures
 * layout. setVoice and setImages both lead to updateViews, which hides or shows the bar and
 * rebuilds one thumbnail per image.
 */
package com.prividor.edu.core.work.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prividor.edu.core.R;
import com.prividor.edu.core.common.image.ImageHelper;
import com.prividor.edu.core.work.activity.InputWordsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the voice and pictures attached to a record (declared as a child fragment in layouts).
 * The voice bar is hidden without a voice; a tapped picture opens the full-screen viewer.
 */
public class VoicePicturesFragment extends PlayVoiceFragment {

    private View mVoiceView;
    private LinearLayout mPicturesLayout;
    /**
     * A private copy of the caller's list, replaced as a whole by setImages.
     */
    private ArrayList<String> mImages = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view becomes a child here, so the parent's label and click handling keep
        // working inside this layout.
        View voiceView = super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_voice_pictures, container, false);
        mVoiceView = voiceView;
        mPicturesLayout = (LinearLayout) root.findViewById(R.id.voice_pictures_layout);
        ((ViewGroup) root).addView(voiceView, 0);
        updateViews();
        return root;
    }

    @Override
    public void setVoice(String url, int seconds) {
        super.setVoice(url, seconds);
        updateViews();
    }

    public void setImages(List<String> images) {
        mImages.clear();
        if (images != null) {
            mImages.addAll(images);
        }
        updateViews();
    }

    private void updateViews() {
        // Calls before onCreateView only store data; the views are built once the layout exists.
        if (mPicturesLayout == null) {
            return;
        }
        // A voice with zero seconds hides the bar, even if a URL is set.
        mVoiceView.setVisibility(getSeconds() > 0 ? View.VISIBLE : View.GONE);
        mPicturesLayout.removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.input_words_picture_size);
        int margin = getResources().getDimensionPixelSize(R.dimen.pager_dot_margin);
        for (int i = 0; i < mImages.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            // A final copy of the index for the click listener; each thumbnail opens the viewer at
            // its own picture within the whole list.
            final int position = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InputWordsActivity.startForViewPicture(getActivity(), mImages, position);
                }
            });
            mPicturesLayout.addView(imageView, lp);
            // Image addresses are passed to the loader unchanged.
            ImageHelper.displayImage(mImages.get(i), imageView);
        }
    }
}
