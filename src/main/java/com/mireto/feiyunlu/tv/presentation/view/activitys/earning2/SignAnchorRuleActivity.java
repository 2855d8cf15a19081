/*
 * Shows the signed-anchor rules screen. The title is fixed, the rule text comes from the
 * "anchorDesc" Intent extra in initData, and tapping the back area finishes the activity.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.earning2;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AppCompatBaseActivity;

public class SignAnchorRuleActivity extends AppCompatBaseActivity {

	private ImageButton mBackImage;
	private LinearLayout mBackLayout;
	private TextView mTitleText, mAnchorRule;

	@Override
	public int getLayoutId() {
		return R.layout.activity_sign_anchor_rule;
	}

	@Override
	public void initView() {
		mTitleText = (TextView) findViewById(R.id.title_text);
		mTitleText.setText("签约主播规则");
		mBackImage = (ImageButton) findViewById(R.id.back_btn);
		mAnchorRule = (TextView) findViewById(R.id.anchor_text);
		mBackLayout = (LinearLayout) findViewById(R.id.back_layout);
	}

	@Override
	public void initData() {
		// A missing extra gives null, which setText shows as empty text.
		String anchorDesc = getIntent().getStringExtra("anchorDesc");
		mAnchorRule.setText(anchorDesc);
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

	}

	@Override
	public void loadData() {

	}

}
