/*
 * Shows one growth record: the author's avatar, name, grade and class, plus the record title and
 * text. The record is handed over through newInstance and drawn in onCreateView. Tapping the name
 * or avatar opens the author's home page through the host listener, but only when MainActivity
 * allows it. The page is opened with a Bundle whose keys PersonalHomepageFragment.onCreate reads.
 */
package com.prividor.edu.plat.growthrecord.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.image.CustomImageHelper;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthrecord.activity.MainActivity;
import com.prividor.edu.plat.growthrecord.model.common.DifferentEnum;
import com.prividor.edu.plat.growthrecord.model.entity.http.HttpRecordList;
import com.umeng.analytics.MobclickAgent;

/**
 * The host activity must implement OnFragmentInteractionListener, or onAttach throws.
 */
public class RecordDetailDiscussFrament extends
        HttpResultStatusFragment<RecordDetailDiscussFrament.OnFragmentInteractionListener> {
    private OnFragmentInteractionListener mListener;
    private HttpRecordList.RecordItem recordItem;
    ImageView longLine;
    ImageView head;
    TextView name;
    TextView gradClass;
    TextView title;
    TextView content;
    private View view;
    private FilterImageLoader mImageLoader;

    /**
     * The record is stored in a field, not in the fragment arguments. onCreateView draws it only
     * if it is non-null.
     */
    public static RecordDetailDiscussFrament newInstance(HttpRecordList.RecordItem recordItem) {
        RecordDetailDiscussFrament fragment = new RecordDetailDiscussFrament();
        fragment.recordItem = recordItem;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageLoader = FilterImageLoader.newInstance(getActivity(), 9);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            Log.i("onAttach", "init listener");
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated once and reused. The view lookups and drawing are repeated on
        // every call.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_growthrecord_detail_discuss, container, false);
        }
        mShowLoadingDialog = true;//没有加载dialog
        initializeComponent(view);
        if (recordItem != null) {
            updateViews(recordItem);
        }
        return view;
    }

    /**
     * Any lookup failure is printed and swallowed, which leaves the later fields null.
     */
    private void initializeComponent(View root) {
        try {

            longLine = (ImageView) root.findViewById(R.id.id_tv_long_line);
            head = (ImageView) root.findViewById(R.id.iv_main_head);
            name = (TextView) root.findViewById(R.id.tv_main_name);
            gradClass = (TextView) root.findViewById(R.id.id_tv_gradclass);
            title = (TextView) root.findViewById(R.id.tv_mian_title);
            content = (TextView) root.findViewById(R.id.tv_main_content);
            content.setVisibility(View.VISIBLE);
            longLine.setVisibility(View.VISIBLE);
            addHeaderImage(root, R.id.id_tv_long_line);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The avatar is loaded through both CustomImageHelper and mImageLoader. The second load is
     * wrapped so that a failure there still lets the click listeners be attached.
     */
    public void updateViews(final HttpRecordList.RecordItem recordItem) {
        CustomImageHelper.newInstance(getActivity(), 0).displayImage(recordItem.headImg, head);
        name.setText(recordItem.userName);
        content.setText(recordItem.text);
        gradClass.setText(recordItem.grdClsName);
        title.setText(recordItem.recordName);

        try {
            mImageLoader.displayImage(recordItem.headImg, head);
        }catch (Exception e){
            e.printStackTrace();
        }
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When MainActivity reports that other functions may not be used, taps are
                // ignored.
                if (!MainActivity.getIntance().isClickOtherFunction()) {
                    return;
                }
                goHomepage(recordItem);
            }
        });
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MainActivity.getIntance().isClickOtherFunction()) {
                    return;
                }
                goHomepage(recordItem);
            }
        });

    }

    /**
     * Nothing in this class calls sendRequest, so responses are ignored.
     */
    @Override
    public void onSuccess(int tag, HttpResult result) {

    }

    /**
     * isAuth is not put in the Bundle, so a reader that uses Bundle.getInt gets 0.
     */
    private void goHomepage(HttpRecordList.RecordItem recordItem) {
        Bundle bundle = new Bundle();
        bundle.putString("stuId", recordItem.stuId);
        bundle.putString("stuName", recordItem.userName);
        bundle.putString("stuNo", recordItem.stuNo);
        bundle.putString("grdClsName", recordItem.grdClsName);
        bundle.putString("headImg", recordItem.headImg);
        MainActivity.getIntance().setHomepagePersonName(recordItem.userName);
        // Passes the source tag "TAG_RECORD_DETAIL_DISCUSS". This needs onAttach to have set
        // mListener.
        mListener.onClickChangeFragment(DifferentEnum.FG_HOMEPAGE, "TAG_RECORD_DETAIL_DISCUSS", bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause under the same names.
        StatService.onPageStart(getActivity(), "成长记录记录详情");
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "成长记录记录详情");
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        void onClickChangeFragment(DifferentEnum fgTag, String tag, Bundle bundle);
    }

}
