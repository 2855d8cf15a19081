/*
 * Gives fragments the same set-up order as the activity base, run on every onCreateView against
 * the root kept in mRootView, which findViewById searches. Unlike the activity base, there is no
 * finishing check between steps. A pager's setUserVisibleHint records the visibility and calls
 * lazyLoad whenever the fragment becomes visible. That can happen before onCreateView, so a
 * lazyLoad override may run before any views exist.
 */
package com.mireto.feiyunlu.tv.presentation.view.fragements;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mireto.feiyunlu.tv.presentation.view.activitys.IViewOperater;

/**
 * The base of the app's fragments. onCreateView inflates getLayoutId() and runs initView,
 * initData, setListener and loadData. isVisible follows whether the fragment is the one the user
 * sees (in a pager); becoming visible calls lazyLoad.
 */
public abstract class BaseFragment extends Fragment implements IViewOperater {

    /**
     * Holds the last user-visible hint and stays false until a pager sets it.
     */
    protected boolean isVisible;

    private View mRootView;

    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because attachToRoot is false, the container adds the returned view itself.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        initData();
        setListener();
        loadData();
        return mRootView;
    }

    /**
     * A view of this fragment's layout, null before onCreateView.
     */
    public View findViewById(int id) {
        return mRootView == null ? null : mRootView.findViewById(id);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            // lazyLoad is called on every switch to visible, not only the first, and never on
            // becoming hidden.
            lazyLoad();
        }
    }

    /**
     * Loads the fragment's data once it is both built and visible; subclasses decide.
     */
    protected void lazyLoad() {
    }
}
