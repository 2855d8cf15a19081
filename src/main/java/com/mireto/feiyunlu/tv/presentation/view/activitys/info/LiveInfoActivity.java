/*
 * Prompt shown when the background live start fails, offering to cancel the live stream or keep
 * starting it. After building its views in onCreate, it closes itself at once unless
 * ReStartService.RETATESTATE is RESTARTERROR. The static instance is set in initData and cleared
 * on finish and destroy, so it is non-null only while the prompt is up. Cancel resets the restart
 * state and shuts down the restart through RestartManager and FlowManager; continue closes and
 * notifies DiloagFlowNotifyManager.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.info;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.FlowManager;
import com.mireto.feiyunlu.tv.module.service.ReStartService;
import com.mireto.feiyunlu.tv.presentation.presenter.notifycenter.DiloagFlowNotifyManager;
import com.mireto.feiyunlu.tv.presentation.presenter.restart.RestartManager;
import com.mireto.feiyunlu.tv.presentation.view.activitys.IViewOperater;

public class LiveInfoActivity extends Activity implements IViewOperater {

    public static final int FLAG_HOMEKEY_DISPATCHED = 0x80000000;
    public static LiveInfoActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate but still before setContentView, which is the order the
        // window requires.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // From Lollipop on, the bars are made transparent with the layout drawn behind them;
        // KitKat only has the translucent flags for this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        }
        setContentView(R.layout.flow_info_winodw);
        initView();
        initData();
        setListener();
        loadData();

        // Every state other than a failed restart closes the prompt right after it is built.
        if (ReStartService.RETATESTATE != ReStartService.RestateState.RESTARTERROR) {// 非重启失败
            this.finish();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("test", "onNewIntent");
    }

    @Override
    public void setListener() {

    }

    @Override
    public void initView() {
        final TextView mContent = (TextView) findViewById(R.id.flow_content);
        final TextView mLeftTv = (TextView) findViewById(R.id.flow_left_tv);
        final TextView mRightTv = (TextView) findViewById(R.id.flow_right_tv);

        mContent.setText("直播后台启动失败.");
        mLeftTv.setText("取消直播");
        mRightTv.setText("继续启动");

        mLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Putting the state back to INIT means a later launch of this activity finishes at
                // once instead of showing the prompt again.
                ReStartService.RETATESTATE = ReStartService.RestateState.INIT;
                RestartManager.getInstance().checkContext(LiveInfoActivity.this);
                RestartManager.getInstance().closeRestart();

                LiveInfoActivity.this.finish();
                FlowManager.getInstance().closeRestartWinow();
            }
        });

        mRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the prompt and reports exit with true; the restart state is left
                // unchanged.
                LiveInfoActivity.this.finish();
                DiloagFlowNotifyManager.getInstance().notifyExit(true);

            }
        });

    }

    @Override
    public void loadData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The first BACK press skips super's handling, so it does not trigger the default back
        // action; repeat events still reach super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void initData() {
        instance = this;
    }

    @Override
    public void finish() {
        super.finish();
        instance = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        instance = null;
    }

}
