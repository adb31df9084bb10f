/*
 * The adapter is built once in onCreate over mItems, so it survives view recreation; onCreateView
 * attaches it to the list and adds a header image. A tap passes the tapped StatusText to the host
 * listener, and the host's answer decides whether the list stays. True keeps it open, and false
 * pops the top entry of the activity's back stack.
 */
package com.prividor.edu.core.work.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.prividor.edu.core.R;
import com.prividor.edu.core.common.bean.StatusText;
import com.prividor.edu.core.work.adapter.TitleSelectAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice list over the StatusText items a subclass puts in mItems (status 1 = the current
 * choice, tag = the item of type T). A tap goes to the host; a false answer closes the list.
 */
public class SelectStatusTextFragment<T> extends HwStatusFragment<SelectStatusTextFragment.OnFragmentInteractionListener>
        implements AdapterView.OnItemClickListener {

    /**
     * Subclasses fill this list; the list position of a tap indexes it directly.
     */
    protected List<StatusText> mItems = new ArrayList<>();

    private TitleSelectAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new TitleSelectAdapter(getActivity(), mItems);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_select_item_list, container, false);
        AbsListView listView = (AbsListView) root.findViewById(android.R.id.list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        addHeaderImage(root, R.id.header_image);
        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Nothing is marked here; changing the status of the choice is left to the listener.
        if (!mListener.onSelectStatusTextItem(this, mItems.get(position))) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        /**
         * 选择一项时调用，返回false时关闭列表
         */
        boolean onSelectStatusTextItem(Fragment fragment, StatusText item);
    }
}
