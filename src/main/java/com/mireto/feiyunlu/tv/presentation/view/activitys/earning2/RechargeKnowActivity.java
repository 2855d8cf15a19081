/*
 * Shows the withdrawal notice. initView sets the fixed title and finds the views, initData copies
 * the text passed as the "tixianDesc" Intent extra into the description view, and setListener
 * makes the back area close the screen.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.earning2;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AppCompatBaseActivity;

public class RechargeKnowActivity extends AppCompatBaseActivity {

	private ImageButton mBackImage;
	private LinearLayout mBackLayout;
	private TextView mTitleText, mDescText;
	private Button mIknowBtn;

	@Override
	public int getLayoutId() {
		return R.layout.activity_recharge_know;
	}

	@Override
	public void initView() {
		mTitleText = (TextView) findViewById(R.id.title_text);
		mTitleText.setText("提现须知");
		mBackImage = (ImageButton) findViewById(R.id.back_btn);

		mIknowBtn = (Button) findViewById(R.id.btn_iknow);
		mDescText = (TextView) findViewById(R.id.tixian_desc);
		mBackLayout = (LinearLayout) findViewById(R.id.back_layout);
	}

	@Override
	public void initData() {
		// A missing extra gives null, which setText shows as empty text.
		String desc = getIntent().getStringExtra("tixianDesc");
		mDescText.setText(desc);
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
