/*
 * Hosts the growth-record screens in one container and swaps them through the addToBackStack and
 * addFragment helpers, keyed by the TAG_ constants. A shared title bar is reconfigured whenever a
 * fragment reports itself in onFragmentShown, which records mCurrentFragment and
 * mFounctionFragment. The title-bar click handler, comment publishing and keyboard handling then
 * dispatch on those two fields. A bottom comment input is opened by showEditDialog or
 * showReviewDialog, placed above the keyboard when it appears, and its send button passes text to
 * the list or detail fragment. Picture selecting, viewing and clipping are chained through
 * CameraHelper callbacks and the TAG_SELECT_PICS, TAG_VIEW_PIC and TAG_CLIP_PIC entries, while a
 * static instance lets fragments reach the activity.
 */
package com.prividor.edu.plat.growthrecord.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prividor.edu.core.common.util.KeyboardUtils;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.activity.HwActivity;
import com.prividor.edu.core.work.adapter.SelectPicturesAdapter;
import com.prividor.edu.core.work.app.ActivityHelper;
import com.prividor.edu.core.work.bean.AppParams;
import com.prividor.edu.core.work.bean.GradeClass;
import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.camera.CameraHelper;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.core.work.fragment.ClipPictureFragment;
import com.prividor.edu.core.work.fragment.HwFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.fragment.SelectClassesFragment;
import com.prividor.edu.core.work.fragment.SelectPicturesFragment;
import com.prividor.edu.core.work.fragment.ViewSelectPictureFragment;
import com.prividor.edu.core.work.http.HttpCommon;
import com.prividor.edu.core.work.intf.OnSelectPictureListener;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthrecord.fragment.EnteringFragment;
import com.prividor.edu.plat.growthrecord.fragment.MessageListFragment;
import com.prividor.edu.plat.growthrecord.fragment.MultiSelectListFragment;
import com.prividor.edu.plat.growthrecord.fragment.PersonalHomepageFragment;
import com.prividor.edu.plat.growthrecord.fragment.RecordDetailDiscussFrament;
import com.prividor.edu.plat.growthrecord.fragment.RecordDetailFrament;
import com.prividor.edu.plat.growthrecord.fragment.RecordListFragment;
import com.prividor.edu.plat.growthrecord.fragment.StudentChooseFragment;
import com.prividor.edu.plat.growthrecord.model.common.DifferentEnum;
import com.prividor.edu.plat.growthrecord.model.entity.http.HttpRecordList;
import com.prividor.edu.plat.growthrecord.model.utils.KeyboardListenRelativeLayout;
import com.prividor.edu.plat.growthrecord.model.utils.MyToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the listener interface of each hosted fragment and helper, so they call this activity
 * directly to change screens or return results.
 */
public class MainActivity extends HwActivity implements
        ButtonTitleBarFragment.OnButtonTitleBarFragmentListener,
        RecordListFragment.OnFragmentInteractionListener,
        PersonalHomepageFragment.OnFragmentInteractionListener,
        MessageListFragment.OnFragmentInteractionListener,
        EnteringFragment.OnFragmentInteractionListener,
        StudentChooseFragment.OnFragmentInteractionListener,
        RecordDetailFrament.OnFragmentInteractionListener,
        RecordDetailDiscussFrament.OnFragmentInteractionListener,
        MultiSelectListFragment.OnFragmentInteractionListener,
        KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener,
        ViewSelectPictureFragment.OnFragmentInteractionListener,
        SelectPicturesAdapter.OnAdapterListener,
        HwStatusFragment.OnFragmentStatusListener,SelectClassesFragment.OnFragmentInteractionListener,CameraHelper.OnCameraListener{

    // 类定义
    public static final String TAG_MAIN = "TAG_MAIN";
    /**
     * These tags name back-stack entries and are passed to findFragmentByTag; the picture-flow
     * methods below find their fragments by TAG_SELECT_PICS and TAG_ENTERING.
     */
    public static final String TAG_HOMEPAGE = "TAG_HOMEPAGE";
    public static final String TAG_MESSAGE = "TAG_MESSAGE";
    public static final String TAG_ENTERING = "TAG_ENTERING";
    public static final String TAG_SHAIXUAN = "TAG_SHAIXUAN";
    public static final String TAG_ADDRESS_BOOK = "TAG_ADDRESS_BOOK";
    public static final String TAG_EVALUATE_CHOOSE = "TAG_EVALUATE_CHOOSE";
    public static final String TAG_RECORD_DETAIL = "TAG_RECORD_DETAIL";
    public static final String TAG_RECORD_DETAIL_DISCUSS = "TAG_RECORD_DETAIL_DISCUSS";
    public static final String TAG_SELECT_PICS = "TAG_SELECT_PICS";
    public static final String TAG_VIEW_PIC = "TAG_VIEW_PIC";
    public static final String TAG_CLIP_PIC = "TAG_CLIP_PIC";
    /**
     * Static, so it keeps its value across instances. onClickChangeFragment sets it to the
     * caller's tag, FG_SHAIXUAN overrides it with "TAG_ADDRESS_BOOK", and the FG_ENTERING branch
     * tests it against that value.
     */
    public static String lastFragMent;
    /**
     * Assigned in onCreate and returned by getIntance; it holds the most recently created instance
     * and nothing in this class resets it.
     */
    private static MainActivity mainActivity;
    /**
     * Keyboard height plus the height of the comment input bar, computed on each keyboard-show
     * event and passed to the fragment's scrollHeight.
     */
    public int keyBoardHeight;
    /**
     * The comment input bar. Its visibility decides isClickOtherFunction and whether a
     * keyboard-hide event closes the input.
     */
    private FrameLayout mEditDialog;
    private EditText mEditText;
    private Button mButton;
    /**
     * Found by id in initializeComponent, so it is null until enterSystem has run.
     */
    ButtonTitleBarFragment mTitleFragment;
    /**
     * Root layout that reports keyboard show and hide events to onKeyboardStateChanged.
     */
    private KeyboardListenRelativeLayout relativeLayout;
    /**
     * rollY and rollH are the top and height of the item being commented on, as given to
     * showEditDialog or showReviewDialog; their sum is the item's bottom edge used in keyboard
     * scrolling. rollX is stored alongside them.
     */
    public int rollY;
    public int rollX;
    public int rollH;
    /**
     * Spacer below the content. Its visibility marks an open comment session: the keyboard-show
     * handler only resizes when it is visible, and closeEditDialog only acts when it is visible.
     */
    private RelativeLayout rlSpace;
    /**
     * Save guard for EnteringFragment, cleared before sendData so further taps on the save button
     * do nothing while it stays false; nothing in this class sets it back to true.
     */
    public static boolean isCompleted = true;
    /**
     * Reply target passed to sendOneReview; showReviewDialog fills these fields and showEditDialog
     * sets all three to empty strings.
     */
    private String revName;
    private String revId;
    private String revUserId;
    /**
     * Set by setHomepagePersonName and used as the title when a PersonalHomepageFragment is shown.
     */
    private String homepagePersonName;
    /**
     * Compared with AppParams.action in enterSystem to open a record detail directly instead of
     * the list.
     */
    public static final int ACTION_RECORD_DETAIL = 1;
    /**
     * Static flag that is true when the activity was launched straight into a record detail, which
     * makes that detail the root screen for the left title button.
     */
    private static boolean isDetailRecord = false;
    /**
     * Last fragment passed to onFragmentShown; almost every dispatch in this class depends on its
     * runtime type.
     */
    private HwFragment mCurrentFragment = null;
    /**
     * Picture count cached from ViewSelectPictureFragment so onChangePicture can rebuild the
     * "n/total" title.
     */
    private int mTotalPictureCount = 0;
    /**
     * Created lazily by getCameraHelper.
     */
    private CameraHelper mCameraHelper = null;
    /**
     * Last list, homepage, message, detail, discuss, entering, multi-select or student-choose
     * fragment shown. The picture and class-selection screens leave it unchanged, so
     * class-selection results still reach the screen that opened them.
     */
    private HwFragment mFounctionFragment;

    /**
     * The full-screen setup runs before the content view is set. mainActivity is assigned before
     * enterSystem, so getIntance already returns this instance while the first fragment is added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.activity_growthrecord_main);
        mainActivity = this;
        enterSystem(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newRotation = newConfig.orientation;
    }


    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    /**
     * Returns null before the first onCreate; otherwise it returns the last instance created.
     */
    public static MainActivity getIntance() {
        return mainActivity;
    }

    public void setHomepagePersonName(String name) {
        homepagePersonName = name;
    }

    public String getTitleName() {
        return homepagePersonName;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 退出
        finish();
    }

    // 当前Activity被销毁后，静态变量里面存在的内容就释放不掉
    private void clear() {
        // Calls each fragment class's static clear so that data kept in their statics from an
        // earlier session does not carry over; it runs only from enterSystem on a fresh start.
        try {
            StudentChooseFragment.clear();
            EnteringFragment.clear();
            MessageListFragment.clear();
            MultiSelectListFragment.clear();
            PersonalHomepageFragment.clear();
            RecordListFragment.clear();
            // Only asks the VM to collect; it does not force reclamation.
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ************成员方法*************//
    // 1. 初始化控件
    private void initializeComponent() {
        // Must run after setContentView, because every lookup here reads the inflated layout. It
        // also registers this activity for keyboard state events.
        try {
            mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
            mEditDialog = (FrameLayout) findViewById(R.id.id_ll_main_edit_dialog);
            mEditText = (EditText) findViewById(R.id.id_edit_main_content);
            mButton = (Button) findViewById(R.id.id_btn_all_send);
            relativeLayout = (KeyboardListenRelativeLayout) findViewById(R.id.id_rl_keyboard_listen);
            relativeLayout.setOnKeyboardStateChangedListener(this);
            rlSpace = (RelativeLayout) findViewById(R.id.rl_space);
            // If the text is empty, a toast is shown and the input stays open. Otherwise the text
            // is handed to handlePublishReview before closeEditDialog clears the field.
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.isEmpty(mEditText.getText().toString())) {
                        MyToastUtil.showSimpleToast(MainActivity.getIntance(), "请输入评论内容", false);
                    } else {
                        // 发送评论并关闭输入框
                        handlePublishReview(mEditText.getText().toString());
                        // false selects the immediate hideFragmentSpace path rather than the
                        // handler-based one used on keyboard hide.
                        closeEditDialog(false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 2. 进入系统
    private void enterSystem(Bundle savedInstanceState) {
        // Records a feature-usage statistic for this screen before any UI setup.
        HttpCommon.addFuncStat(this, 2);
        // 初始化控件
        initializeComponent();
        // When the launch action is ACTION_RECORD_DETAIL, params.params is parsed as a record id
        // with 0 as the fallback and turned back into a string for the detail fragment; that
        // fragment becomes the container's root.
        AppParams params = ActivityHelper.getAppParams(this);
        if (params.action == ACTION_RECORD_DETAIL) {
            isDetailRecord = true;
            long recId = StringUtils.stringToLong(params.params, 0);
            // Added as the root under TAG_RECORD_DETAIL, so the left title button finishes the
            // activity from here rather than popping.
            addFragment(RecordDetailFrament.newInstance("" + recId), R.id.container, TAG_RECORD_DETAIL);
        } else {
            isDetailRecord = false;
            // 显示成长日志首页
            if (savedInstanceState == null) {
                // 重置所有配置信息
                com.prividor.edu.core.work.conf.Configuration.resetAll();
                clear();
                // 添加首页
                addFragment(RecordListFragment.newInstance(), R.id.container, TAG_MAIN);
            }
        }
    }

    /**
     * Sends to the list through its static newInstance and to the detail through mCurrentFragment.
     * The reply fields are empty for a top-level comment, and any other current fragment ignores
     * the content.
     */
    public void handlePublishReview(String content) {
        if (mCurrentFragment instanceof RecordListFragment) {
            // 成长记录页面评论
            RecordListFragment.newInstance().sendOneReview(content, revName, revId, revUserId);
        } else if (mCurrentFragment instanceof RecordDetailFrament) {
            // 往详情页面发送评论
            ((RecordDetailFrament) mCurrentFragment).sendOneReview(content, revName, revId, revUserId);
        }
    }

    /**
     * 当按钮被点击的时候调用
     *
     * @param fragment
     * @param buttonIndex 1: 左按钮, 2: 右按钮
     */
    @Override
    public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int buttonIndex) {
        // Button 1 goes back. The root screen is the detail fragment when isDetailRecord is set
        // and the record list otherwise; pressing back on the root finishes the activity, and on
        // any other screen it pops the stack and closes the keyboard.
        switch (buttonIndex) {
            case 1: {
                if (isDetailRecord) {
                    if (mCurrentFragment instanceof RecordDetailFrament) {
                        // The static flag is reset before finishing because it outlives this
                        // instance.
                        isDetailRecord = false;
                        finish();
                    } else {
                        popBackStackAndCloseKeyboard();
                    }
                } else {
                    if (mCurrentFragment instanceof RecordListFragment) {
                        finish();
                    } else {
                        popBackStackAndCloseKeyboard();
                    }
                }
                break;
            }
            // Button 2 is the context action, chosen by the type of the current fragment, to match
            // the right-button text set in onFragmentShown.
            case 2: {
                if (mCurrentFragment instanceof RecordListFragment) {
                    // 筛选
                    lastFragMent = "TAG_MAIN";
                    Map<String, String> map = new HashMap<String, String>();
                    UserInfo userInfo = com.prividor.edu.core.work.conf.Configuration.getUserInfo();
                    SchoolInfo schoolInfo = com.prividor.edu.core.work.conf.Configuration.getSchoolInfo();
                    // 3: 教师
                    if (userInfo.type == 3) {
                        map.put("schoolId", ""+schoolInfo.id);
                        map.put("schoolCode", ""+schoolInfo.code);
                        map.put("teacherId", ""+userInfo.id);
                        map.put("schoolType", ""+schoolInfo.type);
                        addToBackStack(SelectClassesFragment.newInstance(SelectClassesFragment.SELECT_TYPE_MULTI, "/grth_rcd/teacher_view_classes", map, this),
                                mCurrentFragment,
                                TAG_SHAIXUAN,
                                R.id.container);
                    } else {
                        map.put("schoolId", ""+schoolInfo.id);
                        map.put("schoolCode", ""+schoolInfo.code);
                        // 4: 学生
                        if (userInfo.type == 4) {
                            map.put("studentId", String.valueOf(userInfo.id));
                        }else{
                            map.put("studentId",String.valueOf(com.prividor.edu.core.work.conf.Configuration.getChildId()));
                        }
                        map.put("schoolType", ""+schoolInfo.type);
                        addToBackStack(SelectClassesFragment.newInstance(SelectClassesFragment.SELECT_TYPE_MULTI, "/grth_rcd/student_view_classes", map, this),
                                mCurrentFragment,
                                TAG_SHAIXUAN,
                                R.id.container);
                    }
                } else if (mCurrentFragment instanceof PersonalHomepageFragment) {
                    lastFragMent = "TAG_HOMEPAGE";
                    // 消息
                    addToBackStack(MessageListFragment.newInstance(), TAG_HOMEPAGE, TAG_MESSAGE, R.id.container);
                } else if (mCurrentFragment instanceof EnteringFragment) {
                    // 保存数据
                    if (isCompleted == true) {
                        Log.e("1221", "click11111111111");
                        // Cleared before sendData so a second tap during the save is ignored.
                        isCompleted = false;
                        EnteringFragment.newInstance().sendData();
                    }
                } else if (mCurrentFragment instanceof MessageListFragment) {
                    // 消息页面点整个清空消息
                    MessageListFragment.newInstance().clearMessage();
                } else if (mCurrentFragment instanceof MultiSelectListFragment) {
                    // 历史评价返回
                    MultiSelectListFragment.newInstance().goToNextFragment();
                }else if (mCurrentFragment instanceof SelectPicturesFragment) {
                    SelectPicturesFragment curFragment;
                    curFragment = (SelectPicturesFragment) mCurrentFragment;
                    // The checked pictures go to EnteringFragment, and one pop returns to it,
                    // since the selection screen was pushed over the entering screen.
                    List<String> pics = curFragment.getSelectedPictures(true);
                    if (pics != null && pics.size() > 0) {
                        EnteringFragment.newInstance().getImageFromPhone(pics);
                        getSupportFragmentManager().popBackStack();
                    } else {
                        showToastMessage("您没有选择图片");
                    }
                } else if (mCurrentFragment instanceof ViewSelectPictureFragment) {
                    ViewSelectPictureFragment curFragment;
                    curFragment = (ViewSelectPictureFragment) mCurrentFragment;
                    // The viewer sits on the selection screen, which sits on the entering screen,
                    // so two pops are needed to return to entering after handing over the
                    // pictures.
                    List<String> pics = curFragment.getSelectedPictures(true);
                    if (pics != null && pics.size() > 0) {
                        EnteringFragment.newInstance().getImageFromPhone(pics);
                        getSupportFragmentManager().popBackStack();
                        getSupportFragmentManager().popBackStack();
                    } else {
                        showToastMessage("您没有选择图片");
                    }
                } else if (mCurrentFragment instanceof ClipPictureFragment) {
                    ClipPictureFragment curFragment = (ClipPictureFragment)mCurrentFragment;

                    // The clip screen returns into the selection screen. The clipped image is
                    // saved to the camera photo path, added to the selection list, and the clip
                    // screen is popped. If no selection fragment is found, the tap does nothing.
                    SelectPicturesFragment selPicFragment = (SelectPicturesFragment)
                        getSupportFragmentManager().findFragmentByTag(TAG_SELECT_PICS);

                    if (selPicFragment != null) {
                        String path = CameraHelper.getPhotoPath();
                        if (!StringUtils.isEmptyOrWhitespace(path) && curFragment.saveToFile(path)) {
                            selPicFragment.addPicture(path, true);
                            getSupportFragmentManager().popBackStack();
                        } else {
                            showToastMessage("保存文件失败");
                        }
                    }
                } else if (mCurrentFragment instanceof SelectClassesFragment) {
                    // Classes selected in multi-select are handed to the record list when it is
                    // the function fragment, which stays unchanged while the class screen is
                    // shown. The screen is popped only after at least one class is chosen.
                    List<GradeClasses> classes = ((SelectClassesFragment) mCurrentFragment).getSelectedItems();
                    if (classes != null && classes.size() > 0) {
                        if (mFounctionFragment instanceof RecordListFragment) {
                            ((RecordListFragment) mFounctionFragment).setClass(classes);
                        }
                        getSupportFragmentManager().popBackStack();
                    } else {
                        showToastMessage("请选择一个班级");
                    }
                }
                break;
            }
        }
    }

    /**
     * 跳转到完整照片选择界面
     *
     * @param selectNumber
     */
    public void goToChoosePicFragment(int selectNumber){
        // Pushes full picture selection over the entering screen; selectNumber becomes the
        // selection limit shown as the denominator in the "完成(n/max)" title.
        try {
            addToBackStack(SelectPicturesFragment.newInstance(true, selectNumber), TAG_ENTERING, TAG_SELECT_PICS, R.id.container);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 列表界面的title显示筛选按钮
     */
    public void setShowFiltrate() {
        // Gives the title bar a visible right button labelled for filtering. onFragmentShown
        // blanks the right text when the list is shown, so the list screen relies on this call for
        // its filter button.
        mTitleFragment.visibleRightButton(true);
        mTitleFragment.setRightBackgroundResource(R.drawable.bar_button);
        mTitleFragment.setRightText("筛选");
    }


    /**
     * 此函数被每个Fragment在显示的时候调用
     *
     * @param fragment
     */
    @Override
    public void onFragmentShown(HwFragment fragment) {
        // The do/while(false) lets break skip the title setup when the same fragment is reported
        // again, while the assignment after the loop still runs.
        do {
            if (fragment == mCurrentFragment)
                break;

            // Each function screen records itself in mFounctionFragment before configuring the
            // title bar.
            if (fragment instanceof RecordListFragment) {
                mFounctionFragment = fragment;
                // 成长记录列表,使用默认的按钮
                mTitleFragment.visibleButton(true, false);
                mTitleFragment.setLeftBack();

                mTitleFragment.setRightText("");
                mTitleFragment.setTitle(getResources().getString(R.string.growth_title_name));

            } else if (fragment instanceof PersonalHomepageFragment) {
                mFounctionFragment = fragment;
                mTitleFragment.visibleButton(true, false);
                mTitleFragment.setLeftBack();
                // The right "message" button is configured only on the user's own homepage; on
                // other homepages the right button stays as visibleButton left it.
                boolean isMe = PersonalHomepageFragment.newInstance().isMyself();
                if (isMe) {
                    mTitleFragment.visibleRightButton(true);
                    mTitleFragment.setRightBackgroundResource(R.drawable.bar_button);
                    mTitleFragment.setRightText("消息");
                }
                // Uses the name set earlier through setHomepagePersonName; it may be null if
                // nobody set it.
                mTitleFragment.setTitle(homepagePersonName);

            } else if (fragment instanceof MessageListFragment) {
                mFounctionFragment = fragment;
                mTitleFragment.visibleButton(true, true);
                mTitleFragment.setLeftBack();
                mTitleFragment.setRightBackgroundResource(R.drawable.bar_button);
                mTitleFragment.setRightText(getResources().getString(R.string.clear_message));
                mTitleFragment.setTitle(getResources().getString(R.string.title_message));

            } else if (fragment instanceof RecordDetailFrament) {
                mFounctionFragment = fragment;
                mTitleFragment.visibleButton(true, false);
                mTitleFragment.setLeftBack();
                mTitleFragment.setTitle(getResources().getString(R.string.record_details));

            } else if (fragment instanceof RecordDetailDiscussFrament) {
                mFounctionFragment = fragment;
                mTitleFragment.visibleButton(true, false);
                mTitleFragment.setLeftBack();
                mTitleFragment.setTitle(getResources().getString(R.string.record_details));

            } else if (fragment instanceof EnteringFragment) {
                mFounctionFragment = fragment;
                mTitleFragment.visibleButton(true, true);
                mTitleFragment.setLeftBack();
                mTitleFragment.setRightBackgroundResource(R.drawable.bar_button);
                mTitleFragment.setRightText("保存");
                mTitleFragment.setTitle(getResources().getString(R.string.record_typein));

            } else if (fragment instanceof MultiSelectListFragment) {
                mFounctionFragment = fragment;
                mTitleFragment.visibleButton(true, true);
                mTitleFragment.setLeftBack();
                mTitleFragment.setRightBackgroundResource(R.drawable.bar_button);
                mTitleFragment.setRightText("确定");
                mTitleFragment.setTitle(getResources().getString(R.string.evaluate_all));

            } else if (fragment instanceof StudentChooseFragment) {
                mFounctionFragment = fragment;
                mTitleFragment.visibleButton(true, false);
                mTitleFragment.setLeftBack();
                mTitleFragment.setTitle(getResources().getString(R.string.record_typein));

            } else if (fragment instanceof SelectPicturesFragment) {
                // The right button shows the selection count, so 2 of 9 gives "完成(2/9)";
                // onSelectPicture refreshes it as the selection changes. notifyDataSetChanged
                // refreshes the grid when returning from the viewer or clip screen.
                SelectPicturesFragment selPicFragment = (SelectPicturesFragment) fragment;
                mTitleFragment.visibleButton(true, true);
                mTitleFragment.setTitle("选择图片");
                mTitleFragment.setLeftBack();
                mTitleFragment.setRightText(String.format("完成(%d/%d)", selPicFragment.getSelectedPictureCount(),
                    selPicFragment.getMaxSelectNumber()));
                mTitleFragment.setRightBackgroundResource(R.drawable.bar_button);

                selPicFragment.notifyDataSetChanged();
            } else if (fragment instanceof ViewSelectPictureFragment) {
                mTitleFragment.visibleButton(true, true);
                ViewSelectPictureFragment viewPicFragment = (ViewSelectPictureFragment)fragment;
                // getPosition is zero-based, so position 2 of 5 pictures gives the title "3/5";
                // the total is cached for onChangePicture.
                int position = viewPicFragment.getPosition()+1;
                mTotalPictureCount = viewPicFragment.getPictureCount();
                mTitleFragment.setTitle(position+"/"+mTotalPictureCount);
                mTitleFragment.setLeftBack();
            } else if (fragment instanceof ClipPictureFragment) {
                mTitleFragment.visibleButton(true, true);
                mTitleFragment.setTitle("图片裁剪");
                mTitleFragment.setLeftBack();
                mTitleFragment.setRightText("完成");
                mTitleFragment.setRightBackgroundResource(R.drawable.bar_button);

            } else if (fragment instanceof SelectClassesFragment) {
                mTitleFragment.setTitle("选择班级");
                mTitleFragment.setLeftBack();
                // mCurrentFragment still holds the previous screen here. The confirm button is
                // added only when the class list was opened from the record list, whose
                // multi-select result is read by the right-button handler.
                if (mCurrentFragment instanceof RecordListFragment) {
                    mTitleFragment.setRightText("确定");
                    mTitleFragment.setRightBackgroundResource(R.drawable.bar_button);
                }
            }

        } while (false);

        // Assigned last so the branches above can compare the new fragment with the previous one.
        mCurrentFragment = fragment;
    }


    /**
     * Results go straight to EnteringFragment when it is current; in all other cases CameraHelper
     * receives them, which is how photo capture returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mCurrentFragment instanceof EnteringFragment) {
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            getCameraHelper().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPostResume() {
        // Lets CameraHelper act once the activity has fully resumed, after any result delivered to
        // onActivityResult.
        super.onPostResume();
        getCameraHelper().onPostResume();
    }


    /**
     * ====================== 入口函数 ========================================
     */
    @Override
    public void onClickChangeFragment(DifferentEnum index, String currentTag, Bundle bundle) {
        // Main entry for fragment-requested navigation. lastFragMent is set to the caller's tag
        // before the switch, so the FG_ENTERING test below reads the caller's tag.
        lastFragMent = currentTag;
        switch (index) {
            // Returning to the list: the bundle's "gradclass" string is handed to the list, then
            // the top screen is popped.
            case FG_MAIN: {
                // 主界面
                if (bundle != null) {
                    RecordListFragment.newInstance().setGradeclassArgument(bundle.getString("gradclass"));
                }
                getSupportFragmentManager().popBackStack();
            }
                break;
            // A homepage that is already added gets the student fields updated in place, while a
            // new one receives the bundle as arguments. The homepage is pushed in both cases.
            case FG_HOMEPAGE: {
                // 主页
                if (bundle != null) {
                    if (PersonalHomepageFragment.newInstance().isAdded()) {
                        PersonalHomepageFragment.newInstance().setStuId(
                                bundle.getString("stuId"),
                                bundle.getString("stuName"),
                                bundle.getString("stuNo"),
                                bundle.getString("grdClsName"),
                                bundle.getString("headImg"),
                                bundle.getInt("isAuth"));
                    } else {
                        PersonalHomepageFragment.newInstance().setArguments(bundle);
                    }
                }
                addToBackStack(PersonalHomepageFragment.newInstance(), currentTag, TAG_HOMEPAGE, R.id.container);
            }
            break;
            // From the address book, the student data is passed and entering is pushed. From other
            // screens, a bundle means returning a "chooselist": an added entering fragment takes
            // it and the stack is popped, but one not yet added only gets arguments and is not
            // pushed. Without a bundle, entering is pushed.
            case FG_ENTERING: {
                // 填写成长记录
                if (lastFragMent.equals("TAG_ADDRESS_BOOK")) {
                    if (bundle != null) {
                        EnteringFragment.newInstance().setStudentInfo(bundle.getString("stuname"), bundle.getString("stuid"),
                                bundle.getString("gradeId"), bundle.getString("classId"));
                    }
                    addToBackStack(EnteringFragment.newInstance(), currentTag, TAG_ENTERING, R.id.container);
                } else {
                    // 其它页面
                    if (bundle != null) {
                        if (EnteringFragment.newInstance().isAdded()) {
                            EnteringFragment.newInstance().setChooseList((ArrayList) bundle.getSerializable("chooselist"));
                            getSupportFragmentManager().popBackStack();
                        } else {
                            EnteringFragment.newInstance().setArguments(bundle);
                        }
                    } else {
                        addToBackStack(EnteringFragment.newInstance(), currentTag, TAG_ENTERING, R.id.container);
                    }
                }
            }
            break;
            case FG_MESSAGE: {
                // 消息
                if (bundle != null) {
                    MessageListFragment.newInstance().setArguments(bundle);
                }
                addToBackStack(MessageListFragment.newInstance(), currentTag, TAG_MESSAGE, R.id.container);
            }
            break;
            // Reads "recordId" from the bundle to build the detail screen.
            case FG_RECORD_DETAIL: {
                // 成长详情
                addToBackStack(RecordDetailFrament.newInstance(bundle.getString("recordId")), currentTag, TAG_RECORD_DETAIL, R.id.container);
            }
            break;
            // Passes the two choice strings and gradeId to the multi-select screen before pushing
            // it.
            case FG_EVALUATE_CHOOSE: {
                // 评价多选
                if (bundle != null) {
                    String one = bundle.getString("chooseone");
                    String two = bundle.getString("choosetwo");
                    String gradeId = bundle.getString("gradeId");
                    MultiSelectListFragment.newInstance().setRecordChooseList(one, two, gradeId);
                }

                addToBackStack(MultiSelectListFragment.newInstance(), currentTag, TAG_EVALUATE_CHOOSE, R.id.container);
            }
            break;
            // Overrides the caller's tag with "TAG_ADDRESS_BOOK". Teachers get single-select,
            // whose pick arrives in onSelectClassItem, while others get multi-select on the
            // student endpoint.
            case FG_SHAIXUAN: {
                // 点击筛选
                lastFragMent = "TAG_ADDRESS_BOOK";
                Map<String, String> map = new HashMap<String, String>();
                UserInfo userInfo = com.prividor.edu.core.work.conf.Configuration.getUserInfo();
                SchoolInfo schoolInfo = com.prividor.edu.core.work.conf.Configuration.getSchoolInfo();
                // 3: 教师
                if (userInfo.type == 3) {
                    map.put("schoolId", ""+schoolInfo.id);
                    map.put("schoolCode", ""+schoolInfo.code);
                    map.put("teacherId", ""+userInfo.id);
                    map.put("schoolType", ""+schoolInfo.type);
                    addToBackStack(SelectClassesFragment.newInstance(SelectClassesFragment.SELECT_TYPE_SINGLE, "/grth_rcd/teacher_view_classes", map, this),
                            mCurrentFragment,
                            TAG_SHAIXUAN,
                            R.id.container);
                } else {
                    map.put("schoolId", ""+schoolInfo.id);
                    map.put("schoolCode", ""+schoolInfo.code);
                    // 4: 学生
                    if (userInfo.type == 4) {
                        map.put("studentId", ""+userInfo.id);
                    } else {
                        map.put("studentId", ""+com.prividor.edu.core.work.conf.Configuration.getChildId());
                    }
                    map.put("schoolType", ""+schoolInfo.type);
                    addToBackStack(SelectClassesFragment.newInstance(SelectClassesFragment.SELECT_TYPE_MULTI, "/grth_rcd/student_view_classes", map, this),
                            mCurrentFragment,
                            TAG_SHAIXUAN,
                            R.id.container);
                }
            }
            break;
            // A bundle marks a return from class selection: an added StudentChooseFragment gets
            // the "gradclass" name, and the stack is popped either way. Without a bundle, the
            // student chooser is pushed.
            case FG_ADDRESS_BOOK: {
                // 通讯录
                if (bundle != null) {
                    if (StudentChooseFragment.newInstance().isAdded()) {
                        StudentChooseFragment.newInstance().setClassName(bundle.getString("gradclass"));
                        getSupportFragmentManager().popBackStack();
                    } else {
                        getSupportFragmentManager().popBackStack();
                    }
                } else {
                    StudentChooseFragment.newInstance().setArguments(bundle);
                    addToBackStack(StudentChooseFragment.newInstance(), currentTag, TAG_ADDRESS_BOOK, R.id.container);
                }
            }
            break;
            default:
                break;
        }

    }

    /**
     * 跳转到详情评论界面
     *
     * @param item
     * @param currentTag
     */
    @Override
    public void onClickGotoDiscussDetails(HttpRecordList.RecordItem item, String currentTag) {
        // Opens the discussion screen for the given record item over the caller's entry.
        addToBackStack(RecordDetailDiscussFrament.newInstance(item), currentTag, TAG_RECORD_DETAIL_DISCUSS, R.id.container);
    }

    /**
     * True while the comment input is hidden, letting callers ignore other taps while a comment is
     * being written.
     */
    public boolean isClickOtherFunction() {
        return mEditDialog.getVisibility() != View.VISIBLE;
    }

    /**
     * Hiding the keyboard closes an open input through the handler-based path.
     */
    @Override
    public void onKeyboardStateChanged(int state, int keyboardHeight) {
        int compareY;
        switch (state) {
            // Any other state is ignored.
            case KeyboardListenRelativeLayout.KEYBOARD_STATE_HIDE:// 键盘隐藏事件
                // 键盘隐藏的时候，edit也要隐藏
                if (mEditDialog.getVisibility() == View.VISIBLE) {
                    closeEditDialog(true);

                }
                break;
            // On show, and only with a positive height while a comment session is open, the window
            // switches to pan mode and the spacer is sized to the keyboard at the bottom. The list
            // or detail is then scrolled so the tapped item sits just above the input bar.
            case KeyboardListenRelativeLayout.KEYBOARD_STATE_SHOW:// 键盘弹出事件
                if (keyboardHeight > 0 && rlSpace.getVisibility() == View.VISIBLE) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    // 不光要设置键盘的高度,还要设置edit布局显示的坐标,弹出键盘的时候,edit也会跟着键盘一起飞上去,位置会有变化
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, keyboardHeight);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
                    rlSpace.setLayoutParams(layoutParams);
                    mEditDialog.setVisibility(View.VISIBLE);
                    keyBoardHeight = keyboardHeight + mEditDialog.getHeight();
                    // compareY is the top of the input bar and real_y the bottom of the tapped
                    // item. For a 1920 screen, an 800 keyboard and a 120 bar, keyBoardHeight is
                    // 920 and compareY 1000; an item at y=600, h=200 gives real_y 800 and
                    // scrollHeight(-200, 0), while y=1100 gives 1300 and scrollHeight(300, 920).
                    compareY = ScreenUtils.getScreenSize(this).y - keyBoardHeight;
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
                break;
        }
    }

    /**
     * Starts a top-level comment: the reply fields are emptied so handlePublishReview sends no
     * reply target. The input bar itself is shown only when the keyboard-show event arrives.
     */
    public void showEditDialog(int x, int y, int h, String hintString) {
        rollX = x;
        rollY = y;
        rollH = h;
        revName = "";
        revUserId = "";
        revId = "";
        mEditText.requestFocus();
        mEditText.setHint(hintString);
        rlSpace.setVisibility(View.VISIBLE);
        KeyboardUtils.openKeyboard(this, mEditText);
    }

    /**
     * Starts a reply: the target is stored for handlePublishReview and the hint becomes "回复" plus
     * the name, e.g. "回复A:" for name A.
     */
    public void showReviewDialog(String name, String reid, String revuserid, int x, int y, int h) {
        rollX = x;
        rollY = y;
        rollH = h;
        revName = name;
        revUserId = revuserid;
        revId = reid;
        mEditText.requestFocus();
        mEditText.setHint("回复" + name + ":");
        rlSpace.setVisibility(View.VISIBLE);
        KeyboardUtils.openKeyboard(this, mEditText);
    }


    /**
     * The rlSpace check makes a second call, such as the keyboard-hide event after a send, do
     * nothing. ishanler picks the fragment's handler-based or immediate space hiding.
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

    @Override
    public void onSelectPicture(int position, boolean selected) {
        // Refreshes the right button to "完成(selected/max)" after each toggle on a screen that
        // implements OnSelectPictureListener.
        if (mCurrentFragment instanceof OnSelectPictureListener) {
            OnSelectPictureListener listener = (OnSelectPictureListener) mCurrentFragment;
            if (listener != null) {
                mTitleFragment.setRightText(String.format("完成(%d/%d)", listener.getSelectedPictureCount(),
                    listener.getMaxSelectNumber()));
            }
        }
    }

    /**
     * Multi-select results are not delivered here; the right-button handler reads them from
     * getSelectedItems.
     */
    @Override
    public void onSelectAllClasses(List<GradeClasses> classes) {

    }

    /**
     * Single-select result from the address-book class picker, passed to the student chooser when
     * it is the function fragment.
     */
    @Override
    public void onSelectClassItem(GradeClass gradeClass) {
        if (mFounctionFragment instanceof StudentChooseFragment) {
            ((StudentChooseFragment) mFounctionFragment).setClass(gradeClass);
        }
    }

    /**
     * Created on first use with this activity as both context and listener, so onActivityResult
     * and onPostResume share one helper.
     */
    public CameraHelper getCameraHelper() {
        if (mCameraHelper == null) {
            mCameraHelper = new CameraHelper(this, this);
        }
        return mCameraHelper;
    }

    @Override
    public void onClickCamera(ImageView imageView) {
        getCameraHelper().startTakingPhoto(true);
    }

    /**
     * Requires the TAG_SELECT_PICS fragment to be present. It opens the viewer at the tapped
     * position with all pictures, the current selection and EnteringFragment's size limit, stacked
     * over the selection screen.
     */
    @Override
    public void onClickPicture(int position) {
        SelectPicturesFragment curFragment = (SelectPicturesFragment)
            getSupportFragmentManager().findFragmentByTag(TAG_SELECT_PICS);
        ViewSelectPictureFragment newFragment = ViewSelectPictureFragment.newInstance(curFragment.getPictures(),
            position, true, EnteringFragment.newInstance().getSelectSize(), curFragment.getSelectedPictures(false), this);
        addToBackStack(newFragment, curFragment, TAG_VIEW_PIC, R.id.container);
    }

    @Override
    public void onChangePicture(int position) {
        // The addition happens before string concatenation, so position 4 with 10 pictures gives
        // "5/10".
        mTitleFragment.setTitle(position+1+"/"+mTotalPictureCount);
    }

    /**
     * Puts content on the system clipboard as a plain-text clip labelled "simple data".
     */
    public void copyFromEditText(String content) {
        //获取系统服务
        ClipboardManager mClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
        ClipData clip = ClipData.newPlainText("simple data", content);
        // 把剪贴数据集设置（复制）到剪贴板
        mClipboard.setPrimaryClip(clip);
    }

    @Override
    public void getTakingImage(String photoPath) {

    }

    @Override
    public void cancelTakingPhoto() {

    }

    /**
     * The clip screen is stacked over the picture-selection screen when one exists and otherwise
     * over the entering screen; the right-button clip branch saves the result.
     */
    @Override
    public void startClipImage(Context context, String photoPath) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment curFragment = fragmentManager.findFragmentByTag(TAG_SELECT_PICS);
        if (curFragment == null) {
            curFragment = fragmentManager.findFragmentByTag(TAG_ENTERING);
        }

        ClipPictureFragment newFragment = ClipPictureFragment.newInstance(photoPath);
        addToBackStack(newFragment, curFragment, TAG_CLIP_PIC, R.id.container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing uses the simple class name, and onPause ends the page under the same name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
