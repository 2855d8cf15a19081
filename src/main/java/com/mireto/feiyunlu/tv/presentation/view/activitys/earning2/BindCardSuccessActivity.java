/*
 * Shows the status of the user's bank-card binding. initData opens a loading dialog and asks
 * IsBindCardPresenter for the binding. The callback closes the dialog on both success and error,
 * switches the checking and failure panels by the returned status, and writes the payee name, card
 * number and bank. The recommit button leaves this screen and opens the card-binding screen.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.earning2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogManager;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogStyle;
import com.mireto.feiyunlu.tv.presentation.model.dto.BindBankDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.ErrorCodeOperate;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.earning.IsBindCardPresenter;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AppCompatBaseActivity;

public class BindCardSuccessActivity extends AppCompatBaseActivity {

	private TextView mTitleText, mPersonName, mCardNumber, mErrorText,
			mCardName, mIvReCommitIv;
	private LinearLayout mBackLayout, mCheckingLayout, mNotCheckLayout;
	private User user;
	private IsBindCardPresenter mBindPresenter;
	private String user_id, user_verify;
	private BindBankDto dto;
	/**
	 * code and errorEsg hold the status and failure tip from the last response; errorEsg is shown
	 * only when code is 2.
	 */
	private int code;
	private String errorEsg;
	/**
	 * Created in initData and dismissed in both callback paths, so the loading dialog closes
	 * whether the request succeeds or fails.
	 */
	private DialogManager dialogManager;

	@Override
	public int getLayoutId() {
		return R.layout.activity_bind_card_success;
	}

	@Override
	public void initView() {
		mTitleText = (TextView) findViewById(R.id.title_text);
		mTitleText.setText("绑定银行卡");
		mPersonName = (TextView) findViewById(R.id.person);
		mCardNumber = (TextView) findViewById(R.id.card_number);
		mErrorText = (TextView) findViewById(R.id.error_text);
		mCardName = (TextView) findViewById(R.id.card_name);
		mBackLayout = (LinearLayout) findViewById(R.id.back_layout);
		mCheckingLayout = (LinearLayout) findViewById(R.id.checking_layout);
		mNotCheckLayout = (LinearLayout) findViewById(R.id.not_checking_layout);
		mIvReCommitIv = (TextView) findViewById(R.id.recommit_iv);
		mBindPresenter = new IsBindCardPresenter(this);

	}

	@Override
	public void initData() {
		user = AccountManager.getInstance(this).getUser();
        // With no logged-in user, null ids are passed to the request.
        if(user!=null){
            user_id=user.getUser_id();
            user_verify=user.getUser_verify();
        }
		dialogManager = new DialogManager(getContext());
		dialogManager.showDialog(DialogStyle.LOADING, null);
		mBindPresenter.isBindCard(user_id, user_verify,
				new IAccountPresenterCallBack() {

					@Override
					public void callBackStats(int stats) {

					}

					@Override
					public boolean callbackResult(Object result) {
						// The dialog is dismissed before the type check, so a null or unexpected
						// result also closes it while leaving every text and panel as the layout
						// defines them.
						dialogManager.dismissDialog();
						if (result != null
								&& result instanceof BindBankDto) {
							dto = (BindBankDto) result;
							code = dto.getStatus();
							errorEsg = dto.getFail_tip();
							// 0: 审核中, 1: 已通过, 2: 未通过
							if (code == 0) {
								mCheckingLayout.setVisibility(View.VISIBLE);
								mNotCheckLayout.setVisibility(View.GONE);
							} else if (code == 1) {
								mCheckingLayout.setVisibility(View.GONE);
								mNotCheckLayout.setVisibility(View.GONE);
							} else if (code == 2) {
								mCheckingLayout.setVisibility(View.GONE);
								mNotCheckLayout.setVisibility(View.VISIBLE);
								// Only the rejected case writes the failure tip; a null tip
								// appears as the text "null" after the prefix, by Java string
								// concatenation.
								mErrorText.setText("失败原因："+errorEsg);
							}
							// Card details are written for every status, including pending and
							// rejected.
							mPersonName.setText("收款人: " + dto.getName());
							mCardNumber
									.setText("收款卡号: " + dto.getAccount());
							mCardName.setText("收款银行: " + dto.getBank());
					}
						return false;
						}

					@Override
					public void onErrer(int errerCode, String msg) {
						dialogManager.dismissDialog();
						ErrorCodeOperate.newOperateCode(getContext(),
								errerCode, msg);
						}
					});
	}

	@Override
	public void setListener() {
		mBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mIvReCommitIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This screen is closed first, so it is not left in the back stack behind the
				// binding screen.
				finish();
				ActivityUtil.startBindYinCardActivity(BindCardSuccessActivity.this);
			}
		});
	}

	@Override
	public void loadData() {
	}

}
