/*
 * Runs the first step of registration. The user enters a mobile number, requests an SMS code, then
 * submits the number and code for verification before moving on to RegistInfoActivity. A code
 * request runs as a chain: a local format check, then AccountManager.checkPhone, then the
 * presenter's getNumVerify. A loading dialog is shown at the start and dismissed at every end of
 * that chain. mPhoneNum is written only by the request handler and ties the two steps together, so
 * the next step proceeds only for the number a code was requested for. A success result from the
 * info screen is passed back to this screen's caller.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.regist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.RegExpUtil;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogManager;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogStyle;
import com.mireto.feiyunlu.tv.presentation.presenter.ErrorCodeOperate;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.retrievepass.RetrievePassPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.retrievepass.VerifyCodeNumPresenter;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AppCompatBaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册界面请求验证码
 *
 */
public class RegisterActivity extends AppCompatBaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private EditText mPhoneEdit, mCodeEdit;
    private TextView mGetVerifyCode, mNextStep, mAgreement, mTitle;
    private RetrievePassPresenter mPassPresenter;
    private VerifyCodeNumPresenter mCodeNumPresenter;
    /**
     * Holds the number read when a code was last requested. It is null until then, which makes the
     * next-step check fail for any input.
     */
    private String mPhoneNum;
    private String mCode;
    private static final String COUNTRY = "86";
    /* 重新获取验证码时间*/
    private static final int WAITSECOND = 60;
    /**
     * Holds the countdown value shown on the code button. CountTimer decrements it and puts it
     * back to WAITSECOND when a countdown ends, so each new countdown starts again from the full
     * wait.
     */
    private int second = WAITSECOND;

    /**
     * setTimer creates a new Timer for each countdown. It is cancelled either by the last tick or
     * in onDestroy.
     */
    private Timer timer;
    private DialogManager dialogManager;
    public static final int RESULT_CODE_SETINFO = 10005;//注册设置信息请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData();
        setListener();
        loadData();
    }

    @Override
    public void initView() {
        mTitle = (TextView) findViewById(R.id.home_actionbar_title);
        mTitle.setText(R.string.registers);
        mBack = (ImageView) findViewById(R.id.home_actionbar_back);
        mPhoneEdit = (EditText) findViewById(R.id.input_phone);
        mCodeEdit = (EditText) findViewById(R.id.input_verifycode);
        mGetVerifyCode = (TextView) findViewById(R.id.get_verifycode);
        mNextStep = (TextView) findViewById(R.id.next_step);
        mAgreement = (TextView) findViewById(R.id.agreement);
        mPassPresenter = new RetrievePassPresenter(getContext());
        mCodeNumPresenter = new VerifyCodeNumPresenter(getContext());
        dialogManager = new DialogManager(this);

    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        mGetVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the number is validated, so every branch below,
                // including the bad-number branch, has to dismiss it.
                dialogManager.showDialog(DialogStyle.LOADING, null, null);
                mPhoneNum = mPhoneEdit.getText().toString();
                if (RegExpUtil.isMobile(mPhoneNum)) {
                    AccountManager.getInstance(getContext()).checkPhone(mPhoneNum, new IAccountPresenterCallBack() {
                        @Override
                        public boolean callbackResult(Object obj) {
                            return false;
                        }

                        @Override
                        public void onErrer(int code, String msg) {
                            dialogManager.dismissDialog();
                            ErrorCodeOperate.newOperateCode(RegisterActivity.this, code, msg);
                        }

                        @Override
                        public void callBackStats(int status) {
                            // A 200 from checkPhone is the only status that goes on to send a
                            // code. Any other status is handed to ErrorCodeOperate with an empty
                            // message.
                            if (status == 200) {
                                mPassPresenter.getNumVerify(mPhoneNum, new IAccountPresenterCallBack() {
                                    @Override
                                    public void onErrer(int code, String msg) {
                                        dialogManager.dismissDialog();
                                        ErrorCodeOperate.newOperateCode(getContext(), code, msg);
                                    }

                                    @Override
                                    public boolean callbackResult(Object obj) {
                                        return false;
                                    }

                                    @Override
                                    public void callBackStats(int status) {
                                        if (status == 200) {
                                            Toast.makeText(getContext(), "短信已发送，请查收！", Toast.LENGTH_SHORT).show();
                                        } else {
                                           ErrorCodeOperate.newOperateCode(getContext(), status, "");
                                        }
                                        dialogManager.dismissDialog();
                                    }
                                });
                                // The countdown starts as soon as the send request is issued,
                                // without waiting for that request's callback.
                                setTimer();
                            } else {
                                dialogManager.dismissDialog();
                                ErrorCodeOperate.newOperateCode(getContext(), status, "");
                            }
                        }
                    });
                } else {
                    dialogManager.dismissDialog();
                    Toast.makeText(getContext(), "请输入正确的电话号码！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mPhoneEdit.getText().toString();
                mCode = mCodeEdit.getText().toString();
                if (!"".equals(phone.trim())) {
                    if (!mCode.trim().equals("")){
                        // A number other than the one the code was requested for, or a code that
                        // fails RegExpUtil.isCheckCode, stops here, before any network call.
                        if (!phone.equals(mPhoneNum) || !RegExpUtil.isCheckCode(mCode)) {
                            Toast.makeText(getContext(), "验证码和手机号不一致!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Verification uses mPhoneNum and mCode, the values checked just above.
                        // Only a 200 status opens RegistInfoActivity; any other status goes to
                        // ErrorCodeOperate.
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
                                    // The number and code are passed under the keys pnoneNum and
                                    // code. The reply for RESULT_CODE_SETINFO comes back in
                                    // onActivityResult.
                                    Intent intent = new Intent(RegisterActivity.this,RegistInfoActivity.class);
                                    intent.putExtra("pnoneNum",mPhoneNum);
                                    intent.putExtra("code",mCode);
                                    startActivityForResult(intent,RESULT_CODE_SETINFO);
                                } else {
                                    ErrorCodeOperate.newOperateCode(getContext(), status, "");
                                }
                            }
                        });
                    }else {
                        Toast.makeText(getContext(), "验证码为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "请输入手机号！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void loadData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If AccountManager returns a non-null user, this screen closes every time it resumes.
        if(AccountManager.getInstance(getContext()).getUser()!=null){
            finish();
        }
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * Greys out and disables the code button, so no second request can start during the countdown.
     * It then schedules a tick at once and every 1000 ms after that.
     */
    private void setTimer() {
        mGetVerifyCode.setTextColor(Color.parseColor("#999999"));
        mGetVerifyCode.setBackgroundResource(R.drawable.bg_capital_rounds);
        mGetVerifyCode.setEnabled(false);
        timer = new Timer();
        timer.schedule(new CountTimer(), 0, 1000);
    }

    /**
     * Each tick runs on the Timer's background thread and posts its work through runOnUiThread, so
     * the counter and the button change only on the UI thread. Trace: the first tick turns 60 into
     * 59 and shows it. The sixtieth tick, about 59 seconds after the first, finds second at 1.
     * That tick restores the white text, the normal background, the enabled state and the label,
     * resets the counter and cancels the timer.
     */
    class CountTimer extends TimerTask {
        @Override
        public void run() {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (second == 1) {
                        mGetVerifyCode.setTextColor(Color.parseColor("#ffffff"));
                        mGetVerifyCode.setBackgroundResource(R.drawable.bg_capital_round);
                        mGetVerifyCode.setEnabled(true);
                        timer.cancel();
                        second = WAITSECOND;
                        mGetVerifyCode.setText(R.string.get_verifycode);
                    } else {
                        second--;
                        mGetVerifyCode.setText(second + getResources().getString(R.string.recodeback));
                    }
                }
            });
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from posting updates after the activity is gone. timer
        // stays null if no code was ever requested.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK reply to RESULT_CODE_SETINFO closes this screen, and it passes
        // RESULT_OK on to the screen that started this one. Any other reply leaves the user here
        // to try again.
        if(requestCode==RESULT_CODE_SETINFO&&RESULT_OK==resultCode){
            setResult(RESULT_OK);
            finish();
        }
    }
}
