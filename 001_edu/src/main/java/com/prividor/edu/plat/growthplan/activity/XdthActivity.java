/*
 * Hosts the screen for writing an entry of text and pictures for a plan. It takes the role flag,
 * plan id, text and image list from the launching Intent and places an EnteringFragment in the
 * container. Picture selection, picture viewing and clipping fragments are then pushed on the back
 * stack above it. Title-bar button clicks are routed by the type of mCurrentFragment, which
 * onFragmentShown keeps up to date and uses to relabel the title bar. A keyboard listener shows an
 * edit dialog above the soft keyboard and asks a record list or record detail fragment to scroll.
 * Analytics sessions are opened in onResume and closed in onPause.
 */
package com.prividor.edu.plat.growthplan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.util.KeyboardUtils;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.activity.HwActivity;
import com.prividor.edu.core.work.adapter.SelectPicturesAdapter;
import com.prividor.edu.core.work.camera.CameraHelper;
import com.prividor.edu.core.work.dialog.ConfirmDialog;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.core.work.fragment.ClipPictureFragment;
import com.prividor.edu.core.work.fragment.HwFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.fragment.SelectPicturesFragment;
import com.prividor.edu.core.work.fragment.ViewSelectPictureFragment;
import com.prividor.edu.core.work.http.HttpCommon;
import com.prividor.edu.core.work.intf.OnSelectPictureListener;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthplan.fragment.EnteringFragment;
import com.prividor.edu.plat.growthrecord.fragment.RecordDetailFrament;
import com.prividor.edu.plat.growthrecord.fragment.RecordListFragment;
import com.prividor.edu.plat.growthrecord.model.common.DifferentEnum;
import com.prividor.edu.plat.growthrecord.model.utils.KeyboardListenRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建体会
 *
 */
public class XdthActivity extends HwActivity implements ButtonTitleBarFragment.OnButtonTitleBarFragmentListener,
		EnteringFragment.OnFragmentInteractionListener, KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener,
		ViewSelectPictureFragment.OnFragmentInteractionListener,
        SelectPicturesAdapter.OnAdapterListener, HwStatusFragment.OnFragmentStatusListener, CameraHelper.OnCameraListener {

	/**
	 * Read from the "isTeacher" extra; when true, onFragmentShown gives EnteringFragment a
	 * different button layout with no "保存" label.
	 */
	private boolean	isTeacher	= false;
	public static final String TAG_ENTERING = "TAG_ENTERING";

	/**
	 * Static, so the tag last passed to onClickChangeFragment is shared by every instance of this
	 * activity.
	 */
	public static String lastFragMent;

	private static XdthActivity mainActivity;
	private FrameLayout mEditDialog;
	private EditText mEditText;
	private KeyboardListenRelativeLayout relativeLayout;

	private RelativeLayout rlSpace;
	/**
	 * onKeyboardStateChanged adds rollY and rollH to get the bottom edge of the target item, then
	 * compares it with the space left above the keyboard and the edit dialog.
	 */
	public int rollY;
	public int rollX;
	public int rollH;
	/**
	 * After the keyboard appears this holds the keyboard height plus the edit dialog height, not
	 * the keyboard height alone.
	 */
	public int keyBoardHeight;
	public static final int	ACTION_RECORD_DETAIL = 0x01;

	ButtonTitleBarFragment mTitleFragment;

	private String planId;
	private String xdcontent;
	private List<String> imgs;

	public static final String	TAG_SELECT_PICS	= "TAG_SELECT_PICS";
	public static final String	TAG_VIEW_PIC	= "TAG_VIEW_PIC";
	public static final String	TAG_CLIP_PIC	= "TAG_CLIP_PIC";

	/**
	 * Set only in onFragmentShown and null until its first call; back handling, confirm handling,
	 * result routing and keyboard scrolling all branch on its type.
	 */
	private HwFragment			mCurrentFragment		= null;
	/**
	 * Cached from ViewSelectPictureFragment so that onChangePicture can rebuild the "n/total"
	 * title without looking the fragment up again.
	 */
	private int					mTotalPictureCount		= 0;
	/**
	 * Created lazily by getCameraHelper, so camera callbacks and onPostResume all share one
	 * helper.
	 */
	private CameraHelper mCameraHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.activity_xdth);
		// Kept static so getIntance() returns the most recently created instance until it is
		// destroyed; each onCreate overwrites it.
		mainActivity = this;

		// Intent defaults apply to missing extras: isTeacher becomes false, and planId, xdcontent
		// and imgs become null. The values are passed unchanged into EnteringFragment.newInstance.
		isTeacher = getIntent().getBooleanExtra("isTeacher", false);
		planId =  getIntent().getStringExtra("planId");
		xdcontent = getIntent().getStringExtra("xdcontent");
		imgs =  getIntent().getStringArrayListExtra("imgs");
		// Must run after the extras are read, because enterSystem builds the EnteringFragment from
		// these fields.
		enterSystem(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int orientation = newConfig.orientation;
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
	}

	public static XdthActivity getIntance(){
		return mainActivity;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears EnteringFragment's static state so the next launch starts empty.
		EnteringFragment.clear();
		// The reference is cleared only if it still points to this instance, so a newer instance
		// registered by a later onCreate is left in place.
		if (mainActivity == this) {
			mainActivity = null;
		}
		finish();
	}

	/**
	 * If any lookup throws, the exception is printed and the remaining lookups are skipped, so
	 * later fields can stay null.
	 */
	private void initializeComponent() {
		try {
			mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
			mTitleFragment.setListener(this);

			mEditDialog = (FrameLayout) findViewById(R.id.id_ll_main_edit_dialog);
			mEditText = (EditText) findViewById(R.id.id_edit_main_content);
			relativeLayout = (KeyboardListenRelativeLayout) findViewById(R.id.id_rl_keyboard_listen);
			relativeLayout.setOnKeyboardStateChangedListener(this);

			rlSpace = (RelativeLayout) findViewById(R.id.rl_space);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 记录功能统计，初始化界面并显示录入界面
	 *
	 * @param savedInstanceState
	 */
	private void enterSystem( final Bundle savedInstanceState) {
		// Reports a function-usage statistic through HttpCommon before the UI is built.
		HttpCommon.addFuncStat(XdthActivity.this, 3);
		// Must come before addFragment, because mTitleFragment needs this activity as its listener
		// before the first fragment's title setup.
		initializeComponent();
		// Added under TAG_ENTERING; startClipImage falls back to that tag when no selection
		// fragment exists.
		addFragment(EnteringFragment.newInstance(isTeacher, planId, xdcontent, imgs), R.id.container, TAG_ENTERING);
	}


	@Override
	public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int tag) {
		Log.e("cyf7",mCurrentFragment.getTag().toString());
		// Tag 1 is handled as back or cancel, and tag 2 as save or confirm for whichever fragment
		// is current.
		switch (tag) {
		case 1:

			if (mCurrentFragment instanceof EnteringFragment) {
				// A true result from getData() lets the activity finish at once; otherwise the
				// user must confirm discarding the input.
				boolean canExit = EnteringFragment.newInstance().getData();
				if (canExit) {
					finish();
				} else {
					new ConfirmDialog.Builder(this)
							.setTitle("放弃当前输入的数据吗?")
							.setLeftButtonText("确定")
							.setLeftButtonColorResource(R.color.deep_bg_title_color)
							.setLeftButtonBackgroundResource(R.drawable.button_red_bg)
							.setRightButtonText("取消")
							.setRightButtonColorResource(R.color.green_bg_title_color)
							.setRightButtonBackgroundResource(R.drawable.button_green_bg)
							.setListener(new com.prividor.edu.core.work.dialog.ConfirmDialog.OnAdapterInteractionListener() {
								@Override
								public void onButtonClick(ConfirmDialog dialog, Button button, int tag) {
									// Dialog tag 1 finishes the activity before dismissing the
									// dialog, and tag 2 only dismisses it.
									switch (tag) {
										case 1:
											XdthActivity.this.finish();
											dialog.cancel();
											break;
										case 2:
											dialog.cancel();
											break;
									}
								}
							})
							.create()
							.show();

				}


			}else {

				// Every fragment except EnteringFragment simply pops one level and closes the
				// keyboard.
				popBackStackAndCloseKeyboard();
			}
		
			break;
		case 2:

			
			if (mCurrentFragment instanceof EnteringFragment) {
				EnteringFragment.newInstance(isTeacher, planId, xdcontent, imgs).sendData();
			} 
			else if (mCurrentFragment instanceof SelectPicturesFragment) {

				SelectPicturesFragment curFragment = (SelectPicturesFragment) mCurrentFragment;
				List<String> pics = curFragment.getSelectedPictures(true);
				if (pics != null && pics.size() > 0) {
					// Hands the chosen paths to EnteringFragment, then one pop returns from the
					// selection list to the entry screen.
					EnteringFragment.newInstance(isTeacher, planId, xdcontent, imgs).getImageFromPhone(pics);
					getSupportFragmentManager().popBackStack();
				} else {
					showToastMessage("您没有选择图片");
				}
			} 
			else if (mCurrentFragment instanceof ViewSelectPictureFragment) {
				ViewSelectPictureFragment curFragment = (ViewSelectPictureFragment) mCurrentFragment;
				List<String> pics = curFragment.getSelectedPictures(true);;
				if (pics != null && pics.size() > 0) {
					// The viewer was pushed on top of the selection list (see onClickPicture), so
					// two pops are needed to get back to the entry screen.
					EnteringFragment.newInstance(isTeacher, planId, xdcontent, imgs).getImageFromPhone(pics);
					getSupportFragmentManager().popBackStack();
					getSupportFragmentManager().popBackStack();
				} else {
					showToastMessage("您没有选择图片");
				}
			} 
			else if (mCurrentFragment instanceof ClipPictureFragment) {
				ClipPictureFragment curFragment = (ClipPictureFragment) mCurrentFragment;
				// The clipped image is saved to CameraHelper's photo path and added to the
				// selection list. When clipping was opened from the entry screen, this lookup
				// returns null and confirm does nothing.
				SelectPicturesFragment selPicFragment = (SelectPicturesFragment) getSupportFragmentManager().findFragmentByTag(
						TAG_SELECT_PICS);
				if (selPicFragment != null) {
					String path = CameraHelper.getPhotoPath();
					if (!StringUtils.isEmptyOrWhitespace(path) && curFragment.saveToFile(path)) {
						selPicFragment.addPicture(path, true);
						getSupportFragmentManager().popBackStack();
					} else {
						showToastMessage("保存文件失败");
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Pushes the selection list over the fragment tagged TAG_ENTERING; selectNumber goes to
	 * SelectPicturesFragment.newInstance, and any exception is only printed.
	 */
	public void goToChoosePicFragment(int selectNumber){
		try {
			addToBackStack(SelectPicturesFragment.newInstance(true, selectNumber), TAG_ENTERING,
					TAG_SELECT_PICS, R.id.container);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFragmentShown(HwFragment fragment) {
		// Showing the fragment that is already current leaves the title bar as it is.
		if (fragment == mCurrentFragment) {
			return;
		}

		if (fragment instanceof EnteringFragment) {
			if (isTeacher) {
				mTitleFragment.visibleButton(true, false);
			} else {
				mTitleFragment.visibleButton(true, true);
				mTitleFragment.setRightText("保存");
				mTitleFragment.setRightBackgroundResource(R.drawable.bar_button);
			}
			mTitleFragment.setLeftBack();
			mTitleFragment.setTitle("体会／图片");
		} 
		else if (fragment instanceof SelectPicturesFragment) {
			SelectPicturesFragment selPicFragment = (SelectPicturesFragment) fragment;
			mTitleFragment.visibleButton(true, true);
			mTitleFragment.setTitle("选择图片");
			mTitleFragment.setLeftBack();
			// The label reads selected over maximum; for example, 2 chosen with a maximum of 9
			// gives "完成(2/9)".
			mTitleFragment.setRightText(String.format("完成(%d/%d)", selPicFragment.getSelectedPictureCount(),
					selPicFragment.getMaxSelectNumber()));
			mTitleFragment.setRightBackgroundResource(R.drawable.bar_button);
			selPicFragment.notifyDataSetChanged();
		} else if (fragment instanceof ViewSelectPictureFragment) {
			mTitleFragment.visibleButton(true, true);
			ViewSelectPictureFragment viewPicFragment = (ViewSelectPictureFragment) fragment;

			// The position is zero-based, so the first of 5 pictures shows as "1/5".
			int position = viewPicFragment.getPosition()+1; 
			mTotalPictureCount =  viewPicFragment.getPictureCount();
			mTitleFragment.setTitle(position + "/" +mTotalPictureCount);
			mTitleFragment.setLeftBack();
		} else if (fragment instanceof ClipPictureFragment) {
			mTitleFragment.visibleButton(true, true);
			mTitleFragment.setTitle("图片裁剪");
			mTitleFragment.setLeftBack();
			mTitleFragment.setRightText("完成");
			mTitleFragment.setRightBackgroundResource(R.drawable.bar_button);
		}

		// Updated last, so the early-return check above compares against the previous fragment.
		mCurrentFragment = fragment;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go to EnteringFragment while it is showing; otherwise CameraHelper handles them,
		// for example for capture results.
		if(mCurrentFragment instanceof EnteringFragment){
			mCurrentFragment.onActivityResult(requestCode, resultCode, data);
		}else{
			getCameraHelper().onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onPostResume() {
		super.onPostResume();
		getCameraHelper().onPostResume();
	}


	@Override
	public void onClickChangeFragment(DifferentEnum index, String currentTag, Bundle bundle) {
		// Only FG_ENTERING is acted on; other values just record the tag.
		lastFragMent = currentTag;
		switch (index) {
		case FG_ENTERING:
			if (bundle != null) {
				// With a bundle, an already-added entry fragment gets the "chooselist" list and
				// the top fragment is popped; if it is not added, the bundle becomes its arguments
				// instead.
				if (EnteringFragment.newInstance(isTeacher, planId, xdcontent, imgs).isAdded()) {
					EnteringFragment.newInstance(isTeacher, planId, xdcontent, imgs).setChooseList((ArrayList) bundle.getSerializable("chooselist"));
					getSupportFragmentManager().popBackStack();
				}else {
					EnteringFragment.newInstance(isTeacher, planId, xdcontent, imgs).setArguments(bundle);
				}

			} else {
				// Without a bundle, the entry fragment is pushed on top of the fragment tagged
				// currentTag.
				addToBackStack(EnteringFragment.newInstance(isTeacher, planId, xdcontent, imgs), currentTag, TAG_ENTERING, R.id.container);
			}
	
			break;

		default:
			break;
		}

	}

	@Override
	public void onKeyboardStateChanged(int state, int keyboardHeight) {
		switch (state) {
		case KeyboardListenRelativeLayout.KEYBOARD_STATE_HIDE:
			// A hidden keyboard closes the edit dialog through the handler-based path.
			if (mEditDialog.getVisibility() == View.VISIBLE)
				closeEditDialog(true);
		
			break;
		case KeyboardListenRelativeLayout.KEYBOARD_STATE_SHOW:
			if (keyboardHeight > 0) {
				// The dialog setup runs only while rlSpace is visible; the pan mode keeps the
				// window from resizing while rlSpace is set to the keyboard height at the bottom.
				if (rlSpace.getVisibility() == View.VISIBLE) {
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, keyboardHeight);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
					rlSpace.setLayoutParams(params);
					mEditDialog.setVisibility(View.VISIBLE);
					keyBoardHeight = keyboardHeight;
					keyBoardHeight = mEditDialog.getHeight() + keyBoardHeight;
					// Example: with a screen height of 1920, a keyboard of 800 and a dialog of
					// 120, compareY is 1000. rollY 700 plus rollH 200 gives 900, which is above
					// 1000, so the fragment scrolls by -100 with 0. A bottom edge at 1150 would
					// instead scroll by +150 with 920.
					int compareY = ScreenUtils.getScreenSize(this).y - keyBoardHeight;

					int real_y = rollY + rollH;
					int smoothDistance = Math.abs(compareY - real_y);
					if (real_y < compareY) {
						if (mCurrentFragment instanceof RecordListFragment) {
							RecordListFragment.newInstance().scrollHeight(-smoothDistance, 0);
						} else if (mCurrentFragment instanceof RecordDetailFrament) {
							((RecordDetailFrament) mCurrentFragment).scrollHeight(-smoothDistance, 0);
						}
					} else {
						if (mCurrentFragment instanceof RecordListFragment) {
							RecordListFragment.newInstance().scrollHeight(smoothDistance, keyBoardHeight);
						} else if (mCurrentFragment instanceof RecordDetailFrament) {
							((RecordDetailFrament) mCurrentFragment).scrollHeight(smoothDistance, keyBoardHeight);
						}
					}

				}
			}
			break;
		}

	}
	
	/**
	 * Does nothing unless rlSpace is visible. Otherwise it clears and hides the dialog, closes the
	 * keyboard, and tells the list or detail fragment to hide its spacer; ishanler chooses the
	 * handler variant.
	 */
	public void closeEditDialog(boolean ishanler) {
		if (rlSpace.getVisibility() == View.VISIBLE) {
			mEditText.setText("");
			mEditDialog.setVisibility(View.GONE);
			rlSpace.setVisibility(View.GONE);
			KeyboardUtils.closeKeyboard(this, mEditText);
			if (mCurrentFragment instanceof RecordListFragment) {
				if (ishanler) {
					RecordListFragment.newInstance().hideFragmentSpaceWithhandler();
				} else {
					RecordListFragment.newInstance().hideFragmentSpace();
				}
			} else if (mCurrentFragment instanceof RecordDetailFrament) {
				if (ishanler) {
					((RecordDetailFrament) mCurrentFragment).hideFragmentSpaceWithhandler();
				} else {
					((RecordDetailFrament) mCurrentFragment).hideFragmentSpace();
				}
			}
		}

	}


/*****************************************************************************************************
*
*
*
*                                      相册选择相关
*
*
******************************************************************************************************/

	@Override
	public void onSelectPicture(int position, boolean selected) {
		// Refreshes the "完成(n/max)" label whenever a selection changes, using whichever current
		// fragment reports counts.
		if(mCurrentFragment instanceof OnSelectPictureListener){
			OnSelectPictureListener listener = (OnSelectPictureListener) mCurrentFragment;
			if(listener != null){
				mTitleFragment.setRightText(String.format("完成(%d/%d)", listener.getSelectedPictureCount(),
						listener.getMaxSelectNumber()));
			}
		}
	}

	/**
	 * The activity is passed as both context and listener, so callbacks such as startClipImage
	 * come back here.
	 */
	public CameraHelper getCameraHelper() {
		if (mCameraHelper == null) {
			mCameraHelper = new CameraHelper(this, this);
		}

		return mCameraHelper;
	}
	@Override
	public void onClickCamera(ImageView view) {
		getCameraHelper().startTakingPhoto(true);
	}


	@Override
	public void onClickPicture(int position) {
		// Expects the selection list under TAG_SELECT_PICS. The viewer gets its full picture list,
		// the tapped position, EnteringFragment's select size and the current selection.
		SelectPicturesFragment curFragment = (SelectPicturesFragment) getSupportFragmentManager().findFragmentByTag(
				TAG_SELECT_PICS);
		ViewSelectPictureFragment newFragment = ViewSelectPictureFragment.newInstance(curFragment.getPictures(), position, true, EnteringFragment.newInstance(isTeacher, planId, xdcontent, imgs).getSelectSize(),
				curFragment.getSelectedPictures(false), this);
		addToBackStack(newFragment, curFragment, TAG_VIEW_PIC, R.id.container);
	}
	
	@Override
	public void onChangePicture(int position) {
		// Same zero-based to one-based conversion as in onFragmentShown, reusing the cached total.
		mTitleFragment.setTitle(position + 1 +"/" + mTotalPictureCount);
	}


	@Override
	public void getTakingImage(String photoPath) {
		
	}


	@Override
	public void cancelTakingPhoto() {
		
	}
	
	@Override
	public void startClipImage(Context context, String photoPath) {
		// The clip fragment is pushed over the selection list if one exists, otherwise over the
		// entry fragment.
		FragmentManager manager = getSupportFragmentManager();
		Fragment curFragment = manager.findFragmentByTag(TAG_SELECT_PICS);
		if(curFragment == null){
			curFragment = manager.findFragmentByTag(TAG_ENTERING);
		}
		ClipPictureFragment newFragment = ClipPictureFragment.newInstance(photoPath);
		addToBackStack(newFragment, curFragment, TAG_CLIP_PIC, R.id.container);
	}
	
	
	
	
	@Override
	public void onResume () {
		super.onResume();

		// Both analytics sessions use the class's simple name as the page name and are closed in
		// onPause.
		StatService.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
		
	}
	
	@Override
	public void onPause () {
		super.onPause();
		
		StatService.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
		
	}
}
