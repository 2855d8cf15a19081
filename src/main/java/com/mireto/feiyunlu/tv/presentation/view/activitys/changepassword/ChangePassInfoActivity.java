/*
 * Runs the second step of changing a password. The user enters a new password, which is sent
 * together with the number stored in ChangePassActivity.mPhoneNum and the verification code from
 * the launching intent. A successful reset logs the user out, opens the login screen and finishes;
 * errors go to ErrorCodeOperate. The activity itself is the click listener for its empty-password
 * hint dialog.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.changepassword;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogManager;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogStyle;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.ErrorCodeOperate;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.retrievepass.RetrievePassPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.statis.StatisticsIncident;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AppCompatBaseActivity;

/**
 * 修改密码
 *
 */
public class ChangePassInfoActivity extends AppCompatBaseActivity implements DialogManager.OnClickListenerContent {
    protected static final String TAG = "TAG";
    private TextView mTitle;

    private ImageView mBack;

    private Button mComplete;

    private EditText mPassWordEdit;

    private String mPassWord;

    /**
     * Verification code from the intent extra "code", set in initData.
     */
    private String code;

    /**
     * Read in initView, before any logout, so the statistics call can still use the user's id and
     * nick.
     */
    private User mUser;

    private RetrievePassPresenter mPassPresenter;

    /**
     * Copied from ChangePassActivity.mPhoneNum each time the password is submitted.
     */
    private String mMobile;

    private DialogManager dialogManager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_retrieve_info;
    }

    @Override
    public void initView() {
        mTitle = (TextView) findViewById(R.id.home_actionbar_title);
        mTitle.setText(R.string.change_pass);
        mBack = (ImageView) findViewById(R.id.home_actionbar_back);
        mComplete = (Button) findViewById(R.id.next_step);
        mPassWordEdit = (EditText) findViewById(R.id.input_pwd);
        mUser = AccountManager.getInstance(getContext()).getUser();
        mPassPresenter = new RetrievePassPresenter(this);
    }

    @Override
    public void initData() {
        dialogManager = new DialogManager(this);
        this.code = getIntent().getStringExtra("code");

    }

    @Override
    public void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mComplete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPassWord = mPassWordEdit.getText().toString();
                // Empty or whitespace-only input shows the hint dialog; otherwise the trimmed
                // length must lie between 6 and 18 inclusive.
                if (!"".equals(mPassWord.trim())) {
                    int count = mPassWord.trim().length();
                    // Example: a five-letter password shows the length toast, while a six-letter
                    // one goes on to retrievePass.
                    if (count >= 6 && count <= 18) {
                        retrievePass();
                    } else {
                        Toast.makeText(getContext(), "限制密码长度6-18位", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    showLoginDialog();
                }

            }
        });

    }

    /**
     * Resets the password using the stored number, the untrimmed field text and the code. The
     * length check used trimmed text, so " abcdef " passes as 6 characters and is sent as 8.
     */
    protected void retrievePass() {
        // Depends on ChangePassActivity having set its static field earlier in the same process;
        // otherwise this is null.
        mMobile = ChangePassActivity.mPhoneNum;
        mPassWord = mPassWordEdit.getText().toString();
        if (dialogManager != null) {
            dialogManager.showDialog(DialogStyle.LOADING, null, null);
        }
        // Success is handled in callbackResult and failure in onErrer. Any status delivered to
        // callBackStats is ignored here.
        mPassPresenter.resetPass(mMobile, mPassWord, code, new IAccountPresenterCallBack() {
            @Override
            public boolean callbackResult(Object obj) {
                if (dialogManager != null) {
                    dialogManager.dismissDialog();
                }
                Toast.makeText(getContext(), "修改密码成功", Toast.LENGTH_SHORT).show();
                if (mUser != null) {
                    // The statistics event is skipped when no user was loaded in initView.
                    StatisticsIncident.getInstance().analysisModifyPasswordSuccess(getContext(), mUser.getUser_id(), mUser.getNick(), mMobile);
                }
                // 修改成功后退出登录，重新登录
                AccountManager.getInstance(getContext()).logout();
                ActivityUtil.startLoginActivity(getContext());
                finish();
                return false;
            }

            @Override
            public void callBackStats(int status) {

            }

            @Override
            public void onErrer(int code, String msg) {
                if (dialogManager != null) {
                    dialogManager.dismissDialog();
                }
                ErrorCodeOperate.newOperateCode(getContext(), code, msg);
            }
        });
    }

    @Override
    public void loadData() {

    }

    /**
     * Creates the dialog manager if it is missing, then shows the password hint with this activity
     * as the click listener.
     */
    private void showLoginDialog() {
        if (dialogManager == null) {
            dialogManager = new DialogManager(this);
        }
        dialogManager.showDialog(DialogStyle.COMMON_INTOR, this, "请输入密码");
    }

    /**
     * Handles clicks in the hint dialog: any click dismisses it, and the cancel button also
     * finishes the activity.
     */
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
}
