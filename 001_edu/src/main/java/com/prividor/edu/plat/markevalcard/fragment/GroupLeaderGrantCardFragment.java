/*
 * Lets a group leader pick a stage, a granting teacher, a student and a card, then hands the grant
 * to the hosting activity. The view opens with nothing selected and calls updateList. While no
 * stage is set, updateList sends one request for stages, teachers, students and cards; once a
 * stage is set, it asks only for that stage and teacher's cards. onSuccess tells the two replies
 * apart by task tag, fills the shared lists and picks the first student and card, and
 * setCurrentCard recomputes whether the grant button is enabled. The stage and teacher buttons
 * pass the loaded lists to the listener, and the grant button passes the full selection only when
 * the server granted permission.
 */
package com.prividor.edu.plat.markevalcard.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.common.util.TextViewUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.markevalcard.adapter.GrantCardAdapter;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpGrantCardList;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpInputerCardList;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpStageAndTeacherAndCardList;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpStageAndTeacherAndStudentAndCardList;
import com.prividor.edu.plat.markevalcard.view.CoverFlow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>小组长发卡</p>
 *
 */
public class GroupLeaderGrantCardFragment extends HttpResultStatusFragment<GroupLeaderGrantCardFragment.OnFragmentInteractionListener> implements View.OnClickListener{

    /**
     * Task tags route each reply in onSuccess: 1 marks the combined stage, teacher, student and
     * card request, and 2 marks the card-only request for a chosen stage and teacher.
     */
    public static final int TASK_TAG_STAGES_LIST = 1;
    public static final int TASK_TAG_LIST = 2;

    /**
     * Backing list shared with the adapter, so every change to it is followed by
     * notifyDataSetChanged before a position is read from it.
     */
    private List<HttpGrantCardList.GrantCard> mItems = new ArrayList<HttpGrantCardList.GrantCard>();

    private GrantCardAdapter mAdapter;


    /**
     * Filled only from the combined reply, and only when the reply's default stage or teacher is
     * found in its list.
     */
    private List<HttpStageAndTeacherAndCardList.GrantStage> mStages = new ArrayList<HttpStageAndTeacherAndCardList.GrantStage>();
    private List<LongIdName> mTeachers = new ArrayList<LongIdName>();
    private List<LongIdName> mStudents = new ArrayList<LongIdName>();

    private HttpStageAndTeacherAndCardList.GrantStage mCurrentStage = null;
    private LongIdName mCurrentTeacher = null;
    /**
     * -1 means no student; otherwise it is an index into mStudents, kept in range by
     * setCurrentStudent.
     */
    private int mCurrentStudentIndex = -1;
    private HttpGrantCardList.GrantCard mCurrentCard = null;

    private CoverFlow mCardFlow;

    private Button mStageButton;
    private Button mTeacherButton;
    private Button mPrevButton;
    private Button mNextButton;
    private TextView mStudentTextView;
    private TextView mCardNameTextView;
    private TextView mCardNumTextView;
    private TextView mCardDescTextView;
    private Button mGrantButton;

    private int mGrayButtonColor;
    private int mGreenButtonColor;
    /**
     * Set from the server's auth flag. It does not change whether the grant button is enabled,
     * only what a grant click does.
     */
    private boolean mHasPermission = false;

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment GroupLeaderGrantCardFragment.
     */
    public static GroupLeaderGrantCardFragment newInstance() {
        GroupLeaderGrantCardFragment fragment = new GroupLeaderGrantCardFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mShowLoadingDialog = true;

        Resources res = getResources();
        // Colors are read once here because setCurrentCard switches the grant button's text color
        // on every card change.
        mGrayButtonColor = res.getColor(R.color.deep_bg_title_color);
        mGreenButtonColor = res.getColor(R.color.green_bg_title_color);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_markevalcard_groupleader_grant_card, container, false);

        initializeComponent(rootView);

        // Passing false keeps these resets from each starting a request; the single updateList
        // below then sends the combined request because the stage is null.
        setCurrentStage(null, false);
        setCurrentTeacher(null, false);
        setCurrentStudent(-1);

        updateList();

        return rootView;
    }

    private void initializeComponent(View rootView) {
        mStageButton = (Button)rootView.findViewById(R.id.op1_button);
        mTeacherButton = (Button)rootView.findViewById(R.id.op2_button);
        mPrevButton = (Button)rootView.findViewById(R.id.prev_button);
        mNextButton = (Button)rootView.findViewById(R.id.next_button);
        mStudentTextView = (TextView)rootView.findViewById(R.id.student_text);
        mCardNameTextView = (TextView)rootView.findViewById(R.id.card_name_text);
        mCardNumTextView = (TextView)rootView.findViewById(R.id.card_num_text);
        mCardDescTextView = (TextView)rootView.findViewById(R.id.card_desc_text);
        mGrantButton = (Button)rootView.findViewById(R.id.grant_button);

        mStageButton.setOnClickListener(this);
        mTeacherButton.setOnClickListener(this);
        mPrevButton.setOnClickListener(this);
        mNextButton.setOnClickListener(this);
        mGrantButton.setOnClickListener(this);

        initCardGallery(rootView);

        addHeaderImage(rootView, R.id.header_image);
    }

    /**
     * Plain snapshot of the current selection: the stage, teacher, card and student ids plus the
     * teacher's name.
     */
    public static class GrantCardInfo {
        public long stageId;
        public long teacherId;
        public String teacherName;
        public long cardId;
        public long studentId;
    }

    /**
     * Reads every selection without null checks, so it must be called only when a stage, teacher,
     * card and student are all set, which are the same conditions the grant button needs to be
     * enabled.
     */
    public GrantCardInfo getCardInfo() {
        GrantCardInfo info = new GrantCardInfo();
        info.stageId = mCurrentStage.id;
        info.teacherId = mCurrentTeacher.id;
        info.teacherName = mCurrentTeacher.name;
        info.cardId = mCurrentCard.cardId;
        info.studentId = mStudents.get(mCurrentStudentIndex).id;

        return info;
    }

    /**
     * Updates the button label. With updateList true it also refetches: a non-null stage sends the
     * card-only request, and null starts over with the combined request.
     */
    public void setCurrentStage(final HttpStageAndTeacherAndCardList.GrantStage stage, boolean updateList) {
        mCurrentStage = stage;
        if(stage == null) {
            mStageButton.setText("发卡阶段：<没有可用阶段>");
        } else {
            mStageButton.setText("发卡阶段：" + stage.toString());
        }

        if(updateList) {
            updateList();
        }
    }

    public void setCurrentTeacher(final LongIdName teacher, boolean updateList) {
        mCurrentTeacher = teacher;
        if(teacher == null) {
            mTeacherButton.setText("发卡教师：<没有发卡教师>");
        } else {
            mTeacherButton.setText("发卡教师：" + StringUtils.emptyString(teacher.name));
        }

        if(updateList) {
            updateList();
        }
    }

    /**
     * A null text marks a missing neighbour: the button shows "无", is disabled and turns gray.
     */
    private void setButtonText(final Button button, final String text) {
        if(text == null) {
            button.setText("无");
            button.setEnabled(false);
            button.setBackgroundResource(R.drawable.button_gray_bg);
        } else {
            button.setText(text);
            button.setEnabled(true);
            button.setBackgroundResource(R.drawable.button_green_bg);
        }
    }

    /**
     * On a non-empty list, an index outside 0..size-1 changes nothing, so stepping past either end
     * is ignored. An empty list always resets the index to -1.
     */
    private void setCurrentStudent(int index) {
        final int size = mStudents.size();
        if(size <= 0) {
            mCurrentStudentIndex = -1;
            mStudentTextView.setText("没有学生");
            setButtonText(mPrevButton, null);
            setButtonText(mNextButton, null);
        } else if(index >= 0 && index < size) {
            mCurrentStudentIndex = index;
            // Index 2 of 12 students shows the name followed by （03/12）; %02d pads both numbers to
            // two digits.
            mStudentTextView.setText(String.format("%s（%02d/%02d）", mStudents.get(index).name, index + 1, size));
            // Prev and next are labelled with the neighbouring students' names and disabled at the
            // first and last student respectively.
            setButtonText(mPrevButton, index > 0 ? mStudents.get(index - 1).name : null);
            setButtonText(mNextButton, index < size - 1 ? mStudents.get(index + 1).name : null);
        }
    }

    private void setCurrentCard(final HttpGrantCardList.GrantCard card) {
        mCurrentCard = card;
        if(card == null) {
            mCardNameTextView.setText("没有卡片");
            mCardNumTextView.setText("");
            mCardDescTextView.setText("");
        } else {
            mCardNameTextView.setText(card.cardTitle);
            // As on the inputer screen: without a granting teacher (id 0 or below) the count is
            // unlimited; otherwise the totals show, e.g. sendNum 10 and leftCount 3 gives "共10张，剩余3张".
            if(mCurrentTeacher == null || mCurrentTeacher.id > 0) {
                mCardNumTextView.setText(String.format("共%d张，剩余%d张", card.sendNum, card.leftCount));
            } else {
                mCardNumTextView.setText(String.format("无限制"));
            }

            TextViewUtils.setText(mCardDescTextView, card.cardContent);
        }

        // The grant button needs a stage, teacher, student and card. A teacher with id 0 or below
        // skips the remaining-count check; otherwise at least one card must be left, so leftCount
        // 0 disables it.
        boolean enabled = false;
        if(mCurrentStage != null && mCurrentTeacher != null && mCurrentStudentIndex >= 0 && card != null) {
            //没有发卡教师，就不处理剩余卡片数
            if(mCurrentTeacher.id <= 0) {
                enabled = true;
            } else {
                enabled = (card.leftCount > 0);
            }
        }

        // The enabled state is recomputed only inside this method, so it reflects the stage,
        // teacher and student as they were at the last card change.
        mGrantButton.setEnabled(enabled);
        if(enabled) {
            mGrantButton.setBackgroundResource(R.drawable.button_green_bg);
            mGrantButton.setTextColor(mGreenButtonColor);
        } else {
            mGrantButton.setBackgroundResource(R.drawable.button_gray_bg);
            mGrantButton.setTextColor(mGrayButtonColor);
        }
    }

    private void initCardGallery(View rootView) {
        mAdapter = new GrantCardAdapter(getActivity(), mItems);

        mCardFlow = (CoverFlow)rootView.findViewById(R.id.card_flow);
        mCardFlow.setFadingEdgeLength(0);
        mCardFlow.setSpacing(20);  //设置间距
        mCardFlow.setMaxZoom(-232);  //最大缩放
        mCardFlow.setAdapter(mAdapter);
        // Selecting a cover makes that position's card current; the position indexes mItems
        // directly, so the adapter must stay in step with that list.
        mCardFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                setCurrentCard(mItems.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Selects the first position before any data is loaded; the card itself is set in
        // onSuccess.
        mCardFlow.setSelection(0);
    }

    /**
     * Sends one of two requests depending on whether a stage is current; the reply comes back to
     * onSuccess under the matching task tag.
     */
    public void updateList() {
        // Clearing the cards and calling setCurrentCard(null) first leaves "没有卡片" showing and the
        // grant button disabled until the reply arrives.
        mItems.clear();
        mAdapter.notifyDataSetChanged();
        setCurrentCard(null);

        final UserInfo userInfo = Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();

        // A null stage means an initial load or a reset. The stage, teacher and student lists are
        // dropped so the combined reply can refill them without duplicates.
        if(mCurrentStage == null) {

            mStages.clear();
            mTeachers.clear();
            mStudents.clear();
            setCurrentStudent(-1);

            Map<String, String> actionParams = new HashMap<String, String>();
            actionParams.put("schoolId", String.valueOf(schoolInfo.id));
            actionParams.put("schoolCode", String.valueOf(schoolInfo.code));
            actionParams.put("termId", String.valueOf(schoolInfo.termId));
            // The logged-in user's id goes under the studentId key; no stage or teacher is sent in
            // this request.
            actionParams.put("studentId", String.valueOf(userInfo.id));

            sendRequest(1, "/mark_card/gupldr_stages_teaches_cards",
                    actionParams, HttpStageAndTeacherAndStudentAndCardList.class, TASK_TAG_STAGES_LIST, "v1");

        } else {

            // With a stage chosen, only the card list is refetched, for that stage and the current
            // teacher; mStages, mTeachers and mStudents stay as loaded.
            Map<String, String> actionParams = new HashMap<String, String>();
            actionParams.put("schoolId", String.valueOf(schoolInfo.id));
            actionParams.put("schoolCode", String.valueOf(schoolInfo.code));
            actionParams.put("termId", String.valueOf(schoolInfo.termId));
            actionParams.put("stageId", String.valueOf(mCurrentStage.id));
            actionParams.put("teacherId", String.valueOf(mCurrentTeacher.id));

            sendRequest(1, "/mark_card/inputer_stage_teacher_cards",
                    actionParams, HttpInputerCardList.class, TASK_TAG_LIST, "v1");
        }
    }

    @Override
    public void onSuccess(int taskTag, HttpResult entity) {
        // A null result from getResultData ends handling, leaving the lists as updateList cleared
        // them.
        if(taskTag == TASK_TAG_STAGES_LIST) {
            //
            //获取卡片信息，阶段，或者教师信息使用此API
            //
            HttpStageAndTeacherAndStudentAndCardList.StageAndTeacherAndStudentAndCard result =
                    (HttpStageAndTeacherAndStudentAndCardList.StageAndTeacherAndStudentAndCard)
                            getResultData(entity, "获取可发卡片列表失败");
            if(result == null) {
                return;
            }

            // auth is boxed, so a null value, or any value other than 1, leaves the user without
            // grant permission.
            mHasPermission = result.auth != null && result.auth == 1;

            //
            //先获取可选阶段列表
            //
            //filter stage
            if(result.stageId != null && result.stages != null && result.stages.size() > 0) {
                // The stage whose id equals the reply's stageId becomes current. If none matches,
                // mCurrentStage stays null, mStages stays empty and the button keeps its no-stage
                // label.
                for(HttpStageAndTeacherAndCardList.GrantStage stage : result.stages) {
                    if(result.stageId.equals(stage.id)) {
                        setCurrentStage(stage, false);
                        break;
                    }
                }
                if(mCurrentStage != null) {
                    mStages.addAll(result.stages);
                }
            }

            //
            // 再获取可发卡教师列表
            //
            //filter teacher
            if(result.teacherId != null && result.teachers  != null && result.teachers .size() > 0) {
                // The teacher is matched the same way. addAll at index 0 puts the reply's teachers
                // ahead of anything already in mTeachers, which updateList cleared before this
                // request.
                for(LongIdName teacher : result.teachers) {
                    if(result.teacherId.equals(teacher.id)) {
                        setCurrentTeacher(teacher, false);
                        break;
                    }
                }

                if(mCurrentTeacher != null) {
                    mTeachers.addAll(0, result.teachers );
                }
            }

            //
            // 再获取学生信息
            //
            if(result.students != null && result.students.size() > 0) {
                // The first student is selected, which also labels the prev and next buttons.
                mStudents.addAll(result.students);
                setCurrentStudent(0);
            }

            //
            // 最后获取卡片列表
            //
            if(result.cards  != null && result.cards .size() > 0) {
                // Cards are added after the stage, teacher and student are set, so this
                // setCurrentCard call computes the grant button's state from the full selection.
                mItems.addAll(result.cards);
                mAdapter.notifyDataSetChanged();
                setCurrentCard(mItems.get(0));
            }
        } else if(taskTag == TASK_TAG_LIST) {
            //
            //获取卡片信息
            //
            final List<HttpGrantCardList.GrantCard> cards = (List<HttpGrantCardList.GrantCard>)
                    getResultData(entity, "获取可发卡片列表失败");
            // The card-only reply is appended to mItems, which updateList cleared before sending.
            // An empty or failed reply leaves "没有卡片" showing.
            if(cards != null && cards .size() > 0) {
                mItems.addAll(cards);
                mAdapter.notifyDataSetChanged();
                setCurrentCard(mItems.get(0));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Hands the current stage id and the loaded stages to the host through the listener; the
        // teacher branch below does the same with teachers.
        if(v == mStageButton) {
            if(mCurrentStage != null || mStages.size() > 0) {
                mListener.onStageButtonClick(this, mCurrentStage.id, mStages);
            }
        } else if(v == mTeacherButton) {
            if(mCurrentTeacher != null || mTeachers.size() > 0) {
                mListener.onTeacherButtonClick(this, mCurrentTeacher.id, mTeachers);
            }
        } else if(v == mPrevButton) {
            // Prev and next pass an index one off the current one; setCurrentStudent ignores it
            // when it falls outside the list.
            setCurrentStudent(mCurrentStudentIndex - 1);
        } else if(v == mNextButton) {
            setCurrentStudent(mCurrentStudentIndex + 1);
        } else if(v == mGrantButton) {
            // Returns early on an incomplete selection, before the student is fetched by index.
            if(mCurrentStage == null || mCurrentTeacher == null || mCurrentStudentIndex < 0 || mCurrentCard == null) {
                //按钮处于无效状态
                return;
            }

            // Permission is checked only here. Without it the user sees a toast and the listener
            // is not called.
            if(!mHasPermission) {
                showToastMessage("不具备发卡权限，不能给学生发卡");
            } else {
                mListener.onGrantButtonClick(this, mCurrentStage, mCurrentTeacher,
                        mStudents.get(mCurrentStudentIndex), mCurrentCard);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each page start is paired with a page end in onPause under the same page name, for both
        // analytics services.
        StatService.onPageStart(getActivity(), "标卡，小组长发卡");
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "标卡，小组长发卡");
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        /**
         * Each event hands the fragment itself to the host along with the data, so the host can
         * call setCurrentStage, setCurrentTeacher or updateList on it.
         */
        public void onStageButtonClick(Fragment fragment, long curStageId, List<HttpStageAndTeacherAndCardList.GrantStage> stages);
        public void onTeacherButtonClick(Fragment fragment, long curTeacherId, List<LongIdName> teachers);
        public void onGrantButtonClick(Fragment fragment,
                                       HttpStageAndTeacherAndCardList.GrantStage stage, LongIdName teacher, LongIdName student,
                                       HttpGrantCardList.GrantCard card);
    }

}
