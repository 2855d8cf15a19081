/*
 * Shows the signed-in user's system messages in a pull-to-refresh list that loads further pages,
 * and opens a message's link when its item asks for more info. initData builds the presenter from
 * the current user, or closes the screen when there is none. loadData then starts the first
 * request through onRefresh. Results arrive in callbackResult or callBackError, which branch on
 * the isRefreshing and isLoadMoring flags set before each request. Because both request paths
 * check those flags first, at most one request is pending at a time. PagePresenter is fed every
 * result batch and decides whether another page may be requested.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.systemmessage;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;
import com.mireto.feiyunlu.tv.library.widgets.ResultsListView;
import com.mireto.feiyunlu.tv.library.widgets.ZzStateView;
import com.mireto.feiyunlu.tv.module.network.Page;
import com.mireto.feiyunlu.tv.presentation.model.dto.SystemMessageDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.IDataCallBack;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.page.PagePresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.systemmessage.SystemMessagePresenter;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AppCompatBaseActivity;
import com.mireto.feiyunlu.tv.presentation.view.adapters.systemmessage.SystemMessageAdapter;
import com.mireto.feiyunlu.tv.presentation.view.adapters.wrap.WrapConstants;
import com.mireto.feiyunlu.tv.presentation.view.adapters.wrap.base.CommonAdapterType;

import java.util.List;

public class SystemMessageActivity extends AppCompatBaseActivity implements ResultsListView.OnRefreshListener, IDataCallBack, ZzStateView.IRefreshListener, SystemMessageAdapter.OnGoToMoreInfoListener {

	private TextView mTitleText;
	private LinearLayout mBackImage;
	private ResultsListView listView;
	private ZzStateView netStateView;
	private CommonAdapterType<SystemMessageDto> mAdapter;
	private SystemMessagePresenter messagePresenter;
	private PagePresenter pagePresenter;
	private View noMessage;

	/**
	 * True from a first-page request until its result or error arrives; while set, a second
	 * refresh and any load-more are ignored.
	 */
	private boolean isRefreshing;
	private boolean isLoadMoring;
	/**
	 * Set once a page comes back empty, so onUpload stops requesting further pages; only a new
	 * refresh clears it.
	 */
	private boolean isClosingLoadMore;
	private SystemMessageAdapter adapterWrap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_system_message;
	}

	@Override
	public void initView() {
		mTitleText = (TextView) findViewById(R.id.home_actionbar_title);
		mTitleText.setText(R.string.sys_msg_sys_tit);
		mBackImage = (LinearLayout) findViewById(R.id.ll_back);
		// The list and state view are looked up once. The state view wraps the list so it can swap
		// between loading, content and error states, and it stays at LOADING until the first
		// result arrives.
		if (listView == null) {
			listView = (ResultsListView) findViewById(R.id.system_msg_listview);
			netStateView = (ZzStateView) findViewById(R.id.netstate);
			if (netStateView != null) {
				netStateView.setContentView(listView);
				netStateView.show(ZzStateView.NetState.LOADING);
			}
		}
		noMessage=findViewById(R.id.tv_no_message);
	}

	@Override
	public void initData() {
		User user = AccountManager.getInstance(this).getUser();
		// Without a signed-in user there is no id or verify value to build the presenter from, so
		// the screen closes instead.
		if (user == null) {
			finish();
		} else {
			messagePresenter = new SystemMessagePresenter(user.getUser_id(), user.getUser_verify());
			mAdapter = new CommonAdapterType<SystemMessageDto>(this);
			adapterWrap = new SystemMessageAdapter();
			adapterWrap.setOnGoToMoreInfoListener(this);
			// Items are drawn by SystemMessageAdapter, registered under the WRAP_SYSTEM_MESSAGE
			// type, which also reports more-info taps back to onGoToMorInfo.
			mAdapter.addViewObtains(WrapConstants.WRAP_SYSTEM_MESSAGE, adapterWrap);
			listView.setAdapter(mAdapter, this);
			listView.initHeaderTime(SystemMessageActivity.class);
			isRefreshing = false;
			isLoadMoring = false;
			isClosingLoadMore = false;
			pagePresenter = new PagePresenter();
		}
	}

	@Override
	public void setListener() {
		mBackImage.setOnClickListener(this);
		listView.setonRefreshListener(this);
		messagePresenter.setCallBack(this);
		netStateView.setOnRefreshListener(this);
	}

	@Override
	public void loadData() {
		onRefresh();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Ignored while any request is pending. Clearing isClosingLoadMore lets paging resume
		// after an earlier empty page.
		if (!(isRefreshing || isLoadMoring)) {
			isRefreshing = true;
			isClosingLoadMore = false;
			messagePresenter.firstLoad();
		}
	}

	@Override
	public void onUpload() {
		// Skipped while a request is pending or after an empty page. When PagePresenter reports no
		// more pages, only the footer changes and nothing is requested.
		if (!(isRefreshing || isLoadMoring || isClosingLoadMore)) {
			if (pagePresenter.checkHasMore()) {
				// 上拉加载
				listView.setFooterView(0);
				isLoadMoring = true;
				messagePresenter.nextLoad();
				listView.setFooterView(0);
			} else {
				listView.setFooterView(1);
			}
		}
	}

	@Override
	public boolean callbackResult(Object obj, Page page) {
		// An obj that is not a List fails the cast and is handled as a null list.
		List<SystemMessageDto> list = null;
		try {
			list = (List<SystemMessageDto>) obj;
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		// PagePresenter sees every batch, null included, before the flags are read, so
		// checkHasMore below reflects this response.
		pagePresenter.initPageData(list);
		if (isRefreshing) {
			isRefreshing = false;
			// A refresh replaces the whole list. An empty or null first page shows the no-message
			// view and blocks load-more until the next refresh.
			if (list != null && list.size() > 0) {
				netStateView.show(ZzStateView.NetState.CONTENT);
				mAdapter.setList(list);
				mAdapter.notifyDataSetChanged();
				noMessage.setVisibility(View.GONE);
			} else {
				netStateView.show(ZzStateView.NetState.CONTENT);
				mAdapter.setList(list);
				mAdapter.notifyDataSetChanged();
				listView.setFooterView(2);
				noMessage.setVisibility(View.VISIBLE);
				isClosingLoadMore = true;
			}
			listView.onRefreshComplete();
		} else if (isLoadMoring) {
			if (list != null && list.size() > 0) {
				mAdapter.addList(list);
				mAdapter.notifyDataSetChanged();
				listView.setFooterView(2);
			} else {
				isClosingLoadMore = true;
				listView.setFooterView(1);
			}
			isLoadMoring = false;
		}
		// Runs after either branch, so the footer finally shown comes from checkHasMore and
		// replaces any footer set above.
		if (pagePresenter.checkHasMore()) {
			listView.setFooterView(0);
		} else {
			listView.setFooterView(1);
		}
		return false;
	}

	@Override
	public void callBackError(int code, String msg) {
		// A failed refresh switches the state view to LOADERROR. A failed load-more only resets
		// its flag, so the next onUpload may try again.
		if (isRefreshing) {
			isRefreshing = false;
			listView.onRefreshComplete();
			netStateView.show(ZzStateView.NetState.LOADERROR);
			noMessage.setVisibility(View.GONE);
		} else if (isLoadMoring) {
			isLoadMoring = false;
			listView.setFooterView(1);
		}
	}

	@Override
	public void onNodataRefresh(View view) {
		onRefresh();
	}

	@Override
	public void onGoToMorInfo(int position) {
		// The position is checked against the adapter's current list before the message's link and
		// type description are passed to the web activity.
		List<SystemMessageDto> mList = mAdapter.getList();
		if (mList != null) {
			if (mList.size() > position) {
				SystemMessageDto dto = mList.get(position);
				if(dto!=null){
					ActivityUtil.startWebActivity(this,dto.getLink_value(),dto.getType_desc());
				}
			}
		}
	}
}
