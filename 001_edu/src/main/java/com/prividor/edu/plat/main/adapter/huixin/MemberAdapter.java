/*
 * Adapts contact members to a list that mixes entry rows, letter section headers and member rows.
 * Item type 1 or 2 selects an entry layout with a fixed icon. Any other type becomes a section
 * header or a member row, depending on isSection. Section rows are not enabled, and a row's
 * separator line is hidden when the row after it is a section.
 */
package com.prividor.edu.plat.main.adapter.huixin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.common.util.TextViewUtils;
import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.model.entity.huixin.DbMember;

import java.util.List;

public class MemberAdapter extends HwBaseAdapter<DbMember> {

    private FilterImageLoader mImageLoader;

    public MemberAdapter(Context context, List<DbMember> data) {

        super(context, data);
        mImageLoader = FilterImageLoader.newInstance(context, 7);
    }

    @Override
    public boolean isEnabled(int position) {

        // Section headers are reported as disabled, so they cannot be clicked or selected; other
        // rows follow the base adapter.
        if (getItem(position).isSection()) {
            return false;
        }

        return super.isEnabled(position);
    }

    /**
     * itemType = 1  会话入口（带数量）
     * itemType = 2  群聊入口
     * 其余：isSection 为 true 时为首字母，否则为成员
     */

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DbMember item = getItem(position);
        // A new holder is made and convertView is replaced by a freshly inflated layout on every
        // call, so rows are not recycled and the holder is never stored in a tag.
        ViewHolder holder = new ViewHolder();

        switch (item.itemType) {
            case 1:
                convertView = createViewFromResource(R.layout.list_item_img_text_num_inner);
                holder.mItemImageView = (ImageView) convertView.findViewById(R.id.item_image);
                holder.mTitleTextView = (TextView) convertView.findViewById(R.id.title_text);
                holder.mNumTextView = (TextView) convertView.findViewById(R.id.num_text);
                holder.mLineView = convertView.findViewById(R.id.line_text);

                holder.mItemImageView.setImageResource(R.mipmap.hx_conversation);
                // The count is shown only when positive; zero or a negative count hides it.
                if (item.number > 0) {
                    holder.mNumTextView.setVisibility(View.VISIBLE);
                    holder.mNumTextView.setText(String.valueOf(item.number));
                } else {
                    holder.mNumTextView.setVisibility(View.GONE);
                }

                break;

            case 2:
                convertView = createViewFromResource(R.layout.list_item_img_text_inner);
                holder.mItemImageView = (ImageView) convertView.findViewById(R.id.item_image);
                holder.mTitleTextView = (TextView) convertView.findViewById(R.id.title_text);
                holder.mLineView = convertView.findViewById(R.id.line_text);

                holder.mItemImageView.setImageResource(R.mipmap.hx_group);

                break;

            default:
                // section  首字母对应的布局
                if (item.isSection()) {
                    // Section rows bind only the section text and have no line view, so mLineView
                    // stays null for them.
                    convertView = createViewFromResource(R.layout.list_item_scroll_section);
                    holder.mTitleTextView = (TextView) convertView.findViewById(R.id.section_text);
                }
                //好友
                else {
                    convertView = createViewFromResource(R.layout.list_item_img_text_detail_inner);
                    holder.mItemImageView = (ImageView) convertView.findViewById(R.id.item_image);
                    holder.mTitleTextView = (TextView) convertView.findViewById(R.id.title_text);
                    holder.mSub1TextView = (TextView) convertView.findViewById(R.id.sub1_text);
                    holder.mLineView = convertView.findViewById(R.id.line_text);

                    // The portrait is loaded using the member's sex and portrait values.
                    mImageLoader.displayImage(item.sex, item.portrait, holder.mItemImageView);
                    // 职工
                    if (item.type == 3) {
                        TextViewUtils.setText(holder.mSub1TextView, StringUtils.emptyString(item.post));
                    }
                    // 学生
                    else {
                        TextViewUtils.setText(holder.mSub1TextView, "学号：" + StringUtils.emptyString(item.no));
                    }
                }
                break;

        }
        // Every branch above assigns mTitleTextView, so the name is set for each row type.
        holder.mTitleTextView.setText(item.name);

        // The last row and rows without a line view are skipped. For rows [member A, section B,
        // member B], A's line is hidden because the next row is a section, while B's line keeps
        // the layout's default.
        if (holder.mLineView != null && position < getCount() - 1) {
            DbMember nextItem = getItem(position + 1);
            if (nextItem.isSection()) {
                holder.mLineView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * The holder lives only for a single getView call and is used to collect that row's views.
     */
    public static class ViewHolder {

        public ImageView mItemImageView;
        public TextView mTitleTextView;
        public TextView mSub1TextView;
        public View mLineView;
        public TextView mNumTextView;
    }
}
