/*
 * Lets a user compose a growth record (title, text, photo and audio attachments, one or two
 * evaluation aspects and, for users other than type 3, a public or hidden flag) and posts it to
 * /grth_rcd/add_record. Attachments arrive through onActivityResult or getImageFromPhone and are
 * kept in static collections: imgUris feeds the grid adapter, while mPics and media hold the local
 * image paths and the single audio clip to upload. With attachments, sendData first uploads them
 * through NetTools.netFile and builds and sends the record in the callback. Without attachments it
 * builds and sends the record directly. The mShowLoadingDialog flag stops a second submit until
 * onSuccess or onFailed clears it. Evaluation picks come in through setChooseList and are applied
 * by initPingJ when the fragment is shown again.
 */
package com.prividor.edu.plat.growthrecord.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.prividor.edu.plat.baseutil.FileTools;
import com.prividor.edu.plat.baseutil.NetTools;
import com.prividor.edu.plat.growthrecord.activity.CameraProtectActivity;
import com.prividor.edu.plat.growthrecord.activity.ImageBrowserActivity;
import com.prividor.edu.plat.growthrecord.activity.MainActivity;
import com.prividor.edu.plat.growthrecord.adapter.WriteStatusGridImgsAdapter;
import com.prividor.edu.plat.growthrecord.model.common.DifferentEnum;
import com.prividor.edu.plat.growthrecord.model.entity.common.ImageMediaResource;
import com.prividor.edu.plat.growthrecord.model.entity.common.ImgAdjuncts;
import com.prividor.edu.plat.growthrecord.model.entity.common.MediaAdjuncts;
import com.prividor.edu.plat.growthrecord.model.utils.ImageUtils;
import com.prividor.edu.plat.growthrecord.model.utils.MyToastUtil;
import com.prividor.edu.plat.main.model.entity.common.FileBean;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the choose and visibility buttons, as the grid's item
 * listener, and as the listener for the attachment-source dialog. Request results come back
 * through the inherited onSuccess and onFailed callbacks.
 */
public class EnteringFragment extends HttpResultStatusFragment implements View.OnClickListener, AdapterView.OnItemClickListener, SingleSelectStatusDialog.OnAdapterInteractionListener {

    private TextView tvChooseButton, tvChoosePublic, tvChooseHide, tvWhoSee;
    private TextView tvChooseOne, tvChooseTwo;
    private EditText etTitleName, etRecContent;
    private FixedGridView gvWriteStatus;
    private WriteStatusGridImgsAdapter statusImgsAdapter;
    private OnFragmentInteractionListener mListener;
    /**
     * Holds the instance that newInstance hands out. The same fragment is reused until clear()
     * sets this to null.
     */
    private static EnteringFragment fragment;
    /**
     * Backs the grid adapter. It holds every attachment cell, both images (type 0) and audio (type
     * 1). Because it is static, all instances share it. initializeComponent empties it, and
     * clear() does not.
     */
    private static ArrayList<ImageMediaResource> imgUris = new ArrayList<>();
    /**
     * Holds the one audio clip to upload: its file path in url and the recorder's seconds value in
     * length. addVideo replaces it and delectFile(1, …) nulls it.
     */
    private static MediaAdjuncts media;
    private String studentName, studentId;// 用于家长或老师为他或者学生记录
    /**
     * An id of -1 with an empty name means no evaluation aspect sits in that slot. initPingJ sets
     * these from chooseList, and sendData joins the ids into evaluateId.
     */
    private int chooseOneId, chooseTwoId;
    private String chooseOneName, chooseTwoName;
    private ArrayList<MultiSelectListFragment.MultiSelectItems> chooseList;
    /**
     * Visibility choice sent as status 1 (true) or 0 (false) for users other than type 3. It
     * starts as public in the constructor and on every view creation.
     */
    private boolean isOpen = true;
    private String gradeId, classId;
    /**
     * Local paths of the picked images to upload, in the order they were added. sendData turns
     * their index into the multipart key.
     */
    private static List<String> mPics = new LinkedList<>();
    private ImageView mediaImageView;
    /**
     * Re-entry guard for sendData. It is set only after validation passes, just before the loading
     * dialog opens, and cleared by onSuccess and onFailed.
     */
    public boolean mShowLoadingDialog = false;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. Message
     * 1000 clears both text fields after the current work on that thread finishes.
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
     * Starts with public visibility and an empty evaluation list, so initPingJ hides both choice
     * labels until setChooseList supplies items.
     */
    public EnteringFragment() {
        isOpen = true;
        chooseList = new ArrayList<>();
    }

    /**
     * Returns the shared static instance and creates it only on first use or after clear().
     * Callers therefore get back the same fragment, with its state.
     */
    public static EnteringFragment newInstance() {
        if (fragment == null) {
            fragment = new EnteringFragment();
        }
        return fragment;
    }

    /**
     * Drops the shared instance, the audio clip and the image path list so the next newInstance
     * starts fresh. imgUris is left as is and is reset when the next view is created.
     */
    public static void clear() {
        fragment = null;
        media = null;
        mPics.clear();
    }

    /**
     * Null checks let this run before onCreateView has bound the fields, for example from the
     * delayed handler message.
     */
    public void clearEditText() {
        if (etTitleName != null) {
            etTitleName.setText("");
        }
        if (etRecContent != null) {
            etRecContent.setText("");
        }
    }

    /**
     * Stores the student and the grade and class ids. sendData sends these for a type 3 user
     * instead of the values from Configuration. The fields are blanked so the new student starts
     * with an empty form.
     */
    public void setStudentInfo(String name, String id, String gradeId, String classId) {
        this.gradeId = gradeId;
        this.classId = classId;
        this.studentName = name;
        this.studentId = id;
        if (etTitleName != null) {
            etTitleName.setText("");
        }
        if (etRecContent != null) {
            etRecContent.setText("");
        }
    }

    /**
     * Counts remaining picker slots out of nine grid entries. Audio cells count too, so three
     * images plus one recording leave 9 - 4 = 5.
     */
    public int getSelectSize() {
        if (imgUris.size() != 0) {
            return 9 - imgUris.size();
        } else {
            return 9;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only stores the list. The labels and ids change when initPingJ next runs, on view creation
     * or when the fragment is shown through onHiddenChanged.
     */
    public void setChooseList(ArrayList<MultiSelectListFragment.MultiSelectItems> chooseList) {
        this.chooseList = chooseList;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The fragment is shown and hidden rather than recreated, so evaluation picks made on the
        // other screen are applied here when it becomes visible.
        if (!hidden) {
            initPingJ();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_growthrecord_typein, container, false);
        initializeComponent(root);
        return root;
    }

    /**
     * Binds the views, resets all draft state (attachments, audio, evaluation list, visibility)
     * and wires the listeners. Any exception is only printed, so a failure leaves the remaining
     * fields unbound.
     */
    private void initializeComponent(View view) {
        try {
            // With pan mode the window slides up to keep the focused field above the keyboard,
            // instead of resizing the layout.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            addHeaderImage(view, R.id.tv_title_rope);
            etTitleName = (EditText) view.findViewById(R.id.id_et_title_name);
            tvChooseButton = (TextView) view.findViewById(R.id.id_tv_selectbtn);
            tvChooseOne = (TextView) view.findViewById(R.id.id_tv_choose_one);
            tvChooseTwo = (TextView) view.findViewById(R.id.id_tv_choose_two);
            etRecContent = (EditText) view.findViewById(R.id.id_et_reccontent);
            etRecContent.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Disallow the touch request for parent scroll on touch of child view
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    // Returning false leaves the touch to the EditText itself, so cursor placement
                    // and its own scrolling still work. CANCEL releases the lock just as UP does,
                    // so the parent can scroll again after an aborted gesture.
                    return false;
                }
            });
            gvWriteStatus = (FixedGridView) view.findViewById(R.id.id_gv_multimedia);
            tvChoosePublic = (TextView) view.findViewById(R.id.id_tv_pulic);
            tvChooseHide = (TextView) view.findViewById(R.id.id_tv_hide);
            tvWhoSee = (TextView) view.findViewById(R.id.id_tv_whosee);

            // Clears the static lists on each view creation, so a recreated view does not show
            // attachments from an earlier draft held by the shared instance.
            imgUris.clear();
            mPics.clear();
            media = null;
            chooseList.clear();
            isOpen = true;

            // Posted rather than called directly, so the clear runs after onCreateView returns.
            mHandler.sendEmptyMessage(1000);

            tvChooseButton.setOnClickListener(this);
            tvChoosePublic.setOnClickListener(this);
            tvChooseHide.setOnClickListener(this);

            // Users of type 3 get no visibility choice; sendData sends status 1 for them
            // regardless of isOpen.
            if (Configuration.getUserInfo().type == 3) {
                tvChoosePublic.setVisibility(View.GONE);
                tvChooseHide.setVisibility(View.GONE);
                tvWhoSee.setVisibility(View.GONE);
            } else {
                tvChoosePublic.setVisibility(View.VISIBLE);
                tvChooseHide.setVisibility(View.VISIBLE);
                tvWhoSee.setVisibility(View.VISIBLE);
            }

            // The adapter gets the shared imgUris list itself, so later additions appear after
            // notifyDataSetChanged in updateImgs without building a new adapter.
            statusImgsAdapter = new WriteStatusGridImgsAdapter(getActivity(), imgUris, gvWriteStatus);
            gvWriteStatus.setAdapter(statusImgsAdapter);
            gvWriteStatus.setOnItemClickListener(this);
            initPingJ();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies up to two evaluation picks from chooseList into the labels and the id/name fields. It
     * returns early when the views are not yet bound.
     */
    private void initPingJ() {
        int num = chooseList.size();
        if (tvChooseOne == null) {
            return;
        }
        // A list with any other size, including empty or more than two items, falls to default and
        // clears both slots.
        switch (num) {
            case 1:
                tvChooseOne.setVisibility(View.VISIBLE);
                tvChooseOne.setText(chooseList.get(0).getName());
                tvChooseTwo.setVisibility(View.INVISIBLE);
                chooseOneId = chooseList.get(0).getId();
                chooseOneName = chooseList.get(0).getName();
                chooseTwoId = -1;
                chooseTwoName = "";
                break;
            case 2:
                tvChooseOne.setVisibility(View.VISIBLE);
                tvChooseOne.setText(chooseList.get(0).getName());
                tvChooseTwo.setVisibility(View.VISIBLE);
                tvChooseTwo.setText(chooseList.get(1).getName());
                chooseOneId = chooseList.get(0).getId();
                chooseOneName = chooseList.get(0).getName();
                chooseTwoId = chooseList.get(1).getId();
                chooseTwoName = chooseList.get(1).getName();
                break;
            default:
                tvChooseOne.setVisibility(View.INVISIBLE);
                tvChooseTwo.setVisibility(View.INVISIBLE);
                chooseOneId = -1;
                chooseTwoId = -1;
                chooseTwoName = "";
                chooseOneName = "";
                break;
        }
    }

    /**
     * Submits the record. With attachments it uploads first and then validates and posts inside
     * the upload callback. Without attachments it validates and posts at once. A validation
     * failure shows a toast, sets MainActivity.isCompleted to true and sends nothing.
     */
    public void sendData() {
        Log.e("1221", "click22222222");
        // A request is already in flight, so this call does nothing.
        if (mShowLoadingDialog) {
            return;
        } else {
            Log.e("1221", "click33333333");
            // Multipart keys run file0…file(n-1) for images and the audio takes the next index.
            // Two images plus a recording give file0, file1 and file2.
            Map<String, File> map = new HashMap<String, File>();
            if ((mPics != null && mPics.size() > 0)) {
                for (int i = 0; i < mPics.size(); i++) {
                    map.put("file" + i, new File(mPics.get(i)));
                }
            }
            if (media != null) {
                if (mPics != null && mPics.size() > 0) {
                    // Both branches give the key "file" + mPics.size(), because the size is 0 in
                    // the else case.
                    map.put("file" + mPics.size(), new File(media.url));
                } else {
                    map.put("file" + 0, new File(media.url));
                }
            }

            // With attachments, the form fields are checked only after the upload returns, so an
            // empty title at that point drops the uploaded file list.
            if ((mPics != null && mPics.size() > 0) || media != null) {
                NetTools.netFile(map, getActivity(), new NetTools.MyCallBack() {
                    @Override
                    public void getData(final BaseBean response) {
                        Log.e("wyt", response.toString());
                        // The upload reply's data field is parsed as a JSON array of FileBean, one
                        // per uploaded file, and read below to build the path parameters.
                        List<FileBean> list = new Gson().fromJson(response.getData(), new TypeToken<ArrayList<FileBean>>() {
                        }.getType());
                        Map<String, String> params = new HashMap<>();

                        params.put("userId", "" + Configuration.getUserId());
                        params.put("userName", Configuration.getUserFullName());
                        // The student is chosen by user type: type 3 sends the fields set by
                        // setStudentInfo, type 4 the user's own id and name, and type 5 the child
                        // info from Configuration. Any other type adds no student fields.
                        switch (Configuration.getUserInfo().type) {
                            case 3://教师
                                params.put("studentId", EnteringFragment.this.studentId);
                                params.put("studentName", EnteringFragment.this.studentName);
                                break;
                            case 4://我是学生
                                params.put("studentId", Configuration.getUserId() + "");
                                params.put("studentName", Configuration.getUserInfo().name + "");
                                break;
                            case 5://我是家长
                                params.put("studentId", Configuration.getChildInfo().id + "");
                                params.put("studentName", Configuration.getChildInfo().name);
                                break;
                        }
                        params.put("userType", Configuration.getUserInfo().type + "");
                        params.put("schoolId", Configuration.getSchoolInfo().id + "");
                        params.put("schoolType", Configuration.getSchoolInfo().type + "");
                        params.put("schoolCode", Configuration.getSchoolInfo().code + "");
                        params.put("termId", Configuration.getSchoolInfo().termId + "");
                        // Grade and class follow the same split: type 3 uses the values passed to
                        // setStudentInfo, and everyone else uses the school info.
                        if (Configuration.getUserInfo().type == 3) {
                            params.put("gradeId", EnteringFragment.this.gradeId);
                            params.put("classId", EnteringFragment.this.classId);
                        } else {
                            params.put("gradeId", Configuration.getSchoolInfo().gradeId + "");
                            params.put("classId", Configuration.getSchoolInfo().classId + "");
                        }
                        // Validation order is title, then content, then evaluation aspect, and the
                        // first failure stops the submit.
                        String title = etTitleName.getText().toString().trim();
                        if (TextUtils.isEmpty(title)) {
                            MyToastUtil.showSimpleToast(getActivity(), "记录名称不能为空", false);
                            MainActivity.isCompleted = true;
                            return;
                        } else {
                            params.put("name", etTitleName.getText().toString().trim());
                        }
                        String content = etRecContent.getText().toString().trim();
                        if (TextUtils.isEmpty(content)) {
                            MyToastUtil.showSimpleToast(getActivity(), "请填写记录内容", false);
                            MainActivity.isCompleted = true;
                            return;
                        } else {
                            params.put("text", content);
                        }
                        if (Configuration.getUserInfo().type == 3) {
                            params.put("status", 1 + "");
                        } else {
                            int st = isOpen ? 1 : 0;
                            params.put("status", st + "");
                        }
                        // The submit goes ahead if either slot has a name. The loading dialog and
                        // the guard are turned on only after every check has passed.
                        if (TextUtils.isEmpty(chooseOneName) && TextUtils.isEmpty(chooseTwoName)) {
                            MyToastUtil.showSimpleToast(getActivity(), "评价方面不能为空", false);
                            MainActivity.isCompleted = true;
                            return;
                        } else {
                            mShowLoadingDialog = true;
                            if (mShowLoadingDialog) {
                                LoadingFragment.showDialog(getFragmentManager());
                            }
                            // Joins both ids with a comma even when the second is absent. Ids 7
                            // and 9 give "7,9", and 7 with no second pick gives "7,".
                            String temp = (chooseTwoId == -1) ? "" : chooseTwoId + "";
                            params.put("evaluateId", chooseOneId + "," + temp);
                        }

                        String voicePath = "";
                        String upLoadPath = "";
                        // Sorts the uploaded access paths. Those that FileTools.isImgFile accepts
                        // are comma-joined into upLoadPath, and any other path becomes voicePath,
                        // the last one winning. For [a.jpg, b.mp3, c.png] this gives "a.jpg,c.png"
                        // and "b.mp3".
                        if (list != null && list.size() > 0) {
                            StringBuffer sb = new StringBuffer();
                            for (int i = 0; i < list.size(); i++) {
                                if (FileTools.isImgFile(list.get(i).getAccessPath())) {
                                    sb.append(list.get(i).getAccessPath() + ",");
                                } else {
                                    voicePath = list.get(i).getAccessPath();
                                }
                            }
                            upLoadPath = sb.toString().trim();
                            // Removes the comma left after the last image; an empty buffer stays
                            // "".
                            if (upLoadPath.length() > 0 && upLoadPath.endsWith(",")) {
                                upLoadPath = upLoadPath.substring(0, upLoadPath.length() - 1);
                            }
                        }
                        params.put("voicePath", voicePath);
                        params.put("upLoadPath", upLoadPath);
                        // adoLength is the seconds string the recorder returned. It is only sent
                        // when a clip is attached.
                        if (media != null) {
                            params.put("adoLength", media.length);
                        }
                        // The result comes back through onSuccess or onFailed, which close the
                        // dialog and reset the guard.
                        sendRequest(2, "/grth_rcd/add_record", params, HttpString.class, 0, "v1");
                    }
                });
            } else {
                // The no-attachment path builds the same parameters as the upload callback, except
                // that voicePath and upLoadPath are never added.
                Map<String, String> params = new HashMap<>();
                params.put("userId", "" + Configuration.getUserId());
                params.put("userName", Configuration.getUserFullName());
                switch (Configuration.getUserInfo().type) {
                    case 3://教师
                        params.put("studentId", studentId);
                        params.put("studentName", studentName);
                        break;
                    case 4://我是学生
                        params.put("studentId", Configuration.getUserId() + "");
                        params.put("studentName", Configuration.getUserInfo().name + "");
                        break;
                    case 5://我是家长
                        params.put("studentId", Configuration.getChildInfo().id + "");
                        params.put("studentName", Configuration.getChildInfo().name);
                        break;
                }
                params.put("userType", Configuration.getUserInfo().type + "");
                params.put("schoolId", Configuration.getSchoolInfo().id + "");
                params.put("schoolType", Configuration.getSchoolInfo().type + "");
                params.put("schoolCode", Configuration.getSchoolInfo().code + "");
                params.put("termId", Configuration.getSchoolInfo().termId + "");
                if (Configuration.getUserInfo().type == 3) {
                    params.put("gradeId", gradeId);
                    params.put("classId", classId);
                } else {
                    params.put("gradeId", Configuration.getSchoolInfo().gradeId + "");
                    params.put("classId", Configuration.getSchoolInfo().classId + "");
                }
                String title = etTitleName.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    MyToastUtil.showSimpleToast(getActivity(), "记录名称不能为空", false);
                    MainActivity.isCompleted = true;
                    return;
                } else {
                    params.put("name", etTitleName.getText().toString().trim());
                }
                String content = etRecContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    MyToastUtil.showSimpleToast(getActivity(), "请填写记录内容", false);
                    MainActivity.isCompleted = true;
                    return;
                } else {
                    params.put("text", content);
                }
                if (Configuration.getUserInfo().type == 3) {
                    params.put("status", 1 + "");
                } else {
                    int st = isOpen ? 1 : 0;
                    params.put("status", st + "");
                }
                if (TextUtils.isEmpty(chooseOneName) && TextUtils.isEmpty(chooseTwoName)) {
                    MyToastUtil.showSimpleToast(getActivity(), "评价方面不能为空", false);
                    MainActivity.isCompleted = true;
                    return;
                } else {
                    mShowLoadingDialog = true;
                    if (mShowLoadingDialog) {
                        LoadingFragment.showDialog(getFragmentManager(), "正在保存", false);
                    }
                    String temp = (chooseTwoId == -1) ? "" : chooseTwoId + "";
                    params.put("evaluateId", chooseOneId + "," + temp);
                }

                if (media != null) {
                    params.put("adoLength", media.length);
                }
                // This path marks the submit as not completed until onSuccess or onFailed sets the
                // flag back to true.
                MainActivity.isCompleted = false;
                sendRequest(2, "/grth_rcd/add_record", params, HttpString.class, 0, "v1");
            }
        }
    }

    /**
     * Handles the evaluation-choose button and the two visibility toggles. The toggles only swap
     * isOpen and the styling of both labels.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_tv_selectbtn:
                Bundle bundle = new Bundle();
                bundle.putString("chooseone", chooseOneName);
                bundle.putString("choosetwo", chooseTwoName);
                bundle.putString("gradeId", gradeId);

                // Sends the current picks and the grade to the evaluation-choose screen through
                // the host activity. mListener is only set while the fragment is attached.
                mListener.onClickChangeFragment(DifferentEnum.FG_EVALUATE_CHOOSE, "TAG_ENTERING", bundle);
                break;
            case R.id.id_tv_pulic:
                // Marks public as selected: filled background, white text and a checked icon. Hide
                // gets the outlined style and an unchecked icon. The icon bounds must be set
                // because setCompoundDrawables does not size drawables itself.
                isOpen = true;
                tvChoosePublic.setGravity(Gravity.CENTER_VERTICAL);
                tvChoosePublic.setBackgroundResource(R.drawable.growthrecord_green_arc_bg);
                tvChoosePublic.setTextColor(getResources().getColor(R.color.white));
                Drawable drawable = getResources().getDrawable(R.drawable.item_selected);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvChoosePublic.setCompoundDrawables(drawable, null, null, null);

                tvChooseHide.setGravity(Gravity.CENTER_VERTICAL);
                tvChooseHide.setBackgroundResource(R.drawable.button_green_bg);
                tvChooseHide.setTextColor(getResources().getColor(R.color.green_bg_title_color));
                Drawable drawableTwo = getResources().getDrawable(R.drawable.growthrecord_select_no);
                drawableTwo.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvChooseHide.setCompoundDrawables(drawableTwo, null, null, null);
                break;
            case R.id.id_tv_hide:
                // Mirror of the public case: hide becomes the filled, checked label and public the
                // outlined one.
                isOpen = false;
                tvChoosePublic.setGravity(Gravity.CENTER_VERTICAL);
                tvChoosePublic.setBackgroundResource(R.drawable.button_green_bg);
                tvChoosePublic.setTextColor(getResources().getColor(R.color.green_bg_title_color));
                Drawable drawa = getResources().getDrawable(R.drawable.growthrecord_select_no);
                drawa.setBounds(0, 0, drawa.getMinimumWidth(), drawa.getMinimumHeight());
                tvChoosePublic.setCompoundDrawables(drawa, null, null, null);

                tvChooseHide.setGravity(Gravity.CENTER_VERTICAL);
                tvChooseHide.setBackgroundResource(R.drawable.growthrecord_green_arc_bg);
                tvChooseHide.setTextColor(getResources().getColor(R.color.white));
                Drawable drabl = getResources().getDrawable(R.drawable.item_selected);
                drabl.setBounds(0, 0, drabl.getMinimumWidth(), drabl.getMinimumHeight());
                tvChooseHide.setCompoundDrawables(drabl, null, null, null);
                break;
            default:
                break;
        }
    }

    /**
     * The host activity must implement OnFragmentInteractionListener. Otherwise attaching fails
     * with a ClassCastException that names the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Only tag 0 is handled. An empty parsed result keeps the user on the page, while a non-empty
     * one pops this fragment off the back stack, shows a toast and empties the text fields.
     */
    @Override
    public void onSuccess(int tag, HttpResult result) {
        try {
            if (tag == 0) {
                Log.e("1221", "success11111111111");
                if (mShowLoadingDialog) {
                    LoadingFragment.closeDialog();
                }
                // getResultData is given a fallback message and the result is read as a String; an
                // empty string counts as failure.
                String recordResult = (String) getResultData(result, "发布失败");
                if (TextUtils.isEmpty(recordResult)) {
                    mShowLoadingDialog = false;
                    MainActivity.isCompleted = true;
                    return;
                } else {
                    Log.e("1221", "success2222222222");
                    getActivity().getSupportFragmentManager().popBackStack();

                    MyToastUtil.showSimpleToast(getActivity(), "发布成功", false);
                    clearEditText();
                    Log.e("1221", "success33333333333");
                    MainActivity.isCompleted = true;

                }
            }
            // The guard is cleared for every tag, so sendData accepts a new submit after any
            // successful callback.
            mShowLoadingDialog = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failed request closes the loading dialog and re-enables submitting.
     */
    @Override
    public void onFailed(Object tag, int reason) {
        super.onFailed(tag, reason);
        mShowLoadingDialog = false;
        LoadingFragment.closeDialog();
        MainActivity.isCompleted = true;
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
    }

    private void addImages(String path) {
        mPics.add(path);
    }

    /**
     * Replaces any earlier clip, so at most one recording is uploaded. The add dialog also hides
     * the recording option while an audio cell exists.
     */
    private void addVideo(String path, String time) {
        media = new MediaAdjuncts();
        media.url = path;
        media.length = time;
    }

    /**
     * 从照片或音频中删除某一项
     *
     * @param type 1为音频，0为照片
     * @param path 照片对应的路径
     */
    public void delectFile(int type, String path) {
        // Type 1 drops the audio clip. Any other type removes only the first image path equal to
        // path, so a duplicate path added twice keeps its later copy.
        if (type == 1) {
            media = null;
        } else {
            for (int i = 0; i < mPics.size(); i++) {
                if (mPics.get(i).equals(path)) {
                    mPics.remove(i);
                    return;
                }
            }
        }
    }

    //选择图片返回数据
    public void getImageFromPhone(List<String> pics) {
        // Each picked path becomes a type 0 grid cell with a file Uri and is added to both imgUris
        // and mPics, so the grid and the upload list stay in the same order.
        for (int i = 0; i < pics.size(); i++) {
            ImageMediaResource obj = new ImageMediaResource();
            obj.setType(0);
            Uri uri = Uri.fromFile(new File(pics.get(i)));
            obj.setUri(uri);
            obj.setPath(pics.get(i));
            imgUris.add(obj);
            updateImgs();
            addImages(pics.get(i));
        }
    }

    /**
     * Turns camera, gallery, crop, recorder and Samsung-camera results into grid cells and upload
     * entries. The superclass is called last for every code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Code 100 returns from the CameraProtectActivity screen opened by onSamsungClick, and
            // anything other than a cancel goes on to the Samsung crop step.
            case 100:
                if (resultCode != Activity.RESULT_CANCELED) {
                    ImageUtils.cropSumsungPic(getActivity());
                }
                break;
            case 5001://拍照
            {
                // A cancelled capture deletes the image Uri prepared for the camera. Otherwise the
                // photo goes to cropping, whose result arrives as code 5003.
                if (resultCode == Activity.RESULT_CANCELED) {
                    ImageUtils.deleteImageUri(getActivity(), ImageUtils.imageUriFromCamera);
                } else {
                    ImageUtils.cropImage(getActivity(), ImageUtils.imageUriFromCamera);
                }
                break;
            }
            case 5002://选择图片
            {
                // Stores both the content Uri for display and the resolved absolute path, which
                // mPics needs to build the upload File.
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
            }
            // The crop output is read from ImageUtils.cropImageUri, where the crop step left it,
            // rather than from the result Intent.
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
            case 5004:// 音频录制
                // Unlike the other codes, this branch checks for data instead of resultCode. A
                // missing "result" extra throws, which the catch only prints.
                if (data != null) {
                    try {
                        String result = data.getExtras().getString("result");
                        Log.i("1221", "------------>" + result.toString());
                        // The seconds extra is kept as a string and later sent unchanged as
                        // adoLength.
                        String time = data.getExtras().getString("seconds");
                        ImageMediaResource obj = new ImageMediaResource();
                        obj.setType(1);
                        obj.setPath(result);
                        imgUris.add(obj);
                        updateImgs();
                        addVideo(result, time);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            // Result of the Samsung capture path, whose image Uri is read from the static
            // CameraProtectActivity.mImgUri.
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
            default:

                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An empty list hides the grid entirely. Otherwise the shared list is re-read by the adapter.
     */
    private void updateImgs() {
        if (imgUris.size() > 0) {
            gvWriteStatus.setVisibility(View.VISIBLE);
            statusImgsAdapter.notifyDataSetChanged();
        } else {
            gvWriteStatus.setVisibility(View.GONE);
        }
    }


    /**
     * The flag is true when an audio cell already exists, and then the recording option is left
     * out. The item tags 0, 1 and 2 are what onClickItem switches on.
     */
    private void showImageAudioPickDialog(boolean falg) {
        List<StatusText> items = new ArrayList<>();
        items.add(new StatusText(2, "拍照", 0));
        items.add(new StatusText(2, "手机中选择", 1));
        if (!falg) {
            items.add(new StatusText(2, "音频录制", 2));
        }
        SingleSelectStatusDialog.show(getActivity(), "请选择", items, true, this);
    }

    /**
     * The last cell is treated as the add cell. Other cells either open the image browser or play
     * or stop the audio clip, depending on the entry's type.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object itemAdapter = parent.getAdapter();
        if (itemAdapter instanceof WriteStatusGridImgsAdapter) {
            if (position == statusImgsAdapter.getCount() - 1) {
                //点击添加按钮
                boolean flag = isExistMedia();
                showImageAudioPickDialog(flag);
            } else {
                switch (imgUris.get(position).getType()) {
                    case 0: {
                        //点击图片
                        ArrayList<ImgAdjuncts> mimgUrls = new ArrayList<>();
                        for (int i = 0; i < imgUris.size(); i++) {
                            if (imgUris.get(i).getType() == 0) {
                                ImgAdjuncts temp = new ImgAdjuncts();
                                temp.url = "file://" + imgUris.get(i).getPath();
                                mimgUrls.add(temp);
                            }
                        }
                        int realPosition = 0;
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
                            // When the grid position lies past the image-only list, the index is
                            // found by url. For grid [audio, img a, img b], tapping b at position
                            // 2 with two image urls finds index 1. The last match wins, and 0
                            // stays if nothing matches.
                            for (int i = 0; i < mimgUrls.size(); i++) {
                                if (mimgUrls.get(i).url.equals(path)) {
                                    realPosition = i;
                                }
                            }
                        }
                        try {
                            Intent intent = new Intent(getActivity(), ImageBrowserActivity.class);//对图片进行查看，放大
                            intent.putExtra("griditems", mimgUrls);
                            intent.putExtra("position", realPosition);
                            getActivity().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    case 1: {
                        try {
                            // Clears the cell's icon and background before choosing whether to
                            // stop or play.
                            mediaImageView = (ImageView) view.findViewById(R.id.item_grid_iv_image);
                            if (mediaImageView != null) {
                                mediaImageView.setBackground(null);
                                mediaImageView.setImageDrawable(null);
                            }
                            // Any playback in progress is stopped and the static icon restored, so
                            // tapping during playback stops it instead of starting this clip.
                            if (MediaManager.getInstance().isPlaying()) {
                                MediaManager.getInstance().stop();
                                mediaImageView.setImageResource(R.drawable.media);
                            } else {
                                mediaImageView = (ImageView) view.findViewById(R.id.item_grid_iv_image);
                                mediaImageView.setBackgroundResource(R.drawable.anim_media_small);
                                final AnimationDrawable anim = (AnimationDrawable) mediaImageView.getBackground();
                                anim.start();
                                String url = imgUris.get(position).getPath();
                                // Plays the cell's stored file path while the frame animation runs
                                // as the cell background. onFinish ends both.
                                MediaManager.getInstance().playFile(url, new MediaManager.OnPlayListener() {
                                    @Override
                                    public void onPrepare() {

                                    }

                                    @Override
                                    public void onFinish(String error) {
                                        if (StringUtils.isEmpty(error)) {
                                            showToastMessage("播放完成");
                                        } else {
                                            showToastMessage(error);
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
                    }

                    break;

                    default: {

                    }
                    break;
                }
            }
        }

    }

    /**
     * True as soon as any grid cell is audio (type 1). This is what limits a record to one
     * recording.
     */
    private boolean isExistMedia() {
        for (int i = 0; i < imgUris.size(); i++) {
            if (imgUris.get(i).getType() == 1) {
                return true;
            }
        }
        return false;
    }


    /**
     * Opens the CameraProtectActivity capture screen with request code 100, which onActivityResult
     * sends on to the Samsung crop step.
     */
    public void onSamsungClick() {
        Intent intent = CameraProtectActivity.createIntent(getActivity());
        startActivityForResult(intent, 100);
    }

    /**
     * Acts on the attachment-source dialog. Tag 0 takes a photo, tag 1 opens the picker and tag 2
     * records audio, and the dialog is dismissed whichever item was chosen.
     */
    @Override
    public void onClickItem(SingleSelectStatusDialog dialog, StatusText item) {
        switch ((Integer) item.tag) {
            case 0:
                // Devices whose name contains "samsung" go through the CameraProtectActivity flow.
                // Others use the ImageUtils camera intent, whose result arrives as code 5001.
                if (CommonUtils.getDeviceName(getActivity()).contains("samsung")) {
                    onSamsungClick();
                } else {
                    ImageUtils.openCameraImage(getActivity());
                }
                break;
            case 1:
                // The picker is limited to the slots left out of nine, as getSelectSize counts
                // them.
                MainActivity.getIntance().goToChoosePicFragment(getSelectSize());
                break;
            case 2:
                try {
                    // Started from the activity with code 5004, which onActivityResult reads as a
                    // recording with "result" and "seconds" extras.
                    Intent intent = new Intent(getActivity(), RecorderActivity.class);
                    getActivity().startActivityForResult(intent, 5004);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        dialog.dismiss();
    }
    /**
     * Implemented by the host activity, which swaps in the requested fragment. The tag string and
     * the bundle let the target screen know where it came from and what was already chosen.
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        void onClickChangeFragment(DifferentEnum fg, String repeatEntering, Bundle args);
    }

    /**
     * Starts the page-view count in both the Baidu and Umeng analytics. onPause ends it, so the
     * two must stay paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(),"成长记录录入");
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    /**
     * Ends the page-view count started in onResume, using the same page names.
     */
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(),"成长记录录入");
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
