/*
 * Shows the ranking rules screen. initView sets the title, and initData takes the rule text from
 * the "topDesc2" intent extra and shows it in a TextView. Tapping the back layout closes the
 * activity.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.earning2;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AppCompatBaseActivity;

public class RankRuleActivity extends AppCompatBaseActivity {
    private LinearLayout mBackLayout;
    private TextView mTitleText;
    private ImageButton mBackImage;
    private Button mIknowBtn;
    private TextView  mIknowText;
    /**
     * Text passed in by whoever starts this screen.
     */
    private String topDesc;

    @Override
    public int getLayoutId() {
        return R.layout.activity_rank_rule;
    }

    @Override
    public void initView() {
        mTitleText = (TextView) findViewById(R.id.title_text);
        mTitleText.setText("排行榜规则");
        mBackImage = (ImageButton) findViewById(R.id.back_btn);
        mIknowBtn = (Button) findViewById(R.id.btn_iknow);
        mIknowText = (TextView) findViewById(R.id.tv_rechage_apply);
        mBackLayout = (LinearLayout) findViewById(R.id.back_layout);
    }

    @Override
    public void initData() {
        // A missing extra gives null, which TextView displays as empty text.
        topDesc = getIntent().getStringExtra("topDesc2");
        mIknowText.setText(topDesc);
    }

    @Override
    public void setListener() {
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
