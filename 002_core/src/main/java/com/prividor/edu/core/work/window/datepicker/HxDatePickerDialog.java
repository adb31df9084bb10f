/*
 * A dialog whose content view, built in code, is a DatePicker above an OK button. The dialog
 * listens to both: every date change calls onClickSelectDate, and OK passes the date as yyyy-MM-dd
 * to onSelectDate. The dialog closes unless that call returns true.
 */
package com.prividor.edu.core.work.window.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import android.view.View;

import java.util.Locale;

/**
 * 日期选择对话框。日期改变时回调 onClickSelectDate，点击“确定”回调 onSelectDate(yyyy-MM-dd)，
 * 返回 false 时关闭对话框。
 */
public class HxDatePickerDialog extends Dialog implements View.OnClickListener,
        DatePicker.OnDateChangedListener {
    private DatePicker mDatePicker;
    private OnDialogClickListener mListener;

    public HxDatePickerDialog(Context context, OnDialogClickListener listener) {
        super(context);
        mListener = listener;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        mDatePicker = new DatePicker(context);
        // Initialising the picker with its own values keeps its default date and registers this
        // dialog as its change listener.
        mDatePicker.init(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(), this);
        layout.addView(mDatePicker);

        Button okButton = new Button(context);
        okButton.setText("确定");
        okButton.setOnClickListener(this);
        layout.addView(okButton);

        setContentView(layout);
    }

    public String getSelectedDate() {
        // The month is 0-based in DatePicker, hence the + 1. Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%04d-%02d-%02d", mDatePicker.getYear(),
                mDatePicker.getMonth() + 1, mDatePicker.getDayOfMonth());
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Called for every change; the listener must not be null.
        mListener.onClickSelectDate();
    }

    @Override
    public void onClick(View v) {
        // Returning true from the listener keeps the dialog open.
        if (!mListener.onSelectDate(getSelectedDate())) {
            dismiss();
        }
    }

    public interface OnDialogClickListener {
        void onClickSelectDate();

        /**
         * @return true 不关闭对话框
         */
        boolean onSelectDate(String date);
    }
}
