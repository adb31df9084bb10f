/*
 * Lets a user enter one piece of work for a student: a name, a description, an optional work type
 * and a picture. It then uploads the picture and creates the work record. newInstance fills one
 * shared static instance with the work, term, grade, class and exhibition values, and onCreateView
 * binds the views and registers a receiver for the chosen work type. Picked pictures arrive
 * through onActivityResult, setImg or getImageFromPhone and go into the static imgUris list (the
 * preview) and mPics (paths to upload). sendData checks the form, uploads the first path in mPics
 * through NetTools, then posts /myworks/create with the returned access path, and onSuccess with
 * tag 0 finishes the host activity. Because the instance and the picture lists are static, clear()
 * resets them so the next newInstance builds a new fragment.
 */
package com.prividor.edu.plat.myproduction.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prividor.edu.core.common.bean.StatusText;
import com.prividor.edu.core.common.util.CommonUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.dialog.SingleSelectStatusDialog;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.fragment.LoadingFragment;
import com.prividor.edu.core.work.view.FixedGridView;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.baseutil.BaseBean;
import com.prividor.edu.plat.baseutil.NetTools;
import com.prividor.edu.plat.growthplan.SDFileHelper;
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
import com.prividor.edu.plat.myproduction.activity.EnteringStuActivity;
import com.prividor.edu.plat.myproduction.activity.ExhibitonListFirstActivity;
import com.prividor.edu.plat.myproduction.activity.SelectWorkTypeActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EnteringStuFragment extends HttpResultStatusFragment implements View.OnClickListener, AdapterView.OnItemClickListener, SingleSelectStatusDialog.OnAdapterInteractionListener {

    private TextView tv_stu_name;
    private EditText et_workName;
    private EditText et_des;
    /**
     * Shared instance handed out by both newInstance overloads. It lives until clear() sets it to
     * null, so later calls reuse and overwrite the same object.
     */
    private static EnteringStuFragment fragment;
    private ArrayList<MultiSelectListFragment.MultiSelectItems> chooseList = new ArrayList<>();
    private Button gradeView1;
    private Button gradeView2;
    /**
     * Static preview list of picked items: type 0 entries are images and type 1 is a video.
     * updateImgs previews only index 0.
     */
    private static ArrayList<ImageMediaResource> imgUris = new ArrayList<ImageMediaResource>();
    /**
     * Static list of local file paths to upload. sendData sends only the first one, and getData
     * derives the current image names from it.
     */
    private static List<String> mPics = new LinkedList<String>();
    private String gradeId;
    private String classId;
    public boolean mShowLoadingDialog = false;
    /**
     * Static video attachment, set by the 5004 result and cleared by delectFile with type 1, by
     * clear() and by initializeComponent.
     */
    private static MediaAdjuncts media;
    private WriteStatusGridImgsAdapter statusImgsAdapter;
    private String studentName;
    private String studentId;
    private View root;
    private ImageView iv_add;
    private ImageView iv_image;
    private CardView cv_add;
    private CardView cv_image;
    private ImageView iv_delete;
    private int termId;
    private int worksId;
    private String xdcontent;
    private boolean isTeacher = false;
    private LinearLayout ll_workType;
    private int workTypeId;
    private ScrollView scrollView;
    private String classsId;
    /**
     * Copy of the incoming image urls made by newInstance, used only to extract the .jpg names
     * into imageName.
     */
    private List<String> nameImgUrls = new ArrayList<>();
    /**
     * Names of the .jpg path segments of the incoming urls; getData compares them with
     * imageNameUpdata to detect a changed picture.
     */
    private List<String> imageName = new ArrayList<>();
    /**
     * Names of the .jpg path segments of the paths in mPics, rebuilt on each getData call.
     */
    private List<String> imageNameUpdata = new ArrayList<>();
    private String exhiTilte;
    private List<String> imgs;
    private TextView tv_workType;
    private ImageView mediaImageView;
    private mReceiver1 mReceiver;

    /**
     * Exhibition type code. 2002, 2003 and 1993 show the exhibition-title row, while 1998 shows
     * the work type row and makes a work type required in sendData.
     */
    private int ExType;

    /**
     * stuId, gradesId and classsId come from newInstance and are sent by sendData only when the
     * user type is 3.
     */
    private int stuId;
    private String gradesId;
    private TextView tv_content_01;
    private LinearLayout ll_01;
    private ImageView iv_right;
    private FixedGridView gvWriteStatus;
    private TextView id_tv_reccontent;
    /**
     * Kept as a field because the upload callback adds upLoadPath to it after sendData has
     * returned, and only then posts the request.
     */
    private Map<String, String> params;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1000 empties the work-name field on the thread that owns this handler.
            if (msg.what == 1000) {
                clearEditText();
            }
        }
    };

    public void clearEditText() {
        if (et_workName != null) {
            et_workName.setText("");
        }
    }

    /**
     * sendData does not read the gradeId and classId stored here; it uses gradesId and classsId
     * from newInstance. The name field is emptied only once the view exists.
     */
    public void setStudentInfo(String name, String id, String gradeId, String classId) {
        this.gradeId = gradeId;
        this.classId = classId;
        studentName = name;
        studentId = id;
        if (et_workName != null) {
            et_workName.setText("");
        }
    }

    public int getSelectSize() {
        // Remaining picks out of a limit of nine: with 2 entries in imgUris this returns 7, and
        // with none it returns 9.
        return imgUris.size() != 0 ? 9 - imgUris.size() : 9;
    }

    public EnteringStuFragment() {
    }

    /**
     * Reuses the shared instance and writes straight into its fields instead of using fragment
     * arguments. imgs must be non-null, since addAll reads it. Each url is split on '/' and every
     * segment containing .jpg is kept, so a/b/c.jpg adds c.jpg to imageName.
     */
    public static EnteringStuFragment newInstance(int worksId, int termId, int workTypeId, int gradeId, int classId, List<String> imgs, int ExType, String exhiTitle,int stuId,String studentName) {
        if (fragment == null) {
            fragment = new EnteringStuFragment();
        }
        fragment.worksId = worksId;
        fragment.termId = termId;
        fragment.gradesId=String.valueOf(gradeId);
        fragment.classsId=String.valueOf(classId);
        fragment.imgs = imgs;
        fragment.ExType = ExType;
        fragment.studentName=studentName;
        fragment.exhiTilte = exhiTitle;
        fragment.stuId=stuId;
        // Both lists are emptied first so that a repeated call does not keep names from an earlier
        // work.
        fragment.nameImgUrls.clear();
        fragment.nameImgUrls.addAll(imgs);
        fragment.imageName.clear();
        Log.i("1221", "newInstance" + ExType + exhiTitle);
        for (int i = 0; i < fragment.nameImgUrls.size(); i++) {
            String url = fragment.nameImgUrls.get(i);
            String[] imageurls = url.split("[/]");
            for (int m = 0; m < imageurls.length; m++) {
                if (imageurls[m].contains(".jpg")) {
                    fragment.imageName.add(imageurls[m]);
                }
            }
        }
        for (int i = 0; i < fragment.imageName.size(); i++) {
            Log.i("1221", "tupian____>" + fragment.imageName.get(i));
        }
        return fragment;
    }

    /**
     * Returns the shared instance, creating it on first use, without changing any of its fields.
     */
    public static EnteringStuFragment newInstance() {
        if (fragment == null) {
            fragment = new EnteringStuFragment();
        }
        return fragment;
    }


    /**
     * Drops the shared instance and empties the static video and upload paths. imgUris is not
     * cleared here; initializeComponent empties it when the next view is built.
     */
    public static void clear() {
        fragment = null;
        media = null;
        mPics.clear();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShowLoadingDialog = false;
    }

    /**
     * Keeps the caller's list itself, so the chooseList.clear() in initializeComponent also
     * empties the caller's list.
     */
    public void setChooseList(ArrayList<MultiSelectListFragment.MultiSelectItems> chooseList) {
        this.chooseList = chooseList;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initPingJ();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built first because initializeComponent reads root for every view lookup.
        root = inflater.inflate(R.layout.fragment_entering_exhibition, container, false);
        initializeComponent();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SelectWorkType");
        // The receiver takes the work type chosen in SelectWorkTypeActivity and is unregistered in
        // onDestroy, so these two calls must stay paired.
        mReceiver = new mReceiver1();
        getActivity().registerReceiver(mReceiver,intentFilter);
        return root;
    }

    /**
     * Binds the views, sets which rows show for the current ExType, wires the click handlers,
     * wipes the static picture state and caches the incoming images. Everything runs inside one
     * try, so an exception stops the remaining steps and is only logged.
     */
    private void initializeComponent() {
        try {
            tv_stu_name = (TextView) root.findViewById(R.id.tv_stu_name);
            et_workName = (EditText) root.findViewById(R.id.et_workName);
            et_des = (EditText) root.findViewById(R.id.et_des);
            iv_add = (ImageView) root.findViewById(R.id.iv_add);
            iv_image = (ImageView) root.findViewById(R.id.iv_image);
            cv_add = (CardView) root.findViewById(R.id.cv_add);
            cv_image = (CardView) root.findViewById(R.id.cv_image);
            iv_delete = (ImageView) root.findViewById(R.id.iv_delete);
            ll_01 = (LinearLayout) root.findViewById(R.id.ll_01);
            gradeView1 = (Button) root.findViewById(R.id.gradeView1);
            gradeView2 = (Button) root.findViewById(R.id.gradeView2);
            tv_workType = (TextView) root.findViewById(R.id.tv_workType);
            iv_right = (ImageView) root.findViewById(R.id.iv_right);
            ll_workType = (LinearLayout) root.findViewById(R.id.ll_workType);
            tv_content_01 = (TextView) root.findViewById(R.id.tv_content_01);

            tv_stu_name.setText(studentName);
            // The three exhibition codes show the title row and put the exhibition title on the
            // first button.
            if (ExType == 2002 || ExType == 2003 || ExType == 1993) {
                ll_01.setVisibility(View.VISIBLE);
                gradeView1.setText(exhiTilte);
            }
            // Only code 1998 lets the user choose a work type; every other code hides that row and
            // its caption.
            if(ExType == 1998){
                ll_workType.setVisibility(View.VISIBLE);
                tv_content_01.setVisibility(View.VISIBLE);
            }else{
                ll_workType.setVisibility(View.GONE);
                tv_content_01.setVisibility(View.GONE);
            }

            // Passes the current workTypeId so the chooser knows the present choice. The answer
            // comes back as the SelectWorkType broadcast, not through onActivityResult.
            ll_workType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(EnteringStuFragment.this.getActivity(), SelectWorkTypeActivity.class);
                    intent.putExtra("workTypeId",EnteringStuFragment.this.workTypeId);
                    EnteringStuFragment.this.startActivity(intent);
                }
            });

            gradeView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendData();
                }
            });

            iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showImageAudioPickDialog(true);
                }
            });

            iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<ImgAdjuncts> mimgUrls = new ArrayList<ImgAdjuncts>();
                    ImgAdjuncts temp = new ImgAdjuncts();
                    temp.url = "file://" + imgUris.get(0).getPath();
                    mimgUrls.add(temp);
                    try {
                        Intent intent = new Intent(getActivity(), ImageBrowserActivity.class);
                        intent.putExtra("griditems", mimgUrls);
                        intent.putExtra("position", 0);
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Empties both picture lists and restores the add card. A video stored in media is
            // left as it is.
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgUris.clear();
                    mPics.clear();
                    updateImgs();
                }
            });
            //清除那些添加了的数据
            imgUris.clear();
            // The lists are static and survive from an earlier use of the fragment, so they are
            // wiped each time the view is built.
            mPics.clear();
            media = null;
            chooseList.clear();

            initPingJ();
            // Each url is saved through SDFileHelper under its last path segment with the slash
            // included: a/b/c.jpg gives /c.jpg. A url with no slash makes lastIndexOf return -1,
            // substring throws, and the outer catch skips the remaining saves. onDestroy deletes
            // files by the same names.
            for(int i =0;i<imgs.size();i++) {
                SDFileHelper fileHelper = new SDFileHelper(getActivity());
                String name = imgs.get(i).substring(imgs.get(i).lastIndexOf("/"), imgs.get(i).length());
                fileHelper.savePicture(this,name, imgs.get(i));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one local image as a type 0 entry, refreshes the preview and records its resolved
     * absolute path for upload.
     */
    public void setImg(String imgPath){
        Uri imageUri=Uri.fromFile(new File(imgPath));
        ImageMediaResource obj = new ImageMediaResource();
        obj.setType(0);
        obj.setUri(imageUri);
        obj.setPath(ImageUtils.getImageAbsolutePath(getActivity(), imageUri));
        imgUris.add(obj);
        updateImgs();
        addImages(obj.getPath());
    }

    private void initPingJ() {

        int num = chooseList.size();
        switch (num) {
            default:
                break;
        }
    }

    /**
     * Returns true only when nothing has changed: the trimmed work name equals xdcontent (null
     * counts as empty) and the .jpg names from mPics match imageName from newInstance. Any
     * difference returns false at once. mShowLoadingDialog is reset only on the true path, and
     * imageNameUpdata is written through the shared instance.
     */
    public Boolean getData() {
        fragment.imageNameUpdata.clear();
        if (mPics != null && mPics.size() > 0) {
            for (int i = 0; i < mPics.size(); i++) {
                String url = mPics.get(i);
                String[] imageurls = url.split("[/]");
                for (int m = 0; m < imageurls.length; m++) {
                    if (imageurls[m].contains(".jpg")) {
                        fragment.imageNameUpdata.add(imageurls[m]);
                    }
                }
            }
        }
        if (xdcontent == null) {
            xdcontent = "";
        }
        if (!xdcontent.equals(et_workName.getText().toString().trim()) || !equalList(fragment.imageName, fragment.imageNameUpdata)) {
            return false;
        }
        mShowLoadingDialog = false;
        return true;
    }

    /**
     * Equal sizes plus containsAll, so order is ignored: [a.jpg, b.jpg] matches [b.jpg, a.jpg].
     */
    public boolean equalList(List list1, List list2) {
        if (list1.size() != list2.size()) {
            return false;
        }
        if (list2.containsAll(list1)) {
            return true;
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnFragmentInteractionListener. Otherwise attaching
            // fails with a ClassCastException naming the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener on detach keeps the fragment from holding the activity after it
        // goes away.
        mListener = null;
    }


    @Override
    public void onSuccess(int tag, HttpResult result) {
        try {
            // Tag 0 is the /myworks/create request sent from the upload callback in sendData.
            if (tag == 0) {
                if (mShowLoadingDialog) {
                    LoadingFragment.closeDialog();
                }
                // getResultData comes from the superclass. An empty result leaves the page open
                // and only resets the loading flag. A non-empty one pops the back stack, shows a
                // toast, sets ExhibitonListFirstActivity.isChoose and finishes the host activity.
                String recordResult = (String) getResultData(result, "发布失败");
                if (TextUtils.isEmpty(recordResult)) {
                    mShowLoadingDialog = false;
                    return;
                }
                getActivity().getSupportFragmentManager().popBackStack();
                MyToastUtil.showSimpleToast(getActivity(), "保存成功", false);
                ExhibitonListFirstActivity.isChoose = true;
                clearEditText();
                getActivity().finish();
            }
            mShowLoadingDialog = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void addImages(String id) {
        // Paths are added in pick order, and sendData uploads only the one at index 0.
        mPics.add(id);
    }

    private void addVideo(String id, String lenth) {
        // Each call replaces the stored video, so only the latest one is kept.
        media = new MediaAdjuncts();
        media.url = id;
        media.length = lenth;
    }

    /**
     * 删除上传图片的集合里的文件地址
     *
     * @param type 1:视频;其他:图片
     * @param id   图片的文件地址
     */
    public void delectFile(int type, String id) {
        if (type == 1) {
            media = null;
        } else {
            // Removes only the first matching path, then returns. imgUris is not touched, so the
            // preview keeps its entry.
            for (int i = 0; i < mPics.size(); i++) {
                if (mPics.get(i).equals(id)) {
                    mPics.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * Each path becomes a type 0 entry with a file uri and is stored as given, without the
     * absolute-path lookup that setImg does. The preview is refreshed once per item.
     */
    public void getImageFromPhone(List<String> imgList) {
        for (int i = 0; i < imgList.size(); i++) {
            ImageMediaResource obj = new ImageMediaResource();
            obj.setType(0);
            Uri imageUri=Uri.fromFile(new File(imgList.get(i)));
            obj.setUri(imageUri);
            obj.setPath(imgList.get(i));
            imgUris.add(obj);
            updateImgs();
            addImages(imgList.get(i));
        }
    }

    /**
     * Request 100 starts the Samsung crop unless the capture was cancelled. The other codes each add one entry to imgUris and refresh the preview.
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {

        // ----拍照------
        if (requestCode == 100) {// Sumsung拍摄照相进行裁剪
            // CameraProtectActivity is started with code 100 by onSamsungClick. Its capture goes
            // to crop, and the cropped picture then comes back with code 5005.
            if (resultCode != Activity.RESULT_CANCELED) {
                ImageUtils.cropSumsungPic(getActivity());
            }
        } else {
            switch (requestCode) {
                case 5001:
                    // 5001 is the plain camera. A finished capture goes to cropping, and the
                    // cropped image comes back as 5003.
                    if (resultCode == Activity.RESULT_CANCELED) {// 取消拍照则删除临时文件
                        ImageUtils.deleteImageUri(getActivity(), ImageUtils.imageUriFromCamera);
                    } else {
                        ImageUtils.cropImage(getActivity(), ImageUtils.imageUriFromCamera);
                    }
                    break;
                case 5002:
                    // 5002 is a gallery pick. data must be non-null on any non-cancel result,
                    // because its uri is read directly.
                    if (resultCode != Activity.RESULT_CANCELED) {
                        ImageMediaResource obj = new ImageMediaResource();
                        obj.setType(0);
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
                            ImageMediaResource mobj = new ImageMediaResource();
                            mobj.setType(0);
                            mobj.setUri(ImageUtils.cropImageUri);
                            mobj.setPath(ImageUtils.getImageAbsolutePath(getActivity(), ImageUtils.cropImageUri));
                            imgUris.add(mobj);
                            updateImgs();
                            addImages(mobj.getPath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 5004://视频返回
                    // The video branch checks only that data is present, not the result code. It
                    // reads the path from the result extra and the length from the seconds extra.
                    if (data != null) {
                        try {
                            String videoPath = data.getExtras().getString("result");
                            String seconds = data.getExtras().getString("seconds");
                            ImageMediaResource mobj = new ImageMediaResource();
                            mobj.setType(1);
                            mobj.setPath(videoPath);
                            imgUris.add(mobj);
                            updateImgs();
                            addVideo(videoPath, seconds);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 5005:
                    // 5005 reads the uri that CameraProtectActivity left in its static field.
                    if (resultCode != Activity.RESULT_CANCELED) {
                        try {
                            ImageMediaResource mobj = new ImageMediaResource();
                            mobj.setType(0);
                            mobj.setUri(CameraProtectActivity.mImgUri);
                            mobj.setPath(ImageUtils.getImageAbsolutePath(getActivity(), CameraProtectActivity.mImgUri));
                            imgUris.add(mobj);
                            updateImgs();
                            addImages(mobj.getPath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
        // The superclass is called after every branch, including unknown request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateImgs() {
        // Only the first entry is previewed, and a load failure shows the default exhibition
        // image.
        if (imgUris.size() > 0) {
            cv_add.setVisibility(View.GONE);
            cv_image.setVisibility(View.VISIBLE);
            iv_delete.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(imgUris.get(0).getUri()).error(R.mipmap.exhibition_default).into(iv_image);
        } else {
            cv_add.setVisibility(View.VISIBLE);
            cv_image.setVisibility(View.GONE);
            iv_delete.setVisibility(View.GONE);
        }
    }

    private void showImageAudioPickDialog(boolean imageAudioVideo) {
        // Tags 0 and 1 select camera and phone gallery in onClickItem, which receives the choice
        // because this fragment is passed as the listener.
        List<StatusText> items = new ArrayList<StatusText>();
        items.add(new StatusText(2, "拍照", 0));
        items.add(new StatusText(2, "手机中选择", 1));
        SingleSelectStatusDialog.show(getActivity(), "请选择", items, true, this);
    }


    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        public void onClickChangeFragment(DifferentEnum flagCode, String tag, Bundle bundle);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object itemAdapter = parent.getAdapter();
        if (itemAdapter instanceof WriteStatusGridImgsAdapter) {
            // The last grid cell is the add button and opens the picker. Other cells open the
            // image browser only for images, not videos.
            if (position == statusImgsAdapter.getCount() - 1) {
                showImageAudioPickDialog(true);
            } else if (imgUris.get(position).getType() == 0) {
                ArrayList<ImgAdjuncts> mimgUrls = new ArrayList<ImgAdjuncts>();
                for (int i = 0; i < imgUris.size(); i++) {
                    if (imgUris.get(i).getType() == 0) {
                        ImgAdjuncts temp = new ImgAdjuncts();
                        temp.url = "file://" + imgUris.get(i).getPath();
                        mimgUrls.add(temp);
                    }
                }
                // The browser list skips videos, so a grid position can differ from its index
                // there. For example, with [video, A, B], tapping position 2 fails position < 2,
                // so the loop finds B at index 1. The search keeps the last match, and 0 is used
                // if nothing matches.
                int realPosition = 0;
                String s = "file://" + imgUris.get(position).getPath();
                if (position < mimgUrls.size()) {
                    if (s.equals(mimgUrls.get(position).url)) {
                        realPosition = position;
                    } else {
                        for (int i = 0; i < mimgUrls.size(); i++) {
                            if (mimgUrls.get(i).url.equals(s)) {
                                realPosition = i;
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < mimgUrls.size(); i++) {
                        if (mimgUrls.get(i).url.equals(s)) {
                            realPosition = i;
                        }
                    }
                }
                try {
                    Intent intent = new Intent(getActivity(), ImageBrowserActivity.class);
                    intent.putExtra("griditems", mimgUrls);
                    intent.putExtra("position", realPosition);
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public void onSamsungClick(){
        Intent intent = CameraProtectActivity.createIntent(getActivity());
        // Code 100 routes the result to the crop step in onActivityResult.
        startActivityForResult(intent, 100);
    }

    @Override
    public void onClickItem(SingleSelectStatusDialog dialog, StatusText item) {
        switch ((Integer) item.tag) {
            case 0:

                // Devices whose name contains samsung (case-sensitive) use the protected camera
                // activity; all others use the ImageUtils camera with result code 5001.
                if(CommonUtils.getDeviceName(getActivity()).contains("samsung")){
                    onSamsungClick();
                }else{
                    ImageUtils.openCameraImage(getActivity());
                }

                break;
            case 1:
                // Gallery picks go through the host activity's picker fragment rather than
                // onActivityResult, and return through setImg or getImageFromPhone.
                EnteringStuActivity.getIntance().goToChoosePicFragment(1);
                break;
        }
        // The dialog closes after either choice and after any other tag.
        dialog.dismiss();
    }

    /**
     * Checks the work name, and the work type when ExType is 1998. It then fills params, uploads
     * the first picture and posts the record once the upload answers. With no picture it only
     * shows a toast and sends nothing.
     */
    public void sendData() {
        params = new HashMap<String, String>();
        if (TextUtils.isEmpty(et_workName.getText().toString().trim())) {
            Toast.makeText(getActivity(), "请先填写作品名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if(ExType == 1998){
            if(TextUtils.isEmpty(tv_workType.getText().toString().trim())){
                Toast.makeText(getActivity(), "请选择作品类型", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        params.put("workName", et_workName.getText().toString().trim());
        params.put("schoolId", "" + com.prividor.edu.core.work.conf.Configuration.getSchoolInfo().id);
        params.put("schoolCode", "" + com.prividor.edu.core.work.conf.Configuration.getSchoolInfo().code);
        params.put("userName", com.prividor.edu.core.work.conf.Configuration.getUserFullName());
        // The student id depends on the user type: type 4 uses its own user id, type 5 its child's
        // id, and type 3 the stuId from newInstance. Any other type sends no stuId.
        switch (com.prividor.edu.core.work.conf.Configuration.getUserInfo().type){
            case 4://学生
                params.put("stuId", "" + com.prividor.edu.core.work.conf.Configuration.getUserId());
                break;
            case 5://家长
                params.put("stuId", "" + com.prividor.edu.core.work.conf.Configuration.getChildInfo().id);
                break;
            case 3://教师
                params.put("stuId", String.valueOf(stuId));
                break;
        }
        params.put("userType", "" + com.prividor.edu.core.work.conf.Configuration.getUserInfo().type);
        // workTypeId is -1 until the SelectWorkType broadcast sets it, but the work type text
        // check above blocks sending before a type has been chosen.
        if(ExType == 1998)
            params.put("workTypeId",String.valueOf(workTypeId));
        // Teachers send the grade and class passed to newInstance. Everyone else sends the grade
        // and class from the school info.
        if(com.prividor.edu.core.work.conf.Configuration.getUserInfo().type == 3){
            params.put("gradeId", gradesId);
            params.put("classId", classsId);
        }else{
            params.put("gradeId", "" + com.prividor.edu.core.work.conf.Configuration.getSchoolInfo().gradeId);
            params.put("classId", "" + com.prividor.edu.core.work.conf.Configuration.getSchoolInfo().classId);
        }
        // A worksId of -1 leaves the key out of the request.
        if(worksId != -1)
            params.put("worksId", String.valueOf(worksId));
        params.put("userId", "" + com.prividor.edu.core.work.conf.Configuration.getUserId());
        params.put("termId", String.valueOf(termId));
        params.put("workDescription", et_des.getText().toString().trim());
        Map<String, String> encParams = new HashMap<String, String>();
        fragment.imageNameUpdata.clear();
        Map<String, File> files = new HashMap<String, File>();
        if (mPics != null && mPics.size() > 0) {
            // Only the first picked path is uploaded, under the key file0.
            files.put("file" + 0, new File(mPics.get(0).toString()));
            if (TextUtils.isEmpty(et_workName.getText().toString().trim()) && TextUtils.isEmpty(et_des.getText().toString().trim()) && (mPics == null || mPics.size() <= 0)) {
                MyToastUtil.showSimpleToast(getActivity(), "无需要保存的数据!", false);
                mShowLoadingDialog = false;
                return;
            }
            // The loading dialog opens before the upload, and it is closed by onSuccess or by the
            // empty-upload branch below.
            mShowLoadingDialog = true;
            if (mShowLoadingDialog) {
                LoadingFragment.showDialog(getFragmentManager());
            }
            // The create request is sent from inside the upload callback, so it runs only after
            // the file service has answered.
            NetTools.netFile(files, getActivity(), new NetTools.MyCallBack() {
                @Override
                public void getData(BaseBean response) {
                    Log.e("wyt", response.toString());

                    // The response data is read as a JSON array of FileBean, and only the first
                    // entry's access path is used.
                    List<FileBean> list = new Gson().fromJson(response.getData(), new TypeToken<ArrayList<FileBean>>() {
                    }.getType());
                    if (list != null && list.size() > 0) {
                        Log.e("zj", "headUrl = " + list.get(0).getAccessPath());
                        params.put("upLoadPath", list.get(0).getAccessPath());
                        // Tag 0 routes the answer to onSuccess.
                        sendRequest(2, "/myworks/create", params, HttpString.class, 0,"v1");
                    } else {
                        // An empty upload result closes the dialog and sends nothing, so the user
                        // can try again.
                        LoadingFragment.closeDialog();
                        mShowLoadingDialog = false;
                    }
                }
            }
            );
        } else {
            Toast.makeText(getActivity(), "请添加作品", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both analytics services get a page start here and a matching page end in onPause.
        StatService.onPageStart(getActivity(), "我的作品，录入");
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "我的作品，录入");
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Removes the cached copies that initializeComponent saved, using the same
            // last-segment names under hhedu_cache on external storage. A failed getCanonicalPath
            // skips all deletions but still lets the receiver be unregistered below.
            String filePath = Environment.getExternalStorageDirectory().getCanonicalPath() + "/hhedu_cache";
            for(int i = 0;imgs != null && i<imgs.size();i++) {
                String Name = imgs.get(i).substring(imgs.get(i).lastIndexOf("/"), imgs.get(i).length());
                File file = new File(filePath, Name);
                file.delete();
            }
        }catch (IOException e) {
            e.printStackTrace();
        }

        // Pairs with the registerReceiver call in onCreateView.
        getActivity().unregisterReceiver(mReceiver);
    }

    /**
     * Receives the work type picked in SelectWorkTypeActivity. It holds the enclosing fragment, so
     * it must be unregistered before the fragment goes away.
     */
    class mReceiver1 extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if ("SelectWorkType".equals(intent.getAction()))
            {
                // A missing extra gives -1. The name shown in tv_workType is what sendData checks
                // for emptiness.
                workTypeId = intent.getIntExtra("workTypeId",-1);
                tv_workType.setText(intent.getStringExtra("workTypeName"));
            }
        }
    }
}
