/*
 * Shows plan choices as a list where each row has a select icon, and lets a selected custom plan
 * be removed after confirmation. getView binds each row through a ViewHolder cached in the row's
 * tag. updateViews tags the select icon with that row's plan, so the one click handler built per
 * inflated row knows which plan was tapped. The handler changes the plan's selected flag or
 * removes it from the adapter's item list, then calls notifyDataSetChanged so every row is rebound
 * from the model.
 */
package com.prividor.edu.plat.growthplan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.core.work.dialog.ConfirmDialog;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthplan.model.entity.http.HttpFormulateList;
import com.prividor.edu.plat.growthplan.model.entity.http.HttpPlanDetailList;

import java.util.List;

/**
 * 计划表表Adapter
 */
public class FormulatePlanAdapter extends HwBaseAdapter<HttpFormulateList.FormulatePlan> {

    public interface OnAdapterInteractionListener {
        /**
         * 点击item删除按钮
         *
         * @param item
         */

        void onClickDelete(HttpFormulateList.FormulatePlan item);
    }

    /**
     * Replaced whole by setPlanList, which keeps the given list reference without copying it.
     */
    public List<HttpPlanDetailList.PlanDetail> planList;

    /**
     * 回调接口
     */
    private OnAdapterInteractionListener mListener;

    public FormulatePlanAdapter(Context context, List<HttpFormulateList.FormulatePlan> items, OnAdapterInteractionListener listener) {
        super(context, items);
        mListener = listener;
    }

    public void setPlanList(List<HttpPlanDetailList.PlanDetail> list) {
        planList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = createViewFromResource(R.layout.list_item_growthplan_myplan);
            holder = new ViewHolder();
            holder.initViews(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HttpFormulateList.FormulatePlan item = getItem(position);
        holder.updateViews(position, item);
        return convertView;
    }

    class ViewHolder {
        /**
         * 分割线
         */
        private TextView mDividerTextView;
        /**
         * 身体布局
         */
        private ViewGroup mBodyLayout;
        /**
         * 选择ImageView
         */
        private ImageView mSelectImageView;
        /**
         * 删除ImageView
         */
        public ImageView mDeleterImageView;
        /**
         * 标题
         */
        private TextView mNameTextView;


        public void initViews(final FormulatePlanAdapter adapter, View root) {
            mDividerTextView = (TextView) root.findViewById(R.id.divider_text);
            mBodyLayout = (ViewGroup) root.findViewById(R.id.item_layout);
            mNameTextView = (TextView) root.findViewById(R.id.title_text);
            mSelectImageView = (ImageView) root.findViewById(R.id.select_image);
            mDeleterImageView = (ImageView) root.findViewById(R.id.deleter_image);
            // Attached once per inflated row; it reads its plan from the view tag at click time,
            // so it stays correct after the row is recycled for another position.
            mSelectImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final HttpFormulateList.FormulatePlan plan = (HttpFormulateList.FormulatePlan) v.getTag();
                    // isDelete 0 can only select, never deselect. isDelete 1 toggles, except that
                    // tapping a selected custom plan (isSelf 1) opens a confirmation instead of
                    // deselecting it. Any other isDelete value changes nothing and only refreshes.
                    if (plan.isDelete == 0) {
                        plan.selected = true;
                    } else if (plan.isDelete == 1) {
                        if(plan.selected) {
                            if (plan.isSelf == 1) {
                                // Button type 1 removes the plan from the adapter's items,
                                // dismisses and refreshes; type 2 only dismisses. The dialog
                                // answers later, so the refresh at the end of onClick has already
                                // run before the removal.
                                ConfirmDialog.show(mContext, "是否删除自定义计划？", new ConfirmDialog.OnAdapterInteractionListener() {
                                    @Override
                                    public void onButtonClick(ConfirmDialog dialog, Button button, int buttonType) {
                                        if (1 == buttonType) {
                                            mItems.remove(plan);
                                            dialog.dismiss();
                                            notifyDataSetChanged();
                                        } else if (2 == buttonType) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                            } else {
                                plan.selected = false;
                            }
                        } else {
                            plan.selected = true;
                        }
                    }
                    // Rebinds all visible rows so each select icon matches the flags just changed.
                    notifyDataSetChanged();
                }
            });
        }

        public void updateViews(int position, HttpFormulateList.FormulatePlan item) {
            mBodyLayout.setTag(item);
            // Custom plans (isSelf 1) get a "[自定义]" prefix and a yellow background; the others get
            // the plain name and the default background.
            if (item.isSelf == 1) {
                mNameTextView.setText("[自定义]" + item.name);
                mBodyLayout.setBackgroundResource(R.drawable.list_item_yellow_bg);
            } else {
                mNameTextView.setText(item.name);
                mBodyLayout.setBackgroundResource(R.drawable.list_item_bg);
            }
            mSelectImageView.setTag(item);
            // Set on every bind, because a recycled row would otherwise keep the icon of the plan
            // it showed before.
            mSelectImageView.setImageResource(item.selected ? R.drawable.item_selected : R.drawable.item_unselected);
        }
    }
}
