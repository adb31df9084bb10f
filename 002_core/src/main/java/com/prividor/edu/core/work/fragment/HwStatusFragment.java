/*
 * Besides the shown notification, gives pages several helpers: a header image repeated across the
 * content width, showing and hiding child fragments, and the user data to display. Users of type 5
 * are shown through Configuration.getChildInfo() instead of their own UserInfo. getClientWidth
 * computes its value once and caches it in mClientWidth.
 */
package com.prividor.edu.core.work.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.prividor.edu.core.R;
import com.prividor.edu.core.common.image.BitmapHelper;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.common.util.ViewUtils;
import com.prividor.edu.core.work.conf.ChildInfo;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.UserInfo;

/**
 * A page of an HwActivity that tells its host when it is shown. The host is taken as mListener
 * on attach unless newInstance already set one, and gets onFragmentShown(this) each time the page
 * resumes visible or is shown again after being hidden (the back-stack pattern of HwActivity is
 * hide/show). Repeats for the page already current are to be ignored by the host.
 */
public class HwStatusFragment<T extends HwStatusFragment.OnFragmentStatusListener> extends HwFragment {

    protected T mListener;

    private int mClientWidth = 0;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Because of erasure, the cast is checked only against OnFragmentStatusListener. A host
        // must also implement T, or code that uses mListener as T throws ClassCastException.
        if (mListener == null && activity instanceof OnFragmentStatusListener) {
            mListener = (T) activity;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both entry points are needed. onResume covers a visible page coming back to the
        // foreground, and onHiddenChanged covers show() on a page that stayed resumed while
        // hidden. Each one checks the other state, so neither a hidden page nor a paused page
        // reports.
        if (!isHidden()) {
            notifyShown();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            notifyShown();
        }
    }

    private void notifyShown() {
        // 子Fragment不是宿主的页面
        if (mListener != null && getParentFragment() == null) {
            mListener.onFragmentShown(this);
        }
    }

    // -----------------------------------------------------------
    // 界面辅助
    // -----------------------------------------------------------

    /**
     * 在指定的ImageView中显示横向重复到页面宽度的绳子图片
     */
    public void addHeaderImage(View root, int imageViewId) {
        addHeaderImage(root, imageViewId, R.drawable.rope_bg);
    }

    public void addHeaderImage(View root, int imageViewId, int drawableId) {
        View view = root.findViewById(imageViewId);
        // Any view type works: an ImageView gets the repeated bitmap as its image, and any other
        // view gets it as its background through ViewUtils.
        Bitmap bmp = BitmapHelper.repeatXBitmap(BitmapFactory.decodeResource(getResources(), drawableId),
                getClientWidth());
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bmp);
        } else {
            ViewUtils.setBackgroundImage(view, bmp, getResources());
        }
    }

    /**
     * 页面内容宽度：屏幕宽度减去两侧边距
     */
    public int getClientWidth() {
        // The first call needs the fragment to be attached, and the result is cached after that.
        // Example: on a 1080 px screen with a 16.4 px margin, 32.8 + 0.5 truncates to 33, so the
        // width is 1047.
        if (mClientWidth <= 0) {
            int margin = (int) (getHorizontalMargin() * 2 + 0.5f);
            mClientWidth = ScreenUtils.getScreenSize(getActivity()).x - margin;
        }
        return mClientWidth;
    }

    public float getHorizontalMargin() {
        return getResources().getDimension(R.dimen.hw_list_h_margin);
    }

    public Fragment findChildFragmentById(int id) {
        return getChildFragmentManager().findFragmentById(id);
    }

    public void hideChildFragment(Fragment fragment) {
        // commit only schedules the transaction, so the fragment is hidden when the transaction
        // runs, not when this returns.
        getChildFragmentManager().beginTransaction().hide(fragment).commit();
    }

    public void showChildFragment(Fragment fragment) {
        getChildFragmentManager().beginTransaction().show(fragment).commit();
    }

    // -----------------------------------------------------------
    // 当前用户（家长显示的是当前孩子）
    // -----------------------------------------------------------

    /**
     * 操作的用户：教师和学生为本人，家长为当前孩子
     */
    public Long getOpUserId() {
        return getHwActivity().getOpUserId();
    }

    /**
     * 学生本人或家长的当前孩子，其他用户为null
     */
    public Long getStudentId() {
        UserInfo userInfo = Configuration.getUserInfo();
        // Only types 4 and 5 yield an id. For any other type the result is null, and unboxing it
        // to long would throw NullPointerException.
        if (userInfo.type == 4) {
            return userInfo.id;
        } else if (userInfo.type == 5) {
            return Configuration.getChildInfo().id;
        }
        return null;
    }

    public String getUserName() {
        UserInfo userInfo = Configuration.getUserInfo();
        return userInfo.type == 5 ? Configuration.getChildInfo().name : userInfo.name;
    }

    public String getUserImage() {
        UserInfo userInfo = Configuration.getUserInfo();
        return userInfo.type == 5 ? Configuration.getChildInfo().image : userInfo.image;
    }

    public String getSignature() {
        UserInfo userInfo = Configuration.getUserInfo();
        return userInfo.type == 5 ? Configuration.getChildInfo().signature : userInfo.signature;
    }

    /**
     * 区分本机保存数据的用户标识：用户编号，家长再加上当前孩子编号（与 GroupMemberService、MemberInfoProvider 相同）
     */
    public String getUserUniqueId() {
        UserInfo userInfo = Configuration.getUserInfo();
        String id = String.valueOf(userInfo.id);
        if (userInfo.type == 5) {
            ChildInfo childInfo = Configuration.getChildInfo();
            // Example: user 12 with current child 34 gives "12_34", while any other type gives
            // "12".
            id += "_" + childInfo.id;
        }
        return id;
    }

    // -----------------------------------------------------------
    // 宿主需实现的接口
    // -----------------------------------------------------------

    public interface OnFragmentStatusListener {
        /**
         * 页面显示时调用
         */
        void onFragmentShown(HwFragment fragment);
    }
}
