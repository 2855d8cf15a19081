package com.mireto.feiyunlu.tv.library.widgets.pickview.adapter;

/**
 * The whole numbers from min to max.
 */
public class NumericWheelAdapter implements WheelAdapter<Integer> {

    private int mMin;
    private int mMax;

    public NumericWheelAdapter(int min, int max) {
        mMin = min;
        mMax = max;
    }

    @Override
    public int getItemsCount() {
        return mMax - mMin + 1;
    }

    @Override
    public Integer getItem(int index) {
        return mMin + index;
    }

    @Override
    public int indexOf(Integer o) {
        return o - mMin;
    }
}
