/*
 * Runs a TV settings screen that opens other screens, toggles two locally stored switches and
 * syncs a server-side message-push switch. initView looks up every view, initData fills the
 * switches from stored or fetched values, and setListener routes clicks to onClick. initData must
 * run after initView, because it writes to those views, and before setListener, because
 * setListener uses the presenter that initData creates. The Wi-Fi and compatibility switches
 * change at once, while the push switch waits for a server reply behind a loading dialog and the
 * canClickMsgReceiveSwitch gate.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;
import com.mireto.feiyunlu.tv.library.utils.Device;
import com.mireto.feiyunlu.tv.library.utils.PreferencesUtils;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogManager;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogStyle;
import com.mireto.feiyunlu.tv.module.network.Page;
import com.mireto.feiyunlu.tv.presentation.model.dto.CheckSystemMessageStatusDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.IDataCallBack;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.message.FrameRatePresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.systemmessage.CheckSystemMessageStatusPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.systemmessage.SetSystemMessageStatusPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.upload.Inter.IOnCheckVersonCallBack;
import com.mireto.feiyunlu.tv.presentation.presenter.upload.UploadManager;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AppCompatBaseActivity;

/**
 * The activity itself is the callback for push-status writes, while the initial status read uses a
 * separate anonymous callback, so the two kinds of replies are handled apart.
 */
public class SystemSettingActivity extends AppCompatBaseActivity implements
        IDataCallBack {

    private TextView mTvTitle;
    private View mViewClearCache;
    private View mViewNoramlQuestion;
    private View mViewAboutUs;
    private View mViewContact;
    private View mViewSuggestion;
    private View mViewUpdate;
    private View mViewWlanContainer;
    private View mViewMsgReceiveContainer;
    private TextView mTvVersionCode;
    private ImageView mIvWlanSwitch;
    private ImageView mIvMsgReceiveSwitch;
    private View back;
    // 是否打开移动网络播放 默认为false
    private boolean wlanSwitchStatus;
    /**
     * Holds the server's closepush value: 1 is shown as push off, and any other value as push on.
     */
    private int msgReceiveSwitchStatus;
    private DialogManager dialogManager;
    private CheckSystemMessageStatusPresenter checkSystemMessageStatusPresenter;
    private SetSystemMessageStatusPresenter setSystemMessageStatusPresenter;
    /**
     * Stays false while a push-status write is pending and becomes true again in both write
     * callbacks, so a second tap cannot send an overlapping request.
     */
    private boolean canClickMsgReceiveSwitch;
    private View mViewStartLog;
    private View mViewCompatible;
    /**
     * Its view tag holds the switch's displayed state as a Boolean, which changeCompatible
     * unboxes, so initData must set the tag before any click arrives.
     */
    private ImageView mIvCompatibleSwitch;
    private ImageView mIvStartLogSwitch;
    private View mViewTestSpeedContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_system_setting;
    }

    @Override
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.home_actionbar_title);
        mTvTitle.setText("设置");
        mViewAboutUs = findViewById(R.id.system_setting_about_us);
        mViewNoramlQuestion = findViewById(R.id.system_setting_noraml_question);
        mViewContact = findViewById(R.id.system_setting_contact_us);
        mViewSuggestion = findViewById(R.id.system_setting_suggestion);
        mViewUpdate = findViewById(R.id.system_setting_update);
        mViewClearCache = findViewById(R.id.system_setting_clear_cache);
        mViewWlanContainer = findViewById(R.id.system_setting_only_wlan);
        mTvVersionCode = (TextView) findViewById(R.id.system_setting_version_code);
        mIvWlanSwitch = (ImageView) findViewById(R.id.system_setting_wlan_switch);
        back = findViewById(R.id.ll_back);
        mViewMsgReceiveContainer = findViewById(R.id.system_setting_receive_msg);
        mIvMsgReceiveSwitch = (ImageView) findViewById(R.id.system_setting_receive_msg_switch);
        mViewCompatible = findViewById(R.id.system_setting_compatible);
        mViewStartLog = findViewById(R.id.system_setting_start_log);
        mIvCompatibleSwitch = (ImageView) findViewById(R.id.system_setting_compatible_switch);
        mIvStartLogSwitch = (ImageView) findViewById(R.id.system_setting_log_switch);
        mViewTestSpeedContainer = findViewById(R.id.system_setting_test_speed);
    }

    @Override
    public void initData() {
        mTvVersionCode.setText(Device.getVersion(this));
        // Reads the per-user stored flag, falling back to false when nothing has been saved.
        wlanSwitchStatus = checkIsCanOpenWithOutWifi();
        if (wlanSwitchStatus) {
            mIvWlanSwitch.setImageResource(R.mipmap.tele_switch_on);
        } else {
            mIvWlanSwitch.setImageResource(R.mipmap.tele_switch_off);
        }
        // Treats push as off until the server answers, so a first toggle before any reply asks for
        // value 0.
        msgReceiveSwitchStatus = 1;
        dialogManager = new DialogManager(this);
        checkSystemMessageStatusPresenter = new CheckSystemMessageStatusPresenter();
        setSystemMessageStatusPresenter = new SetSystemMessageStatusPresenter();
        canClickMsgReceiveSwitch = true;
        // The relation is inverted: the switch shows on when frame rate is not opened, and the tag
        // records true for on.
        if (!FrameRatePresenter.isOpendFramRate(this)) {
            mIvCompatibleSwitch.setImageResource(R.mipmap.tele_switch_on);
            mIvCompatibleSwitch.setTag(true);
        } else {
            mIvCompatibleSwitch.setImageResource(R.mipmap.tele_switch_off);
            mIvCompatibleSwitch.setTag(false);
        }
        // Runs last because it needs dialogManager and checkSystemMessageStatusPresenter, both
        // created above.
        checkSystemMessageStatus();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Does nothing when no user is logged in, so the push switch keeps its layout image and
     * msgReceiveSwitchStatus stays 1.
     */
    private void checkSystemMessageStatus() {
        User user = AccountManager.getInstance(this).getUser();
        if (user != null) {
            if (dialogManager != null) {
                dialogManager.showDialog(DialogStyle.LOADING, null, "数据加载中...");
            }
            checkSystemMessageStatusPresenter.checkSystemMessageStatus(
                    user.getUser_id(), user.getUser_verify(),
                    new IDataCallBack() {

                        @Override
                        public boolean callbackResult(Object obj, Page page) {
                            // A reply of any other type leaves the status unchanged but still
                            // closes the loading dialog.
                            if (obj != null
                                    && obj instanceof CheckSystemMessageStatusDto) {
                                updateStatus(((CheckSystemMessageStatusDto) obj)
                                        .getClosepush());
                            }
                            dissmissDialog();
                            return false;
                        }

                        @Override
                        public void callBackError(int code, String msg) {
                            Toast.makeText(SystemSettingActivity.this,
                                    "消息通知状态获取失败",
                                    Toast.LENGTH_SHORT).show();
                            // Resets to 1 so the stored status again matches the off state assumed
                            // in initData.
                            msgReceiveSwitchStatus = 1;
                            dissmissDialog();
                        }
                    });
        }
    }

    private void dissmissDialog() {
        if (dialogManager != null) {
            dialogManager.dismissDialog();
        }
    }

    /**
     * Stores whatever value it receives. For example, closepush 1 shows the off image and stores
     * 1, while closepush 0, or any value other than 1, shows the on image and stores that value.
     */
    private void updateStatus(int closepush) {
        if (closepush == 1) {
            mIvMsgReceiveSwitch.setImageResource(R.mipmap.tele_switch_off);
            msgReceiveSwitchStatus = closepush;
        } else {
            mIvMsgReceiveSwitch.setImageResource(R.mipmap.tele_switch_on);
            msgReceiveSwitchStatus = closepush;
        }
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        mViewClearCache.setOnClickListener(this);
        mViewNoramlQuestion.setOnClickListener(this);
        mViewAboutUs.setOnClickListener(this);
        mViewContact.setOnClickListener(this);
        mViewSuggestion.setOnClickListener(this);
        mViewUpdate.setOnClickListener(this);
        mViewWlanContainer.setOnClickListener(this);
        mViewMsgReceiveContainer.setOnClickListener(this);
        mViewCompatible.setOnClickListener(this);
        mViewStartLog.setOnClickListener(this);
        // Sends results of setSystemMessageStatus to callbackResult and callBackError in this
        // class.
        setSystemMessageStatusPresenter.setCallBack(this);
        mViewTestSpeedContainer.setOnClickListener(this);
    }

    @Override
    public void loadData() {
    }

    /**
     * Rows registered in setListener but not listed here only reach super.onClick.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.system_setting_about_us:
                // 关于我们
                ActivityUtil.startAboutUsActivity(this);
                break;
            case R.id.system_setting_contact_us:
                // 在线客服
                ActivityUtil.startOnliveServiceActivity(getContext());
                break;
            case R.id.system_setting_only_wlan:
                changeSwitchWlan();
                break;
            case R.id.system_setting_receive_msg:
                changeSwitchReceiveMsg();
                break;
            case R.id.system_setting_update:
                //版本检测与更新
                checkUpgrade();
                break;
            case R.id.system_setting_compatible:
                changeCompatible();
                break;
            case R.id.system_setting_test_speed:
                ActivityUtil.startSpeedTestActivity(getContext());
                break;
            default:
                break;
        }
    }

    /**
     * Tag true means the switch shows on, so a tap opens frame rate and shows off. Tag false
     * reverses both, which keeps the mapping initData uses.
     */
    private void changeCompatible() {
        boolean tag = (boolean) (mIvCompatibleSwitch.getTag());
        if (tag) {
            FrameRatePresenter.changeIsOpenFrameRate(this, true);
            mIvCompatibleSwitch.setImageResource(R.mipmap.tele_switch_off);
            mIvCompatibleSwitch.setTag(false);
        } else {
            FrameRatePresenter.changeIsOpenFrameRate(this, false);
            mIvCompatibleSwitch.setImageResource(R.mipmap.tele_switch_on);
            mIvCompatibleSwitch.setTag(true);
        }

    }

    /**
     * Asks for the opposite of the current status, sending 1 when the status is 0 and 0 otherwise.
     * The image and field change only later in callbackResult, and nothing happens without a user
     * or while a request is pending.
     */
    private void changeSwitchReceiveMsg() {
        if (canClickMsgReceiveSwitch) {
            User user = AccountManager.getInstance(this).getUser();
            if (user != null) {
                canClickMsgReceiveSwitch = false;
                dialogManager.showDialog(DialogStyle.LOADING, null, "设置中...");
                if (msgReceiveSwitchStatus == 0) {
                    setSystemMessageStatusPresenter.setSystemMessageStatus(
                            user.getUser_id(), user.getUser_verify(), 1);
                } else {
                    setSystemMessageStatusPresenter.setSystemMessageStatus(
                            user.getUser_id(), user.getUser_verify(), 0);
                }
            }
        }
    }

    /**
     * Flips the flag and image first, then saves the new value under the same key that
     * checkIsCanOpenWithOutWifi reads.
     */
    private void changeSwitchWlan() {
        if (wlanSwitchStatus) {
            wlanSwitchStatus = false;
            mIvWlanSwitch.setImageResource(R.mipmap.tele_switch_off);
        } else {
            wlanSwitchStatus = true;
            mIvWlanSwitch.setImageResource(R.mipmap.tele_switch_on);
        }
        changeIsCanOpenWithOutWifi(wlanSwitchStatus);
    }

    /**
     * 版本更新
     */
    private void checkUpgrade() {
        // Shows a toast only when the check reports no newer version. Start, error and new-version
        // outcomes get no handling here.
        UploadManager.getInstance().checkUpLoad(this, true,
                new IOnCheckVersonCallBack() {
                    @Override
                    public void onCheckStart() {
                    }

                    @Override
                    public void onCheckFinish(boolean isNew, boolean isforce) {
                        if (!isNew) {
                            Toast.makeText(SystemSettingActivity.this, "已是最新版本", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCheckError(String msg, boolean isStartBaiDu) {
                    }
                });
    }

    /**
     * Uses the bare key when logged out and appends the user id otherwise. For example, a user id
     * of 42 reads "key_can_open_without_wifi42", so each account keeps its own setting.
     */
    private boolean checkIsCanOpenWithOutWifi() {
        User user = AccountManager.getInstance(this).getUser();
        if (user == null) {
            return PreferencesUtils.loadPrefBoolean(this,
                    "key_can_open_without_wifi", false);
        } else {
            return PreferencesUtils.loadPrefBoolean(this,
                    "key_can_open_without_wifi" + user.getUser_id(), false);
        }
    }

    /**
     * Picks the key exactly as checkIsCanOpenWithOutWifi does, so a save is read back under the
     * same user or logged-out state.
     */
    private void changeIsCanOpenWithOutWifi(boolean isCanOpenOtherWay) {
        User user = AccountManager.getInstance(this).getUser();
        if (user == null) {
            PreferencesUtils.savePrefBoolean(this,
                    "key_can_open_without_wifi", isCanOpenOtherWay);
        } else {
            PreferencesUtils.savePrefBoolean(this,
                    "key_can_open_without_wifi" + user.getUser_id(),
                    isCanOpenOtherWay);
        }
    }

    /**
     * Treats any reply as success and flips the held status. For example, a status of 0 calls
     * updateStatus(1), which shows off and stores 1. It also closes the dialog and reopens the
     * click gate.
     */
    @Override
    public boolean callbackResult(Object obj, Page page) {
        dissmissDialog();
        Toast.makeText(SystemSettingActivity.this, "设置成功",
                Toast.LENGTH_SHORT).show();
        canClickMsgReceiveSwitch = true;
        // The new value comes from the status held before the request, not from obj, so it relies
        // on that field not having changed while the request was pending.
        updateStatus(msgReceiveSwitchStatus == 0 ? 1 : 0);
        return false;
    }

    /**
     * Leaves msgReceiveSwitchStatus and the image unchanged, so the next tap asks for the same
     * value again. It also reopens the gate and closes the dialog.
     */
    @Override
    public void callBackError(int code, String msg) {
        Toast.makeText(SystemSettingActivity.this, "设置失败,请重试",
                Toast.LENGTH_SHORT).show();
        canClickMsgReceiveSwitch = true;
        dissmissDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
