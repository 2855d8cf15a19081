/*
 * Shows the about page with the app version and a link to the official site. It also hides a
 * gesture: tapping the icon five times quickly switches on log recording through the shared
 * PushLogPresenter. The activity listens to that presenter only between onStart and onStop. It
 * keeps isShow in step with the presenter's status, so taps stop counting once logging is on.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;
import com.mireto.feiyunlu.tv.library.utils.Device;
import com.mireto.feiyunlu.tv.library.utils.DeviceUtils;
import com.mireto.feiyunlu.tv.library.widgets.toast.util.OSJudgementUtil;
import com.mireto.feiyunlu.tv.presentation.presenter.setting.PushLogPresenter;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AppCompatBaseActivity;

public class AboutUsActivity extends AppCompatBaseActivity implements PushLogPresenter.OnUpdatePushLogListener {

    private TextView mTvTitle, mTvVersion;
    private View mViewback, mViewWeb, mViewAboutUsIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.home_actionbar_title);
        mTvVersion = (TextView) findViewById(R.id.about_version);
        mViewback = findViewById(R.id.ll_back);
        mViewWeb = findViewById(R.id.official_web);
        mViewAboutUsIcon = findViewById(R.id.id_about_us_icon);
    }

    @Override
    public void initData() {
        mTvTitle.setText("关于我们");
        // current_version is a format string, and the value from Device.getVersion fills its
        // placeholder.
        mTvVersion.setText(String.format(getString(R.string.current_version), Device.getVersion(this)));
    }

    @Override
    public void setListener() {
        mViewback.setOnClickListener(this);
        mViewWeb.setOnClickListener(this);
        mViewAboutUsIcon.setOnClickListener(this);
    }

    @Override
    public void loadData() {
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_about_us_icon:
                LogPush();
                break;
            case R.id.official_web:
                ActivityUtil.startWebActivity(this, getString(R.string.official_web_com), getString(R.string.feiyun_live));
                break;
            case R.id.ll_back:
                finish();
            default:
                break;
        }
    }

    /**
     * Sets how many taps in one run are needed to switch logging on.
     */
    private int NEED_CLICK_TIMES = 5;
    private int clickTimes = 0;
    private long lastTimes = 0;

    /**
     * Counts taps in a run. The gap is measured in whole seconds by integer division, so a gap of
     * up to 1999 ms keeps the run going and 2000 ms or more starts a new run at 1. While lastTimes
     * is 0, the first tap always starts a new run. Trace: taps three and four show 2 and 1 steps
     * left. The fifth switches logging on if the presenter's status is off. Further quick taps
     * push the count past 5 and do nothing.
     */
    private void LogPush() {
        if (isShow) {
            return;
        }
        long times = System.currentTimeMillis();
        if ((times - lastTimes) / 1000 > 1) {
            clickTimes = 1;
        } else {
            clickTimes++;
            if (clickTimes == NEED_CLICK_TIMES) {
                if (!PushLogPresenter.getInstance().checkStatus(getContext())) {
                    // On MIUI 8 the overlay-window permission must already be granted. Without it
                    // the user is only shown a toast, and a new run has to reach five before
                    // logging is tried again.
                    if (OSJudgementUtil.isMIUI8()) {
                        if (DeviceUtils.checkAlertWindowPermission(this)) {  //应用权限
                            PushLogPresenter.getInstance().changeStatus(this);
                        } else {
                            Toast.makeText(getContext(), "您还没有打开悬浮窗权限,请去设置", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        PushLogPresenter.getInstance().changeStatus(this);
                    }
                }
            } else if (clickTimes < NEED_CLICK_TIMES && clickTimes > 2) {
                Toast.makeText(getContext(), "只需" + (NEED_CLICK_TIMES - clickTimes) + "步操作即可开始统计日志", Toast.LENGTH_SHORT).show();
            }
        }
        lastTimes = times;
    }

    private boolean isShow = false;

    @Override
    protected void onStart() {
        super.onStart();
        PushLogPresenter.getInstance().registListener(this);
        // The status is re-read on each start, because this activity receives no updates while it
        // is stopped.
        isShow = PushLogPresenter.getInstance().checkStatus(getContext());
    }

    @Override
    protected void onStop() {
        super.onStop();
        PushLogPresenter.getInstance().unRegisterListener(this);
    }

    @Override
    public void onUpdatePushLog(boolean isShow) {
        // The presenter calls this while the activity is registered. Turning logging off clears
        // the tap state, so a fresh five-tap run is needed to turn it on again.
        if (isShow) {
            this.isShow = true;
            Toast.makeText(getContext(), "已开启记录日志", Toast.LENGTH_SHORT).show();
        } else {
            this.isShow = false;
            lastTimes = 0;
            clickTimes = 1;
        }
    }
}
