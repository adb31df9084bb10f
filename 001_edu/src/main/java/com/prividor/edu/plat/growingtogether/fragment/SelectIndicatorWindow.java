/*
 * Shows a right-side pop-up listing indicators grouped under their first-level names in an
 * expandable list, and reports the indicator the user picks. show() stores the grade id, requests
 * the indicators for the current school and grade, and opens the window. onSuccess() then refills
 * parentList and childMap in place and refreshes the adapter. A child click passes the chosen
 * indicator to the listener and dismisses the window.
 */
package com.prividor.edu.plat.growingtogether.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.work.activity.HwActivity;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.window.RightPopupWindow;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growingtogether.adapter.SelectIndicatorAdapter;
import com.prividor.edu.plat.growingtogether.model.entity.http.HttpIndicatorList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectIndicatorWindow extends RightPopupWindow implements View.OnClickListener {

    public interface OnWindowInteractionListener {
        boolean onSelectIndicatorItem(HttpIndicatorList.Indicators item);
    }

    private TextView mLeftTextView;
    private TextView mTitleTextView;
    private ExpandableListView mListView;
    private SelectIndicatorAdapter mAdapter;

    private OnWindowInteractionListener mListener;

    private int mType = -1;
    private int mLessionId = -1;

    // Grade id passed to show(), used for the indicator request
    private Object mArgs = null;

    private List<String> parentList = new ArrayList<String>();
    /**
     * Keys are group positions as strings, so "0" maps to the indicators of the first group in
     * parentList.
     */
    private Map<String, List<HttpIndicatorList.Indicators>> childMap = new HashMap<String, List<HttpIndicatorList.Indicators>>();
    private List<HttpIndicatorList.IndicatorList> indicatorLists = new ArrayList<HttpIndicatorList.IndicatorList>();

    public SelectIndicatorWindow(HwActivity activity, View contentView) {
        super(activity, contentView);
        this.mShowLoadingDialog = true;
        initializeComponent(contentView);
    }

    /**
     * Inflates the layout, constructs the window, then sets type and listener on the new instance.
     */
    public static SelectIndicatorWindow newInstance(HwActivity activity, int type, OnWindowInteractionListener listener) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.window_growingtogether_select_index, null);
        SelectIndicatorWindow win = new SelectIndicatorWindow(activity, contentView);
        win.mType = type;
        win.mListener = listener;
        return win;
    }

    private void initializeComponent(View view) {
        mLeftTextView = (TextView) view.findViewById(R.id.left_text);
        mTitleTextView = (TextView) view.findViewById(R.id.title_text);
        mLeftTextView.setText("取消");
        mTitleTextView.setText("选择指标");

        mLeftTextView.setOnClickListener(this);

        mListView = (ExpandableListView) view.findViewById(android.R.id.list);
        mListView.setGroupIndicator(null);
        // The adapter is built with the same parentList and childMap objects that onSuccess()
        // clears and refills, so notifyDataSetChanged() is enough to show new data.
        mAdapter = new SelectIndicatorAdapter(mActivity, parentList, childMap);
        mListView.setAdapter(mAdapter);

        // Keep only one group expanded at a time
        mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses every other group, so expanding group 2 closes groups 0, 1 and 3.
                for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                    if (groupPosition != i) {
                        mListView.collapseGroup(i);
                    }
                }
            }
        });

        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Uses the same string key onSuccess() wrote, so group 1, child 0 reads
                // childMap.get("1").get(0).
                HttpIndicatorList.Indicators info = childMap.get(String.valueOf(groupPosition)).get(childPosition);
                LongIdName item = new LongIdName();
                item.id = info.id;
                item.name = info.name;
                // Without a listener the click is still consumed (returns true) but the window
                // stays open. The listener's boolean result is ignored.
                if (mListener != null) {
                    mListener.onSelectIndicatorItem(info);
                    dismiss();
                }
                return true;
            }
        });
    }

    private void getIndicator() {
        // mArgs must hold a Long set by show(), or this cast throws ClassCastException.
        Long gradeId = (Long) mArgs;
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("gradeId", String.valueOf(gradeId));
        // The response is delivered to onSuccess().
        sendRequest(1, "/grth_tgth/get_indicators", params, HttpIndicatorList.class, "v1");
    }

    /**
     * mArgs is assigned before getIndicator(), which reads it, and the selected id reaches the
     * adapter before the request is sent.
     */
    public void show(Object args, long selectId) {
        mAdapter.setSelectedId(selectId);
        this.mArgs = args;
        getIndicator();
        show(mTitleTextView, true);
    }

    @Override
    public void onSuccess(Object tag, HttpResult result) {
        List<HttpIndicatorList.IndicatorList> item = (List) getResultData(result, "获取指标失败");
        // A null result returns early and keeps the previously loaded groups.
        if (item == null)
            return;
        indicatorLists.clear();
        indicatorLists.addAll(item);

        // Clearing first keeps repeated show() calls from appending duplicate groups.
        parentList.clear();
        childMap.clear();

        for (int i = 0; i < item.size(); ++i) {
            HttpIndicatorList.IndicatorList indicatorList = item.get(i);
            parentList.add(indicatorList.firstIndctrName);
            childMap.put(String.valueOf(i), indicatorList.indicators);
        }

        mAdapter.notifyDataSetChanged();

        if (mAdapter.getGroupCount() > 0) {
            // Expands only the first group, and the expand listener collapses any group left open.
            mListView.expandGroup(0);
        }
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
