/*
 * Binds ClassExhibitionTeaBean.ListBean entries to grid cells that use the same
 * item_exhibition_pic_gride layout and badge rules as the class exhibition grid. For each
 * position, getView either inflates a cell and caches its views in a ViewHolder tag, or takes a
 * recycled cell's holder. It then sets the two texts, the two 0/1 badges, the review-status badge,
 * the rating badge and the photo. The caller owns the list and refreshes the grid with
 * notifyDataSetChanged after changing it.
 */
package com.prividor.edu.plat.myproduction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.myproduction.bean.ClassExhibitionTeaBean;

import java.util.ArrayList;

/**
 * 老师个人
 */
public class ExhibitionGrideTeaAdapter extends BaseAdapter {

    /**
     * Shared with the caller; a null list makes getCount return 0, so the grid shows nothing.
     */
    private ArrayList<ClassExhibitionTeaBean.ListBean> mData;
    private Context context;

    public ExhibitionGrideTeaAdapter(ArrayList<ClassExhibitionTeaBean.ListBean> mData, Context context) {
        this.mData = mData;
        this.context = context;
    }

    @Override
    public int getCount() {
        if (mData == null) {
            return 0;
        } else {
            return mData.size();
        }
    }

    @Override
    public Object getItem(int i) {
        // Gives back the position as an Integer, not the entry, so getItemAtPosition on the grid
        // yields the index.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Filled either from a new inflation or from the tag of a recycled cell, so findViewById
        // runs once per cell.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // attachToRoot is false because the grid attaches the returned view; the parent is
            // passed only so that the layout params resolve.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_exhibition_pic_gride, viewGroup, false);
            holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.iv_01 = (ImageView) convertView.findViewById(R.id.iv_01);
            holder.iv_02 = (ImageView) convertView.findViewById(R.id.iv_02);
            holder.iv_grade = (ImageView) convertView.findViewById(R.id.iv_grade);
            holder.iv_school = (ImageView) convertView.findViewById(R.id.iv_school);
            holder.tv_content_01 = (TextView) convertView.findViewById(R.id.tv_content_01);
            holder.tv_content_02 = (TextView) convertView.findViewById(R.id.tv_content_02);
            // Tagging lets a later getView with this convertView skip the lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both texts and all badges are set on every bind, since a recycled cell carries the last
        // entry's values.
        holder.tv_content_01.setText(mData.get(i).getZpName());
        holder.tv_content_02.setText(mData.get(i).getStuName());
        // 展示状态 0：隐藏  1：显示
        switch (mData.get(i).getIsRxnj()) {
            case 0:
                holder.iv_grade.setVisibility(View.GONE);
                break;
            case 1:
                holder.iv_grade.setVisibility(View.VISIBLE);
                break;
        }
        // 展示状态 0：隐藏  1：显示
        switch (mData.get(i).getIsRxxq()) {
            case 0:
                holder.iv_school.setVisibility(View.GONE);
                break;
            case 1:
                holder.iv_school.setVisibility(View.VISIBLE);
                break;
        }
        // Status 1 hides iv_02 without clearing its image; statuses 0 and 2 set both visibility
        // and image. Other values leave iv_02 untouched.
        switch (mData.get(i).getShStatus()) {// 审核状态 0.未审核 1.已审核 2.审核失败
            case 0://未审核
                holder.iv_02.setVisibility(View.VISIBLE);
                holder.iv_02.setImageResource(R.mipmap.exhi_not_audited);
                break;
            case 1://已审核
                holder.iv_02.setVisibility(View.GONE);
                break;
            case 2://审核失败
                holder.iv_02.setVisibility(View.VISIBLE);
                holder.iv_02.setImageResource(R.mipmap.exhi_fail);
                break;
        }
        // Any value outside 1 to 3 falls to default and hides iv_01, so no stale rating carries
        // over.
        switch (mData.get(i).getPjType()) {// 1优秀 2良好 3加油
            case 1:
                holder.iv_01.setVisibility(View.VISIBLE);
                holder.iv_01.setImageResource(R.mipmap.exhi_excellent);
                break;
            case 2:
                holder.iv_01.setVisibility(View.VISIBLE);
                holder.iv_01.setImageResource(R.mipmap.exhi_good);
                break;
            case 3:
                holder.iv_01.setVisibility(View.VISIBLE);
                holder.iv_01.setImageResource(R.mipmap.exhi_fuel_filling);
                break;
            default:
                holder.iv_01.setVisibility(View.GONE);
                break;
        }
        // The photo URL is loaded by Glide, with exhibition_default shown when loading fails.
        Glide.with(context).load(mData.get(i).getUploadAdd()).error(R.mipmap.exhibition_default).into(holder.iv_photo);
        return convertView;
    }

    /**
     * Caches the seven views of one cell between binds.
     */
    class ViewHolder {
        ImageView iv_photo;
        ImageView iv_01;
        ImageView iv_02;
        ImageView iv_grade;
        ImageView iv_school;
        TextView tv_content_01;
        TextView tv_content_02;
    }

}
