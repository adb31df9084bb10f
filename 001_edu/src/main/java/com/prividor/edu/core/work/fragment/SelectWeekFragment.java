/*
 * Lists the weeks of a term, marks the current one and reports the user's choice to the host.
 * newInstance builds StatusText items straight from the given TermWeek list, each keeping its
 * TermWeek as the tag. onCreate wraps that same list in the adapter. setCurrentWeek re-marks the
 * statuses in place and refreshes the adapter if it exists. A click passes the item to the host
 * listener and pops the back stack when the listener returns false.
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
import com.prividor.edu.core.work.bean.TermWeek;

import java.util.ArrayList;
import java.util.List;

public class SelectWeekFragment extends HwStatusFragment<SelectWeekFragment.OnFragmentInteractionListener>
        implements AbsListView.OnItemClickListener, AbsListView.OnScrollListener {
    private TitleSelectAdapter mAdapter;
    private AbsListView mListView;
    private List<StatusText> mItems = new ArrayList<>();
    /**
     * -1 until the first onScroll call.
     */
    private int mVisibleLastIndex = -1;  // 最后的可视项索引

    /**
     * The items are built here, before onCreate; weeks must not be null.
     */
    public static SelectWeekFragment newInstance(int weekNo, List<TermWeek> weeks) {
        SelectWeekFragment fragment = new SelectWeekFragment();
        for (TermWeek item : weeks) {
            // Status 1 marks each week whose number equals weekNo, and 2 marks the rest; two weeks
            // sharing that number would both be marked.
            fragment.mItems.add(new StatusText(item.weekNo == weekNo ? 1 : 2, item.weekName, item));
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Wraps the list already built in newInstance, so changes made by setCurrentWeek show up
        // on the next refresh.
        mAdapter = new TitleSelectAdapter(getActivity(), mItems);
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
     * 获取被选中的周
     */
    public LongIdName getSelectedItem() {
        // Returns the tag of the first item with status 1, or null if no week matched.
        for (StatusText text : mItems) {
            if (text.status == 1) {
                return (LongIdName)text.tag;
            }
        }

        return null;
    }

    /**
     * 设置选中的周
     * @param weekNo 周号
     */
    public void setCurrentWeek(int weekNo) {
        // Every item is reset, so afterwards only weeks whose number equals weekNo carry status 1.
        for (StatusText item : mItems) {
            TermWeek week = (TermWeek) item.tag;
            if (week.weekNo == weekNo) {
                item.status = 1;
            } else {
                item.status = 2;
            }
        }

        // The adapter is null before onCreate; the statuses are still updated and show once the
        // adapter is built.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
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
        StatusText item = mItems.get(pos);
        // A false return pops the back stack and closes this fragment; true keeps it open.
        if (!mListener.onSelectWeekItem(item)) {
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
        // Index of the last visible row, e.g. first 0 with 8 visible gives 7.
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

    /**
     * 此接口用于定义宿主Activity需要实现的方法
     *
     * 用户选择周时调用，返回false时关闭此Fragment，返回true时保持此Fragment
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        boolean onSelectWeekItem(StatusText statusText);
    }
}
