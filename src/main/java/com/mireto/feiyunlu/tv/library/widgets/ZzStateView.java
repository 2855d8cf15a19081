/*
 * Switches one area among four states (loading, load error, empty and content) by toggling the
 * visibility of panels from the zz_state_view layout and of content views supplied by the caller.
 * show records the state and sets visibility: in the content state all panels hide and the
 * caller's views show, while in each other state one panel shows and those views hide. Taps on the
 * error panel or its retry button both go to one refresh listener, while the empty panel's button
 * takes a separate click listener.
 */
package com.mireto.feiyunlu.tv.library.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;

public class ZzStateView extends RelativeLayout implements View.OnClickListener {
	private Context mContext;
	private LayoutInflater mInflater;

	View loadingContent;
	protected View noResult;
	TextView noResultTxt;
	private TextView loadingText;

	private View mEmptyView;

	/**
	 * These views are shown only in CONTENT; while the array is null, state changes affect only
	 * the panels.
	 */
	private View[] mContentViews;

	private NetState mCurrentState;

	private Button mLoadAgainBtn;
	private IRefreshListener mListener;

	private TextView emptyText;
	private Button emptyBtn;

	public ZzStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
		setListener();
	}

	/**
	 * Must run after initView, because it uses views found there.
	 */
	private void setListener() {
		noResult.setOnClickListener(this);
		mLoadAgainBtn.setOnClickListener(this);
	}

	private void initView() {
		mInflater = LayoutInflater.from(mContext);
		// Inflates straight into this layout, so the lookups below search its own children.
		mInflater.inflate(R.layout.zz_state_view, this);
		noResult = this.findViewById(R.id.zz_quanzi_noresult);
		mLoadAgainBtn = (Button) this.findViewById(R.id.repeat_again);
		mEmptyView = findViewById(R.id.zz_quanzi_empty);
		loadingContent = findViewById(R.id.nomal_loadingcontent);
		loadingText = (TextView) findViewById(R.id.loading_contant);
		noResultTxt = (TextView) findViewById(R.id.zz_quanzi_noresult_txt);
		emptyText = (TextView) findViewById(R.id.emty_tv);
		emptyBtn = (Button) findViewById(R.id.empty_btn);
	}

	/**
	 * resId is a color resource id, not a color value; it is applied to the error, empty and
	 * loading panels but not to the content views.
	 */
	public void changeStateViewBg(int resId) {
		noResult.setBackgroundColor(mContext.getResources().getColor(resId));
		mEmptyView.setBackgroundColor(mContext.getResources().getColor(resId));
		loadingContent.setBackgroundColor(mContext.getResources().getColor(resId));
	}

	/**
	 * 设置失败空页面内容
	 * 
	 * @param noData
	 */
	public void setNoResultContent(String noData) {
		// Empty or null text keeps the layout's default message.
		if (!TextUtils.isEmpty(noData)) {
			noResultTxt.setText(noData);
		}
	}

	/**
	 * 设置正在加载时提示文字
	 * 
	 * @param loadingInfo
	 */
	public void setLoadingContent(String loadingInfo) {
		// Also makes the loading text visible, which undoes an earlier
		// setLoadingContentVisiable(GONE).
		if (!TextUtils.isEmpty(loadingInfo)) {
			loadingText.setVisibility(View.VISIBLE);
			loadingText.setText(loadingInfo);
		}
	}

	public void setLoadingContentVisiable(int vs) {
		loadingText.setVisibility(vs);
	}

	/**
	 * 按状态切换显示的页面
	 * 
	 * @param state
	 */

	public void show(NetState state) {
		this.mCurrentState = state;
		// state must not be null, because a switch on a null enum throws NullPointerException.
		switch (state) {
		case LOADING:
			showLoading();
			break;
		case LOADERROR:
			showNetError();
			break;
		case CONTENT:
			showContent();
			break;
		case EMPTY:
			showEmpty();
			break;
		}
	}

	public NetState getCurrentState() {
		return mCurrentState;
	}

	private void showEmpty() {
		mEmptyView.setVisibility(View.VISIBLE);
		loadingContent.setVisibility(View.GONE);
		noResult.setVisibility(View.GONE);
		hideContentViews();
	}

	private void showContent() {
		loadingContent.setVisibility(View.GONE);
		noResult.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		showContentViews();
	}

	private void showNetError() {
		loadingContent.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		noResult.setVisibility(View.VISIBLE);
		hideContentViews();
	}

	private void showLoading() {
		loadingContent.setVisibility(View.VISIBLE);
		noResult.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		hideContentViews();
	}

	public void setEmptyTvAndBtnContent(String textInfo, String btnContent) {
		if (!TextUtils.isEmpty(textInfo)) {
			emptyText.setText(textInfo);
		}

		// The button is shown only when a label is given and is never hidden here, so it stays
		// visible after later calls with empty text.
		if (!TextUtils.isEmpty(btnContent)) {
			emptyBtn.setVisibility(View.VISIBLE);
			emptyBtn.setText(btnContent);
		}
	}

	/**
	 * This listener is separate from IRefreshListener; the empty button never triggers
	 * onNodataRefresh.
	 */
	public void setOnEmptyClickListener(OnClickListener listener) {
		emptyBtn.setOnClickListener(listener);
	}

	/**
	 * 设置内容的View，在NetState.CONTENT下显示
	 */
	public void setContentView(View... contentViews) {
		// Views set after show keep their current visibility until the next show call.
		this.mContentViews = contentViews;
	}

	private void showContentViews() {
		if (mContentViews != null) {
			for (View contentView : mContentViews) {
				contentView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void hideContentViews() {
		if (mContentViews != null) {
			for (View contentView : mContentViews) {
				contentView.setVisibility(View.GONE);
			}
		}
	}

	public enum NetState {
		LOADING, LOADERROR, CONTENT, EMPTY;
	}

	public interface IRefreshListener {
		void onNodataRefresh(View v);
	}

	public void setOnRefreshListener(IRefreshListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the retry button and the error panel refresh; clicks do nothing until a listener is
		// set.
		case R.id.repeat_again:
			if (mListener != null) {
				mListener.onNodataRefresh(v);
			}
			break;
		case R.id.zz_quanzi_noresult:
			if (mListener != null) {
				mListener.onNodataRefresh(v);
			}
			break;
		default:
			break;
		}
	}
}
