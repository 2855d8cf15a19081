/*
 * Shows the account's real-name verification record. On data init it asks CheckRealNamePresenter
 * for the record, keeps the returned DTO and status, and reveals the matching panel (in review,
 * passed or failed) together with the name, phone, ID number and ID type. realNameStatus and
 * checkRealNameDto are the state shared between the request callback and updateData. An error with
 * code 5033 opens the real-name form in place of this screen. The back button closes the screen,
 * and the resubmit button opens the form and then closes it.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.realname;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogManager;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogStyle;
import com.mireto.feiyunlu.tv.presentation.model.business.IAccountBizCallBack;
import com.mireto.feiyunlu.tv.presentation.model.dto.CheckRealNameDto;
import com.mireto.feiyunlu.tv.presentation.presenter.personcenter.CheckRealNamePresenter;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AppCompatBaseActivity;

public class RegistRealNameStatusActivity extends AppCompatBaseActivity {
    private View goBack;
    private DialogManager dialogManger;
    /**
     * Holds -1 while a request is pending and 0, 1 or 2 from the server record; the error callback
     * sets 3 or 4. It starts at 0 by Java default until checkRealName runs.
     */
    private int realNameStatus;
    CheckRealNamePresenter checkRealNamePresenter;
    /**
     * Last record returned by the presenter, or null after an error; updateData reads it for every
     * text field.
     */
    private CheckRealNameDto checkRealNameDto;
    private View checkingView, checkSuccessView, checkFaileView;
    private TextView faileReasonView;
    private View reRealName;
    private TextView mTvname, mTvmobile, mTvcardType, mTvcardNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_regist_real_name_status;
    }

    @Override
    public void initView() {
        goBack = findViewById(R.id.back_btn);
        checkingView = findViewById(R.id.checking_layout);
        faileReasonView = (TextView) findViewById(R.id.regist_real_name_status_error);
        checkSuccessView = findViewById(R.id.checking_success_layout);
        checkFaileView = findViewById(R.id.not_checking_layout);
        reRealName = findViewById(R.id.regist_real_name_status_commit);
        mTvname = (TextView) findViewById(R.id.regist_real_name_status_name);
        mTvmobile = (TextView) findViewById(R.id.regist_real_name_status_phone_num);
        mTvcardType = (TextView) findViewById(R.id.regist_real_name_status_card_type);
        mTvcardNum = (TextView) findViewById(R.id.regist_real_name_status_card_num);
    }

    @Override
    public void initData() {
        // Both objects must exist before checkRealName, which uses the dialog manager and the
        // presenter straight away.
        dialogManger = new DialogManager(getContext());
        checkRealNamePresenter = new CheckRealNamePresenter();
        checkRealName();
    }

    /**
     * Called only from the success callback, after checkRealNameDto has been assigned. It makes
     * only the panel for the current status visible and leaves the other panels as the layout set
     * them. For example, status 2 with fail tip T reveals the failed panel and puts T into the
     * fail-reason format string.
     */
    public void updateData() {
        if (realNameStatus == -1) {
            finish();
        }
        // 0: checking, 1: passed, 2: not passed
        switch (realNameStatus) {
            case -1:
                finish();
                break;
            case 0:
                checkingView.setVisibility(View.VISIBLE);
                break;
            case 1:
                checkSuccessView.setVisibility(View.VISIBLE);
                break;
            case 2:
                checkFaileView.setVisibility(View.VISIBLE);
                faileReasonView.setText(String.format(getString(R.string.real_name_status_fail_reason), checkRealNameDto.getFail_tip()));
                break;
        }
        mTvname.setText(String.format(getString(R.string.real_name_status_name), checkRealNameDto.getReal_name()));
        mTvmobile.setText(String.format(getString(R.string.real_name_status_phone_num), checkRealNameDto.getMobile()));
        mTvcardNum.setText(String.format(getString(R.string.real_name_status_card_num), checkRealNameDto.getIdentity_card_id()));
        // Only card type 1 sets the type label; any other value leaves the TextView with its
        // layout text.
        int cardType = checkRealNameDto.getIdentity_card_type();
        switch (cardType) {
            case 1:
                mTvcardType.setText(getString(R.string.real_name_status_card_type));
                break;
        }

    }

    /**
     * Sets the status to -1 before sending the request, so the field reads as pending until a
     * callback replaces it. If the status is already 1 or 2, no new request is sent.
     */
    public void checkRealName() {
        dialogManger.showDialog(DialogStyle.LOADING, null, null);
        if (realNameStatus == 1 || realNameStatus == 2) {
            return;
        }
        realNameStatus = -1;
        checkRealNamePresenter.checkRealName(new IAccountBizCallBack() {
            @Override
            public void dataResult(Object obj) {
                dialogManger.dismissDialog();
                // A null or non-DTO result only shows a toast; the status stays -1 and no panel is
                // revealed.
                if (obj == null || !(obj instanceof CheckRealNameDto)) {
                    Toast.makeText(getContext(), "获取数据失败...", Toast.LENGTH_SHORT).show();
                } else {
                    checkRealNameDto = (CheckRealNameDto) obj;
                    realNameStatus = checkRealNameDto.getStatus();
                    updateData();
                }
            }

            @Override
            public void errerResult(int errerCode, String errerDesc) {
                dialogManger.dismissDialog();
                Log.e("test", "code:" + errerCode);
                checkRealNameDto = null;
                // 5033: no certification data yet
                if (errerCode == 5033) {
                    // Statuses 3 and 4 are set only here. updateData() has no case for them; with
                    // no data yet the real-name form opens in place of this screen.
                    realNameStatus = 3;
                    ActivityUtil.startRealNameActivity(RegistRealNameStatusActivity.this);
                    finish();
                } else {
                    // Any other error code sets status 4 and stays on this screen with no panel
                    // shown.
                    realNameStatus = 4;
                    Toast.makeText(getContext(), "获取认证信息失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void callBackStats(int status) {

            }
        });

    }

    @Override
    public void setListener() {
        // Both buttons use this activity as their listener, and onClick tells them apart by view
        // id.
        goBack.setOnClickListener(this);
        reRealName.setOnClickListener(this);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.regist_real_name_status_commit:
                // Finishing after the launch removes this screen from the back stack, so it does
                // not sit under the form.
                ActivityUtil.startRealNameActivity(this);
                finish();
                break;
        }
    }

}
