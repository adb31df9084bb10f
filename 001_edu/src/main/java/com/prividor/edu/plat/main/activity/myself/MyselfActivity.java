/*
 * Runs the personal-centre screen, which hosts one fragment at a time in R.id.container and starts
 * from the detail fragment; sub-pages are pushed on the back stack under the string tags below.
 * The shared title bar is reconfigured in onFragmentShown, which also records mCurrentFragment;
 * that field then decides what the title-bar buttons and the back key do. Profile edits go to the
 * server through sendRequest, and onSuccess tells requests apart by their tag: an EditHeadImage
 * instance for avatar uploads, an Integer for signature or password. The avatar flow runs from a
 * gallery or camera choice, through optional clipping, to a file upload whose returned path is
 * then posted to the user-image endpoint.
 */
package com.prividor.edu.plat.main.activity.myself;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prividor.edu.core.common.bean.ImageText;
import com.prividor.edu.core.common.bean.StatusText;
import com.prividor.edu.core.common.bean.StatusText2;
import com.prividor.edu.core.common.bean.TwoString;
import com.prividor.edu.core.common.util.FileUtils;
import com.prividor.edu.core.common.util.KeyboardUtils;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.adapter.SelectPicturesAdapter;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.camera.CameraHelper;
import com.prividor.edu.core.work.conf.ChildInfo;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.dialog.ConfirmDialog;
import com.prividor.edu.core.work.dialog.SingleSelectDialog;
import com.prividor.edu.core.work.dialog.SingleSelectStatusDialog2;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.core.work.fragment.ClipPictureFragment;
import com.prividor.edu.core.work.fragment.HwFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.fragment.SelectPicturesFragment;
import com.prividor.edu.core.work.fragment.ViewSelectPictureFragment;
import com.prividor.edu.core.work.intf.OnSelectPictureListener;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.baseutil.BaseBean;
import com.prividor.edu.plat.baseutil.NetTools;
import com.prividor.edu.plat.main.activity.login.LoginActivity;
import com.prividor.edu.plat.main.activity.logo.WelcomeActivity;
import com.prividor.edu.plat.main.fragment.myself.AboutFragment;
import com.prividor.edu.plat.main.fragment.myself.AddChildFragment;
import com.prividor.edu.plat.main.fragment.myself.EditPasswordFragment;
import com.prividor.edu.plat.main.fragment.myself.EditPhoneNoFragment;
import com.prividor.edu.plat.main.fragment.myself.EditSignatureFragment;
import com.prividor.edu.plat.main.fragment.myself.MyDetailFragment;
import com.prividor.edu.plat.main.fragment.myself.MyInfoFragment;
import com.prividor.edu.plat.main.fragment.myself.SelectChildFragment;
import com.prividor.edu.plat.main.model.common.JPushNotificationManager;
import com.prividor.edu.plat.main.model.common.MainApplication;
import com.prividor.edu.plat.main.model.dao.home.MySchoolDao;
import com.prividor.edu.plat.main.model.entity.common.FileBean;
import com.prividor.edu.plat.main.model.entity.home.DbMyChild;
import com.prividor.edu.plat.main.model.entity.home.DbMySchool;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人中心页
 */
public class MyselfActivity extends HttpResultActivity implements ButtonTitleBarFragment.OnButtonTitleBarFragmentListener,
        MyDetailFragment.OnFragmentInteractionListener, MyInfoFragment.OnFragmentInteractionListener
        , SelectChildFragment.OnFragmentInteractionListener, AboutFragment.OnFragmentInteractionListener
        , SelectPicturesAdapter.OnAdapterListener, HwStatusFragment.OnFragmentStatusListener
        , ViewSelectPictureFragment.OnFragmentInteractionListener, CameraHelper.OnCameraListener {

    /**
     * Fragment tags for the back stack; onSuccess and the click handlers use findFragmentByTag
     * with them to reach fragments that are still alive below the current one.
     */
    public static final String TAG_MY_DETAIL = "TAG_MY_DETAIL";
    public static final String TAG_MY_INFO = "TAG_MY_INFO";
    public static final String TAG_EDIT_SIGNATURE = "TAG_EDIT_SIGNATURE";
    public static final String TAG_EDIT_PASSWORD = "TAG_EDIT_PASSWORD";
    public static final String TAG_EDIT_PHONENO = "TAG_EDIT_PHONENO";
    public static final String TAG_ABOUT = "TAG_ABOUT";
    public static final String TAG_SELECT_PICS = "TAG_SELECT_PICS";
    public static final String TAG_SELECT_CHILD = "TAG_SELECT_CHILD";
    public static final String TAG_ADD_CHILD = "TAG_ADD_CHILD";
    public static final String TAG_VIEW_PIC = "TAG_VIEW_PIC";
    public static final String TAG_CLIP_PIC = "TAG_CLIP_PIC";

    /**
     * Request tags passed to sendRequest and switched on in onSuccess; they share an Integer space
     * only with each other, not with the dialog item tags below.
     */
    public static final int TASK_TAG_EDIT_SIGNATURE = 2;
    public static final int TASK_TAG_EDIT_PASSWORD = 3;

    /**
     * Item tags for the change-avatar dialog, read back in onHeadImageClick as (Integer) item.tag.
     */
    public static final int TAG_SELECT_PIC = 1;
    public static final int TAG_PHOTOGRAPH = 2;

    private ButtonTitleBarFragment mTitleFragment;
    /**
     * Page count of the picture viewer, set when the viewer is shown and reused by onChangePicture
     * to build titles such as "3/8".
     */
    private int mTotalPictureCount = 0;
    /**
     * Created lazily by getCameraHelper, so the activity-result and resume callbacks can forward
     * to it even before any photo has been taken.
     */
    private CameraHelper mCameraHelper = null;
    /**
     * Cached avatar edge length in pixels; 0 means not yet computed.
     */
    private int mHeadImageSize = 0;
    /**
     * Signature and password are held here between sending a request and its success, because
     * onSuccess only receives the tag and the result.
     */
    private String mSignature = null;
    private String mPassword = null;
    /**
     * Double-press-to-exit window in milliseconds, compared with the time of the last back press
     * kept in touchTime.
     */
    private long waitTime = 2000;
    private long touchTime = 0;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyselfActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the loading-dialog flag of the base class, turned on for this screen's requests.
        setContentView(R.layout.activity_myself);
        mShowLoadingDialog = true;

        initializeComponent();

        // After a re-creation the fragment manager restores the existing fragments, so the detail
        // fragment is added only on a fresh start to avoid a duplicate under TAG_MY_DETAIL.
        if (savedInstanceState == null) {
            addFragment(MyDetailFragment.newInstance(), R.id.container, TAG_MY_DETAIL);
        }
    }

    private void initializeComponent() {
        mTitleFragment = (ButtonTitleBarFragment)getSupportFragmentManager()
                .findFragmentById(R.id.title_fragment);
    }

    @Override
    public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int tag) {
        FragmentManager manager = getSupportFragmentManager();
        switch (tag) {
            case 1:
                // The add-child fragment handles its own pop; every other page pops the back stack
                // and closes the keyboard.
                if (mCurrentFragment instanceof AddChildFragment) {
                    AddChildFragment curFragment = (AddChildFragment)mCurrentFragment;
                    curFragment.popBackStack();
                } else {
                    popBackStackAndCloseKeyboard();
                }

                break;
            case 2:
                if (mCurrentFragment instanceof EditSignatureFragment) {
                    EditSignatureFragment curFragment = (EditSignatureFragment)mCurrentFragment;
                    saveSignature(curFragment.getSignature());
                } else if (mCurrentFragment instanceof EditPasswordFragment) {
                    EditPasswordFragment curFragment = (EditPasswordFragment)mCurrentFragment;
                    savePassword(curFragment.isValid());
                } else if (mCurrentFragment instanceof EditPhoneNoFragment) {
                    EditPhoneNoFragment curFragment = (EditPhoneNoFragment)mCurrentFragment;
                    curFragment.editPhoneNo();
                } else if (mCurrentFragment instanceof SelectPicturesFragment) {
                    SelectPicturesFragment curFragment = (SelectPicturesFragment) mCurrentFragment;
                    // The gallery page is opened with a limit of 1, so only the first selected
                    // path is uploaded, and its extension is taken from that path.
                    List<String> pics = curFragment.getSelectedPictures(true);
                    if (pics != null && pics.size() > 0) {
                        uploadUserImage(pics.get(0), FileUtils.parseFileExt(pics.get(0)));
                    } else {
                        showToastMessage("您没有选择图片");
                    }
                } else if (mCurrentFragment instanceof ViewSelectPictureFragment) {
                    ViewSelectPictureFragment curFragment = (ViewSelectPictureFragment) mCurrentFragment;
                    List<String> pics = curFragment.getSelectedPictures(true);
                    if (pics != null && pics.size() > 0) {
                        uploadUserImage(pics.get(0), FileUtils.parseFileExt(pics.get(0)));
                    } else {
                        showToastMessage("您没有选择图片");
                    }
                } else if (mCurrentFragment instanceof ClipPictureFragment) {
                    ClipPictureFragment curFragment = (ClipPictureFragment) mCurrentFragment;
                    SelectPicturesFragment selPicFragment = (SelectPicturesFragment) manager
                            .findFragmentByTag(TAG_SELECT_PICS);
                    // When the gallery page is below, the clipped image overwrites the camera
                    // photo path and is added to the gallery selection, the counter is refreshed,
                    // and the clip page is popped without uploading.
                    if (selPicFragment != null) {
                        String path = CameraHelper.getPhotoPath();
                        Log.e("dev1", "selectPhoto1" + path);
                        if (StringUtils.isEmptyOrWhitespace(path)) {
                            showToastMessage("获取照片失败");
                        } else {
                            if (curFragment.saveToFile(path)) {
                                selPicFragment.addPicture(path, true);

                                // Shows done with the selected and maximum counts; for example,
                                // one of one gives "完成(1/1)".
                                mTitleFragment.setRightText(String.format("完成(%d/%d)",
                                        selPicFragment.getSelectedPictureCount(), selPicFragment
                                                .getMaxSelectNumber()));

                                manager.popBackStack();
                                // Set by hand because popping back to the gallery page does not go
                                // through the same-fragment guard of onFragmentShown with a new
                                // value in time for the next button press.
                                mCurrentFragment = selPicFragment;

                                Log.e("dev1", "selectPhoto2" + path);
                            } else {
                                showToastMessage("保存文件失败");
                            }
                        }
                    } else {
                        //上传 压缩图片
                        curFragment.getClicpCompressImageUri();
                        curFragment.setOnSendUri(new ClipPictureFragment.SendUri() {
                            @Override
                            public void setOnSendUri(String uri) {
                                uploadUserImage(uri, "", true);
                            }
                        });
                    }
                }

                break;
        }
    }

    @Override
    public void onFragmentShown(HwFragment fragment) {
        if (fragment == mCurrentFragment) {
            return;
        }

        if (fragment instanceof MyDetailFragment) {
            mTitleFragment.visibleButton(false, false);
            mTitleFragment.setTitle("个人中心");
        } else if (fragment instanceof MyInfoFragment) {
            mTitleFragment.visibleButton(true, false);
            mTitleFragment.setTitle("个人信息");
            mTitleFragment.setLeftBack();
        } else if (fragment instanceof SelectChildFragment) {
            mTitleFragment.visibleButton(true, false);
            mTitleFragment.setTitle("选择子女");
            // The child list is refreshed each time it becomes visible, so a child added on the
            // add-child page shows up on return.
            mTitleFragment.setLeftBack();
            ((SelectChildFragment)fragment).updateList();
        } else if (fragment instanceof AddChildFragment) {
            mTitleFragment.visibleButton(true, false);
            mTitleFragment.setTitle("添加孩子");
            mTitleFragment.setLeftBack();
        } else if (fragment instanceof EditSignatureFragment) {
            mTitleFragment.visibleButton(true, true);
            mTitleFragment.setTitle("个性签名");
            mTitleFragment.setLeftBack();
            mTitleFragment.setRightText("保存");
        } else if (fragment instanceof EditPasswordFragment) {
            mTitleFragment.visibleButton(true, true);
            mTitleFragment.setTitle("修改密码");
            mTitleFragment.setLeftBack();
            mTitleFragment.setRightText("保存");
        } else if (fragment instanceof EditPhoneNoFragment) {
            mTitleFragment.visibleButton(true, true);
            mTitleFragment.setTitle("修改手机号");
            mTitleFragment.setLeftBack();
            mTitleFragment.setRightText("完成");
        } else if (fragment instanceof AboutFragment) {
            mTitleFragment.visibleButton(true, false);
            mTitleFragment.setTitle("关于慧知行小学版");
            mTitleFragment.setLeftBack();
        } else if (fragment instanceof SelectPicturesFragment) {
            SelectPicturesFragment selPicFragment = (SelectPicturesFragment)fragment;
            mTitleFragment.visibleButton(true, true);
            mTitleFragment.setTitle("选择图片");
            mTitleFragment.setLeftBack();
            mTitleFragment.setRightText(String.format("完成(%d/%d)", selPicFragment
                    .getSelectedPictureCount(), selPicFragment.getMaxSelectNumber()));
            selPicFragment.notifyDataSetChanged();
        } else if (fragment instanceof ViewSelectPictureFragment) {
            mTitleFragment.visibleButton(true, true);
            ViewSelectPictureFragment viewPicFragment = (ViewSelectPictureFragment)fragment;
            // The viewer's position is zero-based, so one is added for the title; position 2 of 5
            // pictures displays "3/5".
            int position = viewPicFragment.getPosition() + 1;

            mTotalPictureCount = viewPicFragment.getPictureCount();
            mTitleFragment.setTitle(position + "/" + mTotalPictureCount);
            mTitleFragment.setLeftBack();
        } else if (fragment instanceof ClipPictureFragment) {
            mTitleFragment.visibleButton(true, true);
            mTitleFragment.setTitle("图片裁剪");
            mTitleFragment.setLeftBack();
            mTitleFragment.setRightText("完成");
        }

        mCurrentFragment = fragment;
    }

    @Override
    public void onMyInfoClick() {
        addToBackStack(MyInfoFragment.newInstance(), TAG_MY_DETAIL, TAG_MY_INFO,
                R.id.container);
    }

    @Override
    public void onMySchoolClick() {
        // The school picker is shown only when the user belongs to at least two schools; with zero
        // or one entry a click does nothing.
        List<DbMySchool> schools = MySchoolDao.getInstance().findSchools();
        if (schools != null && schools.size() >= 2) {
            long schoolId = Configuration.getSchoolId();

            List<StatusText2> items = new ArrayList<>();
            for (DbMySchool school : schools) {
                // Status 1 marks the school matching the configured school id; all others get
                // status 2.
                if (school.id == schoolId) {
                    items.add(new StatusText2(1, school.name, school.orgName, school));
                } else {
                    items.add(new StatusText2(2, school.name, school.orgName, school));
                }
            }
            SingleSelectStatusDialog2.show(this, "选择学校", items, true,
                    new SingleSelectStatusDialog2.OnAdapterInteractionListener() {
                        @Override
                        public void onClickItem(SingleSelectStatusDialog2 dialog,
                                                StatusText2 item) {
                            // Choosing the school already in use only closes the dialog, so no
                            // configuration is rewritten.
                            if (item.status == 1) {
                                dialog.dismiss();
                                return;
                            }

                            DbMySchool school = (DbMySchool)item.tag;
                            if (saveSchoolInfo(school)) {
                                // After switching school the refresh time is updated and the
                                // detail page shows the new name; the dialog stays open if saving
                                // fails.
                                Configuration.setPlatRefreshTime();

                                FragmentManager manager = getSupportFragmentManager();
                                MyDetailFragment fragment = (MyDetailFragment) manager
                                        .findFragmentByTag(TAG_MY_DETAIL);
                                fragment.updateSchoolName(item.text1);

                                dialog.dismiss();
                            } else {
                                showToastMessage("保存学校信息失败");
                            }
                        }
                    });
        }
    }

    @Override
    public void onMyChildClick() {
        addToBackStack(SelectChildFragment.newInstance(), TAG_MY_DETAIL, TAG_SELECT_CHILD,
                R.id.container);
    }

    @Override
    public void onEditPasswordClick() {
        addToBackStack(EditPasswordFragment.newInstance(), TAG_MY_DETAIL, TAG_EDIT_PASSWORD,
                R.id.container);
    }

    @Override
    public void onEditPhoneNoClick() {
        addToBackStack(EditPhoneNoFragment.newInstance(), TAG_MY_DETAIL, TAG_EDIT_PHONENO,
                R.id.container);
    }

    @Override
    public void onAboutClick() {
        addToBackStack(AboutFragment.newInstance(), TAG_MY_DETAIL, TAG_ABOUT, R.id.container);
    }

    @Override
    public void onLogoutClick() {
        new ConfirmDialog.Builder(this)
                .setTitle("确定要退出登录吗?")
                .setLeftButtonText("确定")
                .setLeftButtonColorResource(R.color.deep_bg_title_color)
                .setLeftButtonBackgroundResource(R.drawable.button_red_bg)
                .setRightButtonText("取消")
                .setRightButtonColorResource(R.color.green_bg_title_color)
                .setRightButtonBackgroundResource(R.drawable.button_green_bg)
                .setListener(new ConfirmDialog.OnAdapterInteractionListener() {
                    @Override
                    public void onButtonClick(ConfirmDialog dialog, Button button, int tag) {
                        // Tag 1 is the confirm button on the left and tag 2 the cancel button on
                        // the right.
                        switch (tag) {
                            case 1:
                                logout();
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

    @Override
    public void onHeadImageClick() {
        List<ImageText> items = new ArrayList<>();
        items.add(new ImageText(R.drawable.dlg_item_select_pic, "从相册里选择一张", TAG_SELECT_PIC));
        items.add(new ImageText(R.drawable.dlg_item_photograph, "拍一张照片", TAG_PHOTOGRAPH));
        SingleSelectDialog.show(this, "修改头像", items, true,
                new SingleSelectDialog.OnAdapterInteractionListener() {
                    @Override
                    public void onClickItem(SingleSelectDialog dialog, ImageText item) {
                        // The gallery page is created with a limit of 1 and the avatar size for
                        // both dimensions, and is pushed over the info page; taking a photo
                        // instead goes through the camera helper, which leads to startClipImage.
                        switch ((Integer)item.tag) {
                            case TAG_SELECT_PIC:
                                addToBackStack(SelectPicturesFragment.newInstance(true, 1,
                                        getHeadImageSize(), getHeadImageSize()), TAG_MY_INFO,
                                        TAG_SELECT_PICS, R.id.container);
                                break;
                            case TAG_PHOTOGRAPH:
                                getCameraHelper().startTakingPhoto(true);
                                break;
                        }

                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onSignatureClick() {
        UserInfo userInfo = Configuration.getUserInfo();
        // Users of type 5 cannot open the signature editor; the click is ignored for them.
        if (userInfo.type != 5) {
            addToBackStack(EditSignatureFragment.newInstance(userInfo.signature), TAG_MY_INFO,
                    TAG_EDIT_SIGNATURE, R.id.container);
        }
    }

    @Override
    public void onWelcomeClick() {
       WelcomeActivity.start(this, 2);
    }

    @Override
    public void onSelectPicture(int position, boolean selected) {
        if (mCurrentFragment instanceof OnSelectPictureListener) {
            OnSelectPictureListener listener = (OnSelectPictureListener) mCurrentFragment;
            if (listener != null) {
                mTitleFragment.setRightText(String.format("完成(%d/%d)", listener.getSelectedPictureCount(), listener.getMaxSelectNumber()));
            }
        }
    }

    @Override
    public void onClickCamera(ImageView view) {
        getCameraHelper().startTakingPhoto(true);
    }

    @Override
    public void onClickPicture(int position) {
        // Opens the full-screen viewer over the gallery page with the full list, the clicked
        // index, the current selection and the same limit of 1.
        SelectPicturesFragment curFragment = (SelectPicturesFragment)getSupportFragmentManager()
                .findFragmentByTag(TAG_SELECT_PICS);

        ViewSelectPictureFragment newFragment = ViewSelectPictureFragment.newInstance(
                curFragment.getPictures(), position, true, 1,
                curFragment.getSelectedPictures(false), getHeadImageSize(), getHeadImageSize(),
                MyselfActivity.this);
        addToBackStack(newFragment, curFragment, TAG_VIEW_PIC, R.id.container);
    }

    @Override
    public void onChangePicture(int position) {
        mTitleFragment.setTitle((position + 1) + "/" + mTotalPictureCount);
    }

    /**
     * Lazily creates the helper with this activity as both context and listener, so every later
     * call shares one instance.
     */
    private CameraHelper getCameraHelper() {
        if (mCameraHelper == null) {
            mCameraHelper = new CameraHelper(this, this);
        }

        return mCameraHelper;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getCameraHelper().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getCameraHelper().onPostResume();
    }

    @Override
    public void getTakingImage(String photoPath) {
    }

    @Override
    public void cancelTakingPhoto() {
    }

    @Override
    public void startClipImage(Context context, String photoPath) {
        final FragmentManager manager = getSupportFragmentManager();
        Fragment curFragment = manager.findFragmentByTag(TAG_SELECT_PICS);
        if (curFragment == null) {
            curFragment = manager.findFragmentByTag(TAG_MY_INFO);
        }

        // Opens the clipper on the captured photo with a ratio parameter of 0.5.
        ClipPictureFragment newFragment = ClipPictureFragment.newInstance(photoPath, 0.5f);
        addToBackStack(newFragment, curFragment, TAG_CLIP_PIC, R.id.container);
    }

    @Override
    public void onAddButtonClick() {
        addToBackStack(AddChildFragment.newInstance(), TAG_SELECT_CHILD, TAG_ADD_CHILD, R.id.container);
    }

    @Override
    public boolean onChildItemClick(Fragment fragment, int position, StatusText item) {
        DbMyChild child = (DbMyChild)item.tag;
        if (child.id != Configuration.getChildId()) {
            if (!saveChildInfo(child)) {
                showToastMessage("保存子女信息失败");
                return true;
            }

            MyDetailFragment detailFragment = (MyDetailFragment)getSupportFragmentManager()
                    .findFragmentByTag(TAG_MY_DETAIL);
            detailFragment.updateChildInfo();
        }

        return false;
    }
    @Override
    public void onBackPressed() {
        if (mCurrentFragment.onBackPressed()) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        // With waitTime 2000, a press at 10000 after touchTime 0 shows the toast and records
        // 10000; a second press at 11500 is 1500 apart and finishes the activity.
        if ((currentTime - touchTime) >= waitTime) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            touchTime = currentTime;
        } else {
            finish();
        }
    }
    /**
     * 注销当前用户
     */
    protected void logout() {
        // Clears the stored password, resets the push alias with zero ids and no tags, opens
        // login, clears the stored web URL and signs the analytics profile out before closing this
        // screen.
        Configuration.saveLoginPassword(null);
        // 推送别名置空
        JPushNotificationManager.getInstance().setAliasAndTags(0L, new ArrayList<>(), 0L);
        LoginActivity.start(this);
        MainApplication mainApplication = MainApplication.getInstance();
        mainApplication.setHtmlUrl(null);
        MobclickAgent.onProfileSignOff();
        finish();
    }

    /**
     * 获取用户头像宽高像素
     */
    protected int getHeadImageSize() {
        // Converted once from 60 dp and cached; on a screen where 60 dp comes to 180 px the avatar
        // is requested at 180 by 180.
        if (mHeadImageSize == 0) {
            mHeadImageSize = ScreenUtils.dpToPx(this, 60);
        }
        return mHeadImageSize;
    }

    /**
     * 上传用户头像数据
     */
    protected void uploadUserImage(Object file, String ext) {
        // Uploads a file that is kept afterwards.
        uploadUserImage(file, ext, false);
    }

    /**
     * deleteAfter: file is a temporary copy (the clipped, compressed image), deleted in onFinish.
     */
    protected void uploadUserImage(final Object file, String ext, final boolean deleteAfter) {
        // A null file only shows an error toast; no request is made.
        if (file == null) {
            showToastMessage("图片数据无效");
        } else {
            Map<String, File> map = new HashMap<>();
            if (file instanceof byte[]) {
                map.put("file0", new File("",(String) file));
            } else {
                map.put("file0", new File("",(String) file));
            }
            // First sends the file under the key file0, then parses the response data as a JSON
            // list of file records and takes the first access path.
            NetTools.netHeadFile(map, MyselfActivity.this, new NetTools.MyCallBack() {
                @Override
                public void getData(BaseBean baseBean) {
                    Log.e("dev1","Res"+baseBean.toString());
                    Gson gson = new Gson();
                    List<FileBean> resList = gson.fromJson(baseBean.getData(), new TypeToken<ArrayList<FileBean>>() {
                    }.getType());
                    // An empty or missing list stops here, so the user-image request is only sent
                    // when the upload returned at least one path.
                    if (resList != null && resList.size() > 0) {
                        Log.e("dev2","headUrl = "+ resList.get(0).getAccessPath());
                        final EditHeadImage editHeadImage = new EditHeadImage();
                        // The path is attached to the request tag only for temporary copies, so
                        // onFinish deletes nothing else.
                        if (deleteAfter) {
                            editHeadImage.filePath = (String) file;
                        }
                        UserInfo userInfo = Configuration.getUserInfo();
                        SchoolInfo schoolInfo = Configuration.getSchoolInfo();

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("userId", String.valueOf(userInfo.id));
                        params.put("userType", String.valueOf(userInfo.type));
                        params.put("schoolId", String.valueOf(schoolInfo.id));
                        params.put("schoolCode", String.valueOf(schoolInfo.code));
                        params.put("upLoadPath", resList.get(0).getAccessPath());
                        // Registers the uploaded path as the user's avatar; the EditHeadImage tag
                        // routes the answer to the avatar branch of onSuccess.
                        sendRequest(2, "/me/upload_user_image", params, HttpString.class, editHeadImage, "v1");
                    }
                }
            });
        }
    }

    /**
     * 保存个性签名
     */
    protected void saveSignature(String signature) {
        // An empty signature is refused with a toast and no request; the value is kept in
        // mSignature until the server confirms it.
        if (StringUtils.isEmpty(signature)) {
            showToastMessage("请录入签名内容");
        } else {
            mSignature = signature;

            UserInfo userInfo = Configuration.getUserInfo();
            SchoolInfo schoolInfo = Configuration.getSchoolInfo();

            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", String.valueOf(userInfo.id));
            params.put("userType", String.valueOf(userInfo.type));
            params.put("schoolCode", String.valueOf(schoolInfo.code));
            params.put("schoolType", String.valueOf(schoolInfo.type));
            params.put("signature", signature);

            sendRequest(2, "/me/modify_sign", params, HttpString.class, TASK_TAG_EDIT_SIGNATURE, "v1");
        }
    }

    /**
     * 保存密码
     */
    protected void savePassword(TwoString twoString) {
        // A null pair means the password page rejected its input, so nothing is sent; str1 is the
        // old password and str2 the new one, which is stored only after success.
        if (twoString != null) {
            mPassword = twoString.str2;

            UserInfo userInfo = Configuration.getUserInfo();

            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", String.valueOf(userInfo.id));
            params.put("oldPwd", twoString.str1);
            params.put("newPwd", twoString.str2);
            params.put("loginName", String.valueOf(userInfo.loginName));

            sendRequest(2, "/me/modify_pwd", params, HttpString.class, TASK_TAG_EDIT_PASSWORD, "v2");
        }
    }

    /**
     * 保存切换学校的信息
     */
    protected boolean saveSchoolInfo(DbMySchool school) {
        // Writes the school's user options and school record into the configuration; returns false
        // and writes nothing when the school is null.
        if (school != null) {
            Configuration.saveUserOptions(school.trueName, school.sex, school.no, school.userImage,
                    school.signature);
            SchoolInfo schoolInfo = new SchoolInfo();
            schoolInfo.id = school.id;
            schoolInfo.code = school.code;
            schoolInfo.name = school.name;
            schoolInfo.type = school.type;
            schoolInfo.termId = school.termId;
            schoolInfo.termName = school.termName;
            schoolInfo.gradeId = school.gradeId;
            schoolInfo.gradeName = school.gradeName;
            schoolInfo.classId = school.classId;
            schoolInfo.className = school.className;
            schoolInfo.createYear = school.createYear;
            Configuration.saveSchoolInfo(schoolInfo);
        }

        return school != null;
    }

    /**
     * 保存子女信息
     */
    protected boolean saveChildInfo(DbMyChild child) {
        // Writes both the child's school record and the child record into the configuration;
        // returns false and writes nothing when the child is null.
        if (child != null) {
            SchoolInfo schoolInfo = new SchoolInfo();
            schoolInfo.id = child.schoolId;
            schoolInfo.code = child.schoolCode;
            schoolInfo.name = child.schoolName;
            schoolInfo.type = child.schoolType;
            schoolInfo.termId = child.termId;
            schoolInfo.termName = child.termName;
            schoolInfo.gradeId = child.gradeId;
            schoolInfo.gradeName = child.gradeName;
            schoolInfo.classId = child.classId;
            schoolInfo.className = child.className;
            schoolInfo.createYear = child.createYear;
            Configuration.saveSchoolInfo(schoolInfo);

            ChildInfo childInfo = new ChildInfo();
            childInfo.id = child.id;
            childInfo.name = child.name;
            childInfo.sex = child.sex;
            childInfo.no = child.no;
            childInfo.image = child.userImage;
            childInfo.signature = child.signature;
            Configuration.saveChildInfo(childInfo);
        }

        return child != null;
    }

    @Override
    public void onSuccess(Object tag, HttpResult result) {
        FragmentManager manager = getSupportFragmentManager();
        // Avatar results carry an EditHeadImage tag; every other tag here is one of the Integer
        // request tags.
        if (tag instanceof EditHeadImage) {
            // A null image means the result helper reported a failure with the given message, so
            // no fragment is popped.
            String image = (String)getResultData(result, "更换头像失败");
            if (image == null) {
                return;
            }

            // Clip, viewer and gallery pages are popped top-down, one pop per page still present,
            // returning to the page that opened the avatar flow.
            if (manager.findFragmentByTag(TAG_CLIP_PIC) != null) {
                manager.popBackStack();
            }
            if (manager.findFragmentByTag(TAG_VIEW_PIC) != null) {
                manager.popBackStack();
            }
            if (manager.findFragmentByTag(TAG_SELECT_PICS) != null) {
                manager.popBackStack();
            }

            // The new image is saved before the detail and info pages are updated, and each page
            // is updated only if it still exists.
            Configuration.saveUserImage(image);

            MyDetailFragment myDetailFragment = (MyDetailFragment) manager
                    .findFragmentByTag(TAG_MY_DETAIL);
            if (myDetailFragment != null) {
                myDetailFragment.setUserImage(image);
            }

            MyInfoFragment myInfoFragment = (MyInfoFragment) manager
                    .findFragmentByTag(TAG_MY_INFO);
            if (myInfoFragment != null) {
                myInfoFragment.setUserImage(image);
            }
        } else {
            switch ((Integer)tag) {
                case TASK_TAG_EDIT_SIGNATURE:
                    if (!isSuccess(result, "修改签名失败")) {
                        return;
                    }

                    // The signature confirmed by the server is the one kept in mSignature when the
                    // request was sent.
                    Configuration.saveUserSignature(mSignature);

                    MyDetailFragment myDetailFragment = (MyDetailFragment) manager
                            .findFragmentByTag(TAG_MY_DETAIL);
                    if (myDetailFragment != null) {
                        myDetailFragment.setSignature(mSignature);
                    }

                    MyInfoFragment myInfoFragment = (MyInfoFragment) manager
                            .findFragmentByTag(TAG_MY_INFO);
                    if (myInfoFragment != null) {
                        myInfoFragment.setSignature(mSignature);
                    }

                    KeyboardUtils.closeKeyboard(this);
                    manager.popBackStack();
                    break;
                case TASK_TAG_EDIT_PASSWORD:
                    if (!isSuccess(result, "修改密码失败")) {
                        return;
                    }

                    // Only after the server accepts the change is the new password saved locally,
                    // then the editor is closed.
                    Configuration.saveLoginPassword(mPassword);

                    KeyboardUtils.closeKeyboard(this);
                    manager.popBackStack();
                    break;
            }
        }
    }

    @Override
    public void onFinish(Object tag) {
        super.onFinish(tag);
        if (tag instanceof EditHeadImage) {
            EditHeadImage editHeadImage = (EditHeadImage)tag;
            if (editHeadImage != null) {
                FileUtils.deleteFile(editHeadImage.filePath);
            }
        }
    }

    @Override
    public void onResume() {
        // Each analytics page start and resume is paired with the matching end and pause in
        // onPause.
        super.onResume();
        StatService.onResume(this);
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * Request tag for avatar updates that also carries the temporary file path to delete in
     * onFinish.
     */
    class EditHeadImage {
        public String filePath = null;
    }

}
