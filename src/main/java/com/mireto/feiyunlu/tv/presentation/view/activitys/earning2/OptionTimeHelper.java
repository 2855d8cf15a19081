/*
 * Wraps a year-month-day TimePickerView. getPickerView applies a 2016–2036 year range, turns off
 * cyclic scrolling and sets this helper as the selection listener before returning the picker, so
 * these settings are reapplied on every call.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.earning2;

import android.content.Context;

import com.mireto.feiyunlu.tv.library.widgets.pickview.TimePickerView;

import java.util.Date;

public class OptionTimeHelper<T> implements TimePickerView.OnTimeSelectListener{
    private TimePickerView pickerView;


    public OptionTimeHelper(Context context) {
        pickerView = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);
    }

    private void setPickerView() {
        pickerView.setRange(2016, 2036);
        pickerView.setCyclic(false);
        pickerView.setOnTimeSelectListener(this);
    }


    public TimePickerView getPickerView() {
        setPickerView();
        return pickerView;
    }


    @Override
    public void onTimeSelect(Date date) {
    }

}
