/*
 * Shows a teacher's classroom-optimization records in a pull-to-refresh list, filtered by a set of
 * classes, with a draggable button for adding a new record. onCreateView builds the views and then
 * initClassAndRecordList asks for the teacher's grades and the first page together. That reply
 * sets mGradeList, selects every class of those grades as the filter and replaces mItems with the
 * grouped first page. Later pages come from updateList under the forward or backward tag; forward
 * replies replace mItems and backward replies append to it. mRecordList keeps the latest raw page
 * so pull-up can anchor on its last id, while pull-down anchors on the first grouped record.
 */
package com.prividor.edu.plat.classoptimizing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.work.PushCommon;
import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.common.util.ToastUtils;
import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.view.DraggableImageView;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.classoptimizing.adapter.OptmTeacherListAdapter;
import com.prividor.edu.plat.classoptimizing.model.entity.OptmTeacherList;
import com.prividor.edu.plat.classoptimizing.model.entity.http.HttpOpmClassesAndRecord;
import com.prividor.edu.plat.classoptimizing.model.entity.http.HttpOptmTeacherList;
import com.prividor.edu.plat.classoptimizing.model.inter.OnFragmentInteractionListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptmTeacherListFragment extends HttpResultStatusFragment<OnFragmentInteractionListener> implements
        PullToRefreshBase.OnRefreshListener2 {

    /**
     * Tags matched in onSuccess. mDEFAULTFLAG (0) marks the initial grades-and-records request and
     * stays distinct from the forward (1) and backward (2) list tags.
     */
    public static final int TASK_TAG_LIST_FORWARD = 1;
    public static final int TASK_TAG_LIST_BACKWARD = 2;

    private static final int mDEFAULTFLAG = 0;

    private PullToRefreshListView listView;
    private OptmTeacherListAdapter mAdapter;
    /**
     * The adapter is built over this list, so it is only changed in place and then followed by
     * notifyDataSetChanged.
     */
    private List<OptmTeacherList> mItems = new ArrayList<>();
    /**
     * Raw records of the latest page in server order; its last id becomes the pull-up anchor. It
     * starts empty, so a pull-up before any reply sends no anchor.
     */
    private List<HttpOptmTeacherList.OptmTeacherList> mRecordList = new ArrayList<>();
    private List<GradeClasses> mGradeList;
    private String classIds;
    /**
     * The initial reply, kept so the class button can offer its grades.
     */
    private HttpOpmClassesAndRecord.OpmClassesAndRecordItem mDefaultRecord;
    private DraggableImageView addImgBtn;
    private Button classView;

    public static OptmTeacherListFragment newInstance() {
        OptmTeacherListFragment fragment = new OptmTeacherListFragment();
        return fragment;
    }

    public OptmTeacherListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_classoptimizing_teacher_list, container, false);
        initializeComponent(view);
        initEvent();
        initClassAndRecordList();
        return view;
    }

    private void initializeComponent(View parent) {
        addHeaderImage(parent, R.id.headerImgView);
        classView = (Button) parent.findViewById(R.id.gradeView);
        addImgBtn = (DraggableImageView) parent.findViewById(R.id.addImgBtn);
        addImgBtn.setDragArea(20, 60, 20, 90);

        listView = (PullToRefreshListView) parent.findViewById(R.id.listView);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        mAdapter = new OptmTeacherListAdapter(getActivity(), mItems, new OptmTeacherListAdapter
                .OnAdapterInteractionListener() {

            @Override
            public void onClickOptmDetails(Long optmId) {
                if (mListener != null) {
                    mListener.onClickOptmDetails(OptmTeacherListFragment.this, optmId);
                }
            }
        });
        listView.setAdapter(mAdapter);
    }

    public void initClassAndRecordList() {
        // Shows the dialog for the initial load; updateList sets the flag again for each later
        // call.
        mShowLoadingDialog =true;
        Map<String, String> map = new HashMap<>();
        // Values are read from Configuration at call time rather than being cached in fields.
        map.put("teacherId", "" + Configuration.getUserId());
        map.put("schoolCode", "" + Configuration.getSchoolInfo().code);
        map.put("termId", "" + Configuration.getSchoolInfo().termId);
        map.put("schoolId", "" + Configuration.getSchoolInfo().id);
        map.put("reqCount", String.valueOf(10));
        sendRequest(1, "/class_optm/teacher_classes_optms", map,
                HttpOpmClassesAndRecord.class, mDEFAULTFLAG, "v1");

    }

    /**
     * Builds comma-joined ids and labels over every class of every grade, then strips the leading
     * comma. For example, grades "G2" with (9,"C") and "G3" with (12,"D") give classIds "9,12" and
     * the label "G2C,G3D". An empty selection sends "".
     */
    public void setClass(List<GradeClasses> gradeClasses) {
        StringBuffer classIdsBuilder = new StringBuffer();
        StringBuffer classesNameBuilder = new StringBuffer();
        for (GradeClasses gc : gradeClasses) {
            for (LongIdName lin : gc.classes) {
                classIdsBuilder.append(",").append(lin.id);
                classesNameBuilder.append(",").append(gc.name + lin.name);
            }
        }

        classIds = classIdsBuilder.toString().length() > 0 ? classIdsBuilder.toString().substring(1) :
                "";
        String classesName = classesNameBuilder.toString().length() > 0 ? classesNameBuilder.toString()
                .substring(1) : "";

        classView.setText(classesName);

        mItems.clear();
        mAdapter.notifyDataSetChanged();

        updateList(null, true, true);
    }

    /**
     * Clears the list and reloads from the top with the dialog shown, keeping the current class
     * filter.
     */
    public void setSaveOrDeleteOptm(){
        mItems.clear();
        mAdapter.notifyDataSetChanged();
        updateList(null, true, true);
    }

    /**
     * Sets classIds to every class of mGradeList without changing the button label. It needs
     * mGradeList to be non-null, which its only caller checks first.
     */
    public void setClassIds() {
        StringBuffer classIdsBuilder = new StringBuffer();
        StringBuffer classesNameBuilder = new StringBuffer();
        for (GradeClasses gc : mGradeList) {
            for (LongIdName lin : gc.classes) {
                classIdsBuilder.append(",").append(lin.id);
                classesNameBuilder.append(",").append(gc.name + lin.name);
            }
        }

        classIds = classIdsBuilder.toString().length() > 0 ? classIdsBuilder.toString().substring(1) :
                "";
    }

    /**
     * Builds one page request. For example, a pull-down anchored on record 31 sends orderId "31",
     * orderType "1" and reqCount "10", and the reply comes back under tag 1.
     */
    public void updateList(Long orderNo, boolean forward, boolean showProgress) {
        mShowLoadingDialog =showProgress;

        UserInfo userInfo = Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        Map<String,String> params=new HashMap<String, String>();
        params.put("teacherId",String.valueOf(userInfo.id));
        params.put("schoolCode",String.valueOf(schoolInfo.code));
        params.put("termId",String.valueOf(schoolInfo.termId));
        params.put("classIds",classIds != null ? classIds : "");
        if (orderNo != null) {
            params.put("orderId",String.valueOf(orderNo));
        }else{
            // With no anchor the orderId key is still present, but its value is null.
            params.put("orderId",null);
        }

        int opType = forward ? 1 : 2;
        params.put("orderType",String.valueOf(opType));
        params.put("reqCount",String.valueOf(10));
        int taskTag = forward ? TASK_TAG_LIST_FORWARD : TASK_TAG_LIST_BACKWARD;
        //课堂优化，教师首页列表
        sendRequest(1, "/class_optm/teacher_optms", params,
                HttpOptmTeacherList.class,taskTag ,"v1");
    }
    @Override
    public void onSuccess(int tag, HttpResult result) {
        // The initial response supplies the teacher's grades and first page. Its records
        // replace the contents of mItems.
        if (mDEFAULTFLAG == tag) {
            mDefaultRecord = (HttpOpmClassesAndRecord.OpmClassesAndRecordItem) getResultData(result, "获取消息记录失败");
            if (mDefaultRecord == null) {
                return;
            }
            mGradeList = mDefaultRecord.getGrades();
            // With no grades, classIds stays null and updateList sends an empty string.
            if (mGradeList != null && mGradeList.size() > 0) {
                setClassIds();
            }
            mRecordList=mDefaultRecord.getItems();
            // A non-null but empty first page still clears mItems, unlike list pages, which return
            // early when empty.
            if (mRecordList!=null){
                List<OptmTeacherList> t=mAdapter.sortData(mRecordList);
                mItems.clear();
                mItems.addAll(0,t);
                mAdapter.notifyDataSetChanged();
            }
        } else if (TASK_TAG_LIST_FORWARD == tag || TASK_TAG_LIST_BACKWARD == tag) {
            List<HttpOptmTeacherList.OptmTeacherList> newItems = (List) getResultData(result, "网络数据异常");
            if ( newItems == null || newItems.size() == 0) {
                return;
            }
            // An empty or failed page returns before this point, so the pull-up anchor keeps the
            // previous page's last record.
            mRecordList = new ArrayList<>(newItems);
            List<OptmTeacherList> t=mAdapter.sortData(mRecordList);
            // Forward replies replace the whole list with the grouped page; backward replies
            // append the grouped page after the existing entries.
            if (TASK_TAG_LIST_FORWARD == tag) {
                mItems.clear();
                mItems.addAll(0,t);
            } else {
                mItems.addAll(t);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        PushCommon.updateLabel(refreshView);
        Long orderNo = null;
        // Anchors on the first record of the first grouped entry, guarding against a null or empty
        // optmList; otherwise orderId goes out null.
        if (mItems.size() > 0) {
            List<OptmTeacherList.OptmStudent> students=mItems.get(0).optmList;
            if (students!=null&&students.size()>0){
                orderNo = students.get(0).id;
            }
        }
        updateList(orderNo, true, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        Long orderNo = null;
        // Pull-up anchors on the last raw record of the most recent non-empty page, not on the
        // last grouped entry shown.
        if (mRecordList != null && mRecordList.size() > 0) {
            orderNo = mRecordList.get(mRecordList.size() - 1).id;
        }
        updateList(orderNo, false, false);
    }

    @Override
    public void onFinish(Object tag) {
        super.onFinish(tag);
        // Stops the refresh indicator whenever a request finishes, including failed or empty
        // replies.
        listView.onRefreshComplete();
    }

    public void initEvent() {
        classView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the initial reply has arrived with a grade list.
                if (mListener != null && mDefaultRecord!=null && mDefaultRecord.getGrades()!=null
                        ) {
                    //班级选择
                    mListener.onClickSelectClasses(OptmTeacherListFragment.this,mDefaultRecord.getGrades());
                }
            }
        });
        addImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null) {
                    // Passes the initial reply's grades to the host for a new record, or shows a
                    // toast when that reply had no grades.
                    if (mGradeList != null && mGradeList.size() > 0) {
                        //课堂优化，点击新增优化
                        mListener.onClickAddOptm(OptmTeacherListFragment.this, mGradeList);
                    } else {
                        ToastUtils.showBottomToastMessage(getActivity(), "无可选年级班级");
                    }
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause for both analytics services.
        StatService.onPageStart(getActivity(), "课堂优化，教师查看优化集合");
        MobclickAgent.onPageStart(getClass().getSimpleName()); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "课堂优化，教师查看优化集合");
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

}
