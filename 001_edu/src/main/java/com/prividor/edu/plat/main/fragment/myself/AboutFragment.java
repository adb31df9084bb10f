/*
 * Builds the About page: a version line and a list of fixed entries. Tapping an entry either opens
 * the welcome page through the listener or opens a web page in a browser. initializeComponent adds
 * the entries after the adapter is attached and then notifies it. An empty header that cannot be
 * selected shifts every list position by one. onResume and onPause report the start and end of the
 * page to StatService analytics.
 */
package com.prividor.edu.plat.main.fragment.myself;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.adapter.myself.AboutAdapter;
import com.prividor.edu.plat.main.model.entity.myself.AboutItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于 Fragment
 */
public class AboutFragment extends HwStatusFragment<AboutFragment.OnFragmentInteractionListener>
        implements AdapterView.OnItemClickListener
{
    /**
     * Shared with AboutAdapter. getListViewItems fills it, and onItemClick indexes it to find the
     * entry passed to processItem.
     */
    private List<AboutItem> mItems = new ArrayList<>();
    private AboutAdapter mAdapter;
    private ListView mListView;

    public static AboutFragment newInstance()
    {
        AboutFragment fragment = new AboutFragment();

        return fragment;
    }

    /**
     * Adds onWelcomeClick to the status listener; processItem calls it for entry type 1.
     */
    public static interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener
    {
        public void onWelcomeClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    private AboutItem addListViewItem(int type, String title, String sub1)
    {
        AboutItem item = new AboutItem(type, title, sub1);

        mItems.add(item);

        return item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);

        initializeComponent(rootView);

        return rootView;
    }

    private void initializeComponent(View view)
    {
        mAdapter = new AboutAdapter(getActivity(), mItems);

        TextView textView = (TextView)view.findViewById(R.id.version_text);
        // Shows the product name, a space, "V" and the version name; for example, name X with
        // version 2.0 gives "X V2.0".
        textView.setText(getVersionName());

        mListView = (ListView)view.findViewById(android.R.id.list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // 加一个空的头
        TextView headerView = new TextView(getActivity());
        headerView.setText("");
        // Passing false for isSelectable stops the empty header from being clicked, so onItemClick
        // only receives the positions of real entries.
        mListView.addHeaderView(headerView, null, false);

        addHeaderImage(view, R.id.header_image);

        getListViewItems();
        // The entries are added after setAdapter, so this notify is needed for them to appear.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The header holds position 0, so position 1 maps to mItems.get(0).
        processItem(mItems.get(position - 1));
    }

    protected void getListViewItems()
    {
        addListViewItem(1, "欢迎页面", "查看平台的欢迎页面");
        addListViewItem(2, "样例企业", "Copyright©2015-2015 Example.All Rights Reserved");
    }

    protected String getVersionName()
    {
        return Configuration.getProductInfo().name + " V" + Configuration.getVersionName();
    }

    protected void processItem(AboutItem item)
    {
        // The type set in getListViewItems chooses the action; any other type does nothing.
        switch(item.type)
        {
            case 1:
                mListener.onWelcomeClick();
                break;

            case 2:
                Uri uri = Uri.parse("http://www.company.example");
                // An ACTION_VIEW intent with a web URI lets the system pick an app, such as a
                // browser, to show it.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;

            default: break;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // onPause uses the same page label, so the start and end events pair up.
        StatService.onPageStart(getActivity(), "关于");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        StatService.onPageEnd(getActivity(), "关于");
    }
}
