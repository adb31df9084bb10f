/*
 * Lists plan detail entries for viewing a student's plan. Each row shows the plan name, the
 * self-evaluation icon, the student and parent evaluation results with labels, and a background
 * chosen per item. Rows reuse a ViewHolder stored in the view tag. After binding, the tv_xdth text
 * gets a listener that reports the row position to the OnEditClick given by setOnEdit. That text
 * appears only when the plan has been self-evaluated and has non-empty xdcontent.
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
public class ViewStudentPlanAdapter extends HwBaseAdapter<HttpPlanDetailList.PlanDetail> {



    /**
     * Assigned only through setOnEdit; it has to be set before any tv_xdth text is tapped.
     */
    OnEditClick onEditClick;

    public ViewStudentPlanAdapter(Context context, List<HttpPlanDetailList.PlanDetail> items) {
        super(context, items);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = createViewFromResource(R.layout.list_item_growthplan_viewstudent);
            holder = new ViewHolder();
            holder.initViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HttpPlanDetailList.PlanDetail item = getItem(position);
        holder.updateViews(item);
        // Set on each bind so the captured position matches the item now shown in a recycled row.
        holder.tv_xdth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditClick.setOnEdit(position);
            }
        });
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

        public TextView mParentStatusTextView;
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
            mBodyLayout = (RelativeLayout) root.findViewById(R.id.body_layout);
        }

        public void updateViews(HttpPlanDetailList.PlanDetail item) {
            mPlanTextView.setText(item.getName());
            mGrowthImageView.setBackgroundResource(item.getSelfEvalResultResource());
            // Labels are added here rather than in the layout, so a row reads "学生自评：" followed by
            // the result text.
            mStudentStatusTextView.setText("学生自评：" + item.getSelfEvalResultDesc());
            mParentStatusTextView.setText("家长评价：" + item.getParentEvalResultDesc());
            mBodyLayout.setBackgroundResource(item.getCustomPlanResource());
            // Example: getSelfEval() 1 with xdcontent null or "" hides the text, getSelfEval() 1
            // with any other content shows it, and any other getSelfEval() value hides it.
            if (item.getSelfEval() == 1) {
                if (item.xdcontent != null && !item.xdcontent.equals("")) {
                    tv_xdth.setVisibility(View.VISIBLE);
                } else {
                    tv_xdth.setVisibility(View.GONE);
                }
            } else {
                tv_xdth.setVisibility(View.GONE);
            }

        }
    }

    public void setOnEdit(OnEditClick onEditClick) {
        this.onEditClick = onEditClick;
    }

    public interface OnEditClick {
        public void setOnEdit(int position);
    }
}
