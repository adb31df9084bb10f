/*
 * Runs the growth-plan entry screen, where a user edits a text and a set of images and audio
 * clips, then saves them with one request. newInstance keeps one shared instance and records the
 * starting text and remote image URLs. The ".jpg" names of those URLs become the baseline that
 * getData and sendData compare against to tell whether anything changed. Picked or captured media
 * flow through onActivityResult or getImageFromPhone into the static imgUris list shown in the
 * grid and, for images, into mPics for upload. sendData uploads mPics first, joins the returned
 * access paths and then posts the form, while mShowLoadingDialog blocks a second save until
 * onSuccess or onFailed clears it.
 */
package com.prividor.edu.plat.growthplan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prividor.edu.core.common.bean.StatusText;
import com.prividor.edu.core.common.util.CommonUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.dialog.SingleSelectStatusDialog;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.fragment.LoadingFragment;
import com.prividor.edu.core.work.fragment.recorder.MediaManager;
import com.prividor.edu.core.work.fragment.recorder.RecorderActivity;
import com.prividor.edu.core.work.view.FixedGridView;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.baseutil.BaseBean;
import com.prividor.edu.plat.baseutil.NetTools;
import com.prividor.edu.plat.growthplan.SDFileHelper;
import com.prividor.edu.plat.growthplan.activity.XdthActivity;
import com.prividor.edu.plat.growthplan.adapter.WriteStatusGridImgsAdapter;
import com.prividor.edu.plat.growthrecord.activity.CameraProtectActivity;
import com.prividor.edu.plat.growthrecord.activity.ImageBrowserActivity;
import com.prividor.edu.plat.growthrecord.fragment.MultiSelectListFragment;
import com.prividor.edu.plat.growthrecord.model.common.DifferentEnum;
import com.prividor.edu.plat.growthrecord.model.entity.common.ImageMediaResource;
import com.prividor.edu.plat.growthrecord.model.entity.common.ImgAdjuncts;
import com.prividor.edu.plat.growthrecord.model.entity.common.MediaAdjuncts;
import com.prividor.edu.plat.growthrecord.model.utils.ImageUtils;
import com.prividor.edu.plat.growthrecord.model.utils.MyToastUtil;
import com.prividor.edu.plat.main.model.entity.common.FileBean;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/******************************************************************************
 * <p/>
 * 描述: 成长计划录入界面
 * <p/>
 *****************************************************************************/
public class EnteringFragment extends HttpResultStatusFragment implements View.OnClickListener, AdapterView.OnItemClickListener, SingleSelectStatusDialog.OnAdapterInteractionListener {
    /**
     * Single shared instance handed out by both newInstance methods, so state set on it lasts
     * until clear() drops it.
     */
    private static EnteringFragment
            fragment;

    /**
     * Last recorded audio clip from request 5004; addVideo sets it and delectFile with type 1
     * clears it.
     */
    private static MediaAdjuncts media;
    /**
     * Backing list of the grid adapter, holding every picked image and audio item in display
     * order; being static, it is shared by all instances and is emptied in initializeComponent.
     */
    private static ArrayList<ImageMediaResource> imgUris = new ArrayList<ImageMediaResource>();
    /**
     * Local file paths of images still to upload; sendData turns each one into a "fileN" multipart
     * entry, numbered from 0.
     */
    private static List<String> mPics = new LinkedList<String>();

    private EditText etRecContent;
    private ImageView mediaImageView;
    private FixedGridView gvWriteStatus;
    private ScrollView scrollView;
    private TextView id_tv_reccontent;
    private WriteStatusGridImgsAdapter statusImgsAdapter;

    private String studentName, studentId;
    private String gradeId, classId;//选择导入学生
    private String planId;//成长计划id
    private String xdcontent;//寻点添加文字
    private ArrayList<MultiSelectListFragment.MultiSelectItems> chooseList = new ArrayList<MultiSelectListFragment.MultiSelectItems>();
    /**
     * True while a save is in flight. sendData returns at once when it is set, and onSuccess,
     * onFailed and the no-change paths reset it.
     */
    public boolean mShowLoadingDialog = false;
    private boolean isTeacher = false;
    /**
     * Remote image URLs still kept from the starting set. setImg removes an entry once its local
     * copy arrives, and sendData sends the rest as "oldImgUrls".
     */
    private List<String> oldImgUrls;
    private List<String> imgs;
    /**
     * Copy of the image URLs passed to newInstance, from which imageName is derived.
     */
    private List<String> nameImgUrls = new ArrayList<String>();
    /**
     * File names (URL segments containing ".jpg") of the starting images, the reference list for
     * change detection.
     */
    private List<String> imageName = new ArrayList<String>();
    /**
     * File names of the current images, rebuilt by getData and sendData from mPics and oldImgUrls
     * before being compared with imageName.
     */
    private List<String> imageNameUpdata = new ArrayList<String>();
    /**
     * Message 1000 empties the text box on the thread that owns this handler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                clearEditText();
            }
        }
    };


    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     *
     * @return A new instance of fragment EnteringFragment.
     */
    public static EnteringFragment newInstance(boolean isTeacher, String planId, String xdcontent, List<String> imgs) {
        // Reuses the shared instance, so a second call overwrites the previous plan's fields. imgs
        // must be non-null, since addAll and the later loops read it.
        if (fragment == null) {
            fragment = new EnteringFragment();
        }
        fragment.isTeacher = isTeacher;
        fragment.planId = planId;
        fragment.xdcontent = xdcontent;
        fragment.imgs = imgs;


        fragment.nameImgUrls.clear();
        fragment.nameImgUrls.addAll(imgs);


        // Splits each URL on "/" and keeps every segment containing ".jpg"; for "dir/sub/p1.jpg"
        // only "p1.jpg" is kept, and a URL with no such segment adds nothing.
        fragment.imageName.clear();
        for (int k = 0; k < fragment.nameImgUrls.size(); k++) {
            String[] temp_str = fragment.nameImgUrls.get(k).split("[/]");
            for (int i = 0; i < temp_str.length; i++) {
                if (temp_str[i].contains(".jpg")) {
                    fragment.imageName.add(temp_str[i]);
                }

            }


        }
        for (int i = 0; i < fragment.imageName.size(); i++) {
            Log.i("1221", "tupian____>" + fragment.imageName.get(i));
        }

        // Filled only while the list is still null, so on a reused instance it keeps whatever
        // setImg has left in it.
        if (fragment.oldImgUrls == null) {
            fragment.oldImgUrls = new ArrayList<>();
            fragment.oldImgUrls.clear();

            fragment.oldImgUrls.addAll(imgs);
        }


        return fragment;
    }

    public static EnteringFragment newInstance() {
        if (fragment == null) {
            fragment = new EnteringFragment();
        }
        return fragment;
    }

    /**
     * 清空静态属性
     *
     * @return void
     */
    public static void clear() {
        // Resets the singleton, the audio clip and the upload paths; imgUris is emptied instead
        // when the next view is built.
        fragment = null;
        media = null;
        mPics.clear();
    }

    /**
     * 清空编辑框
     *
     * @return void
     */
    public void clearEditText() {
        if (etRecContent != null) {
            etRecContent.setText("");
        }
    }

    /**
     * 设置需要导入的学生信息，主要针对老师
     *
     * @return void
     */
    public void setStudentInfo(String name, String id, String gradeId, String classId) {
        // sendData reads these four values only when the user type is 3. Choosing a student also
        // empties the text box.
        this.gradeId = gradeId;
        this.classId = classId;
        studentName = name;
        studentId = id;

        if (etRecContent != null) {
            etRecContent.setText("");
        }
    }

    /**
     * 获取可多选个数
     */
    public int getSelectSize() {
        // At most nine items share the grid; with 3 items already in imgUris, 6 more may be
        // picked.
        if (imgUris.size() != 0) {
            return (9 - imgUris.size());
        } else {
            return 9;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment starts with no save in flight.
        mShowLoadingDialog = false;
    }

    /**
     * 从评价选择项设置数值
     *
     * @return void
     */
    public void setChooseList(ArrayList<MultiSelectListFragment.MultiSelectItems> list) {
        // Keeps a reference to the caller's list, so the chooseList.clear() in initializeComponent
        // also empties the caller's list.
        chooseList = list;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initPingJ();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_growthrecord_typein2, container, false);
        initializeComponent(view);
        return view;
    }

    /**
     * 组件初始化
     *
     * @return void
     */
    private void initializeComponent(View view) {
        try {
            addHeaderImage(view, R.id.tv_title_rope);

            etRecContent = (EditText) view.findViewById(R.id.id_et_reccontent);
            gvWriteStatus = (FixedGridView) view.findViewById(R.id.id_gv_multimedia);
            scrollView = (ScrollView) view.findViewById(R.id.scrollView);
            id_tv_reccontent = (TextView) view.findViewById(R.id.id_tv_reccontent);

            // The static lists are emptied on each view creation so a new screen does not show
            // items left from an earlier one. The adapter is then built over the emptied imgUris.
            imgUris.clear();
            mPics.clear();
            media = null;
            chooseList.clear();

            statusImgsAdapter = new WriteStatusGridImgsAdapter(getActivity(), imgUris, gvWriteStatus);

            gvWriteStatus.setAdapter(statusImgsAdapter);
            gvWriteStatus.setOnItemClickListener(this);

            initPingJ();


            // Each starting image is handed to SDFileHelper with a name taken from the last "/"
            // onward, slash included, so "dir/p1.jpg" gives "/p1.jpg"; setImg matches on that same
            // suffix.
            for (int i = 0; i < imgs.size(); i++) {
                SDFileHelper savePic = new SDFileHelper(getActivity());
                String name = imgs.get(i).substring(imgs.get(i).lastIndexOf("/"), imgs.get(i).length());
                savePic.savePicture(this, name, imgs.get(i));
            }
            etRecContent.setText(xdcontent);

            // Teachers get a read-only view: the text is shown in a scrolling label instead of the
            // edit box, and the adapter is told not to allow deleting.
            if (isTeacher) {
                scrollView.setVisibility(View.VISIBLE);
                id_tv_reccontent.setText(xdcontent);
                etRecContent.setVisibility(View.GONE);
                statusImgsAdapter.setIsDelete(false);
            }


        } catch (Exception e) {
            // Any failure is only logged, leaving the view partly set up.
            e.printStackTrace();
        }

    }

    public void setImg(String imgUrl) {
        // Moves one image from the remote list to the local one. The first oldImgUrls entry ending
        // with the same "/name" as imgUrl is dropped, then the file is added to the grid and to
        // mPics. For imgUrl "cache/p1.jpg" the suffix is "/p1.jpg". imgUrl needs a "/", otherwise
        // substring(-1, …) throws.
        for (int i = 0; i < oldImgUrls.size(); i++) {
            if (oldImgUrls.get(i).endsWith(imgUrl.substring(imgUrl.lastIndexOf("/"), imgUrl.length()))) {
                oldImgUrls.remove(i);
                break;
            }
        }
        Uri uri = Uri.fromFile(new File(imgUrl));
        ImageMediaResource obj = new ImageMediaResource();
        obj.setType(0);
        obj.setUri(uri);
        obj.setPath(ImageUtils.getImageAbsolutePath(getActivity(), uri));

        imgUris.add(obj);
        updateImgs();
        addImages(obj.getPath());

    }

    /**
     * 评价选项初始化
     *
     * @return void
     */
    private void initPingJ() {
        int num = chooseList.size();
        switch (num) {
            case 5:
            case 4:
            case 3:
            case 2:
            case 1:
            case 0:
                break;
        }
    }

    public Boolean getData() {
        // Returns true when nothing has changed since newInstance: the trimmed text equals the
        // starting text and the current image names match imageName. It rebuilds imageNameUpdata
        // from mPics and oldImgUrls first, and a true result also clears mShowLoadingDialog.
        fragment.imageNameUpdata.clear();
        if (mPics != null && mPics.size() > 0) {
            for (int i = 0; i < mPics.size(); i++) {
                String[] temp_str = mPics.get(i).split("[/]");
                for (int k = 0; k < temp_str.length; k++) {
                    if (temp_str[k].contains(".jpg")) {
                        fragment.imageNameUpdata.add(temp_str[k]);
                    }

                }


            }
        }
        if (oldImgUrls.size() > 0) {

            for (int i = 0; i < oldImgUrls.size(); i++) {
                String[] temp_str = oldImgUrls.get(i).split("[/]");
                for (int k = 0; k < temp_str.length; k++) {
                    if (temp_str[k].contains(".jpg")) {
                        fragment.imageNameUpdata.add(temp_str[k]);
                    }

                }

            }
        }

        // A null starting text counts as empty, so an empty box with unchanged images reads as
        // unchanged.
        if (xdcontent == null) {
            xdcontent = "";
        }
        if (xdcontent.equals(etRecContent.getText().toString().trim()) && equalList(fragment.imageName, fragment.imageNameUpdata)) {
            mShowLoadingDialog = false;

            return true;
        }
        return false;
    }

    /**
     * 保存数据
     *
     * @return void
     */
    public void sendData() {
        // Builds the form fields first. The student fields depend on user type 3, 4 or 5, and any
        // other type sends no student.
        Map<String, String> params = new HashMap<>();
        params.put("planId", planId);
        params.put("userId", "" + Configuration.getUserId());
        params.put("userName", Configuration.getUserFullName());
        switch (Configuration.getUserInfo().type) {
            case 3://老师
                params.put("studentId", studentId);
                params.put("studentName", studentName);
                break;

            case 4://学生
                params.put("studentId", "" + Configuration.getUserId());
                params.put("studentName", "" + Configuration.getUserInfo().name);
                break;

            case 5://家长
                params.put("studentId", "" + Configuration.getChildInfo().id);//孩子id
                params.put("studentName", Configuration.getChildInfo().name);//孩子姓名
                break;
            default:
                break;

        }


        params.put("userType", "" + Configuration.getUserInfo().type);
        params.put("schoolId", "" + Configuration.getSchoolInfo().id);
        params.put("schoolType", "" + Configuration.getSchoolInfo().type);
        params.put("schoolCode", "" + Configuration.getSchoolInfo().code);
        params.put("termId", "" + Configuration.getSchoolInfo().termId);


        // Teachers send the grade and class given through setStudentInfo; other users send the
        // ones in the school info.
        if (Configuration.getUserInfo().type == 3) {
            params.put("gradeId", gradeId);
            params.put("classId", classId);
        } else {
            params.put("gradeId", "" + Configuration.getSchoolInfo().gradeId);
            params.put("classId", "" + Configuration.getSchoolInfo().classId);
        }
        String content = etRecContent.getText().toString().trim();
        // Text that is empty after trimming is left out of the form rather than sent empty.
        if (!TextUtils.isEmpty(content)) {
            params.put("text", content);
        }

        // A save already in flight makes this call do nothing beyond building the unused map.
        if (mShowLoadingDialog) {
            return;
        } else {


            fragment.imageNameUpdata.clear();
            Map<String, File> map = new HashMap<String, File>();
            if (mPics != null && mPics.size() > 0) {
                for (int i = 0; i < mPics.size(); i++) {
                    map.put("file" + i, new File(mPics.get(i).toString()));
                    String[] temp_str = mPics.get(i).split("[/]");
                    for (int k = 0; k < temp_str.length; k++) {
                        if (temp_str[k].contains(".jpg")) {
                            fragment.imageNameUpdata.add(temp_str[k]);
                        }

                    }


                }
            }
            if (oldImgUrls.size() > 0) {
                // List.toString gives "[a, b]", so stripping the first and last character sends
                // "a, b", separated by a comma and a space.
                String str_oldImgUrls = oldImgUrls.toString().substring(1, oldImgUrls.toString().length() - 1);
                params.put("oldImgUrls", str_oldImgUrls);
                for (int i = 0; i < oldImgUrls.size(); i++) {
                    String[] temp_str = oldImgUrls.get(i).split("[/]");
                    for (int k = 0; k < temp_str.length; k++) {
                        if (temp_str[k].contains(".jpg")) {
                            fragment.imageNameUpdata.add(temp_str[k]);
                        }

                    }

                }
            }

            // Nothing to send at all: no text, no kept remote images and no local images.
            if (TextUtils.isEmpty(content) && oldImgUrls.size() <= 0 && (mPics == null || mPics.size() <= 0)) {
                MyToastUtil.showSimpleToast(getActivity(), "无需要保存的数据!", false);
                mShowLoadingDialog = false;
                return;
            }


            if (xdcontent == null) {
                xdcontent = "";
            }

            // Same test as getData. Unchanged text plus the same image names, in any order, means
            // there is nothing new to save.
            if (xdcontent.equals(content) && equalList(fragment.imageName, fragment.imageNameUpdata)) {
                MyToastUtil.showSimpleToast(getActivity(), "无需要保存的数据!", false);
                mShowLoadingDialog = false;
                return;
            } else {
                mShowLoadingDialog = true;
            }
            //先上传图片，再发请求

            if (mShowLoadingDialog) {
                // The loading dialog is shown before any network work starts, and onSuccess or
                // onFailed closes it.
                LoadingFragment.showDialog(getFragmentManager());
            }
            // Local images are uploaded first, and the form is posted from the upload callback
            // with their paths. With no local images the form goes out at once. Both paths use tag
            // 0, which onSuccess handles.
            if (mPics != null && mPics.size() > 0) {
                NetTools.netFile(map, getActivity(), new NetTools.MyCallBack() {
                    @Override
                    public void getData(BaseBean response) {
                        Log.e("wyt", response.toString());
                        Gson gson = new Gson();
                        List<FileBean> bean = gson.fromJson(response.getData(), new TypeToken<ArrayList<FileBean>>() {
                        }.getType());
                        // Joins the returned access paths with commas and drops the trailing one,
                        // so paths p1 and p2 give "p1,p2"; a null or empty list gives "".
                        String upLoadPath = "";
                        if (bean != null && bean.size() > 0) {
                            StringBuffer accessPaths = new StringBuffer();
                            for (int i = 0; i < bean.size(); i++) {
                                accessPaths.append(bean.get(i).getAccessPath() + ",");
                            }
                            upLoadPath = accessPaths.toString().trim();
                            if (upLoadPath.length() > 0) {
                                if (upLoadPath.endsWith(",")) {
                                    upLoadPath = upLoadPath.substring(0, upLoadPath.length() - 1);
                                }
                            }
                        }
                        params.put("upLoadPath", upLoadPath);
                        sendRequest(2, "/grth_plan/add_look", params, HttpString.class, 0, "v1");
                    }
                });
            } else {
                sendRequest(2, "/grth_plan/add_look", params, HttpString.class, 0, "v1");
            }


        }
    }

    public boolean equalList(List l1, List l2) {
        // Treats the lists as equal when they have the same size and l2 holds every element of l1,
        // ignoring order. ["a.jpg","b.jpg"] and ["b.jpg","a.jpg"] match, and so do
        // ["a.jpg","a.jpg"] and ["a.jpg","b.jpg"].
        if (l1.size() != l2.size()) {
            return false;
        }
        if (l2.containsAll(l1)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * 实现Activity监听
     *
     * @return void
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnFragmentInteractionListener; otherwise attaching
        // fails with a ClassCastException naming the activity.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Activity监听置空
     *
     * @return void
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onSuccess(int tag, HttpResult result) {
        try {

            // Tag 0 is the save request. An empty result from getResultData ends the save without
            // leaving the screen. Otherwise the back stack is popped, a "saved" toast is shown and
            // the host activity is finished.
            if (tag == 0) {
                if (mShowLoadingDialog) {
                    LoadingFragment.closeDialog();
                }
                String recordResult = (String) getResultData(result, "发布失败");
                if (TextUtils.isEmpty(recordResult)) {
                    mShowLoadingDialog = false;
                    return;
                }
                getActivity().getSupportFragmentManager().popBackStack();
                MyToastUtil.showSimpleToast(getActivity(), "保存成功", false);
                clearEditText();
                getActivity().finish();

            }
            // Runs for any tag, so the next save is allowed again.
            mShowLoadingDialog = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(Object tag, int reason) {
        super.onFailed(tag, reason);
        // A failed request ends the save too: the dialog closes and "保存" works again.
        mShowLoadingDialog = false;
        LoadingFragment.closeDialog();
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
    }

    private void addImages(String path) {
        mPics.add(path);
    }

    private void addVideo(String path, String time) {
        // Only one audio clip is kept; a new recording replaces the previous one.
        media = new MediaAdjuncts();
        media.url = path;
        media.length = time;
    }

    public void delectFile(int type, String path) {
        // Type 1 clears the audio clip, and other types remove the first upload path equal to
        // path. Only media or mPics changes here.
        if (type == 1) {
            media = null;
        } else {
            for (int i = 0; i < mPics.size(); i++) {
                if (mPics.get(i).equals(path)) {
                    mPics.remove(i);
                    break;
                }
            }
        }
    }

    public void getImageFromPhone(List<String> imgs) {
        // Appends each path as a type-0 image to the grid and to mPics, refreshing the grid after
        // each one.
        for (int i = 0; i < imgs.size(); i++) {
            ImageMediaResource obj = new ImageMediaResource();
            obj.setType(0);
            Uri uri = Uri.fromFile(new File(imgs.get(i)));
            obj.setUri(uri);
            obj.setPath(imgs.get(i));

            imgUris.add(obj);
            updateImgs();
            addImages(obj.getPath());
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 5002 takes its image from data.getData(), 5003 from ImageUtils.cropImageUri and
        // 5005 from CameraProtectActivity.mImgUri. Each accepted image goes to imgUris for the
        // grid and to mPics for upload.
        switch (requestCode) {
            case 5001:
                // A cancelled camera shot deletes the pending camera image, and any other result
                // sends it on to cropping.
                if (resultCode == Activity.RESULT_CANCELED) {
                    ImageUtils.deleteImageUri(getActivity(),
                            ImageUtils.imageUriFromCamera);
                } else {
                    ImageUtils.cropImage(getActivity(),
                            ImageUtils.imageUriFromCamera);
                }
                break;
            case 5002:
                if (resultCode != Activity.RESULT_CANCELED) {
                    ImageMediaResource obj = new ImageMediaResource();
                    obj.setType(0);
                    // data must be non-null here, since it is read without a check.
                    obj.setUri(data.getData());
                    obj.setPath(ImageUtils.getImageAbsolutePath(getActivity(), data.getData()));

                    imgUris.add(obj);
                    updateImgs();
                    addImages(obj.getPath());
                }
                break;
            case 5003:
                if (resultCode != Activity.RESULT_CANCELED) {
                    try {
                        ImageMediaResource obj = new ImageMediaResource();
                        obj.setType(0);
                        obj.setUri(ImageUtils.cropImageUri);
                        obj.setPath(ImageUtils.getImageAbsolutePath(getActivity(), ImageUtils.cropImageUri));

                        imgUris.add(obj);
                        updateImgs();
                        addImages(obj.getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 5004:
                // Audio results are read from the "result" and "seconds" extras. The item is typed
                // 1 and goes to media, not to mPics, and sendData reads only mPics and oldImgUrls.
                if (data != null) {
                    try {
                        String videoPath = data.getExtras().getString("result");
                        String time = data.getExtras().getString("seconds");
                        ImageMediaResource obj = new ImageMediaResource();
                        obj.setType(1);
                        obj.setPath(videoPath);

                        imgUris.add(obj);
                        updateImgs();
                        addVideo(videoPath, time);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 5005:
                if (resultCode != Activity.RESULT_CANCELED) {
                    try {
                        ImageMediaResource obj = new ImageMediaResource();
                        obj.setType(0);
                        obj.setUri(CameraProtectActivity.mImgUri);
                        obj.setPath(ImageUtils.getImageAbsolutePath(getActivity(), CameraProtectActivity.mImgUri));
                        imgUris.add(obj);
                        updateImgs();
                        addImages(obj.getPath());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 100:
                // Code 100 is the request made in onSamsungClick; any result that is not cancelled
                // is handed to ImageUtils.cropSumsungPic.
                if (resultCode != Activity.RESULT_CANCELED) {
                    ImageUtils.cropSumsungPic(getActivity());
                }
                break;

            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateImgs() {
        // The grid is hidden once no items are left.
        if (imgUris.size() > 0) {
            gvWriteStatus.setVisibility(View.VISIBLE);
            statusImgsAdapter.notifyDataSetChanged();
        } else {
            gvWriteStatus.setVisibility(View.GONE);
        }
    }

    private void showImageAudioPickDialog(boolean falg) {
        // Each option's tag (0, 1, 2) selects the branch in onClickItem; passing true leaves out
        // the audio recording option.
        List<StatusText> items = new ArrayList<StatusText>();
        items.add(new StatusText(2, "拍照", 0));
        items.add(new StatusText(2, "手机中选择", 1));
        if (!falg) {
            items.add(new StatusText(2, "音频录制", 2));
        }
        SingleSelectStatusDialog.show(getActivity(), "请选择", items, true, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Object itemAdapter = parent.getAdapter();
        if (itemAdapter instanceof WriteStatusGridImgsAdapter) {
            // The last grid cell is the add button, which opens the picker without the audio
            // option.
            if (position == statusImgsAdapter.getCount() - 1) {
                showImageAudioPickDialog(true);
            } else {
                // Item type 0 is an image and type 1 is audio.
                int type = imgUris.get(position).getType();
                int realPosition = 0;
                switch (type) {
                    case 0:
                        // Builds an image-only list and finds the tapped image's index in it,
                        // because audio items shift grid positions. For a grid of [image A, audio,
                        // image B], tapping B at position 2 gives the list [A, B] and realPosition
                        // 1.
                        ArrayList<ImgAdjuncts> mimgUrls = new ArrayList<ImgAdjuncts>();
                        for (int i = 0; i < imgUris.size(); i++) {
                            if (imgUris.get(i).getType() == 0) {
                                ImgAdjuncts temp = new ImgAdjuncts();
                                temp.url = "file://" + imgUris.get(i).getPath();
                                mimgUrls.add(temp);
                            }
                        }
                        String path = "file://" + imgUris.get(position).getPath();
                        if (position < mimgUrls.size()) {
                            if (path.equals(mimgUrls.get(position))) {
                                realPosition = position;
                            } else {
                                for (int i = 0; i < mimgUrls.size(); i++) {
                                    if (mimgUrls.get(i).url.equals(path)) {
                                        realPosition = i;
                                    }
                                }
                            }
                        } else {
                            for (int i = 0; i < mimgUrls.size(); i++) {
                                if (mimgUrls.get(i).url.equals(path)) {
                                    realPosition = i;
                                }
                            }
                        }
                        try {
                            Intent intent = new Intent((getActivity()),
                                    ImageBrowserActivity.class);
                            intent.putExtra("griditems", mimgUrls);
                            intent.putExtra("position", realPosition);
                            ((getActivity())).startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        try {
                            // Tapping an audio cell toggles playback. If the shared MediaManager
                            // is playing, it stops and the icon is restored; otherwise the cell's
                            // frame animation starts and the file plays.
                            mediaImageView = (ImageView) view.findViewById(R.id.item_grid_iv_image);
                            if (mediaImageView != null) {
                                mediaImageView.setBackground(null);
                                mediaImageView.setImageDrawable(null);
                            }
                            if (MediaManager.getInstance().isPlaying()) {
                                MediaManager.getInstance().stop();
                                mediaImageView.setImageResource(R.drawable.media);
                            } else {
                                mediaImageView = (ImageView) view.findViewById(R.id.item_grid_iv_image);
                                mediaImageView.setBackgroundResource(R.drawable.anim_media_small);
                                final AnimationDrawable anim = (AnimationDrawable) mediaImageView
                                        .getBackground();
                                anim.start();
                                String url = imgUris.get(position).getPath();
                                MediaManager.getInstance().playFile(url, new MediaManager.OnPlayListener() {
                                    @Override
                                    public void onPrepare() {
                                    }

                                    @Override
                                    public void onFinish(String message) {
                                        // An empty finish message shows "playback finished", and
                                        // any other message is shown as given. Either way the
                                        // animation stops and the static icon returns.
                                        if (StringUtils.isEmpty(message)) {
                                            showToastMessage("播放完成");
                                        } else {
                                            showToastMessage(message);
                                        }
                                        anim.stop();
                                        mediaImageView.setBackground(null);
                                        mediaImageView.setImageResource(R.drawable.media);
                                    }
                                }, false);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        }


    }


    public void onSamsungClick() {
        Intent intent = CameraProtectActivity
                .createIntent(getActivity());
        // The result comes back to onActivityResult with request code 100.
        startActivityForResult(intent, 100);

    }

    @Override
    public void onClickItem(SingleSelectStatusDialog dialog, StatusText item) {
        // Tag 0 takes a photo, and devices whose name contains the checked brand string go through
        // CameraProtectActivity. Tag 1 opens the picker limited to getSelectSize() items. Tag 2
        // starts the recorder from the host activity with request code 5004. The dialog is
        // dismissed afterwards.
        switch ((Integer) item.tag) {
            case 0:   //拍照
                if (CommonUtils.getDeviceName(getActivity()).contains("samsung")) {
                    onSamsungClick();
                } else {
                    ImageUtils.openCameraImage(getActivity());
                }
                break;
            case 1:   //手机中选择
                XdthActivity.getIntance().goToChoosePicFragment(getSelectSize());
                break;
            case 2:   //音频录制
                try {
                    Intent intent = new Intent(getActivity(),
                            RecorderActivity.class);
                    getActivity().startActivityForResult(intent,
                            5004);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        dialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Page timing is reported to two analytics services; it starts here and ends in onPause
        // under the same page names.
        StatService.onPageStart(getActivity(), "成长计划，录入界面");
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();

        StatService.onPageEnd(getActivity(), "成长计划，录入界面");
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        String filePath;
        try {
            // Deletes the cached copies written for the starting images under "hhedu_cache" in
            // external storage, using the same "/name" suffix as initializeComponent. A missing
            // file is simply not deleted.
            filePath = Environment.getExternalStorageDirectory().getCanonicalPath() + "/hhedu_cache";

            for (int i = 0; i < imgs.size(); i++) {
                String name = imgs.get(i).substring(imgs.get(i).lastIndexOf("/"), imgs.get(i).length());
                File file = new File(filePath, name);
                file.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 功能: 启动该Activity的Fragment需要实现的接口 类名: OnFragmentInteractionListener
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        /**
         * Lets the host switch to another screen named by a DifferentEnum value, passing a title
         * and a Bundle of extra data.
         */
        void onClickChangeFragment(DifferentEnum fragmentName, String title, Bundle date);
    }
}
