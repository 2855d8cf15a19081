/*
 * Sends a push notification tap on to a target screen, chosen by the "push_type" extra. initData
 * reads the extras and opens either the web screen or the system-message screen for a result. For
 * any other type it closes at once. When the opened screen returns, onActivityResult may first
 * launch the welcome screen, based on the activity count from UiUtils, and then finishes this
 * screen.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.push;

import android.content.Intent;
import android.os.Bundle;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;
import com.mireto.feiyunlu.tv.library.utils.UiUtils;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AppCompatBaseActivity;

/**
 * 类介绍：推送跳转页面
 * 类名称：RouterActivity
 *
 */
public class RouterActivity extends AppCompatBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setListener() {

    }

    /**
     * Request codes that let onActivityResult tell which of the two launched screens has returned.
     */
    private static final int REQUEST_CODE_WEB = 1001; //跳到页面相应码
    private static final int REQUEST_CODE_SYSTEM_MESSAGE = 1002; //跳到系统消息界面相应码
    public static final String PUSH_TYPE_ROMM = "1"; //房间跳转
    public static final String PUSH_TYPE_WEB = "2"; //浏览器跳转
    public static final String PUSH_TYPE_SYSTEM_MESSAGE = "3"; //系统消息跳转


    @Override
    public void initView() {

    }

    @Override
    public void initData() {

        Bundle bundle = getIntent().getExtras();
        // Missing extras give a null type, which the next check treats the same as an empty
        // string.
        String pushType = bundle != null ? bundle.getString("push_type") : null;
        if (pushType == null || "".equals(pushType)){
            finish();
        }else {
            if (PUSH_TYPE_WEB.equals(pushType)) { //浏览器跳转
                String weburl = bundle.getString("web_url");
                String webname = bundle.getString("web_name");
                // The URL and title go to ActivityUtil exactly as read, so either one is null when
                // its extra is missing.
                ActivityUtil.startWebActivityForResult(this,weburl, webname,REQUEST_CODE_WEB);

            } else if (PUSH_TYPE_SYSTEM_MESSAGE.equals(pushType)) { //系统消息跳转
                ActivityUtil.startSystemMessageActivityForResult(this,REQUEST_CODE_SYSTEM_MESSAGE);
            } else { // no screen of its own (the room type among them): this screen closes
                finish();
            }
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_trans;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case REQUEST_CODE_WEB:
                // Both branches use the same rule: the welcome screen starts only when UiUtils
                // reports two or fewer activities. A count of 2 launches it and a count of 3 does
                // not.
                int webCountActivitys = UiUtils.getActivityCount();
                if (webCountActivitys <= 2) {
                    ActivityUtil.startWelcomeActivity(this);
                }
                break;

            case REQUEST_CODE_SYSTEM_MESSAGE:
                int messageCountActivitys = UiUtils.getActivityCount();
                if (messageCountActivitys <= 2) {
                    ActivityUtil.startWelcomeActivity(this);
                }
                break;
        }

        // This runs for every request code, including codes that match neither case.
        finish();
        super.onActivityResult(requestCode, resultCode, data);
    }
}
