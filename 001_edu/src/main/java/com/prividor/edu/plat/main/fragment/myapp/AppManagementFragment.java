/*
 * Lists apps by category with their install and update state. One request fetches categories and
 * apps, each app is merged with the user's local app table to set its in-use flag, and the result
 * is kept in mAllItems. Four tab buttons filter mAllItems into mItems, which the list adapter
 * shows, and each filter pass tells the host whether any shown app has a new version. Row
 * operation buttons go through the AppOperator, which finds the row holder again through
 * getViewHolder. The public methods let the host check, start or refresh plugin updates for the
 * apps currently shown.
 */
package com.prividor.edu.plat.main.fragment.myapp;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.prividor.edu.core.common.bean.IntIdName;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.adapter.myapp.CateAppAdapter;
import com.prividor.edu.plat.main.model.dao.myapp.MyAppDao;
import com.prividor.edu.plat.main.model.entity.http.HttpCateAndAppList;
import com.prividor.edu.plat.main.model.entity.http.HttpCateAppList;
import com.prividor.edu.plat.main.model.entity.myapp.DbMyApp;
import com.prividor.edu.plat.main.model.manager.myapp.AppOperator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppManagementFragment extends HttpResultStatusFragment<AppManagementFragment.OnFragmentInteractionListener>
    implements AppOperator.OnAppOperationListener,
               View.OnClickListener,
               AdapterView.OnItemClickListener,
               CateAppAdapter.OnAdapterInteractionListener {
    
    private AbsListView mListView;
    private CateAppAdapter mAdapter;
    
    /**
     * Tab order: index 0 is the all-apps tab, and indexes 1 to 3 take the first three categories
     * from the server.
     */
    private int[] mButtonIds = new int[] {
        R.id.all_cates_button,
        R.id.cate1_button,
        R.id.cate2_button,
        R.id.cate3_button };
    private Button[] mCateButtons;
    
    private int mUnselectTabTextColor;
    private int mSelectedTabTextColor;

    /**
     * Full app list from the server; mItems is the subset for the selected tab and is the list
     * given to the adapter.
     */
    private List<HttpCateAppList.AppItem> mAllItems = new ArrayList<HttpCateAppList.AppItem>();
    private List<HttpCateAppList.AppItem> mItems = new ArrayList<HttpCateAppList.AppItem>();
    /**
     * A value of 0 or below means no filter; otherwise it is the category id taken from the
     * selected tab's tag.
     */
    private Integer mCateId = 0;
    
    private AppOperator mAppOperator;
    
    //
    //-----------------------Fragment-------------------
    //
    public static AppManagementFragment newInstance() {
        AppManagementFragment fragment = new AppManagementFragment();
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShowLoadingDialog = true;

        mAppOperator = new AppOperator(getActivity(), this);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_app_manage_list, container, false);
        initializeComponent(root);
        return root;
    }

    protected void initializeComponent(View view) {
        // onSuccess uses mCateButtons and the adapter, which are only built below, so the response
        // has to arrive after this method returns.
        requestCatesAndApps();
        
        Resources res = getResources();
        mUnselectTabTextColor = res.getColor(R.color.green_bg_title_color);
        mSelectedTabTextColor = res.getColor(R.color.list_item_title_color);
        
        mAdapter = new CateAppAdapter(getActivity(), mItems, this);
        addHeaderImage(view, R.id.header_image);
        
        mCateButtons = new Button[mButtonIds.length];
        for (int i = 0; i < mButtonIds.length; i++) {
            mCateButtons[i] = (Button)(view.findViewById(mButtonIds[i]));
            // Tag -1 marks a tab that has no category yet; onClick ignores such a tab until
            // onSuccess gives it an id.
            mCateButtons[i].setTag(-1);
            mCateButtons[i].setOnClickListener(this);
        }
        mCateButtons[0].setTag(0);
        mCateButtons[0].setText("全部"); // 默认选择第一个Tab"全部"
        // Only tab 0 gets the selected colour and background; every other button gets the
        // unselected pair.
        selectTab(mCateButtons[0]);
        
        mListView = (AbsListView)view.findViewById(android.R.id.list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    private void selectTab(Button selButton) {
        for (Button button : mCateButtons) {
            if (button == selButton) {
                button.setTextColor(mSelectedTabTextColor);
                button.setBackgroundResource(R.drawable.tab_sel_bg);
            }
            else {
                button.setTextColor(mUnselectTabTextColor);
                button.setBackgroundResource(R.drawable.tab_unsel_bg);
            }
        }
    }
    
    /**
     * Rebuilds mItems from mAllItems for mCateId and reports whether any kept item has a new
     * version. With mCateId 0 every item is kept; with 7 only items whose cateId equals 7 are
     * kept, so items with another or null cateId drop out.
     */
    private void loadCurrentCateApps() {
        boolean exist = false;
        
        mItems.clear();
        for (HttpCateAppList.AppItem item : mAllItems) {
            if (mCateId <= 0 || mCateId.equals(item.cateId)) {
                // exist only flips once, and the loop keeps going so the remaining items of the
                // tab are still copied.
                if (!exist && item.newVersion())
                    exist = true;
                mItems.add(item);
            }
        }
        mAdapter.notifyDataSetChanged();
        
        // Runs after the adapter refresh and is skipped when no host is attached.
        if (mListener != null) {
            mListener.onCateChanged(exist);
        }
    }
    
    //
    //-----------------------Listener-------------------
    //
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListener != null) {
            // position indexes the filtered mItems, not mAllItems.
            HttpCateAppList.AppItem item = mItems.get(position);
            mListener.onClickAppItem(item);
        }
    }
    
    @Override
    public void onClick(View view) {
        Button button = (Button)view;
        if (button == null)
            return;
        // Tab tags here are always Integer: 0 for the all tab, -1 for an unassigned tab, or a
        // category id set in onSuccess.
        int cateId = (Integer)button.getTag();
        // Unassigned tabs do nothing, so the previous selection and filter stay.
        if (cateId < 0)
            return;
        
        mCateId = cateId;
        selectTab(button);
        loadCurrentCateApps();
    }
    
    @Override
    public void onOpButtonClick(View view) {
        // The row holder is read from the clicked view's tag; a view without one is ignored.
        CateAppAdapter.ViewHolder holder = (CateAppAdapter.ViewHolder)view.getTag();
        if (holder == null)
            return;
        mAppOperator.operateApp(holder, 4);
    }
    
    //
    //-----------------------Request-------------------
    //
    protected void requestCatesAndApps() {
        UserInfo uinfo = Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();

        Map<String, String> params = new HashMap<String, String>();
        // For user type 5 the request is sent under the id from Configuration.getChildId() instead
        // of the user's own id, while userType still sends 5.
        if (uinfo.type == 5)
            params.put("userId", String.valueOf(Configuration.getChildId()));
        else
            params.put("userId", String.valueOf(uinfo.id));
        params.put("userType", String.valueOf(uinfo.type));
        params.put("schoolId", String.valueOf(schoolInfo.id));
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("schoolType", String.valueOf(schoolInfo.type));
        sendRequest(1,
                "/app/cates_apps", params, HttpCateAndAppList.class, "v1");
    }
    
    @Override
    public void onSuccess(Object tag, HttpResult result) {
        HttpCateAndAppList.CateAndAppList catesApps = (HttpCateAndAppList.CateAndAppList) getResultData(result, "获取应用列表失败");
        if (catesApps == null)
            return;
        
        // 合并本地安装状态
        UserInfo uinfo = Configuration.getUserInfo();
        // Local rows are looked up under the user's own id, even when the request used the child
        // id.
        List<DbMyApp> apps = MyAppDao.getInstance().findUserApps(uinfo.id);
        // null when the user has no apps left
        if (apps == null)
            apps = new ArrayList<DbMyApp>();
        // Every app gets type 1 and is marked in use when its id exactly equals the id of any
        // local row.
        for (HttpCateAppList.AppItem item : catesApps.apps) {
            item.type = 1;
            for (DbMyApp o : apps) {
                if (item.id.equals(o.id)) {
                    item.inUse = true;
                    break;
                }
            }
            // Called after type and inUse are set, so the status reflects both.
            item.updateOpStatus();
        }
        
        // 设置分类Tab
        if (catesApps.cates.size() >= 3) {
            // Runs mCateButtons.length - 1 = 3 times, writing category i into button i + 1.
            for (int i = 0; i < mCateButtons.length - 1; ++i) {
                IntIdName cate = catesApps.cates.get(i);
                mCateButtons[i + 1].setText(cate.name);
                // This tag becomes the filter value that onClick reads.
                mCateButtons[i + 1].setTag(cate.id.intValue());
            }
        }

        // Each response resets the filter to all apps before mItems is rebuilt.
        mCateId = 0;
        mAllItems.clear();
        mAllItems.addAll(catesApps.apps);
        loadCurrentCateApps();
    }
    
    //
    //-----------------------BusinessOperation-------------------
    //
    
    /**
     * 是否有可更新/可安装的应用
     * 
     * @return true-有更新应用，否则false
     */
    public boolean existUpdateApps() {
        // Only the apps of the selected tab are checked, not mAllItems; an empty list gives false.
        if (mItems == null || mItems.size() <= 0)
            return false;
        for (HttpCateAppList.AppItem item : mItems) {
            if (item.newVersion())
                return true;
        }
        return false;
    }
    
    /**
     * 自动更新本页所有标识为需要更新的插件
     */
    public void updateAllPlugins() {
        if (mItems == null || mItems.size() <= 0)
            return;
        for (HttpCateAppList.AppItem item : mItems) {
            // Only shown apps of type 2 whose item has a holder and whose status is
            // OP_STATUS_UPDATE are operated on; all others are skipped.
            if (item.type.intValue() != 2)
                continue;
            CateAppAdapter.ViewHolder viewHolder = (CateAppAdapter.ViewHolder)item.viewHolder;
            if (viewHolder == null || item.mOpStatus != HttpCateAppList.OP_STATUS_UPDATE)
                continue;
            
            mAppOperator.operateApp(viewHolder, 4);
        }
    }

    /**
     * 本页是否有正在安装/更新插件的操作
     */
    public boolean isOnUpdatingPlugin() {
        if (mItems == null || mItems.size() <= 0)
            return false;
        for (HttpCateAppList.AppItem item : mItems) {
            // Same filter as updateAllPlugins, but it returns true at the first app whose status
            // is OP_STATUS_UPDATING.
            if (item.type.intValue() != 2)
                continue;
            CateAppAdapter.ViewHolder viewHolder = (CateAppAdapter.ViewHolder)item.viewHolder;
            if (viewHolder == null || item.mOpStatus != HttpCateAppList.OP_STATUS_UPDATING)
                continue;
            return true;
        }
        return false;
    }

    /**
     * 刷新应用的状态
     */
    public void updateAppViews(String appId, boolean inUse, String version) {
        // Only apps in the current tab can be found; for any other id nothing changes.
        CateAppAdapter.ViewHolder viewHolder = getViewHolder(appId);
        if (viewHolder != null) {
            // The item the holder shows is changed first, so the redraw shows the new state and
            // version.
            viewHolder.mItem.inUse = inUse;
            viewHolder.mItem.localVersion = version;
            viewHolder.updateViews(true);
        }
    }

    //
    //-----------------------AppOperator Listener-------------------
    //
    /**
     * 接口方法中，定位item，安装时，状态和进度显示
     */
    @Override
    public CateAppAdapter.ViewHolder getViewHolder(String appId) {
        // Linear search over mItems where the first matching id wins; the result is null when the
        // app is not in the current tab or its item has no holder.
        if (mItems != null && mItems.size() > 0) {
            for (HttpCateAppList.AppItem item : mItems) {
                if (item.id.equals(appId))
                    return (CateAppAdapter.ViewHolder)item.viewHolder;
            }
        }

        return null;
    }

    /**
     * 应用安装/控件区更新完成的处理
     */
    @Override
    public void onAppStatusUpdated(HttpCateAppList.AppItem appItem) {
        // Passes the operator's result on to the host listener.
        mListener.onAppStatusUpdated(appItem);
    }

    //
    //-----------------------Inner CallBack Interface------------------------
    //
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        void onClickAppItem(HttpCateAppList.AppItem item);
        /**
         * pluginExist is the flag computed in loadCurrentCateApps for the newly shown tab.
         */
        void onCateChanged(boolean pluginExist);
        void onAppStatusUpdated(HttpCateAppList.AppItem appItem);
    }
}
