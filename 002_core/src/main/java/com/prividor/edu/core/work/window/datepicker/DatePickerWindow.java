/*
 * A full-width popup built in code from a vertical layout holding a DatePicker and an OK button.
 * The window is both the picker's change listener and the button's click listener, so each date
 * change and each OK click calls the caller's listener. The OK click passes the formatted date and
 * dismisses the window unless the listener returns true.
 */
package com.prividor.edu.core.work.window.datepicker;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.Locale;

/**
 * 底部弹出的日期选择窗口。日期改变时回调 onClickSelectDate（可用 getSelectedDate 读取），
 * 点击“确定”回调 onSelectDate(yyyy-MM-dd)，返回 false 时关闭窗口。
 */
public class DatePickerWindow extends PopupWindow implements View.OnClickListener,
        DatePicker.OnDateChangedListener {
    private DatePicker mDatePicker;
    private OnWindowClickListener mListener;

    public DatePickerWindow(Activity activity, OnWindowClickListener listener) {
        super(new LinearLayout(activity), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mListener = listener;

        // The constructor's LinearLayout becomes the content, so it is taken back here to be
        // filled.
        LinearLayout layout = (LinearLayout) getContentView();
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        mDatePicker = new DatePicker(activity);
        // The picker is initialised with its own current values, which keeps its default date and
        // registers this window for change callbacks.
        mDatePicker.init(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(), this);
        layout.addView(mDatePicker);

        Button okButton = new Button(activity);
        okButton.setText("确定");
        okButton.setOnClickListener(this);
        layout.addView(okButton);

        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    public void show(View parent) {
        // The window appears at the bottom of the parent's window with no offset.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public String getSelectedDate() {
        // DatePicker months are 0-based, so month index 0 with day 7 formats as "-01-07".
        // Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%04d-%02d-%02d", mDatePicker.getYear(),
                mDatePicker.getMonth() + 1, mDatePicker.getDayOfMonth());
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // This runs on every change, and the listener must not be null.
        mListener.onClickSelectDate();
    }

    @Override
    public void onClick(View v) {
        // A true result from the listener keeps the window open, for example to reject the date.
        if (!mListener.onSelectDate(getSelectedDate())) {
            dismiss();
        }
    }

    public interface OnWindowClickListener {
        void onClickSelectDate();

        /**
         * @return true 不关闭窗口
         */
        boolean onSelectDate(String date);
    }
}
