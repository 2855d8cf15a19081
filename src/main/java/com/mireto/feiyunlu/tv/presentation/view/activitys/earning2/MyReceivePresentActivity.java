/*
 * Lists the gifts the user has received in a pull-to-refresh, load-more list and lets the user
 * exchange coins for money. The activity is itself the callback for MyReceivePresenter: answers to
 * firstLoad and nextPage arrive in callbackResult. That method uses isRefresh to choose between
 * replacing the list and updating the coin header, or appending a page. PagePresenter tracks
 * whether more pages exist, and the isRefresh and isLoadMore flags keep the refresh and load-more
 * gestures from starting a second request while one is pending. An exchange goes through a confirm
 * dialog, a 2000-coin minimum and ExchageFeiyunbiPresenter; a success status reloads the list from
 * the first page.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.earning2;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;
import com.mireto.feiyunlu.tv.library.utils.ParseUtil;
import com.mireto.feiyunlu.tv.library.widgets.NetStateView;
import com.mireto.feiyunlu.tv.library.widgets.ResultsListView;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogManager;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogStyle;
import com.mireto.feiyunlu.tv.presentation.model.dto.MyReceiveDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.model.dto.userinfo.CountUserInfo;
import com.mireto.feiyunlu.tv.presentation.presenter.ErrorCodeOperate;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.earning.ExchageFeiyunbiPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.earning.MyReceivePresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.page.PagePresenter;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AppCompatBaseActivity;
import com.mireto.feiyunlu.tv.presentation.view.adapters.MyReceivePresentAdapter;

/***
 * 我收到的礼物
 * 
 * 
 */
public class MyReceivePresentActivity extends AppCompatBaseActivity implements IAccountPresenterCallBack,
		ResultsListView.OnRefreshListener {

	private ImageButton mBackImage;
	private TextView mTitleText;
	private LinearLayout mBackLayout;
	private TextView mExchangeRecord;

	// 当前飞云币个数
	private TextView mExchangeFeiYunbi;

	private TextView mchangeCount;

	private TextView mYuan;

	// 兑换按钮
	private TextView mExchange;

	// 累计收益
	private TextView mLeiShou;

	/** ------------------- listView------------------- */
	private ResultsListView mListView;

	private NetStateView mStateView;

	private MyReceivePresenter mPresenter;

	// 兑换飞云币Presenter
	private ExchageFeiyunbiPresenter mExchangePresenter;

	private MyReceivePresentAdapter adapter;

	private PagePresenter pagePresenter;

	private User user;

	private String user_id;

	private String user_verify;

	/**
	 * True while a first-page request is pending. It also tells callbackResult to replace the list
	 * and redraw the header instead of appending.
	 */
	private boolean isRefresh = false;

	private boolean isLoadMore = false;

	private DialogManager mDialogManager;

	// 我的收入dto,包含个人信息和收入
	private MyReceiveDto dto;

	@Override
	public int getLayoutId() {
		return R.layout.activity_my_receive_present;
	}

	@Override
	public void initView() {
		mTitleText = (TextView) findViewById(R.id.title_text);
		mTitleText.setText("我收的礼物");
		mBackImage = (ImageButton) findViewById(R.id.back_btn);
		mExchangeRecord = (TextView) findViewById(R.id.exchange_record);
		mExchangeRecord.setVisibility(View.VISIBLE);
		mExchangeFeiYunbi = (TextView) findViewById(R.id.feiyunbi_text);
		mYuan = (TextView) findViewById(R.id.yuan);
		mExchange = (TextView) findViewById(R.id.exchange);
		mchangeCount = (TextView) findViewById(R.id.feiyunbi_count);
		mLeiShou = (TextView) findViewById(R.id.leiji_shouyi);

		/** ----------------返回按钮------------------- */
		mBackLayout = (LinearLayout) findViewById(R.id.back_layout);

		// 注册本listView需要的
		mListView = (ResultsListView) findViewById(R.id.receive_listview);
		mStateView = (NetStateView) findViewById(R.id.netstate);
		mStateView.setContentView(mListView);

		// 初始化presenter
		mPresenter = new MyReceivePresenter(getContext(), this);

		mExchangePresenter = new ExchageFeiyunbiPresenter(getContext());

	}

	@Override
	public void initData() {
		mDialogManager = new DialogManager(this);
		mDialogManager.showDialog(DialogStyle.LOADING, null, null);
		user = AccountManager.getInstance(this).getUser();
		if (user != null) {
			user_id = user.getUser_id();
			user_verify = user.getUser_verify();
		}

		pagePresenter = new PagePresenter();
		// The adapter starts with no data; the first response fills it through setData.
		adapter = new MyReceivePresentAdapter(getContext(), null);
		mListView.setAdapter(adapter, getContext());
		// flush sets isRefresh before the request, so the first response is handled as a refresh
		// and fills the header.
		flush();
	}

	private void flush() {
		// Unlike onRefresh, this does not check isLoadMore, so it can start a reload while a page
		// request is pending.
		isRefresh = true;
		mPresenter.firstLoad();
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

		mExchangeRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil.startExchageRecordActivity(getContext());
			}
		});
		mExchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				operateExchangeDialog();
			}
		});

		mListView.setonRefreshListener(this);

	}

	@Override
	public void loadData() {
	}

	/**
	 * 兑换飞云币
	 */
	public void exchangeFeiYunbi() {
		// dto comes from the last list response, so an exchange is impossible until at least one
		// page has loaded.
		if (dto == null) {
			return;
		}
		CountUserInfo info = dto.getUser();
		if (info == null) {
			return;
		}
		String virtual_gain = info.getVirtual_gain();
		// 判断当前飞云币余额
		try {
			int coins = Integer.parseInt(virtual_gain);
			// Balances below 2000 stop here with a toast; for example, 1999 stops and 2000 goes
			// on. The raw virtual_gain string is sent, not a value rounded down to a multiple of
			// 2000.
			if (coins < 2000) {
				Toast.makeText(getContext(), "不能兑换少于2000的飞云币", Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		mDialogManager.showDialog(DialogStyle.LOADING, null, null);

		mExchangePresenter.getData(user_id, user_verify, virtual_gain, new IAccountPresenterCallBack() {
			@Override
			public void onErrer(int code, String msg) {
				// On failure the loading dialog is dismissed here. On success it stays up until
				// the reload started by flush answers in callbackResult.
				ErrorCodeOperate.newOperateCode(getContext(), code, msg);
				mDialogManager.dismissDialog();
			}

			@Override
			public boolean callbackResult(Object obj) {
				return false;
			}

			@Override
			public void callBackStats(int status) {
				Toast.makeText(MyReceivePresentActivity.this, "兑换成功", Toast.LENGTH_LONG).show();
				// Reloads from the first page so the header shows the new balance after the
				// exchange.
				flush();
			}
		});
	}

	/***
	 * 兑换飞云币dialog的操作
	 * 
	 */
	private void operateExchangeDialog() {
		// The confirm dialog is dismissed on either button; only the yes button goes on to the
		// exchange, which opens its own loading dialog.
		mDialogManager.showDialog(DialogStyle.COMMON_INTOR, new DialogManager.OnClickListenerContent() {
			@Override
			public void onClick(View view, Object... content) {
				switch (view.getId()) {
				case R.id.tv_yes_common:
					mDialogManager.dismissDialog();
					exchangeFeiYunbi();
					break;
				case R.id.tv_cancel_common:
					mDialogManager.dismissDialog();
					break;
				default:
					break;
				}
			}
		}, "确定将飞云币兑换为人民币\n每月只可以兑换一次哦");
	}

	/***
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// Ignored while any request is pending, so a pull cannot stack a second first-page load.
		if (!isRefresh && !isLoadMore) {
			isRefresh = true;
			mPresenter.firstLoad();
		}
	}

	/***
	 * 加载更多
	 */
	@Override
	public void onUpload() {
		if (!isRefresh && !isLoadMore) {
			// The next page is requested only if PagePresenter reports more. The footer is set to
			// state 0 while requesting and to 1 when none remain.
			if (pagePresenter.checkHasMore()) {
				isLoadMore = true;
				mPresenter.nextPage();
				mListView.setFooterView(0);
			} else {
				mListView.setFooterView(1);
			}
		}
	}

	@Override
	public void onErrer(int code, String msg) {
		// Each pending flag is reset on error; otherwise onRefresh and onUpload would ignore every
		// later gesture.
		if (isRefresh) {
			isRefresh = false;
			mListView.onRefreshComplete();
		}
		if (isLoadMore) {
			isLoadMore = false;
			mListView.setFooterView(1);
		}
		mDialogManager.dismissDialog();

	}

	@Override
	public boolean callbackResult(Object obj) {
		mDialogManager.dismissDialog();
		if (obj != null && obj instanceof MyReceiveDto) {
			// dto is replaced by every response, including appended pages, so exchangeFeiYunbi
			// uses the user info from the latest page.
			dto = (MyReceiveDto)obj;
			if (isRefresh) {
				CountUserInfo info = dto.getUser();
				if (info != null) {
					// A gain that fails to parse stays 0, so the header shows zero coins and 0元.
					int coins = 0;
					try {
						coins = Integer.parseInt(info.getVirtual_gain());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Integer division rounds down to whole 2000-coin units. For example, 4500
					// coins gives 4000 exchangeable, and 4500 / 2000 = 2 gives "2元".
					int exchangeable = coins / 2000 * 2000;
					mExchangeFeiYunbi.setText("我的飞云币" + coins + "个，可兑换" + exchangeable + "个");
					mchangeCount.setText(exchangeable + "飞云币");
					mYuan.setText(coins / 2000 + "元");
					mLeiShou.setText("(累计收益:" + ParseUtil.parseString(info.getVirtual_gain_total()) + "飞云币)");
				}

				adapter.setData(dto.getCurrency());
				mListView.onRefreshComplete();
				isRefresh = false;
			} else {
				adapter.addData(dto.getCurrency());
				isLoadMore = false;
			}
			// Page tracking is updated from each response's gift list, and the footer is set from
			// its answer for refresh and load-more alike.
			pagePresenter.initPageData(dto.getCurrency());
			if (pagePresenter.checkHasMore()) {
				mListView.setFooterView(0);
			} else {
				mListView.setFooterView(1);
			}
			adapter.notifyDataSetChanged();
		}
		return false;
	}

	@Override
	public void callBackStats(int status) {
	}

}
