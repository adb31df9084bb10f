/*
 * Shows the school's terms, fetched from the server, so that one can be picked. onCreate builds
 * the adapter and sends the term request with the school's id and code. onSuccess turns each
 * returned LongIdName into a StatusText, using status 1 for the term whose id was passed to
 * newInstance and 2 for the others, then refreshes the list. A click hands the item to the host
 * listener and pops the back stack when the listener returns false. getSelectedItem reads back the
 * first item with status 1.
 */
package com.prividor.edu.core.work.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.prividor.edu.core.R;
import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.common.bean.StatusText;
import com.prividor.edu.core.work.adapter.TitleSelectAdapter;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpTermList;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectTermFragment extends HttpResultStatusFragment<SelectTermFragment.OnFragmentInteractionListener>
        implements AbsListView.OnItemClickListener, AbsListView.OnScrollListener{
    private TitleSelectAdapter mAdapter;
    private AbsListView mListView;
    private List<StatusText> mItems = new ArrayList<>();
    /**
     * Id of the term to mark as selected; it stays 0 unless newInstance sets it.
     */
    private long mTermId = 0;
    /**
     * -1 until the first onScroll call.
     */
    private int mVisibleLastIndex = -1;  // 最后的可视项索引

    public static SelectTermFragment newInstance(long termId) {
        SelectTermFragment fragment = new SelectTermFragment();
        // Set directly on the instance rather than through arguments.
        fragment.mTermId = termId;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mShowLoadingDialog = true;
        // The adapter is created before the request is sent, so onSuccess can notify it even if
        // the view hasn't been built yet.
        mAdapter = new TitleSelectAdapter(getActivity(), mItems);

        // 获取学期信息
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        Map<String, String> params = new HashMap<>();
        params.put("schoolId", String.valueOf(schoolInfo.id));
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        sendRequest(1, "/base/terms", params, HttpTermList.class, "v1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_select_item_list, container, false);

        initializeComponent(rootView);
        return rootView;
    }

    /**
     * 初始化组件
     *
     * @param view
     */
    private void initializeComponent(View view) {
        // Set the adapter
        mListView = (AbsListView) view.findViewById(android.R.id.list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        addHeaderImage(view, R.id.header_image);
    }

    /**
     * 获取被选中的学期
     */
    public LongIdName getSelectedItem() {
        // Returns the tag of the first item with status 1, or null when none matched or the list
        // hasn't loaded.
        for (StatusText text : mItems) {
            if (text.status == 1) {
                return (LongIdName)text.tag;
            }
        }

        return null;
    }

    /**
     * 当控件列表项被点击发生时调用
     * @param parent
     * @param view
     * @param pos
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // A false return pops the back stack and closes this fragment; true keeps it open.
        if (!mListener.onSelectTermItem(mItems.get(pos))) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * 当列表滚动时被调用
     * @param view
     * @param firstVisibleItem
     * @param visibleItemCount
     * @param totalItemCount
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Index of the last visible row, e.g. first 3 with 5 visible gives 7.
        mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }

    /**
     * 控件列表滑动到最后一项的时候触发事件
     * @param view
     * @param scrollState
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int lastIndex = mItems.size() - 1;  // 数据集最后一项的索引
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mVisibleLastIndex == lastIndex) {

        }
    }

    @Override
    public void onSuccess(Object tag, HttpResult httpResult) {
        // A null or empty result leaves the list unchanged; otherwise items are appended after any
        // already present.
        List<LongIdName> list = (List<LongIdName>) getResultData(httpResult, "获取学期失败");
        if (list != null && list.size() > 0) {
            for (LongIdName idName : list) {
                // With mTermId 12, only the term with id 12 gets status 1; with the default 0, no
                // term is marked unless one has id 0.
                int status = idName.id == mTermId ? 1 : 2;
                mItems.add(new StatusText(status, idName.name, idName));
            }

            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 此接口用于定义宿主Activity需要实现的方法
     *
     * 用户选择学期时调用，返回false时关闭此Fragment，返回true时保持此Fragment
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        boolean onSelectTermItem(StatusText statusText);
    }
}
