/*
 * An AlertDialog with two date pickers, one for a start date and one for an end date, inflated
 * from one layout. The constructor sets both pickers, trims the platform chrome around them, and
 * can hide their day columns through reflection. Each picker reports its changes back to the
 * dialog. The positive button hands both dates to the listener, and the instance state keeps both
 * dates across recreation.
 */
package com.dorvizo.sweetadmin.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.dorvizo.sweetadmin.R;

import java.lang.reflect.Field;

/**
 * @description: 起始日期选择弹窗
 */
public class DateRangeDialog extends AlertDialog implements
        DialogInterface.OnClickListener, DatePicker.OnDateChangedListener {

    private final DatePicker startPicker;
    private final DatePicker endPicker;
    /**
     * Used only by the positive button. It may be null, in which case confirming reports nothing.
     */
    private final DateRangeListener listener;

    public DateRangeDialog(Context context, int theme,
                           DateRangeListener listener, int year, int monthOfYear,
                           int dayOfMonth, boolean showSpinner) {
        super(context, theme);
        this.listener = listener;
        Context mContext = getContext();
        setIcon(0);
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.date_picker_dialog, null);
        setView(view);
        startPicker = view.findViewById(R.id.datePickerStart);
        endPicker = view.findViewById(R.id.datePickerEnd);

        startPicker.init(year, monthOfYear, dayOfMonth, this);
        // The end picker starts one month after the start. Months are zero-based as in DatePicker,
        // so monthOfYear 3 gives an end month of 4 on the same day.
        endPicker.init(year, monthOfYear + 1, dayOfMonth, this);

        /**
         * 调整datePicker的大小
         */
        adjustPickerLayout(startPicker);
        adjustPickerLayout(endPicker);

        // When showSpinner is false, both pickers lose their day column.
        if (!showSpinner) {
            hideDaySpinner(startPicker);
            hideDaySpinner(endPicker);
        }

        setButton(BUTTON_POSITIVE, "确 定", this);
        setButton(BUTTON_NEGATIVE, "取 消", this);
    }

    /**
     * Looks at the first child of the picker's first child. If it is the platform's day picker
     * selector layout, it is hidden and three nested levels are set to wrap content; if it is the
     * date picker header, it is only hidden. A missing first or second level ends the method
     * early.
     */
    private void adjustPickerLayout(DatePicker picker) {
        ViewGroup dpLayout = (ViewGroup) picker.getChildAt(0);
        if (dpLayout == null) {
            return;
        }
        View groupView = dpLayout.getChildAt(0);
        if (groupView == null) {
            return;
        }
        int identifier = getContext().getResources().getIdentifier("day_picker_selector_layout", "id", "android");
        if (identifier == groupView.getId()) {
            groupView.setVisibility(View.GONE);

            ViewGroup.LayoutParams layoutParams = dpLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            dpLayout.setLayoutParams(layoutParams);

            ViewGroup subGroup = (ViewGroup) dpLayout.getChildAt(1);
            ViewGroup.LayoutParams layoutParamsSub = subGroup.getLayoutParams();
            layoutParamsSub.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            subGroup.setLayoutParams(layoutParamsSub);

            View controlView = subGroup.getChildAt(0);
            ViewGroup.LayoutParams layoutParamsCon = controlView.getLayoutParams();
            layoutParamsCon.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            controlView.setLayoutParams(layoutParamsCon);
            return;
        }
        identifier = getContext().getResources().getIdentifier("date_picker_header", "id", "android");
        if (identifier == groupView.getId()) {
            groupView.setVisibility(View.GONE);
        }
    }

    private void hideDaySpinner(DatePicker picker) {
        // Uses only fields declared directly on the picker's runtime class; if none is named
        // mDaySpinner, the loop ends without hiding anything.
        Field[] datePickerfFields = picker.getClass().getDeclaredFields();
        for (Field datePickerField : datePickerfFields) {
            if ("mDaySpinner".equals(datePickerField.getName())) {
                datePickerField.setAccessible(true);
                Object dayPicker = new Object();
                try {
                    dayPicker = datePickerField.get(picker);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                ((View) dayPicker).setVisibility(View.GONE);
            }
        }
    }

    /**
     * AlertDialog buttons dismiss the dialog after this runs, so the negative case needs no code;
     * only the positive case reports the dates.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case BUTTON_POSITIVE:
                confirmSelection();
                break;
            case BUTTON_NEGATIVE:
                break;
        }
    }

    /**
     * The picker whose id matches is re-initialised with the new date and with this dialog as its
     * listener again; the other picker is left as it was.
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
        if (view.getId() == R.id.datePickerStart) {
            this.startPicker.init(year, monthOfYear, dayOfMonth, this);
        }
        if (view.getId() == R.id.datePickerEnd) {
            this.endPicker.init(year, monthOfYear, dayOfMonth, this);
        }
    }

    /**
     * Focus is cleared from both pickers before their values are read, so a field still being
     * edited loses focus first. Months are passed on zero-based.
     */
    private void confirmSelection() {
        if (listener != null) {
            startPicker.clearFocus();
            endPicker.clearFocus();
            listener.onDateRangeSet(this.startPicker, this.startPicker.getYear(),
                    this.startPicker.getMonth(),
                    this.startPicker.getDayOfMonth(), this.endPicker,
                    this.endPicker.getYear(), this.endPicker.getMonth(),
                    this.endPicker.getDayOfMonth());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        // start
        state.putInt("start_year", this.startPicker.getYear());
        state.putInt("start_month", this.startPicker.getMonth());
        state.putInt("start_day", this.startPicker.getDayOfMonth());
        // end
        state.putInt("end_year", this.endPicker.getYear());
        state.putInt("end_month", this.endPicker.getMonth());
        state.putInt("end_day", this.endPicker.getDayOfMonth());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int startYear = savedInstanceState.getInt("start_year");
        int startMonth = savedInstanceState.getInt("start_month");
        int startDay = savedInstanceState.getInt("start_day");
        this.startPicker.init(startYear, startMonth, startDay, this);
        int endYear = savedInstanceState.getInt("end_year");
        int endMonth = savedInstanceState.getInt("end_month");
        int endDay = savedInstanceState.getInt("end_day");
        this.endPicker.init(endYear, endMonth, endDay, this);
    }

    /**
     * Months are zero-based, as returned by DatePicker.getMonth(), and both pickers are passed as
     * well.
     */
    public interface DateRangeListener {
        void onDateRangeSet(DatePicker datePickerStart, int startYear, int startMonth,
                            int startDay, DatePicker datePickerEnd, int endYear, int endMonth,
                            int endDay);
    }

}
