/*
 * Gives every screen one fixed set-up order, so a subclass only fills in the four IViewOperater
 * steps and getLayoutId. The orientation is requested before the layout is set, so the first
 * layout pass already uses the chosen orientation. After that, each step runs only while the
 * activity is not finishing.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The base of the app's screens. onCreate sets the orientation (isVoriention), the layout
 * (getLayoutId), then runs initView, initData, setListener and loadData in that order; a step
 * that finishes the activity ends the sequence.
 */
public abstract class AppCompatBaseActivity extends AppCompatActivity implements IViewOperater, View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(isVoriention() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(getLayoutId());
        initView();
        // This is checked after every step, not once at the end, because initView, initData or
        // setListener may each call finish() and the later steps are then skipped.
        if (isFinishing()) {
            return;
        }
        initData();
        if (isFinishing()) {
            return;
        }
        setListener();
        if (isFinishing()) {
            return;
        }
        loadData();
    }

    /**
     * The screen's layout.
     */
    public abstract int getLayoutId();

    /**
     * true: portrait (the default), false: landscape.
     */
    public boolean isVoriention() {
        return true;
    }

    /**
     * The activity itself.
     */
    public Context getContext() {
        return this;
    }

    /**
     * Screens that pass `this` as a click listener override this.
     */
    @Override
    public void onClick(View v) {
    }
}
