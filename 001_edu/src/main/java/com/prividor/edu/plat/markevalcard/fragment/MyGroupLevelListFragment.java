/*
 * Lists a student's week group levels for one term, requested from
 * "/mark_card/student_query_group_card". setCurrentTerm drives every load: onCreateView calls it
 * with the school's current term, and it can be called again after the term button passes the
 * current term id to the host. A term change clears the list and requests it afresh. Loaded
 * entries are marked itemType 2 and appended, and only such entries forward clicks to the host.
 */
package com.prividor.edu.plat.markevalcard.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.markevalcard.adapter.MyGroupLevelListAdapter;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpWeekGroupLevelList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGroupLevelListFragment extends HttpResultStatusFragment<MyGroupLevelListFragment.OnFragmentInteractionListener>
    implements
        View.OnClickListener,
        AdapterView.OnItemClickListener {

    private List<HttpWeekGroupLevelList.WeekGroupLevel> mItems = new ArrayList<>();
    private MyGroupLevelListAdapter mAdapter;
    private ListView mListView;
    private Button mTermButton;
    /**
     * Starts at -1 so the first setCurrentTerm call loads, unless that call also passes -1, in
     * which case nothing is requested.
     */
    private long mCurrentTermId = -1;

    public static MyGroupLevelListFragment newInstance() {
        MyGroupLevelListFragment fragment = new MyGroupLevelListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new MyGroupLevelListAdapter(getActivity(), mItems);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_markevalcard_group_term_card_list, container, false);
        mShowLoadingDialog = true;
        initializeComponent(view);

        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        // Must follow initializeComponent, because setCurrentTerm writes to mTermButton and
        // updateList notifies the adapter.
        setCurrentTerm(schoolInfo.termId, schoolInfo.termName);
        return view;
    }

    private void initializeComponent(View view) {
        mTermButton = (Button)view.findViewById(R.id.op_button);
        mListView = (ListView)view.findViewById(android.R.id.list);
        View emptyView = view.findViewById(android.R.id.empty);

        mTermButton.setOnClickListener(this);
        mListView.setEmptyView(emptyView);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        addHeaderImage(view, R.id.header_image);
    }

    /**
     * Needs the view to exist, since it sets the button text. A repeat of the current term id
     * returns early, so it neither re-requests nor clears the list.
     */
    public void setCurrentTerm(long termId, String termName) {
        if (termId == mCurrentTermId) {
            return;
        }
        mCurrentTermId = termId;
        mTermButton.setText(termName);

        updateList();
    }

    /**
     * Clearing before the request means the response fills an empty list instead of mixing terms.
     * termId comes from mCurrentTermId, not from the school's configured term.
     */
    private void updateList() {
        mItems.clear();
        mAdapter.notifyDataSetChanged();

        UserInfo userInfo = Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userInfo.id));
        params.put("userType", String.valueOf(userInfo.type));
        params.put("schoolId", String.valueOf(schoolInfo.id));
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("termId", String.valueOf(mCurrentTermId));
        params.put("classId", String.valueOf(schoolInfo.classId));
        // user type 5 queries on behalf of the current child
        if (userInfo.type == 5) {
            params.put("stuId", String.valueOf(Configuration.getChildInfo().id));
        } else {
            params.put("stuId", String.valueOf(userInfo.id));
        }
        String url = "/mark_card/student_query_group_card";
        // No tag is passed, so onSuccess treats every response as this list load.
        sendRequest(1, url, params, HttpWeekGroupLevelList.class, "v1");
    }

    @Override
    public void onClick(View view) {
        if (view == mTermButton) {
            mListener.onTermButtonClick(this, mCurrentTermId);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as the index into mItems.
        HttpWeekGroupLevelList.WeekGroupLevel item = mItems.get(position);
        // onSuccess sets itemType to 2 on every loaded entry, so all items from this fragment's
        // loads pass this check.
        if (item.itemType == 2) {
            mListener.onWeekLevelItemClick(this, item);
        }
    }

    @Override
    public void onSuccess(Object tag, HttpResult result) {
        List<HttpWeekGroupLevelList.WeekGroupLevel> items = getResultData(result, "获取小组等级列表失败");
        if (items == null || items.size() <= 0) {
            return;
        }

        // Each entry is marked before being appended, and that mark is what enables clicks in
        // onItemClick.
        for (int i=0; i<items.size(); i++) {
            HttpWeekGroupLevelList.WeekGroupLevel item = items.get(i);
            item.itemType = 2;
            mItems.add(item);
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking keyed by class name, opened here and closed in onPause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    /**
     * Implemented by the host. It receives the term-button press with the current term id and
     * clicks on week level entries.
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        void onTermButtonClick(Fragment fragment, long filterAccTermId);
        void onWeekLevelItemClick(Fragment fragment, HttpWeekGroupLevelList.WeekGroupLevel item);
    }

}
