/*
 * Lists a student's plan detail entries, each with its name, self-evaluation icon, status and
 * time, a delete icon that may be hidden, and a tv_xdth text. The adapter itself is the click
 * listener for every delete icon. initViews wires it once per inflated row, updateViews tags the
 * icon with that row's item, and onClick reads the tag and passes the item to the
 * OnAdapterInteractionListener given to the constructor. The tv_xdth text gets a new listener on
 * each bind that sends the position to the OnEditClick set by setOnEdit.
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
public class PlanListStudentAdapter extends HwBaseAdapter<HttpPlanDetailList.PlanDetail> implements View.OnClickListener {

    public interface OnAdapterInteractionListener {
        /**
         * 点击item删除按钮
         *
         * @param item
         */

        void onClickDelete(HttpPlanDetailList.PlanDetail item);
    }

    /**
     * 是否为只读模式, 为只读模式,隐藏删除按钮
     */
    private boolean mReadonly = false;

    private OnAdapterInteractionListener mListener;
    OnEditClick onEditClick;

    public PlanListStudentAdapter(Context context, List<HttpPlanDetailList.PlanDetail> items,
                                  OnAdapterInteractionListener listener) {
        super(context, items);
        mListener = listener;
    }

    /**
     * Affects only rows bound after the call; rows already on screen change once the list rebinds
     * them, for example after notifyDataSetChanged.
     */
    public void setReadonly(boolean readonly) {
        mReadonly = readonly;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = createViewFromResource(R.layout.list_item_growthplan_student);
            holder = new ViewHolder();
            holder.initViews(convertView, this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HttpPlanDetailList.PlanDetail item = getItem(position);
        holder.updateViews(item, mReadonly);
        // Rebound on every call so the captured position matches the item shown in a recycled row;
        // onEditClick must be set through setOnEdit before a tap.
        holder.tv_xdth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditClick.setOnEdit(position);
            }
        });
        return convertView;
    }

    /**
     * The item comes from the tag set in updateViews. In read-only mode the icon is hidden and not
     * re-tagged, so this runs only for rows bound in edit mode.
     */
    @Override
    public void onClick(View v) {
        HttpPlanDetailList.PlanDetail item = (HttpPlanDetailList.PlanDetail) v.getTag();
        mListener.onClickDelete(item);
    }

    public class ViewHolder {
        /**
         * 删除按钮
         */
        public ImageView mDeleterImageView;
        /**
         * 成长TextView
         */
        public ImageView mGrowthImageView;
        /**
         * 对应计划TextView
         */
        public TextView mPlanTextView;
        /**
         * 填写时段状态
         */
        public TextView mStatusTextView;

        /**
         * 填写时间
         */
        public TextView mOpDateTextView;

        public RelativeLayout mBodyLayout;
        /**
         * 小豆提问
         */
        public TextView tv_xdth;


        public void initViews(View root, View.OnClickListener listener) {
            tv_xdth = (TextView) root.findViewById(R.id.tv_xdth);
            mDeleterImageView = (ImageView) root.findViewById(R.id.deleter_image);
            mGrowthImageView = (ImageView) root.findViewById(R.id.growth_image);
            mPlanTextView = (TextView) root.findViewById(R.id.plan_text);
            mStatusTextView = (TextView) root.findViewById(R.id.status_text);
            mOpDateTextView = (TextView) root.findViewById(R.id.opdate_text);
            mBodyLayout = (RelativeLayout) root.findViewById(R.id.body_layout);
            // Makes the icon respond to taps whatever the layout says; the same adapter instance
            // serves as listener for all rows.
            mDeleterImageView.setClickable(true);
            mDeleterImageView.setOnClickListener(listener);
        }

        /**
         * Read-only mode hides the delete icon whatever item.showDelete says; otherwise
         * item.showDelete decides it. tv_xdth is visible only when getSelfEval() is 1.
         */
        public void updateViews(HttpPlanDetailList.PlanDetail item, boolean readonly) {
            mPlanTextView.setText(item.getName());
            mGrowthImageView.setBackgroundResource(item.getSelfEvalResultResource());
            mStatusTextView.setText(item.getSelfEvalResultDesc());
            mOpDateTextView.setText(item.getSelfTime());
            mBodyLayout.setBackgroundResource(item.getCustomPlanResource());
            if (readonly) {
                mDeleterImageView.setVisibility(View.GONE);
            } else {
                mDeleterImageView.setTag(item);
                mDeleterImageView.setVisibility(item.showDelete ? View.VISIBLE : View.GONE);
            }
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

    public interface OnEditClick {
        public void setOnEdit(int position);
    }
}
