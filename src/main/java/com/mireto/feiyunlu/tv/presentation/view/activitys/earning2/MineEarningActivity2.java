/*
 * Shows the logged-in user's earnings screen. initData shows a loading dialog and asks
 * MineEarningPresenter for the anchor's earnings, using the user's id and verify token; on success
 * it keeps the NewMineEarningDto and fills in yesterday's money, yesterday's coins and the
 * balance. Red dots for received gifts, remaining cost and ranking are shown from the WageDetail
 * held by CheckRedDotPresenter. The matching click handlers hide each dot and write its flag back
 * to 0 in that same object. Most other rows do nothing until the DTO has arrived, because they
 * hand its texts or the DTO itself to the next screen. initView must run before initData and
 * setListener, since both use the views and the presenter it creates.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.earning2;

import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogManager;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogStyle;
import com.mireto.feiyunlu.tv.presentation.model.dto.CheckRedDotDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.NewMineEarningDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.ErrorCodeOperate;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.earning.MineEarningPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.systemmessage.CheckRedDotPresenter;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AppCompatBaseActivity;

/***
 * 我的收益
 *
 *
 */
public class MineEarningActivity2 extends AppCompatBaseActivity {

	private ImageButton mBackImage;
	private TextView mTitleText;
	// 我的可兑换余额
	private TextView mMyYuCost;
	private RelativeLayout mMineRankLayout;
	private RelativeLayout mMineReceivePresLayout;
	private RelativeLayout mAnchorRuleLayout;
	private RelativeLayout mMineReminCostLayout;
	// 签约主播详情
	private RelativeLayout mApplySignLayout;

	private RelativeLayout mOnLiveTimeLayout;

	private LinearLayout mYesterdayReceiveLayout;

	private RelativeLayout mRechargeApplyLayout;

	private TextView mYesterdayFeiyunbi;

	private TextView mYesterdayYuan;

	// 收到的礼物红点提示
	private View viewTipsRecive;
	// 剩余成本红点提示
	private View viewTipsRestCast;
	// 排行榜提示
	private View viewTipsRank;

	private User user;

	private String user_id;

	private String user_verify;

	/**
	 * Null until the earnings request succeeds; the click handlers treat null as "not loaded yet"
	 * and ignore the tap.
	 */
	private NewMineEarningDto mEaringDto;

	/** -----------------返回按钮----------------- */
	private LinearLayout mBackLayout;

	/** ------------------昨日收益栏----------------- */
	private LinearLayout mYesterdayLayout;

	private DialogManager mDialogManager;

	private MineEarningPresenter mEaringPresenter;

	@Override
	public int getLayoutId() {
		return R.layout.activity_mine_earning2;
	}

	@Override
	public void initView() {
		mTitleText = (TextView) findViewById(R.id.title_text);
		mTitleText.setText(R.string.main_earing);
		mBackImage = (ImageButton) findViewById(R.id.back_btn);

		// ------------------我的剩余点栏----------------
		mMineReminCostLayout = (RelativeLayout) findViewById(R.id.mine_rest_cost);
		// ------------------充值申请----------------
		mRechargeApplyLayout = (RelativeLayout) findViewById(R.id.recharge_apply);

		/** -----------------排行榜------------------ */
		mMineRankLayout = (RelativeLayout) findViewById(R.id.mine_rank);
		// -------------------我收到的礼物------------------------
		mMineReceivePresLayout = (RelativeLayout) findViewById(R.id.mine_receive);
		// ------------------主播时间------------------------
		mOnLiveTimeLayout = (RelativeLayout) findViewById(R.id.onlive_time);
		// -----------------主播规则-----------------------
		mAnchorRuleLayout = (RelativeLayout) findViewById(R.id.anchor_rule);
		/** --------------------签约主播详情-------------------- */
		mApplySignLayout = (RelativeLayout) findViewById(R.id.apply_sign);
		/** ---------------昨日收益和我的余额---------------- */
		mYesterdayLayout = (LinearLayout) findViewById(R.id.yesterday_layout);
		mYesterdayReceiveLayout = (LinearLayout) findViewById(R.id.yesterday_receive);
		mBackLayout = (LinearLayout) findViewById(R.id.back_layout);
		mYesterdayYuan = (TextView) findViewById(R.id.yesterday_yuan);
		mYesterdayFeiyunbi = (TextView) findViewById(R.id.yesterday_feiyunbi);
		mMyYuCost = (TextView) findViewById(R.id.my_yu_cost);
		/** ---------------------红点提示----------------------- */
		viewTipsRank = findViewById(R.id.rank_tips);
		viewTipsRecive = findViewById(R.id.receive_tips);
		viewTipsRestCast = findViewById(R.id.rest_cost_tips);

		// Created here rather than in initData, which calls it straight away and would throw if
		// this had not run first.
		mEaringPresenter = new MineEarningPresenter(this);

	}

	@Override
	public void initData() {
		mDialogManager = new DialogManager(this);
		// The loading dialog stays up until one of the two callbacks below dismisses it.
		mDialogManager.showDialog(DialogStyle.LOADING, null, null);
		user = AccountManager.getInstance(this).getUser();
		// With no logged-in user, user_id and user_verify stay null and are still passed to the
		// request below.
		if (user != null) {
			user_id = user.getUser_id();
			user_verify = user.getUser_verify();
		}

		mEaringPresenter.getAnchorMess(user_id, user_verify, new IAccountPresenterCallBack() {
			@Override
			public void onErrer(int code, String msg) {
				Log.e("TAG", "onErrer==" + code);
				mDialogManager.dismissDialog();
				ErrorCodeOperate.operateCodeEaring(getContext(), code, msg);
			}

			@Override
			public boolean callbackResult(Object obj) {
				mDialogManager.dismissDialog();
				// A result of any other type is dropped after the dialog is dismissed. mEaringDto
				// then stays null, so the rows that need data keep ignoring taps.
				if (obj != null && obj instanceof NewMineEarningDto) {
					mEaringDto = (NewMineEarningDto)obj;
					fillDate(mEaringDto);
				}
				return false;
			}

			@Override
			public void callBackStats(int status) {
			}
		});

		// 初始化红点提示
		CheckRedDotDto.WageDetail details = CheckRedDotPresenter.getInstance().getWageDetail();

		// Only a flag equal to exactly 1 shows its dot. Any other value leaves the dot at whatever
		// visibility the layout gives it.
		if (details != null) {
			// 收到的礼物
			if (1 == details.getNew_currency()) {
				viewTipsRecive.setVisibility(View.VISIBLE);
			}
			// 剩余成本
			if (1 == details.getNew_money()) {
				viewTipsRestCast.setVisibility(View.VISIBLE);
			}
			// 排行榜
			if (1 == details.getNew_rank()) {
				viewTipsRank.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Null strings become empty text so the views never show "null". The balance is blanked when
	 * it is exactly the string "0"; "12.5" shows as "12.5元", while "0.00" is not equal to "0" and
	 * would show as "0.00元".
	 */
	public void fillDate(NewMineEarningDto dto) {
		String s = dto.getYesterdayMoney();
		mYesterdayYuan.setText(s == null ? "" : s);
		s = dto.getYesterdayFyb();
		mYesterdayFeiyunbi.setText(s == null ? "" : s);

		s = dto.getMoney();
		if (s == null || "0".equals(s)) {
			mMyYuCost.setText("");
		} else {
			mMyYuCost.setText(s + "元");
		}

	}

	@Override
	public void setListener() {
		/** ---------------返回上一级---------------- */
		mBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/** ---------------签约主播详情界面---------------- */
		mApplySignLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored until the earnings data has loaded, since the description comes from
				// that DTO.
				if (mEaringDto == null) {
					return;
				}
				String content = mEaringDto.getQyDesc();
				// The sign-detail screen opens only when the description is non-empty; otherwise
				// the tap silently does nothing.
				if (content != null && !"".equals(content)) {
					ActivityUtil.startApplySignActivity(MineEarningActivity2.this, content);
				}
			}
		});
		/** -----------------昨日收益----------------- */
		mYesterdayLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mEaringDto == null) {
					return;
				}
				// Opens the same screen as the remaining-cost row, but only after data has loaded
				// and without touching any red dot.
				ActivityUtil.startMyShouyiActivity(getContext());
			}
		});
		// ------------------------我收到的礼物--------------
		mYesterdayReceiveLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEaringDto == null) {
					return;
				}
				ActivityUtil.startMyReceivePresentActivity(getContext());
			}
		});

		// ------------------充值申请------------------------
		mRechargeApplyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEaringDto == null) {
					return;
				}
				// Passes the whole loaded DTO on to the recharge-apply screen.
				ActivityUtil.startRechargeApplyActivity(MineEarningActivity2.this, mEaringDto);
			}
		});

		// ------------------排行榜榜------------------------
		mMineRankLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEaringDto == null) {
					return;
				}
				String contennt = mEaringDto.getTopDesc();
				String contennt1 = mEaringDto.getTopDesc1();
				// Both ranking descriptions must be non-empty to open the screen. The red dot
				// below is still cleared whenever data has loaded, even if the screen did not
				// open.
				if (contennt != null && !"".equals(contennt) && contennt1 != null && !"".equals(contennt1)) {
					ActivityUtil.startAnchorRankActivity(MineEarningActivity2.this, mEaringDto.getTopDesc(),
							mEaringDto.getTopDesc1());
				}
				CheckRedDotDto.WageDetail details = CheckRedDotPresenter.getInstance().getWageDetail();
				if (details != null) {
					// 排行榜
					if (1 == details.getNew_rank()) {
						// Resetting the flag in the shared WageDetail, not just hiding the view,
						// keeps the dot hidden the next time initData reads it.
						details.setNew_rank(0);
						viewTipsRank.setVisibility(View.GONE);
					}
				}
			}
		});

		// ------------------主播规则------------------------
		mAnchorRuleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEaringDto == null) {
					return;
				}
				String content = mEaringDto.getAnchorDesc();
				if (content != null && !"".equals(content)) {
					// Same rule as the sign-detail row: an empty or null anchor description means
					// no navigation.
					ActivityUtil.startSignAnchorRuleActivity(MineEarningActivity2.this, content);
				}
			}
		});

		// ------------------主播时间------------------------
		mOnLiveTimeLayout.setOnClickListener(new View.OnClickListener() {
			// This row and the two after it do not wait for mEaringDto, so they work even if the
			// earnings request failed.
			public void onClick(View v) {
				ActivityUtil.startOnliveTimeActivity(MineEarningActivity2.this);
			}
		});

		// -----------------我收到的礼物--------------
		mMineReceivePresLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The gifts screen is opened first, and the gift dot is cleared whether or not
				// earnings data has loaded.
				ActivityUtil.startMyReceivePresentActivity(MineEarningActivity2.this);
				CheckRedDotDto.WageDetail details = CheckRedDotPresenter.getInstance().getWageDetail();

				if (details != null) {
					// 我收到的礼物
					if (1 == details.getNew_currency()) {
						details.setNew_currency(0);
						viewTipsRecive.setVisibility(View.GONE);
					}
				}
			}
		});

		// -----------------剩余成本--------------
		mMineReminCostLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil.startMyShouyiActivity(MineEarningActivity2.this);
				CheckRedDotDto.WageDetail details = CheckRedDotPresenter.getInstance().getWageDetail();

				if (details != null) {
					// 剩余成本
					if (1 == details.getNew_money()) {
						// Clears the remaining-cost flag in the shared WageDetail so the dot stays
						// hidden on later visits.
						details.setNew_money(0);
						viewTipsRestCast.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	@Override
	public void loadData() {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
