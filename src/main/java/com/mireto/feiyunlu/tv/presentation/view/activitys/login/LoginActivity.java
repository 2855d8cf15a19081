/*
 * Checks the typed mobile number and password, then signs in through AccountManager behind a
 * loading dialog and moves to the home screen on success. The base class routes clicks from the
 * three views to onClick, which setListener wires to this activity. Registration is started for a
 * result so that a completed sign-up can skip login. The forgotten-password link only opens its
 * own screen. Every path to the home screen goes through goIndex, which finishes this activity so
 * Back does not return to login.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.login;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;
import com.mireto.feiyunlu.tv.library.utils.RegExpUtil;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogManager;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogStyle;
import com.mireto.feiyunlu.tv.presentation.presenter.ErrorCodeOperate;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.statis.StatisticsIncident;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AppCompatBaseActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.regist.RegisterActivity;

/**
 * Login with mobile and password. A stored user moves on to the home screen; the two ways out are
 * registration (its RESULT_OK means the new user is stored) and the forgotten-password flow.
 */
public class LoginActivity extends AppCompatBaseActivity {

    /**
     * onActivityResult matches this code to tell the registration result apart from any other
     * result.
     */
    private static final int REQUEST_CODE_REGISTER = 10004;

    private EditText mPhoneEdit;
    private EditText mPassEdit;
    private Button mLoginBtn;
    private TextView mRegisterTv;
    private TextView mForgetPassTv;
    private DialogManager dialogManager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        mPhoneEdit = (EditText) findViewById(R.id.login_phone);
        mPassEdit = (EditText) findViewById(R.id.login_password);
        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mRegisterTv = (TextView) findViewById(R.id.login_register);
        mForgetPassTv = (TextView) findViewById(R.id.login_forget_pass);
    }

    @Override
    public void initData() {
        // This is created in initData, which runs before setListener, so the dialog exists before
        // any click can reach login().
        dialogManager = new DialogManager(this);
    }

    @Override
    public void setListener() {
        mLoginBtn.setOnClickListener(this);
        mRegisterTv.setOnClickListener(this);
        mForgetPassTv.setOnClickListener(this);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.login_btn:
                login();
                break;
            case R.id.login_register:
                // Both links report the click to statistics before the next screen opens.
                StatisticsIncident.getInstance().analysisLoginRegisteredClick(getContext());
                startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_CODE_REGISTER);
                break;
            case R.id.login_forget_pass:
                StatisticsIncident.getInstance().analysisLoginPasswordClick(getContext());
                ActivityUtil.startChangePassActivity(this);
                break;
        }
    }

    private void login() {
        // The mobile number is trimmed but the password is not, so spaces in a password count
        // toward its length and are sent as typed.
        String mobile = mPhoneEdit.getText().toString().trim();
        String password = mPassEdit.getText().toString();
        // Checking stops at the first failure and shows its error code with an empty message. No
        // request is made and no dialog is shown.
        if (!RegExpUtil.isMobile(mobile)) {
            ErrorCodeOperate.newOperateCode(this, ErrorCodeOperate.CODE_ERROR_PHONE_NUM, "");
            return;
        }
        // For example, "12345" has 5 characters and is rejected, while "123456" passes.
        if (password.length() < 6) {
            ErrorCodeOperate.newOperateCode(this, ErrorCodeOperate.CODE_PASSWORD_LENGTH_SHORT, "");
            return;
        }
        // The dialog is dismissed in both the success and the error callback, so every outcome of
        // the request closes it.
        dialogManager.showDialog(DialogStyle.LOADING, null, getString(R.string.account_login_loading));
        AccountManager.getInstance(this).login(mobile, password, new IAccountPresenterCallBack() {
            @Override
            public boolean callbackResult(Object obj) {
                dialogManager.dismissDialog();
                goIndex();
                return false;
            }

            @Override
            public void onErrer(int code, String msg) {
                dialogManager.dismissDialog();
                ErrorCodeOperate.newOperateCode(getContext(), code, msg);
            }

            @Override
            public void callBackStats(int status) {
            }
        });
    }

    private void goIndex() {
        ActivityUtil.startIndexMainActivity(this);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Registration stored the new user already.
        if (requestCode == REQUEST_CODE_REGISTER && resultCode == RESULT_OK
                && AccountManager.getInstance(this).getUser() != null) {
            // Any other request code, a result other than RESULT_OK, or a RESULT_OK with no stored
            // user leaves the login screen open.
            goIndex();
        }
    }
}
