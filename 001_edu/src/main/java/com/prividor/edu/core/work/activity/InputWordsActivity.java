/*
 * Picture page with a button title bar that runs in one of two modes, chosen by the launching
 * intent: viewing a list of image URLs, or picking up to a given number of pictures and returning
 * them to the caller. The static start methods pack the mode and its data into extras and launch
 * for a result; onCreate reads them and adds the matching fragment into R.id.container. Fragments
 * report through onFragmentShown, which retitles the bar and records mCurrentFragment. The title
 * buttons, picture taps and selection changes then act on that current fragment. In picking mode a
 * tapped picture opens a ViewSelectPictureFragment on the back stack, and the done button returns
 * the selection in EXTRA_KEY_PICS with RESULT_OK.
 */
package com.prividor.edu.core.work.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.prividor.edu.core.R;
import com.prividor.edu.core.work.adapter.SelectPicturesAdapter;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.core.work.fragment.HwFragment;
import com.prividor.edu.core.work.fragment.SelectPicturesFragment;
import com.prividor.edu.core.work.fragment.ViewPictureFragment;
import com.prividor.edu.core.work.fragment.ViewSelectPictureFragment;
import com.prividor.edu.core.work.intf.OnSelectPictureListener;

import java.util.ArrayList;

public class InputWordsActivity extends HwActivity implements ButtonTitleBarFragment.OnButtonTitleBarFragmentListener,
	ViewPictureFragment.OnFragmentInteractionListener, SelectPicturesAdapter.OnAdapterListener,
	ViewSelectPictureFragment.OnFragmentInteractionListener {

	public static final String EXTRA_KEY_ACTION = "EXTRA_KEY_ACTION";
	public static final String EXTRA_KEY_PIC_NUM = "EXTRA_KEY_PIC_NUM";
	public static final String EXTRA_KEY_PIC_POS = "EXTRA_KEY_PIC_POS";
	public static final String EXTRA_KEY_PICS = "EXTRA_KEY_PICS";
	public static final String EXTRA_KEY_VIEW_PICS = "EXTRA_KEY_VIEW_PICS";
	
	public static final int ACTION_VIEW_PICTURE = 1;
	public static final int ACTION_SELECT_PICTURES = 2;

	public static final String TAG_SELECT_PICS = "TAG_SELECT_PICS";
	public static final String TAG_VIEW_PIC = "TAG_VIEW_PIC";
	
	/**
	 * Callers tell the two modes apart in onActivityResult by these request codes; in this class
	 * only the picking mode sets a result.
	 */
	public static final int REQUEST_CODE_SELECT_PICS = 2001;
	public static final int REQUEST_CODE_VIEW_PICS = 2002;

	private ButtonTitleBarFragment mTitleFragment;
	/**
	 * Picture count of the last viewer fragment shown, kept so onChangePicture can rebuild the
	 * "pos/total" title.
	 */
	private int mTotalPictureCount = 0;
	private int mMaxImageNumber;
	private int mImagePosition;
	private ArrayList<String> mViewImages;
	
	/**
	 * Only the action, the position and the URL list are put; no picture count is, so
	 * mMaxImageNumber stays 0 in this mode.
	 */
	public static void startForViewPicture(Activity activity, ArrayList<String> imageUrls, int position) {
		Intent intent = new Intent(activity, InputWordsActivity.class);
		intent.putExtra(EXTRA_KEY_ACTION, ACTION_VIEW_PICTURE);
		intent.putExtra(EXTRA_KEY_PIC_POS, position);
		intent.putStringArrayListExtra(EXTRA_KEY_VIEW_PICS, imageUrls);
		activity.startActivityForResult(intent, REQUEST_CODE_VIEW_PICS);
	}
	
	/**
	 * selectPictureCount becomes mMaxImageNumber, the limit passed to both picking fragments.
	 */
	public static void startForSelectPictures(Activity activity, int selectPictureCount) {
		Intent intent = new Intent(activity, InputWordsActivity.class);
		intent.putExtra(EXTRA_KEY_ACTION, ACTION_SELECT_PICTURES);
		intent.putExtra(EXTRA_KEY_PIC_NUM, selectPictureCount);
		activity.startActivityForResult(intent, REQUEST_CODE_SELECT_PICS);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inputwords);

		// Find title fragment
		FragmentManager fragmentManager = getSupportFragmentManager();
		mTitleFragment = (ButtonTitleBarFragment) fragmentManager
				.findFragmentById(R.id.title_fragment);
		// Read on every creation, not only the first, so the limit survives recreation; the viewer
		// position and list below are read only when savedInstanceState is null.
		mMaxImageNumber = getIntent().getIntExtra(EXTRA_KEY_PIC_NUM, 0);

		// After recreation the fragment manager restores the fragments itself, so adding them
		// again here would stack duplicates.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// A missing or unknown action adds no fragment, leaving the container empty.
				int action = bundle.getInt(EXTRA_KEY_ACTION, 0);
				if (action == ACTION_SELECT_PICTURES) {
					addFragment(
							SelectPicturesFragment.newInstance(false, mMaxImageNumber),
							R.id.container, TAG_SELECT_PICS);
				} else if (action == ACTION_VIEW_PICTURE) {
					mImagePosition = bundle.getInt(EXTRA_KEY_PIC_POS);
					mViewImages = bundle.getStringArrayList(EXTRA_KEY_VIEW_PICS);
					
					addFragment(ViewPictureFragment.newInstance(mViewImages, mImagePosition, this), R.id.container, TAG_VIEW_PIC);
				}
			}
		}
	}
	
	private void addImagesAndClosePage(ArrayList<String> selectedPictures) {
		// A null or empty selection keeps the page open with a toast; only a non-empty list
		// finishes with RESULT_OK.
		if (selectedPictures != null && selectedPictures.size() > 0) {
			Intent intent = new Intent();
        	intent.putStringArrayListExtra(EXTRA_KEY_PICS, selectedPictures);
        	setResult(Activity.RESULT_OK, intent);
        	finish();
		} else {
			showToastMessage("您没有选择图片");
		}					
	}

	// Implement ButtonTitleBarFragment.OnButtonTitleBarFragmentListener
	@Override
	public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int tag) {
		switch (tag) {
		case 1: {
			// From either root fragment, back closes the page; from the ViewSelectPictureFragment
			// pushed by onClickPicture, it pops back to the selection fragment.
			if (mCurrentFragment instanceof ViewPictureFragment
					|| mCurrentFragment instanceof SelectPicturesFragment) {
				finish();
			} else {
				popBackStackAndCloseKeyboard();
			}
			break;
		}
		// Both picking views hand over their current selection; in plain viewing mode this button
		// does nothing.
		case 2: {
			if (mCurrentFragment instanceof SelectPicturesFragment) {
				SelectPicturesFragment newFragment = (SelectPicturesFragment) mCurrentFragment;
				addImagesAndClosePage(newFragment.getSelectedPictures(false));
			} else if (mCurrentFragment instanceof ViewSelectPictureFragment) {
				ViewSelectPictureFragment newFragment = (ViewSelectPictureFragment) mCurrentFragment;
				addImagesAndClosePage(newFragment.getSelectedPictures(false));
			}
			break;
		}
		}
	}

	@Override
	public void onFragmentShown(HwFragment fragment) {
		// Repeated reports from the fragment that is already current are ignored, so the title is
		// not rebuilt.
		if (fragment == mCurrentFragment) {
			return;
		}

		if (fragment instanceof ViewPictureFragment) {
			// 全屏查看图片
			mTitleFragment.visibleButton(true, false);

			ViewPictureFragment newFragment = (ViewPictureFragment) fragment;
			// The displayed index is getPosition() + 1, so position 0 of 5 pictures shows "1/5".
			int pos = newFragment.getPosition() + 1;
			mTotalPictureCount = newFragment.getPictureCount();

			mTitleFragment.setTitle(pos + "/" + mTotalPictureCount);
			mTitleFragment.setLeftBack();
		} else if (fragment instanceof SelectPicturesFragment) {
			// 图片选择界面
			 SelectPicturesFragment newFragment = (SelectPicturesFragment) fragment;
					
			 mTitleFragment.visibleButton(true, true);
				 
			 mTitleFragment.setTitle("选择图片");
			 mTitleFragment.setLeftBack();
			 // Shows the selected and maximum counts, for example 2 of 9 as "完成(2/9)".
			 // notifyDataSetChanged refreshes the fragment's list each time it becomes current.
			 mTitleFragment.setRightText(String.format("完成(%d/%d)", newFragment.getSelectedPictureCount(), newFragment.getMaxSelectNumber()));
			 newFragment.notifyDataSetChanged();
		} else if (fragment instanceof ViewSelectPictureFragment) {
			// 选择图片后，对图片进行查看，确定等操作
			mTitleFragment.visibleButton(true, true);

			ViewSelectPictureFragment newFragment = (ViewSelectPictureFragment) fragment;
			int pos = newFragment.getPosition() + 1;
			mTotalPictureCount = newFragment.getPictureCount();

			mTitleFragment.setTitle(pos + "/" + mTotalPictureCount);
			mTitleFragment.setLeftBack();
		}
		
		// Every other callback in this class dispatches on this value, so it must track the
		// fragment actually on screen.
		mCurrentFragment = fragment;
	}

	@Override
	public void onClickCamera(ImageView cameraButton) {
		
	}

	@Override
	public void onClickPicture(int position) {
		// The selection fragment is found by tag rather than through mCurrentFragment. The viewer
		// receives all of its pictures, the tapped position, the limit and the current selection.
		SelectPicturesFragment curFragment = (SelectPicturesFragment)getSupportFragmentManager().findFragmentByTag(TAG_SELECT_PICS);
		ViewSelectPictureFragment newFragment = ViewSelectPictureFragment.newInstance(curFragment.getPictures(),
				position, false,
				mMaxImageNumber, curFragment.getSelectedPictures(false), this);
		// Hides the selection fragment and pushes the viewer under TAG_VIEW_PIC, the same tag the
		// view-only mode uses; back then pops to the selection fragment.
		addToBackStack(newFragment, curFragment, TAG_VIEW_PIC, R.id.container);
	}
	
	@Override
	public void onSelectPicture(int position, boolean needUpdate) {
		// position and needUpdate are not used; the done text is rebuilt from whichever current
		// fragment implements OnSelectPictureListener.
		if(mCurrentFragment instanceof OnSelectPictureListener) {
			OnSelectPictureListener listener = (OnSelectPictureListener)mCurrentFragment;
			if (listener != null) {
				mTitleFragment.setRightText(String.format("完成(%d/%d)", listener.getSelectedPictureCount(), listener.getMaxSelectNumber()));
			}
		}
	}

	@Override
	public void onChangePicture(int pos) {
		// The total comes from the last onFragmentShown, so pos 2 with 5 pictures shows "3/5".
		mTitleFragment.setTitle((pos + 1) + "/" + mTotalPictureCount);
	}
}
