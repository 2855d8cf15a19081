/*
 * Base for the per-type row builders that CommonAdapterType calls from its getView. It keeps the
 * activity that addViewObtains hands over, which getContext and getView use, so rows can only be
 * built once the wrap has been added. Clicks inside a row reach an optional listener through
 * onItemElementClick.
 */
package com.mireto.feiyunlu.tv.presentation.view.adapters.wrap.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds and fills the rows of one item type of a CommonAdapterType. createView makes a new row
 * (the adapter calls it only when no row can be reused); updateView fills a row with an item.
 * The adapter hands its activity to the wrap when the wrap is added to it.
 */
public abstract class BaseViewObtion<T> {

    protected Activity mActivity;

    private OnWrapItemClickListener mOnWrapItemClickListener;

    public abstract View createView(T data, int position, View convertView, ViewGroup parent);

    public abstract void updateView(T data, int position, View convertView);

    /**
     * This is package-private, so only the adapter in this package sets it.
     */
    void setActivity(Activity activity) {
        mActivity = activity;
    }

    protected Context getContext() {
        return mActivity;
    }

    /**
     * A new row from a layout.
     */
    protected View getView(int layoutResId) {
        // With a null root, the size attributes on the layout's root are not applied here; the
        // list gives the row its parameters when it attaches it.
        return LayoutInflater.from(mActivity).inflate(layoutResId, null);
    }

    public void setOnWrapItemClickListener(OnWrapItemClickListener listener) {
        mOnWrapItemClickListener = listener;
    }

    /**
     * Reports a click on a part of a row to the listener, with the values that go with it.
     */
    protected void onItemElementClick(View v, Object... args) {
        // Without a listener the click is silently dropped.
        if (mOnWrapItemClickListener != null) {
            mOnWrapItemClickListener.onItemClick(v, args);
        }
    }
}
