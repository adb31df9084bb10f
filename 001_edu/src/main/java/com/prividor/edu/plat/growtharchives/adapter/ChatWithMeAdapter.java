/*
 * Binds messages to rows with name, content, date, and portrait. Below each message it adds one
 * inflated view per reply. Taps on a reply or on the reply button report through OnDiscussListener
 * who is being answered. A long press on a reply written by the current user asks the listener to
 * delete it. Tapping the portrait opens the profile screen for the message's user. The
 * constructor's type decides whether the reply button is shown.
 */
package com.prividor.edu.plat.growtharchives.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growtharchives.activity.BrowserOtherActivity;
import com.prividor.edu.plat.growtharchives.model.DiscussEntity;
import com.prividor.edu.plat.growtharchives.model.MyMsgEntity;
import com.prividor.edu.plat.termcomment.model.StudentEntity;

import java.util.List;

/**
* @Description: 列表的适配器
 */
public class ChatWithMeAdapter extends HwBaseAdapter<MyMsgEntity> {

    private FilterImageLoader mImageLoader;
    /**
     * Must be set through setOnDiscussListener before any reply, long-press, or reply-button
     * click, because every handler calls it without a check.
     */
    private OnDiscussListener listener;
    /**
     * Only the value 1 shows the reply button. Any other value hides it.
     */
    private int type;

    /**
     * Read once at construction. Reply titles and ownership checks compare against this snapshot.
     */
    private UserInfo userInfo;

    public ChatWithMeAdapter(Context context, List<MyMsgEntity> list,int type) {
        super(context, list);
        this.type = type;
        mImageLoader = FilterImageLoader.newInstance(context, true, 48,48, R.drawable.list_item_frame);
        userInfo = Configuration.getUserInfo();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView=createViewFromResource(R.layout.item_chat_with_me);
            holder= new ViewHolder();
            holder.titles = (TextView) convertView.findViewById(R.id.name);
            holder.contentTextView = (TextView) convertView.findViewById(R.id.contentTextView);
            holder.dateTextView = (TextView) convertView.findViewById(R.id.dateTextView);
            holder.replyBtn = (Button) convertView.findViewById(R.id.replyBtn);
            holder.addLayoutLine = (LinearLayout) convertView.findViewById(R.id.linearlayout);
            holder.protrait = (ImageView) convertView.findViewById(R.id.protrait);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        // Visibility is set on every bind because a recycled row may carry the other state.
        if (type == 1){
            holder.replyBtn.setVisibility(View.VISIBLE);
        }else {
            holder.replyBtn.setVisibility(View.GONE);
        }
        final MyMsgEntity info = mItems.get(position);
        holder.titles.setText(info.getName()+"("+info.getClassName() +")");
        holder.contentTextView.setText(info.getContent());
        // An empty date shows blank. Otherwise the string must be at least 16 characters long,
        // because substring(10, 16) appends characters 10 to 15 after the parsed date.
        if (info.getDate().length()>0){
            holder.dateTextView.setText(DateTimeUtils.parseDateTimeString(info.getDate(), "yyyy年MM月dd日")+" "+info.getDate().substring(10, 16));
        }else {
            holder.dateTextView.setText("");
        }
        mImageLoader.displayImage(info.getImage(), holder.protrait);

        //动态添加回复
        final List<DiscussEntity> discussList = info.getReviews();
        // Clearing first is needed because a recycled row still holds the reply views of the
        // message it showed before.
        holder.addLayoutLine.removeAllViews();
        if (discussList !=null && discussList.size()>0){
            holder.addLayoutLine.setVisibility(View.VISIBLE);
            for(final DiscussEntity entity : discussList) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_discuss_detail,null);
                TextView discussTitle = (TextView) view.findViewById(R.id.discussTitle);
                TextView contextTextView = (TextView) view.findViewById(R.id.contextTextView);
                TextView dateTextView = (TextView) view.findViewById(R.id.dateTextView);
                LinearLayout discussLine = (LinearLayout) view.findViewById(R.id.discussLine);
                // Type 4 recognises the current user by name and type 5 by id. The current user is
                // shown as 我 on either side of 回复. For any other type the title keeps its layout
                // text.
                if (userInfo.type == 4) {
                    discussTitle.setText((entity.getUserName().equals(userInfo.name)?"我":entity.getUserName()) + "回复" + (entity.getpName().equals(userInfo.name)?"我":entity.getpName()));
                }else if (userInfo.type == 5){
                    discussTitle.setText((entity.getUserId().equals(userInfo.id)?"我":entity.getUserName()) + "回复" + (entity.getpId().equals(userInfo.id)?"我":entity.getpName()));
                }
                contextTextView.setText(entity.getContent());
                if (entity.getTime().length() > 0) {
                    dateTextView.setText(DateTimeUtils.parseDateTimeString(entity.getTime(), "yyyy年MM月dd日") + " " + entity.getTime().substring(10, 16));
                }else {
                    dateTextView.setText("");
                }

                discussLine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the reply was written by the current user, the answer goes to the
                        // person that reply addressed (pId and pName). Otherwise it goes to the
                        // reply's author.
                        if (userInfo.id == entity.getUserId()) {
                            listener.onDiscuss(info.getId(), entity.getPlId(), entity.getpId(), entity.getpName());
                        }else {
                            listener.onDiscuss(info.getId(), entity.getPlId(), entity.getUserId(), entity.getUserName());
                        }
                    }
                });
                discussLine.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Only replies whose author id matches Configuration.getUserId() can be
                        // deleted. Other long presses do nothing.
                        if (entity.getUserId() == Configuration.getUserId()) {
                            listener.onDeleteDiscuss(entity);
                        }
                        // Returning true consumes the long press, so the click handler does not
                        // also fire.
                        return true;
                    }
                });
                holder.addLayoutLine.addView(view);
            }
        }else {
            holder.addLayoutLine.setVisibility(View.GONE);
        }

        holder.replyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reply to the message itself passes the message id as both msgId and
                // discussId.
                listener.onDiscuss(info.getId(), info.getId(), info.getPlrId(), info.getName());
            }
        });

        holder.protrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile screen receives a StudentEntity that has only its id set, taken from
                // the message's detail user id.
                StudentEntity entity = new StudentEntity();
                Intent in = new Intent(mContext,BrowserOtherActivity.class);
                entity.setId(info.getDetailUserId());
                in.putExtra("student",entity);
                mContext.startActivity(in);
            }
        });

        return convertView;
    }

    public void setOnDiscussListener(OnDiscussListener listener) {
        this.listener = listener;
    }

    private class ViewHolder {
        TextView titles;
        TextView contentTextView;
        TextView dateTextView;
        Button replyBtn;
        LinearLayout addLayoutLine;
        ImageView protrait;
    }

    //回复与删除评论的监听
    public interface OnDiscussListener {
        /**
         * plrId and discussName name the person being replied to.
         */
        void onDiscuss(Long msgId, Long discussId, Long plrId, String discussName);
        /**
         * Called only for replies whose author is the current user, as checked by the long-press
         * handler.
         */
        void onDeleteDiscuss(DiscussEntity discuss);
    }

}
