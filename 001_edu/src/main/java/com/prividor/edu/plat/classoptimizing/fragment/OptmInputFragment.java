/*
 * Runs a form where a teacher records a classroom conduct entry: class, date, lesson period,
 * students, reason, remark and a note with text, photos or voice, then sends it to the server.
 * Creating the view binds the widgets, wires click handlers that hand each choice to the host
 * listener, shows the first class as the default and asks the server for the current and earliest
 * allowed dates. The host reports each choice back through the public setters, which fill the
 * shared fields that clickSaveBtn later checks and posts. When the note has media, those files are
 * uploaded first and the entry is posted from the upload callback with the returned paths. Server
 * replies come back to onSuccess and are told apart by task id, so newInstance must supply a
 * non-empty class list before the view is created.
 */
package com.prividor.edu.plat.classoptimizing.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.common.util.ToastUtils;
import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpStudentImageList;
import com.prividor.edu.core.work.bean.InputItem;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.InputWordsFragment;
import com.prividor.edu.core.work.window.SelectLessonWindow;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.baseutil.BaseBean;
import com.prividor.edu.plat.baseutil.FileTools;
import com.prividor.edu.plat.baseutil.NetTools;
import com.prividor.edu.plat.classoptimizing.model.entity.OptmDetailParams;
import com.prividor.edu.plat.classoptimizing.model.entity.http.HttpOpmCurrentDate;
import com.prividor.edu.plat.classoptimizing.model.entity.http.HttpOptmDetail;
import com.prividor.edu.plat.classoptimizing.model.inter.OnFragmentInteractionListener;
import com.prividor.edu.plat.classoptimizing.model.utils.MyDateUtils;
import com.prividor.edu.plat.main.model.entity.common.FileBean;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课堂优化录入的Fragment
 */
public class OptmInputFragment extends HttpResultStatusFragment<OnFragmentInteractionListener> {
    /**
     * Task ids passed as the last sendRequest argument; onSuccess switches on them to tell the
     * save reply from the default-date reply.
     */
    private static final int mSAVE = 0;
    private static final int mDEFAULTDATA = 1;

    /**
     * -1 means no lesson chosen; checkForm refuses to save while it is -1, and clearLessonSel sets
     * it back to -1.
     */
    private int lessonId = -1;// 选择的节次的Id

    /**
     * Set only by newInstance; setDefaultDate reads its first grade, and the class button hands
     * the whole list to the host for picking.
     */
    private List<GradeClasses> mGradeList; // class list
    private String className;
    private Long classId;// 选择的班级Id
    private Long gradeId;// 年级id
    private Long remarkId;// 录入备注对应的Id

    /**
     * Null means no reason chosen, which checkForm rejects; it is also passed to the reason and
     * remark pickers as the current choice.
     */
    private Long reasonCode;// 事由code
    private Button classView;
    private TextView contentNumTextView;
    private TextView lessonView;
    private Button selReasonBtn, selRemarkBtn, selLessonBtn, selStudentBtn;
    private TextView reasonView, studNameView, remarkNumView, remarkView;

    /**
     * Filled first from the server's current time, then in "yyyy-MM-dd" form by dateListener; sent
     * as "time" on save and used as the lesson picker's date.
     */
    private String selectDate;// 选择日期的时间
    private Button dateView;
    /**
     * Built by setSelStudent and emptied by clearStudSel; checkForm rejects an empty value.
     */
    private String studentIds;// 选择的学生Id，多个用","分隔
    private InputWordsFragment mInputWordsFragment;
    private View contentView;

    /**
     * Kept as a field because the upload callback adds voicePath and upLoadPath after clickSaveBtn
     * has returned.
     */
    private Map<String, String> params;
    /**
     * Int copy of the chosen remark id, passed to the remark picker.
     */
    private int memoId;
    private SchoolInfo schoolInfo;
    /**
     * Holds the server's current and start dates; null until the mDEFAULTDATA request succeeds,
     * which is why the date button checks it before opening the picker.
     */
    private HttpOpmCurrentDate.OpmCurrentDateItem responseData;


    /**
     * The list is stored on the instance as given; it must contain at least one grade with at
     * least one class, since setDefaultDate reads index 0 of both.
     */
    public static OptmInputFragment newInstance(List<GradeClasses> classList) {
        OptmInputFragment fragment = new OptmInputFragment();
        fragment.mGradeList = classList;
        return fragment;
    }

    public OptmInputFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShowLoadingDialog = false;
        schoolInfo = Configuration.getSchoolInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classoptimizing_input, container, false);
        mShowLoadingDialog = true;
        // initializeComponent also starts the default-date request, so the inflated view must be
        // passed in before anything else uses the widgets.
        initializeComponent(view);
        return view;
    }

    /**
     * Shows the first class of the first grade and asks the server for the dates; the reply is
     * handled in onSuccess under mDEFAULTDATA.
     */
    public void setDefaultDate() {
        // 默认显示第一个班级
        GradeClasses gradeClasses = mGradeList.get(0);
        if (gradeClasses != null) {
            LongIdName classes = mGradeList.get(0).classes.get(0);
            // The button text joins the grade name and class name with no separator, and className
            // reuses that text for the student picker.
            classView.setText(gradeClasses.name + classes.name);
            className = classView.getText().toString();
            classId = classes.id;
            gradeId = gradeClasses.id;
        }

        // 默认显示当前日期(去后台查询日期的)
        Map<String, String> params = new HashMap<>();
        params.put("schoolCode", schoolInfo.code + "");
        params.put("termId", schoolInfo.termId + "");
        sendRequest(1, "/class_optm/input_date_classes",
                params, HttpOpmCurrentDate.class, mDEFAULTDATA,"v1");
    }

    /**
     * Does nothing unless checkForm passes; otherwise it builds the request fields and posts them
     * either at once or after uploading the note's media files.
     */
    public void clickSaveBtn() {
        if (checkForm()) {
            // 点击保存按钮，提交服务器
            final UserInfo info = Configuration.getUserInfo();
            params = new HashMap<>();
            params.put("time", selectDate + "");
            params.put("lessonId", lessonId + "");
            params.put("studentId", studentIds + "");
            params.put("reasonId", reasonCode + "");
            params.put("remark", remarkView.getText().toString());

            List<InputItem> wordsItems = mInputWordsFragment.getWordsItems(true);
            Map<String, String> fileMaps = new HashMap<>();
            // Length of the voice note; it stays 0 without a voice item, and with several voice
            // items the last one's length is kept.
            int seconds = 0;

            params.put("inputerId", info.id + "");
            params.put("classId", classId + "");
            params.put("schoolCode", schoolInfo.code + "");
            params.put("memo", mInputWordsFragment.getWordsText());

            Map<String, File> fileMap = new HashMap<>();
            // With attachments, the entry is posted only from the upload callback so the server
            // paths can go with it; without them it is posted at once and no path keys are sent.
            if (wordsItems != null && wordsItems.size() > 0) {
                for (int i = 0; i < wordsItems.size(); i++) {
                    InputItem item = wordsItems.get(i);
                    // 2: 图片, 3: 语音
                    if (2 == item.type) {
                        File file = new File(item.url);
                        fileMap.put("file" + i, file);
                    } else if (3 == item.type) {
                        seconds = item.seconds;
                        File file = new File(item.url);
                        fileMap.put("file" + i, file);
                    }
                }

                params.put("seconds", seconds + "");

                NetTools.netFile(fileMap, getActivity(), new NetTools.MyCallBack() {
                    @Override
                    public void getData(BaseBean baseBean) {
                        Log.e("wyt", baseBean.toString());

                        Gson gson = new Gson();
                        // The upload reply data is read as a JSON array of FileBean entries.
                        List<FileBean> fileData = gson.fromJson(baseBean.getData(), new TypeToken<ArrayList<FileBean>>() {
                        }.getType());
                        String upLoadPath = "";
                        String voicePath = "";
                        if (fileData != null && fileData.size() > 0) {
                            StringBuffer sb = new StringBuffer();
                            for (int i = 0; i < fileData.size(); i++) {
                                // Image paths are collected comma-separated; any other returned
                                // path is taken as the voice path, and the last such path wins.
                                if (FileTools.isImgFile(fileData.get(i).getAccessPath())) {
                                    sb.append(fileData.get(i).getAccessPath() + ",");
                                } else {
                                    voicePath = fileData.get(i).getAccessPath();
                                }
                            }
                            upLoadPath = sb.toString().trim();
                            // Drops the trailing comma left by the loop, so "a.jpg,b.jpg," becomes
                            // "a.jpg,b.jpg".
                            if (upLoadPath.length() > 0 && upLoadPath.endsWith(",")) {
                                upLoadPath = upLoadPath.substring(0, upLoadPath.length() - 1);
                            }
                        }
                        params.put("voicePath", voicePath);
                        params.put("upLoadPath", upLoadPath);
                        sendRequest(2, "/class_optm/add_optm", params, HttpOptmDetail.class, mSAVE,"v1");
                    }
                });
            } else {
                params.put("seconds", seconds + "");

                sendRequest(2, "/class_optm/add_optm", params, HttpOptmDetail.class, mSAVE,"v1");
            }
        }
    }

    @Override
    public void onSuccess(int taskId, HttpResult response) {
        switch (taskId) {
            case mDEFAULTDATA: {
                String empty = "获取数据失败";
                // When no result comes back, selectDate and the date button stay unchanged.
                responseData = (HttpOpmCurrentDate.OpmCurrentDateItem) getResultData(response, empty);
                if (responseData != null) {
                    selectDate = responseData.getCurTime();
                    setSelectDateView();
                }
            }
            break;
            case mSAVE: {
                String empty = "录入失败";
                HttpOptmDetail.OptmDetail result = (HttpOptmDetail.OptmDetail) getResultData(response, empty);
                // Only a reply that carries an id counts as saved; then the host is told so it can
                // update and leave this page.
                if (result != null && result.id != null) {
                    // 更新UI，回到上一页
                    mListener.onSaveClassOptm();
                }
            }
            break;
        }
    }

    /**
     * Called by the host after class picking; only the first grade and its first class in the
     * given list are used.
     */
    public void setClass(List<GradeClasses> gradeClasses) {
        GradeClasses gradeClassesItem = gradeClasses.get(0);
        LongIdName classes = gradeClassesItem.classes.get(0);
        gradeId = gradeClassesItem.id;
        classId = classes.id;
        className = gradeClassesItem.name + classes.name;
        classView.setText(className);
        // 切换班级后，需要清空已经选择的节次和学生
        clearLessonSel();
        clearStudSel();
    }

    /**
     * lessonView gets a grey background only while a lesson is chosen; clearLessonSel removes it
     * again.
     */
    public void setLessonCodeName(String name, int id) {
        lessonId = id;
        lessonView.setText(name);
        lessonView.setBackground(getActivity().getResources().getDrawable(R.drawable.text_gray_small_bg));
    }

    /**
     * id must be non-null because intValue is called on it; memoId keeps the int form for the
     * remark picker.
     */
    public void setRemakIdName(String name, Long id) {
        remarkId = id;
        memoId = id.intValue();
        remarkView.setText(name);
    }

    /**
     * Ids are joined with "," and names with "、", each with a leading separator that substring(1)
     * drops, so ids 5 and 9 give "5,9"; a null or empty list keeps the previous selection.
     */
    public void setSelStudent(List<HttpStudentImageList.StudentItem> studentItemList) {
        if (studentItemList != null && studentItemList.size() > 0) {
            StringBuilder ids = new StringBuilder();
            StringBuilder names = new StringBuilder();
            for (HttpStudentImageList.StudentItem students : studentItemList) {
                ids.append(",").append(students.id);
                names.append("、").append(students.name);
            }
            studentIds = ids.toString().substring(1);
            studNameView.setText(names.toString().substring(1));
        }
    }

    /**
     * optmType chooses the plus or minus icon beside the reason title; any other value leaves the
     * icon as it was, and optmType must be non-null.
     */
    public void setReasonCodeName(String name, Long code, Integer optmType) {
        reasonCode = code;
        reasonView.setText(name);
        TextView reasonTitleView = (TextView) contentView.findViewById(R.id.reasonTitleView);
        if (OptmDetailParams.OPTM_TYPE_PLUS.intValue() == optmType.intValue()) {
            Drawable upDrawable = getActivity().getResources().getDrawable(R.mipmap.classoptimizing_icon_plus);
            reasonTitleView.setCompoundDrawablesWithIntrinsicBounds(upDrawable, null, null, null);
        } else if (OptmDetailParams.OPTM_TYPE_MINUS.intValue() == optmType.intValue()) {
            Drawable upDrawable = getActivity().getResources().getDrawable(R.mipmap.classoptimizing_icon_minus);
            reasonTitleView.setCompoundDrawablesWithIntrinsicBounds(upDrawable, null, null, null);
        }
    }

    /**
     * 设置选择日期的视图和内容
     */
    public void setSelectDateView() {
        // Shows selectDate reformatted to the year-month-day pattern, then "/" and the weekday
        // name.
        String days = MyDateUtils.getFormatDate(selectDate, "yyyy年MM月dd日");
        dateView.setText(days + "/" + DateTimeUtils.getWeekName(selectDate));
    }

    /**
     * Upper bound for the date picker, parsed from the server's current time; returns null if
     * parsing fails, and needs responseData to be non-null.
     */
    public Date getMaxDate() {
        Date maxDate = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            maxDate = simpleDateFormat.parse(responseData.getCurTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return maxDate;
    }

    /**
     * Lower bound for the date picker, parsed from the server's start time the same way.
     */
    public Date getMinDate() {
        Date minDate = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            minDate = simpleDateFormat.parse(responseData.getStartTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return minDate;
    }

    public InputWordsFragment getmInputWordsFragment() {
        return mInputWordsFragment;
    }

    /**
     * 初始化组件
     */
    private void initializeComponent(View view) {
        // Kept so setReasonCodeName can look up the reason title view later.
        contentView = view;
        selReasonBtn = (Button) view.findViewById(R.id.selReasonBtn);
        selRemarkBtn = (Button) view.findViewById(R.id.selRemarkBtn);
        selLessonBtn = (Button) view.findViewById(R.id.selLessonBtn);
        selStudentBtn = (Button) view.findViewById(R.id.selStudentBtn);

        reasonView = (TextView) view.findViewById(R.id.reasonView);
        lessonView = (TextView) view.findViewById(R.id.lessonView);
        studNameView = (TextView) view.findViewById(R.id.studNameView);
        remarkView = (TextView) view.findViewById(R.id.remarkView);
        dateView = (Button) view.findViewById(R.id.dateView);

        // 默认显示第一个班级
        classView = (Button) view.findViewById(R.id.classView);

        remarkNumView = (TextView) view.findViewById(R.id.remarkNumTextView);//text显示最多输入10个字
        contentNumTextView = (TextView) view.findViewById(R.id.contentNumTextView);//内容显示输入字数

        // Builds the hint as HTML so the limit number is drawn in the tip colour.
        String remarkNumTxt = "最多输入<font color='" + getResources().getColor(R.color.tip_title_color)
                + "'>10</font>个字";
        remarkNumView.setText(Html.fromHtml(remarkNumTxt));

        String contentTxt = "最多输入<font color='" + getResources().getColor(R.color.tip_title_color) + "'>60</font>个字";
        contentNumTextView.setText(Html.fromHtml(contentTxt));

        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, 0);

        // 录入文字的子Fragment，用于处理选择音频、图片视频后的逻辑
        mInputWordsFragment = (InputWordsFragment) findChildFragmentById(R.id.inputwords_fragment);
        mInputWordsFragment.getWordsEdit().setHint("给同学捎句话吧");
		// 默认最多允许录入60个字
        InputFilter[] filters={new InputFilter.LengthFilter(60)};
        mInputWordsFragment.getWordsEdit().setFilters(filters);

        addHeaderImage(view, R.id.headerImgView);
        // Listeners are wired before setDefaultDate runs, so the form is usable while the date
        // request is pending.
        initEvent();

        setDefaultDate();
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // The host does the picking and calls setClass back with the result.
        classView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickSelectClasses(OptmInputFragment.this, mGradeList);
                }
            }
        });

        // The picker gets the current lesson plus the class, date, grade, school, teacher and
        // term, so it can list the lessons for that day and class.
        selLessonBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    UserInfo user = Configuration.getUserInfo();
                    SelectLessonWindow.ClassOptimizingArg arg = new SelectLessonWindow.ClassOptimizingArg();
                    arg.classId = classId;
                    arg.date = selectDate;
                    arg.gradeId = gradeId;
                    arg.schoolId = schoolInfo.id;
                    arg.teacherId = user.id;
                    arg.termId = schoolInfo.termId;
                    mListener.onClickSelectLesson(lessonId, arg);
                }
            }
        });

        selStudentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Student choice is scoped to the current class; setClass clears it when the
                    // class changes.
                    mListener.onClickSelectStudent(classId, className);
                }
            }
        });

        selReasonBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickSelectReason(reasonCode,
                            schoolInfo.code, schoolInfo.id);
                }
            }
        });

        selRemarkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The remark picker gets the current remark and the chosen reason, which may
                    // still be null.
                    mListener.onClickSelectRemark(memoId, reasonCode);
                }
            }
        });

        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens only when both server dates exist; it starts at selectDate and
                // is bounded by the start and current dates.
                if (responseData != null && responseData.getCurTime() != null
                        && responseData.getStartTime() != null) {
                    new SlideDateTimePicker.Builder(getActivity().
                            getSupportFragmentManager()).
                            setListener(dateListener).
                            setInitialDate(DateTimeUtils.parseDate(selectDate).
                                    getTime()).
                            setMinDate(getMinDate()).
                            setMaxDate(getMaxDate()).
                            setTheme(3).
                            setIndicatorColor(Color.GREEN).
                            build().
                            show();
                } else {
                    ToastUtils.showBottomToastMessage(getActivity(), "网络数据日期格式不正确");
                }
            }
        });
    }

    /**
     * Stores the chosen date in the same "yyyy-MM-dd" form that getMaxDate and getMinDate parse,
     * then refreshes the button.
     */
    private SlideDateTimeListener dateListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            selectDate = DateTimeUtils.getDateTime(date, "yyyy-MM-dd");
            setSelectDateView();
        }

        @Override
        public void onDateTimeCancel() {
            // Do nothing
        }
    };

    /**
     * Checks lesson, students, then reason in that order and shows a toast only for the first
     * missing one; date, remark and note are not checked.
     */
    private boolean checkForm() {
        if (lessonId == -1) {
            ToastUtils.showBottomToastMessage(getActivity(), "请选择节次");
            return false;
        }
        if (StringUtils.isEmpty(studentIds)) {
            ToastUtils.showBottomToastMessage(getActivity(), "请选择学生");
            return false;
        }
        if (reasonCode == null) {
            ToastUtils.showBottomToastMessage(getActivity(), "请选择事由");
            return false;
        }
        return true;
    }

    private void clearLessonSel() {
        lessonId = -1;
        lessonView.setText("");
        lessonView.setBackground(null);
    }

    /**
     * An empty string, not null, so checkForm's emptiness test still rejects it.
     */
    private void clearStudSel() {
        studNameView.setText("");
        studentIds = "";
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the click handlers, which check for null, stop calling the host after detach.
        mListener = null;
    }

    @Override
    public void onResume() {
        // Starts page tracking in both analytics services; onPause ends it with the same page
        // names.
        super.onResume();
        StatService.onPageStart(getActivity(), "课堂优化录入");
        //友盟统计
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "课堂优化录入");
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
