/*
 * Shows the signing-application screen. Its text comes from the qyDesc intent extra, the back row
 * closes the screen, and the confirm button tries to open an external app's group-join page
 * through a custom-scheme intent.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.earning2;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AppCompatBaseActivity;

public class ApplySignActivity extends AppCompatBaseActivity {

	private TextView mTitleText;
	private ImageButton mBackImage;
	private LinearLayout mBackLayout;
	private TextView mSignAnchorText, mIknowBtn;
	private String qyDesc;

	@Override
	public int getLayoutId() {
		return R.layout.activity_sign_anchor;
	}

	@Override
	public void initView() {
		mTitleText = (TextView) findViewById(R.id.title_text);
		mTitleText.setText("申请签约");
		mBackImage = (ImageButton) findViewById(R.id.back_btn);
		mSignAnchorText = (TextView) findViewById(R.id.tv_sign_anchor);
		mIknowBtn = (TextView) findViewById(R.id.btn_iknow);
		mBackLayout = (LinearLayout) findViewById(R.id.back_layout);
	}

	@Override
	public void initData() {
		// Without the extra, the text from the layout stays.
		qyDesc = getIntent().getStringExtra("qyDesc");
		if (qyDesc != null) {
			mSignAnchorText.setText(qyDesc);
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
		mIknowBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The boolean result is ignored, so nothing is shown when the join page cannot
				// open.
				joinQQGroup("YOUR_QQ_GROUP_KEY");
			}
		});
	}

	@Override
	public void loadData() {
	}

	/**
	 * 通过群 key 拉起手Q加群界面
	 */
	public boolean joinQQGroup(String key) {
		Intent intent = new Intent();
		// The key is appended unencoded after the already URL-encoded address, so its characters
		// reach the handling app exactly as given.
		intent.setData(Uri
				.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
						+ key));
		// Any exception from startActivity, not only a missing handler, makes the method return
		// false.
		try {
			startActivity(intent);
			return true;
		} catch (Exception e) {
			// 未安装手Q或安装的版本不支持
			return false;
		}
	}
}
