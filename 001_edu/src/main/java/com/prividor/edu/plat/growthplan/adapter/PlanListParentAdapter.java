/*
 * Lists plan detail entries for the parent's view of a plan. Each row shows the plan name, the
 * student's self-evaluation icon, result and time, the parent's evaluation and time, and a
 * background chosen per item. getView reuses the ViewHolder kept in the row tag. On every call it
 * attaches a new click listener to the tv_xdth text that forwards the row position to the
 * OnEditClick callback set through setOnEdit. setOnEdit has to be called before that text is
 * tapped, because the listener calls onEditClick directly.
 */
package com.prividor.edu.plat.growthplan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthplan.model.entity.http.HttpPlanDetailList;

import java.util.List;

/**
 * 计划表表Adapter
 */
public class PlanListParentAdapter extends HwBaseAdapter<HttpPlanDetailList.PlanDetail> {

    /**
     * Receives the adapter position of a row whose tv_xdth text was tapped; it is assigned only by
     * setOnEdit.
     */
    OnEditClick onEditClick;

    public PlanListParentAdapter(Context context, List<HttpPlanDetailList.PlanDetail> items) {
        super(context, items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = createViewFromResource(R.layout.list_item_growthplan_parent);
            holder = new ViewHolder();
            holder.initViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set again on each bind rather than once in initViews, because the listener captures
        // position; a recycled row would otherwise report the position it was first built for.
        holder.tv_xdth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditClick.setOnEdit(position);
            }
        });
        HttpPlanDetailList.PlanDetail item = getItem(position);
        holder.updateViews(item);
        return convertView;
    }


    public class ViewHolder {
        /**
         * 内容layout
         */
        public RelativeLayout mBodyLayout;
        /**
         * 成长TextView
         */
        public ImageView mGrowthImageView;
        /**
         * 对应计划TextView
         */
        public TextView mPlanTextView;
        /**
         * 学生自评状态
         */
        public TextView mStudentStatusTextView;
        /**
         * 家长评价
         */
        public TextView mParentStatusTextView;
        /**
         * 家长评价时间
         */
        public TextView mOpDateTextView;

        public TextView mSDateTextView;
        /**
         * 小豆提问
         */
        public TextView tv_xdth;


        public void initViews(View root) {
            tv_xdth = (TextView) root.findViewById(R.id.tv_xdth);
            mGrowthImageView = (ImageView) root.findViewById(R.id.growth_image);
            mPlanTextView = (TextView) root.findViewById(R.id.plan_text);
            mStudentStatusTextView = (TextView) root.findViewById(R.id.s_status_text);
            mParentStatusTextView = (TextView) root.findViewById(R.id.p_status_text);
            mOpDateTextView = (TextView) root.findViewById(R.id.opdate_text);
            mSDateTextView = (TextView) root.findViewById(R.id.s_date_text);
            mBodyLayout = (RelativeLayout) root.findViewById(R.id.body_layout);
        }

        /**
         * Resource ids and description strings all come from PlanDetail getters. tv_xdth is shown
         * only when getSelfEval() returns 1; otherwise it is GONE and takes no space in the row.
         */
        public void updateViews(HttpPlanDetailList.PlanDetail item) {
            mPlanTextView.setText(item.getName());
            mGrowthImageView.setBackgroundResource(item.getSelfEvalResultResource());
            mStudentStatusTextView.setText(item.getSelfEvalResultDesc());
            mSDateTextView.setText(item.getSelfTime());
            mParentStatusTextView.setText(item.getParentEvalResultDesc());
            mOpDateTextView.setText(item.getParentTime());
            mBodyLayout.setBackgroundResource(item.getCustomPlanResource());
            if (item.getSelfEval() == 1) {
                tv_xdth.setVisibility(View.VISIBLE);
            } else {
                tv_xdth.setVisibility(View.GONE);
            }
        }
    }

    public void setOnEdit(OnEditClick onEditClick) {
        this.onEditClick = onEditClick;
    }

    /**
     * Implemented by the host screen; setOnEdit gets the adapter position of the tapped row, which
     * the host can pass to getItem.
     */
    public interface OnEditClick {
        public void setOnEdit(int position);
    }
}
