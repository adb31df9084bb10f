/*
 * Loads the to-do task groups from the server and shows them in a pull-to-refresh list. On every
 * load, updateList clears the items and sends a request. onSuccess then adds the returned groups,
 * or adds one named placeholder when none come back, and onFinish refreshes the adapter and ends
 * the pull animation. Users whose type is not 3 also get a header with their avatar, name,
 * signature and star count. initListView paints the list's refresh areas and adds its header and
 * footer images from bitmaps that repeat across the client width. Tapping a group with an id
 * passes it to the listener.
 */
package com.prividor.edu.plat.main.fragment.home;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.AppActivity;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.handmark.pulltorefresh.work.PushCommon;
import com.prividor.edu.core.common.image.BitmapHelper;
import com.prividor.edu.core.common.util.CommonUtils;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.common.util.TextViewUtils;
import com.prividor.edu.core.common.util.ViewUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.core.work.image.RepeatBitmapDrawable;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.adapter.home.TodoTaskGroupAdapter;
import com.prividor.edu.plat.main.model.entity.http.HttpTodoTaskInfoGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 代办任务列表界面片段.
 */
public class TodoTaskGroupListFragment extends HttpResultStatusFragment<HwStatusFragment.OnFragmentStatusListener> implements PullToRefreshBase.OnRefreshListener2<AbsListView>,
        View.OnClickListener {

    /**
     * Typed as the base pull-to-refresh class; initializeComponent reaches the inner ListView
     * through getRefreshableView.
     */
    private PullToRefreshAdapterViewBase<AbsListView> mListView;
    private TodoTaskGroupAdapter mAdapter;

    /**
     * Non-null only when the header layout is used; onSuccess checks it before it writes the star
     * count.
     */
    private ImageView mHeadImageView = null;
    private TextView mNameTextView;
    private TextView mStarNumTextView;

    /**
     * Shared with the adapter, so changes show after notifyDataSetChanged.
     */
    protected List<HttpTodoTaskInfoGroup.GroupItem> mItems = new ArrayList<HttpTodoTaskInfoGroup.GroupItem>();

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment TodoTaskGroupListFragment.
     */
    public static TodoTaskGroupListFragment newInstance() {
        TodoTaskGroupListFragment fragment = new TodoTaskGroupListFragment();

        return fragment;
    }

    public TodoTaskGroupListFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first load shows a loading dialog, and pull-down refreshes turn it off.
        mShowLoadingDialog = true;
    }

    //广告组件
    private AdView adView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        UserInfo userInfo = Configuration.getUserInfo();
        int resource;
        // Type 3 users get the layout without the user header, and initializeComponent skips the
        // header views to match.
        if(userInfo.type == 3) {
            resource = R.layout.fragment_todotaskgroup_nohead_list;
        } else {
            resource = R.layout.fragment_todotaskgroup_list;
        }

        // Inflate the layout for this fragment
        View root = inflater.inflate(resource, container, false);

        initializeComponent(root);
        return root;
    }

    private void initializeComponent(View view) {
        // The adapter must exist before updateList, which clears the list and notifies the
        // adapter.
        mAdapter = new TodoTaskGroupAdapter(getActivity(), mItems, this);
        // Sends the first request during view creation; the results arrive later through onSuccess
        // and onFinish.
        updateList();

        Resources res = getResources();

        UserInfo userInfo = Configuration.getUserInfo();
        if(userInfo.type != 3) {
            mHeadImageView = (ImageView)view.findViewById(R.id.head_image);
            mNameTextView = (TextView)view.findViewById(R.id.name_text);
            mStarNumTextView = (TextView)view.findViewById(R.id.star_num_text);

            ImageView bgImageView = (ImageView)view.findViewById(R.id.myinfo_bg);
            //加载背景图片。
            Bitmap bmp = BitmapHelper.clipBitmap(getActivity(), R.mipmap.myinfo_bg, R.mipmap.myinfo_frame);
            bgImageView.setImageBitmap(bmp);
            //设置用户头像和用户信息文字。

            FilterImageLoader.newInstance(getActivity(), 6).displayImage(getUserImage(), mHeadImageView);
            // len marks where the name and colon end, so the two colors split there: a name "Ann"
            // gives len 4, and the signature color covers from 4 to the full length.
            String name = getUserName() + "：";
            int len = name.length();
            name += getSignature();
            int nameColor = res.getColor(R.color.home_user_name_color);
            int signColor = res.getColor(R.color.black_board_color);
            TextViewUtils.setColorText(mNameTextView, name, nameColor, len, signColor, name.length());
        }

        mListView = (PullToRefreshAdapterViewBase<AbsListView>)view.findViewById(android.R.id.list);
        mListView.setAdapter(mAdapter);
        // Registers this fragment as the refresh listener, so pull-down calls onPullDownToRefresh.
        PushCommon.initPushListViewFromStart(mListView, this);

        AbsListView absView = mListView.getRefreshableView();
        if (absView instanceof ListView) {
            initListView((ListView) absView, res);
        }
    }

    private void initListView(ListView listView, Resources res) {
        // The header and loading layouts are read from the pull-to-refresh classes by field name,
        // to set their backgrounds.
        LoadingLayout headerLayout = (LoadingLayout) CommonUtils.getClassMember(mListView, "mHeaderLayout", PullToRefreshBase.class);
        LoadingLayout loadingLayout = (LoadingLayout) CommonUtils.getClassMember(mListView, "mHeaderLoadingView", PullToRefreshListView.class);

        float density = ScreenUtils.getDensity(getActivity());

        //刷新界面背景。
        int width = getClientWidth();
        Bitmap source = BitmapFactory.decodeResource(res, R.drawable.rope_bg);
        // The header background is a 31-pixel strip from the bottom of the rope image, with no
        // density scaling, repeated across the width.
        Bitmap bmp = BitmapHelper.repeatXBitmapFromBottom(source, width, 31);
        RepeatBitmapDrawable repeatDrawable = new RepeatBitmapDrawable(res, bmp);

        ViewUtils.setBackgroundDrawable(headerLayout, repeatDrawable);

        // The loading view background uses a 55dp bottom strip; at density 2 this is 110 pixels
        // high.
        int height = ScreenUtils.dpToPx(density, 55);
        bmp = BitmapHelper.repeatXBitmapFromBottom(source, width, height);
        BitmapDrawable drawable = new BitmapDrawable(res, bmp);
        ViewUtils.setBackgroundDrawable(loadingLayout, drawable);


        height = ScreenUtils.dpToPx(density, 26);
        // Takes rows 68 to 68 plus 26dp of the rope image, for example 68 to 120 at density 2, as
        // a fixed list header.
        bmp = BitmapHelper.repeatXBitmap(source, width, 68, 68 + height);
        ImageView headerView = new ImageView(getActivity());
        headerView.setImageBitmap(bmp);
        listView.addHeaderView(headerView);



        // The ad container is inflated here so that initAdvertisment has a layout to add the
        // banner to.
        rl_view = LayoutInflater.from(getActivity()).inflate(
                R.layout.item_advertisement, null);
         rl_adver = (RelativeLayout) rl_view
                .findViewById(R.id.item_layout);
        bmp = BitmapHelper.repeatXBitmap(BitmapFactory.decodeResource(res, R.drawable.list_footer_bg), width);
        ImageView footerView = new ImageView(getActivity());
        footerView.setImageBitmap(bmp);
        listView.addFooterView(footerView);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<AbsListView> refreshView) {
        PushCommon.updateLabel(refreshView);

        // Pull-down refreshes rely on the refresh animation and show no loading dialog.
        mShowLoadingDialog = false;
        updateList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<AbsListView> refreshView) {
    }

    @Override
    public void onClick(View view) {
        if(null != mListener) {
            // The tag is the group item set on the row view; the empty-state placeholder has no
            // id, so tapping it does nothing.
            HttpTodoTaskInfoGroup.GroupItem item = (HttpTodoTaskInfoGroup.GroupItem)view.getTag();
            if(item.id != null) {
                ((OnFragmentInteractionListener)mListener).onClickGroupItem(item);
            }
        }
    }

    public void updateList() {
        // 发送获取代办任务。
        mItems.clear();
        // The list is emptied before the request, so the old groups vanish while the new ones
        // load.
        mAdapter.notifyDataSetChanged();

        UserInfo userInfo = Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        // Each id is sent as a string, and the child id comes from Configuration rather than from
        // UserInfo.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(userInfo.id));
        params.put("userType", String.valueOf(userInfo.type));
        params.put("schoolId", String.valueOf(schoolInfo.id));
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("schoolType", String.valueOf(schoolInfo.type));
        params.put("termId", String.valueOf(schoolInfo.termId));
        params.put("childId", String.valueOf(Configuration.getChildId()));

        // Request tag 1 with API version "v2"; the reply is parsed into HttpTodoTaskInfoGroup.
        sendRequest(1, "/todotask/info_groups", params, HttpTodoTaskInfoGroup.class, "v2");
    }

    @Override
    public void onSuccess(Object tag, HttpResult result) {
        // A null result means no data, so the list stays empty and onFinish still refreshes it.
        HttpTodoTaskInfoGroup.InfoGroup infoGroup = (HttpTodoTaskInfoGroup.InfoGroup) getResultData(result, "获取代办任务失败");
        if(null == infoGroup) {
            return;
        }

        if(mHeadImageView != null) {
            mStarNumTextView.setText(StringUtils.IntegerToString(infoGroup.starNum));
        }

        // With no groups, one item that has only a group name is added, so the list is never blank
        // after a reply with data.
        if(infoGroup.groups != null && infoGroup.groups.size() > 0) {
            mItems.addAll(infoGroup.groups);
        } else {
            HttpTodoTaskInfoGroup.GroupItem item = new HttpTodoTaskInfoGroup.GroupItem();
            item.groupName = "美好的一天又开始了";
            mItems.add(item);
        }
    }

    @Override
    public void onFinish(Object tag) {
        super.onFinish(tag);

        // The adapter is notified here rather than in onSuccess, so the list also refreshes when
        // the request fails.
        mAdapter.notifyDataSetChanged();
        // Ends the pull-to-refresh animation after every request, whether it succeeded or failed.
        mListView.onRefreshComplete();
    }

    private View rl_view;

    private RelativeLayout rl_adver;

    private void initAdvertisment() {
        AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_WHITE_THEME);
        String adPlaceId = "YOUR_AD_PLACE_ID";
        adView = new AdView(getActivity(), adPlaceId);
        adView.setListener(new AdViewListener() {
            public void onAdSwitch() {
                Log.w("", "onAdSwitch");
            }

            public void onAdShow(JSONObject info) {
                Log.w("", "onAdShow " + info.toString());
            }

            public void onAdReady(AdView adView) {
                Log.w("", "onAdReady " + adView);
            }

            public void onAdFailed(String reason) {
                Log.w("", "onAdFailed " + reason);
            }

            public void onAdClick(JSONObject info) {

            }

            public void onAdClose(JSONObject arg0) {
                Log.w("", "onAdClose");
            }
        });

        //动态布局
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 屏幕宽度（像素）
        int winW = dm.widthPixels;
        // 屏幕高度(像素)
        int winH = dm.heightPixels;

        // The banner width uses the shorter screen side, so it is the same in portrait and
        // landscape.
        int width = Math.min(winW, winH);

        ScreenUtils.dpToPx(getActivity(), 200);
        // 广告条高度为宽度的 3/20
        int height = width * 3 / 20;

        RelativeLayout.LayoutParams rllp =
                new RelativeLayout.LayoutParams(width, height);
        // The banner sits at the bottom of the ad container.
        rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rl_adver.addView(adView, rllp);
    }

    /**
     * onClick casts the base listener to this interface before it calls onClickGroupItem.
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        void onClickGroupItem(HttpTodoTaskInfoGroup.GroupItem item);
    }
}
