/*
 * Lists grades, each row showing the grade name, a chosen or not-chosen label and a collapsible
 * grid of that grade's classes. Tapping a grade header flips that grade's expand flag in the
 * shared data list and redraws the list. Tapping a class cell passes the grade row, the cell index
 * and the class id from the data list to the callback set through setOnGrideItemClick. The grid
 * cells come from the parallel item list, so item and mData must hold the same grades in the same
 * order.
 */
package com.prividor.edu.plat.childvoice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prividor.edu.core.common.bean.StatusText;
import com.prividor.edu.core.work.adapter.ClassAdapter;
import com.prividor.edu.core.work.view.FixedGridView;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.childvoice.bean.SelectClassBean;

import java.util.ArrayList;

public class SelectClassAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SelectClassBean> mData;
    private boolean multiSelet;
    /**
     * Holds one list of StatusText per grade, indexed like mData; each inner list feeds that
     * grade's class grid.
     */
    private ArrayList<ArrayList<StatusText>> item;



    public SelectClassAdapter(Context context, ArrayList<SelectClassBean> data, boolean multiSelect, ArrayList<ArrayList<StatusText>> item) {
        this.mData = data;
        this.context = context;
        this.multiSelet = multiSelect;
        this.item = item;
    }


    @Override
    public int getCount() {
        // A null data list counts as no rows.
        if (mData == null) {
            return 0;
        }
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the bean, so a caller reading an item gets an
        // Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        ViewHolder holder = null;
        // With no recycled row, the layout is inflated and its views cached in a holder stored as
        // the tag; otherwise that holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_grade_classes, parent, false);

            holder = new ViewHolder();

            holder.grade_text = (TextView) convertView.findViewById(R.id.grade_text);
            holder.divider_text = (TextView) convertView.findViewById(R.id.divider_text);


            holder.desc_text = (TextView) convertView.findViewById(R.id.desc_text);


            holder.arrow_image = (ImageView) convertView.findViewById(R.id.arrow_image);

            holder.class_grid = (FixedGridView) convertView.findViewById(R.id.class_grid);

            holder.mGradeLayout = (ViewGroup) convertView.findViewById(R.id.grade_layout);
            holder.mClassLayout = (ViewGroup) convertView.findViewById(R.id.class_layout);
            holder.mLineTextView = (TextView) convertView.findViewById(R.id.line_text);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // bound on every call so a recycled row shows and reports this grade's classes
        holder.mAdapter = new ClassAdapter(context, item.get(position));

        holder.class_grid.setAdapter(holder.mAdapter);

        holder.class_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
                // position is the grade row captured from getView, and positon is the tapped cell.
                // The class id is read from the grade's listbean at the cell index, so that list
                // must match the grid's item list in order. onGrideItemClick must be set before
                // any cell is tapped, since it is called without a check.
                int id1 = mData.get(position).getListbean().get(positon).getClassId();
                onGrideItemClick.setOnGrideItemClick(position, positon, id1);
            }
        });

        holder.grade_text.setText(mData.get(position).getGrades());

        // The divider is hidden only on the first grade row.
        if (position == 0) {
            holder.divider_text.setVisibility(View.GONE);
        } else {
            holder.divider_text.setVisibility(View.VISIBLE);
        }

        // Expansion state lives on the bean, not on the view, so a recycled row shows the state of
        // the grade it is now bound to.
        if (mData.get(position).isExpand()) {

            holder.mClassLayout.setVisibility(View.VISIBLE);
            holder.mLineTextView.setVisibility(View.VISIBLE);
        }
        else {

            holder.mClassLayout.setVisibility(View.GONE);
            holder.mLineTextView.setVisibility(View.GONE);

        }

        holder.mGradeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the grade's flag and redraws every row, which rebinds this row with its
                // class layout and line shown or hidden.
                if (mData.get(position).isExpand()) {
                    mData.get(position).setExpand(false);
                } else {
                    mData.get(position).setExpand(true);
                }

                notifyDataSetChanged();
            }
        });

        // The label follows the bean's choose flag.
        if (mData.get(position).isChoose()){
            holder.desc_text.setText("已选择"+1+"个班级");
        }else {
            holder.desc_text.setText("未选择");
        }

        return convertView;
    }

    class ViewHolder {
        TextView grade_text;

        TextView divider_text;

        TextView mLineTextView;

        ViewGroup mGradeLayout;
        ViewGroup mClassLayout;

        TextView desc_text;

        ImageView arrow_image;

        FixedGridView class_grid;

        private ClassAdapter mAdapter;

    }

    /**
     * A plain holder that pairs a description text with an expanded flag.
     */
    public class OperationData {
        public String mDescText;
        public boolean mExpanded;
    }

    //接口回调
    OnGrideItemClick onGrideItemClick;


    public void setOnGrideItemClick(OnGrideItemClick onGrideItemClick) {
        this.onGrideItemClick = onGrideItemClick;
    }

    /**
     * Receives a class tap: id is the grade row, id2 is the cell index within that grade's grid,
     * and classId is the id read from the data list.
     */
    public interface OnGrideItemClick {
        public void setOnGrideItemClick(int id,int id2,int classId);
    }
}
