/*
 * Lists grades, each with a nested grid of its classes. In single-select mode a class tap builds a
 * GradeClass and hands it to the listener. In multi-select mode the tap flips the class status in
 * place, and the id-0 entry spreads its new status to the whole grade. The nested grid is then
 * refreshed from the same list.
 */
package com.prividor.edu.core.work.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.prividor.edu.core.R;
import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.common.bean.StatusText;
import com.prividor.edu.core.work.bean.GradeClass;
import com.prividor.edu.core.work.bean.GradeStatusClasses;
import com.prividor.edu.core.work.view.FixedGridView;

import java.util.List;

/**
 * 按年级分组的班级列表：每行一个年级，其下为班级网格。
 * 单选时点击班级即回调 onSelectClassItem；多选时点击切换班级的 status（1 选中，2 未选），
 * 点击 id 为 0 的“全部”项则把该年级所有班级设为与它相同的状态。
 */
public class GradeClassesAdapter extends HwBaseAdapter<GradeStatusClasses> {
    private boolean mMultiSelect;
    private OnAdapterListener mListener;

    public GradeClassesAdapter(Context context, List<GradeStatusClasses> items, boolean multiSelect,
                               OnAdapterListener listener) {
        super(context, items);
        mMultiSelect = multiSelect;
        mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createViewFromResource(R.layout.grade_classes_adapter_item);
        }
        final GradeStatusClasses grade = getItem(position);
        ((TextView) convertView.findViewById(R.id.grade_text)).setText(grade.name);

        // A new ClassAdapter is built on every bind over grade.classes itself, so status changes
        // made in onClickClass show as soon as it is notified.
        final ClassAdapter adapter = new ClassAdapter(mContext, grade.classes);
        FixedGridView gridView = (FixedGridView) convertView.findViewById(R.id.class_grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                onClickClass(grade, index);
                // Only the nested grid is refreshed; the outer list is not notified.
                adapter.notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private void onClickClass(GradeStatusClasses grade, int index) {
        StatusText item = grade.classes.get(index);
        // Each class item's tag must be a LongIdName, or this cast throws.
        LongIdName cls = (LongIdName) item.tag;

        // In single-select mode the status is left untouched, and with no listener the tap does
        // nothing.
        if (!mMultiSelect) {
            if (mListener != null) {
                GradeClass gradeClass = new GradeClass();
                gradeClass.gradeId = grade.id;
                gradeClass.gradeName = grade.name;
                gradeClass.classId = cls.id;
                gradeClass.className = cls.name;
                mListener.onSelectClassItem(gradeClass);
            }
            return;
        }

        // 1 becomes 2 and every other value (2, 0 and so on) becomes 1.
        item.status = item.status == 1 ? 2 : 1;
        // The id null check guards the unboxing in cls.id == 0.
        if (cls != null && cls.id != null && cls.id == 0) {
            // “全部”项：整个年级跟随
            for (StatusText other : grade.classes) {
                // The loop also visits the id-0 item, which already holds this status.
                other.status = item.status;
            }
        }
    }

    public interface OnAdapterListener {
        void onSelectClassItem(GradeClass gradeClass);
    }
}
