/*
 * Lets the user tick students in one class to receive the selected card, shows each ticked
 * student's head image in a strip, and hands the final list to the host through the listener.
 * onCreateView chooses the layout and calls setCurrentClass, which calls updateList. updateList
 * clears the selection and sends one of two requests: a combined classes-and-students request when
 * no class is set, or a students-only request for the current class. onSuccess fills mClasses and
 * mItems from the reply. Checkbox clicks from the adapter arrive in onClick, which toggles
 * item.selected and adds or removes the matching head image.
 */
package com.prividor.edu.plat.markevalcard.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.common.util.ToastUtils;
import com.prividor.edu.core.work.bean.GradeClass;
import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpStudentImageList;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.core.work.util.WorkUtils;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.markevalcard.adapter.SelectGrantStudentsAdapter;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpClassAndStudentList;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpGrantCardList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择发卡学生。
 * 发卡老师：userId = 老师ID，受剩余张数限制；
 * 科组长：userId = 0，不受剩余张数限制。
 */
public class SelectGrantStudentsFragment extends HttpResultStatusFragment<SelectGrantStudentsFragment.OnFragmentInteractionListener> implements View.OnClickListener {
    /**
     * Passed to sendRequest and matched in onSuccess to tell the two kinds of reply apart.
     */
    public static final int TASK_TAG_CLASSESANDSTUDENTS         = 1;
    public static final int TASK_TAG_STUDENTS                   = 2;

    /**
     * Set in onCreateView from the user type; it decides which layout is inflated, so only one of
     * mClassTextView and mClassButton is ever looked up and the other stays null.
     */
    private boolean mIsInputerOrGroupLeader;
    /**
     * A value of 0 or less disables the remaining-count limit in onClick and hides the count in
     * the card label.
     */
    private Long mGrantUserId;
    private Integer mGrantUserType;
    private Long mStageId;
    private String mStageDate;

    private FilterImageLoader mImageLoader;

    /**
     * -1 means no class is chosen; updateList treats any value of 0 or less as a reason to fetch
     * the class list together with the students.
     */
    private long mCurrentGradeId = -1;
    private long mCurrentClassId = -1;

    private HttpGrantCardList.GrantCard mSelectedCard;
    /**
     * Filled only from the combined reply, and passed unchanged to the host when the class button
     * is clicked.
     */
    private List<GradeClasses> mClasses = new ArrayList<>();
    /**
     * Shared with the adapter and changed in place, so each change is followed by
     * notifyDataSetChanged.
     */
    private List<HttpStudentImageList.StudentItem> mItems = new ArrayList<>();

    private LinearLayout.LayoutParams mHeadImageParams;
    private Button mClassButton;
    private TextView mClassTextView;
    private TextView mCardNameTextView;
    /**
     * Each child is a head image tagged with a student id, so the child count is the number of
     * students selected.
     */
    private LinearLayout mSelectedImgLayout;
    private TextView mSelectedTextView;
    private ListView mListView;
    private SelectGrantStudentsAdapter mAdapter;
    private Button mGrantButton;

    /**
     * Values are stored into fields and also kept in the arguments, so a recreated fragment gets
     * them back in onCreate. A grantUserId of 0 or less means a group leader, so no
     * remaining-count limit applies.
     */
    public static SelectGrantStudentsFragment newInstance(long grantUserId, int grantUserType, long stageId,
                                                          HttpGrantCardList.GrantCard selectedCard, String stageDate) {

        SelectGrantStudentsFragment fragment = new SelectGrantStudentsFragment();
        fragment.mGrantUserId = grantUserId;
        fragment.mGrantUserType = grantUserType;
        fragment.mStageId = stageId;
        fragment.mStageDate = stageDate;
        fragment.mSelectedCard = selectedCard;
        Bundle args = new Bundle();
        args.putLong("grantUserId", grantUserId);
        args.putInt("grantUserType", grantUserType);
        args.putLong("stageId", stageId);
        args.putString("stageDate", stageDate);
        args.putSerializable("selectedCard", selectedCard);
        fragment.setArguments(args);
        return fragment;
    }

    public SelectGrantStudentsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mGrantUserId = args.getLong("grantUserId");
            mGrantUserType = args.getInt("grantUserType");
            mStageId = args.getLong("stageId");
            mStageDate = args.getString("stageDate");
            mSelectedCard = (HttpGrantCardList.GrantCard) args.getSerializable("selectedCard");
        }

        mShowLoadingDialog = true;

        mImageLoader = FilterImageLoader.newInstance(getActivity(), 7);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UserInfo user = Configuration.getUserInfo();
        // Users of type 4 get the fixed-class layout, and their class comes from the school info
        // instead of from the server.
        mIsInputerOrGroupLeader = (user.type == 4);
        int layoutId;
        if (mIsInputerOrGroupLeader) {
            layoutId = R.layout.fragment_markevalcard_inputer_select_grant_students;
        } else {
            layoutId = R.layout.fragment_markevalcard_select_grant_students;
        }
        View view = inflater.inflate(layoutId, container, false);

        initializeComponent(view);

        // Users of other types pass null, which sets the ids to -1, so updateList asks for classes
        // and students together.
        GradeClass gradeClass = null;
        if (mIsInputerOrGroupLeader) {
            SchoolInfo school = Configuration.getSchoolInfo();
            gradeClass = new GradeClass();
            gradeClass.gradeId = school.gradeId;
            gradeClass.gradeName = school.gradeName;
            gradeClass.classId = school.classId;
            gradeClass.className = school.className;
        }
        // Reset so that setCurrentClass does not return early when a recreated view finds the old
        // class id still in the field; returning early would skip updateList and leave the new
        // views empty.
        mCurrentClassId = -1;
        setCurrentClass(gradeClass, true);

        return view;
    }

    private void initializeComponent(View view) {
        if (mIsInputerOrGroupLeader) {
            mClassTextView = (TextView) view.findViewById(R.id.class_text);
        } else {
            mClassButton = (Button) view.findViewById(R.id.class_button);
            mClassButton.setOnClickListener(this);
        }

        mCardNameTextView = (TextView) view.findViewById(R.id.card_name_text);
        mSelectedImgLayout = (LinearLayout) view.findViewById(R.id.selected_img_layout);
        mSelectedTextView = (TextView) view.findViewById(R.id.selected_text);
        mListView = (ListView) view.findViewById(android.R.id.list);
        mGrantButton = (Button) view.findViewById(R.id.grant_button);

        // A group leader sees only the card title; a teacher also sees how many cards are left,
        // for example "Title（剩余 3 张）".
        if (mGrantUserId <= 0) {
            mCardNameTextView.setText(mSelectedCard.cardTitle);
        } else {
            String s = String.format("%s（剩余 %d 张）", mSelectedCard.cardTitle, mSelectedCard.leftCount);
            mCardNameTextView.setText(s);
        }

        // The adapter gets this fragment as its click listener, which is how checkbox clicks reach
        // onClick.
        mAdapter = new SelectGrantStudentsAdapter(getActivity(), mItems, mImageLoader, this);
        mListView.setAdapter(mAdapter);

        mGrantButton.setOnClickListener(this);

        float density = ScreenUtils.getDensity(getActivity());

        int c = ScreenUtils.dpToPx(density, 44);
        int m = ScreenUtils.dpToPx(density, 5);

        // Square head images 44dp on a side, with 5dp margins on every side except the left.
        mHeadImageParams = new LinearLayout.LayoutParams(c, c);
        mHeadImageParams.setMargins(0, m, m, m);
        addHeaderImage(view, R.id.header_image, R.drawable.rope_bg);
    }

    @Override
    public void onClick(View v) {
        // setCurrentClass is public, so the class the host picks from this list can be applied
        // back; that call also clears the current selection.
        if (v == mClassButton)
            mListener.onSelectClassButtonClick(this, mCurrentClassId, mClasses);
        else if (v == mGrantButton) {
            // Collects the ticked items into a new list, so the host receives only selected
            // students in list order.
            List<HttpStudentImageList.StudentItem> items = new ArrayList<>();

            for (HttpStudentImageList.StudentItem i : mItems) {
                if (i.selected) {
                    items.add(i);
                }
            }

            if (items.size() > 0)
                mListener.onGrantCardButtonClick(this, mCurrentGradeId, mCurrentClassId, items);
            else
                ToastUtils.showBottomToastMessage(getActivity(), "请至少选择一个学生");
        }
        else if (v instanceof CheckBox) {
            CheckBox cb = (CheckBox) v;

            //当前有右两个发卡人，一个老师一个科组长，老师发卡是有发卡次数的，但是科组长发卡又是没有发卡次数的，所以在此需要判断一下！
            if (cb.isChecked() && mGrantUserId > 0 && mSelectedImgLayout.getChildCount() >= mSelectedCard.leftCount) {
                cb.setChecked(false);
                String s = String.format("本阶段%s日剩余发卡人数为%d人！", mStageDate, mSelectedCard.leftCount);
                showToastMessage(s);
                return;
            }

            // The adapter tags each checkbox with its position in mItems.
            int idx = (Integer) v.getTag();
            HttpStudentImageList.StudentItem item = mItems.get(idx);
            item.selected = cb.isChecked();

            // Both helpers are no-ops when the image already exists or is already missing, so
            // repeated clicks cannot unbalance the strip.
            if (item.selected)
                addStudentImage(item);
            else
                removeStudentImage(item);

            // The label is built from the strip's child count rather than from a separate counter.
            mSelectedTextView.setText("已选择" + mSelectedImgLayout.getChildCount() + "人");
        }
    }

    /**
     * Scans the strip linearly and compares each tag with the student id using Long.equals; it
     * returns -1 when the student is not shown.
     */
    private int getChildIndex(HttpStudentImageList.StudentItem item) {
        int count = mSelectedImgLayout.getChildCount();
        Long userId = item.id;

        for (int i = 0; i < count; i++) {
            View iv = mSelectedImgLayout.getChildAt(i);
            Long id = (Long) iv.getTag();

            if (userId.equals(id))
                return i;
        }

        return -1;
    }

    private void addStudentImage(HttpStudentImageList.StudentItem item) {
        int i = getChildIndex(item);

        // The guard keeps at most one image per student, so the child count stays equal to the
        // number of distinct students selected.
        if (i >= 0) return;

        ImageView iv = new ImageView(getActivity());
        iv.setLayoutParams(mHeadImageParams);
        iv.setTag(item.id);

        mImageLoader.displayImage(-1, item.image, iv);

        mSelectedImgLayout.addView(iv);
    }

    private void removeStudentImage(HttpStudentImageList.StudentItem item) {
        int i = getChildIndex(item);

        if (i >= 0) {
            mSelectedImgLayout.removeViewAt(i);
        }
    }

    /**
     * When updateList is false, only the ids and the label change; onSuccess uses this so that
     * storing the class from a reply does not trigger another request.
     */
    public void setCurrentClass(GradeClass gradeClass, boolean updateList) {
        if (null == gradeClass) {
            mCurrentGradeId = -1;
            mCurrentClassId = -1;

            if (mIsInputerOrGroupLeader)
                mClassTextView.setText("没有班级");
            else
                mClassButton.setText("没有班级");
        } else {
            // Choosing the class that is already current returns at once, without refetching and
            // even when updateList is true.
            if (gradeClass.classId == mCurrentClassId)
                return;

            mCurrentGradeId = gradeClass.gradeId;
            mCurrentClassId = gradeClass.classId;

            if (mIsInputerOrGroupLeader)
                mClassTextView.setText(gradeClass.gradeName + gradeClass.className);
            else
                mClassButton.setText(gradeClass.gradeName + gradeClass.className);
        }

        if (updateList)
            updateList();
    }

    /**
     * The old students and the selection are dropped before the request is sent, so nothing stale
     * can be ticked while the reply is pending.
     */
    private void updateList() {
        mSelectedImgLayout.removeAllViews();
        mSelectedTextView.setText("已选择0人");

        mItems.clear();
        mAdapter.notifyDataSetChanged();

        SchoolInfo school = Configuration.getSchoolInfo();

        if (mCurrentClassId <= 0) {
            // Cleared here because the combined reply appends to this list, and appending without
            // clearing would duplicate the classes.
            mClasses.clear();

            Map<String,String> params = new HashMap<>();

            params.put("userId",      String.valueOf(mGrantUserId));
            params.put("userType",    String.valueOf(mGrantUserType));
            params.put("schoolId",    String.valueOf(school.id));
            params.put("schoolCode",  String.valueOf(school.code));
            params.put("termId",      String.valueOf(school.termId));
            params.put("cardId",      String.valueOf(mSelectedCard.cardId));
            params.put("gradeIds",      String.valueOf(mSelectedCard.gradeIds));
            Log.i("1221",mSelectedCard.gradeIds);

            sendRequest(1, "/mark_card/target_classes_students", params,
                    HttpClassAndStudentList.class, TASK_TAG_CLASSESANDSTUDENTS, "v1");
        } else {
            Map<String,String> params = new HashMap<>();

            params.put("userId",      String.valueOf(mGrantUserId));
            params.put("userType",    String.valueOf(mGrantUserType));
            params.put("schoolId",    String.valueOf(school.id));
            params.put("schoolCode",  String.valueOf(school.code));
            params.put("classId",      String.valueOf(mCurrentClassId));
            params.put("termId",      String.valueOf(school.termId));
            params.put("cardId",      String.valueOf(mSelectedCard.cardId));
            // The stage id is sent only when it is positive.
            if (mStageId > 0)
                params.put("stageId", String.valueOf(mStageId));

            sendRequest(1, "/mark_card/target_students", params,
                    HttpStudentImageList.class, TASK_TAG_STUDENTS, "v1");
        }
    }

    @Override
    public void onSuccess(int taskTag, HttpResult result) {
        switch (taskTag) {
            case TASK_TAG_CLASSESANDSTUDENTS: {
                HttpClassAndStudentList.ClassAndStudent cs = (HttpClassAndStudentList.ClassAndStudent) getResultData(result, "获取学生列表失败");

                // A null data object ends handling with nothing loaded.
                if (null == cs) return;

                if (null == cs.grades || cs.grades.size() <= 0) {
                    return;
                }

                // Looks up the reply's classId among the returned grades; if it is not found, the
                // class and student lists stay empty.
                GradeClass gradeClass = WorkUtils.getGradeClass(cs.classId, cs.grades);
                if (null == gradeClass) return;

                // Passing false stores the class without starting a new request, and afterwards
                // mCurrentClassId holds the class from the reply.
                setCurrentClass(gradeClass, false);
                mClasses.addAll(cs.grades);
                if (cs.students != null) mItems.addAll(cs.students);
                mAdapter.notifyDataSetChanged();
                // 当前班级没有返回学生时，按班级重新请求学生列表
                if(cs.students==null||cs.students.size()<=0){
                    // With a positive class id now stored, updateList takes the students-only
                    // branch instead of asking for classes again.
                    updateList() ;
                }
            } break;

            case TASK_TAG_STUDENTS: {
                List<HttpStudentImageList.StudentItem> items = (List<HttpStudentImageList.StudentItem>) getResultData(result, "获取学生列表失败");

                if (null == items || items.size() <= 0)
                    return;

                // Appended to the list that updateList cleared; an empty reply leaves the list
                // empty.
                mItems.addAll(items);
                mAdapter.notifyDataSetChanged();
            } break;
        }
    }

    /**
     * The host implements both callbacks: choosing a class from the loaded list, and granting the
     * card to the selected students.
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        void onSelectClassButtonClick(Fragment fragment, long currentClassId, List<GradeClasses> classes);
        void onGrantCardButtonClick(Fragment fragment, long gradeId, long classId, List<HttpStudentImageList.StudentItem> items);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Page start and end are reported in onResume and onPause, so every visible period is
        // counted once to both analytics services.
        StatService.onPageStart(getActivity(), "标卡，选择发卡学生");
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();

        StatService.onPageEnd(getActivity(), "标卡，选择发卡学生");
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
