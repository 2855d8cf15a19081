/*
 * Lets the signed-in user change their nickname. On save it reads the cached User from
 * AccountManager and leaves at once if there is no user id. It rejects a blank or over-long
 * nickname, then sends only the nickname through PersonCenterPresenter.resetIntro. Success writes
 * the new nick into the cached User and saves it through AccountManager. Success and failure both
 * report to StatisticsIncident.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.personcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.ErrorCodeOperate;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.regist.PersonCenterPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.statis.StatisticsIncident;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AppCompatBaseActivity;

/**
 * @category 完善个人信息_修改昵称页面
 */
public class ChangeNicknameActivity extends AppCompatBaseActivity {
    private TextView mTitle;

    private ImageView mBack;

    protected static final String TAG = "TAG";
    private EditText mNickEdit;
    private Button mSaveNameBtn;
    private String mNickString;
    private PersonCenterPresenter mPersonCenterPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化界面
     */
    @Override
    public void initView() {

        mTitle = (TextView) findViewById(R.id.home_actionbar_title);
        mTitle.setText(R.string.change_nickname);

        mBack = (ImageView) findViewById(R.id.home_actionbar_back);

        mNickEdit = (EditText) findViewById(R.id.input_nickname);
        mSaveNameBtn = (Button) findViewById(R.id.save_btn);
        mPersonCenterPresenter = new PersonCenterPresenter(this);
    }


    /**
     * 初始化数据
     */
    @Override
    public void initData() {
    }

    /**
     * 设置相应的监听事件
     */
    @Override
    public void setListener() {

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSaveNameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user_id = null;
                User user = AccountManager.getInstance(ChangeNicknameActivity.this).getUser();
                if (user != null) {
                    user_id = user.getUser_id();

                }
                // Without a user id there is nothing to update, so the screen closes instead of
                // sending a request.
                if (user_id == null) {//空值退出修改昵称
                    finish();
                    return;
                }
                // The length counts the untrimmed text, spaces included: " abc " counts as 5. With
                // the limit of 10, an 11-character entry is rejected and a 10-character one is
                // sent.
                int length = mNickEdit.getText().length();
                mNickString = mNickEdit.getText().toString();
                // Blankness is judged after trimming, but the untrimmed mNickString is what gets
                // sent and stored.
                if (!"".equals(mNickString.trim())) {
                    if (length > 10) {//判断昵称长度，最长不能超过10个字符
                        Toast.makeText(getContext(), "昵称超过10个字符", Toast.LENGTH_SHORT).show();
                    } else {
                        //修改昵称
                        mPersonCenterPresenter.resetIntro(mNickString, null, null, null, new IAccountPresenterCallBack() {
                            @Override
                            public boolean callbackResult(Object obj) {
                                // Success is handled here rather than in callBackStats. The user
                                // is fetched again from AccountManager, so the nick is set on the
                                // currently cached object before updateUser saves it.
                                StatisticsIncident.getInstance().analysisRegisteredDataClick(getContext(), true, 200);
                                User user = AccountManager.getInstance(getContext()).getUser();
                                user.setNick(mNickString);
                                AccountManager.getInstance(ChangeNicknameActivity.this).updateUser(user);
                                finish();
                                // The toast is built from the application context because finish()
                                // has already been called on this activity.
                                Toast.makeText(getContext().getApplicationContext(), "设置成功", Toast.LENGTH_SHORT).show();
                                return false;
                            }

                            // The sensitive-word code gets its own message; every other code goes
                            // to the shared ErrorCodeOperate handling. Either way the failure code
                            // is reported to statistics.
                            @Override
                            public void onErrer(int code, String msg) {
                                //不可用的 昵称
                                if (code == ErrorCodeOperate.SENSITIVITY_HINT) {
                                    Toast.makeText(getContext(), R.string.sensitive_word, Toast.LENGTH_SHORT).show();
                                } else {
                                    ErrorCodeOperate.newOperateCode(getContext(), code, msg);
                                }
                                StatisticsIncident.getInstance().analysisRegisteredDataClick(getContext(), false, code);

                            }

                            // Left empty: this screen takes success only from callbackResult and
                            // failure only from onErrer.
                            @Override
                            public void callBackStats(int status) {
                            }
                        });
                    }

                } else {
                    Toast.makeText(ChangeNicknameActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    @Override
    public void loadData() {


    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_nickname;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
