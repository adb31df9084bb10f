/*
 * Shows a student's pending-review growth archive page in a bridged WebView and lets that page
 * open native screens. onCreateView reads the logged-in user and school from Configuration and
 * registers four named JavaScript handlers on the WebView. It then loads Stu_pendingAudit.html
 * with a query built from that data plus the id and type given to initData. Three handlers start
 * the growth-record, chart or image-preview activity, and the fourth shows a toast. onResume and
 * onPause mark the visible period for two analytics page trackers.
 */
package com.prividor.edu.plat.growtharchives.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.prividor.edu.core.common.coder.Base64Encoder;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growtharchives.activity.ArchivesChartActivity;
import com.prividor.edu.plat.growtharchives.activity.ArchivesGrowthRecordActivity;
import com.prividor.edu.plat.growthreport.activity.ReportPreviewActivity;
import com.prividor.edu.plat.main.model.common.MainApplication;
import com.umeng.analytics.MobclickAgent;

public class StuReviewFragment extends HttpResultStatusFragment<ReviewFragment.OnUpdateColumnListener> {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Column id and type that are sent to the page. They are set only through initData, so that
     * call must come before onCreateView builds the URL. If initData was never called, the query
     * carries "id=null" and "type=", because string concatenation turns a null into the text null.
     */
    private String id;
    private String type = "";

    private View rootView;
    private UserInfo userInfo;
    private SchoolInfo schoolInfo;
    private BridgeWebView mWebView;

    public static StuReviewFragment newInstance(String param1, String param2) {
        StuReviewFragment fragment = new StuReviewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public StuReviewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView =  inflater.inflate(R.layout.fragment_review, container, false);
        userInfo = Configuration.getUserInfo();
        schoolInfo = Configuration.getSchoolInfo();

        // initWebView has to run first: it assigns mWebView and registers the handlers before
        // loadHtml loads the page that calls them.
        initWebView();
        loadHtml();
        return rootView;
    }

    /**
     * 加载页面数据
     */
    private void loadHtml() {
        // Builds key=value pairs joined by &, each value in its plain string form. For example, a
        // type 4 user with id 12 gets userId=12&userType=4…&studentId=12.
        StringBuilder sb = new StringBuilder();
        sb.append("userId=" + userInfo.id);
        sb.append("&userType=" + userInfo.type);
        sb.append("&schoolId=" + schoolInfo.id);
        sb.append("&schoolType=" + schoolInfo.type);
        sb.append("&schoolCode=" + schoolInfo.code);
        sb.append("&termId=" + schoolInfo.termId);
        sb.append("&id=" + id);
        sb.append("&type=" + type);
        sb.append("&classId=" + schoolInfo.classId);
        sb.append("&gradeId=" + schoolInfo.gradeId);
        // Type 5 users send the child id from Configuration as studentId; every other type sends
        // its own user id.
        if (userInfo.type == 5) {
            sb.append("&studentId=" + (String.valueOf(Configuration.getChildId())));
        }else {
            sb.append("&studentId=" + String.valueOf(userInfo.id));
        }
        // The page receives the mobile service URL only in Base64-encoded form, under the inad
        // key.
        sb.append("&inad=" + Base64Encoder.encode(Configuration.getMobileServiceUrl()));
        Log.w("LVTAG", MainApplication.getInstance().getHtmlUrl() + "/html/archives/Stu_pendingAudit.html?" + sb.toString());
        mWebView.loadUrl(MainApplication.getInstance().getHtmlUrl() + "/html/archives/Stu_pendingAudit.html?" + sb.toString());
    }

    /**
     * 初始化数据
     * @param id
     * @param type
     */
    public void initData(String id, String type) {
        // Only stores the values and does not reload the page. A call after onCreateView leaves
        // the loaded URL as it was, but it still changes the column id that the chart handler
        // parses.
        this.id = id;
        this.type = type;
    }

    /**
     * 设置web管理
     */
    private void initWebView() {
        mWebView = (BridgeWebView) rootView.findViewById(R.id.webView);
        // MyWebViewClient adds nothing to BridgeWebViewClient and is bound to this same WebView.
        mWebView.setWebViewClient(new MyWebViewClient(mWebView));
        // The page's string is forwarded unchanged as the data extra, along with the term and
        // class ids. None of the handlers calls function, so the page gets no reply.
        mWebView.registerHandler("showfilterRecordInfo", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                Intent in = new Intent(getActivity(), ArchivesGrowthRecordActivity.class);
                in.putExtra("data", data);
                in.putExtra("termid", schoolInfo.termId);
                // stuid is added only for type 4 (the user's own id) or type 5 (the child id); any
                // other type starts the activity without it.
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
        mWebView.registerHandler("showGrowPlanChart", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                Intent in = new Intent(getActivity(), ArchivesChartActivity.class);
                in.putExtra("termid", schoolInfo.termId);
                if (userInfo.type == 4) {
                    in.putExtra("stuid", userInfo.id);
                }
                if (userInfo.type == 5) {
                    in.putExtra("stuid", Configuration.getChildId());
                }
                // The id string from initData is parsed into a Long for the columnid extra.
                in.putExtra("columnid", Long.valueOf(id));
                in.putExtra("classid", schoolInfo.classId);
                in.putExtra("gradeid", schoolInfo.gradeId);
                startActivity(in);
            }
        });
        // The page's image data goes straight through as the data extra.
        mWebView.registerHandler("showImages", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                Intent in = new Intent(getActivity(), ReportPreviewActivity.class);
                in.putExtra("data", data);
                startActivity(in);
            }
        });
        // The text sent by the page is shown as a toast through the base fragment.
        mWebView.registerHandler("tipAlert", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                showToastMessage(data);
            }
        });
    }

    class MyWebViewClient extends BridgeWebViewClient {
        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }
    }

    /**
     * The page name here matches the one in onPause, so each start call pairs with an end call.
     */
    @Override
    public void onResume() {
        super.onResume();
        //百度统计
        StatService.onPageStart(getActivity(), "成长档案，审核动态");
        //友盟统计
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        //百度统计
        StatService.onPageEnd(getActivity(), "成长档案，审核动态");
        //友盟统计
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
