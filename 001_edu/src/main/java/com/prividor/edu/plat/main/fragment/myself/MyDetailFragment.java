/*
 * Builds the "my" settings list, whose rows depend on the signed-in user's type, and routes each
 * row tap to the host through OnFragmentInteractionListener. mItems is the one list that both the
 * fragment and MyDetailAdapter read, so the update methods change items in place and then refresh
 * the adapter. The fragment also answers the adapter's callbacks for push notifications and cache
 * size: it switches JPush on or off and adds up the disk and memory image caches. Because the
 * instance is retained, mItems is cleared and rebuilt each time a view is created.
 */
package com.prividor.edu.plat.main.fragment.myself;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.image.ImageHelper;
import com.prividor.edu.core.common.util.FileUtils;
import com.prividor.edu.core.work.conf.ChildInfo;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.adapter.myself.MyDetailAdapter;
import com.prividor.edu.plat.main.model.common.MainApplication;
import com.prividor.edu.plat.main.model.dao.home.MySchoolDao;
import com.prividor.edu.plat.main.model.entity.myself.MyDetailItem;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MyDetailFragment extends HwStatusFragment<MyDetailFragment.OnFragmentInteractionListener>
                                implements MyDetailAdapter.OnAdapterInteractionListener, AdapterView.OnItemClickListener {

    private ListView mListView;
    private Button mLogoutButton;

    private MyDetailAdapter mAdapter;

    /**
     * Row order here matches ListView positions, so onItemClick can index this list directly.
     */
    private List<MyDetailItem> mItems = new ArrayList<MyDetailItem>();

    public static MyDetailFragment newInstance() {
        MyDetailFragment fragment = new MyDetailFragment();
        return fragment;
    }

    public MyDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retained across configuration changes, so mItems outlives the view. Each new view gets
        // an adapter of its own activity that shares mItems.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mydetail, container, false);

        initializeComponent(root);

        return root;

    }

    private void initializeComponent(View view) {
        mListView = (ListView)view.findViewById(android.R.id.list);
        // This fragment is passed as the adapter's listener, so the adapter's notification and
        // cache-size callbacks land in the overridden methods below.
        mAdapter = new MyDetailAdapter(getActivity(), mItems, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // The list is refilled after setAdapter, so notifyDataSetChanged is needed to show the new
        // rows.
        getListViewItems();
        mAdapter.notifyDataSetChanged();

        mLogoutButton = (Button)view.findViewById(R.id.logout_button);
        mLogoutButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The logout button skips processMyDetailItem and calls the listener
                        // directly.
                        mListener.onLogoutClick();
                    }
                });

        addHeaderImage(view, R.id.header_image);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyDetailItem item = mItems.get(position);
        processMyDetailItem(item);
    }

    /**
     * Returns the new item so callers can set extra fields such as leftImageUrl or number in the
     * same statement.
     */
    protected MyDetailItem addListViewItem(int type, String title, String sub1) {
        MyDetailItem item = new MyDetailItem(type, title, sub1);
        mItems.add(item);

        return item;
    }

    /**
     * Rows are type 1 for the profile and type 2 for the school, plus type 3 for the child only
     * for user type 5, then fixed rows 4 to 8. For example, user type 5 gets eight rows, types 3
     * and 4 get seven, and any other type gets only the five fixed rows.
     */
    protected void getListViewItems() {
        mItems.clear();

        UserInfo userInfo = Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();

        String userName = getUserName();
        String image = getUserImage();
        String signature = getSignature();

        switch (userInfo.type) {
        case 3:
            addListViewItem(1, userName, signature).leftImageUrl = image;

            // For user type 3, the school count picks the subtitle: with 3 schools the row invites
            // a tap to switch units, and with 1 it just names the current unit; number stores the
            // count either way.
            int num = MySchoolDao.getInstance().findSchoolCount();
            if (num > 1)
                addListViewItem(2,
                        schoolInfo.name,
                        "您在多个单位工作，点击可以切换当前单位。").number = num;
            else
                addListViewItem(2,
                        schoolInfo.name,
                        "您当前所在的单位。").number = num;

            break;
        case 4:
            addListViewItem(1, userName, signature).leftImageUrl = image;
            addListViewItem(2, schoolInfo.name,
                    "您当前所在的学校。");

            break;
        case 5:
            addListViewItem(1, userName, signature).leftImageUrl = image;
            addListViewItem(2, schoolInfo.name,
                    "您的孩子当前所在的学校。");

            ChildInfo childInfo = Configuration.getChildInfo();
            addListViewItem(3, childInfo.name, "添加子女，切换子女。");
            break;
        }

        addListViewItem(4, "修改密码", "定期修改密码，账户会更安全。");
        addListViewItem(5, "修改手机号", "绑定新手机号，旧手机号自动解绑。");
        addListViewItem(6, "新消息通知", "开启新消息通知，实时接收最新消息通知");
        addListViewItem(7, "清理缓存", "点击可以释放更多空间。");

        // The about row is the only one without a subtitle.
        addListViewItem(8, "关于慧知行小学版", null);
    }

    /**
     * Only the first profile row is changed, and the adapter is refreshed so the new image is
     * drawn.
     */
    public void setUserImage(String image) {
        for (MyDetailItem item : mItems) {
            if (item.type == 1) {
                item.leftImageUrl = image;
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Unlike setUserImage, this writes straight into the row's text view through its view holder
     * instead of refreshing the adapter, so the profile row must already have been bound and have
     * viewHolder set.
     */
    public void setSignature(String signature) {
        for (MyDetailItem item : mItems) {
            if (item.type == 1) {
                item.sub1 = signature;
                MyDetailAdapter.ViewHolder viewHolder = (MyDetailAdapter.ViewHolder)item.viewHolder;
                viewHolder.mSub1TextView.setText(signature);
                break;
            }
        }
    }

    protected void processMyDetailItem(MyDetailItem item) {
        // Type 6 has no case here, so tapping that row does nothing in this method.
        switch (item.type) {
        case 1:
            mListener.onMyInfoClick();
            break;
        case 2:
            UserInfo userInfo = Configuration.getUserInfo();
            // Switching schools is only offered to user type 3 with more than one school; a type 4
            // user, or a type 3 user with one school, taps with no effect.
            if (userInfo.type != 3)
                break;

            if (MySchoolDao.getInstance().findSchoolCount() <= 1)
                return;

            mListener.onMySchoolClick();
            break;
        case 3:
            mListener.onMyChildClick();
            break;
        case 4:
            mListener.onEditPasswordClick();
            break;
        case 5:
            mListener.onEditPhoneNoClick();
            break;
        case 7:
            cleanCache();
            break;
        case 8:
            mListener.onAboutClick();
            break;
        case 9:
            mListener.onLogoutClick();
            break;
        }
    }

    /**
     * Empties the memory cache and deletes the disk cache folder, then refreshes the adapter so
     * its rows are redrawn after the clear.
     */
    private void cleanCache() {
        ImageHelper.clearMemoryCache();

        File dir = ImageHelper.getDiskCacheDirectory();
        FileUtils.deleteDirectory(dir);

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Only the first school row is renamed.
     */
    public void updateSchoolName(String name) {
        for (MyDetailItem item : mItems) {
            if (item.type == 2) {
                item.title = name;
                break;
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * There is no break, so every profile and child row is refreshed from the current
     * configuration; the child info is read even when no child row exists.
     */
    public void updateChildInfo() {
        ChildInfo childInfo = Configuration.getChildInfo();

        for (MyDetailItem item : mItems) {
            if (item.type == 1) {
                item.title = getUserName();
                item.sub1 = getSignature();
                item.leftImageUrl = getUserImage();
            }
            else if (item.type == 3) {
                item.title = childInfo.name;
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMessageNotifiyChanged(boolean isChecked) {
        Context context = MainApplication.getContext();
        if (isChecked) {
            JPushInterface.resumePush(context);
        } else {
            JPushInterface.stopPush(context);
        }
    }

    @Override
    public boolean isMessageNotify() {
        Context context = MainApplication.getContext();

        // Notifications count as on whenever JPush is not stopped.
        return !JPushInterface.isPushStopped(context);
    }

    @Override
    public long getCacheSize() {
        long result = 0;
        File dir = ImageHelper.getDiskCacheDirectory();
        result = FileUtils.getDirectorySize(dir);

        MemoryCache memoryCache = ImageHelper.getMemoryCache();
        Collection<String> keys = memoryCache.keys();
        for (String key : keys) {
            Bitmap bmp = memoryCache.get(key);
            if (bmp != null) {
                result += bmp.getByteCount();
            }
        }

        return result;
    }

    /**
     * Implemented by the host; each method answers one row type or the logout button.
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        void onMyInfoClick();
        void onMySchoolClick();
        void onMyChildClick();
        void onEditPasswordClick();
        void onEditPhoneNoClick();
        void onAboutClick();
        void onLogoutClick();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Started here and ended in onPause under the same page name.
        StatService.onPageStart(getActivity(), "我的主页面");
    }

    @Override
    public void onPause() {
        super.onPause();

        StatService.onPageEnd(getActivity(), "我的主页面");
    }
}
