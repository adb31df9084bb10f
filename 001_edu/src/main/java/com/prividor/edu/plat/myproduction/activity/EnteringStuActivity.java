/*
 * Runs the screen where a student's work is entered. It copies intent extras into fields and loads
 * EnteringStuFragment into R.id.container, then pushes picture picker, picture preview and clip
 * fragments onto the back stack on top of it. onFragmentShown records the fragment now showing and
 * sets the title bar for it. The title-bar button handler then acts on that recorded fragment: it
 * submits, returns chosen pictures or saves a clipped image. Keyboard events from
 * KeyboardListenRelativeLayout show or hide an edit box above the keyboard and scroll a record
 * list or detail fragment. A lazily created CameraHelper takes photos and opens the clip screen
 * with each photo's path.
 */
package com.prividor.edu.plat.myproduction.activity;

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
import com.prividor.edu.plat.growthrecord.fragment.RecordDetailFrament;
import com.prividor.edu.plat.growthrecord.fragment.RecordListFragment;
import com.prividor.edu.plat.growthrecord.model.common.DifferentEnum;
import com.prividor.edu.plat.growthrecord.model.utils.KeyboardListenRelativeLayout;
import com.prividor.edu.plat.myproduction.fragment.EnteringStuFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class EnteringStuActivity extends HwActivity implements ButtonTitleBarFragment.OnButtonTitleBarFragmentListener, EnteringStuFragment.OnFragmentInteractionListener, KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener, ViewSelectPictureFragment.OnFragmentInteractionListener, SelectPicturesAdapter.OnAdapterListener, HwStatusFragment.OnFragmentStatusListener, CameraHelper.OnCameraListener {

    public static final int ACTION_RECORD_DETAIL   = 1;
    /**
     * Fragment tags used with addToBackStack and findFragmentByTag. TAG_ENTERING names the entry
     * fragment; the other three name the picker, preview and clip screens.
     */
    public static final String TAG_SELECT_PICS = "TAG_SELECT_PICS";
    public static final String TAG_VIEW_PIC = "TAG_VIEW_PIC";
    public static final String TAG_CLIP_PIC = "TAG_CLIP_PIC";
    public static final String TAG_ENTERING = "TAG_ENTERING";
    /**
     * Static; onClickChangeFragment sets it to the tag of the fragment that asked for the change.
     */
    public static String lastFragMent;
    // 键盘变化
    public int rollY;
    /**
     * onKeyboardStateChanged reads rollY + rollH as the lower edge to keep above the keyboard. For
     * example, rollY 900 and rollH 300 give 1200.
     */
    public int rollH;
    public int rollX;
    /**
     * Set in onKeyboardStateChanged to the edit box height plus the keyboard height, then passed
     * on when the fragment scrolls up.
     */
    public int keyBoardHeight;
    private KeyboardListenRelativeLayout relativeLayout;
    private RelativeLayout rlSpace;

    private boolean isTeacher = false;
    /**
     * Stays empty in this class and is handed to every EnteringStuFragment.newInstance call.
     */
    private List<String> imgs = new ArrayList<>();
    /**
     * Null until the first onFragmentShown. onClickTitleBarButton reads its tag before anything
     * else, so a fragment must have been shown first.
     */
    private HwFragment       mCurrentFragment      = null;
    ButtonTitleBarFragment mTitleFragment         = null;
    /**
     * Cached by onFragmentShown from the preview fragment so onChangePicture can rebuild the
     * "n/total" title without asking it again.
     */
    private int              mTotalPictureCount    = 0;
    private CameraHelper mCameraHelper = null;
    /**
     * Picks the title in onFragmentShown. The default -1, or any value outside the four handled
     * there, leaves the title bar as it was.
     */
    private int ExType=-1;
    private String worksName;   // 作品名称
    private int worksId=-1;     //作品ID
    private int termId=-1;      //学期
    private int workTypeId=-1;  //作品类型
    private int gradeId=-1;     //年级
    private int classId=-1;     //班级
    private String planId;
    private int stuId=0;        //学生编号
    private String xdcontent;
    private String studentName; //学生姓名
    /**
     * Holds the most recently created instance until it is destroyed. getIntance returns null
     * before any onCreate and after that instance's onDestroy.
     */
    private static EnteringStuActivity mainActivity;
    private FrameLayout mEditDialog;// 键盘上层最小高度
    private EditText mEditText;// 输入框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.activity_entering_stu);
        // Assigned before the entry fragment is added, so getIntance returns this instance from
        // then on.
        mainActivity = this;
        isTeacher = getIntent().getBooleanExtra("isTeacher", false);
        planId = this.getIntent().getStringExtra("planId");
        xdcontent = this.getIntent().getStringExtra("xdcontent");
        // Must run before enterSystem, which passes these fields to
        // EnteringStuFragment.newInstance.
        getData();
        enterSystem(savedInstanceState);
    }
    private void getData() {
        // Each field is overwritten only when its key is present. Otherwise the numbers keep -1
        // (stuId keeps 0) and the strings stay null.
        if (getIntent().hasExtra("ExType")){ExType = getIntent().getIntExtra("ExType", -1);}//param: 1993 参加作品展  1998 录入自由作品  2002 参加作品展  2003 录入学生作品
        if (getIntent().hasExtra("worksName")){worksName= getIntent().getStringExtra("worksName");}
        if (getIntent().hasExtra("worksId")){worksId = getIntent().getIntExtra("worksId",-1);}
        if (getIntent().hasExtra("termId")){termId = getIntent().getIntExtra("termId",-1);}
        if (getIntent().hasExtra("workTypeId")){workTypeId = getIntent().getIntExtra("workTypeId",-1);}
        if (getIntent().hasExtra("gradeId")){gradeId = getIntent().getIntExtra("gradeId",-1);}
        if (getIntent().hasExtra("classId")){classId = getIntent().getIntExtra("classId",-1);}
        if (getIntent().hasExtra("stuId")){stuId = getIntent().getIntExtra("stuId",-1);}
        if (getIntent().hasExtra("studentName")){studentName = getIntent().getStringExtra("studentName");}
    }
    /**
     *屏幕模式切换调用
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // 读取屏幕的方向
        int orientation = newConfig.orientation;
    }

    /**
     * 切换fragment之后，activity重新启动时候调用
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }
    public static EnteringStuActivity getIntance() {
        return mainActivity;
    }


    /**
     *Activity销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
        EnteringStuFragment.clear();
        // The static reference is cleared only if it still points here, so a newer instance
        // created before this one is destroyed stays reachable.
        if (mainActivity == this) {
            mainActivity = null;
        }
    }

    private void initializeComponent() {
        // Any exception is printed and swallowed. Fields assigned after the failing step then stay
        // null, and later handlers such as onKeyboardStateChanged use them.
        try {
            mTitleFragment    = (ButtonTitleBarFragment)getSupportFragmentManager().findFragmentById(R.id.title_fragment);
            // Routes title-bar button clicks to onClickTitleBarButton.
            mTitleFragment.setListener(this);
// 评论框
            mEditDialog = (FrameLayout)findViewById(R.id.id_ll_main_edit_dialog);
            mEditText = (EditText) findViewById(R.id.id_edit_main_content);
// 键盘变化监听
            relativeLayout = (KeyboardListenRelativeLayout) findViewById(R.id.id_rl_keyboard_listen);
            // Routes keyboard show and hide events to onKeyboardStateChanged.
            relativeLayout.setOnKeyboardStateChangedListener(this);
            rlSpace = (RelativeLayout) findViewById(R.id.rl_space);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void enterSystem(Bundle savedInstanceState) {
// 统计功能使用次数
        HttpCommon.addFuncStat(this, 2);
// initialize component
        initializeComponent();
// 加载录入页面
        addFragment(EnteringStuFragment.newInstance(worksId,termId,workTypeId,gradeId,classId,imgs,ExType,worksName,stuId,studentName), R.id.container, TAG_ENTERING);
    }

    @Override
    public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int tag) {
        Log.e("cyf7",mCurrentFragment.getTag().toString());
        // Tag 1 is the left button and tag 2 the right button, as the existing comment says; other
        // tags are ignored.
        switch (tag) {
            case 1:
// 关闭页面
                if (mCurrentFragment instanceof EnteringStuFragment) {
                    // If getData() returns true, the page closes at once. If it returns false, a
                    // confirm dialog asks before discarding the input.
                    boolean canExit = EnteringStuFragment.newInstance().getData();
                    if (canExit) {
                        finish();
                    }else {
                        new ConfirmDialog.Builder(this)
                                .setTitle("放弃当前输入的数据吗?")
                                .setLeftButtonText("确定")
                                .setLeftButtonColorResource(R.color.deep_bg_title_color)
                                .setLeftButtonBackgroundResource(R.drawable.button_red_bg)
                                .setRightButtonText("取消")
                                .setRightButtonColorResource(R.color.green_bg_title_color)
                                .setRightButtonBackgroundResource(R.drawable.button_green_bg)
                                .setListener(new ConfirmDialog.OnAdapterInteractionListener() {
                                    @Override
                                    public void onButtonClick(ConfirmDialog confirmDialog, Button button, int type) {
                                        // Type 1 finishes the activity and cancels the dialog,
                                        // type 2 only cancels it, and any other type does nothing.
                                        switch (type) {
                                            case 1:
                                                EnteringStuActivity.this.finish();
                                                confirmDialog.cancel();
                                                break;
                                            case 2:
                                                confirmDialog.cancel();
                                                break;
                                        }
                                    }
                                })
                                .create()
                                .show();
                    }
                }else {
                    // On any fragment other than the entry form, the left button goes back one
                    // level and closes the keyboard.
                    popBackStackAndCloseKeyboard();
                }
                break;
            case 2:   //右键完成按钮操作
//提交作品
                if (mCurrentFragment instanceof EnteringStuFragment) {
                    // Submits through the EnteringStuFragment instance that newInstance returns
                    // for the current fields.
                    EnteringStuFragment.newInstance(worksId,termId,workTypeId,gradeId,classId,imgs,ExType,worksName,stuId,studentName).sendData();
                }
// 选择图片确定返回
                else if (mCurrentFragment instanceof SelectPicturesFragment) {
                    SelectPicturesFragment curFragment = (SelectPicturesFragment)mCurrentFragment;
                    List<String> pics = curFragment.getSelectedPictures(true);
                    // A null or empty selection shows a toast and stays on the picker.
                    if (pics != null && pics.size() > 0) {
                        EnteringStuFragment.newInstance(worksId,termId,workTypeId,gradeId,classId,imgs,ExType,worksName,stuId,studentName).getImageFromPhone(pics);
                        // The picker sits directly above the entry fragment, so one pop returns to
                        // it.
                        this.getSupportFragmentManager().popBackStack();
                    }else {
                        showToastMessage("您没有选择图片");
                    }
                }
// 查看图片确定返回
                else if (mCurrentFragment instanceof ViewSelectPictureFragment) {
                    ViewSelectPictureFragment curFragment = (ViewSelectPictureFragment) mCurrentFragment;
                    List<String> pics = curFragment.getSelectedPictures(true);
                    if (pics != null && pics.size() > 0) {
                        EnteringStuFragment.newInstance(worksId,termId,workTypeId,gradeId,classId,imgs,ExType,worksName,stuId,studentName).getImageFromPhone(pics);
                        this.getSupportFragmentManager().popBackStack();
                        // The preview was pushed above the picker in onClickPicture, so two pops
                        // are needed to reach the entry fragment.
                        this.getSupportFragmentManager().popBackStack();
                    }else {
                        showToastMessage("您没有选择图片");
                    }
                }
// 图片裁剪返回
                else if (mCurrentFragment instanceof ClipPictureFragment) {
                    ClipPictureFragment curFragment   = (ClipPictureFragment)mCurrentFragment;
                    // startClipImage can stack the clip screen on the entry fragment when no
                    // picker exists. In that case this lookup is null and the right button does
                    // nothing.
                    SelectPicturesFragment selPicFragment = (SelectPicturesFragment)this.getSupportFragmentManager().findFragmentByTag(TAG_SELECT_PICS);
                    if (selPicFragment != null) {
                        String path = CameraHelper.getPhotoPath();
                        // Saves the clipped image to CameraHelper's photo path and adds it to the
                        // picker. A blank path or a failed save shows a toast and leaves the clip
                        // screen open.
                        if (!StringUtils.isEmptyOrWhitespace(path) && curFragment.saveToFile(path)) {
                            selPicFragment.addPicture(path, true);
                            this.getSupportFragmentManager().popBackStack();
                            return;
                        }else {
                            showToastMessage("保存文件失败");
                        }
                    }
                }
                break;
        }
    }
    /**
     *    从当前fragment打开本地相册
     */
    public void goToChoosePicFragment(int selectNumber) {
        try {
            // Pushes the picker above the fragment tagged TAG_ENTERING and passes selectNumber to
            // it. Failures are printed and ignored.
            addToBackStack(SelectPicturesFragment.newInstance(true, selectNumber), TAG_ENTERING, TAG_SELECT_PICS, R.id.container);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onFragmentShown(HwFragment fragment) {
        // Repeated notices for the fragment already current are ignored, so its title is not
        // reset.
        if (fragment == mCurrentFragment) {
            return;
        }
        if (fragment instanceof EnteringStuFragment) {
            // 1993 and 2002 give the same title. Each handled case sets the same buttons and back
            // action and differs only in the title text.
            switch (ExType){
                case 1993:    //  1993 参加作品展
                    mTitleFragment.visibleButton(true, false);
                    mTitleFragment.setLeftBack();
                    mTitleFragment.setTitle("参加作品展");
                    break;
                case 1998:    //  1998 录入自由作品
                    mTitleFragment.visibleButton(true, false);
                    mTitleFragment.setLeftBack();
                    mTitleFragment.setTitle("录入自由作品");
                    break;
                case 2002:    //  2002 参加作品展
                    mTitleFragment.visibleButton(true, false);
                    mTitleFragment.setLeftBack();
                    mTitleFragment.setTitle("参加作品展");
                    break;
                case 2003:     //  2003 录入学生作品
                    mTitleFragment.visibleButton(true, false);
                    mTitleFragment.setLeftBack();
                    mTitleFragment.setTitle("录入学生作品");
                    break;
            }
        }else if (fragment instanceof SelectPicturesFragment) {
            SelectPicturesFragment selPicFragment = (SelectPicturesFragment)fragment;
            mTitleFragment.visibleButton(true, true);
            mTitleFragment.setTitle("选择图片");
            mTitleFragment.setLeftBack();
            // For example, 2 pictures selected with a maximum of 9 shows "完成(2/9)".
            mTitleFragment.setRightText(String.format("完成(%d/%d)", selPicFragment.getSelectedPictureCount(), selPicFragment.getMaxSelectNumber()));
            mTitleFragment.setRightBackgroundResource(R.drawable.bar_button);
            selPicFragment.notifyDataSetChanged();
        }else if (fragment instanceof ViewSelectPictureFragment) {
            mTitleFragment.visibleButton(true, true);
            ViewSelectPictureFragment viewPicFragment = (ViewSelectPictureFragment)fragment;
            // The position is zero-based, so position 0 of 5 pictures gives the title "1/5".
            int position = viewPicFragment.getPosition() + 1;
            mTotalPictureCount = viewPicFragment.getPictureCount();
            mTitleFragment.setTitle(position + "/" + mTotalPictureCount);
            mTitleFragment.setLeftBack();
        }else if (fragment instanceof ClipPictureFragment) {
            mTitleFragment.visibleButton(true, true);
            mTitleFragment.setTitle("图片裁剪");
            mTitleFragment.setLeftBack();
            mTitleFragment.setRightText("完成");
            mTitleFragment.setRightBackgroundResource(R.drawable.bar_button);
        }
        // Recorded last. The title-bar, activity-result and keyboard handlers all branch on this
        // value.
        mCurrentFragment = fragment;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // While the entry form is current, results go to it; otherwise they go to the camera
        // helper, for a photo taken from the picker.
        if (mCurrentFragment instanceof EnteringStuFragment){
            mCurrentFragment.onActivityResult(requestCode,resultCode,data);
        }else {
            getCameraHelper().onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Creates the camera helper on first use if it does not exist yet.
        getCameraHelper().onPostResume();
    }

    @Override
    public void onClickChangeFragment(DifferentEnum index, String currentTag, Bundle bundle) {
        lastFragMent = currentTag;
        // Only FG_ENTERING is handled; other values only update lastFragMent.
        switch (index) {
            case FG_ENTERING:
                if (bundle != null) {
                    // If the entry fragment is already added, its list is replaced from the
                    // bundle's "chooselist" entry and the screen above it is popped. Otherwise the
                    // bundle becomes its arguments.
                    if (EnteringStuFragment.newInstance(worksId,termId,workTypeId,gradeId,classId,imgs,ExType,worksName,stuId,studentName).isAdded()) {
                        EnteringStuFragment.newInstance(worksId,termId,workTypeId,gradeId,classId,imgs,ExType,worksName,stuId,studentName).setChooseList((ArrayList) bundle.getSerializable("chooselist"));
                        this.getSupportFragmentManager().popBackStack();
                    }else {
                        EnteringStuFragment.newInstance(worksId,termId,workTypeId,gradeId,classId,imgs,ExType,worksName,stuId,studentName).setArguments(bundle);
                    }
                }else {
                    // With no bundle, the entry fragment is pushed above the fragment tagged
                    // currentTag.
                    addToBackStack(EnteringStuFragment.newInstance(worksId,termId,workTypeId,gradeId,classId,imgs,ExType,worksName,stuId,studentName), currentTag, TAG_ENTERING, R.id.container);
                }
                break;
        }
    }
    //--------------------------OnKeyboardStateChanged------------------------------------//
    @Override
    public void onKeyboardStateChanged(int state, int keyboardHeight) {
        switch (state) {
            // State -2 closes the edit box if it is showing.
            case -2:
                if (mEditDialog.getVisibility() == View.VISIBLE){
                    closeEditDialog(true);
                }
                break;
            // State -3 acts only when the keyboard height is positive and rlSpace is visible;
            // other states are ignored.
            case -3:
                if (keyboardHeight > 0 &&  rlSpace.getVisibility() == View.VISIBLE) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
// 调整界面高度和Dialog位置
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, keyboardHeight);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                            1);
                    rlSpace.setLayoutParams(params);
                    mEditDialog.setVisibility(View.VISIBLE);
// 键盘高度和输入框高度
                    keyBoardHeight = mEditDialog.getHeight() + keyboardHeight;
// 屏幕高度减去键盘和输入框高度
                    int compareY = ScreenUtils.getScreenSize(this).y - keyBoardHeight;
                    // Worked case: screen 1920 and keyBoardHeight 800 give compareY 1120. With
                    // real_y 1200 the distance is 80, so scrollHeight(80, 800) runs. With real_y
                    // 1000 the distance is 120, so scrollHeight(-120, 0) runs.
                    int real_y = rollY + rollH;
// 移动一段距离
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
                break;
        }
    }
    /**
     *关闭输入框
     */
    public void closeEditDialog(boolean ishanler){
        // Acts only while rlSpace is visible, so calling it again after closing does nothing.
        if (rlSpace.getVisibility() == View.VISIBLE) {
            mEditText.setText("");
            mEditDialog.setVisibility(View.GONE);
            rlSpace.setVisibility(View.GONE);
            KeyboardUtils.closeKeyboard(this, mEditText);
            if (mCurrentFragment instanceof RecordListFragment) {
                // The keyboard listener passes true and so chooses the WithHandler variant; false
                // hides the space straight away.
                if (ishanler) {
                    RecordListFragment.newInstance().hideFragmentSpaceWithhandler();
                } else {
                    RecordListFragment.newInstance().hideFragmentSpace();
                }
            }else if (mCurrentFragment instanceof RecordDetailFrament) {
                if (ishanler) {
                    ((RecordDetailFrament) mCurrentFragment).hideFragmentSpaceWithhandler();
                } else {
                    ((RecordDetailFrament) mCurrentFragment).hideFragmentSpace();
                }
            }
        }
    }
    @Override
    public void onSelectPicture(int position, boolean selected) {
        // Keeps the right-button counter in step with the selection, for example "完成(3/9)" after a
        // third pick.
        if (mCurrentFragment instanceof OnSelectPictureListener) {
            OnSelectPictureListener listener =  (OnSelectPictureListener)mCurrentFragment;
            if (listener != null) {
                mTitleFragment.setRightText(String.format("完成(%d/%d)", listener.getSelectedPictureCount(), listener.getMaxSelectNumber()));
            }
        }
    }
    public CameraHelper getCameraHelper() {
        // Created once per activity, with this activity as both the context and the camera
        // listener.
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
        // Looks the picker up by the same string as TAG_SELECT_PICS and uses it directly, so a
        // picker must be on the stack.
        SelectPicturesFragment curFragment = (SelectPicturesFragment)getSupportFragmentManager().findFragmentByTag("TAG_SELECT_PICS");
        ViewSelectPictureFragment newFragment = ViewSelectPictureFragment.newInstance(curFragment.getPictures(), position, true,
                EnteringStuFragment.newInstance(worksId,termId,workTypeId,gradeId,classId,imgs,ExType,worksName,stuId,studentName).getSelectSize(), curFragment.getSelectedPictures(false), this);
        // Stacked above the picker, which is why the right button pops twice to leave the preview.
        addToBackStack(newFragment, curFragment, TAG_VIEW_PIC, R.id.container);
    }

    @Override
    public void onChangePicture(int position) {
        // Uses the total cached when the preview was shown.
        mTitleFragment.setTitle((position + 1)+"/"+mTotalPictureCount);
    }
    @Override
    public void getTakingImage(String path) {
    }
    @Override
    public void cancelTakingPhoto() {
//do nothing
    }
    @Override
    public void startClipImage(final Context context, String path) {
        FragmentManager manager = getSupportFragmentManager();
        // The clip screen is stacked above the picker if one exists, otherwise above the entry
        // fragment.
        Fragment curFragment = manager.findFragmentByTag(TAG_SELECT_PICS);
        if (curFragment == null) {
            curFragment = manager.findFragmentByTag(TAG_ENTERING);
        }
        ClipPictureFragment newFragment = ClipPictureFragment.newInstance(path);
        addToBackStack(newFragment, curFragment, TAG_CLIP_PIC, R.id.container);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Starts page timing under the class's simple name; onPause ends it under the same name so
        // the two calls pair up.
        StatService.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
