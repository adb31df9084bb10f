/*
 * A right-side popup listing lessons fetched from the server, with the current lesson marked.
 * show(lessonId, args) records the id and the query arguments. Changed arguments clear the list
 * and request it again for the window's type, while a changed id alone re-marks the rows already
 * loaded. onSuccess fills the rows from the reply, and picking a row hands its item to the
 * listener, which decides whether the window stays open.
 */
package com.prividor.edu.core.work.window;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prividor.edu.core.R;
import com.prividor.edu.core.common.bean.IntIdName;
import com.prividor.edu.core.common.bean.StatusText;
import com.prividor.edu.core.common.util.CommonUtils;
import com.prividor.edu.core.work.activity.HwActivity;
import com.prividor.edu.core.work.adapter.TitleSelectAdapter;
import com.prividor.edu.core.work.bean.HttpIntIdNameList;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectLessonWindow extends RightPopupWindow implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    public static final int TYPE_GROWINGTOGETHER = 1;
    public static final int TYPE_CLASSOPTIMIZING = 2;

    /**
     * Query arguments for TYPE_CLASSOPTIMIZING; all six fields go into the section request.
     */
    public static class ClassOptimizingArg {
        public Long schoolId;
        public Long termId;
        public Long gradeId;
        public Long classId;
        public Long teacherId;
        public String date;

        /**
         * Only gradeId, classId and date are compared, so arguments differing only in school, term
         * or teacher are equal by this method. The receiver's three compared fields must be
         * non-null.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }

            if (obj instanceof ClassOptimizingArg) {
                ClassOptimizingArg other = (ClassOptimizingArg) obj;
                return gradeId.equals(other.gradeId)
                        && classId.equals(other.classId)
                        && date.equals(other.date);
            } else {
                return false;
            }
        }
    }

    /**
     * Returning true keeps the window open after a pick; false dismisses it.
     */
    public static interface OnWindowInteractionListener {
        public boolean onSelectLessonItem(IntIdName item);
    }

    private TextView mLeftTextView;
    private TextView mTitleTextView;
    private ListView mListView;
    private TitleSelectAdapter mAdapter;

    private OnWindowInteractionListener mListener;

    /**
     * Set only by newInstance; any value other than the two TYPE_ constants makes updateList send
     * no request.
     */
    private int mType = -1;
    private int mLessionId = -1;

    /**
     * Holds a Long grade id for TYPE_GROWINGTOGETHER and a ClassOptimizingArg for
     * TYPE_CLASSOPTIMIZING. The request methods cast it, so it must match mType.
     */
    private Object mArgs = null;

    /**
     * The adapter holds this same list, so it is cleared and appended to, never replaced.
     */
    private List<StatusText> mItems = new ArrayList<StatusText>();

    public static SelectLessonWindow newInstance(HwActivity activity, int type,
                                                 OnWindowInteractionListener listener) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.window_selectlesson, null);

        SelectLessonWindow win = new SelectLessonWindow(activity, contentView);

        win.mType = type;
        win.mListener = listener;

        return win;
    }

    public SelectLessonWindow(HwActivity activity, View contentView) {
        super(activity, contentView);

        // Requests from this window show the loading dialog from onPrepare to onFinish.
        mShowLoadingDialog = true;

        initializeComponent(contentView);
    }

    private void initializeComponent(View contentView) {
        mLeftTextView = (TextView) contentView.findViewById(R.id.left_text);
        mTitleTextView = (TextView) contentView.findViewById(R.id.title_text);

        mLeftTextView.setText("取消");
        mTitleTextView.setText("选择节次");

        mLeftTextView.setOnClickListener(this);

        mListView = (ListView) contentView.findViewById(android.R.id.list);
        mAdapter = new TitleSelectAdapter(mActivity, mItems);

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    private void getGrowingTogetherLessons() {
        Long gradeId = (Long) mArgs;
        SchoolInfo info = Configuration.getSchoolInfo();

        Map<String, String> params = new HashMap<String, String>();
        params.put("schoolCode", String.valueOf(info.code));
        params.put("gradeId", String.valueOf(gradeId));

        sendRequest(1, "/grth_tgth/get_sections", params,
                HttpIntIdNameList.class, "v1");
    }

    private void getClassOptimizingLessons() {
        ClassOptimizingArg arg = (ClassOptimizingArg) mArgs;
        SchoolInfo info = Configuration.getSchoolInfo();

        Map<String, String> params = new HashMap<String, String>();
        params.put("schoolCode", String.valueOf(info.code));
        params.put("schoolId", String.valueOf(arg.schoolId));
        params.put("termId", String.valueOf(arg.termId));
        params.put("gradeId", String.valueOf(arg.gradeId));
        params.put("classId", String.valueOf(arg.classId));
        params.put("teacherId", String.valueOf(arg.teacherId));
        params.put("date", arg.date);

        sendRequest(1, "/class_optm/get_sections", params,
                HttpIntIdNameList.class, "v1");
    }

    private void updateList() {
        // Clearing and notifying first hides stale rows while the request runs, and lets onSuccess
        // simply append.
        mItems.clear();
        mAdapter.notifyDataSetChanged();

        switch (mType) {
            case TYPE_GROWINGTOGETHER:
                getGrowingTogetherLessons();
                break;
            case TYPE_CLASSOPTIMIZING:
                getClassOptimizingLessons();
                break;
        }
    }

    public void show(int lessionId, Object args) {
        if (mLessionId != lessionId) {
            mLessionId = lessionId;

            // Both the id and the arguments changed; the reload marks the new id in onSuccess.
            if (!CommonUtils.equals(mArgs, args)) {
                mArgs = args;
                updateList();
            } else {
                // same list, only the checked item changes
                for (StatusText item : mItems) {
                    // onSuccess tags each row with its IntIdName, so this cast holds.
                    IntIdName n = (IntIdName) item.tag;
                    item.status = n.id == mLessionId ? 1 : 2;
                }

                mAdapter.notifyDataSetChanged();
            }
        } else {
            // Same id, different arguments: reload. If neither changed, the list is reshown as it
            // is.
            if (!CommonUtils.equals(mArgs, args)) {
                mArgs = args;
                updateList();
            }
        }

        show();
    }

    @Override
    public void onSuccess(Object obj, HttpResult result) {
        List<IntIdName> list = getResultData(result, "获取课节失败");

        // A null or empty reply leaves the list empty, as updateList left it.
        if ((list == null) || (list.size() <= 0)) {
            return;
        }

        for (IntIdName item : list) {
            // With current id 3 and reply ids 2, 3, 4, the rows get statuses 2, 1, 2.
            int status = item.id == mLessionId ? 1 : 2;

            mItems.add(new StatusText(status, item.name, item));
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Only the left text view has this listener, so a click here cancels.
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = mItems.get(position).tag;
        // mListener must come from newInstance.
        boolean ret = mListener.onSelectLessonItem((IntIdName) obj);
        if (!ret) {
            dismiss();
        }
    }
}
