/*
 * Binds a mobile number to the signed-in account in two steps: request an SMS code, then submit
 * the number with that code. The get-code button checks the number with RegExpUtil.isMobile, asks
 * AccountManager.checkPhone about it, and then asks RetrievePassPresenter to send the code. A send
 * with status 200 starts a Timer whose CountTimer ticks count the field second down and keep the
 * button disabled until it reaches 1. The bind button sends user id, verify token, number and code
 * through BindNumberPresenter. On success it writes the new mobile into the cached User, saves it
 * through AccountManager and closes the screen.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.personcenter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.RegExpUtil;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogManager;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogStyle;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.ErrorCodeOperate;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.personcenter.BindNumberPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.retrievepass.RetrievePassPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.statis.StatisticsIncident;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AppCompatBaseActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @category 完善个人信息_输入手机号页面
 */
public class BindNumberInfoActivity extends AppCompatBaseActivity {
    private ImageView mBackView;

    private EditText mPhoneEdit;
    private EditText mPhoneCodeEdit;
    private String mNumber;
    private String mNumberCode;
    private TextView mGetVerify;
    private TextView mResetNumBtn;
    private RetrievePassPresenter mRetrievePresenter;
    private String mPhoneNum;
    /**
     * Replaced by a new Timer on every successful send, so onDestroy can only cancel the most
     * recent one.
     */
    private Timer timer;
    /**
     * Shared countdown state, read and written only inside the UI-thread Runnable of CountTimer.
     * It goes back to WAITSECOND when a countdown ends, so the next send starts from the full wait
     * again.
     */
    private int second = WAITSECOND;
    private static final int WAITSECOND = 60;
    private TextView mTvTitle;
    private DialogManager mDialogManager;
    private BindNumberPresenter mBindNumberPresenter;
    private User mUser;
    /**
     * Refreshed from mUser on every bind click; both stay null if no user was cached when initView
     * ran.
     */
    private String user_id;
    private String user_verify;

    @Override
    public int getLayoutId() {

        return R.layout.activity_bind_number_info;
    }

    @Override
    public void initView() {
        mBackView = (ImageView) findViewById(R.id.home_actionbar_back);
        mTvTitle = (TextView) findViewById(R.id.home_actionbar_title);
        mGetVerify = (TextView) findViewById(R.id.get_verifycode);
        mPhoneEdit = (EditText) findViewById(R.id.input_phone);
        mPhoneCodeEdit = (EditText) findViewById(R.id.input_verifycode);
        mResetNumBtn = (TextView) findViewById(R.id.reset_number);
        mRetrievePresenter = new RetrievePassPresenter(this);
        mBindNumberPresenter = new BindNumberPresenter(this);
        // Read once here; the bind success path changes this same object and passes it back to
        // AccountManager.updateUser.
        mUser = AccountManager.getInstance(this).getUser();
    }

    @Override
    public void initData() {
        // Every click handler uses this manager to show the loading or prompt dialog.
        mDialogManager = new DialogManager(this);
        mTvTitle.setText("绑定手机号");
    }

    @Override
    public void setListener() {
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mResetNumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUser != null) {
                    user_id = mUser.getUser_id();
                    user_verify = mUser.getUser_verify();
                }
                mNumber = mPhoneEdit.getText().toString();
                mNumberCode = mPhoneCodeEdit.getText().toString();
                // Emptiness is checked on the trimmed text, but the untrimmed mNumber and
                // mNumberCode are what get sent. An empty number opens the prompt dialog, an empty
                // code only shows a toast.
                if (!"".equals(mNumber.trim())) {
                    if (!mNumberCode.trim().equals("")) {
                        mDialogManager.showDialog(DialogStyle.LOADING, null);
                        mBindNumberPresenter.bindNum(user_id, user_verify, mNumber, mNumberCode, new IAccountPresenterCallBack() {
                            @Override
                            public boolean callbackResult(Object obj) {
                                return false;
                            }

                            @Override
                            public void onErrer(int code, String msg) {
                                ErrorCodeOperate.operateCode(getContext(), code, msg);
                                mDialogManager.dismissDialog();
                            }

                            // The loading dialog is dismissed first so it closes whatever the
                            // status. Any status other than 200 is passed to ErrorCodeOperate with
                            // an empty message.
                            @Override
                            public void callBackStats(int status) {
                                mDialogManager.dismissDialog();
                                if (status == 200) {
                                    Toast.makeText(getContext(), "绑定成功", Toast.LENGTH_SHORT).show();
                                    // The statistics call reads mUser.getMobile() before setMobile
                                    // below, so it records the number held before this binding.
                                    StatisticsIncident.getInstance().analysisBindingPhoneSuccess(getContext(), user_id, mUser.getNick(), mUser.getMobile());
                                    mUser.setMobile(mNumber);
                                    AccountManager.getInstance(BindNumberInfoActivity.this).updateUser(mUser);
                                    finish();
                                } else {
                                    ErrorCodeOperate.operateCode(BindNumberInfoActivity.this, status, "");
                                }
                            }
                        });
                    } else {
                        Toast.makeText(getContext(), "验证码为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    showLoginDialog2();
                }
            }
        });

        mGetVerify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mPhoneNum = BindNumberInfoActivity.this.mPhoneEdit.getText().toString();
                // Numbers that fail RegExpUtil.isMobile never reach the network; they get the same
                // prompt dialog as an empty number on bind.
                if (RegExpUtil.isMobile(mPhoneNum)) {
                    // One loading dialog covers both chained requests: it is dismissed on either
                    // error or when the SMS send reports back.
                    mDialogManager.showDialog(DialogStyle.LOADING, null);
                    AccountManager.getInstance(getContext()).checkPhone(mPhoneNum, new IAccountPresenterCallBack() {
                        @Override
                        public boolean callbackResult(Object obj) {
                            return false;
                        }

                        @Override
                        public void onErrer(int code, String msg) {
                            mDialogManager.dismissDialog();
                            ErrorCodeOperate.newOperateCode(getContext(), code, msg);
                        }

                        // The checkPhone step moves on to the SMS request for any status it
                        // reports here; only its onErrer path stops the chain.
                        @Override
                        public void callBackStats(int status) {
                            mRetrievePresenter.getNumVerify(mPhoneNum, new IAccountPresenterCallBack() {
                                @Override
                                public boolean callbackResult(Object obj) {
                                    return false;
                                }

                                @Override
                                public void onErrer(int code, String msg) {
                                    mDialogManager.dismissDialog();
                                    ErrorCodeOperate.newOperateCode(getContext(), code, msg);
                                }

                                @Override
                                public void callBackStats(int status) {
                                    mDialogManager.dismissDialog();
                                    if (status == 200) {
                                        Toast.makeText(BindNumberInfoActivity.this, "短信已发送，请查收！", Toast.LENGTH_SHORT).show();
                                        // Starts the countdown only after a confirmed send (status
                                        // 200), so a failed send leaves the button enabled.
                                        setTimer();
                                    }
                                }
                            });
                        }
                    });
                } else {
                    showLoginDialog2();
                }
            }
        });
    }

    @Override
    public void loadData() {

    }

    /**
     * Runs on the Timer thread and posts its work to the UI thread, because the view changes must
     * happen there. The first tick fires at once. Starting at second = 60, ticks turn it into 59,
     * 58 … 1, and each tick shows the number on a disabled gray button. The tick after "1" finds
     * second == 1, re-enables the button, cancels the timer and resets the count. The button is
     * therefore locked for about 59 seconds.
     */
    class CountTimer extends TimerTask {
        @Override
        public void run() {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The end case is tested before decrementing, so the label never shows 0.
                    if (second == 1) {
                        mGetVerify.setEnabled(true);
                        timer.cancel();
                        second = WAITSECOND;
                        mGetVerify.setText(R.string.get_verify);
                        mGetVerify.setBackgroundResource(R.drawable.bg_blue_round_conner_21a9ff);
                        mGetVerify.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        second--;
                        mGetVerify.setEnabled(false);
                        mGetVerify.setBackgroundResource(R.drawable.bg_gray_round_conner_f5f5f5);
                        mGetVerify.setTextColor(Color.parseColor("#999999"));
                        mGetVerify.setText(second + getResources().getString(R.string.recode) + getResources().getString(R.string.can_repet_send));
                    }
                }
            });
        }
    }

    private void setTimer() {
        timer = new Timer();
        // Zero delay makes the button disable and show 59 at once; the 1000 ms period makes the
        // count track seconds.
        timer.schedule(new CountTimer(), 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further ticks from touching the views of a destroyed screen; timer
        // is null if no code was ever sent.
        if (timer != null) {
            timer.cancel();
        }
    }


    /**
     * Prompt shown when the number is empty or rejected. The cancel button closes the dialog and
     * also finishes the activity, while the confirm button only closes the dialog so the user can
     * correct the number.
     */
    private void showLoginDialog2() {

        mDialogManager.showDialog(DialogStyle.COMMON_INTOR, new DialogManager.OnClickListenerContent() {
            @Override
            public void onClick(View view, Object... content) {
                switch (view.getId()) {
                    case R.id.tv_cancel_common:
                        mDialogManager.dismissDialog();
                        finish();
                        break;
                    case R.id.tv_yes_common:
                        mDialogManager.dismissDialog();
                        break;
                    default:
                        break;
                }
            }
        }, "请输入完整手机号，点击获取验证码");
    }
}
