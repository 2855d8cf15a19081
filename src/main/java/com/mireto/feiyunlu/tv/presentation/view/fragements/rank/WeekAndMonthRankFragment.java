/*
 * Shows one ranking list, week or total depending on the type argument, for the room id passed in
 * by the host activity. The first time the fragment is prepared and visible, lazyLoad creates a
 * RankPresenter for "week" (type 0) or "total" (any other type). It registers this fragment as the
 * presenter's callback and starts a refresh. Results come back through callbackResult, which hands
 * a RankListDto's list to reFreshData to replace or append adapter rows and switch the state view.
 * Failures go through callBackError and netError, and the mIsRefresh and isLoadMore flags block
 * overlapping requests and are cleared on each outcome.
 */
package com.mireto.feiyunlu.tv.presentation.view.fragements.rank;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.widgets.ResultsListView;
import com.mireto.feiyunlu.tv.library.widgets.ZzStateView;
import com.mireto.feiyunlu.tv.module.network.Page;
import com.mireto.feiyunlu.tv.presentation.model.dto.AnchorUser;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.model.dto.userinfo.NewRankDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.userinfo.RankListDto;
import com.mireto.feiyunlu.tv.presentation.presenter.IDataCallBack;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.message.RankPresenter;
import com.mireto.feiyunlu.tv.presentation.view.adapters.RankAdapter;
import com.mireto.feiyunlu.tv.presentation.view.fragements.BaseFragment;

import java.util.ArrayList;

public class WeekAndMonthRankFragment extends BaseFragment implements ResultsListView.OnRefreshListener, ZzStateView.IRefreshListener , IDataCallBack {
    private ZzStateView mStateView;
    private ResultsListView mListView;
    private RankAdapter mAdapter;

    private Context mContext;

    private RankPresenter rankPresenter;
    private Page mPage;
    private String user_id;
    /**
     * mIsRefresh is true while a first-page load is pending, and isLoadMore marks an append load.
     * While either is set, onRefresh starts no new request.
     */
    private boolean mIsRefresh = false;
    private final int WEEK_TAB_INDEX = 0;
    private final int MONTH_TAB_INDEX = 1;

    private ArrayList<AnchorUser> mAnchorUserList = new ArrayList<>();
    private boolean isLoadMore = false;
    private TextView noDataView;
    private int type;
    /**
     * isPrepared and isFirstIn gate lazyLoad, so the presenter request starts at most once and
     * only after onCreateView.
     */
    private boolean isPrepared;

    private String room_id;
    private boolean isFirstIn = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment requires arguments with the type and room_id keys, as the host activity
        // supplies. A missing type reads as 0, which is the week list.
        Bundle args = getArguments();
        type  = args.getInt("type");
        room_id  = args.getString("room_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //安排懒加载
        isPrepared = true;
        lazyLoad();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void lazyLoad() {
        // If the inherited isVisible is still false here, nothing loads. isFirstIn then stays
        // true, so a later lazyLoad call can still start the request.
        if(isPrepared && isVisible && isFirstIn){
            if(rankPresenter == null){
                if (type == WEEK_TAB_INDEX) {
                    rankPresenter = new RankPresenter(room_id, "week");
                }else{
                    rankPresenter = new RankPresenter(room_id, "total");
                }
                rankPresenter.setCallBack(this);
            }
            onRefresh();
            isFirstIn = false;
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.tele_fragment_rank;
    }

    @Override
    public void initView() {
        // The views are looked up once, and the state view wraps the list and starts in LOADING
        // until a result or error arrives.
        if (mListView == null) {
            mListView = (ResultsListView) findViewById(R.id.rank_listview);
            mStateView = (ZzStateView) findViewById(R.id.netstate);
            if (mStateView != null) {
                mStateView.setContentView(mListView);
                mStateView.show(ZzStateView.NetState.LOADING);
            }
        }
        if (noDataView == null) {
            noDataView = (TextView) findViewById(R.id.tv_noperson);
        }
    }

    public void setData(ArrayList<AnchorUser> anchorUserList) {
        mAnchorUserList = anchorUserList;
    }

    @Override
    public void initData() {
        // The adapter is built only once. reFreshData calls this again, so the guard keeps the
        // existing adapter and its rows.
        if (mAdapter == null) {
            mContext = getContext();
            mAdapter = new RankAdapter(mContext);
            initView();
            if (mListView != null) {
                mListView.setAdapter(mAdapter, mContext);
                mListView.initHeaderTime(RankListDto.class);
            }
            User user = AccountManager.getInstance(mContext).getUser();
            if(user != null){
                user_id = user.getUser_id();
            }
        }
    }

    @Override
    public void setListener() {
        mListView.setonRefreshListener(this);
        mStateView.setOnRefreshListener(this);

    }


    @Override
    public void loadData() {

    }

    public void netError(int errorNo, String strMsg) {
        // The error state replaces the list only when nothing has been shown yet; rows already
        // loaded stay visible.
        if (mAdapter != null && mAdapter.getDatas().size() == 0) {
            if (mStateView != null) {
                mStateView.show(ZzStateView.NetState.LOADERROR);
            }
        }
    }

    public void reFreshData(ArrayList<NewRankDto> listDatas, final Page page) {
        // These calls make sure the views and adapter exist before use, and both leave them
        // untouched once set up.
        initView();
        initData();
        // A pending refresh clears the old rows before setting the new ones; otherwise the new
        // rows go through addData after the existing ones.
        if (mIsRefresh) {
            mIsRefresh = false;
            mAdapter.clearData();
            mListView.onRefreshComplete();
            mAdapter.setData(listDatas);
        } else {
            isLoadMore = false;
            mAdapter.addData(listDatas);
        }
        mAdapter.notifyDataSetChanged();

        if (mStateView != null) {
            mStateView.show(ZzStateView.NetState.CONTENT);
        }
        if (mListView != null) {
            mListView.setFooterView(1);
        }
        // A null or empty result hides both the list and the state view and shows the no-data text
        // instead.
        if (listDatas == null || listDatas.size() == 0) {
            if (noDataView != null) {
                noDataView.setVisibility(View.VISIBLE);
            }
            if (mListView != null) {
                mListView.setVisibility(View.GONE);
            }
            if (mStateView != null) {
                mStateView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Only one request runs at a time: while a refresh or load-more is pending, a pull only
        // ends the refresh indicator.
        if (!isLoadMore && !mIsRefresh) {
            mIsRefresh = true;
            rankPresenter.firstLoad();
        } else {
            mListView.onRefreshComplete();
        }
    }

    @Override
    public void onUpload() {

    }

    @Override
    public void onNodataRefresh(View view) {
        mStateView.show(ZzStateView.NetState.LOADING);
        onRefresh();
    }


    @Override
    public boolean callbackResult(Object response, Page page) {
        Log.e("test", "success");
        // Any other response, including null, ends the pending refresh or load-more without
        // touching the list. The method always returns false.
        if (response != null && response instanceof RankListDto) {
            RankListDto rankListDto = (RankListDto) response;
            reFreshData(rankListDto.getList(), page);
        } else {
            if (mIsRefresh) {
                mIsRefresh = false;
                mListView.onRefreshComplete();
            }
            if (isLoadMore) {
                isLoadMore = false;
            }
        }
        return false;
    }

    @Override
    public void callBackError(int errorNo, String strMsg) {
        // netError decides whether to show the error state, and the flags are cleared afterwards
        // so a new refresh can start.
        netError(errorNo, strMsg);
        if (mIsRefresh) {
            mIsRefresh = false;
            mListView.onRefreshComplete();
        }
        if (isLoadMore) {
            isLoadMore = false;
        }

    }
}
