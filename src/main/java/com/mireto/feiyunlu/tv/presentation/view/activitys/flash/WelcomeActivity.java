/*
 * Splash screen that loads the server host settings and then routes the user onward. If a message
 * screen is already open, onCreate goes there and closes; otherwise it builds the layout, the
 * HostPresenter and the dialog manager. Each resume asks the presenter for the host. A HostDto
 * delivered to callbackResult fills the static Paths URLs and mHost, is saved to preferences as
 * JSON, and then initData picks the next screen. Failures land in onErrer, whose no-network dialog
 * lets the user open settings or retry.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.flash;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;
import com.mireto.feiyunlu.tv.library.utils.CommonUtil;
import com.mireto.feiyunlu.tv.library.utils.Device;
import com.mireto.feiyunlu.tv.library.utils.DeviceUtils;
import com.mireto.feiyunlu.tv.library.utils.JsonUtils;
import com.mireto.feiyunlu.tv.library.utils.PreferencesUtils;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogManager;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogStyle;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.application.QikeApplication;
import com.mireto.feiyunlu.tv.presentation.model.dto.Host;
import com.mireto.feiyunlu.tv.presentation.model.dto.HostDto;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.flash.HostPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.log.PushLogUtils;
import com.mireto.feiyunlu.tv.presentation.presenter.nettest.NetTestManager;
import com.mireto.feiyunlu.tv.presentation.view.activitys.message.MainMessageActivity;

/**
 * 启动画面（判断有无登录信息，启动相关页面）
 */
public class WelcomeActivity extends AppCompatActivity implements BaseCallbackPresenter,
        DialogManager.OnClickListenerContent {

    private static final String TAG = "WelcomeActivity";

    /**
     * Message code for the delayed routing step; handler and onDestroy both key on it.
     */
    private static final int WHAT_STARTLOGIN = 0;
    /**
     * Preferences key that saveHostValue writes the JSON form of HostDto under and getHostDto
     * reads back.
     */
    public static String HOST_KEY = "welcome_host_key";

    /**
     * Shared across the app through the static field; initHost sets it and checkNull treats null
     * as host not yet loaded.
     */
    public static Host mHost;
    private HostPresenter mPresenter;
    private DialogManager manager;
    /**
     * Limits the server line check to the first resume with network in this instance.
     */
    private boolean isHasTest = false;

    /*
     * 判断是否存在MainMessageActivity，存在则跳转到该页面
     */
    private boolean checkClose() {
        // Returns true only when MainMessageActivity.msgActivity is set; onCreate then finishes
        // without building this screen.
        boolean isClose = false;

        if (MainMessageActivity.msgActivity != null) {
            ActivityUtil.startMainMessageActivity(WelcomeActivity.this, null);
            isClose = true;
        }

        return isClose;

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Either branch finishes the splash, so it never stays under the next screen.
            switch (msg.what) {
                case WHAT_STARTLOGIN:
                    // 有登录用户进入主页，否则进入登录页
                    if (AccountManager.getInstance(getContext()).getUser() != null) {
                        ActivityUtil.startIndexMainActivity(getContext());
                    } else {
                        ActivityUtil.startLoginActivity(WelcomeActivity.this);
                    }
                    finish();
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        // 检测关闭activity
        if (checkClose()) {
            finish();
        } else {
            setContentView(getLayoutId());
            initPresenter();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the network settings screen retries the host
        // request.
        loadUrl();
        if (CommonUtil.isNetworkEnable(this)&&!isHasTest) {
            isHasTest = true;
            NetTestManager.getInstance().startCheckServerLine();
        }
    }

    /**
     * 初始化
     */
    private void initPresenter() {
        mPresenter = new HostPresenter(this);
        mPresenter.setOnPresenterCalLBack(this);
        manager = new DialogManager(this);

    }

    private void loadUrl() {
        mPresenter.loadUrl();

    }

    private Context getContext() {
        return this;
    }

    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    public void initData() {
        // A stored restart_app flag skips the delay and goes straight to login, then resets to
        // false so the next launch takes the timed route.
        if (PreferencesUtils.loadPrefBoolean(QikeApplication.getApplication(), "restart_app", false)) {
            ActivityUtil.startLoginActivity(this);
            finish();
            PreferencesUtils
                    .savePrefBoolean(QikeApplication.getApplication(), "restart_app", false);
        } else if (!handler.hasMessages(WHAT_STARTLOGIN)) {
            // Keeps the welcome screen up for 2000 ms before the message routes onward. A host
            // reload on a later resume finds the message queued and sends no second one.
            handler.sendEmptyMessageDelayed(WHAT_STARTLOGIN, 2000);
        }
    }

    @Override
    public boolean callbackResult(Object obj) {
        // Null or non-HostDto results are ignored; the method returns false in every case.
        if (obj != null) {
            if (obj instanceof HostDto) {
                HostDto dto = (HostDto) obj;
                initHost(dto);
                saveHostValue(dto, this);
                initData();
            }
        }
        return false;
    }

    public static void saveHostValue(HostDto dto, Context context) {
        PreferencesUtils.savePrefString(context, HOST_KEY, JsonUtils.Obj2Json(dto));
    }

    public static HostDto getHostDto(Context context) {
        return JsonUtils.json2Obj(PreferencesUtils.loadPrefString(context, HOST_KEY), HostDto.class);
    }

    /**
     * True when initHost has not yet run with a DTO, or left BASEPATH empty.
     */
    public static boolean checkNull() {
        return TextUtils.isEmpty(Paths.BASEPATH) || mHost == null;
    }

    public static void initHost(HostDto dto) {
        if (dto != null) {
            // With ISTEST set, both base paths use TEST_PATH; otherwise both take the host's
            // newapi value.
            Paths.BASEPATH = Paths.ISTEST ? Paths.TEST_PATH : dto.getHost().getNewapi();
            Paths.NEWBASEPATH = Paths.ISTEST ? Paths.TEST_PATH : dto.getHost().getNewapi();
            Paths.SOCKET_URL = Paths.IS_DANMU_TEST ? Paths.TEST_SOCKET_URL : dto.getHost().getDanmu();
            // Suffixes are joined with no separator added, so a BASEPATH of "h/" gives
            // "h/mobile/l-1.0.7/index.php".
            Paths.BASEPATH2 = Paths.BASEPATH + "mobile/l-1.0.7/index.php";
            Paths.BASEPATH_3 = Paths.BASEPATH + "mobile/b-1.0.1/index.php";
           
            Paths.BASEPATH_2 = Paths.BASEPATH + "mobile/b-1.0.8/index.php";
            Paths.BASEPATH_4 = Paths.BASEPATH + "mobile/l-1.0.8/index.php";
            mHost = dto.getHost();
            PushLogUtils.i(TAG, "Paths.NEWBASEPATH=" + Paths.NEWBASEPATH + "----Paths.BathPATH="
                    + dto.getHost().getApi());
            PushLogUtils.i(TAG, "HostToString:" + dto.toString());
        }
    }

    @Override
    public void onErrer(int code, String msg) {
        // Online failures only show the error code in a toast; offline failures open a dialog that
        // drives onClick.
        if (Device.isOnline(this)) {
            Toast.makeText(this, "请求出错" + code, Toast.LENGTH_SHORT).show();
        } else {
            manager.showDialog(DialogStyle.COMMON_INTOR, this, "当前无网络，请设置网络", "设置网络", "确定");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash before the delay ends routes nowhere.
        handler.removeMessages(WHAT_STARTLOGIN);
    }

    @Override
    public void onClick(View view, Object... content) {
        // The cancel view opens network settings; the yes view dismisses and requests the host
        // again.
        switch (view.getId()) {
            case R.id.tv_cancel_common:
                manager.dismissDialog();
                DeviceUtils.jumpSettingOnline(this);
                break;
            case R.id.tv_yes_common:
                manager.dismissDialog();
                loadUrl();
                break;
        }
    }

}
