/*
 * Loads the user's live-streaming durations for today, yesterday and this month and writes them
 * into three text views. initData reads the account and makes the first request. Tapping any of
 * the three rows repeats the same request, because all three cases call getData with the same
 * arguments. The canClick flag lets only one request run at a time: getData clears it and only the
 * failure paths set it back, so after a successful load further taps do nothing.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.earning2;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.presentation.model.dto.OnLiveTimeDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.ErrorCodeOperate;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.earning.OnLiveTimePresenter;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AppCompatBaseActivity;

public class OnliveTimeActivity extends AppCompatBaseActivity {

    private LinearLayout mBackLayout;
    private TextView mTitleText;
    private ImageButton mBackImage;

    /**
     * Targets for the three duration strings; while a request runs they show a loading message,
     * and after a failure they show a retry message.
     */
    private TextView mTodayTime,mYesterdayTime,mMonthTime;
    /**
     * Tappable rows; a tap on any of them reloads all three values.
     */
    private View viewToday,viewYesterdaty,viewMonth;

    //数据更新
    private OnLiveTimePresenter onLiveTimePresenter;

    private User user;
    private String user_id;
    private String user_verify;
    /**
     * Last response received; read only inside the result callback.
     */
    private OnLiveTimeDto dto;

    //防止重复点击
    private boolean canClick;



    @Override
    public int getLayoutId() {
        return R.layout.activity_onlive_time;
    }

    @Override
    public void initView() {
        mTitleText = (TextView) findViewById(R.id.title_text);
        mTitleText.setText("直播时长");
        mBackImage = (ImageButton) findViewById(R.id.back_btn);
        onLiveTimePresenter = new OnLiveTimePresenter(getContext());
        mTodayTime = (TextView) findViewById(R.id.today_time_text);
        mYesterdayTime = (TextView) findViewById(R.id.yesterday_time_text);
        mMonthTime = (TextView) findViewById(R.id.month_time_text);
        mBackLayout = (LinearLayout) findViewById(R.id.back_layout);
        viewToday = findViewById(R.id.today_time);
        viewYesterdaty = findViewById(R.id.yesterday_time);
        viewMonth = findViewById(R.id.month_time);
    }

    @Override
    public void initData() {
        user = AccountManager.getInstance(this).getUser();
        // With no signed-in user, id and verify stay null and are still passed to the presenter.
        if (user != null) {
            user_id = user.getUser_id();
            user_verify = user.getUser_verify();
        }

        // Must be true before the first getData, or that request is skipped.
        canClick = true;
        getData();
    }

    @Override
    public void setListener() {
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Passing this needs the activity to be a View.OnClickListener; these clicks end up in
        // onClick below.
        viewToday.setOnClickListener(this);
        viewYesterdaty.setOnClickListener(this);
        viewMonth.setOnClickListener(this);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        // Lets the base class handle the click before routing it by view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.today_time:
                getData();
                break;
            case R.id.yesterday_time:
                getData();
                break;
            case R.id.month_time:
                getData();
                break;
        }
    }

    /**
     * Does nothing while a request is running, because canClick is false until a failure resets
     * it.
     */
    public void getData() {
        if (canClick) {
            canClick = false;

            // Every callback branch replaces this loading text with either the durations or a
            // failure message.
            mTodayTime.setText("正在加载...");
            mYesterdayTime.setText("正在加载...");
            mMonthTime.setText("正在加载...");
            // The third argument is always an empty string, whichever row was tapped.
            onLiveTimePresenter.getOnLiveTime(user_id, user_verify, "", new IAccountPresenterCallBack() {
                @Override
                public void callBackStats(int status) {

                }

                @Override
                public boolean callbackResult(Object obj) {
                    if (obj != null && obj instanceof OnLiveTimeDto) {
                        dto = (OnLiveTimeDto) obj;
                        // Success needs both a user object and its duration object; anything less
                        // is shown as a failure.
                        if (dto != null && dto.getUser() != null && dto.getUser().getDuration() != null) {
                            mTodayTime.setText(dto.getUser().getDuration().getToday());
                            mYesterdayTime.setText(dto.getUser().getDuration().getYesterday());
                            mMonthTime.setText(dto.getUser().getDuration().getMonth());
                        } else {
                            mTodayTime.setText("加载失败,点击重新加载");
                            mYesterdayTime.setText("加载失败,点击重新加载");
                            mMonthTime.setText("加载失败,点击重新加载");
                            // Resetting the flag lets the next tap retry.
                            canClick = true;
                        }
                    } else {
                        mTodayTime.setText("加载失败,点击重新加载");
                        mYesterdayTime.setText("加载失败,点击重新加载");
                        mMonthTime.setText("加载失败,点击重新加载");
                        canClick = true;
                    }
                    // Returns false on every path.
                    return false;
                }

                @Override
                public void onErrer(int code, String msg) {
                    mTodayTime.setText("加载失败,点击重新加载");
                    mYesterdayTime.setText("加载失败,点击重新加载");
                    mMonthTime.setText("加载失败,点击重新加载");
                    canClick = true;
                    // After the views are reset, the code and message go to ErrorCodeOperate.
                    ErrorCodeOperate.newOperateCode(getContext(), code, msg);
                }
            });
        }

    }
}
