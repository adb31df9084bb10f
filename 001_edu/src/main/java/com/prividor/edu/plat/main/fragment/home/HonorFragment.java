/*
 * Shows a pager of honor items, one page per item, and builds each page's view from the item's
 * type. The pages are built lazily in getPageView, which also fetches the inflater that the three
 * create methods rely on. Only the last page is clickable, and its click goes to the listener's
 * onClickEnterView. The listener comes either from newInstance or from the hosting activity in
 * onAttach, and onDetach clears it.
 */
package com.prividor.edu.plat.main.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prividor.edu.core.common.image.ImageHelper;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.common.util.TextViewUtils;
import com.prividor.edu.core.work.fragment.IndexPagerFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.model.entity.http.HttpHonorList;

import java.util.ArrayList;

public class HonorFragment extends IndexPagerFragment implements View.OnClickListener {

    /**
     * Set by newInstance or taken from the activity in onAttach; null after onDetach.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Each item is one page, in list order.
     */
    private ArrayList<HttpHonorList.HonorItem> mItems;
    /**
     * Created on the first getPageView call; the create methods assume it is already set.
     */
    private LayoutInflater mInflater;

    public static HonorFragment newInstance(
            ArrayList<HttpHonorList.HonorItem> items, OnFragmentInteractionListener listener) {
        HonorFragment fragment = new HonorFragment();
        fragment.mItems = items;
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    protected int getPageCount() {
        // A null list counts as zero pages, so no page is requested.
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * Shows starNum with an explicit sign: 5 gives "+5", -2 gives "-2", 0 gives "0" and null gives
     * an empty string.
     */
    private View createMarkEvalCardView(int index, HttpHonorList.HonorItem item) {
        // There is no parent, so the attach flag has no effect and the returned view is the layout
        // root itself.
        View contentView = mInflater.inflate(R.layout.layout_honor_markevalcard, null, true);

        TextView numTextView = (TextView)contentView.findViewById(R.id.num_text);
        ImageView cardImageView = (ImageView)contentView.findViewById(R.id.card_image);
        TextView titleTextView = (TextView)contentView.findViewById(R.id.title_text);
        TextView sub1TextView = (TextView)contentView.findViewById(R.id.sub1_text);

        String num;
        if(null == item.starNum) {
            num = "";
        } else if(item.starNum > 0) {
            num = "+" + item.starNum;
        } else {
            num = String.valueOf(item.starNum);
        }
        numTextView.setText(num);

        ImageHelper.setRoundOptions(R.drawable.sys_default, 50);
        ImageHelper.displayRoundImage(item.url, cardImageView);
        TextViewUtils.setText(titleTextView, item.title);

        // Only operator types 3, 4 and 5 get a label with the time; any other type leaves sub1
        // text as the layout defines it.
        switch (item.operatorType) {
            case 3:
                sub1TextView.setText("教师发卡：" + StringUtils.emptyString(item.time));
                break;

            case 4:
                sub1TextView.setText("学生发卡：" + StringUtils.emptyString(item.time));
                break;

            case 5:
                sub1TextView.setText("家长发卡：" + StringUtils.emptyString(item.time));
                break;
        }
        return contentView;
    }

    /**
     * Here starNum has no sign prefix and gets a unit suffix, so 5 gives "5分".
     */
    private View createGrowingTogetherView(int index, HttpHonorList.HonorItem item) {
        View contentView = mInflater.inflate(R.layout.layout_honor_growingtogether, null, true);

        TextView itemTextView = (TextView)contentView.findViewById(R.id.add_item_text);
        TextView valueTextView = (TextView)contentView.findViewById(R.id.add_value_text);
        TextView dateTextView = (TextView)contentView.findViewById(R.id.add_date_text);
        TextView demoTextView = (TextView)contentView.findViewById(R.id.add_demo_text);

        TextViewUtils.setText(itemTextView, item.title);

        String num;
        if(null == item.starNum) {
            num = "";
        } else {
            num = item.starNum + "分";
        }
        valueTextView.setText(num);

        TextViewUtils.setText(dateTextView, item.time);
        TextViewUtils.setText(demoTextView, item.remark);

        return contentView;
    }


    /**
     * Uses the same signed starNum format as createMarkEvalCardView, plus lesson, date and remark
     * fields.
     */
    private View createClassOptimizingView(int index, HttpHonorList.HonorItem item) {
        View contentView = mInflater.inflate(R.layout.layout_honor_classoptimizing, null, true);

        TextView numTextView = (TextView)contentView.findViewById(R.id.num_text);
        TextView itemTextView = (TextView)contentView.findViewById(R.id.add_item_text);
        TextView lessonTextView = (TextView)contentView.findViewById(R.id.lesson_text);
        TextView dateTextView = (TextView)contentView.findViewById(R.id.add_date_text);
        TextView demoTextView = (TextView)contentView.findViewById(R.id.add_demo_text);

        String num;
        if(null == item.starNum) {
            num = "";
        } else if(item.starNum > 0) {
            num = "+" + item.starNum;
        } else {
            num = String.valueOf(item.starNum);
        }
        numTextView.setText(num);

        TextViewUtils.setText(itemTextView, item.title);
        TextViewUtils.setText(lessonTextView, item.lesson);
        TextViewUtils.setText(dateTextView, item.time);
        TextViewUtils.setText(demoTextView, item.remark);
        return contentView;
    }

    protected View getPageView(int pageIndex) {
        // The inflater needs the activity, so it is fetched here rather than in newInstance.
        if(null == mInflater) {
            mInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        HttpHonorList.HonorItem item = mItems.get(pageIndex);
        View contentView = null;

        // Item type picks the layout.
        switch (item.type) {
            case HttpHonorList.TYPE_MARK_EVAL_CARD:
                contentView = createMarkEvalCardView(pageIndex, item);
                break;

            case HttpHonorList.TYPE_CLASS_OPTIMIZING:
                contentView = createClassOptimizingView(pageIndex, item);
                break;

            case HttpHonorList.TYPE_GROWING_TOGETHER:
                contentView = createGrowingTogetherView(pageIndex, item);
                break;
        }

        // Only the final page accepts taps, which makes the last item the way to leave the pager.
        if(pageIndex == getPageCount() - 1) {
            contentView.setClickable(true);
            contentView.setOnClickListener(this);
        }

        return contentView;
    }

    public void onClick(View view) {
        mListener.onClickEnterView(view);
    }

    /**
     * Forwards a skip request to the listener; this method does not check the listener for null.
     */
    protected void onClickSkipView (View view) {
        mListener.onClickSkipView(view);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A listener passed to newInstance takes priority over the activity.
        if(null != mListener) {
            return;
        }
        if(activity instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) activity;
        }
    }

    @Override
    public void onDetach() {
        // Dropping the reference avoids keeping the activity after detach; a later onAttach may
        // set it again.
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onClickEnterView(View view);
        void onClickSkipView(View view);
    }
}
