/*
 * Builds the content of a floating message window that always says a live broadcast is restarting
 * in the background, in red. getContentView inflates the shared flow_msg_title_window layout and
 * looks up the views of its people, news, info and gift sections. It then shows only the info
 * section with the fixed text. The other overrides adjust the base class's window setup:
 * operateSelfparams sets both window dimensions to WRAP_CONTENT, and getWidthPercent reports 0.7F.
 */
package com.mireto.feiyunlu.tv.library.widgets.flowwindow.impl;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.AMoveMegFlowWindow;

public class RestartFlowWindow extends AMoveMegFlowWindow {
    private TextView mPerpleCount;
    private ImageView mPerpleArrow;

    private View newsContainer;
    private ImageView newsIcon;
    private TextView newsNike, newsContent;

    private TextView userNike, giftContent, giftRepeat;
    private ImageView giftIcon;

    private TextView infoContent;

    private View mPerpleContainer, infoContainer, giftContainer;

    public RestartFlowWindow(Context context) {
        super(context);
    }

    @Override
    protected View getContentView() {
        // Inflating with a null parent means the layout attributes on the XML root are not
        // applied, so the window's size is set through operateSelfparams instead.
        View mMessageView = mInflater.inflate(R.layout.flow_msg_title_window, null);
        RelativeLayout mChatTextLayout = (RelativeLayout) mMessageView
                .findViewById(R.id.chat_text_layout);
        mPerpleContainer = mMessageView.findViewById(R.id.people_mun);
        mPerpleCount = (TextView) mMessageView.findViewById(R.id.chat_num);
        mPerpleArrow = (ImageView) mMessageView.findViewById(R.id.spread);

        newsContainer = mMessageView.findViewById(R.id.flow_news_container);
        newsIcon = (ImageView) mMessageView.findViewById(R.id.flow_news_icon);
        newsNike = (TextView) mMessageView.findViewById(R.id.flow_news_user_nike);
        newsContent = (TextView) mMessageView.findViewById(R.id.flow_news_content);

        infoContainer = mMessageView.findViewById(R.id.flow_common_info_container);
        infoContent = (TextView) mMessageView.findViewById(R.id.flow_common_info_content);
        // Single-line mode keeps the restart message on one line instead of wrapping inside the
        // wrapped-content window.
        infoContent.setSingleLine(true);

        giftContainer = mMessageView.findViewById(R.id.flow_gift_container);
        userNike = (TextView) mMessageView.findViewById(R.id.flow_user_nike);
        giftContent = (TextView) mMessageView.findViewById(R.id.flow_gift_content);
        giftIcon = (ImageView) mMessageView.findViewById(R.id.flow_gift_icon);
        giftRepeat = (TextView) mMessageView.findViewById(R.id.flow_gift_repeat);

        // Only the info section shows. GONE takes the news and gift sections out of layout
        // entirely, while INVISIBLE hides the people counter but keeps its space reserved.
        newsContainer.setVisibility(View.GONE);
        infoContainer.setVisibility(View.VISIBLE);
        giftContainer.setVisibility(View.GONE);
        mPerpleContainer.setVisibility(View.INVISIBLE);

        infoContent.setTextColor(mContext.getResources().getColor(R.color.color_msg_red_bg));
        infoContent.setText("正在后台重启直播...");
        return mMessageView;
    }

    @Override
    protected void operateSelfparams(WindowManager.LayoutParams mParams) {
        // The base class runs first so its settings stay in place, and only the width and height
        // are then replaced.
        super.operateSelfparams(mParams);
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public float getWidthPercent() {
        // This is a fraction, not a number out of 100: 0.7F stands for 70%.
        return 0.7F;
    }
}
