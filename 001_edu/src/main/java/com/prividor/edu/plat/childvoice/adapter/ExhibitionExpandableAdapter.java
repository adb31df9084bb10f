/*
 * Adapts a list of exhibition entries to an expandable list, where each entry is a group row and
 * its grade-class list supplies the child rows. Group and child rows are inflated once and then
 * reused through holders stored in the view tag. Every count and bind reads the entry from the
 * shared list by position, so the list and what is shown stay in step only when the list view is
 * told to refresh.
 */
package com.prividor.edu.plat.childvoice.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prividor.edu.plat.R;
import com.prividor.edu.plat.childvoice.bean.SeeExhibitionBean;

import java.util.ArrayList;

public class ExhibitionExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * The caller's list is kept by reference, not copied, so any change to it shows only after the
     * list view refreshes.
     */
    private ArrayList<SeeExhibitionBean.ListBean> mGroup;

    public ExhibitionExpandableAdapter(Context context, ArrayList<SeeExhibitionBean.ListBean> group) {
        this.context = context;
        mGroup = group;
    }

    @Override
    public int getGroupCount() {
        return mGroup.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Log.e("zj", "qqq = " + mGroup.get(groupPosition).getGradeClassList().size());
        // The child count is the size of the entry's grade-class list, so an entry with an empty
        // list expands to nothing.
        return mGroup.get(groupPosition).getGradeClassList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroup.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Log.e("zj", "qqq = " + mGroup.get(groupPosition).getGradeClassList().size());
        return mGroup.get(groupPosition).getGradeClassList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, since the first child of every group is 0, which matches
        // hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder1 holder = null;
        // A null convertView means no recycled row is available, so a fresh layout is inflated and
        // its views are cached in a holder set as the tag; otherwise the holder from that earlier
        // inflate is reused.
        if (convertView == null) {
            holder = new ViewHolder1();
            convertView = LayoutInflater.from(context).inflate(R.layout.group_exhibition_item_lv, parent, false);
            holder.tv_content_01 = (TextView) convertView.findViewById(R.id.tv_content_01);
            holder.ll_group = (LinearLayout) convertView.findViewById(R.id.ll_group);
            holder.tv_divider = (TextView) convertView.findViewById(R.id.tv_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder1) convertView.getTag();

        }

        holder.tv_content_01.setText(mGroup.get(groupPosition).getTitle());
        // Entries without children get shape_voice_01 and the rest get shape_voice_03, so the
        // header background reflects whether the group can expand.
        if (mGroup.get(groupPosition).getGradeClassList().size() == 0) {
            holder.ll_group.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_voice_01));
        } else holder.ll_group.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_voice_03));

        // The divider is hidden only for the first group, so no separator sits at the top of the
        // list.
        if (groupPosition == 0) {
            holder.tv_divider.setVisibility(View.GONE);
        } else holder.tv_divider.setVisibility(View.VISIBLE);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ViewHolder2 holder = null;
        if (convertView == null) {
            holder = new ViewHolder2();
            convertView = LayoutInflater.from(context).inflate(R.layout.child_exhibition_item_lv, parent, false);
            holder.tv_content_02 = (TextView) convertView.findViewById(R.id.tv_content_01);
            holder.iv_divider = (ImageView) convertView.findViewById(R.id.iv_divider);
            holder.ll_child = (LinearLayout) convertView.findViewById(R.id.ll_child);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();

        }
        Log.e("zj", "111111");
        // zpType 2 shows the grade name followed by the class name, and zpType 3 shows the grade
        // name alone; other types do not set the text.
        if (mGroup.get(groupPosition).getZpType() == 2) {
            holder.tv_content_02.setText(mGroup.get(groupPosition).getGradeClassList().get(childPosition).getGradeName() + mGroup.get(groupPosition).getGradeClassList().get(childPosition).getClassName());
        } else if (mGroup.get(groupPosition).getZpType() == 3) {
            holder.tv_content_02.setText(mGroup.get(groupPosition).getGradeClassList().get(childPosition).getGradeName());
        }
        // The last child gets shape_voice_05, and so does the only child of a one-entry list,
        // since position 0 is also the last position; every earlier child gets shape_voice_04.
        // With three children, positions 0 and 1 get 04 and position 2 gets 05.
        if (mGroup.get(groupPosition).getGradeClassList().size() == 1) {
            holder.ll_child.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_voice_05));
        } else {
            if (childPosition == (mGroup.get(groupPosition).getGradeClassList().size() - 1)) {
                holder.ll_child.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_voice_05));
            } else holder.ll_child.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_voice_04));
        }

        // The divider is hidden on the last child, so it only separates siblings.
        if (childPosition == (mGroup.get(groupPosition).getGradeClassList().size() - 1)) {
            holder.iv_divider.setVisibility(View.GONE);
        } else holder.iv_divider.setVisibility(View.VISIBLE);


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver clicks on child rows.
        return true;
    }


    class ViewHolder1 {
        TextView tv_content_01;
        LinearLayout ll_group;
        TextView tv_divider;
    }

    /**
     * tv_content_02 is looked up by the id tv_content_01 in the child layout.
     */
    class ViewHolder2 {
        TextView tv_content_02;
        ImageView iv_divider;
        LinearLayout ll_child;
        TextView name;
    }

}
