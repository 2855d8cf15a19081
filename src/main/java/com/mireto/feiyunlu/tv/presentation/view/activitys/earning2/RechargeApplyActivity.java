/*
 * Shows a withdrawal application screen for the earnings passed in the launching Intent, and sends
 * the withdrawal in two steps. initView finds the views and creates both presenters, initData
 * reads the signed-in user and fills the views from the NewMineEarningDto extra, and setListener
 * wires the buttons. A tap on the apply button first asks IsBindCardPresenter whether a bank card
 * is bound. Only a status of 1 goes on to getCash; other answers open a card-binding screen. The
 * isRequesting flag is shared by both callback chains and stops a second tap from starting another
 * request.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.earning2;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;
import com.mireto.feiyunlu.tv.library.widgets.CircleImageView;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogManager;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogStyle;
import com.mireto.feiyunlu.tv.presentation.model.dto.BindBankDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.NewMineEarningDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.ErrorCodeOperate;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.earning.IsBindCardPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.earning.RechargeCashPresenter;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AppCompatBaseActivity;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;

/** 提现申请界面 */
public class RechargeApplyActivity extends AppCompatBaseActivity {
	private ImageButton mBackImage;
	private LinearLayout mBackLayout;
	private TextView mTitleText, mRechargeKnowText, mIknowBtn, mUserName, mMyCost, mMyCard, mRechargeKnow,
			mRechargeApplyText;
	private CircleImageView mPersonIcon;
	private BindBankDto mBindCardDto;
	private IsBindCardPresenter mBindPresenter;
	private RechargeCashPresenter mCashPresenter;
	private DialogManager dialogManager;
	private User user;
	/**
	 * True from the withdrawal tap until the bind-card check answers, or until the withdrawal it
	 * sends answers. Further taps are ignored in the meantime, so only one request runs at a time.
	 */
	private boolean isRequesting;
	/**
	 * Copied from the signed-in user in initData and sent with both the bind-card check and the
	 * withdrawal; they stay null when no user is signed in.
	 */
	private String user_id, user_verify;

	private NewMineEarningDto mineEarningDto;// 传递过来的值

	@Override
	public int getLayoutId() {
		return R.layout.activity_charge_apply;
	}

	@Override
	public void initView() {
		mTitleText = (TextView) findViewById(R.id.title_text);
		mTitleText.setText(R.string.charge_apply);
		mBackImage = (ImageButton) findViewById(R.id.back_btn);

		mRechargeKnowText = (TextView) findViewById(R.id.recharge_require);
		mRechargeKnowText.setVisibility(View.VISIBLE);
		mIknowBtn = (TextView) findViewById(R.id.btn_iknow);

		mPersonIcon = (CircleImageView) findViewById(R.id.person_icon);
		mUserName = (TextView) findViewById(R.id.user_name);
		mMyCost = (TextView) findViewById(R.id.my_cost);
		mMyCard = (TextView) findViewById(R.id.my_card);
		mRechargeKnow = (TextView) findViewById(R.id.tixian_desc);

		mBackLayout = (LinearLayout) findViewById(R.id.back_layout);
		mRechargeApplyText = (TextView) findViewById(R.id.tv_rechage_apply);

		mBindPresenter = new IsBindCardPresenter(this);
		mCashPresenter = new RechargeCashPresenter(this);
	}

	@Override
	public void initData() {
		user = AccountManager.getInstance(this).getUser();
		if (user != null) {
			user_id = user.getUser_id();
			user_verify = user.getUser_verify();
		}
		// With no extra under this key the cast yields null, so fillData skips everything and the
		// views keep their layout text.
		mineEarningDto = (NewMineEarningDto) getIntent().getSerializableExtra("NewMineEarningDto");
		fillData(mineEarningDto);
		// Cleared here so the first tap on the apply button is always accepted.
		isRequesting = false;
		dialogManager = new DialogManager(this);

	}

	/**
	 * Puts the avatar and nickname, the money string with a 元 suffix, the reduced amount on the
	 * apply button and the description text onto the views; a null dto leaves all of them
	 * untouched.
	 */
	private void fillData(NewMineEarningDto dto) {
		if (dto != null) {
			if (dto.getUser_info() != null) {
				// Picasso loads the avatar asynchronously and shows icon_default until it arrives.
				Picasso.with(this).load(dto.getUser_info().getAvatar()).placeholder(R.drawable.icon_default)
						.into(mPersonIcon);
				mUserName.setText(dto.getUser_info().getNick());
			}

			mMyCost.setText(dto.getMoney() + "元");

			// 税后金额
			double moneyCost = 0;
			try {
				// The button shows the money times 0.95, formatted by DecimalFormat to two
				// decimals: a money of "100" gives 95.0 and the text 95.00. A null or non-numeric
				// money string makes parseDouble throw, the catch keeps moneyCost at 0, and the
				// button shows 0.00.
				moneyCost = Double.parseDouble(dto.getMoney()) * 0.95;
			} catch (Exception e) {
			}
			String rest = new DecimalFormat("#0.00").format(moneyCost);
			mIknowBtn.setText("提现申请（税后" + rest + "元）");
			mRechargeKnow.setText(dto.getTxDesc());
		}
	}

	@Override
	public void setListener() {
		// 返回
		mBackLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mMyCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		// 提现申请

		mIknowBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isRequesting) {
					return;
				}
				// The loading dialog is shown before the flag is set and is dismissed in either
				// bind-card callback.
				dialogManager.showDialog(DialogStyle.LOADING, null, null);
				isRequesting = true;
				// The result decides the next step: a BindBankDto with status 1 goes straight to
				// the withdrawal, status 0 or any other status opens the bind-success screen, and
				// a null or non-BindBankDto result opens the card-binding screen.
				mBindPresenter.isBindCard(user_id, user_verify, new IAccountPresenterCallBack() {

					@Override
					public void onErrer(int code, String msg) {
						if (dialogManager != null) {
							dialogManager.dismissDialog();
						}
						isRequesting = false;
						// The flag is cleared before the error is reported so the user can tap
						// again.
						ErrorCodeOperate.newOperateCode(getContext(), code, msg);

					}

					@Override
					public boolean callbackResult(Object obj) {
						if (dialogManager != null) {
							dialogManager.dismissDialog();
						}

						if (obj != null && obj instanceof BindBankDto) {
							mBindCardDto = (BindBankDto) obj;
							if (mBindCardDto.getStatus() == 0) {
								ActivityUtil.startBindCardSuccessActivity(getContext());
							} else if (mBindCardDto.getStatus() == 1) {// 直接调用提现接口
								// getCash's callbacks clear the flag once the withdrawal answers.
								getCash();
								// Returning here skips the flag reset below, so taps stay blocked
								// until the withdrawal itself answers.
								return false;
							} else {
								ActivityUtil.startBindCardSuccessActivity(getContext());
							}
						} else {
							ActivityUtil.startBindYinCardActivity(RechargeApplyActivity.this);
						}

						// Every answer except status 1 ends the request here, since no second call
						// follows it.
						isRequesting = false;
						return false;
					}

					@Override
					public void callBackStats(int stats) {

					}
				});
			}
		});

		// 提现记录
		mRechargeKnowText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtil.startRechargeRecoredActivity(getContext());
			}
		});

	}

	@Override
	public void loadData() {
	}

	/**
	 * Sends the withdrawal with the same user id and verify value. The bind-card callback has
	 * already dismissed the loading dialog, so none is shown while this runs. An error clears the
	 * flag and hands the code to ErrorCodeOperate.operateCodeEaring; callBackStats clears the flag
	 * and shows a success toast.
	 */
	private void getCash() {
		mCashPresenter.getCash(user_id, user_verify, new IAccountPresenterCallBack() {

			@Override
			public void onErrer(int code, String msg) {
				isRequesting = false;
				ErrorCodeOperate.operateCodeEaring(getContext(), code, msg);
			}

			@Override
			public boolean callbackResult(Object obj) {
				return false;
			}

			@Override
			public void callBackStats(int stats) {
				isRequesting = false;
				Toast.makeText(RechargeApplyActivity.this, "申请成功", Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulled so that the bind-card callbacks, which check for null, do not dismiss a dialog
		// after the activity is destroyed.
		dialogManager = null;
	}
}
