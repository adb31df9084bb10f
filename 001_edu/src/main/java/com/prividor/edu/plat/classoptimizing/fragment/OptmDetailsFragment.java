/*
 * Shows one class-optimizing record and lets the user who entered it delete it. The record id
 * comes from the fragment arguments. School and user settings are read in onCreate, then
 * onCreateView binds the views and immediately requests the details. onSuccess tells the detail
 * reply from the delete reply by request tag: a detail reply fills the views, while a successful
 * delete shows a toast and calls the host's onDelete. The delete button starts hidden and is shown
 * only when the record's inputer id equals the current user id.
 */
package com.prividor.edu.plat.classoptimizing.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.dialog.ConfirmDialog;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.fragment.VoicePicturesFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.classoptimizing.model.entity.OptmDetailParams;
import com.prividor.edu.plat.classoptimizing.model.entity.http.HttpOptmDetail;
import com.prividor.edu.plat.classoptimizing.model.utils.MyDateUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class OptmDetailsFragment extends HttpResultStatusFragment<OptmDetailsFragment.OnDeleteListener> {

    /**
     * Request tags passed to sendRequest and compared in onSuccess to route each reply.
     */
    private static int TAG_DETAIL_INFO_OPTM = 10;
    private static int TAG_DELETE_OPTM = 100;

    /**
     * Stays null when the fragment was created without arguments. String.valueOf then sends the
     * text "null" in both requests.
     */
    private Long optmId;

    private TextView topDateView;
    private LinearLayout typeLayout;
    private TextView optmTypeView;
    private TextView typeDesView;
    private TextView inputerNameView;
    private TextView reasonView;
    private TextView remarkView;
    private TextView classView;
    private TextView studNameView;
    private TextView memoView;
    private Button delBtn;

    private VoicePicturesFragment mVoicePicturesFragment;
    private SchoolInfo schoolInfo;
    private UserInfo userInfo;

    private LinearLayout inputLayoutView;
    private LinearLayout classLayoutView;
    private LinearLayout studLayoutView;

    public OptmDetailsFragment() {
    }

    /**
     * optmId must not be null, since putLong takes a primitive long and the value is unboxed here.
     */
    public static OptmDetailsFragment newInstance(Long optmId) {
        OptmDetailsFragment fragment = new OptmDetailsFragment();
        Bundle args = new Bundle();
        args.putLong("optmId", optmId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            optmId = getArguments().getLong("optmId");
        }
        // Captured once per creation. Both are needed before onCreateView: userInfo.type decides
        // which rows show, and the school code goes into every request.
        schoolInfo = Configuration.getSchoolInfo();
        userInfo = Configuration.getUserInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classoptimizing_detail, container, false);
        initializeComponent(view);
        // Issued after initializeComponent so that the views setViewData writes to are already
        // bound when the reply arrives.
        initData();
        return view;
    }

    private void initializeComponent(View view) {
        addHeaderImage(view, R.id.headerImgView);
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, 0);

        topDateView = (TextView) view.findViewById(R.id.topDateView);
        typeLayout = (LinearLayout) view.findViewById(R.id.typeLayout);
        optmTypeView = (TextView) view.findViewById(R.id.optmTypeView);
        typeDesView = (TextView) view.findViewById(R.id.typeDesView);
        inputerNameView = (TextView) view.findViewById(R.id.inputerNameView);
        reasonView = (TextView) view.findViewById(R.id.reasonView);
        remarkView = (TextView) view.findViewById(R.id.remarkView);
        classView = (TextView) view.findViewById(R.id.classView);
        studNameView = (TextView) view.findViewById(R.id.studNameView);
        memoView = (TextView) view.findViewById(R.id.memoView);
        delBtn = (Button) view.findViewById(R.id.delBtn);
        // Hidden until setViewData confirms that the current user entered this record.
        delBtn.setVisibility(View.GONE);

        mVoicePicturesFragment = (VoicePicturesFragment) findChildFragmentById(R.id.voicepics_fragment);

        inputLayoutView = (LinearLayout) view.findViewById(R.id.inputLayoutView);
        classLayoutView = (LinearLayout) view.findViewById(R.id.classLayoutView);
        studLayoutView = (LinearLayout) view.findViewById(R.id.studLayoutView);
        // User type 3 hides the inputer row; every other type hides the class and student rows.
        if (userInfo.type == 3) {
            inputLayoutView.setVisibility(View.GONE);
        } else {
            classLayoutView.setVisibility(View.GONE);
            studLayoutView.setVisibility(View.GONE);
        }

        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirm();
            }
        });
    }

    private void showConfirm() {
        // Dialog tag 1 confirms and starts the delete, while tag 2 only dismisses. Any other tag
        // leaves the dialog open.
        ConfirmDialog.show(getActivity(), "确定删除？", new ConfirmDialog.OnAdapterInteractionListener() {
            @Override
            public void onButtonClick(ConfirmDialog dialog, Button button, int tag) {
                if (1 == tag) {
                    deleteOptm();
                    dialog.dismiss();
                } else if (2 == tag) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void deleteOptm() {
        Map<String, String> params = new HashMap<>();
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("optmId", String.valueOf(optmId));
        sendRequest(2, "/class_optm/delete_optm",
                params, HttpOptmDetail.class, TAG_DELETE_OPTM, "v1");
    }

    public void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("optmId", String.valueOf(optmId));
        // The detail request also carries the user type, alongside the school code and record id.
        params.put("userType", String.valueOf(userInfo.type));
        sendRequest(1, "/class_optm/optm_details",
                params, HttpOptmDetail.class, TAG_DETAIL_INFO_OPTM, "v1");
    }

    @Override
    public void onSuccess(int tag, HttpResult result) {
        // The failure message is chosen by request tag. A null result ends handling silently:
        // setViewData returns early for details, and no toast or callback happens for a delete.
        HttpOptmDetail.OptmDetail optmDetail = (HttpOptmDetail.OptmDetail) getResultData(result,
                tag == TAG_DELETE_OPTM ? "删除失败" : "获取详情失败");
        if (tag == TAG_DETAIL_INFO_OPTM) {
            setViewData(optmDetail);
        } else if (tag == TAG_DELETE_OPTM && optmDetail != null) {
            Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
            mListener.onDelete();
        }
    }

    private void setViewData(HttpOptmDetail.OptmDetail optmDetail) {
        StringBuffer dateTimeSb = new StringBuffer();
        if (optmDetail == null) {
            return;
        }
        // Header text is "time/weekday/lesson", with the weekday derived from the normalized time
        // string.
        dateTimeSb.append(optmDetail.time).append("/")
                .append(DateTimeUtils.getWeekName(MyDateUtils.getNormalDateStr(optmDetail.time)))
                .append("/").append(optmDetail.lesson);
        topDateView.setText(dateTimeSb.toString());
        inputerNameView.setText(optmDetail.name);

        reasonView.setText(optmDetail.reason);
        remarkView.setText(optmDetail.remark);
        classView.setText(optmDetail.className);
        memoView.setText(StringUtils.trimToEmpty(optmDetail.memo));
        String sno;
        // An empty student number still produces the label, with nothing after the colon.
        if (StringUtils.isEmpty(optmDetail.no)) {
            sno = "";
        } else {
            sno = optmDetail.no;
        }
        studNameView.setText(optmDetail.name + "(学号：" + sno + ")");
        // Only plus and minus restyle the header; any other type keeps the layout's defaults.
        if (OptmDetailParams.OPTM_TYPE_PLUS == optmDetail.optmType) {
            typeDesView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.trans_60_bg));
            typeLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.mipmap.classoptimizing_stud_top_plus));
            optmTypeView.setText("加星");
        } else if (OptmDetailParams.OPTM_TYPE_MINUS == optmDetail.optmType) {
            typeDesView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.text_gray_bg));
            typeLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.mipmap.classoptimizing_stud_top_minus));
            optmTypeView.setText("减星");
        }
        // Hidden only when the raw memo is empty; the text was already set above from the trimmed
        // value.
        if (StringUtils.isEmpty(optmDetail.memo)) {
            memoView.setVisibility(View.GONE);
        }
        // Voice and images go to the child fragment only when present, so it is not called with
        // empty data.
        if (!StringUtils.isEmpty(optmDetail.voiceUrl)) {
            mVoicePicturesFragment.setVoice(optmDetail.voiceUrl, optmDetail.seconds);
        }
        if (optmDetail.optmImgs != null && optmDetail.optmImgs.size() > 0) {
            mVoicePicturesFragment.setImages(optmDetail.optmImgs);
        }
        // The null check guards the unboxing in the comparison with the current user's id.
        if (optmDetail.inputerId != null && optmDetail.inputerId.longValue() == userInfo.id) {
            delBtn.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the host callback so the detached host is no longer referenced.
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing for both analytics services is started here and ended in onPause, so it
        // covers only the time the page is resumed.
        StatService.onPageStart(getActivity(), "课堂优化详情");
        MobclickAgent.onPageStart(OptmDetailsFragment.this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "课堂优化详情");
        MobclickAgent.onPageEnd(OptmDetailsFragment.this.getClass().getSimpleName());
    }

    /**
     * The host of this fragment provides onDelete, which is called after a successful delete,
     * along with the inherited status callbacks.
     */
    public interface OnDeleteListener extends HwStatusFragment.OnFragmentStatusListener {
        void onDelete();
    }
}
