/*
 * Shows star-change reasons as rows with a checkbox each, and reports a chosen reason to the
 * listener given at construction. getView reuses row views through ViewHolder. Its updateViews
 * stores the reason code on the name view and the star type on the checkbox as tags, and restores
 * the check mark from the shared mCheckedItems set. Clicking a row or checking its box ends in
 * itemClick, which reads both tags back, parses them as numbers and passes a LongIdText and the
 * type to onSelectReasonItem. A row click never unchecks a box; only tapping the checkbox itself
 * does.
 */
package com.prividor.edu.plat.classoptimizing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.prividor.edu.core.common.bean.LongIdText;
import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.classoptimizing.model.entity.http.HttpOptmReason;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 加减星原因Adapter
 */
public class OptmReasonAdapter extends HwBaseAdapter<HttpOptmReason.OptmReason> {
    //--------------------------------------------------------------------
    //              数据定义
    //--------------------------------------------------------------------
    private OnAdapterInteractionListener mListener;

    /**
     * Checked items across all rows, kept apart from the views so a recycled row shows the state
     * of the item it now holds. Membership follows OptmReason's equals and hashCode.
     */
    private final Set<HttpOptmReason.OptmReason> mCheckedItems = new HashSet<>();

    /**
     * 加减星原因Adapter
     * @param context   Context
     * @param listener  一个接口，回调前台页面的接口
     */
    public OptmReasonAdapter(Context context, List<HttpOptmReason.OptmReason> data,
                             OnAdapterInteractionListener listener) {
        super(context, data);
        this.mListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // 1、从缓存中获取。
        // 2、为项加载布局。
        // 3、将viewHolder缓存。
        if (convertView == null) {
            convertView = createViewFromResource(R.layout.list_item_classoptimizing_reason_list);
            viewHolder = new ViewHolder();

            viewHolder.initViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 给每一项赋值
        viewHolder.updateViews(getItem(position));
        return convertView;
    }

    /**
     * With no listener this does nothing. An unchecked box is only checked here and the method
     * returns. Checking fires the box listener, which adds the item and calls back into this
     * method with the box now checked, so the callback runs once. An already checked box sends the
     * callback again on every row click.
     */
    private void itemClick(TextView nameView, CheckBox checkBoxView) {
        if (mListener != null) {
            if (!checkBoxView.isChecked()) {
                checkBoxView.setChecked(true);
                return;
            }
            LongIdText longIdText = new LongIdText();

            // The tag is the reason code set in updateViews. A code that is not a whole number
            // makes parseLong throw NumberFormatException.
            longIdText.id = Long.parseLong(nameView.getTag().toString());
            longIdText.text = nameView.getText().toString();

            // 通知前台页面调用此接口表示项被选了。
            mListener.onSelectReasonItem(longIdText,
                    Integer.parseInt(checkBoxView.getTag().toString()));
            // Runs after the callback. The box is already checked here, so its listener does not
            // fire again.
            checkBoxView.setChecked(true);
        }
    }

    public interface OnAdapterInteractionListener {
        /**
         * OptmReasonAdapter接口
         * @param item
         * @param optmType
         */
        void onSelectReasonItem(LongIdText item, Integer optmType);
    }

    //--------------------------------------------------------------------
    //              ViewHolder:
    //--------------------------------------------------------------------
    public class ViewHolder {
        /**
         * Every item root view.
         */
        public View itemView;

        /**
         * 名字
         */
        public TextView nameView;

        /**
         * 多选框
         */
        public CheckBox checkBoxView;


        /**
         * 初始化视图
         * @param view
         */
        public void initViews(View view) {
            this.itemView = view;

            nameView = (TextView) view.findViewById(R.id.nameView);
            checkBoxView = (CheckBox) view.findViewById(R.id.checkBox);
        }

        public void updateViews(final HttpOptmReason.OptmReason item) {
            nameView.setText(item.reason);  // item.reason = 原因
            nameView.setTag(item.reasonCode);

            checkBoxView.setTag(item.optmType);
            // The old listener is removed before the state is restored. Otherwise setChecked on a
            // recycled row would fire the listener bound to its previous item, adding or removing
            // that item and possibly calling back.
            checkBoxView.setOnCheckedChangeListener(null);
            checkBoxView.setChecked(mCheckedItems.contains(item));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClick(ViewHolder.this.nameView, ViewHolder.this.checkBoxView);
                }
            });

            checkBoxView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking both records the item and selects it. Unchecking only drops the
                    // item from the set and sends no callback.
                    if (isChecked) {
                        mCheckedItems.add(item);
                        itemClick(ViewHolder.this.nameView, ViewHolder.this.checkBoxView);
                    } else {
                        mCheckedItems.remove(item);
                    }
                }
            });
        }
    }


}
