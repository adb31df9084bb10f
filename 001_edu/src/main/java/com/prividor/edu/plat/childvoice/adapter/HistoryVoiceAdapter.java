/*
 * Shows a history of voice works as an expandable list, with one group per month headed by its
 * month string. A month's children are its works, and each work row shows name, upload date,
 * description, two counts, a number of prize icons chosen by zpType and a status icon while the
 * work is playing. Rows are inflated once and reused through holders stored in the view tag, and
 * every bind reads the shared list by position.
 */
package com.prividor.edu.plat.childvoice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prividor.edu.plat.R;
import com.prividor.edu.plat.childvoice.bean.ChildHistoryBean;

import java.util.ArrayList;

public class HistoryVoiceAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<ChildHistoryBean.TermOfMonthsBean> mGroup;

    public HistoryVoiceAdapter(Context context, ArrayList<ChildHistoryBean.TermOfMonthsBean> group) {
        this.context = context;
        mGroup = group;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, so the list view requests no positions; the other
        // methods index the list without this check.
        if (mGroup == null) {
            return 0;
        }
        return mGroup.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A month's children are its getHistoryTongyin list, and that list's size sets how many
        // work rows appear under the month.
        return mGroup.get(groupPosition).getHistoryTongyin().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroup.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mGroup.get(groupPosition).getHistoryTongyin().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and repeat across groups, which is why hasStableIds reports
        // false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder1 holder = null;
        // With no recycled view, the layout is inflated and its views cached in a holder set as
        // the tag; otherwise the cached holder is reused.
        if (convertView == null) {
            holder = new ViewHolder1();
            convertView = LayoutInflater.from(context).inflate(R.layout.group_history_item_lv, parent, false);
            // The header text view is found under the id gradeView1 in the group layout.
            holder.tv_content_01 = (TextView) convertView.findViewById(R.id.gradeView1);
            holder.tv_divider = (TextView) convertView.findViewById(R.id.tv_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder1) convertView.getTag();
        }

        // The divider is hidden only above the first month, so the list does not open with a
        // separator.
        if (groupPosition == 0) {
            holder.tv_divider.setVisibility(View.GONE);
        } else {
            holder.tv_divider.setVisibility(View.VISIBLE);
        }

        holder.tv_content_01.setText(mGroup.get(groupPosition).getMonthStr());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder2 holder = null;
        if (convertView == null) {
            holder = new ViewHolder2();
            convertView = LayoutInflater.from(context).inflate(R.layout.child_history_item_lv, parent, false);
            holder.tv_content_02 = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_heart_num = (TextView) convertView.findViewById(R.id.tv_heart_num);
            holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
            holder.tv_star_num = (TextView) convertView.findViewById(R.id.tv_star_num);
            holder.iv_prize_01 = (ImageView) convertView.findViewById(R.id.iv_prize_01);
            holder.iv_prize_02 = (ImageView) convertView.findViewById(R.id.iv_prize_02);
            holder.iv_prize_03 = (ImageView) convertView.findViewById(R.id.iv_prize_03);
            holder.iv_prize_04 = (ImageView) convertView.findViewById(R.id.iv_prize_04);
            holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        holder.tv_content_02.setText(mGroup.get(groupPosition).getHistoryTongyin().get(childPosition).getZpName());
        holder.tv_date.setText(mGroup.get(groupPosition).getHistoryTongyin().get(childPosition).getUploadDateStr());
        // String concatenation turns the count into text for setText; an int passed directly would
        // be read as a string resource id.
        holder.tv_heart_num.setText(mGroup.get(groupPosition).getHistoryTongyin().get(childPosition).getDzNum() + "");
        holder.tv_des.setText(mGroup.get(groupPosition).getHistoryTongyin().get(childPosition).getZpMs());
        holder.tv_star_num.setText(mGroup.get(groupPosition).getHistoryTongyin().get(childPosition).getSumdx() + "");

        // zpType sets how many prize icons show, counting up: 0 shows one, 1 two, 2 three and 3
        // all four. For example, type 2 makes iv_prize_01 to iv_prize_03 visible and hides
        // iv_prize_04. Values outside 0 to 3 change no icon.
        switch (mGroup.get(groupPosition).getHistoryTongyin().get(childPosition).getZpType()) {
            case 0:
                holder.iv_prize_01.setVisibility(View.VISIBLE);
                holder.iv_prize_02.setVisibility(View.GONE);
                holder.iv_prize_03.setVisibility(View.GONE);
                holder.iv_prize_04.setVisibility(View.GONE);
                break;
            case 1:
                holder.iv_prize_01.setVisibility(View.VISIBLE);
                holder.iv_prize_02.setVisibility(View.VISIBLE);
                holder.iv_prize_03.setVisibility(View.GONE);
                holder.iv_prize_04.setVisibility(View.GONE);
                break;
            case 2:
                holder.iv_prize_01.setVisibility(View.VISIBLE);
                holder.iv_prize_02.setVisibility(View.VISIBLE);
                holder.iv_prize_03.setVisibility(View.VISIBLE);
                holder.iv_prize_04.setVisibility(View.GONE);
                break;

            case 3:
                holder.iv_prize_01.setVisibility(View.VISIBLE);
                holder.iv_prize_02.setVisibility(View.VISIBLE);
                holder.iv_prize_03.setVisibility(View.VISIBLE);
                holder.iv_prize_04.setVisibility(View.VISIBLE);
                break;
        }

        // The status icon follows the work's playing flag only when the row is bound, so a change
        // to that flag appears after the list redraws.
        if (mGroup.get(groupPosition).getHistoryTongyin().get(childPosition).isPlaying()) {
            holder.iv_status.setVisibility(View.VISIBLE);
        } else {
            holder.iv_status.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver clicks on work rows.
        return true;
    }


    class ViewHolder1 {
        TextView tv_content_01;
        LinearLayout ll_group;
        TextView tv_divider;
    }

    /**
     * Views of one work row, looked up once when child_history_item_lv is inflated and reused on
     * later binds.
     */
    class ViewHolder2 {
        TextView tv_content_02;
        ImageView iv_divider;
        LinearLayout ll_child;
        TextView name;


        TextView tv_date;
        TextView tv_heart_num;
        TextView tv_des;
        TextView tv_star_num;
        ImageView iv_prize_01;
        ImageView iv_prize_02;
        ImageView iv_prize_03;
        ImageView iv_prize_04;
        ImageView iv_status;
    }
}
