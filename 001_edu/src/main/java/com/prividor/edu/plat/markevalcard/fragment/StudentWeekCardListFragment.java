/*
 * Shows the cards one student received in one week as a paged pull-to-refresh list, with an
 * optional student header. newInstance stores the week, class and student values both in fields
 * and in the argument bundle; onCreate reads them back, and onCreateView builds the views and
 * starts the first load. updateList posts a page request positioned by an sgcId cursor, and
 * onSuccess prepends pages from a pull-down and appends pages from a pull-up to mItems, which the
 * adapter shows. onFinish ends the refresh animation after each request, and a tapped row is
 * passed to the host.
 */
package com.prividor.edu.plat.markevalcard.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.work.PushCommon;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.markevalcard.adapter.GroupStudentCardAdapter;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpStudentList;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpStudentWeekCardList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Student week cards fragment (学生一周内得卡).
 */
public class StudentWeekCardListFragment extends
    HttpResultStatusFragment<StudentWeekCardListFragment.OnFragmentInteractionListener> implements
    PullToRefreshBase.OnRefreshListener2<AbsListView>, AdapterView.OnItemClickListener
{
    /**
     * Host callback that receives the tapped card item itself rather than an id.
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener
    {
        void onCardItemClick(Fragment fragment, HttpStudentWeekCardList.CardItem item);
    }

    /**
     * Use this factory method to create a new instance of this fragment using
     * the provided parameters.
     * 
     * @return A new instance of fragment StudentWeekCardListFragment.
     */
    public static StudentWeekCardListFragment newInstance(int weekNo, String className, HttpStudentList.StudentItem item)
    {
        StudentWeekCardListFragment fragment = new StudentWeekCardListFragment();

        // Values are copied into fields and also into arguments. item must be non-null.
        fragment.mWeekNo = weekNo;
        fragment.mClassName = className;
        fragment.mStudentId = item.stuId;
        fragment.mStudentName = item.stuName;
        fragment.mStudentImage = item.picPath;
        fragment.mCardCount = item.cardNum;

        // The argument bundle survives re-creation of the fragment by the system, when the fields
        // set above would be lost; onCreate reads the values back from it.
        Bundle args = new Bundle();
        args.putInt("weekNo", fragment.mWeekNo);
        args.putString("className", fragment.mClassName);
        args.putLong("studentId", fragment.mStudentId);
        args.putString("studentName", fragment.mStudentName);
        args.putString("studentImage", fragment.mStudentImage);
        args.putInt("cardCount", fragment.mCardCount);
        fragment.setArguments(args);

        return fragment;
    }

    /*
     * Constructor
     */
    public StudentWeekCardListFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // args is null only when the fragment was built with the plain constructor; the fields
        // then keep their defaults, including a null class name that hides the student header.
        Bundle args = getArguments();
        if (args != null)
        {
            mWeekNo = args.getInt("weekNo");
            mClassName = args.getString("className");
            mStudentId = args.getLong("studentId");
            mStudentName = args.getString("studentName");
            mStudentImage = args.getString("studentImage");
            mCardCount = args.getInt("cardCount");
        }

        // Only the first load shows the dialog, because both pull handlers turn this off before
        // they send their requests.
        mShowLoadingDialog = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_markevalcard_student_week_card, container, false);
        initializeComponent(root);

        // A null cursor with load type 1 clears mItems and fetches the first page.
        updateList(null, 1);
        return root;
    }

    private void initializeComponent(View view)
    {
        mCardNumTextView = (TextView) view.findViewById(R.id.card_num_text);
        mListView = (PullToRefreshAdapterViewBase<AbsListView>) view.findViewById(android.R.id.list);

        View emptyView = view.findViewById(android.R.id.empty);

        // An empty or whitespace class name hides the student header and divider and skips
        // creating the image loader; getStudentName then returns an empty string.
        if (StringUtils.isEmptyOrWhitespace(mClassName))
        {
            View studentLayout = view.findViewById(R.id.student_layout);
            View dividerImageView = view.findViewById(R.id.divider_image);

            studentLayout.setVisibility(View.GONE);
            dividerImageView.setVisibility(View.GONE);
        }
        else
        {
            mImageLoader = FilterImageLoader.newInstance(getActivity(), 7);

            ImageView headImageView = (ImageView) view.findViewById(R.id.item_image);
            TextView nameTextView = (TextView) view.findViewById(R.id.title_text);
            TextView classTextView = (TextView) view.findViewById(R.id.sub1_text);

            mImageLoader.displayImage(-1, mStudentImage, headImageView);
            nameTextView.setText(mStudentName);
            classTextView.setText(mClassName);
        }

        mListView.setEmptyView(emptyView);
        mAdapter = new GroupStudentCardAdapter(getActivity(), mItems);
        mListView.setAdapter(mAdapter);
        PushCommon.initPushListView(mListView, this);
        mListView.setOnItemClickListener(this);
        // The total shown is the count passed in; it is set once here and later loads do not
        // change it.
        mCardNumTextView.setText("本周得卡（" + mCardCount + "张）");
        addHeaderImage(view, R.id.header_image);
    }

    public String getStudentName()
    {
        return (StringUtils.isEmptyOrWhitespace(mClassName)) ? "" : mStudentName;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<AbsListView> refreshView)
    {
        PushCommon.updateLabel(refreshView);
        mShowLoadingDialog = false;
        // Pull-down sends the first row's sgcId with load type 1; with an empty list the cursor is
        // null, so updateList clears the list and loads from the start.
        updateList(mItems.size() > 0 ? mItems.get(0).sgcId : null, 1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<AbsListView> refreshView)
    {
        PushCommon.updateLabel(refreshView);
        mShowLoadingDialog = false;
        // Pull-up sends the last row's sgcId with load type 2; an empty list again gives a null
        // cursor, which clears the list and sends the request without lastItemValue.
        updateList(mItems.size() > 0 ? mItems.get(mItems.size() - 1).sgcId : null, 2);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (mListener != null)
        {
            // The position is reduced by one before indexing mItems, so position 1 maps to the
            // first loaded item.
            mListener.onCardItemClick(this, mItems.get(position - 1));
        }
    }

    /**
     * A null sgcId clears mItems before sending. Each request asks for up to 10 items beyond the
     * cursor and always uses the school's current term. Load type 1 gets tag 101 and type 2 gets
     * tag 102, and onSuccess uses the tag to decide where the rows go.
     */
    private void updateList(Long sgcId, int loadType)
    {
        if (sgcId == null)
        {
            mItems.clear();
            mAdapter.notifyDataSetChanged();
        }

        UserInfo userInfo = Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();

        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(userInfo.id));
        params.put("userType", String.valueOf(userInfo.type));
        params.put("schoolId", String.valueOf(schoolInfo.id));
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("termId", String.valueOf(schoolInfo.termId));
        params.put("weekNo", String.valueOf(mWeekNo));
        params.put("stuId", String.valueOf(mStudentId));
        params.put("loadType", String.valueOf(loadType));
        if (sgcId != null)
        {
            params.put("lastItemValue", String.valueOf(sgcId));
        }
        params.put("reqCount", String.valueOf(10));

        int tag = (loadType == 1) ? 101 : 102;
        sendRequest(1, "/mark_card/student_query_group_card_list", params,
            HttpStudentWeekCardList.class, Integer.valueOf(tag), "v1");
    }

    @Override
    public void onSuccess(int tag, HttpResult result)
    {
        List<HttpStudentWeekCardList.CardItem> items = (List<HttpStudentWeekCardList.CardItem>) getResultData(result,
            "获取发卡记录失败");
        // An empty or failed page changes nothing, so a pull past the end of the data keeps the
        // rows already shown.
        if (items == null || items.size() <= 0)
        {
            return;
        }

        // Newer items go to the top, older items to the end.
        if (tag == 101)
        {
            // For example, with rows A and B loaded, a pull-down reply C gives C, A, B, while a
            // pull-up reply D gives A, B, D.
            mItems.addAll(0, items);
        }
        else
        {
            mItems.addAll(items);
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFinish(Object tag)
    {
        super.onFinish(tag);
        // Ends the pull-to-refresh indicator for the finished request, whether or not onSuccess
        // added rows.
        mListView.onRefreshComplete();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Uses a different page name from the term card screen, so the analytics services report
        // the two screens separately.
        StatService.onPageStart(getActivity(), "标卡，学生周得卡详情");
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause()
    {
        super.onPause();

        StatService.onPageEnd(getActivity(), "标卡，学生周得卡详情");
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    private TextView mCardNumTextView;
    private PullToRefreshAdapterViewBase<AbsListView> mListView;

    private GroupStudentCardAdapter mAdapter;

    /* Loaded items list */
    private List<HttpStudentWeekCardList.CardItem> mItems = new ArrayList<HttpStudentWeekCardList.CardItem>();
    /**
     * Created only when the student header is shown; otherwise it stays null.
     */
    private FilterImageLoader mImageLoader;

    /* Incoming data */
    private int mWeekNo;
    /**
     * Null by default, which counts as empty and hides the student header.
     */
    private String mClassName = null;
    private long mStudentId;
    private String mStudentName;
    private String mStudentImage;
    private int mCardCount;
}
