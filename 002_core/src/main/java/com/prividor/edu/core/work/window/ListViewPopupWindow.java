/*
 * A focusable popup showing a ListView that is found in the inflated layout. newInstance builds
 * the window and then gives that list its adapter and click listener. When updateBackground is
 * true, show() dims the host activity's window and onDismiss, registered with the window itself,
 * restores it. The popup is dismissed by touches outside it.
 */
package com.prividor.edu.core.work.window;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.prividor.edu.core.R;

/**
 * 列表弹出菜单。内容布局中须有 id 为 android:id/list 的 ListView；点击外部关闭。
 * updateBackground 为 true 时显示期间宿主窗口变暗，与 RightPopupWindow 相同。
 */
public class ListViewPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {
    /**
     * The host window's alpha while the popup is visible.
     */
    private static final float TRANS_ALPHA = 0.7f;

    private Activity mActivity;
    private boolean mUpdateBackground;
    private ListView mListView;

    public static ListViewPopupWindow newInstance(Activity activity, int resource, int width, int height,
                                                  boolean updateBackground, ListAdapter adapter,
                                                  AdapterView.OnItemClickListener listener) {
        // The layout is inflated with no parent, so the popup's width and height come from the
        // arguments.
        View contentView = LayoutInflater.from(activity).inflate(resource, null);
        ListViewPopupWindow win = new ListViewPopupWindow(activity, contentView, width, height, updateBackground);
        win.mListView.setAdapter(adapter);
        win.mListView.setOnItemClickListener(listener);
        return win;
    }

    public ListViewPopupWindow(Activity activity, View contentView, int width, int height,
                               boolean updateBackground) {
        // The popup is created focusable (the final true), so it receives key and touch input
        // ahead of the activity.
        super(contentView, width, height, true);
        mActivity = activity;
        mUpdateBackground = updateBackground;
        // The layout must contain a ListView with android.R.id.list; newInstance calls methods on
        // it directly.
        mListView = (ListView) contentView.findViewById(android.R.id.list);

        setOutsideTouchable(true);
        // A background drawable, here fully transparent, is set together with setOutsideTouchable
        // so that outside touches dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(this);
    }

    public ListView getListView() {
        return mListView;
    }

    /**
     * 显示在 anchor 下方，偏移 (x, y)
     */
    public void show(View anchor, int x, int y, boolean animation) {
        if (animation) {
            // The style is only ever set, never cleared, so one set by an earlier call stays in
            // effect.
            setAnimationStyle(R.style.Right_Popup_Window);
        }
        showAsDropDown(anchor, x, y);

        if (mUpdateBackground) {
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            lp.alpha = TRANS_ALPHA;
            mActivity.getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onDismiss() {
        if (mUpdateBackground) {
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            // Alpha is reset to 1.0, not to whatever it was before show().
            lp.alpha = 1.0f;
            mActivity.getWindow().setAttributes(lp);
        }
    }
}
