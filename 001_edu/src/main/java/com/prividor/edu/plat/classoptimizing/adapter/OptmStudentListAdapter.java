/*
 * Lists star records, one row each, showing a type badge, reason, lesson, course, name, remark and
 * a voice icon when a voice link exists. A row shows its date only where a new date run starts.
 * sortData marks those rows in place through isFirstDate. getView then binds each record through
 * ViewHolder reuse, and updateViews uses that mark to show or hide the date.
 */
package com.prividor.edu.plat.classoptimizing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.classoptimizing.model.entity.OptmDetailParams;
import com.prividor.edu.plat.classoptimizing.model.entity.http.HttpOptmStudentList;

import java.util.List;

/**
 * 课堂优化--班级加减星--某个班级全部的学生加减星情况
 */
public class OptmStudentListAdapter extends HwBaseAdapter<HttpOptmStudentList.OptmStudentList.OptmStudent> {

    //--------------------------------------------------------------------
    //              数据定义
    //--------------------------------------------------------------------
    private Context mContext;
    public OptmStudentListAdapter(Context context, List<HttpOptmStudentList.OptmStudentList.OptmStudent> data)
    {
        super(context, data);
        this.mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // --------------------------------------------------------------
        //  View Hold
        // --------------------------------------------------------------
        ViewHolder vHolder;

        // 用布局缓存提高性能
        if (convertView == null) {
            convertView = createViewFromResource(R.layout.list_item_classoptimizing_student_list);
            vHolder = new ViewHolder();
            vHolder.initViews(convertView);

            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }

        vHolder.updateViews(getItem(position));
        return convertView;
    }

    /**
     * 标记每个日期的第一条数据
     * @param data
     * @return
     */
    public List<HttpOptmStudentList.OptmStudentList.OptmStudent> sortData(List<HttpOptmStudentList.OptmStudentList.OptmStudent> data){
       // Compares each record's time only with the one just before it, so each date appears once
       // only if the list is already grouped by date. Example: times A, A, B, A are marked true,
       // false, true, true. A null or empty list comes back untouched; any other list is changed
       // in place and returned as the same object.
       if(data != null && data.size() > 0 ){
           for (int i = 0; i < data.size(); i++){
               HttpOptmStudentList.OptmStudentList.OptmStudent optmStudent = data.get(i);
               // The first record always starts a date run.
               if( i == 0 ){
                   optmStudent.isFirstDate = true;
               } else {
                   String preDate = data.get(i-1).time;
                   // An empty previous time matches only an empty time. Example: times "", X give X true.
                   if(StringUtils.isEmpty(preDate) ? StringUtils.isEmpty(optmStudent.time) : preDate.equals(optmStudent.time)){   // 前面加星时间和自己的相同则不是
                       optmStudent.isFirstDate = false;
                   } else {
                       optmStudent.isFirstDate = true;
                   }
               }
           }
       }

       return data;
    }

    //--------------------------------------------------------------------
    //              ViewHolder:
    //--------------------------------------------------------------------
    public class ViewHolder {
        public TextView reasonView;     // 加减星原因
        public TextView dateView;       // 日期
        public TextView lessonView;     // 课时
        public TextView courseView;     // 课目
        public ImageView voiceImgView;  // 是否有语音说明图标
        public TextView inputerView;    // 录入人
        public TextView remarkView;     // 说明
        public TextView optmTypeView;   // 加减星类型

        /**
         * 初始化视图
         * @param view
         */
        public void initViews(View view) {
            optmTypeView = (TextView) view.findViewById(R.id.optmTypeView);
            reasonView = (TextView)   view.findViewById(R.id.reasonView);
            dateView = (TextView)     view.findViewById(R.id.dateView);
            lessonView = (TextView)   view.findViewById(R.id.lessonView);
            courseView = (TextView)   view.findViewById(R.id.courseView);
            inputerView = (TextView)  view.findViewById(R.id.stuNameView);
            remarkView = (TextView)   view.findViewById(R.id.remarkView);
            voiceImgView = (ImageView) view.findViewById(R.id.voiceImgView);
        }

        /**
         * 更新视图
         */
        public void updateViews(HttpOptmStudentList.OptmStudentList.OptmStudent item) {
            // Only plus and minus set a badge; other types keep the background already on the
            // view.
            if (item.optmType == OptmDetailParams.OPTM_TYPE_PLUS) {
                optmTypeView.setBackground(
                        mContext.getResources().getDrawable(R.mipmap.classoptimizing_type_plus));
            } else if (item.optmType == OptmDetailParams.OPTM_TYPE_MINUS) {
                optmTypeView.setBackground(
                        mContext.getResources().getDrawable(R.mipmap.classoptimizing_type_minus));
            }

            // A null mark leaves the date view's visibility as it was, which for a recycled row is
            // the previous item's setting.
            if(item.isFirstDate != null){
                if(item.isFirstDate){  // 第一次显示该日期
                    dateView.setVisibility(View.VISIBLE);
                } else {
                    dateView.setVisibility(View.GONE);
                }
            }

            // The icon only shows that a voice link exists; nothing here plays it.
            if(StringUtils.isEmpty(item.voiceUrl)){
                voiceImgView.setVisibility(View.GONE);
            } else {
                voiceImgView.setVisibility(View.VISIBLE);
            }

            // The date text is set on every row, even when it is hidden, so a rebound view always
            // holds its own record's date.
            dateView .setText(item.time);
            reasonView.setText(item.reason);
            lessonView.setText(item.lesson);
            courseView.setText(item.course);
            // The view looked up as stuNameView holds the record's name.
            inputerView.setText(item.name);
            remarkView.setText(item.remark);
        }
    }
}
