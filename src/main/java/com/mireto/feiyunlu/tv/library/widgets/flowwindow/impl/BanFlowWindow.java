/*
 * Shows a full-screen ban notice whose body text comes from setParams, with a "知道了" button and a
 * "找超管解封" button. Each button closes the window and calls MainMessageActivity.ExitMainMessage,
 * with false or true respectively. The second button then also opens the online service screen.
 */
package com.mireto.feiyunlu.tv.library.widgets.flowwindow.impl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.ACommonFlowWindow;
import com.mireto.feiyunlu.tv.presentation.view.activitys.message.MainMessageActivity;

public class BanFlowWindow extends ACommonFlowWindow {

	private TextView mContentTv;
	private String msg;

	public BanFlowWindow(Context context) {
		super(context);
	}

	@Override
	protected boolean isMatchParent() {
		return true;
	}

	@Override
	protected View getContentView() {
		View view = mInflater.inflate(R.layout.flow_info_winodw_content_center, null);
		TextView mLeftTv = (TextView) view.findViewById(R.id.flow_left_tv);
		TextView mRightTv = (TextView) view.findViewById(R.id.flow_right_tv);
		TextView mTitleView = (TextView) view.findViewById(R.id.tv_house_title);
		// Kept as a field because setParams writes the message into it after inflation.
		mContentTv = (TextView) view.findViewById(R.id.flow_content);
		mTitleView.setText("提示");
		mLeftTv.setText("知道了");
		mRightTv.setText("找超管解封");
		mLeftTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
				MainMessageActivity.ExitMainMessage(false);
			}
		});
		mRightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
				MainMessageActivity.ExitMainMessage(true);
				ActivityUtil.startOnliveServiceActivity(mContext);
			}
		});
		return view;
	}

	@Override
	public void setParams(Object... params) {
		super.setParams(params);
		// Only a String first argument replaces the text; null, an empty array or another type
		// leaves the layout's text as it is. This relies on getContentView having already assigned
		// mContentTv.
		if(params!=null && params.length>0 && params[0] instanceof String){
			mContentTv.setText((String)params[0]);
		}
	}
}
