/*
 * A right-side popup listing memo texts fetched from the server, with the row for the current memo
 * id marked. show(memoId, args) refetches when the arguments change and only re-marks rows when
 * just the id changes. onSuccess appends the reply's items, and picking a row passes its
 * LongIdText to the listener, which returns true to keep the window open.
 */
package com.prividor.edu.core.work.window;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prividor.edu.core.R;
import com.prividor.edu.core.common.bean.LongIdText;
import com.prividor.edu.core.common.bean.StatusText;
import com.prividor.edu.core.common.util.CommonUtils;
import com.prividor.edu.core.work.activity.HwActivity;
import com.prividor.edu.core.work.adapter.TitleSelectAdapter;
import com.prividor.edu.core.work.bean.HttpLongIdTextList;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectMemoWindow extends RightPopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final int TYPE_GROWINGTOGETHER = 1;
    public static final int TYPE_CLASSOPTIMIZING = 2;

    public static interface OnWindowInteractionListener {
        public boolean onSelectMemoItem(LongIdText item);
    }

    private TextView mLeftTextView;
    private TextView mTitleTextView;
    private ListView mListView;
    private TitleSelectAdapter mAdapter;

    private OnWindowInteractionListener mListener;

    /**
     * Set only by newInstance; it picks the endpoint updateList calls, and any other value sends
     * nothing.
     */
    private int mType = -1;
    /**
     * Held as a long but set from the int passed to show; it starts at -1.
     */
    private long mMemoId = -1;

    /**
     * A Long for both types: an indicator id for TYPE_GROWINGTOGETHER, a reason code for
     * TYPE_CLASSOPTIMIZING.
     */
    private Object mArgs = null;

    private List<StatusText> mItems = new ArrayList<StatusText>();

    public static SelectMemoWindow newInstance(HwActivity activity, int type,
                                               OnWindowInteractionListener listener) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View contentView = inflater.inflate(R.layout.window_selectmemo, null);

        SelectMemoWindow win = new SelectMemoWindow(activity, contentView);

        win.mType = type;
        win.mListener = listener;

        return win;
    }

    public SelectMemoWindow(HwActivity activity, View contentView) {
        super(activity, contentView);

        // Shows the loading dialog around each memo request.
        mShowLoadingDialog = true;

        initializeComponent(contentView);
    }

    private void initializeComponent(View contentView) {
        mLeftTextView = (TextView) contentView.findViewById(R.id.left_text);
        mTitleTextView = (TextView) contentView.findViewById(R.id.title_text);

        mLeftTextView.setText("取消");
        mTitleTextView.setText("选择备注");

        mLeftTextView.setOnClickListener(this);

        mListView = (ListView) contentView.findViewById(android.R.id.list);
        mAdapter = new TitleSelectAdapter(mActivity, mItems);

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    private void getGrowingTogetherMemos() {
        Long indicatorId = (Long) mArgs;
        SchoolInfo info = Configuration.getSchoolInfo();

        Map<String, String> params = new HashMap<String, String>();
        params.put("schoolCode", String.valueOf(info.code));
        params.put("indicatorId", String.valueOf(indicatorId));

        sendRequest(1, "/grth_tgth/get_remarks", params,
                HttpLongIdTextList.class, "v1");
    }

    private void getClassOptimizingMemos() {
        Long reasonCode = (Long) mArgs;
        SchoolInfo info = Configuration.getSchoolInfo();

        Map<String, String> params = new HashMap<String, String>();
        // Unlike the growing-together request, this one also sends the school id from the stored
        // school info.
        params.put("schoolId", String.valueOf(info.id));
        params.put("schoolCode", String.valueOf(info.code));
        params.put("reasonCode", String.valueOf(reasonCode));

        sendRequest(1, "/class_optm/remarks", params,
                HttpLongIdTextList.class, "v1");
    }

    private void updateList() {
        // Emptied before the request so that onSuccess's appends start from nothing.
        mItems.clear();
        mAdapter.notifyDataSetChanged();

        switch (mType) {
            case TYPE_GROWINGTOGETHER:
                getGrowingTogetherMemos();
                break;
            case TYPE_CLASSOPTIMIZING:
                getClassOptimizingMemos();
                break;
        }
    }

    public void show(int memoId, Object args) {
        if (mMemoId != memoId) {
            mMemoId = memoId;

            // New arguments mean a new memo list, so the rows are reloaded rather than re-marked.
            if (!CommonUtils.equals(mArgs, args)) {
                mArgs = args;
                updateList();
            } else {
                // same list, only the checked item changes
                for (StatusText item : mItems) {
                    LongIdText n = (LongIdText) item.tag;
                    // The matching id gets status 1 and every other row 2.
                    item.status = n.id == mMemoId ? 1 : 2;
                }

                mAdapter.notifyDataSetChanged();
            }
        } else {
            // Reload only when the arguments differ; otherwise the loaded rows already carry the
            // right status.
            if (!CommonUtils.equals(mArgs, args)) {
                mArgs = args;
                updateList();
            }
        }

        show();
    }

    @Override
    public void onSuccess(Object obj, HttpResult result) {
        List<LongIdText> list = getResultData(result, "获取备注失败");

        // A failed or empty reply adds nothing, leaving the list as updateList cleared it.
        if ((list == null) || (list.size() <= 0)) {
            return;
        }

        for (LongIdText item : list) {
            // The Long id is compared through intValue, so a reply id of 7 with memoId 7 matches
            // and its row gets status 1.
            int status = item.id.intValue() == mMemoId ? 1 : 2;

            mItems.add(new StatusText(status, item.text, item));
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Cancelling only dismisses; the superclass's onDismiss restores the activity's alpha.
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = mItems.get(position).tag;
        boolean ret = mListener.onSelectMemoItem((LongIdText) obj);
        // A false return from the listener closes the window after the pick.
        if (!ret) {
            dismiss();
        }
    }
}
