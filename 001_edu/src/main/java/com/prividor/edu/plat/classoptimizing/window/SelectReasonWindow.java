/*
 * Right-side popup for picking an optimization reason from two tabs, plus and minus. show stores
 * the codes, displays the window and then requests /class_optm/reasons. onSuccess copies the
 * returned list into mItems, and sortData splits it into the two lists behind the adapters.
 * Picking an item in either tab passes it to OnWindowInteractionListener and dismisses the window,
 * and the left text cancels. The split lists are handed to the adapters once, so they are cleared
 * and refilled in place, never replaced.
 */
package com.prividor.edu.plat.classoptimizing.window;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.prividor.edu.core.common.bean.LongIdText;
import com.prividor.edu.core.work.activity.HwActivity;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.window.RightPopupWindow;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.classoptimizing.adapter.OptmReasonAdapter;
import com.prividor.edu.plat.classoptimizing.model.entity.OptmDetailParams;
import com.prividor.edu.plat.classoptimizing.model.entity.http.HttpOptmReason;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectReasonWindow extends RightPopupWindow implements View.OnClickListener {

    private OnWindowInteractionListener mListener;
    /**
     * Full reason list from the last non-empty response; only onSuccess fills it.
     */
    private List<HttpOptmReason.OptmReason> mItems = new ArrayList<>();
    /**
     * This instance is passed to mAdapterPlus at construction, so it must be changed in place and
     * never reassigned.
     */
    private List<HttpOptmReason.OptmReason> mItemsPlus = new ArrayList<>();
    /**
     * Gets every reason whose type is not plus, including behavior-rule reasons of type 3.
     */
    private List<HttpOptmReason.OptmReason> mItemsMinus = new ArrayList<>();

    private Activity mActivity;
    private OptmReasonAdapter mAdapterPlus;
    private OptmReasonAdapter mAdapterMinus;
    private TextView mLeftTextView;
    private TextView mTitleTextView;
    private LayoutInflater mInflater;
    /**
     * The two colors are swapped between the tab titles to mark the active tab.
     */
    private int mSelectedTextColor;
    private int mUnselectedTextColor;

    private TabHost tabHost;
    private ListView plusListView;
    private ListView minusListView;

    private Long reasonCode;
    private Long schoolCode;
    private Long schoolId;

    /**
     * Inflates window_classoptimizing_reason with no parent and uses it as the content view.
     */
    public static SelectReasonWindow newInstance(HwActivity activity, OnWindowInteractionListener listener) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.window_classoptimizing_reason, null);
        SelectReasonWindow window = new SelectReasonWindow(activity, contentView, listener);
        return window;
    }


    public SelectReasonWindow(HwActivity activity, View contentView, OnWindowInteractionListener listener) {
        super(activity, contentView);
        mActivity = activity;
        mListener = listener;
        Resources res = activity.getResources();
        mSelectedTextColor = res.getColor(R.color.list_item_title_color);
        mUnselectedTextColor = res.getColor(R.color.green_bg_title_color);
        mInflater = LayoutInflater.from(activity);

        // This inherited flag is turned on here, before show sends the first request.
        mShowLoadingDialog = true;

        // Must run after the colors and the inflater are set, because the tab titles use them.
        initializeComponent(contentView);
    }

    private void initializeComponent(View view) {
        mLeftTextView = (TextView)view.findViewById(R.id.left_text);
        mTitleTextView = (TextView)view.findViewById(R.id.title_text);

        mLeftTextView.setText("取消");
        mTitleTextView.setText("选择事由");

        mLeftTextView.setOnClickListener(this);

        plusListView = (ListView)view.findViewById(R.id.listView2);
        minusListView = (ListView)view.findViewById(R.id.listView3);

        // Both adapters use the same callback: pass the item and its type on, then dismiss. With
        // no listener, a tap does nothing and the window stays open.
        mAdapterPlus = new OptmReasonAdapter(mActivity, mItemsPlus, new OptmReasonAdapter.OnAdapterInteractionListener() {
            @Override
            public void onSelectReasonItem(LongIdText item, Integer optmType) {
                if (mListener != null) {
                    mListener.onSelectReasonItem(item,optmType);
                    // Dismisses only after the listener returns; the listener's boolean result is
                    // ignored.
                    dismiss();
                }
            }
        });
        mAdapterMinus = new OptmReasonAdapter(mActivity, mItemsMinus, new OptmReasonAdapter.OnAdapterInteractionListener() {
            @Override
            public void onSelectReasonItem(LongIdText item,Integer optmType) {
                if (mListener != null) {
                    mListener.onSelectReasonItem(item,optmType);
                    dismiss();
                }
            }
        });

        plusListView.setAdapter(mAdapterPlus);
        minusListView.setAdapter(mAdapterMinus);


        tabHost = (TabHost)view.findViewById(R.id.tabHost);
        // setup is needed before adding tabs when the TabHost comes from a layout instead of a
        // TabActivity.
        tabHost.setup();

        final TextView ptitle1 = (TextView) mInflater.inflate(R.layout.tab_classoptimizing_title, null);
        ptitle1.setText("加  分");
        // The plus tab starts with the selected color, to match setCurrentTab(0) below.
        ptitle1.setTextColor(mSelectedTextColor);
        // The change listener below compares against the tag tab1, so renaming it would break the
        // title colors.
        TabHost.TabSpec page1 = tabHost.newTabSpec("tab1").setIndicator(ptitle1).setContent(R.id.linearLayout);
        final TextView ptitle2 = (TextView)mInflater.inflate(R.layout.tab_classoptimizing_title, null);
        ptitle2.setText("扣  分");
        ptitle2.setTextColor(mUnselectedTextColor);
        TabHost.TabSpec page2 = tabHost.newTabSpec("tab2").setIndicator(ptitle2).setContent(R.id.linearLayout2);


        tabHost.addTab(page1);
        tabHost.addTab(page2);

        // Set before the listener is registered, so the starting colors come from the calls above
        // and not from onTabChanged.
        tabHost.setCurrentTab(0);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                // Any tag other than tab1 is treated as the minus tab.
                if("tab1".equals(s)){
                    ptitle1.setTextColor(mSelectedTextColor);
                    ptitle2.setTextColor(mUnselectedTextColor);
                }else{
                    ptitle1.setTextColor(mUnselectedTextColor);
                    ptitle2.setTextColor(mSelectedTextColor);
                }
            }
        });
    }

    /**
     * Stores the codes first, because initData reads them, and then shows the window with
     * mTitleTextView as the view argument. Each call to show fetches the reasons again.
     */
    public void show(Long reasonCode, Long schoolCode, Long schoolId) {
        this.reasonCode = reasonCode;
        this.schoolCode = schoolCode;
        this.schoolId = schoolId;

        show(mTitleTextView, true);

        // Earlier reasons stay in both tabs until a non-empty response replaces them.
        initData();
    }

    public void initData() {
        Map<String,String> params = new HashMap<>();
        // String.valueOf turns a null code into the text "null", so a request is still sent when
        // show received nulls.
        params.put("schoolCode",String.valueOf(schoolCode));
        params.put("schoolId",String.valueOf(schoolId));

        // Tag 1 marks this request, but onSuccess does not check the tag and treats any successful
        // result as the reason list.
        sendRequest(1, "/class_optm/reasons",params,HttpOptmReason.class,"v1");
    }

    //分类：加分事由与扣分事由
    private void sortData(){

        // A null or empty mItems leaves both tab lists and their adapters unchanged.
        if(mItems==null || mItems.size()==0){
            return;
        }

        mItemsPlus.clear();
        mItemsMinus.clear();
        for (HttpOptmReason.OptmReason item:mItems){
            // With the constant on the left, a null optmType causes no exception and its reason
            // goes to the minus list. For types 1, 2 and 3, the reasons go to plus, minus and
            // minus.
            if(OptmDetailParams.OPTM_TYPE_PLUS.equals(item.optmType)){
                mItemsPlus.add(item);
            }else{
                mItemsMinus.add(item);
            }
        }

        // Both adapters are notified after both lists are rebuilt, so neither tab shows a partly
        // filled list.
        mAdapterMinus.notifyDataSetChanged();
        mAdapterPlus.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(Object tag, HttpResult result) {
        // The result is cast to the reason list; getResultData gets a failure message meaning
        // "failed to get reasons".
        List<HttpOptmReason.OptmReason> items = (List<HttpOptmReason.OptmReason>) getResultData(result, "获取事由失败");
        // A null or empty result keeps the previous mItems and tab contents.
        if (items != null && items.size() > 0) {
            mItems.clear();
            mItems.addAll(items);
            sortData();
        }
    }

    @Override
    public void onClick(View view) {
        // Only mLeftTextView has this listener, so every click that reaches here is a cancel.
        dismiss();
    }

    /**
     * 窗口内容改变引起父组件响应事件的接口
     */
    public interface OnWindowInteractionListener {
        /**
         * Both adapter callbacks ignore the boolean this returns.
         */
        boolean onSelectReasonItem(LongIdText item, Integer optmType);
    }

}
