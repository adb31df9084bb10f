/*
 * Binds each comment entry to a recycled row of the comment list layout, showing the commenter's
 * name, text, time and avatar. getView inflates the row layout only when no recycled view is
 * given, caches its widgets in a ViewHolder stored as the view's tag, and on later calls reuses
 * that holder and only rebinds the data. The one FilterImageLoader built in the constructor is
 * passed as the loading listener for every avatar request.
 */
package com.prividor.edu.plat.growthplan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prividor.edu.core.common.image.ImageHelper;
import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthplan.model.entity.http.HttpCommentList;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 计划表评论列表Adapter
 */
public class CommentPlanAdapter extends HwBaseAdapter<HttpCommentList.CommentPlan> {

    /**
     * Created once per adapter and shared by all rows; it is handed to ImageHelper as the
     * ImageLoadingListener, so every avatar load reports through it.
     */
    private FilterImageLoader mImageLoader;

    public CommentPlanAdapter(Context context, List<HttpCommentList.CommentPlan> items) {
        super(context, items);
        mImageLoader = FilterImageLoader.newInstance(context, 7, -1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row to reuse; otherwise the holder is read
        // back from the tag, which works only because every row is built in this branch.
        if (convertView == null) {
            convertView = createViewFromResource(R.layout.list_item_growthplan_comment_plan);
            holder = new ViewHolder();
            holder.initViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HttpCommentList.CommentPlan item = getItem(position);
        holder.updateViews(item,mImageLoader);
        return convertView;
    }

    class ViewHolder {
        /**
         * 头像控件
         */
        private ImageView mHeadImageView;
        /**
         * 名字
         */
        private TextView mNameTextView;
        /**
         * 内容
         */
        private TextView mPlanTextView;
        /**
         * 日期
         */
        private TextView mDateTextView;


        public void initViews(View root) {
            mHeadImageView = (ImageView) root.findViewById(R.id.head_image);
            mNameTextView = (TextView) root.findViewById(R.id.name_text);
            mPlanTextView = (TextView) root.findViewById(R.id.content_text);
            mDateTextView = (TextView) root.findViewById(R.id.date_text);
        }

        public void updateViews(HttpCommentList.CommentPlan item, ImageLoadingListener imageLoadingListener)  {
            // Name, text and time are shown as received; the avatar is loaded from item.image into
            // the head image with the shared listener.
            mNameTextView.setText(item.name);
            mPlanTextView.setText(item.text);
            mDateTextView.setText(item.time);
            //加载图像
            ImageHelper.displayImage(item.image, mHeadImageView,imageLoadingListener);
        }
    }
}
