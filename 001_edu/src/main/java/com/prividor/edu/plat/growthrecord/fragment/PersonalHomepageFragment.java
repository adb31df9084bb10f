/*
 * Shows a growth-record home page for one person: a header with name, grade and class, number and
 * avatar, a star count, and a paged list of records inside a pull-to-refresh scroll view. The
 * person comes from the fragment arguments, from setStuId, or from the logged-in user in
 * Configuration. internalUpdateList calls one of two endpoints, chosen by isMyself, and tags the
 * request 0 or 1. onSuccess uses that tag to read the response, appends the records to the shared
 * mRecordItems list, resizes the list and refills the header through initData. mShowLoadingDialog
 * blocks overlapping loads until onFinish clears it, and all navigation goes through the host
 * activity's listener set in onAttach.
 */
package com.prividor.edu.plat.growthrecord.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.common.util.ToastUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.fragment.LoadingFragment;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.core.work.view.FixedListView;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthrecord.activity.MainActivity;
import com.prividor.edu.plat.growthrecord.adapter.TeacherHomepageAdapter;
import com.prividor.edu.plat.growthrecord.model.common.DifferentEnum;
import com.prividor.edu.plat.growthrecord.model.entity.http.HttpRecordList;
import com.prividor.edu.plat.growthrecord.model.entity.http.HttpRecordListNew;
import com.prividor.edu.plat.growthrecord.model.entity.http.HttpRecordListNew01;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.PullableScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host activity must implement OnFragmentInteractionListener. One cached instance is reused
 * until clear is called.
 */
public class PersonalHomepageFragment extends HttpResultStatusFragment<PersonalHomepageFragment.OnFragmentInteractionListener> implements PullToRefreshLayout.OnPullListener {

    private OnFragmentInteractionListener mListener;
    /**
     * Static cache used by newInstance. It keeps the instance, its views and its loaded records
     * alive between uses.
     */
    private static PersonalHomepageFragment fragment;
    private TeacherHomepageAdapter mAdapter;
    private FixedListView mListView;
    private View root;
    private ImageView mHeadImg;
    private TextView mName;
    private TextView mGradeClass;
    private TextView mStudentNumber;
    private TextView tv_star;
    private LinearLayout ll_star;
    /**
     * Busy flag: set when a load starts and cleared in onFinish and in some onSuccess exits.
     */
    protected boolean mShowLoadingDialog = false;
    private String stuId;
    private String name;
    private String studentNumber;
    private String grdClsName;
    private String headImgUrl;
    private PullableScrollView sv;
    private PullToRefreshLayout mPullTorefreshLayout;
    private TextView tvDivider;
    private Button mIvTypeIn;
    /**
     * The adapter is built on this same list, so the clear and addAll calls in this class reach
     * the screen through notifyDataSetChanged.
     */
    private List<HttpRecordList.RecordItem> mRecordItems = new ArrayList<HttpRecordList.RecordItem>();
    /**
     * Set to 1 by onCreate when there are no arguments; together with isMyself it enables the
     * type-in button.
     */
    private int isAuth;

    /**
     * Returns the cached instance when there is one, so repeated calls share the same stuId, root
     * view and records.
     */
    public static PersonalHomepageFragment newInstance() {
        if (fragment == null) {
            fragment = new PersonalHomepageFragment();
        }
        return fragment;
    }

    /**
     * Drops the cached instance, so the next newInstance call builds a new fragment with fresh
     * state.
     */
    public static void clear(){
        fragment = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments use the same keys that RecordDetailDiscussFrament.goHomepage writes. When
        // there are none, the page shows the logged-in user, with isAuth set to 1.
        Bundle arg = getArguments();
        if (arg != null) {
            stuId = arg.getString("stuId");
            name = arg.getString("stuName");
            studentNumber = arg.getString("stuNo");
            grdClsName = arg.getString("grdClsName");
            headImgUrl = arg.getString("headImg");
            isAuth = arg.getInt("isAuth");
        } else {
            stuId="" + Configuration.getUserId();
            name = Configuration.getUserInfo().name;
            studentNumber = Configuration.getUserInfo().no;
            // Grade and class are joined with no separator. For example, "Grade 3" and "Class 2"
            // become "Grade 3Class 2".
            grdClsName = Configuration.getSchoolInfo().gradeName + Configuration.getSchoolInfo().className;
            headImgUrl = Configuration.getUserInfo().image;
            isAuth = 1;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateList();
        }
    }

    /**
     * Replaces the person shown. The header picks this up the next time initData runs after a
     * response. The type-in button state is only set in init.
     */
    public void setStuId(String id, String name, String no, String grdCls, String headImg,int isAuth) {
        stuId = id;
        this.name = name;
        studentNumber = no;
        grdClsName = grdCls;
        headImgUrl = headImg;
        this.isAuth=isAuth;

    }

    /**
     * Must run after onCreate has set stuId and isAuth, because the type-in button is enabled or
     * disabled from them here.
     */
    private void init(View view) {
        addHeaderImage(view, R.id.header_image);
        mHeadImg = (ImageView) view.findViewById(R.id.iv_role_head);
        mName = (TextView) view.findViewById(R.id.tv_role_name);
        mGradeClass = (TextView) view.findViewById(R.id.tv_role_grade);
        mStudentNumber = (TextView) view.findViewById(R.id.tv_role_stnumber);
        tv_star = (TextView) view.findViewById(R.id.tv_star);
        ll_star = (LinearLayout) view.findViewById(R.id.ll_star);
        ll_star.setVisibility(View.GONE);
        mIvTypeIn = (Button) view.findViewById(R.id.id_type_in);
        tvDivider= (TextView) view.findViewById(R.id.id_tv_divider);
        // Only the owner with isAuth 1 gets an enabled "录入" button; for anyone else the button is
        // blank and disabled.
        if (isMyself() && isAuth==1 ) {
            mIvTypeIn.setText("录入");
            mIvTypeIn.setEnabled(true);
        } else {
            mIvTypeIn.setText("");
            mIvTypeIn.setEnabled(false);
        }
        sv= (PullableScrollView) view.findViewById(R.id.id_sv);
        mPullTorefreshLayout = ((PullToRefreshLayout) view.findViewById(R.id.id_refresh_view));
        mPullTorefreshLayout.setOnPullListener(this);

        try {
            mIvTypeIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same check is repeated at click time because stuId and isAuth can change
                    // through setStuId. User type 3 goes to the address book; every other type
                    // goes to the entering screen.
                    if(isMyself() && isAuth==1){
                        if (Configuration.getUserInfo().type==3){
                            mListener.onClickChangeFragment(DifferentEnum.FG_ADDRESS_BOOK,"TAG_HOMEPAGE", null);
                        }else{
                            mListener.onClickChangeFragment(DifferentEnum.FG_ENTERING,"TAG_HOMEPAGE", null);
                        }

                    }
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // The inflated root is kept and returned on later calls, so the views keep their state
        // when the view is recreated.
        if(root==null){
            root = inflater.inflate(R.layout.fragment_growthrecord_home_list, container, false);
        }
        return root;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before updateList runs, because internalUpdateList calls
        // notifyDataSetChanged on it.
        mAdapter = new TeacherHomepageAdapter(getActivity(), mRecordItems);
        init(root);
        mListView = (FixedListView) root.findViewById(R.id.lv_gh_pull_refresh);
        mListView.setAdapter(mAdapter);
        // Sizes the list to all its rows so it lays out fully inside the scroll view.
        setListViewHeightNew(mListView);
        // The scroll to the top is posted so it runs after the list height change has been laid
        // out.
        sv.post(new Runnable() {
            @Override
            public void run() {
                sv.smoothScrollTo(0,0);
            }
        });
        updateList();
    }

    /**
     * Fails at once with ClassCastException if the host does not implement the listener.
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
        // After detach, goToNextFragment only logs, and the guarded navigation methods do nothing.
        mListener = null;
    }

    /**
     * 判定是否为当前登录用户本人
     */
    public boolean isMyself() {
        // Compares as strings. For example, stuId "42" matches a user whose id is 42.
        if ((stuId).equals("" + Configuration.getUserInfo().id)) {
            return true;
        }
        return false;
    }

    /**
     * lastId null means a first-page load. Otherwise it is the id of the last record shown, with
     * orderType and recordType taken from that record. Each page asks for 10 records.
     */
    private void internalUpdateList(String lastId, String orderType, String recordType) {
        try {


            // Acts as an in-flight guard: while a request is pending, further loads are dropped.
            // It is reset when the request finishes (onFinish), whatever its outcome.
            if (mShowLoadingDialog) {
                return;
            }

            LoadingFragment.showDialog(getActivity().getSupportFragmentManager(), "加载中 ...", false);
            mShowLoadingDialog = true;

            // A first-page load empties the list before the request, so stale records disappear
            // while it loads.
            if (lastId == null) {
                mRecordItems.clear();
                mAdapter.notifyDataSetChanged();
            }
            // The owner's own page posts to single_manage and is tagged 1, so onSuccess reads
            // HttpRecordListNew01. Other people's pages post to records and are tagged 0.
            if (isMyself()) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", stuId);
                params.put("userType", Configuration.getUserInfo().type + "");
                // Only user type 5 sends the child id as studentId; every other type sends an
                // empty string.
                if(Configuration.getUserInfo().type==5){
                    params.put("studentId", Configuration.getChildId() + "");
                }else{
                    params.put("studentId", "");
                }
                params.put("schoolId", Configuration.getSchoolInfo().id + "");
                params.put("reqCount", String.valueOf(10));// 请求个数
                params.put("orderId", lastId == null ? "" : lastId.toString());
                params.put("orderType", orderType == null ? "" : orderType);
                params.put("schoolCode", (Configuration.getSchoolInfo().code) + "");
                params.put("schoolType", Configuration.getSchoolInfo().type + "");
                params.put("termId", Configuration.getSchoolInfo().termId+"");
                params.put("recordType", recordType);
                sendRequest(1, "/grth_rcd/single_manage", params,
                        HttpRecordListNew01.class, 1, "v1");
            } else {
                Map<String, String> params = new HashMap<String, String>();
                // Here userId is the logged-in viewer and byVisitorId is the person being viewed.
                params.put("userId", Configuration.getUserInfo().id + "");
                params.put("byVisitorId", stuId + "");
                params.put("userType", Configuration.getUserInfo().type + "");
                params.put("schoolId", Configuration.getSchoolInfo().id + "");
                params.put("orderId", lastId == null ? "" : lastId.toString());
                params.put("reqCount", String.valueOf(10));// 请求个数
                params.put("schoolType", Configuration.getSchoolInfo().type + "");
                params.put("grdClsIds", "");
                params.put("orderType", orderType == null ? "" : orderType);
                params.put("schoolCode", (Configuration.getSchoolInfo().code) + "");
                params.put("termId", Configuration.getSchoolInfo().termId+"");
                sendRequest(1, "/grth_rcd/records", params,
                        HttpRecordListNew.class, 0, "v1");
            }

            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads the first page with no order type and an empty record type.
     */
    public void updateList() {
        internalUpdateList(null, null, "");
    }

    @Override
    public void onSuccess(Object tag, HttpResult result) {
        try {
            // The tag is the value passed to sendRequest. A null result from getResultData is
            // treated as a failed request.
            if ((int) tag == 0) {
                HttpRecordListNew.RecordItem items = getResultData(result, "获取记录失败");
                // 返回失败
                if (items == null) {
                    mShowLoadingDialog = false;
                    LoadingFragment.closeDialog();
                    return;
                }
                // An empty page keeps the items already shown, reports that there are no more and
                // still fills the header.
                if (items.records.size() <= 0) {
                    ToastUtils.showBottomToastMessage(getActivity(), "没有更多记录");
                    initData();
                    mShowLoadingDialog = false;
                    LoadingFragment.closeDialog();
                    return;
                }

                mListView.setVisibility(View.VISIBLE);
                tvDivider.setVisibility(View.VISIBLE);
                mRecordItems.addAll(items.records);
                mAdapter.notifyDataSetChanged();
                // The list height is measured again after every append, because the list is sized
                // to all of its rows.
                setListViewHeightNew(mListView);
                initData();
            } else {
                HttpRecordListNew01.RecordItem items = getResultData(result, "获取记录失败");
                // 返回失败
                if (items == null) {
                    // The list and divider are hidden only when nothing has been loaded. Records
                    // already shown stay visible after a failed or empty later page.
                    if (mRecordItems.size()==0) {
                        mListView.setVisibility(View.INVISIBLE);
                        tvDivider.setVisibility(View.INVISIBLE);
                    }
                    LoadingFragment.closeDialog();
                    return;
                }
                if (items.selfCenterList.size() <= 0) {
                    if (mRecordItems.size()==0) {
                        mListView.setVisibility(View.INVISIBLE);
                        tvDivider.setVisibility(View.INVISIBLE);
                    }
                    LoadingFragment.closeDialog();
                    ToastUtils.showBottomToastMessage(getActivity(), "没有更多记录");
                    initData();
                    return;
                }
                // User type 3 never sees the star row. For other types, a null starNum is shown as
                // "0".
                if (Configuration.getUserInfo().type == 3) {
                    ll_star.setVisibility(View.GONE);
                } else {
                    ll_star.setVisibility(View.VISIBLE);
                    if (items.starNum == null) {
                        tv_star.setText("0");
                    } else {
                        tv_star.setText(items.starNum + "");
                    }
                }
                mListView.setVisibility(View.VISIBLE);
                tvDivider.setVisibility(View.VISIBLE);
                mRecordItems.addAll(items.selfCenterList);
                mAdapter.notifyDataSetChanged();
                setListViewHeightNew(mListView);
                initData();
            }

            // Reached only after a non-empty page; the early returns above handle their own
            // cleanup.
            mShowLoadingDialog = false;

            LoadingFragment.closeDialog();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills the header. The owner's own page reads live values from Configuration. Other people's
     * pages use the fields from the arguments or from setStuId.
     */
    private void initData() {
        try {
            FilterImageLoader imageLoader = FilterImageLoader.newInstance(getActivity(), 9);
            if (isMyself()) {
                mName.setText(Configuration.getUserFullName());
                // The type 3 check looks at the logged-in user, not the person shown. Such a
                // viewer never sees grade and class, on any page.
                if (Configuration.getUserInfo().type == 3) {
                    mGradeClass.setText("");
                    mGradeClass.setVisibility(View.GONE);
                } else {
                    mGradeClass.setText(Configuration.getSchoolInfo().gradeName + Configuration.getSchoolInfo().className);
                }
                mStudentNumber.setText(StringUtils.emptyString(Configuration.getUserInfo().no));
                imageLoader.displayImage(getUserImage(), mHeadImg);

            } else {
                mName.setText(name);
                if (Configuration.getUserInfo().type == 3) {
                    mGradeClass.setText("");
                    mGradeClass.setVisibility(View.GONE);
                } else {
                    mGradeClass.setText(grdClsName);
                }
                mStudentNumber.setText(StringUtils.emptyString(studentNumber));
                imageLoader.displayImage(headImgUrl, mHeadImg);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onFinish(Object tag) {
        // Runs after every request, whatever its outcome, so the next internalUpdateList call is
        // allowed through.
        super.onFinish(tag);
        mShowLoadingDialog = false;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The Handler uses the calling thread's looper. After 1000 ms it reloads from the first
        // page and ends the refresh animation right away, without waiting for the response.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                internalUpdateList(null, null, "");
                mPullTorefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The last shown record is the paging cursor. For example, a last item with id 57
                // and recordType 3 sends orderId "57", orderType "2" and recordType "3". With no
                // records loaded, only the animation is ended.
                if (mRecordItems.size() > 0) {
                    String lastId = mRecordItems.get(mRecordItems.size() - 1).id + "";
                    Integer type = mRecordItems.get(mRecordItems.size() - 1).recordType;
                    internalUpdateList(lastId, "2", type.toString());
                }
                mPullTorefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Uses the same "TAG_HOMEPAGE" source tag as the type-in button.
     */
    public void goToNextFragment(DifferentEnum fgTag, Bundle bundle) {
        if (mListener != null) {
            mListener.onClickChangeFragment(fgTag, "TAG_HOMEPAGE", bundle);
        } else {
            Log.i("mListener", "is null");
        }
    }

    public void goToHomepage(DifferentEnum fgTag, Bundle bundle,String userName) {
        if (mListener != null) {
            // The person's name is stored on MainActivity before switching, so it is set when the
            // new page opens.
            MainActivity.getIntance().setHomepagePersonName(userName);
            mListener.onClickChangeFragment(fgTag, "TAG_HOMEPAGE", bundle);
        }
    }

    public void goToDiscussDetailsFragment(HttpRecordList.RecordItem recordItem) {
        if (mListener != null) {
            mListener.onClickGotoDiscussDetails(recordItem, "TAG_HOMEPAGE");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause under the same names.
        StatService.onPageStart(getActivity(), "成长记录个人中心主页");
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "成长记录个人中心主页");
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * Inflates each row once with a null convertView and measures it with no size limits. It adds
     * the row heights plus one divider between each pair of rows. For example, 3 rows of 100 px
     * with a 2 px divider give 304 px.
     */
    public void setListViewHeightNew(ListView listView) {
        Adapter listAdapter = listView.getAdapter();
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        totalHeight += (listView.getDividerHeight() * Math.max(0, listView.getCount() - 1));
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    /**
     * 成长记录个人主页interface
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {

        void onClickChangeFragment(DifferentEnum fgTag, String tag, Bundle bundle);

        void onClickGotoDiscussDetails(HttpRecordList.RecordItem recordItem, String fgTag);
    }

}
