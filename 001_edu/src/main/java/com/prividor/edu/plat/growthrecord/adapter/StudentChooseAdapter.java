/*
 * List adapter for choosing students: each row shows a student's name, number with the 学号 label,
 * count and avatar. getView recycles rows through a ViewHolder and fills it from the item at the
 * requested position.
 */
package com.prividor.edu.plat.growthrecord.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.adapter.ListArrayAdapter;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthrecord.model.entity.http.HttpStudentList;

import java.util.List;

public class StudentChooseAdapter extends ListArrayAdapter<HttpStudentList.StudentItem> implements View.OnClickListener{
    private Context context;// context对象
    private FilterImageLoader mImageLoader;

    public StudentChooseAdapter(Context context , List<HttpStudentList.StudentItem> items){
        super(context, R.layout.list_item_growthrecord_student_choose,items);
        this.context = context;
        mImageLoader = FilterImageLoader.newInstance(context, 7, -1);
    }
    private int currentPosition;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Stored in a field and read back in the same call, so it equals position when updateViews
        // runs.
        this.currentPosition = position;
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_growthrecord_student_choose, null);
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
        TextView no ;// 学号
        TextView count;

        private void initViews(View root){
            head= (ImageView) root.findViewById(R.id.id_iv_head);
            name= (TextView) root.findViewById(R.id.tv_student_name);
            no= (TextView) root.findViewById(R.id.id_tv_no);
            count = (TextView) root.findViewById(R.id.id_tv_numbers);
        }
        public void updateViews(final HttpStudentList.StudentItem data, final int currentPoint){
            name.setText(data.name);
            // Passes no through StringUtils.emptyString before adding the 学号: prefix.
            no.setText("学号:" + StringUtils.emptyString(data.no));
            // Boxes count with Integer.valueOf, passes it through StringUtils.emptyString and
            // concatenates it onto an empty string to get the text for setText.
            count.setText("" + StringUtils.emptyString(Integer.valueOf(data.count)));
            // The avatar load has no empty check, so each bind issues a display request for the
            // row's own image.
            mImageLoader.displayImage(data.image, head);
        }
    }
}
