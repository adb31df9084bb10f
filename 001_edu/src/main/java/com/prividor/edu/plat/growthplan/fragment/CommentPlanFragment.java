/*
 * Shows the growth-plan review list for one term and student, lets the user page through it with
 * pull-to-refresh, post a review and delete a deletable one. Every request goes out through
 * sendRequest with a tag, and onSuccess routes each reply by that tag: 1 prepends a fresh page, 2
 * appends an older page, an AddPlanReviewArg inserts the new review locally, and 3 removes a
 * deleted review. mItems is the one list shared with the adapter, so each change to it is followed
 * by notifyDataSetChanged. A term other than the school's current one gets a read-only layout with
 * no input, and long clicks do nothing there.
 */
package com.prividor.edu.plat.growthplan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.work.PushCommon;
import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.core.common.util.EditTextUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.dialog.ConfirmDialog;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthplan.adapter.CommentPlanAdapter;
import com.prividor.edu.plat.growthplan.model.entity.http.HttpAddReview;
import com.prividor.edu.plat.growthplan.model.entity.http.HttpCommentList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentPlanFragment extends HttpResultStatusFragment<HwStatusFragment.OnFragmentStatusListener>
        implements PullToRefreshBase.OnRefreshListener2<AbsListView>, AdapterView.OnItemLongClickListener {

    public static final int TASK_TAG_ADDREVIEW = 3;
    /**
     * Delete replies carry Integer 3; they stay apart from add-review replies only because those
     * are tagged with an AddPlanReviewArg object instead of an Integer.
     */
    public static final int TASK_TAG_DELETE    = 3;

    private PullToRefreshAdapterViewBase<AbsListView> mListView;
    private CommentPlanAdapter mAdapter;
    /**
     * Backing list handed to the adapter in onCreate; it is mutated in place, never replaced, so
     * the adapter keeps seeing it.
     */
    private List<HttpCommentList.CommentPlan> mItems = new ArrayList<>();

    private Long mCommentTermId;
    private Long mCommentStudentId;

    private EditText mCommentEditText;
    private Button   mSendButton;

    /**
     * Ids go both into fields and into the arguments bundle, so onCreate can restore them when the
     * system re-creates the fragment without calling newInstance.
     */
    public static CommentPlanFragment newInstance(Long termId, Long studentId) {
        CommentPlanFragment fragment = new CommentPlanFragment();
        fragment.mCommentTermId = termId;
        fragment.mCommentStudentId = studentId;

        Bundle args = new Bundle();
        args.putSerializable("termId", termId);
        args.putSerializable("studentId", studentId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mCommentTermId = (Long) args.getSerializable("termId");
            mCommentStudentId = (Long) args.getSerializable("studentId");
        }

        mAdapter = new CommentPlanAdapter(getActivity(), mItems);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Decided once per view creation: a past term inflates the read-only layout, which has no
        // comment box or send button.
        final boolean readonly = !isOnCurrentTerm();

        View root;

        if (readonly) {
            root = inflater.inflate(R.layout.fragment_growthplan_comment_readonly, container, false);
        } else {
            root = inflater.inflate(R.layout.fragment_growthplan_comment, container, false);
        }

        initializeComponent(root, readonly);

        // First load: null orderId clears mItems, forward gives tag 1, and the page is shown with
        // a progress dialog.
        updateList(null, true, true);

        return root;
    }

    private void initializeComponent(View view, boolean readonly) {
        mListView = (PullToRefreshAdapterViewBase<AbsListView>) view.findViewById(android.R.id.list);

        // The edit box and button are looked up only in the editable layout; in read-only mode
        // both fields stay null.
        if (!readonly) {
            mCommentEditText = (EditText) view.findViewById(R.id.comment_edit);

            mSendButton = (Button) view.findViewById(R.id.send_button);
            mSendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String comment = EditTextUtils.getText(mCommentEditText);
                    String trimComment = StringUtils.trimToNull(comment);

                    if (trimComment == null) {
                        showToastMessage("请输入评论内容");
                    } else {
                        addReview(trimComment);

                        // Cleared right after the request is sent, before any reply, so the text
                        // is gone even if posting fails.
                        mCommentEditText.setText("");
                    }
                }
            });
        }

        mListView.setAdapter(mAdapter);

        PushCommon.initPushListView(mListView,this);

        mListView.setOnRefreshListener(this);
        // Long clicks go to the inner list view, whose positions onItemLongClick maps back to
        // mItems.
        mListView.getRefreshableView().setOnItemLongClickListener(this);

        addHeaderImage(view, R.id.header_image);
    }

    /**
     * 是否当前学期
     */
    private boolean isOnCurrentTerm() {
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();

        // Both ids are unboxed, so a null termId on either side throws. mCommentTermId comes from
        // the arguments set by newInstance.
        return (schoolInfo.termId.longValue() == mCommentTermId.longValue());
    }

    /**
     * Linear search by review id; returns -1 when no row has that id, e.g. if it was already
     * removed. Each item.id is unboxed.
     */
    private int getPlanIndexById(long planId) {
        for (int i=0; i<mItems.size(); i++) {
            HttpCommentList.CommentPlan item = mItems.get(i);

            if (item.id.longValue() == planId) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<AbsListView> refreshView) {
        // Pull-down discards everything loaded and fetches the newest page again.
        updateList(null, true, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<AbsListView> refreshView) {
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(DateTimeUtils.getSystemDateTime());

        // Older page starts after the last loaded review's id; with an empty list orderId stays
        // null, so updateList clears and reloads instead.
        Long orderId = null;
        int count = mItems.size();

        if (count > 0) {
            orderId = mItems.get(count - 1).id;
        }

        updateList(orderId, false, false);
    }

    /**
     * 刷新数据
     */
    private void updateList(Long orderId, boolean forward, boolean showProgress) {
        // A null orderId means a full reload, so the list is emptied first and the reply is added
        // to an empty list.
        if (orderId == null) {
            mItems.clear();
            mAdapter.notifyDataSetChanged();
        }

        // Inherited flag read by the request machinery; pull-up passes false so only the pull
        // indicator shows.
        mShowLoadingDialog =  showProgress;

        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        UserInfo userInfo = Configuration.getUserInfo();

        Map<String, String> params = new HashMap<>();

        params.put("userId", String.valueOf(userInfo.id));
        params.put("userType", String.valueOf(userInfo.type));
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("schoolType", String.valueOf(schoolInfo.type));

        // 学生, 家长
        if (userInfo.type == 4) {
            params.put("studentId", String.valueOf(userInfo.id));
        } else if (userInfo.type == 5) {
            params.put("studentId", String.valueOf(Configuration.getChildId()));
        } else {
            params.put("studentId", "" + mCommentStudentId);
        }

        if (orderId != null) {
            params.put("orderId", String.valueOf(orderId));
        }

        // forward maps to orderType 1 and tag 1, backward to orderType 2 and tag 2; onSuccess
        // prepends tag 1 pages and appends tag 2 pages.
        int orderType = forward ? 1 : 2;

        params.put("orderType", String.valueOf(orderType));
        // Page size is fixed at 10 reviews per request.
        params.put("reqCount", String.valueOf(10));
        params.put("termId", String.valueOf(mCommentTermId));

        int taskTag = forward ? 1 : 2;

        sendRequest(1, "/grth_plan/plan_reviews", params, HttpCommentList.class, Integer.valueOf(taskTag), "v1");
    }

    /**
     * 增加评论
     */
    private void addReview(String review) {
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        UserInfo userInfo = Configuration.getUserInfo();

        Map<String, String> params = new HashMap<>();

        params.put("userId", String.valueOf(userInfo.id));
        params.put("userType", String.valueOf(userInfo.type));
        params.put("schoolId", String.valueOf(schoolInfo.id));
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("schoolType", String.valueOf(schoolInfo.type));

        // 学生, 家长
        if (userInfo.type == 4) {
            params.put("studentId", String.valueOf(userInfo.id));
        } else if (userInfo.type == 5) {
            params.put("studentId", String.valueOf(Configuration.getChildId()));
        } else {
            params.put("studentId", "" + mCommentStudentId);
        }

        params.put("termId", String.valueOf(mCommentTermId));
        params.put("text", review);

        // The review text rides along in the tag so onSuccess can build the new row without
        // re-reading the edit box, which is already cleared by then.
        sendRequest(2, "/grth_plan/add_review", params, HttpAddReview.class, new AddPlanReviewArg(TASK_TAG_ADDREVIEW, review), "v1");
    }

    private void deleteComment(Long reviewId) {
        Map<String, String> params = new HashMap<>();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();

        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("schoolType", String.valueOf(schoolInfo.type));
        params.put("reviewId", String.valueOf(reviewId));

        // The reply is read as a string holding the deleted review's id, which onSuccess parses to
        // find the row.
        sendRequest(2, "/grth_plan/delete_review", params, HttpString.class, Integer.valueOf(TASK_TAG_DELETE), "v1");
    }

    /**
     * 仅当前学期且可删除的评论可以删除
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isOnCurrentTerm()) {
            // Returning true in every branch consumes the long click, so no normal item click
            // follows.
            return true;
        }

        // Positions in the inner list run one ahead of mItems, e.g. position 1 is mItems.get(0).
        final HttpCommentList.CommentPlan item = mItems.get(position - 1);

        // Only rows flagged isDelete == 1 offer deletion; others ignore the long click.
        if (item.isDelete.intValue()  == 1) {
            ConfirmDialog.show(getActivity(), "确定删除？", new ConfirmDialog.OnAdapterInteractionListener() {
                @Override
                public void onButtonClick(ConfirmDialog dialog, Button button, int tag) {
                    // Dialog button tag 1 confirms and sends the delete; tag 2 only closes the
                    // dialog.
                    if (1 == tag) {
                        deleteComment(item.id);

                        dialog.dismiss();
                    } else if (2 == tag) {
                        dialog.dismiss();
                    }
                }
            });
        }

        return true;
    }

    @Override
    public void onSuccess(Object tag, HttpResult result) {
        // Checked before the Integer casts below, because casting an AddPlanReviewArg tag to
        // Integer would throw.
        if (tag instanceof AddPlanReviewArg) {
            HttpAddReview.AddReview addReview = (HttpAddReview.AddReview) getResultData(result, "增加评论失败");

            if (addReview == null) {
                return;
            }

            AddPlanReviewArg arg  = (AddPlanReviewArg) tag;
            UserInfo userInfo = Configuration.getUserInfo();

            // The new review is built locally from the reply's id and time plus the current user's
            // image, so no reload is needed.
            HttpCommentList.CommentPlan commentPlan = new HttpCommentList.CommentPlan();

            commentPlan.id = addReview.id;
            commentPlan.image = userInfo.image;
            commentPlan.name = "我";
            commentPlan.text = arg.text;
            commentPlan.time = addReview.opTime;
            // Marked deletable so the author can long-click to remove it straight away.
            commentPlan.isDelete = 1;

            // Inserted at the top, matching the newest-first order that forward pages are
            // prepended in.
            mItems.add(0, commentPlan);
            mAdapter.notifyDataSetChanged();
        } else if (1 == (Integer) tag || 2 == (Integer) tag) {
            List<HttpCommentList.CommentPlan> items = (List<HttpCommentList.CommentPlan>) getResultData(result, "获取评论失败");

            // An empty or failed page leaves the list untouched; getResultData is handed the
            // message for the failure case.
            if (items == null || items.size() <= 0) {
                return;
            }

            if (1 == (Integer) tag) {
                mItems.addAll(0, items);
            } else {
                mItems.addAll(items);
            }

            mAdapter.notifyDataSetChanged();
        } else if ((Integer) tag == TASK_TAG_DELETE) {
            String str = (String) getResultData(result, "删除评论失败");

            if (str == null) {
                return;
            }

            // Unparsable text becomes 0, which the check below treats as an error along with any
            // negative id.
            Long reviewId = StringUtils.stringToLong(str, 0L);

            if (reviewId <= 0L) {
                showToastMessage("参数错误");

                return;
            }

            int position = getPlanIndexById(reviewId);

            // A missing id (-1) is skipped, so a repeated delete reply does nothing.
            if (position >= 0) {
                mItems.remove(position);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFinish(Object tag) {
        super.onFinish(tag);

        // Runs after every request, success or not, so the pull indicator never stays spinning.
        mListView.onRefreshComplete();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Page-start calls here pair with the page-end calls in onPause, using the same page name.
        StatService.onPageStart(getActivity(), "成长计划，评论计划列表");

        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();

        StatService.onPageEnd(getActivity(), "成长计划，评论计划列表");

        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * Tag object for add-review requests; onSuccess reads only text, while tag holds
     * TASK_TAG_ADDREVIEW.
     */
    public class AddPlanReviewArg {
        public int    tag;
        public String text;

        public AddPlanReviewArg(int tag, String text) {
            this.tag = tag;
            this.text = text;
        }
    }
}
