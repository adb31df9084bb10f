/*
 * Opened from the picture picker. newInstance copies the picker's pictures without the camera
 * cell, shifts the tapped position to match, and keeps a reference to the picker's selected list
 * instead of a copy. Each page change refreshes the check box and reports the new index to the
 * listener. Each check box click edits the shared list and reports the result. The
 * OnSelectPictureListener methods let callers read the same state, with optional compression of
 * the selection.
 */
package com.prividor.edu.core.work.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.prividor.edu.core.R;
import com.prividor.edu.core.common.image.SiliCompressor;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.adapter.PictureViewPagerAdapter;
import com.prividor.edu.core.work.intf.OnSelectPictureListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen preview of the picker's pictures, one page each, with a check box that adds the
 * shown picture to or removes it from the picker's own selection list (shared, so the picker sees
 * the change when it is shown again).
 */
public class ViewSelectPictureFragment extends HwStatusFragment<ViewSelectPictureFragment.OnFragmentInteractionListener>
        implements OnSelectPictureListener, ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Pages in order, never holding null, so an index here is the picker's index minus one when
     * the camera cell is on.
     */
    private List<String> mPictures = new ArrayList<>();
    /**
     * The picker's own list, assigned and not copied; adds and removes here are visible to the
     * picker.
     */
    private ArrayList<String> mSelectedPictures;
    private boolean mEnabledCamera;
    private int mPosition;
    private int mMaxSelect;
    private int mMaxWidth;
    private int mMaxHeight;

    private ViewPager mViewPager;
    private CheckBox mSelectCheckBox;

    public static ViewSelectPictureFragment newInstance(List<String> pictures, int position, boolean enabledCamera,
            int maxSelect, ArrayList<String> selectedPictures, OnFragmentInteractionListener listener) {
        return newInstance(pictures, position, enabledCamera, maxSelect, selectedPictures, 0, 0, listener);
    }

    /**
     * @param pictures 选择界面的图片列表，启用拍照时第0项为拍照格（null）
     * @param position 选择界面中被点击的位置
     * @param maxWidth 压缩图片时的最大宽度，与maxHeight都大于0时有效
     */
    public static ViewSelectPictureFragment newInstance(List<String> pictures, int position, boolean enabledCamera,
            int maxSelect, ArrayList<String> selectedPictures, int maxWidth, int maxHeight,
            OnFragmentInteractionListener listener) {
        ViewSelectPictureFragment fragment = new ViewSelectPictureFragment();
        for (String picture : pictures) {
            if (picture != null) {
                fragment.mPictures.add(picture);
            }
        }
        fragment.mEnabledCamera = enabledCamera;
        // With the camera cell at 0, a tap on picker position 3 opens page 2.
        fragment.mPosition = enabledCamera ? position - 1 : position;
        fragment.mMaxSelect = maxSelect;
        fragment.mSelectedPictures = selectedPictures;
        fragment.mMaxWidth = maxWidth;
        fragment.mMaxHeight = maxHeight;
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_view_select_picture, container, false);
        mViewPager = (ViewPager) root.findViewById(R.id.view_pager);
        mSelectCheckBox = (CheckBox) root.findViewById(R.id.select_check);

        mViewPager.setAdapter(new PictureViewPagerAdapter(getActivity(), false, mPictures));
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(mPosition);
        mSelectCheckBox.setOnClickListener(this);
        updateCheckBox();
        return root;
    }

    private void updateCheckBox() {
        // The checked state follows whether the shown picture's path is in the shared list.
        mSelectCheckBox.setChecked(mSelectedPictures.contains(mPictures.get(getPosition())));
    }

    public int getPosition() {
        // Read from the pager, so it tracks swipes; mPosition is only the opening page.
        return mViewPager.getCurrentItem();
    }

    @Override
    public void onClick(View view) {
        int position = getPosition();
        String picture = mPictures.get(position);
        // The box has already toggled when onClick runs, so checked means the user is adding.
        if (mSelectCheckBox.isChecked()) {
            // When the list is full, the toggle is undone: with maxSelect 3 and 3 chosen, checking
            // a fourth unchecks it again and shows the toast, without telling the listener.
            if (mSelectedPictures.size() >= mMaxSelect) {
                mSelectCheckBox.setChecked(false);
                showToastMessage(String.format("最多只能选择%d张图片", mMaxSelect));
                return;
            }
            mSelectedPictures.add(picture);
        } else {
            mSelectedPictures.remove(picture);
        }
        // The position is this fragment's index, without the camera cell.
        mListener.onSelectPicture(position, mSelectCheckBox.isChecked());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateCheckBox();
        // The box is refreshed first, so it matches the new page before the listener hears of it.
        mListener.onChangePicture(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    // -----------------------------------------------------------
    // OnSelectPictureListener
    // -----------------------------------------------------------

    @Override
    public boolean isEnabledCamera() {
        return mEnabledCamera;
    }

    @Override
    public int getMaxSelectNumber() {
        return mMaxSelect;
    }

    @Override
    public List<String> getPictures() {
        return mPictures;
    }

    @Override
    public int getPictureCount() {
        // Counts real pictures only; the camera cell was dropped in newInstance.
        return mPictures.size();
    }

    @Override
    public ArrayList<String> getSelectedPictures(boolean compress) {
        if (!compress) {
            // Uncompressed, the result is the shared list itself, not a copy.
            return mSelectedPictures;
        }
        ArrayList<String> images = new ArrayList<>();
        for (String image : mSelectedPictures) {
            // The size limits apply only when both are positive; otherwise the default compression
            // is used.
            String compressed = mMaxWidth > 0 && mMaxHeight > 0
                    ? SiliCompressor.compressImage(image, mMaxWidth, mMaxHeight) : SiliCompressor.compressImage(image);
            // Pictures that fail to compress are dropped, so the result can be shorter than
            // getSelectedPictureCount.
            if (!StringUtils.isEmpty(compressed)) {
                images.add(compressed);
            }
        }
        return images;
    }

    @Override
    public int getSelectedPictureCount() {
        return mSelectedPictures.size();
    }

    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        /** 切换到另一张图片时调用 */
        void onChangePicture(int position);

        /** 选择或取消选择图片时调用 */
        void onSelectPicture(int position, boolean selected);
    }
}
