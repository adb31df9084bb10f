/*
 * Shows each string of its list as the text of one grid cell, reusing the cells that the grid
 * offers back.
 */
package com.prividor.edu.plat.growingtogether.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.plat.R;

import java.util.List;

public class StudentGridAdapter extends HwBaseAdapter<String> {

    public StudentGridAdapter(Context context, List<String> objects) {
        super(context, objects);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        TextView studentTextView;

        if (convertView == null) {

            convertView = super.createViewFromResource(R.layout.grid_item_growingtogether_student);

            studentTextView = (TextView)convertView.findViewById(R.id.student_text);

            // The TextView itself is the tag, with no holder class, so a recycled cell returns it
            // directly from getTag.
            convertView.setTag(studentTextView);

        } else {
            studentTextView = (TextView)convertView.getTag();
        }

        studentTextView.setText(getItem(position));

        return convertView;
    }

}
