/*
 * Lets one ListView mix row kinds by keying a BaseViewObtion to each item type in a SparseArray.
 * getView asks getItemViewType for the key and builds a row with that wrap's createView when none
 * can be reused. It always ends with updateView, so a reused row is refilled for its new item.
 * getViewTypeCount is computed from the keys, which is why every wrap must be present before the
 * list first asks.
 */
package com.mireto.feiyunlu.tv.presentation.view.adapters.wrap.base;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mireto.feiyunlu.tv.presentation.model.dto.base.BaseItemDto;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter with one wrap (BaseViewObtion) per item type. An item's type is its
 * BaseItemDto item type (0 for other items); a type without a wrap uses the first wrap added.
 * Add the wraps before the adapter is given to the list.
 */
public class CommonAdapterType<T> extends BaseAdapter {

    private Activity mActivity;
    private List<T> mList = new ArrayList<T>();
    private SparseArray<BaseViewObtion<T>> mViewObtains = new SparseArray<BaseViewObtion<T>>();

    public CommonAdapterType(Activity activity) {
        mActivity = activity;
    }

    public void addViewObtains(int itemType, BaseViewObtion<T> viewObtion) {
        // The activity is handed over here, so a wrap has no activity to inflate with until it is
        // added.
        viewObtion.setActivity(mActivity);
        mViewObtains.put(itemType, viewObtion);
    }

    /**
     * Replaces the items (null: none). The list is copied.
     */
    public void setList(List<T> list) {
        // Because of the copy, later changes to the caller's list do not reach the adapter, and
        // addBean or clear never change the caller's list.
        mList = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
    }

    public List<T> getList() {
        // This returns the adapter's own list, so changes made to it show in the adapter.
        return mList;
    }

    /**
     * A null list is ignored. None of the list methods call notifyDataSetChanged.
     */
    public void addList(List<T> list) {
        if (list != null) {
            mList.addAll(list);
        }
    }

    public void addBean(T bean) {
        mList.add(bean);
    }

    public void clear() {
        mList.clear();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The item type when a wrap is added for it, else the first wrap's type.
     */
    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        int type = item instanceof BaseItemDto ? ((BaseItemDto) item).getItemType() : 0;
        // For example, with wraps keyed 0 and 2, an item of type 5 has no wrap, so its type
        // becomes keyAt(0). SparseArray keeps its keys sorted, so keyAt(0) is the smallest key,
        // here 0. Items that are not a BaseItemDto start as type 0.
        if (mViewObtains.indexOfKey(type) < 0 && mViewObtains.size() > 0) {
            type = mViewObtains.keyAt(0);
        }
        return type;
    }

    /**
     * Types are the wraps' keys (0, 1, 2...), so the count is one more than the largest key.
     */
    @Override
    public int getViewTypeCount() {
        // For example, keys 0 and 2 give 3, and with no wraps the count stays 1.
        int count = 1;
        for (int i = 0; i < mViewObtains.size(); i++) {
            count = Math.max(count, mViewObtains.keyAt(i) + 1);
        }
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        BaseViewObtion<T> viewObtion = mViewObtains.get(getItemViewType(position));
        View view = convertView;
        if (view == null) {
            // The list only passes back a row of the same view type, and a row of that type was
            // built by this wrap's createView.
            view = viewObtion.createView(item, position, null, parent);
        }
        viewObtion.updateView(item, position, view);
        return view;
    }
}
