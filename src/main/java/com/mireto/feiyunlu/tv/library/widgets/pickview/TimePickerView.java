package com.mireto.feiyunlu.tv.library.widgets.pickview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.widgets.pickview.adapter.NumericWheelAdapter;
import com.mireto.feiyunlu.tv.library.widgets.pickview.lib.WheelView;
import com.mireto.feiyunlu.tv.library.widgets.pickview.listener.OnItemSelectedListener;
import com.mireto.feiyunlu.tv.library.widgets.pickview.view.BasePickerView;

import java.util.Calendar;
import java.util.Date;

/**
 * A date picker sliding up from the bottom: year, month and day wheels, set to today. "确定"
 * hands the date to the OnTimeSelectListener.
 */
public class TimePickerView extends BasePickerView implements View.OnClickListener {

    /**
     * Which wheels the picker has.
     */
    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private static final int DEFAULT_START_YEAR = 1990;
    private static final int DEFAULT_END_YEAR = 2100;

    private WheelView wvYear;
    private WheelView wvMonth;
    private WheelView wvDay;
    private int mStartYear = DEFAULT_START_YEAR;
    private OnTimeSelectListener mListener;

    public TimePickerView(Context context, Type type) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pickerview_time, contentContainer);
        contentContainer.findViewById(R.id.pickerview_cancel).setOnClickListener(this);
        contentContainer.findViewById(R.id.pickerview_submit).setOnClickListener(this);
        wvYear = (WheelView) contentContainer.findViewById(R.id.pickerview_year);
        wvMonth = (WheelView) contentContainer.findViewById(R.id.pickerview_month);
        wvDay = (WheelView) contentContainer.findViewById(R.id.pickerview_day);
        wvYear.setLabel("年");
        wvMonth.setLabel("月");
        wvDay.setLabel("日");
        wvMonth.setAdapter(new NumericWheelAdapter(1, 12));
        OnItemSelectedListener updateDays = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays();
            }
        };
        wvYear.setOnItemSelectedListener(updateDays);
        wvMonth.setOnItemSelectedListener(updateDays);

        Calendar today = Calendar.getInstance();
        setYears(DEFAULT_START_YEAR, DEFAULT_END_YEAR, today.get(Calendar.YEAR));
        wvMonth.setCurrentItem(today.get(Calendar.MONTH));
        updateDays();
        wvDay.setCurrentItem(today.get(Calendar.DAY_OF_MONTH) - 1);
    }

    /**
     * The years the year wheel offers; the chosen year stays if it is within them.
     */
    public void setRange(int startYear, int endYear) {
        setYears(startYear, endYear, getYear());
        updateDays();
    }

    private void setYears(int startYear, int endYear, int year) {
        mStartYear = startYear;
        wvYear.setAdapter(new NumericWheelAdapter(startYear, endYear));
        wvYear.setCurrentItem(year - startYear);
    }

    private int getYear() {
        return mStartYear + wvYear.getCurrentItem();
    }

    /**
     * The day wheel follows the chosen year and month (28 to 31 days).
     */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(getYear(), wvMonth.getCurrentItem(), 1);
        int day = wvDay.getCurrentItem();
        wvDay.setAdapter(new NumericWheelAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        wvDay.setCurrentItem(day);
    }

    public void setCyclic(boolean cyclic) {
        wvYear.setCyclic(cyclic);
        wvMonth.setCyclic(cyclic);
        wvDay.setCyclic(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pickerview_submit && mListener != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(getYear(), wvMonth.getCurrentItem(), wvDay.getCurrentItem() + 1);
            mListener.onTimeSelect(calendar.getTime());
        }
        dismiss();
    }
}
