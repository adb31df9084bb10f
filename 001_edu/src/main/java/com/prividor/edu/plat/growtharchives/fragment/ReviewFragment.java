/*
 * Shows an audit page as an HTML page inside a BridgeWebView. The page URL carries the user and
 * school settings plus the id and type given to initData. Named JavaScript bridge handlers let the
 * page open native screens, show toasts and ask for confirmation, with the answer sent back as
 * "true" or "false". The auditComplete handler reports back to the host through the inherited
 * listener.
 */
package com.prividor.edu.plat.growtharchives.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.Button;

import com.baidu.mobstat.StatService;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.prividor.edu.core.common.coder.Base64Encoder;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.dialog.ConfirmDialog;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growtharchives.activity.ArchivesGrowthRecordActivity;
import com.prividor.edu.plat.growthreport.activity.ReportPreviewActivity;
import com.prividor.edu.plat.main.model.common.MainApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * The type argument makes the inherited mListener an OnUpdateColumnListener, which the
 * auditComplete handler calls with refresh set to true.
 */
public class ReviewFragment extends HttpResultStatusFragment<ReviewFragment.OnUpdateColumnListener> {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private View rootView;
    private BridgeWebView mWebView;
    private UserInfo userInfo;
    private SchoolInfo schoolInfo;

    private String id;
    private String type = "";

    /**
     * Puts both strings in the argument bundle, so they survive re-creation of the fragment;
     * onCreate reads them back into mParam1 and mParam2.
     */
    public static ReviewFragment newInstance(String param1, String param2) {
        ReviewFragment fragment = new ReviewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ReviewFragment() {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_review, container, false);
        // User and school settings must be loaded here, before loadHtml reads their fields to
        // build the query.
        userInfo = Configuration.getUserInfo();
        schoolInfo = Configuration.getSchoolInfo();
        initWebView();
        // loadHtml runs after initWebView, so every bridge handler is registered before the page
        // starts loading.
        loadHtml();
        return rootView;
    }

    private void loadHtml() {
        StringBuilder builder = new StringBuilder();
        builder.append("userId=" + userInfo.id);
        builder.append("&userType=" + userInfo.type);
        builder.append("&schoolId=" + schoolInfo.id);
        builder.append("&schoolType=" + schoolInfo.type);
        builder.append("&schoolCode=" + schoolInfo.code);
        builder.append("&termId=" + schoolInfo.termId);
        // String concatenation turns an id that was never set into the literal text "null".
        // initData has to run before the view is created to supply real values.
        builder.append("&id=" + id);
        builder.append("&type=" + type);
        builder.append("&classId=" + schoolInfo.classId);
        builder.append("&gradeId=" + schoolInfo.gradeId);
        // The service URL is passed to the page in Base64Encoder form, not as raw text.
        builder.append("&inad=" + Base64Encoder.encode(Configuration.getMobileServiceUrl()));
        Log.w("LVTAG", MainApplication.getInstance().getHtmlUrl() + "/html/archives/Tea_pendingAudit.html?" + builder.toString());
        mWebView.loadUrl(MainApplication.getInstance().getHtmlUrl() + "/html/archives/Tea_pendingAudit.html?" + builder.toString());
    }

    /**
     * Only stores the values; they are read once, in loadHtml during onCreateView. Calling this
     * after the view exists does not reload the page.
     */
    public void initData(String id, String type) {
        this.id = id;
        this.type = type;
    }

    private void initWebView() {
        mWebView = (BridgeWebView) rootView.findViewById(R.id.webView);
        // The client is built with the same BridgeWebView it is installed on, which lets
        // BridgeWebViewClient serve that view.
        mWebView.setWebViewClient(new MyWebViewClient(mWebView));
        mWebView.setWebChromeClient(new WebChromeClient() {
            // The three- and two-argument forms both forward to the one-argument form, so all
            // chooser requests end in the same method.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            }
        });
        // Opens ArchivesGrowthRecordActivity with the page's raw data string.
        mWebView.registerHandler("showfilterRecordInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent in = new Intent(getActivity(), ArchivesGrowthRecordActivity.class);
                in.putExtra("data", data);
                // The 0l literals store long extras, so a getLongExtra read of termid, stuid or
                // classid finds these values; an int 0 would not be found.
                in.putExtra("termid", 0l);
                in.putExtra("stuid", 0l);
                in.putExtra("classid", 0l);
                startActivity(in);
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

        mWebView.registerHandler("tipAlert", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The page's data string is shown as the toast text, unchanged.
                showToastMessage(data);
            }
        });

        mWebView.registerHandler("auditComplete", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Hands the page's data and this fragment to the host, with refresh set to true.
                mListener.onFragmentInteraction(true, data, ReviewFragment.this);
            }
        });

        mWebView.registerHandler("alert", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The bridge callback is passed on, so the user's choice in the dialog is sent
                // back to the page that asked.
                showConfirm(function, data);
            }
        });
    }

    private void showConfirm(final CallBackFunction function, String data) {
        ConfirmDialog.show(getActivity(), data, new ConfirmDialog.OnAdapterInteractionListener() {
            @Override
            public void onButtonClick(ConfirmDialog dialog, Button button, int tag) {
                // Button tag 1 answers "true" and tag 2 answers "false", each closing the dialog.
                // Any other tag sends no answer and leaves the dialog open.
                if (1 == tag) {
                    function.onCallBack("true");
                    dialog.dismiss();
                } else if (2 == tag) {
                    function.onCallBack("false");
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), "成长档案，审核动态");
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "成长档案，审核动态");
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    /**
     * Adds nothing to BridgeWebViewClient; it only passes its BridgeWebView to the parent
     * constructor.
     */
    class MyWebViewClient extends BridgeWebViewClient {

        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }

    }

    /**
     * Implemented by the host to receive audit completion, together with the status callbacks
     * inherited from HwStatusFragment.OnFragmentStatusListener.
     */
    public interface OnUpdateColumnListener extends HwStatusFragment.OnFragmentStatusListener {
        void onFragmentInteraction(boolean refresh, String data, ReviewFragment curFragment);
    }
}
