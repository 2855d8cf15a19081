/*
 * Shows a paged list of exchange records with pull-to-refresh and load-more. The activity passes
 * itself to ExchageRecordPresenter and implements the callback interface; callbackResult and
 * onErrer handle the responses. The flags isRefresh and isLoadMore mark the one request in flight:
 * a refresh replaces the adapter's data, any other response is appended, and PagePresenter decides
 * whether more pages remain. Loading starts only when a user is logged in.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.earning2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.widgets.NetStateView;
import com.mireto.feiyunlu.tv.library.widgets.ResultsListView;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogManager;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogStyle;
import com.mireto.feiyunlu.tv.presentation.model.dto.ExchageRecordDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.ErrorCodeOperate;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.earning.ExchageRecordPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.page.PagePresenter;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AppCompatBaseActivity;
import com.mireto.feiyunlu.tv.presentation.view.adapters.ExchageRecordAdapter;

import java.util.List;

public class ExchageRecordActivity extends AppCompatBaseActivity implements IAccountPresenterCallBack, ResultsListView.OnRefreshListener {
    private ResultsListView mListView;
    private ExchageRecordAdapter mAdapter;
    private ExchageRecordPresenter mPresenter;
    private TextView mTitleText;
    private NetStateView mStateView;
    private View noData;
    /**
     * The guards in onRefresh and onUpload keep at most one of these true at a time.
     * callbackResult reads isRefresh to choose between replacing and appending, and a response or
     * an error clears the flag that was set.
     */
    private boolean isLoadMore = false;
    private boolean isRefresh = false;
    private PagePresenter pagePresenter;
    private LinearLayout mBackLayout;

    private DialogManager dialogManager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_exchage_record;
    }

    @Override
    public void initView() {
        mTitleText = (TextView) findViewById(R.id.title_text);
        mTitleText.setText("兑换记录");
        mListView = (ResultsListView) findViewById(R.id.record_listview);
        mBackLayout = (LinearLayout) findViewById(R.id.back_layout);
        mStateView = (NetStateView) findViewById(R.id.netstate);
        noData = findViewById(R.id.tv_noperson);
        mStateView.setContentView(mListView);
        mPresenter = new ExchageRecordPresenter(this);
        pagePresenter = new PagePresenter();
    }

    @Override
    public void initData() {
        User user = AccountManager.getInstance(this).getUser();
        if (user != null) {
            mAdapter = new ExchageRecordAdapter(getContext(), null);
            dialogManager = new DialogManager(getContext());
            mListView.setAdapter(mAdapter, getContext());
            dialogManager.showDialog(DialogStyle.LOADING, null);
            // Setting isRefresh before firstLoad makes the first page replace the adapter's
            // initially null data instead of being appended.
            isRefresh = true;
            mPresenter.firstLoad();
        }
    }

    @Override
    public void setListener() {
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mListView.setonRefreshListener(this);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onRefresh() {
        // Ignored while any request is pending, so a pull during a load-more starts nothing.
        if(!isRefresh && !isLoadMore){
            isRefresh = true;
            mPresenter.firstLoad();
        }
    }

    @Override
    public void onUpload() {
        if(!isRefresh && !isLoadMore){
            // The next page is requested only when PagePresenter reports more. The footer is set
            // to state 0 while loading and to state 1 when nothing remains.
            if (pagePresenter.checkHasMore()) {
                isLoadMore = true;
                mPresenter.nextPage();
                mListView.setFooterView(0);
            }
            else {
                mListView.setFooterView(1);
            }
        }
    }
    @Override
    public void callBackStats(int code) {

    }

    @Override
    public boolean callbackResult(Object obj) {
        dialogManager.dismissDialog();
        // A result that is not a List shows the empty-state view and leaves the adapter and both
        // flags untouched.
        if (obj instanceof List && obj != null) {
            try {
                List<ExchageRecordDto> list = (List<ExchageRecordDto>) obj;
                if (isRefresh) {
                    mAdapter.setData(list);
                    mListView.onRefreshComplete();
                    isRefresh = false;
                } else {
                    mAdapter.addData(list);
                    isLoadMore = false;
                }
                // Each received page is passed in after it is applied, so checkHasMore reflects
                // the latest response when the footer is chosen.
                pagePresenter.initPageData(list);
                if (pagePresenter.checkHasMore()) {
                    mListView.setFooterView(0);
                } else {
                    mListView.setFooterView(1);
                }
                mAdapter.notifyDataSetChanged();
                // The empty-state view follows the adapter's total count, so an empty later page
                // does not hide rows already loaded.
                if (mAdapter.getCount() <= 0) {
                    noData.setVisibility(View.VISIBLE);
                } else {
                    noData.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Any exception thrown while applying the page shows the empty-state view.
                noData.setVisibility(View.VISIBLE);
            }
        } else {
            noData.setVisibility(View.VISIBLE);
        }
        return false;
    }

    @Override
    public void onErrer(int code, String msg) {
        dialogManager.dismissDialog();
        // Clears whichever flag was set so that later pulls and scrolls can start new requests; a
        // failed load-more also sets the footer to state 1.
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
