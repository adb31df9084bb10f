/*
 * Shows a titled grid of sub-applications for the signed-in user. When the view is created it
 * restores the type and title from its arguments and binds a SubAppAdapter to the shared mItems
 * list. It then asks the server for the app ids of that type, sending the user id, user type and
 * school code. onSuccess turns the returned ids into locally stored DbMyApp records through
 * MyAppDao and refreshes the grid in place. Taps on the page background and on grid cells are
 * passed on to the OnFragmentInteractionListener.
 */
package com.prividor.edu.plat.main.fragment.myapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpStringList;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.adapter.myapp.SubAppAdapter;
import com.prividor.edu.plat.main.model.dao.myapp.MyAppDao;
import com.prividor.edu.plat.main.model.entity.myapp.DbMyApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 二级应用列表
 */
public class SubAppFragment extends HttpResultFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener
{
    /**
     * Callbacks to the host: onBodyClick for taps on the root view, and onAppClick with the
     * DbMyApp of a tapped cell.
     */
    public interface OnFragmentInteractionListener
    {
        public void onBodyClick(View view);

        public void onAppClick(DbMyApp item);
    }

    /**
     * These are values callers may pass as the type; getSubApps sends whatever int it gets and
     * does not check it against these.
     */
    public static final int REQ_TYPE_GROUPLEADER = 1;
    public static final int REQ_TYPE_INPUTER = 2;

    private int mType;
    private String mTitle;

    private BaseAdapter mAdapter;
    /**
     * The adapter is given this same list instance. It must be changed in place with clear and
     * addAll and never reassigned, or the grid stops seeing updates.
     */
    private List<DbMyApp> mItems = new ArrayList<DbMyApp>();
    private GridView mGridView;
    private TextView mEmptyView;
    private OnFragmentInteractionListener mListener;

    /**
     * Type, title and listener are set on fields; type and title are kept in the arguments too,
     * and the listener is taken from the host, so they survive recreation. The type is sent unchanged as the
     * request's "type" parameter, so 2 is sent as "2".
     */
    public static SubAppFragment newInstance(int type, String title, OnFragmentInteractionListener listener)
    {
        SubAppFragment fragment = new SubAppFragment();

        fragment.mType = type;
        fragment.mTitle = title;
        fragment.mListener = listener;
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("title", title);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_subapp, container, false);
        // The arguments are read before initializeComponent because that method shows the title
        // and requests the type.
        if (getArguments() != null) {
            mType = getArguments().getInt("type");
            mTitle = getArguments().getString("title");
        }
        // A fragment rebuilt by the system has no listener in its field, so it falls back to the
        // host activity when the activity implements the interface.
        if (mListener == null && getActivity() instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) getActivity();
        }

        initializeComponent(rootView);

        return rootView;
    }

    private void initializeComponent(View view)
    {
        TextView titleTextView = (TextView)view.findViewById(R.id.title_text);
        mGridView = (GridView)view.findViewById(android.R.id.list);
        mEmptyView = (TextView)view.findViewById(android.R.id.empty);

        view.setOnClickListener(this);
        titleTextView.setText(mTitle);
        mAdapter = new SubAppAdapter(getActivity(), mItems);
        mGridView.setEmptyView(mEmptyView);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);

        // The request is sent every time the view is created, so the grid reloads whenever this
        // view is rebuilt.
        getSubApps(mType);
    }

    @Override
    public void onClick(View view)
    {
        mListener.onBodyClick(view);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The grid has no header row, so the position indexes mItems directly.
        mListener.onAppClick(mItems.get(position));
    }

    protected void getSubApps(int requestType)
    {
        UserInfo userInfo = Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();

        Map<String ,String> paramsMap = new HashMap<String ,String>();
        paramsMap.put("userId", String.valueOf(userInfo.id));
        paramsMap.put("userType", String.valueOf(userInfo.type));
        paramsMap.put("type", String.valueOf(requestType));
        paramsMap.put("schoolCode", String.valueOf(schoolInfo.code));

        // The reply is parsed as HttpStringList and delivered to onSuccess below.
        sendRequest(1, "/app/sub_apps", paramsMap, HttpStringList.class, "v1");
    }

    @Override
    public void onSuccess(Object tag, HttpResult result)
    {
        List<String> appIds = (List<String>)getResultData(result, "获取应用失败");
        // A null from getResultData means the result was not usable, and the current items are
        // left as they are.
        if(appIds == null)
        {
            return;
        }

        // An empty id list only changes the text of the empty view; items already in the list are
        // not cleared.
        if(appIds.size() <= 0)
        {
            mEmptyView.setText("没有应用");
            return;
        }

        String[] appIdArray = new String[appIds.size()];
        appIds.toArray(appIdArray);

        // The ids are matched against the current user's locally stored apps, so ids without a
        // local record drop out. For example, ids "a" and "b" with only "a" stored give one cell.
        List<DbMyApp> myApps = MyAppDao.getInstance().findUserAppsByIds(Configuration.getUserId(), appIdArray);

        // The list is replaced, not merged. If the lookup returns null or nothing, the grid ends
        // up empty and shows mEmptyView.
        mItems.clear();
        if(myApps != null && myApps.size() > 0)
        {
            mItems.addAll(myApps);
        }

        mAdapter.notifyDataSetChanged();
    }
}
