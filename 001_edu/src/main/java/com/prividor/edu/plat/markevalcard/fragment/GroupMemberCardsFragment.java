/*
 * Shows one group's members and their card counts for a given week and class, and ranks the
 * students with the highest distinct counts. newInstance stores the week, class and group both in
 * fields and in the arguments Bundle, and onCreate reads them back so they survive recreation.
 * initializeComponent fills the header from them and builds the list. updateList clears the list
 * and requests the members; onSuccess appends the reply, assigns levels and refreshes the adapter.
 * Clicking a member passes the week, class and student to the host.
 */
package com.prividor.edu.plat.markevalcard.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.bean.GradeClass;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.TermWeek;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.markevalcard.adapter.GroupMemberCardsAdapter;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpGroupList;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpStudentList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupMemberCardsFragment extends HttpResultStatusFragment<GroupMemberCardsFragment.OnFragmentInteractionListener> implements AdapterView.OnItemClickListener {
    /**
     * The three context fields must be set before onCreateView, since initializeComponent and
     * updateList dereference them without null checks.
     */
    private TermWeek mCurrentWeek = null; //周次
    private GradeClass mGradeClass = null; //班级
    private HttpGroupList.GroupItem mCurrentGroup = null; //小组
    private TextView mWeekNameTextView;
    private TextView mGroupNameTextView;
    private TextView mCardNumTextView;
    private ImageView mLevelImageView;
    private ListView mListView;
    private GroupMemberCardsAdapter mAdapter;
    /**
     * Shared with the adapter by reference; changes show only after notifyDataSetChanged.
     */
    private List<HttpStudentList.StudentItem> mItems = new ArrayList<HttpStudentList.StudentItem>();
    /**
     * Created only when the group has a badge image; otherwise it stays null.
     */
    private FilterImageLoader mImageLoader;

    /**
     * 创建本页面的实例，传入基本参数。
     *
     * @return 本页面的实例。
     */
    public static GroupMemberCardsFragment newInstance(TermWeek week, GradeClass clazz, HttpGroupList.GroupItem group) {
        GroupMemberCardsFragment fragment = new GroupMemberCardsFragment();
        // The fields are set for immediate use and also saved in the Bundle, which is what remains
        // when the system recreates the fragment through the empty constructor.
        fragment.mCurrentWeek = week;
        fragment.mGradeClass = clazz;
        fragment.mCurrentGroup = group;
        Bundle args = new Bundle();
        args.putSerializable("week", week);
        args.putSerializable("clazz", clazz);
        args.putSerializable("group", group);
        fragment.setArguments(args);

        return fragment;
    }

    public GroupMemberCardsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, the fields keep whatever newInstance assigned.
        if (args != null) {
            mCurrentWeek = (TermWeek) args.getSerializable("week");
            mGradeClass = (GradeClass) args.getSerializable("clazz");
            mCurrentGroup = (HttpGroupList.GroupItem) args.getSerializable("group");
        }

        //显示加载等待对话框
        mShowLoadingDialog = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_markevalcard_group_card_detail, container, false);

        //初始化成员
        initializeComponent(root);

        //加载数据
        updateList();

        return root;
    }

    /**
     * 初始化成员。
     *
     * @param root 本页面的根视图。
     */
    private void initializeComponent(View root) {
        mWeekNameTextView = (TextView)root.findViewById(R.id.week_name_text);
        View groupLayout = root.findViewById(R.id.group_layout);
        mGroupNameTextView = (TextView) root.findViewById(R.id.group_name_text);
        mCardNumTextView = (TextView) root.findViewById(R.id.card_num_text);
        mLevelImageView = (ImageView) root.findViewById(R.id.level_image);
        View levelTextView = root.findViewById(R.id.level_text);
        mListView = (ListView) root.findViewById(android.R.id.list);
        View emptyView = root.findViewById(android.R.id.empty);

        //显示本周描述
        Calendar weekStart = DateTimeUtils.parseDate(mCurrentWeek.startTime);
        // Calendar months are zero-based, hence the +1. A start in month index 2 renders as its
        // year followed by "年3月/". If startTime can't be parsed, the prefix is empty and only the
        // week's full name shows.
        String fullYear = weekStart == null?"":(weekStart.get(Calendar.YEAR) + "年" + (weekStart.get(Calendar.MONTH) + 1) + "月/");
        mWeekNameTextView.setText(fullYear + mCurrentWeek.getFullName());

        //显示小组信息
        mGroupNameTextView.setText(mCurrentGroup.groupName);
        mCardNumTextView.setText("得卡总数：" + mCurrentGroup.cardCount + "张");

        //级别徽章
        if (StringUtils.isEmptyOrWhitespace(mCurrentGroup.gradePic)) {
            // No badge: plain background, with both badge views hidden.
            groupLayout.setBackgroundResource(R.drawable.markevalcard_group_card_bg);
            mLevelImageView.setVisibility(View.GONE);
            levelTextView.setVisibility(View.GONE);
        } else {
            // With a badge: level background, badge views shown, and the image loaded at 60 by 60
            // with the list frame drawable.
            groupLayout.setBackgroundResource(R.drawable.markevalcard_group_card_level_bg);
            mLevelImageView.setVisibility(View.VISIBLE);
            levelTextView.setVisibility(View.VISIBLE);
            mImageLoader = FilterImageLoader.newInstance(getActivity(), true, -1, 60, 60, R.drawable.list_item_frame);
            mImageLoader.displayImage(mCurrentGroup.gradePic, mLevelImageView);
        }

        //初始化列表
        mAdapter = new GroupMemberCardsAdapter(getActivity(), mItems);
        mListView.setEmptyView(emptyView);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        //添加页面顶部的背景图片
        addHeaderImage(root, R.id.header_image);
    }

    /**
     * 获取当前组的详细信息。
     *
     * @return 小组的详细信息。
     */
    public HttpGroupList.GroupItem getCurrentGroup() {
        return mCurrentGroup;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used as the mItems index with no offset.
        HttpStudentList.StudentItem item = mItems.get(position);

        mListener.onGroupStudentClick(this, mCurrentWeek, mGradeClass, item);
    }

    /**
     * 获取班级班级小组学生列表。
     */
    private void updateList() {
        // Clearing before the request means a reload never shows the previous members; the reply
        // is appended in onSuccess.
        mItems.clear();
        mAdapter.notifyDataSetChanged();

        UserInfo userInfo = Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(userInfo.id));
        params.put("userType", String.valueOf(userInfo.type));
        params.put("schoolId", String.valueOf(schoolInfo.id));
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("termId", String.valueOf(schoolInfo.termId));
        params.put("weekNo", String.valueOf(mCurrentWeek.weekNo));
        params.put("groupId", String.valueOf(mCurrentGroup.groupId));

        //发送HTTP请求
        sendRequest(1, "/mark_card/teacher_query_group_card_detail", params, HttpStudentList.class, "v1");
    }

    @Override
    public void onSuccess(Object tag, HttpResult result) {
        // A null or empty reply leaves the cleared list as it is.
        List<HttpStudentList.StudentItem> item = (List<HttpStudentList.StudentItem>) getResultData(result, "获取小组评比学生得卡列表失败");
        if (item != null && item.size() > 0) {
            mItems.addAll(item);
            // Walks the list and raises the level each time a card count differs from the previous
            // student's, so equal counts share a level. Counts 9,9,7,5,5 give levels 1,1,2 and
            // stop at index 3, leaving the last two levels untouched. Counts 8,8,8,8,6 give the
            // first four students level 1. Levels follow ranks only if the reply is ordered by
            // count.
            int lastCardNum = mItems.get(0).getCardNum();
            int level = 1;
            for (int i = 0; i < mItems.size(); i++) {
                HttpStudentList.StudentItem student = mItems.get(i);

                //得卡数
                int cardNum = student.getCardNum();
                if (lastCardNum != cardNum) { //得卡数不相同
                    //只显示前三甲
                    if (i >= 3) {
                        break;
                    }

                    lastCardNum = cardNum;

                    //级别向后移动
                    level++;
                }

                //级别
                student.level = level;
            }

            //刷新列表
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Page start and end are reported to both analytics services under the same page name,
        // paired with onPause.
        StatService.onPageStart(getActivity(), "标卡，小组得卡详情");
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();

        StatService.onPageEnd(getActivity(), "标卡，小组得卡详情");
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    /**
     * The host receives member clicks along with the week and class the fragment was created with.
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {

        /**
         * 小组得卡信息单击事件
         *
         * @param fragment 当前对象
         * @param week 当前周次
         * @param clazz 当前班级
         * @param student 当前学生
         */
        void onGroupStudentClick(Fragment fragment, TermWeek week, GradeClass clazz, HttpStudentList.StudentItem student);
    }
}
