/*
 * Runs the first step of changing a password: the user enters a phone number, requests an SMS
 * code, then submits the number and the code. The code button stores the number in the static
 * mPhoneNum and asks AccountManager whether the number is registered. Only for a registered number
 * does it start a countdown and have RetrievePassPresenter send the SMS. The next-step button
 * checks the inputs against mPhoneNum. Once VerifyCodeNumPresenter reports status 200, it opens
 * ChangePassInfoActivity with the code and finishes. The countdown Timer is shared by setTimer,
 * CountTimer and onDestroy.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.changepassword;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;
import com.mireto.feiyunlu.tv.library.utils.RegExpUtil;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogManager;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogStyle;
import com.mireto.feiyunlu.tv.presentation.presenter.ErrorCodeOperate;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.retrievepass.RetrievePassPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.retrievepass.VerifyCodeNumPresenter;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AppCompatBaseActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改密码
 *
 */
public class ChangePassActivity extends AppCompatBaseActivity {

    private TextView mTitle;

    private ImageView mBack;

    private TextView mGetVerifyCode;

    private Button mNextStep;

    private EditText mPhoneEdit;

    private EditText mCodeEdit;

    /**
     * Sends the SMS code, but only after checkPhone reports the number as registered.
     */
    private RetrievePassPresenter mRetrievePresenter;

    /**
     * Static so ChangePassInfoActivity can read the number after this screen finishes. Each click
     * on the code button overwrites it with the current input.
     */
    public static String mPhoneNum;

    /**
     * Last code read by the next-step button; it is passed to ChangePassInfoActivity once
     * verification returns status 200.
     */
    private String mCode;

    /**
     * Checks the number and code pair; a status of 200 in its callback is the only result that
     * moves on to the next screen.
     */
    private VerifyCodeNumPresenter mCodeNumPresenter;

    /**
     * Created anew by each setTimer call and cancelled when the count ends or the activity is
     * destroyed.
     */
    private Timer timer;

    /**
     * Created in initData. The loading dialog and both hint dialogs use it, and the hint dialogs
     * call it without a null check, so they need initData to have run.
     */
    private DialogManager dialogManager;

    /**
     * Length of the countdown in one-second ticks; second is also reset to this value when a count
     * ends.
     */
    private static final int WAITSECOND = 60;

    /**
     * Current countdown value, changed only inside the runnable that CountTimer posts to the UI
     * thread.
     */
    private int second = WAITSECOND;

    private static final String COUNTRY="86";

    @Override
    public int getLayoutId() {
        return R.layout.activity_retrieve_pass;
    }

    @Override
    public void initView() {

        mTitle = (TextView) findViewById(R.id.home_actionbar_title);
        mTitle.setText(R.string.change_pass);
        mBack = (ImageView) findViewById(R.id.home_actionbar_back);
        mGetVerifyCode = (TextView) findViewById(R.id.get_verifycode);
        mPhoneEdit = (EditText) findViewById(R.id.input_phone);
        mCodeEdit = (EditText) findViewById(R.id.input_verifycode);

        mNextStep = (Button) findViewById(R.id.next_step);
        // Both presenters are built with the activity's context, and the click handlers use them
        // without null checks.
        mRetrievePresenter = new RetrievePassPresenter(getContext());
        mCodeNumPresenter = new VerifyCodeNumPresenter(getContext());
    }

    @Override
    public void initData() {
        dialogManager = new DialogManager(this);
    }

    @Override
    public void setListener() {

        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        mGetVerifyCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The number is saved before validation, so even an invalid entry replaces the
                // value that the next-step check compares against.
                mPhoneNum = mPhoneEdit.getText().toString();
                // An input that RegExpUtil.isMobile rejects gets the full-number hint dialog, and
                // no request is sent.
                if (RegExpUtil.isMobile(mPhoneNum)) {
                    if (dialogManager != null) {
                        dialogManager.showDialog(DialogStyle.LOADING, null, null);
                    }
                    // checkPhone answers on two paths. callBackStats with 200 is reported as an
                    // unregistered number. onErrer with CODE_PHONE_NUM_REGISTED means the number
                    // is registered, and only that case goes on to send a code.
                    AccountManager.getInstance(getContext())
                            .checkPhone(mPhoneNum, new IAccountPresenterCallBack() {
                                @Override
                                public boolean callbackResult(Object obj) {
                                    return false;
                                }

                                @Override
                                public void onErrer(int code, String msg) {
                                    // 1004: 号码已注册，可以发送验证码
                                    if (code == ErrorCodeOperate.CODE_PHONE_NUM_REGISTED) {
                                        // The countdown starts before the SMS request returns, so
                                        // the button stays disabled for the countdown even if
                                        // sending then fails.
                                        setTimer();
                                        mRetrievePresenter.getNumVerify2(mPhoneNum
                                                , new IAccountPresenterCallBack() {
                                                    @Override
                                                    public boolean callbackResult(Object obj) {
                                                        return false;
                                                    }

                                                    @Override
                                                    public void callBackStats(int status) {
                                                        // Every path out of this request dismisses the
                                                        // loading dialog that was opened before checkPhone.
                                                        if (dialogManager != null) {
                                                            dialogManager.dismissDialog();
                                                        }
                                                        if (status == 200) {
                                                            Toast.makeText(ChangePassActivity.this,
                                                                    "短信已发送，请查收！", Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            // Statuses other than 200 go to the shared error
                                                            // handler with an empty message.
                                                            ErrorCodeOperate.newOperateCode(getContext(), status, "");
                                                        }
                                                    }

                                                    @Override
                                                    public void onErrer(int code, String msg) {
                                                        if (dialogManager != null) {
                                                            dialogManager.dismissDialog();
                                                        }
                                                        ErrorCodeOperate.newOperateCode(getContext(), code, msg);
                                                    }
                                                });
                                    } else {
                                        // Any other error code from checkPhone ends the flow here
                                        // without starting a countdown.
                                        if (dialogManager != null) {
                                            dialogManager.dismissDialog();
                                        }
                                        ErrorCodeOperate.newOperateCode(getContext(), code, msg);
                                    }
                                }

                                @Override
                                public void callBackStats(int status) {
                                    if (dialogManager != null) {
                                        dialogManager.dismissDialog();
                                    }
                                    if (status == 200) {
                                        Toast.makeText(getContext(),
                                                "此号码还未注册", Toast.LENGTH_SHORT).show();
                                    } else {
                                        ErrorCodeOperate.newOperateCode(getContext(), status, "");
                                    }
                                }
                            });
                } else {
                    showLoginDialog2();
                }
            }
        });

        mNextStep.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The number is read afresh from the field, not taken from mPhoneNum. Example: a
                // code is requested for one number, then one digit in the field is changed; the
                // equality check below fails and the mismatch toast appears.
                String phone = mPhoneEdit.getText().toString();
                mCode = mCodeEdit.getText().toString();
                // The checks run in order. An empty number shows the hint dialog. An empty code
                // shows a toast. Finally the number must equal the requested one and the code must
                // pass isCheckCode. Because of trim(), whitespace-only input counts as empty.
                if (!"".equals(phone.trim())) {
                    if (!"".equals(mCode.trim())) {
                        // VerifyNumCode runs only for the number the code was requested for and
                        // when RegExpUtil.isCheckCode accepts the code; otherwise the mismatch
                        // toast is shown.
                        if (phone.equals(mPhoneNum)
                                && RegExpUtil.isCheckCode(mCode)) {
                            // No loading dialog is shown for this request. On status 200 only the
                            // code is passed on; the next screen reads the number from the static
                            // mPhoneNum.
                            mCodeNumPresenter.VerifyNumCode(mPhoneNum, mCode, new IAccountPresenterCallBack() {
                                @Override
                                public boolean callbackResult(Object obj) {
                                    return false;
                                }

                                @Override
                                public void onErrer(int code, String msg) {
                                    ErrorCodeOperate.newOperateCode(getContext(), code, msg);
                                }

                                @Override
                                public void callBackStats(int status) {
                                    if (status == 200) {
                                        ActivityUtil.startChangePassInfoActivity(getContext(), mCode);
                                        // After this screen finishes, the static mPhoneNum is what
                                        // carries the number to ChangePassInfoActivity.
                                        finish();
                                    }else{
                                        ErrorCodeOperate.newOperateCode(getContext(), status, "");
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(getContext(), "手机号和验证码不一致", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), "验证码为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    showLoginDialog();
                }
            }
        });

    }

    /**
     * Greys out and disables the code button, then runs CountTimer at once and every 1000 ms on a
     * new Timer. second is not reset here; the end branch of CountTimer restores it.
     */
    private void setTimer() {
        mGetVerifyCode.setBackgroundResource(R.drawable.bg_capital_rounds);
        mGetVerifyCode.setTextColor(Color.parseColor("#999999"));
        mGetVerifyCode.setEnabled(false);
        timer = new Timer();
        timer.schedule(new CountTimer(), 0, 1000);
    }

    /**
     * Runs on the Timer's background thread but moves every view update and every change to second
     * onto the UI thread. Trace from second = 60: the tick at 0 s shows 59, and the tick at 58 s
     * shows 1. The tick at 59 s re-enables the button, cancels the Timer and restores the label,
     * so the wait is about 59 seconds.
     */
    class CountTimer extends TimerTask {

        @Override
        public void run() {
            ((Activity) getContext()).runOnUiThread(new Runnable() {// UI thread
                @Override
                public void run() {
                    // 倒数60秒，一次1s
                    if (second == 1) {
                        mGetVerifyCode
                                .setBackgroundResource(R.drawable.bg_capital_round);
                        mGetVerifyCode.setTextColor(Color.parseColor("#ffffff"));
                        mGetVerifyCode.setEnabled(true);
                        // Cancelling stops further ticks; a later successful request builds a new
                        // Timer in setTimer.
                        timer.cancel();
                        // Reset to the start value, so the next setTimer
                        // counts a full minute again.
                        second = WAITSECOND;
                        mGetVerifyCode.setText(R.string.get_verifycode);
                    } else {
                        second -= 1;
                        // The label is the remaining seconds followed by the recode string, for
                        // example 59 and then that text.
                        mGetVerifyCode.setText(second
                                + getResources().getString(R.string.recode));
                    }
                }
            });
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks once the activity is destroyed; timer is still null if no countdown
        // was ever started.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Shown when the number field is empty. Any click closes the dialog, and the cancel button
     * also finishes the activity, leaving the flow.
     */
    private void showLoginDialog() {
        dialogManager.showDialog(DialogStyle.COMMON_INTOR, new DialogManager.OnClickListenerContent() {
            @Override
            public void onClick(View view, Object... content) {
                if (dialogManager != null) {
                    dialogManager.dismissDialog();
                }
                switch (view.getId()) {
                    case R.id.tv_cancel_common:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        }, "请输入手机号，点击获取密码");
    }

    /**
     * Works like showLoginDialog but shows the full-number hint; it appears when
     * RegExpUtil.isMobile rejects the input.
     */
    private void showLoginDialog2() {
        dialogManager.showDialog(DialogStyle.COMMON_INTOR, new DialogManager.OnClickListenerContent() {
            @Override
            public void onClick(View view, Object... content) {
                if (dialogManager != null) {
                    dialogManager.dismissDialog();
                }
                switch (view.getId()) {
                    case R.id.tv_cancel_common:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        }, "请输入完整手机号");
    }

}
