package com.mireto.feiyunlu.tv.library.widgets.pickview.adapter;

import java.util.List;

/**
 * The items of a list.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {

    private List<T> mItems;

    public ArrayWheelAdapter(List<T> items) {
        mItems = items;
    }

    @Override
    public int getItemsCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public T getItem(int index) {
        return mItems.get(index);
    }

    @Override
    public int indexOf(T o) {
        return mItems.indexOf(o);
    }
}
