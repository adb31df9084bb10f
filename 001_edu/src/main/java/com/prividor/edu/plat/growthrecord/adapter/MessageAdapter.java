/*
 * List adapter for growth-record messages. getView inflates or recycles a row, caching its views
 * in a ViewHolder, then passes the item at that position to updateViews. updateViews formats the
 * time, chooses between the record title and the post image, and shows either the comment text
 * (type 1) or the like heart. Two FilterImageLoader instances load avatars and post images
 * separately.
 */
package com.prividor.edu.plat.growthrecord.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.adapter.ListArrayAdapter;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthrecord.model.entity.http.HttpMessageList;
import com.prividor.edu.plat.growthrecord.view.HelpDate;

import java.util.List;

public class MessageAdapter extends ListArrayAdapter<HttpMessageList.MessageItem> implements View.OnClickListener{

    private Context context;// context对象
    private FilterImageLoader mHeadLoader;
    private FilterImageLoader mImageLoader;

    public MessageAdapter(Context context , List<HttpMessageList.MessageItem> items){
        super(context, R.layout.list_item_growthrecord_message_record,items);
        this.context = context;
        // Avatars and post images use separate loaders built with different arguments.
        mHeadLoader = FilterImageLoader.newInstance(context, 7);
        mImageLoader = FilterImageLoader.newInstance(context, 4, -1);
    }
    /**
     * Written at the start of each getView and read back within the same call.
     */
    private int currentPosition;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.i("MessageAdapter", "getView,position : " + position);
        this.currentPosition = position;
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_growthrecord_message_record, null);
            holder = new ViewHolder();
            holder.initViews(convertView);
            // 注意这里是把转载了数据的控件的实例缓存起来；
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.updateViews(getItem(currentPosition), currentPosition);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            default:break;
        }
    }
    class ViewHolder{
        ImageView head; // 头像
        TextView name ;// 名字
        TextView text ;//发表的内容
        TextView time;// 时间
        ImageView img ;//发表的图片
        ImageView like;//点赞的心
        TextView recordName;// 成长记录的标题

        private void initViews(View root){
            head= (ImageView) root.findViewById(R.id.iv_message_head);
            name= (TextView) root.findViewById(R.id.tv_message_name);
            text= (TextView) root.findViewById(R.id.tv_message_content);
            time= (TextView) root.findViewById(R.id.tv_message_time);
            img= (ImageView) root.findViewById(R.id.iv_message_img);
            like = (ImageView) root.findViewById(R.id.iv_message_like);
            recordName = (TextView) root.findViewById(R.id.tv_message_title);
        }
        public void updateViews(final HttpMessageList.MessageItem data, final int currentPoint){
            Log.i("messageadapter", "currentPoint" + currentPoint);
            name.setText(data.name);
            // For today and yesterday, the text from the first space onward (space included)
            // follows the day word, so a time shaped like yyyy-MM-dd HH:mm becomes 今天 HH:mm; the
            // string must contain a space.
            if (HelpDate.newInstance().isToday(data.time)){
                int cut = data.time.indexOf(" ");
                String hour = data.time.substring(cut,data.time.length());
                time.setText("今天" + hour);
            }else if (HelpDate.newInstance().isYesterday(data.time)){
                int cut = data.time.indexOf(" ");
                String hour = data.time.substring(cut,data.time.length());
                time.setText("昨天" + hour);
            }else {
                // Older times drop everything up to and including the first dash, so yyyy-MM-dd
                // HH:mm shows as MM-dd HH:mm.
                int cut = data.time.indexOf("-");
                String hour = data.time.substring(cut+1,data.time.length());
                time.setText(hour); // 赋值
            }

            recordName.setText(data.recordName);

            // The post image and the record title are never both visible: an empty img shows the
            // title, otherwise the image.
            if (StringUtils.isEmpty(data.img)){
                img.setVisibility(View.GONE);
                recordName.setVisibility(View.VISIBLE);
            } else {
                img.setVisibility(View.VISIBLE);
                recordName.setVisibility(View.GONE);
            }

            //评论消息
            if (Integer.valueOf(1).equals(data.type)){
                like.setVisibility(View.GONE);
                if (StringUtils.isEmpty(data.text)) {
                    text.setVisibility(View.GONE);
                } else {
                    text.setVisibility(View.VISIBLE);
                    text.setText(data.text);
                }
            }else{
                text.setVisibility(View.GONE);
                // A like message shows the heart only when likes is non-zero.
                if (data.likes == 0){
                    like.setVisibility(View.GONE);
                }else{
                    like.setVisibility(View.VISIBLE);
                }
            }
            // Clearing the avatar when head is empty stops a recycled row from showing the
            // previous item's picture.
            if(!StringUtils.isEmpty(data.head)) {
                mHeadLoader.displayImage(data.head, head);
            } else {
                head.setImageDrawable(null);
            }
            // No load is started when img is empty; that case has already hidden the image view
            // above.
            if(!StringUtils.isEmpty(data.img)) {
                mImageLoader.displayImage(data.img, img);
            }
        }
    }
}
