/*
 * Shows the user's own apps as a draggable, paged grid backed by mItems, which holds rows from the
 * local app table. The list is loaded from that table, or from the server when OperationTime says
 * a refresh is due; the server reply prunes local rows missing on the server before they are saved
 * and reloaded. A long press enters an operating mode that shows delete icons. Deleting or
 * dragging changes mItems, redraws the grid and then writes the change to the table using the
 * row's _id and positions. The back key leaves operating mode.
 */
package com.prividor.edu.plat.main.fragment.myapp;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.adapter.DraggableGridPagerAdapter;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.DraggableGridPagerFragment;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.core.work.view.DraggableGridPager;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.model.app.AppManager;
import com.prividor.edu.plat.main.model.common.OperationTime;
import com.prividor.edu.plat.main.model.dao.myapp.MyAppDao;
import com.prividor.edu.plat.main.model.entity.http.HttpMyAppList;
import com.prividor.edu.plat.main.model.entity.myapp.DbMyApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAppListFragment extends HttpResultStatusFragment<HwStatusFragment.OnFragmentStatusListener>
    implements AdapterView.OnItemLongClickListener,
               AdapterView.OnItemClickListener,
               DraggableGridPager.OnRearrangeListener,
               DraggableGridPagerAdapter.OnUpdateViewsListener {
    private DraggableGridPagerFragment mPagerFragment;
    private DraggableGridPagerAdapter mAdapter;
    /**
     * The same list is given to the pager fragment and the adapter; updates refill it in place and
     * then notify the adapter.
     */
    protected List<DbMyApp> mItems = new ArrayList<DbMyApp>();
    private MyAppDao mMyAppDao;
    private FilterImageLoader mImageLoader;
    
    // 长时间按住icon，切换到“操作”状态，显示删除按钮
    // 返回时恢复到原状态，显示更新点
    private boolean mOnOperating = false;
    
    /**
     * Built without a Looper argument, so it is tied to the thread that constructs the fragment.
     * Any message, whatever its what value, reloads the list from the table for
     * Configuration.getUserId().
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateAdapterItems(mMyAppDao.findUserApps(Configuration.getUserId()));
        }
    };
    
    //
    //-----------------------Fragment-------------------
    //
    public static MyAppListFragment newInstance() {
        MyAppListFragment fragment = new MyAppListFragment();
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShowLoadingDialog = true;
        
        mMyAppDao = MyAppDao.getInstance();
    }
    
    protected void initializeComponent(View view) {
        // Needs mAdapter to exist already; onCreateView creates it before calling this method.
        mPagerFragment = DraggableGridPagerFragment.newInstance(mItems);
        mPagerFragment.setOnItemLongClickListener(this);
        mPagerFragment.setOnItemClickListener(this);
        mPagerFragment.setOnRearrangeListener(this);
        mPagerFragment.setAdapter(mAdapter);
        
        Resources res = getResources();
        // Item width and height come from dimension resources and are passed in pixels.
        mPagerFragment.setChildSizeWithPx(getActivity(), 
                res.getDimension(R.dimen.grid_item_width),
                res.getDimension(R.dimen.grid_item_height));
        
        // Adds the pager fragment into the app_container view of the layout inflated in
        // onCreateView.
        getFragmentManager().beginTransaction()
            .add(R.id.app_container, mPagerFragment)
            .commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_my_app_list, container, false);
        // Built before initializeComponent, which hands it to the pager; this fragment receives
        // the per-item binding and the op-icon clicks.
        mAdapter = new DraggableGridPagerAdapter(getActivity(),
                                                 R.drawable.grid_item_remove,
                                                 R.drawable.grid_item_tip,
                                                 R.layout.grid_item_drag_pager,
                                                 mItems,
                                                 this);
        mImageLoader = FilterImageLoader.newInstance(getActivity(), 5);
        initializeComponent(root);
        addHeaderImage(root, R.id.header_image);
        
        return root;
    }
    
    //
    //-----------------------Pager Binding-------------------
    //
    @Override
    public void onUpdateAdapterViews(DraggableGridPagerAdapter.ViewHolder holder, Object item) {
        updateAdapterViews(holder, item);
    }

    @Override
    public void onClickOpImageView(View view, int position) {
        clickOpImageView(view, position);
    }
    
    protected void updateAdapterViews(DraggableGridPagerAdapter.ViewHolder holder, Object item) {
        DbMyApp dbItem = (DbMyApp)item;
        // Nothing is bound for a null item, so the holder keeps whatever it showed before.
        if (dbItem == null) {
            return;
        }
        
        // icon
        mImageLoader.displayImage(dbItem.icon, holder.mIconImageView);
        
        // title
        holder.mTitleTextView.setText(dbItem.name);

        // op(tip)
        if (mOnOperating) {
            // In operating mode the delete icon is shown; the tip icon follows this item as in
            // normal mode.
            holder.mOpImageView.setVisibility(View.VISIBLE);
            holder.mTipImageView.setVisibility(dbItem.newVersion ? View.VISIBLE : View.GONE);
        }
        else {
            holder.mOpImageView.setVisibility(View.GONE);
            holder.mTipImageView.setVisibility(dbItem.newVersion ? View.VISIBLE : View.GONE);
        }
    }
    
    protected void clickOpImageView(View view, int position) {
        // The item is read before the pager removes that position, because its _id is needed
        // afterwards for the table delete.
        DbMyApp item = mItems.get(position);

        // update view
        mPagerFragment.removeItemAndChildView(view, position);
        mAdapter.notifyDataSetChanged();

        // update db
        UserInfo uinfo = Configuration.getUserInfo();
        // The table row is deleted by its _id, together with the old position and the user's id.
        mMyAppDao.deleteUserApp(item._id, position, uinfo.id);
    }

    public void updateListWithUIHandler() {
        // Lets code on another thread ask for a reload on the handler's thread; the handler does
        // not check the value 1.
        mHandler.sendEmptyMessage(1);
    }
    
    //
    //-----------------------BusinessOperation-------------------
    //
    /**
     * 更新列表数据，默认时间后，发送刷新请求
     */
    public void updateList() {
        UserInfo uinfo = Configuration.getUserInfo();
        // Only when a refresh is due is the server asked; otherwise the grid is filled from the
        // local table for the user's id.
        if (OperationTime.needRefreshMyApp()) {
            SchoolInfo schoolInfo = Configuration.getSchoolInfo();
            Map<String, String> params = new HashMap<String, String>();
            // For user type 5 the request is sent under the id from Configuration.getChildId(), as
            // in the category list.
            if (uinfo.type == 5)
                params.put("userId", String.valueOf(Configuration.getChildId()));
            else
                params.put("userId", String.valueOf(uinfo.id));
            params.put("userType", String.valueOf(uinfo.type));
            params.put("schoolId", String.valueOf(schoolInfo.id));
            params.put("schoolCode", String.valueOf(schoolInfo.code));
            params.put("schoolType", String.valueOf(schoolInfo.type));
            sendRequest(1,
                        "/app/apps", params, HttpMyAppList.class, "v1");
        }
        else {
            updateAdapterItems(mMyAppDao.findUserApps(uinfo.id));
        }
    }
    
    @Override
    public boolean onBackPressed() {
        // The flag is cleared in every case, but back is only consumed when the grid has items;
        // with none, the host handles the key.
        if (mOnOperating) {
            mOnOperating = false;
            
            if (mItems.size() > 0) {
                mAdapter.notifyDataSetChanged();
                return true; // 本页都消费
            }
        }
        
        return false; // 默认由上层页面处理
    }

    /**
     * 更新列表
     */
    private void updateAdapterItems(List<DbMyApp> items) {
        // update view
        mItems.clear();
        // A null or empty argument leaves the grid empty.
        if (items != null && items.size() > 0)
            mItems.addAll(items);
        mAdapter.notifyDataSetChanged();
    }

    //
    //-----------------------Listener-------------------
    //
    @Override
    public void onSuccess(Object tag, HttpResult result) {
        List<HttpMyAppList.AppItem> items = (List<HttpMyAppList.AppItem>) getResultData(result, "获取应用列表失败");
        // A null or empty reply changes nothing: the refresh time is not stored and the local
        // table is left as it is.
        if (items != null && items.size() > 0) {
            OperationTime.setMyAppRefreshTime();
            
            // 以本地数据为基，对比规则
            UserInfo uinfo = Configuration.getUserInfo();
            List<DbMyApp> dbItems = mMyAppDao.findUserApps(uinfo.id);
            // With no local rows, the whole server list is converted into new rows.
            if (dbItems == null || dbItems.size() <= 0) {
                if (dbItems == null)
                    dbItems = new ArrayList<DbMyApp>();
                for (HttpMyAppList.AppItem item : items) {
                    dbItems.add(DbMyApp.toDbApp(item));
                }
            }
            else {
                // 删除服务端已不存在的应用
                for (int i = dbItems.size() - 1; i >= 0; --i) {
                    // The loop walks backwards, so removing index i does not shift the entries it
                    // has yet to check.
                    DbMyApp dbItem = dbItems.get(i);
                    boolean exists = false;
                    for (HttpMyAppList.AppItem item : items) {
                        // Ids are compared ignoring case; in this branch apps found only on the
                        // server are not added.
                        if (StringUtils.equalsIgnoreCase(dbItem.id, item.id)) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists)
                        dbItems.remove(i);
                }
            }
    
            // Saved under the user's own id, even when the request used the child id.
            mMyAppDao.saveUserApps(uinfo.id, dbItems);
    
            // update view (from the saved rows: delete and move need their new _id)
            updateAdapterItems(mMyAppDao.findUserApps(uinfo.id));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // 一次长按激活操作状态
        mOnOperating = true;
        // Any long press turns operating mode on, and the redraw shows delete icons on every item.
        mAdapter.notifyDataSetChanged();
        
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DbMyApp item = mItems.get(position);
        
        // 装载目标app
        AppManager.startApp(getActivity(), item.type, item.id, item.name, item.page, 1);
        
        // 切换动画
        if (AppManager.MODULE_INPUTER_INPUT.equals(item.id)
            || AppManager.MODULE_GROUPLEADER_INPUT.equals(item.id)) {
            getActivity().overridePendingTransition(R.anim.zoomin, 0);
        }
    }
    
    @Override
    public void onRearrange(int oldIndex, int newIndex) {
        // 数据库中，修改order属性
        DbMyApp item = mItems.get(oldIndex);
        
        // update view
        mItems.remove(oldIndex);
        // Insertion uses the list already shortened by the removal: with [A,B,C,D], moving from 0
        // to 2 gives [B,C,A,D].
        mItems.add(newIndex, item);
        mAdapter.notifyDataSetChanged();
        
        // update db
        UserInfo uinfo = Configuration.getUserInfo();
        // The table is updated after the view, with the row's _id and both indexes.
        mMyAppDao.moveUserApp(item._id, oldIndex, newIndex, uinfo.id);
    }
}
