/*
 * A form fragment where a teacher records a score for chosen students of one class on one date.
 * newInstance and onCreate fix the date, grade and class. The picker windows opened from the form
 * call back into the on...Item and onClickOkButton methods, which fill in the indicator, lesson,
 * remark and students and reset the score controls. addScoring is called from outside the
 * fragment: it uploads any attached images or voice first, then posts the form to
 * "/grth_tgth/add_scoring". onSuccess passes the returned id to the listener, and onFinish closes
 * the saving dialog. An indicator must be chosen before checkForm lets the remark picker open or a
 * save go out.
 */
package com.prividor.edu.plat.growingtogether.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prividor.edu.core.common.bean.IntIdName;
import com.prividor.edu.core.common.bean.LongIdText;
import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.core.common.util.EditTextUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.common.util.ToastUtils;
import com.prividor.edu.core.work.activity.HwActivity;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.bean.HttpStudentImageList;
import com.prividor.edu.core.work.bean.InputItem;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.fragment.InputWordsFragment;
import com.prividor.edu.core.work.fragment.LoadingFragment;
import com.prividor.edu.core.work.window.SelectLessonWindow;
import com.prividor.edu.core.work.window.SelectMemoWindow;
import com.prividor.edu.core.work.window.SelectStudentWindow;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.baseutil.BaseBean;
import com.prividor.edu.plat.baseutil.FileTools;
import com.prividor.edu.plat.baseutil.NetTools;
import com.prividor.edu.plat.growingtogether.model.entity.http.HttpIndicatorList;
import com.prividor.edu.plat.main.model.entity.common.FileBean;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 共同成长：教师录入
 */
public class TeacherScoringFragment extends HttpResultStatusFragment<TeacherScoringFragment.OnFragmentInteractionListener> implements SelectIndicatorWindow.OnWindowInteractionListener, SelectLessonWindow.OnWindowInteractionListener,SelectMemoWindow.OnWindowInteractionListener, SelectStudentWindow.OnWindowInteractionListener {


    /**
     * Public so the student picker title (grade name plus class name) can be built from them.
     */
    public String mClass;
    public String mGrade;
    private TextView mIndicator;
    private TextView mLesson;
    private TextView mScore;
    private TextView mType;
    /**
     * Zero means no indicator has been chosen yet, and checkForm rejects the form in that case.
     */
    private long mIndicatorId;
    private Button mMinus;
    private Button mAdd;
    private String mdate;
    private ScrollView mScroll;
    private Button mDateButton;
    private TextView mSelectIndicator;
    private TextView mSelectLesson;
    private TextView mSelectRemark;
    private EditText mRemark;
    private TextView mSelectStudent;
    private InputWordsFragment mInputWordsFragment;
    private LinearLayout linePersonName;
    private TextView studentnoView;
    /**
     * Stays null until the student picker first confirms, and is rebuilt in full on each
     * confirmation.
     */
    private long[] studentIds;
    private Long mClassId;
    private Long mGradeId;

    /**
     * The indicator window is built in onCreate, while the lesson, student and memo windows are
     * built lazily on their first click.
     */
    private SelectIndicatorWindow mSelectIndicatorWindow = null;
    private SelectLessonWindow mSelectLessonWindow = null;
    private SelectStudentWindow mSelectStudentWindow = null;
    private SelectMemoWindow mSelectMemoWindow = null;

    /**
     * Sent as sectionId. For a daily indicator it keeps whatever value it already had, because
     * only the per-lesson branch resets it to 0.
     */
    private int mLessonId = 0;
    /**
     * 1 means adding points, 2 means deducting points and 3 means a fixed serious-incident score,
     * as the type labels set in onSelectIndicatorItem show.
     */
    private int mScoringType;
    private int mTimeScope;
    private int score;
    private int mRemarkId;
    /**
     * Plain copy of the last memo text, used for the remark parameter only when mRemark is null.
     */
    private String Remark;

    public static TeacherScoringFragment newInstance(String date,Long gradeId,String gradeName,Long classId,String className) {
        TeacherScoringFragment fragment = new TeacherScoringFragment();
        fragment.mdate=date;
        fragment.mGradeId=gradeId;
        fragment.mGrade=gradeName;
        fragment.mClassId=classId;
        fragment.mClass=className;
        // Kept in the arguments too, so a fragment recreated by the system gets them back.
        Bundle args = new Bundle();
        args.putString("date", date);
        args.putSerializable("gradeId", gradeId);
        args.putString("gradeName", gradeName);
        args.putSerializable("classId", classId);
        args.putString("className", className);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the arguments back covers the case where the system rebuilt the fragment through
        // its empty constructor, so the fields set directly in newInstance are lost.
        Bundle args = getArguments();
        if (args != null) {
            mdate = args.getString("date");
            mGradeId = (Long) args.getSerializable("gradeId");
            mGrade = args.getString("gradeName");
            mClassId = (Long) args.getSerializable("classId");
            mClass = args.getString("className");
        }
        // The inherited loading dialog is turned off because addScoring shows its own
        // LoadingFragment dialog and onFinish closes it.
        mShowLoadingDialog = false;
        // The cast needs the host activity to be an HwActivity, and the window is created here so
        // the indicator click can show it straight away.
        mSelectIndicatorWindow = SelectIndicatorWindow.newInstance((HwActivity) getActivity(), 0, this);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_growingtogether_scoring_teacher, container, false);
        initializeComponent(root);
        return root;
    }

    private void initializeComponent(View view) {

        mDateButton = (Button) view.findViewById(R.id.date_button);
        // The button shows the date in the form built by getTime, then a slash, then the weekday
        // name from DateTimeUtils.
        mDateButton.setText(getTime(mdate) + "/" + DateTimeUtils.getWeekName(mdate));

        mScroll = (ScrollView) view.findViewById(R.id.text_scroll);
        mScroll.smoothScrollTo(0,20);

        mIndicator = (TextView) view.findViewById(R.id.indicator_text);
        mSelectIndicator = (TextView) view.findViewById(R.id.select_indicator);
        mSelectIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the current indicator id lets the window open with the current choice
                // known, filtered by grade.
                mSelectIndicatorWindow.show(mGradeId,mIndicatorId);

            }
        });

        mLesson = (TextView) view.findViewById(R.id.lesson_text);
        mSelectLesson = (TextView) view.findViewById(R.id.select_lesson);
        mSelectLesson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectLessonWindow == null) {
                    mSelectLessonWindow = SelectLessonWindow.newInstance(getHwActivity(), SelectLessonWindow.TYPE_GROWINGTOGETHER, TeacherScoringFragment.this);
                }
                mSelectLessonWindow.show(mLessonId, mGradeId);
            }
        });

        mScore = (TextView) view.findViewById(R.id.score_text);
        // The tag keeps the signed count as an int and the text keeps the displayed form. Both
        // handlers parse the tag, never the text.
        mScore.setTag(0);
        mType = (TextView) view.findViewById(R.id.type_text);
        mMinus = (Button) view.findViewById(R.id.minus_button);
        mAdd = (Button) view.findViewById(R.id.add_button);
        mMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In add mode the count floors at 0: from 1 it goes to 0, which greys out and
                // disables minus. In deduct mode it has no floor: from 0 it goes to -1, shown as
                // "-1", and add is enabled again.
                int score = Integer.parseInt(mScore.getTag().toString());
                if (mScoringType == 1) {
                    if (score > 0) {
                        score = --score;
                        mScore.setText("+" + score);
                    }
                    if (score == 0) {
                        mMinus.setBackgroundResource(R.drawable.button_gray_bg);
                        mMinus.setEnabled(false);
                    }
                } else if (mScoringType == 2) {
                    score = --score;
                    mScore.setText("-" + Math.abs(score));
                    mAdd.setBackgroundResource(R.drawable.button_red_bg);
                    mAdd.setEnabled(true);
                }
                mScore.setTag(score);
            }
        });

        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In add mode the count has no upper bound and each press re-enables minus. In
                // deduct mode it only moves up toward 0: from -1 it reaches 0, shown as "-0", and
                // add is then greyed out and disabled.
                int score = Integer.parseInt(mScore.getTag().toString());
                if (mScoringType == 1) {
                    score = ++score;
                    mScore.setText("+" + score);
                    mMinus.setBackgroundResource(R.drawable.button_red_bg);
                    mMinus.setEnabled(true);
                } else if (mScoringType == 2) {
                    if (score < 0) {
                        score = ++score;
                        mScore.setText("-" + Math.abs(score));
                    }
                    mMinus.setBackgroundResource(R.drawable.button_red_bg);
                    mMinus.setEnabled(true);
                    if (score == 0) {
                        mAdd.setBackgroundResource(R.drawable.button_gray_bg);
                        mAdd.setEnabled(false);
                    }
                }
                mScore.setTag(score);
            }
        });


        mRemark = (EditText) view.findViewById(R.id.remark_edit);
        mSelectRemark=(TextView)view.findViewById(R.id.select_remark);
        mSelectRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The memo list is looked up by indicator id, so the picker opens only after
               // checkForm confirms an indicator and a lesson.
               if(checkForm()){
                   if (mSelectMemoWindow == null) {
                       mSelectMemoWindow = SelectMemoWindow.newInstance(getHwActivity(), SelectMemoWindow.TYPE_GROWINGTOGETHER, TeacherScoringFragment.this);
                   }
                       mSelectMemoWindow.show(mRemarkId, mIndicatorId);
               }

            }
        });

        studentnoView = (TextView) view.findViewById(R.id.studentno);
        linePersonName = (LinearLayout) view.findViewById(R.id.linePersonName);
        mSelectStudent = (TextView) view.findViewById(R.id.select_student);
        mSelectStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names from the previous pick are cleared before the picker reopens, and
                // onClickOkButton then adds the new set.
                linePersonName.removeAllViews();
                if (mSelectStudentWindow == null) {
                    mSelectStudentWindow = SelectStudentWindow.newInstance(getHwActivity(), true, TeacherScoringFragment.this);
                }

                mSelectStudentWindow.show(mClassId, mGrade+mClass);

            }
        });


        mInputWordsFragment = (InputWordsFragment) findChildFragmentById(R.id.inputwords_fragment);
        // Words typed into the child fragment are limited to 60 characters.
        mInputWordsFragment.getWordsEdit().setHint("给同学捎句话吧");
        EditTextUtils.setMaxNum(mInputWordsFragment.getWordsEdit(), 60);
        addHeaderImage(view, R.id.header_image);
    }

    /**
     * Expects "yyyy-MM-dd" with a two-digit month. lastIndexOf('-') is then 7, so the year is the
     * first 7 minus 3, that is 4, characters. The month lies between the two dashes and the day
     * follows the last one, each with its Chinese unit character appended.
     */
    public String getTime(String time) {
        String year = time.substring(0, time.lastIndexOf('-')-3)+ "年";


        String month = time.substring(time.indexOf('-') + 1, time.lastIndexOf('-'))+ "月";


        return year+month+time.substring(time.lastIndexOf('-') + 1)+"日";
    }

    @Override
    public boolean onSelectIndicatorItem(HttpIndicatorList.Indicators item) {
        // Every pick resets the score controls below, so a count built up for the previous
        // indicator is dropped.
        mScoringType = item.scoringType;
        mTimeScope = item.timeScope;
        score = item.score;
        mIndicatorId = item.id;
        mIndicator.setText(item.name);
        mIndicator.setVisibility(View.VISIBLE);
        if (mScoringType == 1) {
            mType.setText("加分");
            mMinus.setEnabled(true);
            mAdd.setEnabled(true);
        } else if (mScoringType == 2) {
            mType.setText("扣分");
            mMinus.setEnabled(true);
            mAdd.setEnabled(true);
        } else if (mScoringType == 3) {
            mType.setText("恶性事件");
            // This text is overwritten further down, where incident scores are shown negated.
            mScore.setText(String.valueOf(score));
                mMinus.setBackgroundResource(R.drawable.button_gray_bg);
                mMinus.setEnabled(false);
                mAdd.setBackgroundResource(R.drawable.button_gray_bg);
                mAdd.setEnabled(false);
        }
        // A time scope of 0 means the indicator applies to the whole day. The lesson text becomes
        // the daily label, which also satisfies checkForm's non-empty lesson check, and the lesson
        // picker is disabled.
        if (mTimeScope == 0) {
            mLesson.setText("每天");
            mLesson.setVisibility(View.VISIBLE);
            mSelectLesson.setTextColor(getResources().getColor(R.color.deep_bg_title_color));
            mSelectLesson.setBackgroundResource(R.drawable.button_gray_bg);
            mSelectLesson.setEnabled(false);
        } else if (mTimeScope == 1) {
                // Switching from a daily indicator to a per-lesson one clears the daily label and
                // lesson id, so checkForm forces a real lesson choice. A lesson already chosen is
                // kept.
                if ("每天".equals(mLesson.getText().toString())) {
                    mLesson.setText("");
                    mLessonId = 0;
                }
                mSelectLesson.setBackgroundResource(R.drawable.button_green_bg);
                mSelectLesson.setEnabled(true);
        }
        if(mScoringType==3){
            mAdd.setBackgroundResource(R.drawable.button_gray_bg);
            mAdd.setEnabled(false);
            mMinus.setBackgroundResource(R.drawable.button_gray_bg);
            mMinus.setEnabled(false);
            // For incidents the tag holds the positive indicator score while the text shows it
            // negated. The text is what addScoring sends.
            mScore.setTag(item.score);
            mScore.setText("-"+item.score);
        }else{
            mAdd.setBackgroundResource(R.drawable.button_red_bg);
            mAdd.setEnabled(true);
            mMinus.setBackgroundResource(R.drawable.button_red_bg);
            mMinus.setEnabled(true);
            mScore.setTag(0);
            mScore.setText("0");
        }
        return false;
    }

    @Override
    public boolean onSelectLessonItem(IntIdName item) {
        mLessonId = item.id;
        mLesson.setText(item.name);
        mLesson.setVisibility(View.VISIBLE);
        return false;
    }

    @Override
    public boolean onSelectMemoItem(LongIdText item) {
        // The long id is turned into an int through its string form. An id outside the int range
        // makes Integer.valueOf throw NumberFormatException.
        mRemarkId = Integer.valueOf(String.valueOf(item.id));
        mRemark.setText(item.text);
        Remark=item.text;
        return false;
    }


    @Override
    public boolean onClickOkButton(List<HttpStudentImageList.StudentItem> items) {
        // One grey name label is added per chosen student, with 10px side and 15px vertical
        // margins, in the order the window returns them.
        for (int i = 0; i < items.size(); ++i) {
            TextView text = new TextView(getActivity());
            text.setText(items.get(i).name);
            text.setBackgroundResource(R.drawable.text_gray_small_bg);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            param.setMargins(10, 15, 10, 15);
            text.setLayoutParams(param);
            linePersonName.addView(text);
        }
        // Ids are stored in the same order as the labels. An empty selection gives an empty array
        // and a count of "0".
        studentIds = new long[items.size()];
        for (int i = 0; i < items.size(); ++i) {
            studentIds[i] = items.get(i).id;
        }
        studentnoView.setText(String.valueOf(items.size()));
        return false;
    }

    @Override
    public boolean onSelectStudentItem(HttpStudentImageList.StudentItem item) {
        return true;
    }

    public InputWordsFragment getInputWordsFragment() {
        return mInputWordsFragment;
    }


    public void addScoring(){
        // Types 2 and 3 are the items with files to upload. For type 3 the seconds of the last
        // such item are kept. Each file is keyed "file" plus its position in the list, so keys
        // stay unique.
        List<InputItem> wordsItems = mInputWordsFragment.getWordsItems(true);
        Map<String,File> map=new HashMap<>();
        int seconds=0;
        // Any non-empty words list takes the upload path, even if none of its items carry a file.
        if(wordsItems!=null&&wordsItems.size()>0){
            for(int i=0;i<wordsItems.size();i++){
                InputItem inputItem = wordsItems.get(i);
                if(2==inputItem.type){
                    map.put("file"+i,  new File(inputItem.url));
                }else if(3==inputItem.type){
                    seconds=inputItem.seconds;
                    map.put("file"+i, new File(inputItem.url));
                }
            }
            final int finalSeconds = seconds;
            NetTools.netFile(map, getActivity(), new NetTools.MyCallBack() {
                        @Override
                        public void getData(BaseBean response) {
                            Log.e("wyt", response.toString());
                            List<FileBean> list = new Gson().fromJson(response.getData(), new TypeToken<ArrayList<FileBean>>(){}.getType());
                            // Form validation runs inside the upload callback, so files are sent
                            // before the indicator and lesson are checked.
                            if (checkForm()) {
                                LoadingFragment.showDialog(getFragmentManager(), "正在保存", false);

                                SchoolInfo schoolInfo = Configuration.getSchoolInfo();
                                UserInfo userInfo = Configuration.getUserInfo();
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("schoolCode", String.valueOf(schoolInfo.code));
                                params.put("classId", String.valueOf(mClassId));
                                params.put("userId", String.valueOf(userInfo.id));
                                params.put("scoringDate", String.valueOf(mdate));
                                params.put("indicatorId", String.valueOf(mIndicatorId));
                                params.put("sectionId", String.valueOf(mLessonId));
                                // The displayed text is sent as the score, so it carries its sign,
                                // for example "+3" or "-2".
                                params.put("score", mScore.getText().toString());
                                if(mRemark==null){
                                    params.put("remark", Remark);
                                }else {
                                    params.put("remark", EditTextUtils.getText(mRemark));
                                }
                                // Student ids are joined with commas, for example {5, 9} becomes
                                // "5,9".
                                params.put("studentIds", StringUtils.combine(studentIds, ","));
                                params.put("words",mInputWordsFragment.getWordsText());
                                params.put("seconds", String.valueOf(finalSeconds));

                                String voicePath="";
                                String upLoadPath="";
                                // Image access paths are joined with commas, and any other path is
                                // taken as the voice file, with the last one winning. Two images
                                // give "a,b," and the trailing comma is cut to leave "a,b".
                                if(list!=null&&list.size()>0){
                                    StringBuffer sb=new StringBuffer();
                                    for(int i=0;i<list.size();i++){
                                        if(FileTools.isImgFile(list.get(i).getAccessPath())){
                                            sb.append(list.get(i).getAccessPath()+",");
                                        }else{
                                            voicePath=list.get(i).getAccessPath();
                                        }
                                    }
                                    upLoadPath=sb.toString().trim();
                                    if(upLoadPath.length()>0&&upLoadPath.endsWith(",")){
                                        upLoadPath=upLoadPath.substring(0,upLoadPath.length()-1);
                                    }
                                }
                                params.put("voicePath", voicePath);
                                params.put("upLoadPath", upLoadPath);
                                sendRequest(2, "/grth_tgth/add_scoring", params, HttpString.class, 0, "v1");
                            }

                        }
                    }

            );
        }else {
            // Without attachments the same parameters are sent with seconds set to 0, and no
            // voicePath or upLoadPath.
            if (checkForm()) {
                LoadingFragment.showDialog(getFragmentManager(), "正在保存", false);

                SchoolInfo schoolInfo = Configuration.getSchoolInfo();
                UserInfo userInfo = Configuration.getUserInfo();
                Map<String, String> params = new HashMap<String, String>();
                params.put("schoolCode", String.valueOf(schoolInfo.code));
                params.put("classId", String.valueOf(mClassId));
                params.put("userId", String.valueOf(userInfo.id));
                params.put("scoringDate", String.valueOf(mdate));
                params.put("indicatorId", String.valueOf(mIndicatorId));
                params.put("sectionId", String.valueOf(mLessonId));
                params.put("score", mScore.getText().toString());
                if(mRemark==null){
                    params.put("remark", Remark);
                }else {
                    params.put("remark", EditTextUtils.getText(mRemark));
                }
                params.put("studentIds", StringUtils.combine(studentIds, ","));
                params.put("words",mInputWordsFragment.getWordsText());

                params.put("seconds", String.valueOf(0));

                sendRequest(2, "/grth_tgth/add_scoring", params, HttpString.class, 0, "v1");
            }
        }

    }
    /**
     * Returns false at the first missing field and shows a bottom toast asking for the indicator
     * or the lesson.
     */
    private boolean checkForm() {
        if (mIndicatorId==0) {
            ToastUtils.showBottomToastMessage(getActivity(), "请选择指标");
            return false;
        }
        if (StringUtils.isEmpty(mLesson.getText().toString())) {
            ToastUtils.showBottomToastMessage(getActivity(), "请选择课节");
            return false;
        }
        return  true;
    }


    @Override
    protected void onSuccess(int tag, HttpResult result) {
        // getResultData returns null on failure, with "录入失败" as its message, and then the listener
        // is not called. Otherwise the returned string is parsed as the new record id, defaulting
        // to 0.
        String str = (String) getResultData(result, "录入失败");
        if (str == null) {
            return;
        }
        mListener.onAddSuccess(StringUtils.stringToLong(str, 0));


    }

    @Override
    public void onFinish(Object tag) {
        super.onFinish(tag);
        // Closes the saving dialog opened in addScoring once the request ends.
        LoadingFragment.closeDialog();
    }

    /**
     * Implemented by the host to receive the id of a newly saved score.
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        void onAddSuccess(Long result);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking in both Baidu and Umeng analytics. onPause ends each one, so the
        // two calls must stay paired.
        StatService.onPageStart(getActivity(), "共同成长，教师录入");
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "共同成长，教师录入");
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
