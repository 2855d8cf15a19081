package com.mireto.feiyunlu.tv.library.widgets.flowwindow.impl;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.Device;
import com.mireto.feiyunlu.tv.library.utils.DeviceUtils;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.AMoveMegFlowWindow;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.FlowManager;
import com.mireto.feiyunlu.tv.library.widgets.toast.ToastCompat;
import com.mireto.feiyunlu.tv.presentation.application.QikeApplication;
import com.mireto.feiyunlu.tv.presentation.model.dto.MessDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.message.DmPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.message.MessageNotifyManager;
import com.mireto.feiyunlu.tv.presentation.presenter.room.GetRoomNum;
import com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexActivity;
import com.mireto.feiyunlu.tv.presentation.view.adapters.wrap.FlowGiftWrap;
import com.mireto.feiyunlu.tv.presentation.view.adapters.wrap.FlowItemWrap;
import com.mireto.feiyunlu.tv.presentation.view.adapters.wrap.WrapConstants;
import com.mireto.feiyunlu.tv.presentation.view.adapters.wrap.base.CommonAdapterType;
import com.mireto.feiyunlu.tv.presentation.view.adapters.wrap.base.OnWrapItemClickListener;

import java.util.List;

/**
 * 消息悬浮窗体
 */
public class MessageFlowWindow extends AMoveMegFlowWindow implements View.OnClickListener, OnWrapItemClickListener,
        MessageNotifyManager.IOnMessageComeCallBack {
    private static final String FLOW_MEG_KEY = "flow_msg_key";
    private LinearLayout mallContainerView;
    private LinearLayout mMessageLayoutContainer;
    private TextView mPerpleTv;
    private ListView mListView;
    private boolean mLastItemVisible;
    private CommonAdapterType<MessDto> mAdapter;
    private RelativeLayout rl_unread;
    private TextView tv_unread;

    private TextView tv_Chat_count;
    private RelativeLayout mTitleBarView;
    private EditText mMsgEt;
    private int mUnReadNum = 0;// 未读消息数

    public MessageFlowWindow(Context context) {
        super(context);
        // built at once, after this class's fields are set, so it takes the room's lines from now on
        getView();
    }

    @Override
    protected View getContentView() {
        View layout = mInflater.inflate(R.layout.flow_msg_window, null);
        mallContainerView = (LinearLayout) layout.findViewById(R.id.msg_flow_all_container);
        mMessageLayoutContainer = (LinearLayout) layout.findViewById(R.id.chat_message_layout);
        LinearLayout mShowPerple = (LinearLayout) layout.findViewById(R.id.people_mun);
        mPerpleTv = (TextView) layout.findViewById(R.id.chat_num);
        mListView = (ListView) layout.findViewById(R.id.chat_listview);
        rl_unread = (RelativeLayout) layout.findViewById(R.id.rl_unread);
        tv_unread = (TextView) layout.findViewById(R.id.tv_unread);

        mTitleBarView = (RelativeLayout) layout.findViewById(R.id.float_titlebar);
        tv_Chat_count = (TextView) layout.findViewById(R.id.chat_text);
        mListView.setAdapter(getAdapter());

        mMsgEt = (EditText) layout.findViewById(R.id.chat_edit);
        ImageView mSentMsg = (ImageView) layout.findViewById(R.id.send_message);

        mSentMsg.setOnClickListener(this);
        rl_unread.setOnClickListener(this);
        // 注册回调
        MessageNotifyManager.getInstance().registGiftCallBack(FLOW_MEG_KEY, this);
        mMsgEt.setOnEditorActionListener(mActionListener);

        // The edit field takes focus as soon as the view is built, so typing can start right away.
        mMsgEt.setFocusable(true);
        mMsgEt.setFocusableInTouchMode(true);
        mMsgEt.requestFocus();
        mMsgEt.findFocus();

        // 处理了自动滑动效果
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Rows within one of the end still count as "at the bottom". For example, with 20
                // rows, first visible 15 and 4 visible, 15+4=19 >= 19, so it is true.
                if (totalItemCount > 0
                        && (firstVisibleItem + visibleItemCount >= totalItemCount - 1)) {
                    mLastItemVisible = true;
                } else {
                    mLastItemVisible = false;
                }
                // Reaching the bottom by scrolling clears the unread badge and its count.
                if (mLastItemVisible) {
                    rl_unread.setVisibility(View.GONE);
                    mUnReadNum = 0;
                }
            }
        });

        // 注册在线用户观察者
        GetRoomNum mGetRoomNum = GetRoomNum.getRoomNum(mContext);
        mGetRoomNum.registeListener(new GetRoomNum.NumChangeListener() {

            @Override
            public void onNumChangeListener(String num) {
                if (!TextUtils.isEmpty(num)) {
                    // The member count, for example "1200", is formatted by number2Str and "人" is
                    // appended.
                    String str = GetRoomNum.number2Str(Integer.valueOf(num).intValue()) + "人";
                    mPerpleTv.setText(str);
                }
            }
        });

        // This is filled at inflation. The show methods fill it again so the label follows the
        // account current at each show.
        User temp = AccountManager.getInstance(QikeApplication.getApplication()).getUser();
        if (temp != null) {
            tv_Chat_count.setText(mContext.getResources().getString(R.string.string_chat_content_id,
                    temp.getUser_id()));
        }
        return layout;
    }

    @Override
    protected void operateSelfparams(WindowManager.LayoutParams wmParams) {
        super.operateSelfparams(wmParams);
        // Plain assignment replaces every flag set by the superclass. NOT_TOUCH_MODAL lets touches
        // outside this window reach the windows behind it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int operateViewAlpha(float radio) {
        if (mallContainerView != null) {
            // radio scales the background alpha over 0..255. For example, 0.5 gives 127.
            mallContainerView.getBackground().setAlpha((int) (255 * radio));
        }
        return 2;
    }

    private CommonAdapterType getAdapter() {
        mAdapter = new CommonAdapterType<MessDto>(IndexActivity.indexActivity);
        // 弹幕
        FlowItemWrap msgItemWrap = new FlowItemWrap();
        msgItemWrap.setOnWrapItemClickListener(this);
        // View-type key 1 maps to bullet comment rows and key 2 maps to gift rows.
        mAdapter.addViewObtains(WrapConstants.WRAP_MAIN_COMMON_MSG, msgItemWrap);
        // 送礼物
        FlowGiftWrap msgGiftWrap = new FlowGiftWrap();
        msgGiftWrap.setOnWrapItemClickListener(this);
        mAdapter.addViewObtains(WrapConstants.WRAP_MAIN_GIFT_MSG, msgGiftWrap);
        return mAdapter;
    }

    @Override
    public float getWidthPercent() {
        return 0.7f;
    }

    @Override
    public float getHeighPercent() {
        return 0.8f;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_unread:// 拖拽到最新位置
                mListView.setSelection(mAdapter.getCount() - 1);
                break;
            case R.id.people_mun:// 聊天室人数
                operateCloseMsg();
                break;
            case R.id.send_message:// 发送弹幕
                operateSentMsg();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(MotionEvent event, View sender) {
        super.onClick(event, sender);
        int x = (int) event.getX();
        int y = (int) event.getY();
        Rect rectEdit = new Rect();
        Rect rectVideo = new Rect();
        mMessageLayoutContainer.getHitRect(rectEdit);
        mTitleBarView.getHitRect(rectVideo);
        // A tap outside the message area closes the window. So does a tap on the title bar, even
        // though it lies inside.
        if (!rectEdit.contains(x, y) || rectVideo.contains(x, y)) {// 关闭消息悬浮窗
            operateCloseMsg();
        }
    }

    /**
     * 处理键盘发送动作
     */
    TextView.OnEditorActionListener mActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // Only the IME send action is consumed. Other actions return false so the default
            // editor handling still runs.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                operateSentMsg();
                handled = true;
            }
            return handled;
        }
    };

    @Override
    public void show() {
        // Every show path refreshes the user id label after the superclass has shown the window.
        super.show();
        // 更新用户名
        updateSelfView();
    }

    @Override
    public void showAtLastLocation() {
        super.showAtLastLocation();
        // 更新用户名
        updateSelfView();
    }

    @Override
    public void showAtLocation(int x, int y) {
        super.showAtLocation(x, y);
        // 更新用户名
        updateSelfView();
    }

    private void updateSelfView() {
        User temp = AccountManager.getInstance(QikeApplication.getApplication()).getUser();
        if (temp != null && tv_Chat_count != null && mContext != null) {
            tv_Chat_count.setText(mContext.getResources().getString(R.string.string_chat_content_id,
                    temp.getUser_id()));
        }
    }

    /**
     * 关闭消息浮层窗口
     */
    private void operateCloseMsg() {
        FlowManager.getInstance().showClickMessageAndOther();
    }

    /**
     * 发送信息
     */
    private void operateSentMsg() {
        String text = mMsgEt.getText().toString();
        if (TextUtils.isEmpty(text)) {
            ToastCompat.makeText(mContext, "发送内容不能为空哦", Toast.LENGTH_SHORT).show();
        } else if (!Device.isOnline(mContext)) {
            ToastCompat.makeText(mContext, "当前无网络，不能发送", Toast.LENGTH_SHORT).show();
        } else {
            DmPresenter.getInstance(mContext).sentMessage(text);
            // The field is cleared and the keyboard hidden only after a send is handed off. Empty
            // text or no network keeps the typed text and shows a toast.
            mMsgEt.setText("");
            // 隐藏软键盘
            DeviceUtils.hideIme(mContext, mMsgEt);
        }

    }

    @Override
    public void onItemClick(View v, Object... params) {

    }

    // -------------------------------消息操作分界线--------------------------------------

    /**
     * 消息通知
     */
    @Override
    public void onMessageCome(MessDto msg) {
        mAdapter.addBean(msg);
        mAdapter.notifyDataSetChanged();
        // If the user was at the bottom, the list follows the new message. Otherwise the message
        // is counted as unread and the list stays where the user left it.
        if (mLastItemVisible) {
            mListView.setSelection(mAdapter.getCount() - 1);
            rl_unread.setVisibility(View.GONE);
            mUnReadNum = 0;
        } else {
            // The count stops growing at 99. From then on the badge shows "99+" until the list is
            // scrolled to the bottom or reloaded.
            if (mUnReadNum < 99) {
                mUnReadNum++;
                tv_unread.setText(mUnReadNum + "");
            } else {
                tv_unread.setText(mUnReadNum + "+");
            }
            rl_unread.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 消息变化
     */
    @Override
    public void onMessageChanges(List<MessDto> messages) {
        // A full replace drops the old rows, so any unread count no longer applies and is reset.
        mAdapter.clear();
        mAdapter.addList(messages);
        mAdapter.notifyDataSetChanged();
        rl_unread.setVisibility(View.GONE);
        mUnReadNum = 0;
        // On an empty list, getCount() - 1 would be -1, so the jump to the last row happens only
        // when there are rows.
        if (mAdapter.getCount() > 0) {
            mListView.setSelection(mAdapter.getCount() - 1);
        }
    }
}
