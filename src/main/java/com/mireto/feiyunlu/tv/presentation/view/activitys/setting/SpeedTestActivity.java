/*
 * Runs a network speed test when the user asks for one. The presenter sends progress to this
 * activity, which passes it to SpeedProgressBar, and the bar reports its completion fraction back
 * through onUpdatePercent, which updates the button text. isTesting blocks a second start until
 * that fraction reaches 1. isError, set by the presenter's error callback, decides which final
 * message is shown.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.setting;

import android.view.View;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.widgets.progressBar.SpeedProgressBar;
import com.mireto.feiyunlu.tv.presentation.presenter.ErrorCodeOperate;
import com.mireto.feiyunlu.tv.presentation.presenter.setting.TestSpeedPresenter;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AppCompatBaseActivity;

public class SpeedTestActivity extends AppCompatBaseActivity implements TestSpeedPresenter.OnUpdateProgressListener, SpeedProgressBar.OnUpdateProgressListener {

    private SpeedProgressBar speedProgressBar;
    private View back;
    private TextView testTv, titleText;
    private TestSpeedPresenter speedPresenter;
    private boolean isTesting = false;
    private boolean isError;

    @Override
    public int getLayoutId() {
        return R.layout.activity_speed_test;
    }

    @Override
    public void initView() {
        speedProgressBar = (SpeedProgressBar) findViewById(R.id.speed);
        back = findViewById(R.id.back_layout);
        testTv = (TextView) findViewById(R.id.test_speed_btn);
        titleText = (TextView) findViewById(R.id.title_text);
    }

    @Override
    public void initData() {
        titleText.setText("测试网速");
        isError = false;
    }

    @Override
    public void setListener() {
        testTv.setOnClickListener(this);
        back.setOnClickListener(this);
        speedProgressBar.setOnUpdateProgressListener(this);
    }


    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.test_speed_btn:
                startTestSpeed();
                break;
            case R.id.back_layout:
                finish();
                break;
        }
    }

    private void startTestSpeed() {
        if (!isTesting) {
            isError = false;
            isTesting = true;
            // The presenter is created and given this listener only once, then reused for every
            // later test.
            if (null == speedPresenter) {
                speedPresenter = new TestSpeedPresenter(getContext());
                speedPresenter.setOnUpdateProgressListener(this);
            }
            // Resets the bar to zero before starting, so the previous run's reading does not
            // remain on screen.
            speedProgressBar.updateView(0, 0, 0, "KB/s");
            speedPresenter.testQiniuSpeed();
            testTv.setText(getString(R.string.test_speed_testing, 0f) + "%");
        }
    }

    @Override
    public void onUpdateProgress(float mProgress, float mRealWidth, float mSpeed, String unit) {
        speedProgressBar.updateView(mProgress, mRealWidth, mSpeed, unit);
    }

    @Override
    public void onError(int code, String msg) {
        isError = true;
        // Progress 1 with zero speed is handed to the bar like normal progress. isError stays set,
        // so when onUpdatePercent reaches 1 it shows the error text instead of the completion
        // text.
        onUpdateProgress(1, 0, 0, "KB/s");
        ErrorCodeOperate.newOperateCode(getContext(), code, msg);
    }

    @Override
    public void onUpdatePercent(float percent) {
        // percent is a fraction. A value of 1 or more ends the test, allows a new one and clears
        // isError. Below 1 it is scaled by 100, so 0.42 fills the testing string with 42, followed
        // by a percent sign.
        if (percent >= 1) {
            isTesting = false;
            if (isError) {
                isError = false;
                testTv.setText(getString(R.string.test_speed_error));
            } else {
                testTv.setText(getString(R.string.test_speed_complete));
            }
        } else {
            testTv.setText(getString(R.string.test_speed_testing, percent * 100) + "%");
        }
    }
}
