/*
 * Shows an anchor ranking list for one day, which defaults to the day before today and can be
 * changed with a date picker. initView finds the views and builds the picker and the presenter.
 * initData then fills in the default date and the account credentials and makes the first request,
 * and each later date pick rewrites the shared data field and requests again. Every successful
 * response builds a fresh RankAwardAdapter from the result's list and the user's own entry. Two
 * intent extras supply the rule text passed to the rule screen and the heading shown above the
 * list.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.earning2;

import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;
import com.mireto.feiyunlu.tv.library.widgets.NetStateView;
import com.mireto.feiyunlu.tv.library.widgets.ResultsListView;
import com.mireto.feiyunlu.tv.library.widgets.pickview.TimePickerView;
import com.mireto.feiyunlu.tv.presentation.model.dto.ScoreTopDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.ErrorCodeOperate;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.earning.AnchorRankPresenter;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AppCompatBaseActivity;
import com.mireto.feiyunlu.tv.presentation.view.adapters.RankAwardAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AnchorRankActivity extends AppCompatBaseActivity implements
		TimePickerView.OnTimeSelectListener {

	private TextView mTitleText, mChooseDate, mRankText;
	private ImageButton mBackImage;
	private LinearLayout mChooseTimeLayout, mBackLayout;
	private ResultsListView mListView;
	private RankAwardAdapter mAdapter;
	private NetStateView mStateView;
	/**
	 * Last ranking response, replaced on each successful request.
	 */
	private ScoreTopDto dto;
	private TextView mRankRuleText;
	private String user_id, user_verify;
	private User user;
	/**
	 * Date string sent with every ranking request; it is null until initData sets the default,
	 * then each picker selection overwrites it.
	 */
	private String data;
	private AnchorRankPresenter mAnchorRankPresenter;
	private TimePickerView pickerView;
	/**
	 * topDesc is handed to the rule screen and topDesc1 is shown in mRankText; either is null when
	 * the launching intent lacks that extra.
	 */
	private String topDesc, topDesc1;

	@Override
	public int getLayoutId() {
		return R.layout.activity_rank_award;
	}

	@Override
	public void initView() {
		mTitleText = (TextView) findViewById(R.id.title_text);
		mTitleText.setText("主播排行榜");
		mBackImage = (ImageButton) findViewById(R.id.back_btn);
		mRankRuleText = (TextView) findViewById(R.id.rank_rule);
		mRankRuleText.setVisibility(View.VISIBLE);
		mChooseTimeLayout = (LinearLayout) findViewById(R.id.choose_time_layout);
		mBackLayout = (LinearLayout) findViewById(R.id.back_layout);
		mListView = (ResultsListView) findViewById(R.id.rank_listview);
		mStateView = (NetStateView) findViewById(R.id.netstate);
		mStateView.setContentView(mListView);
		pickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
		mChooseDate = (TextView) findViewById(R.id.tv_date);
		mRankText = (TextView) findViewById(R.id.rank_text);
		mAnchorRankPresenter = new AnchorRankPresenter(this);
	}

	@Override
	public void initData() {
		// 默认显示前一天的排行
		if (data == null) {
			Calendar cal = Calendar.getInstance();
			// Subtracting one day rolls across month and year ends, so a run on 1 March yields the
			// last day of February.
			cal.add(Calendar.DATE, -1);
			// The pattern ends with a space, so the value sent and shown is for example
			// "2024-02-29 ".
			data = new SimpleDateFormat("yyyy-MM-dd ").format(cal.getTime());
			Log.e("TAG", "data==" + data);
			Log.e("TAG", "data==" + data);
			mChooseDate.setText(data);
		}
		// With no logged-in user, user_id and user_verify stay null and are passed to the request
		// unchanged.
		user = AccountManager.getInstance(this).getUser();
		if (user != null) {
			user_id = user.getUser_id();
			user_verify = user.getUser_verify();
		}
		getData();
		topDesc = getIntent().getStringExtra("topDesc");
		topDesc1 = getIntent().getStringExtra("topDesc1");
		if (topDesc1 != null) {
			mRankText.setText(topDesc1);
		}
	}

	private void getData() {
		mAnchorRankPresenter.getAnchorRank(user_id, user_verify, data,
				new IAccountPresenterCallBack() {

					@Override
					public void callBackStats(int stats) {

					}

					@Override
					public boolean callbackResult(Object result) {
						// A null result or one of another type leaves the current adapter and list
						// untouched.
						if (result != null
								&& result instanceof ScoreTopDto) {
							dto = (ScoreTopDto) result;
							// A new adapter is built for each response, so the list shows only the
							// most recently returned date.
							mAdapter = new RankAwardAdapter(
									AnchorRankActivity.this, dto.getList(),
									dto.getMine());
							mListView.setAdapter(mAdapter);
						}
						return false;
					}

					@Override
					public void onErrer(int errerCode, String msg) {
						// Failures go to the shared error-code handler, and the list keeps its
						// previous contents.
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
		mRankRuleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without the topDesc extra, the rule link does nothing.
				if (topDesc != null) {
					ActivityUtil.startRankRuleActivity(AnchorRankActivity.this,
							topDesc);
				}

			}
		});
		mChooseTimeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPickerView().show();
			}
		});
	}

	@Override
	public void loadData() {
	}

	private void setPickerView() {
		pickerView.setRange(2016, 2036);
		pickerView.setCyclic(false);
		pickerView.setOnTimeSelectListener(this);

	}

	/**
	 * The range, cyclic flag and listener are applied again on every open, so the picker always
	 * limits years to 2016 through 2036.
	 */
	public TimePickerView getPickerView() {
		setPickerView();
		return pickerView;
	}

	@Override
	public void onTimeSelect(Date date) {
		// Date.getYear() 返回自 1900 年起的年数
		int year = date.getYear() - 100 + 2000;
		int month = date.getMonth() + 1;
		int day = date.getDate();
		// Month and day are appended without zero padding, so 5 March 2024 becomes "2024-3-5".
		String str = year + "-"
				+ month + "-" + day;
		mChooseDate.setText(str);
		// Stored before getData runs, so the request uses the newly picked date.
		data = str;
		getData();
	}
}
