package com.github.jjobes.slidedatetimepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for SlideDateTimePicker (jjobes), not the real library, written from its callers:
 * show() opens Android's own date picker (within the min and max dates given) and then its time
 * picker, both starting at the initial date (now when none is given), and hands the chosen
 * moment to SlideDateTimeListener.onDateTimeSet; cancelling either picker calls onDateTimeCancel.
 * The theme and indicator colour are accepted and not used.
 */
public class SlideDateTimePicker {
    public static final int HOLO_DARK = 1;
    public static final int HOLO_LIGHT = 2;

    private final FragmentManager mFragmentManager;
    private SlideDateTimeListener mListener;
    private Date mInitialDate;
    private Date mMinDate;
    private Date mMaxDate;

    private SlideDateTimePicker(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public void show() {
        PickerFragment fragment = new PickerFragment();
        fragment.mPicker = this;
        // Kept across configuration changes together with its picker.
        fragment.setRetainInstance(true);
        fragment.show(mFragmentManager, "SlideDateTimePicker");
    }

    public static class Builder {
        private final SlideDateTimePicker mPicker;

        public Builder(FragmentManager fragmentManager) {
            mPicker = new SlideDateTimePicker(fragmentManager);
        }

        public Builder setListener(SlideDateTimeListener listener) {
            mPicker.mListener = listener;
            return this;
        }

        public Builder setInitialDate(Date date) {
            mPicker.mInitialDate = date;
            return this;
        }

        public Builder setMinDate(Date date) {
            mPicker.mMinDate = date;
            return this;
        }

        public Builder setMaxDate(Date date) {
            mPicker.mMaxDate = date;
            return this;
        }

        public Builder setTheme(int theme) {
            return this;
        }

        public Builder setIndicatorColor(int color) {
            return this;
        }

        public SlideDateTimePicker build() {
            return mPicker;
        }
    }

    /** The date step; the time step is a plain dialog opened from it. */
    public static class PickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener,
            TimePickerDialog.OnTimeSetListener {
        private SlideDateTimePicker mPicker;
        private final Calendar mCalendar = Calendar.getInstance();

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (mPicker == null) {
                // Recreated after the process was killed: a picker with no listener.
                mPicker = new SlideDateTimePicker(null);
            }
            if (mPicker.mInitialDate != null) {
                mCalendar.setTime(mPicker.mInitialDate);
            }
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, mCalendar.get(Calendar.YEAR),
                    mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
            if (mPicker.mMinDate != null) {
                dialog.getDatePicker().setMinDate(mPicker.mMinDate.getTime());
            }
            if (mPicker.mMaxDate != null) {
                dialog.getDatePicker().setMaxDate(mPicker.mMaxDate.getTime());
            }
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            mCalendar.set(year, month, dayOfMonth);
            TimePickerDialog dialog = new TimePickerDialog(getActivity(), this, mCalendar.get(Calendar.HOUR_OF_DAY),
                    mCalendar.get(Calendar.MINUTE), true);
            final SlideDateTimeListener listener = mPicker.mListener;
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    if (listener != null) {
                        listener.onDateTimeCancel();
                    }
                }
            });
            dialog.show();
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            mCalendar.set(Calendar.MINUTE, minute);
            if (mPicker.mListener != null) {
                mPicker.mListener.onDateTimeSet(mCalendar.getTime());
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (mPicker != null && mPicker.mListener != null) {
                mPicker.mListener.onDateTimeCancel();
            }
        }
    }
}
