/*
 * Shows a pull-to-refresh list of plans the user can choose from, mixing plans fetched from the
 * server with custom plans added locally. mItems backs the adapter, and mCustomList holds the
 * custom plans added through addItems, which are kept at the tail of mItems so that server pages
 * are inserted ahead of them. updateList builds each request and tags it 1 for a full or forward
 * load and 2 for a backward page. onSuccess uses that tag to decide where the page goes, and marks
 * rows selected from their custom flag or from mSchoolPlanIds. onCreate must run before
 * onCreateView, because the view wiring and the first load both use the adapter built there.
 */
package com.prividor.edu.plat.growthplan.fragment;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.handmark.pulltorefresh.work.PushCommon;
import com.prividor.edu.core.common.image.BitmapHelper;
import com.prividor.edu.core.common.util.CommonUtils;
import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.common.util.ViewUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.dialog.ConfirmDialog;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.image.RepeatBitmapDrawable;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthplan.adapter.FormulatePlanAdapter;
import com.prividor.edu.plat.growthplan.model.entity.http.HttpFormulateList;
import com.prividor.edu.plat.growthplan.model.entity.http.HttpFormulateList.FormulatePlan;
import com.prividor.edu.plat.growthplan.model.entity.http.HttpPlanDetailList.PlanDetail;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>制定计划 Fragment
 */
public class FormulatePlanFragment extends HttpResultStatusFragment<FormulatePlanFragment.OnFragmentInteractionListener>
        implements PullToRefreshBase.OnRefreshListener2<AbsListView>, FormulatePlanAdapter.OnAdapterInteractionListener {

    /** 删除计划 */
    public static final int TASK_TAG_DELETE         = 3;

    /** 适配器集合 */
    private List<HttpFormulateList.FormulatePlan>   mItems          = new ArrayList<HttpFormulateList.FormulatePlan>();

    /** 适配器 */
    private FormulatePlanAdapter                    mAdapter;

    /** 可拉动ListView */
    private PullToRefreshAdapterViewBase<AbsListView> mListView;

    /** 已选择计划的编号集合 */
    public List<Long>                         mSchoolPlanIds  = new ArrayList<Long>();

    /** 计划列表信息 */
    public List<PlanDetail> planList = new ArrayList<PlanDetail>();

    /** 自定义按钮 */
    private Button                                  mCustomButton;

    // 创建本类的实例对象
    public static FormulatePlanFragment newInstance(List<Long> schoolPlanIds) {
        // Copies the given ids into mSchoolPlanIds so that fetched rows with these ids start
        // selected when onSuccess marks each page; a null list throws NullPointerException from
        // addAll.
        FormulatePlanFragment fragment = new FormulatePlanFragment();
        fragment.mSchoolPlanIds.addAll(schoolPlanIds);
        return fragment;
    }

    public static FormulatePlanFragment newInstance(List<PlanDetail> planDetails,int i) {
        // Fills planList rather than mSchoolPlanIds, so with this factory the selection list stays
        // empty and fetched server plans start unselected unless they are custom.
        FormulatePlanFragment fragment = new FormulatePlanFragment();
        fragment.planList.addAll(planDetails);
        return fragment;
    }

    /**
     * The adapter is given mItems and this fragment as its listener, which is how onClickDelete is
     * reached; it is built here because onCreateView hands it to the list and starts a load
     * straight away.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 实例化适配器对象
        mAdapter = new FormulatePlanAdapter(getActivity(), mItems, this);
    }

    /**
     * Inflates the layout, wires the list, then starts a full reload, which empties mItems down to
     * the custom plans before the request goes out.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 填充布局文件
        View root = inflater.inflate(R.layout.fragment_growthplan_formulated, container, false);

        // 初始化组件对象
        initializeComponent(root);

        // 获取列表数据
        updateList(null, null, true, true);

        return root;
    }

    //自定义计划集合
    private List<FormulatePlan>     mCustomList     = new ArrayList<FormulatePlan>();

    /**
     * 添加新增计划
     * @param item
     */
    public void addItems(FormulatePlan item) {
        // Adding to mCustomList is what lets the plan survive a full reload and keeps it at the
        // tail, where onPullUpToRefresh skips over it when choosing the paging anchor; before
        // onCreate the adapter is null, so only the lists change.
        try {
            //添加到自定义列表
            mCustomList.add(item);
            //添加到列表项中
            if (mItems != null) {
                mItems.add(item);
            }
            // 判断适配器中是否有数据
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化组件对象
     *
     * @param view 所在的父视图
     */

    private void initializeComponent(View view) {
        // 添加自定义按钮事件
        mCustomButton = (Button) view.findViewById(R.id.custom_button);
        // Only forwards the click to the host listener; nothing happens if no listener is
        // attached.
        mCustomButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickCustomPlanButton();
                }
            }
        });

        // 获取可拉动ListView
        mListView = (PullToRefreshAdapterViewBase<AbsListView>) view.findViewById(android.R.id.list);

        mListView.setAdapter(mAdapter);
        // This fragment is passed as the OnRefreshListener2, which is how the pull-down and
        // pull-up gestures reach the two refresh callbacks below.
        PushCommon.initPushListView(mListView, this);

        // 设置列表头部和底部的背景
        final AbsListView listView = mListView.getRefreshableView();
        // Header and footer images are added only when the refreshable view is a ListView; other
        // AbsListView kinds keep the library's default look.
        if (listView instanceof ListView) {
            Resources res = getResources();
            initListView((ListView) listView, res);
        }

        // 添加带背景图片的标题
        addHeaderImage(view, R.id.header_image);

    }

    /**
     * The two header views are read from the pull-to-refresh classes by field name through
     * CommonUtils.getClassMember, so these names must match the fields declared there; the same
     * source bitmap is then tiled across the client width for each part.
     */
    private void initListView(ListView listView, Resources res) {
        // 拉动刷新列表中带背景的头部
        LoadingLayout headerLayout = (LoadingLayout) CommonUtils.getClassMember(mListView, "mHeaderLayout", PullToRefreshBase.class);
        // 拉动刷新listView头部显示图片位置
        LoadingLayout loadingLayout = (LoadingLayout) CommonUtils.getClassMember(mListView, "mHeaderLoadingView", PullToRefreshListView.class);

        float density = ScreenUtils.getDensity(getActivity());
        int width = getClientWidth();
        int h_margin = (int) res.getDimension(R.dimen.activity_h_margin);
        Bitmap src = BitmapFactory.decodeResource(res, R.drawable.rope_bg);
        LinearLayout.LayoutParams linearParas = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();

        // 设置拉动刷新带背景提供的头部p位置
        linearParas.setMargins(h_margin, 0, h_margin, 0);
        headerLayout.setLayoutParams(linearParas);

        // The pull header strip uses a fixed height of 31 passed straight to the bitmap helper,
        // while the loading view below uses 55 dp converted for the screen density.
        Bitmap bmp = BitmapHelper.repeatXBitmapFromBottom(src, width, 31);
        RepeatBitmapDrawable repeatDrawable = new RepeatBitmapDrawable(res, bmp);
        ViewUtils.setBackgroundDrawable(headerLayout, repeatDrawable);

        // 图片显示的位置
        FrameLayout.LayoutParams frameParas = (FrameLayout.LayoutParams) loadingLayout.getLayoutParams();
        frameParas.setMargins(h_margin, 0, h_margin, 0);
        loadingLayout.setLayoutParams(frameParas);

        int height = ScreenUtils.dpToPx(density, 55F);
        bmp = BitmapHelper.repeatXBitmapFromBottom(src, width, height);
        BitmapDrawable drawable = new BitmapDrawable(res, bmp);
        ViewUtils.setBackgroundDrawable(loadingLayout, drawable);

        // 向ListView头部加入
        height = ScreenUtils.dpToPx(density, 17F);
        // The list's own header takes a band of the source starting at 68 whose height is 17 dp
        // converted to pixels, and the footer uses a separate drawable tiled to the same width.
        Bitmap bitmap = BitmapHelper.repeatXBitmap(src, width, 68, 68 + height);
        ImageView headerView = new ImageView(getActivity());
        headerView.setImageBitmap(bitmap);
        listView.addHeaderView(headerView);

        // 向ListView底部加入
        bitmap = BitmapHelper.repeatXBitmap(BitmapFactory.decodeResource(res, R.drawable.list_footer_bg), width);
        ImageView footerView = new ImageView(getActivity());
        footerView.setImageBitmap(bitmap);
        listView.addFooterView(footerView);
    }

    /**
     * 获取数据列表
     *
     * @param orderId 起始值的编号
     * @param isSelf 是否自定义
     * @param isForward 是否向前查看
     * @param showProgress 是否显示进度对话框
     */
    private void updateList(Long orderId, Integer isSelf, boolean isForward, boolean showProgress) {
        // 判断是否传递起始值编号
        if (orderId == null) {
            // A null orderId means a full reload: the list is emptied except for custom plans, so
            // the reply can be inserted at index 0 without duplicating rows.
            mItems.clear();
            mItems.addAll(mCustomList);
            mAdapter.notifyDataSetChanged();
        }

        UserInfo user = Configuration.getUserInfo();
        SchoolInfo school = Configuration.getSchoolInfo();
        Map<String, String> params = new HashMap<String, String>();

        // A user of type 4 sends their own id; every other type sends the id from
        // Configuration.getChildId, so the plans are fetched for that id.
        if (user.type == 4) {
            params.put("userId", String.valueOf(user.id));
        } else {
            params.put("userId", String.valueOf(Configuration.getChildId()));
        }
        params.put("schoolId", String.valueOf(school.id));
        params.put("schoolCode", String.valueOf(school.code));
        params.put("schoolType", String.valueOf(school.type));
        params.put("gradeId", String.valueOf(school.gradeId));
        // 判断是否是向上下翻
        if (orderId != null) {
            // orderId and isSelf are sent only when paging, taken from the anchor row chosen in
            // onPullUpToRefresh; a full reload omits both.
            params.put("orderId", String.valueOf(orderId));
            params.put("isSelf", String.valueOf(isSelf));
        }
        // Forward loads send orderType 1 and tag 1, backward loads 2 and 2; the tag is what
        // onSuccess switches on to choose the insert position, and each request asks for 100 rows.
        int orderType = isForward ? 1 : 2;
        params.put("orderType", String.valueOf(orderType));
        params.put("reqCount", String.valueOf(100));
        int taskTag = isForward ? 1 : 2;
        sendRequest(1, "/grth_plan/plan_conf", params, HttpFormulateList.class, Integer.valueOf(taskTag), "v1");
    }

    /**
     * Pull-down always runs a full reload, so any backward pages loaded earlier are dropped and
     * only the first page plus the custom plans remain.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<AbsListView> refreshView) {
        // 获取新增列表
        updateList(null, null, true, true);
    }

    /**
     * Picks the last server row as the anchor for a backward page. Example: with 12 rows of which
     * 2 are custom, position is 10 and mItems.get(9) supplies orderId and isSelf; with 2 rows that
     * are both custom, position is 0 and only a toast is shown.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<AbsListView> refreshView) {
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(DateTimeUtils.getSystemDateTime());
        //集合总数量
        int count = mItems.size();
        // 判断自定义计划是否有数据
        if (mCustomList.size() == 0 && mItems.size() > 0) {
            FormulatePlan item = mItems.get(mItems.size() - 1);
            Long orderId = item.id;
            Integer isSelf = item.isSelf;
            // 获取往日的数据列表
            updateList(orderId, isSelf, false, false);
        } else {
            //减去自定义列表数量
            int position = count - mCustomList.size();

            // A position below 1 means every row is custom, so there is no server row to page
            // from.
            if ((position - 1) < 0) {
                showToastMessage("没有更多记录");
            } else  {
                FormulatePlan item = mItems.get(position - 1);
                Long orderId = item.id;
                Integer isSelf = item.isSelf;
                // 获取往日的数据列表
                updateList(orderId, isSelf, false, false);
            }
        }
    }
    /**
     * 根据计划编号,返回计划的在集合中的下标
     * @param planId 计划编号
     * @return 下标,如果返回-1,则没有相找的计划
     */
    private int getPlanIndexById(long planId) {
        // Linear scan in list order, returning the first row whose id matches, so if an id appears
        // twice only its first row is found.
        for (int i = 0; i < mItems.size(); i++) {
            FormulatePlan item = mItems.get(i);
            if (item.id == planId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 返回计划集合中所有已选择的计划选项
     * @return 已选择的计划集合
     */
    public List<FormulatePlan> getSelectedItems() {
        // Builds a new list on every call from the selected flag, which onSuccess sets for fetched
        // rows and addSelfPlan sets for new custom rows; the order follows mItems.
        List<FormulatePlan> items = new ArrayList<FormulatePlan>();
        for (FormulatePlan item : mItems) {
            if (item.selected) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * 成长计划,新增修改计划
     * @param planId 更改完成后的ID
     * @param newPlanName 更改完成后的名字
     */
    public void addSelfPlan(Long planId, String newPlanName) {
        //创建自定义的计划实体
        FormulatePlan item = new FormulatePlan();
        //设置自定义的计划ID
        item.id = planId;
        //设置自定义的计划名字
        item.name = newPlanName;
        //标记为自定义计划
        item.isSelf = 1;
        item.isDelete = 1;
        item.selected = true;
        // The new row is appended to mItems only, not to mCustomList, so a full reload removes it;
        // selected is set so getSelectedItems includes it at once.
        mItems.add(item);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 适配器 - 点击删除按钮事件
     *
     * @param item 列表项
     */
    @Override
    public void onClickDelete(final FormulatePlan item) {
        // 弹出确认对话框
        ConfirmDialog.show(getActivity(), "确定删除？", new ConfirmDialog.OnAdapterInteractionListener() {

            @Override
            public void onButtonClick(ConfirmDialog dialog, Button button, int index) {
                // Index 1 confirms and index 2 cancels; any other index leaves the dialog open.
                switch (index) {
                    case 2:
                        dialog.dismiss();
                        break;

                    case 1:
                        // Both removals go by equals, and removing from mCustomList has no effect
                        // when the item is a server row.
                        mItems.remove(item);
                        mCustomList.remove(item);
                        mAdapter.notifyDataSetChanged();

                        dialog.dismiss();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onSuccess(int taskTag, HttpResult result) {
        switch (taskTag) {

            // 处理计划列表
            case 1:
            case 2:
                List<FormulatePlan> items = (List<FormulatePlan>) getResultData(result, "获取计划详情失败");
                // A null or empty reply leaves mItems unchanged. After a full reload it holds
                // only the custom plans.
                if (items == null || items.size() <= 0) {
                    return;
                }
                // 循环判断是否已有选中的计划
                for (FormulatePlan item : items) {
                    //判断是否已选中
                    if (item.isSelf == 1) {
                        // Custom plans always start selected; server plans are selected only if
                        // their id is in mSchoolPlanIds.
                        item.selected = true;
                    } else {
                        item.selected = mSchoolPlanIds.contains(item.id);
                    }
                }
                // 判断是新增还是往日数据
                if (1 == taskTag) {
                    // Forward results go to the top and backward results go below the server
                    // rows, ahead of the custom plans.
                    mItems.addAll(0, items);
                } else {
                    // Example: with 5 rows of which 2 are custom, a backward page is inserted at
                    // index 3, after the three server rows and before the custom ones.
                    mItems.addAll(mItems.size() - mCustomList.size(), items);
                }
                mAdapter.notifyDataSetChanged();
                return;

            default:
                return;
        }
    }

    /**
     * Calls the base handling first, then stops the refresh animation started by either pull
     * gesture.
     */
    @Override
    public void onFinish(Object taskTag) {
        super.onFinish(taskTag);

        // 关闭加载动画的显示
        mListView.onRefreshComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported to both analytics libraries in onResume and onPause so
        // that each visible period is timed; the label given to StatService must be the same in
        // both calls.
        StatService.onPageStart(getActivity(), "成长计划，录入界面");
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "成长计划，录入界面");
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * The host extends the base status callbacks with onClickCustomPlanButton, which the custom
     * button calls through mListener.
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {

        public void onClickCustomPlanButton();
    }
}
