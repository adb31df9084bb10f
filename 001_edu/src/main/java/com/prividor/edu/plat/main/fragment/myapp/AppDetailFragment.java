/*
 * Shows one app's detail screen. It requests the app's detail from the server by id and marks the
 * app as in use when the current user's local app table already holds it. It then fills one header
 * view holder, an image grid and a description text. The operation button and the AppOperator both
 * act on that single holder, and status changes the operator reports are passed up to the host
 * listener. The app id has to come through newInstance so that the arguments carry it into
 * onCreate.
 */
package com.prividor.edu.plat.main.fragment.myapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.adapter.ImageAdapter;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.adapter.myapp.CateAppAdapter;
import com.prividor.edu.plat.main.model.dao.myapp.MyAppDao;
import com.prividor.edu.plat.main.model.entity.http.HttpAppDetail;
import com.prividor.edu.plat.main.model.entity.http.HttpCateAppList;
import com.prividor.edu.plat.main.model.entity.myapp.DbMyApp;
import com.prividor.edu.plat.main.model.manager.myapp.AppOperator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppDetailFragment extends HttpResultStatusFragment<AppDetailFragment.OnFragmentInteractionListener>
    implements AppOperator.OnAppOperationListener, View.OnClickListener {
    private AppOperator mAppOperator;
    /**
     * Row holder borrowed from the category list adapter; it is the only holder this screen gives
     * to the operator, whatever app id is asked for.
     */
    private CateAppAdapter.ViewHolder mViewHolder;
    private TextView mContentTextView;
    
    private ImageAdapter mAdapter;
    private GridView mImageGridView;
    /**
     * Image URLs for the grid; each successful response clears and refills this list in place,
     * then the adapter is notified.
     */
    private List<String> mItems = new ArrayList<String>();
    
    private String mAppId = null;
    
    //
    //-----------------------Fragment-------------------
    //
    public static AppDetailFragment newInstance(String appId) {
        AppDetailFragment fragment = new AppDetailFragment();
        // The id is also kept in the arguments, so it survives when the system recreates the fragment.
        Bundle args = new Bundle();
        args.putString("appId", appId);
        fragment.setArguments(args);
        fragment.mAppId = appId;
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShowLoadingDialog = true;
        // The argument value overrides the field, so a fragment rebuilt by the system, whose field
        // starts as null, still gets its id.
        if (getArguments() != null)
            mAppId = getArguments().getString("appId");

        mAppOperator = new AppOperator(getActivity(), this);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_app_detail, container, false);
        initializeComponent(root);
        return root;
    }
    
    private void initializeComponent(View view) {
        mAdapter = new ImageAdapter(getActivity(), R.layout.list_item_appimage, R.id.app_image, mItems);
        // onSuccess writes to mViewHolder, the grid adapter and mContentTextView, and the holder
        // and text view are only assigned further down, so the response has to arrive after this
        // method returns.
        getAppDetail(mAppId);
        
        CateAppAdapter.PViewHolder.init(getActivity());
        mViewHolder = new CateAppAdapter.PViewHolder();
        mViewHolder.initViews(this, view);
        mImageGridView = (GridView)view.findViewById(R.id.image_grid);
        mContentTextView = (TextView)view.findViewById(R.id.content_text);
        
        mImageGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for move events consumes them, so the grid does not scroll on
                // drags; every other event still reaches the grid.
                return (MotionEvent.ACTION_MOVE == event.getAction());
            }
        });
        mImageGridView.setAdapter(mAdapter);
        
        addHeaderImage(view, R.id.header_image);
    }

    //
    //-----------------------Listener-------------------
    //
    @Override
    public void onClick(View view) {
        // 唯一按钮
        mAppOperator.operateApp(mViewHolder, 4);
    }
    
    //
    //-----------------------Request-------------------
    //
    protected void getAppDetail(String appId) {
        UserInfo uinfo = Configuration.getUserInfo();
        
        Map<String, String> params = new HashMap<String, String>();
        params.put("userType", String.valueOf(uinfo.type));
        params.put("appId", appId);
        sendRequest(1,
                    "/app/detail", params, HttpAppDetail.class, "v1");
    }
    
    @Override
    public void onSuccess(Object tag, HttpResult result) {
        // When getResultData yields null the handler stops and nothing on screen changes.
        HttpAppDetail.AppDetail detail = (HttpAppDetail.AppDetail) getResultData(result, "获取应用明细失败");
        if (detail == null)
            return;
        // type and inUse are both set before updateOpStatus is called, so the operation status it
        // computes sees them.
        detail.type = 1;

        // 是否已经在我的应用列表中
        UserInfo uinfo = Configuration.getUserInfo();
        // Looked up by the current user's id and the detail's id; a matching row forces inUse to
        // true, otherwise inUse keeps the value from the response.
        DbMyApp myApp = MyAppDao.getInstance().findUserApp(uinfo.id, detail.id);
        if (myApp != null)
            detail.inUse = true;

        detail.updateOpStatus();
        mViewHolder.updateViews(detail);
        
        mItems.clear();
        if (detail.images != null && detail.images.size() > 0) {
            for (String item : detail.images) {
                // Blank or whitespace-only entries are dropped, so ["a", " ", "b"] shows two
                // images; a null or empty list leaves the grid empty.
                if (!StringUtils.isEmptyOrWhitespace(item))
                    mItems.add(item);
            }
        }
        mAdapter.notifyDataSetChanged();
        // The description text is replaced on every successful response.
        mContentTextView.setText(detail.remark);
    }

    //
    //-----------------------AppOperator Listener-------------------
    //
    @Override
    public CateAppAdapter.ViewHolder getViewHolder(String appId) {
        // appId is ignored, because this screen holds exactly one holder.
        return mViewHolder;
    }

    /**
     * 应用安装/控件区更新完成的处理
     */
    @Override
    public void onAppStatusUpdated(HttpCateAppList.AppItem appItem) {
        // Passes the operator's result on to the host listener held by the base class.
        mListener.onAppStatusUpdated(appItem);
    }
    
    //
    //-----------------------Inner CallBack Interface------------------------
    //
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        void onAppStatusUpdated(HttpCateAppList.AppItem item);
    }    
}
