/*
 * Lists the user's withdrawal records page by page in a pull-to-refresh list.
 * RechargeRecordPresenter loads pages and reports back through this activity's
 * IAccountPresenterCallBack methods, while ResultsListView calls onRefresh and onUpload. The
 * isRefresh and isLoadMore flags keep the two kinds of load from overlapping, and they tell
 * callbackResult whether to replace or append the page. PagePresenter receives each page and
 * decides whether another page may be requested.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.earning2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.widgets.NetStateView;
import com.mireto.feiyunlu.tv.library.widgets.ResultsListView;
import com.mireto.feiyunlu.tv.presentation.model.dto.ListRechargeRecordDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.RechargeRecordDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.ErrorCodeOperate;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.earning.RechargeRecordPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.page.PagePresenter;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AppCompatBaseActivity;
import com.mireto.feiyunlu.tv.presentation.view.adapters.RechargeRecordAdapter;

import java.util.ArrayList;
import java.util.List;

public class RechargeRecoredActivity extends AppCompatBaseActivity implements IAccountPresenterCallBack,
		ResultsListView.OnRefreshListener {

	private ResultsListView mListView;
	private TextView mTitleText;
	private LinearLayout mBackLayout;
	private RechargeRecordPresenter mPresenter;
	private List<RechargeRecordDto> mList;
	private User user;
	private PagePresenter pagePresenter;
	private RechargeRecordAdapter mAdapter;
	/**
	 * At most one is true at a time. Each is set when its load starts and cleared by
	 * callbackResult or onErrer.
	 */
	private boolean isRefresh, isLoadMore;
	private NetStateView mStateView;
	private View noData;

	@Override
	public int getLayoutId() {
		return R.layout.activity_exchange_recored;
	}

	@Override
	public void initView() {
		mTitleText = (TextView) findViewById(R.id.title_text);
		mTitleText.setText("提现记录");
		mListView = (ResultsListView) findViewById(R.id.record_listview);
		mBackLayout = (LinearLayout) findViewById(R.id.back_layout);

		mStateView = (NetStateView) findViewById(R.id.netstate);
		noData = findViewById(R.id.tv_noperson);
		mStateView.setContentView(mListView);
		// Starts empty so the adapter built in initData has a list before the first page arrives.
		mList = new ArrayList<RechargeRecordDto>();

	}

	@Override
	public void initData() {
		user = AccountManager.getInstance(this).getUser();
		mPresenter = new RechargeRecordPresenter(getContext(), this);
		mAdapter = new RechargeRecordAdapter(getContext(), mList);
		mListView.setAdapter(mAdapter, getContext());

		mListView.initHeaderTime(ListRechargeRecordDto.class);
		pagePresenter = new PagePresenter();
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
		mListView.setonRefreshListener(RechargeRecoredActivity.this);
	}

	@Override
	public void loadData() {
		// Both flags are reset so the guard in onRefresh cannot block the first load.
		isRefresh = false;
		isLoadMore = false;
		onRefresh();
	}

	@Override
	public void onRefresh() {
		// Ignored while either load is in progress, so a pull during a load-more does not start a
		// second request.
		if (isLoadMore || isRefresh) {
			return;
		}
		isRefresh = true;
		mPresenter.firstLoad();
	}

	@Override
	public void onUpload() {
		if (isRefresh || isLoadMore) {
			return;
		}
		// Asks for the next page only when the last page given to pagePresenter says more remain.
		// Otherwise the footer is switched to 1 and nothing is requested.
		if (pagePresenter.checkHasMore()) {
			mListView.setFooterView(0);
			isLoadMore = true;
			mPresenter.nextLoad();
		} else {
			mListView.setFooterView(1);
		}
	}

	@Override
	public void callBackStats(int stats) {

	}

	@Override
	public boolean callbackResult(Object obj) {
		// A refresh page replaces the adapter's data and calls onRefreshComplete; any other page
		// is treated as load-more and appended. In both cases the page goes to pagePresenter,
		// which picks footer 0 when more pages remain and 1 when not. The noData view shows only
		// when the adapter ends with no rows.
		if (obj != null && obj instanceof ListRechargeRecordDto) {
			try {
				// mList now points at this page's list, not the list handed to the adapter in
				// initData. If getList throws, null is what the adapter and pagePresenter receive.
				mList = ((ListRechargeRecordDto) obj).getList();
			} catch (Exception e) {
				e.printStackTrace();
				mList = null;
			}

			if (isRefresh) {
				mAdapter.setData(mList);
				mListView.onRefreshComplete();
				isRefresh = false;
			} else {
				mAdapter.addData(mList);
				isLoadMore = false;
			}

			pagePresenter.initPageData(mList);
			if (pagePresenter.checkHasMore()) {

				mListView.setFooterView(0);
			} else {
				mListView.setFooterView(1);

			}
			mAdapter.notifyDataSetChanged();
            if (mAdapter.getCount() <= 0) {
                noData.setVisibility(View.VISIBLE);
            } else {
                noData.setVisibility(View.GONE);
            }
		}

		return false;
	}

	@Override
	public void onErrer(int code, String msg) {

		// Clears whichever load was running so the next pull or scroll is accepted, and switches
		// the footer to 1 after a failed load-more.
		if (isRefresh) {
			isRefresh = false;
			mListView.onRefreshComplete();
		}
		if (isLoadMore) {
			isLoadMore = false;
			mListView.setFooterView(1);
		}
		ErrorCodeOperate.newOperateCode(getContext(), code, msg);
	}
}
