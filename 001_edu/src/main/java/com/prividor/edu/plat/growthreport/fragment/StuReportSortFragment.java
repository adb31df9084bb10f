/*
 * Shows a student's growth report page in a BridgeWebView, narrowed by a term and by one filter
 * column from a list. The arguments seed the term list, the current term and the filter list.
 * visitHtml turns the current user, school, term and filter into a query string and reloads the
 * page whenever the filter changes. The arrow buttons, the column picker and updateData all move
 * currentFilterId and filterIndex together. A term change only updates the label, resets
 * filterIndex and tells the listener, and updateData is the entry that replaces the filters and
 * reloads. Page scripts call back through three bridge handlers that open activities or show a
 * toast.
 */
package com.prividor.edu.plat.growthreport.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.common.bean.StatusText;
import com.prividor.edu.core.common.coder.Base64Encoder;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthreport.activity.ReportGrowthRecordActivity;
import com.prividor.edu.plat.growthreport.activity.ReportPreviewActivity;
import com.prividor.edu.plat.growthreport.activity.SelectColumnActivity;
import com.prividor.edu.plat.growthreport.model.StuReportMainEntity;
import com.prividor.edu.plat.main.model.common.MainApplication;
import com.prividor.edu.plat.termcomment.activity.SelectTermActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

/**
 * The type argument sets the type of mListener, so term changes reach the host through
 * onUpdateTerm.
 */
public class StuReportSortFragment extends HttpResultStatusFragment<StuReportSortFragment.OnUpdateTermListener> implements View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    /**
     * Request codes that let onActivityResult tell the term picker's reply from the column
     * picker's reply.
     */
    private static final int TERMFLAG = 101;
    private static final int FILTERFLAG = 102;
    /**
     * Raw arguments as unpacked in onCreate. initializeComponent copies them into the working
     * fields below, which later selections overwrite.
     */
    private StuReportMainEntity mParam1;
    private List<LongIdName> mParam2;//学期列表
    private Long mParam3;//当前学期ID
    private Long currentTermId;//当前学期ID
    private Long currentFilterId;//当前选择列ID
    private List<LongIdName> termList;//学期列表
    private List<LongIdName> filters;//筛选列列表
    private UserInfo userInfo;
    private SchoolInfo schoolInfo;
    private View view;
    private BridgeWebView mWebView;


    private LinearLayout leftButton, rightButton;
    private Button termBtn, typeBtn;

    public StuReportSortFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment StuReportSortFragment.
     */

    public static StuReportSortFragment newInstance(StuReportMainEntity param1, List<LongIdName> param2, Long param3) {
        StuReportSortFragment fragment = new StuReportSortFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        // The list goes into the bundle as Serializable, so its runtime class must implement
        // Serializable or this cast throws.
        args.putSerializable(ARG_PARAM2, (Serializable) param2);
        // The term id is stored as a primitive long, and onCreate reads it back with 0 as the
        // default when the key is absent.
        args.putLong(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read only here. Without them all three stay null, and initializeComponent
        // neither labels the buttons nor loads the page.
        if (getArguments() != null) {
            mParam1 = (StuReportMainEntity) getArguments().getSerializable(ARG_PARAM1);
            mParam2 = (List<LongIdName>) getArguments().getSerializable(ARG_PARAM2);
            mParam3 = getArguments().getLong(ARG_PARAM3, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_stu_report_sort, container, false);
        // Runs before the view is returned because it looks up children of the newly inflated
        // layout and may already start the first page load.
        initializeComponent();
        return view;
    }

    private void initializeComponent() {
        mWebView = (BridgeWebView) view.findViewById(R.id.webView);
        // The bridge client and handlers are set up before any load, so they are in place when
        // visitHtml first runs.
        initWebView();
        userInfo = Configuration.getUserInfo();
        schoolInfo = Configuration.getSchoolInfo();
        leftButton = (LinearLayout) view.findViewById(R.id.left_button);
        rightButton = (LinearLayout) view.findViewById(R.id.right_button);
        termBtn = (Button) view.findViewById(R.id.week_button);
        typeBtn = (Button) view.findViewById(R.id.class_button);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        termBtn.setOnClickListener(this);
        typeBtn.setOnClickListener(this);

        addHeaderImage(view, R.id.headerImgView);
        // The current term is taken only together with a term list, so the term button's label can
        // be found by id.
        if (mParam2 != null) {
            currentTermId = mParam3;
            termList = mParam2;
            if (termList != null) {
                setDefaultItem();
            }
        }
        if (mParam1 != null) {

            currentFilterId = mParam1.getFilterId();
            filters = mParam1.getFilters();
            if (filters != null) {
                // Searches by id. With filters A, B, C and a filterId matching B, filterIndex
                // becomes 1 and the label reads B(2/3). With no match the label keeps its layout
                // text and filterIndex keeps its current value.
                for (LongIdName filter : filters) {
                    if (filter.id.equals(currentFilterId)) {
                        // The arrows step from the matching filter's position.
                        filterIndex = filters.indexOf(filter);
                        typeBtn.setText(filter.name + "(" + (filterIndex + 1) + "/" + filters.size() + ")");
                        break;
                    }
                }
            }

            // The first load happens only when a report entity was passed, because the filterId in
            // the query comes from it.
            visitHtml();
        }

    }

    private void initWebView() {
        // BridgeWebViewClient is the jsbridge client that routes the page's bridge calls to the
        // handlers registered below.
        mWebView.setWebViewClient(new MyWebViewClient(mWebView));
        // Passing true also clears disk-cached files, so each session fetches the page afresh.
        mWebView.clearCache(true);
        // Each handler passes the page's data string on unchanged and never calls the callback, so
        // the page gets no reply.
        mWebView.registerHandler("showfilterRecordInfo", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Intent in = new Intent(getActivity(), ReportGrowthRecordActivity.class);
                in.putExtra("data", data);
                in.putExtra("termid", currentTermId);
                // The student is the user for type 4 and the configured child for type 5. Other
                // user types send no stuid extra.
                if (userInfo.type == 4) {
                    in.putExtra("stuid", userInfo.id);
                }
                if (userInfo.type == 5) {
                    in.putExtra("stuid", Configuration.getChildId());
                }
                in.putExtra("classid", schoolInfo.classId);
                startActivity(in);
            }
        });
        mWebView.registerHandler("tipAlert", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                showToastMessage(data);
            }
        });
        mWebView.registerHandler("showImages", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

                Intent in = new Intent(getActivity(), ReportPreviewActivity.class);
                in.putExtra("data", data);
                startActivity(in);
            }
        });
    }

    private void visitHtml() {
        // Values are appended as they are, without URL encoding, and a null field becomes the text
        // null in the query.
        StringBuilder builder = new StringBuilder();
        builder.append("userId=" + userInfo.id);
        builder.append("&userType=" + userInfo.type);
        builder.append("&schoolId=" + schoolInfo.id);
        builder.append("&schoolType=" + schoolInfo.type);
        builder.append("&schoolCode=" + schoolInfo.code);
        // studentId is added only for user types 4 and 5, following the same rule as the stuid
        // extra in the showfilterRecordInfo handler.
        if (userInfo.type == 4) {
            builder.append("&studentId=" + userInfo.id);
        }
        if (userInfo.type == 5) {
            builder.append("&studentId=" + Configuration.getChildId());
        }
        builder.append("&termId=" + currentTermId);
        builder.append("&classId=" + schoolInfo.classId);
        builder.append("&gradeId=" + schoolInfo.gradeId);
        builder.append("&filterId=" + currentFilterId);
        // The mobile service address travels Base64-encoded in the inad parameter.
        builder.append("&inad=" + Base64Encoder.encode(Configuration.getMobileServiceUrl()));

        // Logs the full URL, query included, at warn level before the page is loaded.
        Log.w("LVTAG", MainApplication.getInstance().getHtmlUrl() + "/html/report/priGrowUpRecord_filter.html?" + builder.toString());
        mWebView.loadUrl(MainApplication.getInstance().getHtmlUrl() + "/html/report/priGrowUpRecord_filter.html?" + builder.toString());
    }

    /**
     * Adds no behaviour to BridgeWebViewClient, so the bridge routing it inherits is all the page
     * gets.
     */
    class MyWebViewClient extends BridgeWebViewClient {

        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }




    }


    /**
     * Replaces the filter list, for example after a term change, and reloads the page. The label
     * counts the position of the reply's filter.
     */
    public void updateData(StuReportMainEntity data)
    {

        // Both values are replaced before the search, so the label and filterIndex follow the new
        // list. If nothing matches, both keep their earlier state, which after updateListByTerm is
        // index 0.
        filters = data.getFilters();
        currentFilterId = data.getFilterId();

        if (filters != null) {
            for (LongIdName filter : filters) {
                if (filter.id.equals(currentFilterId)) {
                    filterIndex = filters.indexOf(filter);
                    typeBtn.setText(filter.name + "(" + (filterIndex + 1) + "/" + filters.size() + ")");
                    break;
                }
            }
        }
        // The reload also picks up any currentTermId set by updateListByTerm, which does not load
        // the page itself.
        visitHtml();

    }


    /**
     * Only labels the term button. The first term whose id equals currentTermId wins, and with no
     * match the label is left unchanged.
     */
    private void setDefaultItem() {
        for (int i = 0; i < termList.size(); i++) {
            LongIdName gradeClasses = termList.get(i);
            if (gradeClasses.id.equals(currentTermId)) {
                termBtn.setText(gradeClasses.name);
                return;
            }
        }
    }


    /**
     * Called from onActivityResult after filterIndex was taken from the picker's index extra, so
     * the label's position comes from that field and not from classId. Choosing the current column
     * again changes nothing and does not reload.
     */
    public void updateListByFilter(long classId, String className) {

        if (classId != currentFilterId) {
            typeBtn.setText(className + "(" + (filterIndex + 1) + "/" + filters.size() + ")");
            currentFilterId = classId;
            visitHtml();
        }
    }

    /**
     * Zero-based position of the current filter in filters, shared by the arrows, the labels and
     * the picker result. It is 0 before any match.
     */
    private int filterIndex;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed pickers leave the selection untouched.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case TERMFLAG: {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The picker returns a StatusText whose tag carries the chosen LongIdName.
                    StatusText item = (StatusText) bundle.getSerializable("term");
                    LongIdName term = (LongIdName) item.tag;
                    updateListByTerm(term.id, term.name);
                }
                break;
            }
            case FILTERFLAG: {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    StatusText item = (StatusText) bundle.getSerializable("column");
                    // The index is stored before updateListByFilter runs, so the label shows the
                    // picked position. For example, index 2 of five columns gives (3/5).
                    filterIndex = bundle.getInt("index");
                    LongIdName term = (LongIdName) item.tag;
                    updateListByFilter(term.id, term.name);
                }
                break;
            }
        }
    }

    /**
     * Only the label and state change here; the page is not reloaded. filterIndex goes back to 0
     * because the old position belongs to the previous term's filter list, and the listener
     * receives the new id.
     */
    public void updateListByTerm(long termId, String termName) {
        if (termId != currentTermId) {
            termBtn.setText(termName);
            currentTermId = termId;
            filterIndex = 0;
            if (mListener != null)
                mListener.onUpdateTerm(termId);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_button) {
            // Does nothing without filters. A step below the first filter restores index 0 and
            // returns without reloading. From index 2 the step gives index 1, whose id and label
            // are applied before the reload.
            if (filters == null || filters.size() == 0)
                return;
            filterIndex--;
            if (filterIndex < 0) {
                filterIndex = 0;
                return;
            }
            currentFilterId = filters.get(filterIndex).id;
            typeBtn.setText(filters.get(filterIndex).name + "(" + (filterIndex + 1) + "/" + filters.size() + ")");
            visitHtml();

        } else if (id == R.id.right_button) {
            if (filters == null || filters.size() == 0)
                return;
            // Mirrors the left arrow. With three filters at index 2, the step gives 3, which is
            // clamped back to 2 with no reload.
            filterIndex++;
            if (filterIndex >= filters.size()) {
                filterIndex = filters.size() - 1;
                return;
            }
            currentFilterId = filters.get(filterIndex).id;
            typeBtn.setText(filters.get(filterIndex).name + "(" + (filterIndex + 1) + "/" + filters.size() + ")");
            visitHtml();

        } else if (id == R.id.week_button) {
            // Opens the term picker only when terms exist, passing the list and the current id.
            // The reply arrives in onActivityResult under TERMFLAG.
            if (null != termList && termList.size() > 0) {
                Intent in = new Intent(getActivity(), SelectTermActivity.class);
                in.putExtra("terms", (Serializable) termList);
                in.putExtra("termid", currentTermId);
                startActivityForResult(in, TERMFLAG);
            }
        } else if (id == R.id.class_button) {
            if (null == filters || filters.size() == 0)
                return;
            Intent ins = new Intent(getActivity(), SelectColumnActivity.class);
            // The column picker reuses the terms and termid extra keys for the filter list and the
            // current filter id.
            ins.putExtra("terms", (Serializable) filters);
            ins.putExtra("termid", currentFilterId);
            startActivityForResult(ins, FILTERFLAG);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page time is recorded in both analytics services, and each start here is matched by an
        // end in onPause.
        StatService.onPageStart(getActivity(), "成长报告，筛选");
        MobclickAgent.onPageStart(this.getClass().getSimpleName());

        // The Handler is bound to the thread running onResume, the main thread, and makes the web
        // view focusable 100 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                mWebView.setFocusable(true);
            }
        }, 100);


    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "成长报告，筛选");
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    /**
     * Implemented by the host. onUpdateTerm fires only when the user picks a term other than the
     * current one.
     */
    public interface OnUpdateTermListener extends HwStatusFragment.OnFragmentStatusListener {
        void onUpdateTerm(long termId);
    }


}
