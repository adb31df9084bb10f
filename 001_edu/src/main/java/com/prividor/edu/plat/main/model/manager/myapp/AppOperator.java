/*
 * Acts on a tapped app row according to its operation status. An add request turns the row's item
 * into a database record for the current user; on success it refreshes the row and passes the item
 * to the listener, on failure it refreshes the row and shows a toast. An open request hands the
 * item's type, id, name and page to AppManager together with the caller's origin code.
 */
package com.prividor.edu.plat.main.model.manager.myapp;

import android.content.Context;

import com.prividor.edu.core.common.util.ToastUtils;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.plat.main.adapter.myapp.CateAppAdapter;
import com.prividor.edu.plat.main.model.app.AppManager;
import com.prividor.edu.plat.main.model.dao.myapp.MyAppDao;
import com.prividor.edu.plat.main.model.entity.http.HttpCateAppList;
import com.prividor.edu.plat.main.model.entity.myapp.DbMyApp;

/**
 * 应用操作（启动、安装）
 */
public class AppOperator {	

	private Context mContext;
	private OnAppOperationListener mListener;
	
	public interface OnAppOperationListener{
		void onAppStatusUpdated(HttpCateAppList.AppItem item);
		CateAppAdapter.ViewHolder getViewHolder(String id);
	}
	
	public AppOperator(Context context, OnAppOperationListener listener) {
		mContext = context;
		mListener = listener;
	}

    public void showToastMessage(String message){
        ToastUtils.showBottomToastMessage(mContext, message);
    }
    
    /**
     * A null holder or any status other than add or open does nothing.
     */
    public void operateApp(CateAppAdapter.ViewHolder holder, int from){
		if(holder == null){
			return;
		}
		
		HttpCateAppList.AppItem appItem = holder.mItem;
		
		switch(appItem.mOpStatus){
	    case HttpCateAppList.OP_STATUS_ADD: // 安装
	    	DbMyApp dbApp = DbMyApp.toDbApp(appItem);
	    	// Stamped with the logged-in user id so the stored record belongs to that user.
	    	dbApp.userId = Configuration.getUserId();
	    	if(MyAppDao.getInstance().addOrUpdateApp(dbApp)){
	    		appItem.inUse = true;
	    		// The local version is reset to an empty string after the app is recorded.
	    		appItem.localVersion = "";
	    		holder.updateViews(true);
	    		mListener.onAppStatusUpdated(appItem);
	    	}else{
				// On failure the row is still redrawn with true and the listener is not notified,
				// so only the toast reports the problem.
				holder.updateViews(true);
	    		showToastMessage("安装失败");
	    	}
	    	break;
	    case HttpCateAppList.OP_STATUS_OPEN: // 启动
            AppManager.startApp(mContext, appItem.type, appItem.id, appItem.name, appItem.page, from);
	    	break;
	    default:
	    	break;
		}
    }
}
