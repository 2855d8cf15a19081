/*
 * Runs the host's live-room screen. It shows the incoming chat and gift message list, a drawer of
 * game tags, and bottom buttons for sending messages, blocking, house managers, sharing, changing
 * the background, private mode, ranking and calling fans. initData reads the room's LiveScreenDto
 * from the launching intent, builds the presenters and adapters, and starts push recording and the
 * call-fans countdown. setListener then registers this activity with several singleton managers
 * under string keys, and those managers call back into it with new messages, tag changes,
 * private-mode ticks and exit requests. Teardown goes through destoryData, which finish() and
 * onDestroy both call, and the static msgActivity lets other code close this screen.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;
import com.mireto.feiyunlu.tv.library.utils.Device;
import com.mireto.feiyunlu.tv.library.utils.DeviceUtils;
import com.mireto.feiyunlu.tv.library.utils.ErrorCodeClassify;
import com.mireto.feiyunlu.tv.library.utils.ImageLoaderUtils;
import com.mireto.feiyunlu.tv.library.utils.PreferencesUtils;
import com.mireto.feiyunlu.tv.library.widgets.cuspopupwindow.PopupWinManager;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogManager;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogStyle;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.FlowManager;
import com.mireto.feiyunlu.tv.library.widgets.toast.ToastCompat;
import com.mireto.feiyunlu.tv.presentation.model.business.BaseCallbackBiz;
import com.mireto.feiyunlu.tv.presentation.model.dto.GameTag;
import com.mireto.feiyunlu.tv.presentation.model.dto.GameTagBeanList;
import com.mireto.feiyunlu.tv.presentation.model.dto.IsCallFansDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.LiveScreenDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.MessDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.ErrorCodeOperate;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.message.DmPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.message.MessageNotifyManager;
import com.mireto.feiyunlu.tv.presentation.presenter.message.NetworkSpeedPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.message.PopupWindowManager;
import com.mireto.feiyunlu.tv.presentation.presenter.notifycenter.DiloagFlowNotifyManager;
import com.mireto.feiyunlu.tv.presentation.presenter.push.PushManager;
import com.mireto.feiyunlu.tv.presentation.presenter.push.PushPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.regist.PhotoPresenter2;
import com.mireto.feiyunlu.tv.presentation.presenter.restart.RestartManager;
import com.mireto.feiyunlu.tv.presentation.presenter.room.BanPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.room.CallFansPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.room.GetRoomNum;
import com.mireto.feiyunlu.tv.presentation.presenter.room.HouseManager;
import com.mireto.feiyunlu.tv.presentation.presenter.room.MenuInfoPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.room.RoomPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.room.TagCache;
import com.mireto.feiyunlu.tv.presentation.presenter.share.SharePresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.ween.WeenManager;
import com.mireto.feiyunlu.tv.presentation.presenter.ween.WeenViewPresenter;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AppCompatBaseActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.flash.WelcomeActivity;
import com.mireto.feiyunlu.tv.presentation.view.adapters.wrap.CustomGameTagWrap;
import com.mireto.feiyunlu.tv.presentation.view.adapters.wrap.GameTagWrap;
import com.mireto.feiyunlu.tv.presentation.view.adapters.wrap.MsgGiftWrap;
import com.mireto.feiyunlu.tv.presentation.view.adapters.wrap.MsgItemWrap;
import com.mireto.feiyunlu.tv.presentation.view.adapters.wrap.WrapConstants;
import com.mireto.feiyunlu.tv.presentation.view.adapters.wrap.base.CommonAdapterType;
import com.mireto.feiyunlu.tv.presentation.view.adapters.wrap.base.OnWrapItemClickListener;
import com.mireto.feiyunlu.tv.presentation.view.fragements.rank.RankContainerActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息界面
 */
public class MainMessageActivity extends AppCompatBaseActivity implements MessageNotifyManager.IOnMessageComeCallBack, OnWrapItemClickListener, TagCache.OnTitleTagChangeListener, DialogManager.OnClickListenerContent, DiloagFlowNotifyManager.OnFlowNotify, NetworkSpeedPresenter.OnUpdateNetWorkSpeedListener, PopupWinManager.OnUseDefaultBgListener,PopupWindowManager.OnSettingListener{

    /**
     * Set true in onResume and cleared when the rank screen is opened, so repeated taps on the
     * rank button start only one RankContainerActivity until this screen resumes again.
     */
    private boolean isActive;

    // 游戏列表
    private ListView mGameListView;
    /**
     * Drawer adapter. Its first row is the custom-input tag, followed by rows of up to two tags
     * built by parseBean.
     */
    private CommonAdapterType mDrawerAdapter;
    // 消息列表
    private ListView mMegListview;
    /**
     * Message list adapter. onMessageCome appends rows to it, and onMessageChanges replaces all of
     * them.
     */
    private CommonAdapterType<MessDto> mAdapter;
    // 侧边栏
    private DrawerLayout mDrawerLayout;
    private View mGameListContainer;
    private View mTopTitleContainer;
    // 游戏标签
    private TextView mGameTagTv;
    // 消息栏目
    private View mSentMsgContainer;
    //屏蔽栏目
    private View mNotSpeakContainer;
    //管理员栏目
    private View mHmangerContainer;
    //分享
    private View mShareContainer;
    // 房间标题
    private View mUpdateInfo;
    // 弹出发送框的背景
    private View mChatMesageBg;
    // 发送框布局
    private View mSentDmContainer;
    //发送关闭
    private ImageView mCloseSentDm;
    // 发送按钮
    private Button mSentBtn;
    // 发送框
    private EditText mSentEt;
    //禁言列表
    private View mBanListContainer;
    /**
     * Shows the ban list, the house manager list and the dialog opened by tapping a message. It is
     * only created when the intent carries room data, and destoryData destroys it.
     */
    private BanPresenter mBanPresenter;
    //屏蔽和设置弹窗
    private PopupWindowManager mPopupWindowManager;
    //房间在线人数
    private TextView mOnlineTv;
    // 更换背景
    private View mChangeBackgroundContainer;
    // 私密模式按键
    private TextView mBtnPrivateModel;
    // 排行榜
    private  TextView mBtnRank;
    //分享
    private SharePresenter mSharePresenter;
    //更换背景时的透明遮罩
    private RelativeLayout mTransBackLayout;

    /**
     * Shows either the photo path saved for the current user or the default loading mipmap;
     * setBackground, the photo save listener and useDefaultBg write into it.
     */
    private ImageView ivBackground;
    /**
     * 模型类
     */
    // 房间数据
    private LiveScreenDto mDto;
    // 对话框管理
    private DialogManager mDialogManager;
    // 房间的presenter
    private RoomPresenter mRoomPresenter;
    //更新房间的presenter
    private MenuInfoPresenter mInfoPrensenter;

    //网速
    private TextView mTvNetSpeed;
    //网速的presenter
    private NetworkSpeedPresenter networkSpeedPresenter;

    //背景更换presenter
    private PhotoPresenter2 photoPresenter;

    //背景更换
    private PopupWinManager photoWindowManager;

    /**
     * Initialized with mDialogManager in initData, so the dialog manager must be built first. It
     * also opens its dialog when a new intent carries "ween_value".
     */
    private WeenViewPresenter mWeenViewPresenter;

    /**
     * Hidden on the first tap on callFansBg.
     */
    private View closeTips;
    /**
     * Shown on the first tap on callFansBg and hidden on the second.
     */
    private View callFansTips;
    /**
     * key值
     */
    // 消息到来的key值
    private String MAIN_MEG_KEY = "main_message_key";
    /**
     * Prefix for the saved background path. When a user id is known it is appended, e.g. id "42"
     * reads key MAIN_MEG_BG_KEY + "42".
     */
    private String MAIN_MEG_BG_KEY = "main_message_bg_key";
    //标记新消息提示的tag
    private RelativeLayout rl_unread;
    /**
     * Shows the unread count while the list is scrolled away from its bottom.
     */
    private TextView tv_unread;

    //最近标签回调的key值
    public static final String MESSAGE_RECENT_CALLBACK_KEY = "message_recent_callback_key";

    /**
     * True while the bottom of the message list is on screen, as computed in onScroll. It decides
     * whether a new message scrolls the list or increases the unread badge.
     */
    private boolean mLastItemVisible;

    /**
     * Guard that lets destoryData's teardown run at most once, although both finish() and
     * onDestroy call it.
     */
    private boolean isDestory = false;
    /**
     * Static handle to the running instance. It is set in initData, cleared in destoryData and in
     * a restart close, and used by ExitMainMessage.
     */
    public static MainMessageActivity msgActivity;
    //是否停止
    private boolean isStop;
    // 标题栏切换的key值
    private String TITLE_CHANGE_KEY = "title_change_key0";
    /**
     * Key under which DiloagFlowNotifyManager delivers onExit to this activity.
     */
    private String EXIT_KEY_MAIN = "exit_key_main";
    /**
     * Posts the one-second countdown ticks; closeTimer removes the pending runnable in onDestroy.
     */
    private Handler mTimerHandler;
    /**
     * The countdown tick; it reposts itself until needTime reaches zero.
     */
    private Runnable runnable;
    /**
     * Key for the PushManager private-mode timer listener registered in setListener.
     */
    private String mPrivateListener_key = "main_message_key";

    /**
     * Call-fans states stored in callFansStatus. NEED_TIME holds while the countdown runs.
     * TIME_ENOUGH holds once it reaches zero or after a retryable error. CALLING_FANS holds during
     * a request. SUCCESS holds after a call or a once-per-day error. NOT_IN_TIME is only passed to
     * operateCallFans to pick its dialog.
     */
    public static final int CALL_FANS_STATUS_NEED_TIME = 1;
    public static final int CALL_FANS_STATUS_TIME_ENOUGH = 2;
    public static final int CALL_FANS_STATUS_CALLING_FANS = 3;
    public static final int CALL_FANS_STATUS_SUCCESS = 4;
    public static final int CALL_FANS_STATUS_NOT_IN_TIME = 5;

    /**
     * Current call-fans state; initTimer sets it and the countdown and call callbacks change it.
     */
    private int callFansStatus;

    //红色的数字
    private int mUnReadNum = 0;

    /**
     * Counts taps on callFansBg. initData resets it to 0, and only zero versus non-zero is
     * checked.
     */
    private int clickCallFansBgTime;

    /**
     * Seconds left before fans may be called. It starts at CALL_FANS_NEED_TIME_COUNT and goes down
     * by one per tick.
     */
    private int needTime;

    /**
     * 600 ticks of 1000 ms each, so about ten minutes of countdown pass before calling fans is
     * allowed.
     */
    private static final int CALL_FANS_NEED_TIME_COUNT = 600;

    /**
     * Prefix for the auto-call flag. The user id is appended when a user is present, and a bare
     * key is used otherwise. A value of 1 means fans are called silently when the countdown ends;
     * the default is 0.
     */
    private static final String KEY_AUTO_CALL_FANS = "key_auto_call_fans";

    /**
     * Prefix for the last call-fans text, keyed per user in the same way as the auto-call flag.
     */
    private static final String KEY_CALL_FANS_CONTENT = "key_call_fans_content";

    /**
     * Created in initData, or lazily in operateCallFansPer if it is still missing.
     */
    private CallFansPresenter callFansPresenter;

    /**
     * Opens the call-fans flow through operateCallFansPer.
     */
    private View mCallFansContainer;

    /**
     * Opens the settings popup. It is also the anchor when the settings popup asks for a
     * background change.
     */
    private View mSettingContainer;

    /**
     * Overlay holding the call-fans tips. After its second tap it is hidden and its click listener
     * is removed.
     */
    private View callFansBg;

    /**
     * Only forwards to the superclass. Setup happens in the initView, initData and setListener
     * hooks of this class.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * Reads the current live dto cached in TagCache. Returns false when none is cached, and true
     * only when its orientation equals 1.
     */
    @Override
    public boolean isVoriention() {
        boolean isV = false;
        LiveScreenDto dto = TagCache.getInstance().getCurrentLiveDto();
        if (dto != null) {
            isV = dto.getOrientation() == 1;//竖屏
        }
        return isV;
    }

    /**
     * The drawer is locked closed by initDrawer, so this call is the only shown way to open the
     * end-side drawer. Closing it refreshes the room info editor through the drawer listener.
     */
    public void openDrawer() {
        mDrawerLayout.openDrawer(Gravity.END);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    public void initView() {
        // Views are bound by id. setBackground runs last because it writes into ivBackground,
        // which must already be found.
        mGameTagTv = (TextView) findViewById(R.id.game_tag);/*游戏标签*/
        mSentMsgContainer = findViewById(R.id.bottom_menu_icon1_container);/*发送消息*/
        mNotSpeakContainer = findViewById(R.id.bottom_menu_icon2_container);/*屏蔽*/
        mHmangerContainer = findViewById(R.id.bottom_menu_icon3_container);/*管理员*/
        mShareContainer = findViewById(R.id.bottom_menu_icon4_container);/*分享*/
        mBanListContainer = findViewById(R.id.bottom_menu_icon6_container);/*禁言列表*/
        mCallFansContainer = findViewById(R.id.bottom_menu_icon8_container);
        mSettingContainer = findViewById(R.id.bottom_menu_icon7_container);/*设置*/
        mMegListview = (ListView) findViewById(R.id.msg_main_content_list);/*消息列表*/
        mOnlineTv = (TextView) findViewById(R.id.online_perple_tv);/*在线人数*/
        mTvNetSpeed = (TextView) findViewById(R.id.net_speed_tv);/*网速*/
        mTopTitleContainer = findViewById(R.id.top_title_container);/*顶部布局*/
        mUpdateInfo = findViewById(R.id.title_game);/*修改标题的按钮*/
        mChatMesageBg = findViewById(R.id.chat_message_bg);/*弹出发送消息的背景*/
        mSentDmContainer = findViewById(R.id.video_sent_net_container);/*发送框布局*/
        mCloseSentDm = (ImageView) findViewById(R.id.video_sent_close_iv);/*发送框关闭按钮*/
        mSentBtn = (Button) findViewById(R.id.video_sent_btn);/*发送按钮*/
        mSentEt = (EditText) findViewById(R.id.sent_dm_et);/*弹幕框*/
        // Made focusable here; showSentDmView also enables touch focus before asking for the
        // keyboard.
        mSentEt.setFocusable(true);

        mChangeBackgroundContainer = findViewById(R.id.bottom_menu_icon5_container);// 更换背景

        mBtnPrivateModel = (TextView) findViewById(R.id.privateModel);// 私密模式

        mBtnRank = (TextView) findViewById(R.id.rank);// 排行榜

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);

        mGameListContainer = findViewById(R.id.index_tag_container);
        mGameListView = (ListView) findViewById(R.id.index_game_list);

        rl_unread = (RelativeLayout) findViewById(R.id.rl_unread);
        tv_unread = (TextView) findViewById(R.id.tv_unread);

        mTransBackLayout = (RelativeLayout) findViewById(R.id.transparent_back);

        ivBackground = (ImageView) findViewById(R.id.message_background);

        callFansTips = findViewById(R.id.call_fans_tips);
        closeTips = findViewById(R.id.close_tips);
        callFansBg = findViewById(R.id.call_fans_bg);
        //初始化抽屉
        initDrawer();

        setBackground();
    }

    /**
     * Restores the background for the current user. The key is MAIN_MEG_BG_KEY plus the user id,
     * with no suffix when there is no user or id. A stored path that still points to an existing
     * file is shown without cache as a file URI, and with no stored path the default mipmap is
     * shown.
     */
    private void setBackground() {
        User usr = AccountManager.getInstance(this).getUser();
        String userId = usr == null || usr.getUser_id() == null ? "" : usr.getUser_id();
        String photoPath = PreferencesUtils.loadPrefString(this, MAIN_MEG_BG_KEY+userId, null);
        if(photoPath != null && !"".equals(photoPath)){
            File photoFile = new File(photoPath);
            if(photoFile.exists()){
                ImageLoaderUtils.displayImageWithNoCache(ivBackground, R.mipmap.landscaple_loading, "file://"+photoPath);
            }else{
                // The saved file is gone, so the stale path is dropped and the next restore takes
                // the default branch.
                PreferencesUtils.savePrefString(this, MAIN_MEG_BG_KEY+userId, null);
            }
        }else{
            ivBackground.setImageResource(R.mipmap.landscaple_loading);
        }
    }

    /**
     * Locking the drawer stops swipe gestures only; openDrawer can still open it from code.
     */
    private void initDrawer() {
        //设置不可侧滑打开
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * The order of steps matters here. The dialog manager is built before WeenViewPresenter.init
     * receives it, and the drawer adapter is built before parseBean fills it. Without the
     * "activity_live_data_key" extra the screen finishes at once, and none of the room presenters
     * are created.
     */
    @Override
    public void initData() {
        // When WelcomeActivity reports its host settings missing, they are rebuilt from its stored
        // host dto.
        if (WelcomeActivity.checkNull()) {
            WelcomeActivity.initHost(WelcomeActivity.getHostDto(this));
        }
        // Resets the call-fans tips tap count so the first tap on callFansBg shows the tips again.
        clickCallFansBgTime = 0;
        //对话框管理
        mDialogManager = new DialogManager(this);
        // 获取用户数据
        AccountManager.getInstance(this).getUser();
        //加载弹幕的url
        DmPresenter.getInstance(this).init().loadUrl();
        //获取房管列表
        HouseManager.getInstance().getHouseList();
        // The extra must hold a LiveScreenDto; the cast below throws ClassCastException for any
        // other Serializable.
        Serializable serializable = getIntent().getSerializableExtra("activity_live_data_key");
        if (serializable != null) {
            mDto = (LiveScreenDto) serializable;
            if (mDto == null) {
                finish();
            } else {
                mRoomPresenter = new RoomPresenter(this);//房间的presenter
                callFansPresenter = new CallFansPresenter();
                mMegListview.setAdapter(getAdapter());
                // Starts polling the online count. Results reach mGetPerpleNumListener, which is
                // registered in setListener.
                GetRoomNum.getRoomNum(this).pollNum();
                // PushManager gets this room's dto before startRecorder. destoryData stops the
                // recorder again.
                PushManager.getInstance().init(this, mDto).startRecorder();
                // Publishes this instance for ExitMainMessage. It is only set once the room data
                // is valid.
                msgActivity = this;
                mBanPresenter = new BanPresenter(this);//禁言的presenter
                mSharePresenter = new SharePresenter(this);
                mInfoPrensenter = new MenuInfoPresenter(this);
                mPopupWindowManager = new PopupWindowManager(MainMessageActivity.this);
                // 设置游戏标签
                mGameTagTv.setText(TextUtils.isEmpty(mDto.getGamename()) ? "" : mDto.getGamename());
                networkSpeedPresenter = new NetworkSpeedPresenter();
                networkSpeedPresenter.setOnUpdateNetWorkSpeedListener(this);
                mGameListView.setAdapter(getDrawerAdapter());
                // Fills the drawer from the tag lists TagCache holds now. Later changes arrive
                // through the recent-tag listener in setListener.
                parseBean(TagCache.getInstance().getRecentTags(), TagCache.getInstance().getAllTags());

                mMegListview.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int i) {
                    }

                    @Override
                    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // The bottom counts as reached once the item before the last is visible.
                        // For example, with a total of 20, first 10 and 9 visible, 10 + 9 = 19 >=
                        // 19, so it is true. Reaching the bottom also clears the unread badge and
                        // count.
                        mLastItemVisible = (totalItemCount > 0 && ((firstVisibleItem + visibleItemCount) >= (totalItemCount - 1)));
                        if (mLastItemVisible) {
                            rl_unread.setVisibility(View.GONE);
                            mUnReadNum = 0;
                        }
                    }
                });

                // The call-fans countdown only starts once valid room data is loaded.
                initTimer();

                mWeenViewPresenter = new WeenViewPresenter();

                mWeenViewPresenter.init(mDialogManager,this);

            }
        } else {
            finish();
        }
    }

    /**
     * Static entry point for other screens. It does nothing when no instance is registered.
     */
    public static void ExitMainMessage(boolean isStartIndexActivity){
        if(msgActivity != null){
            msgActivity.exitMainMessage(isStartIndexActivity);
        }
    }

    /**
     * Closes the restart manager and sets isStop before finish, so onStop takes its closing branch
     * and does not show the floating window. It can open the index screen first.
     */
    private void exitMainMessage(boolean isStartIndexActivity) {
        //关闭重启
        RestartManager.getInstance().closeRestart();
        isStop = true;
        //开启首页
        if(isStartIndexActivity){
            ActivityUtil.startIndexMainActivity(this);
        }
        finish();
    }


    /**
     * The first tick runs 1 s after setup, and each tick lowers needTime and reposts itself. For
     * example, needTime goes 600 → 599 after 1 s and reaches 0 after about 600 s. At zero the
     * state becomes TIME_ENOUGH and no further tick is posted. The dialog manager receives
     * needTime on every tick, including the final 0.
     */
    private void initTimer() {
        needTime = CALL_FANS_NEED_TIME_COUNT;
        callFansStatus = CALL_FANS_STATUS_NEED_TIME;
        if (callFansStatus == CALL_FANS_STATUS_NEED_TIME) {
            mTimerHandler = new Handler();
            runnable = new Runnable() {
                @Override
                public void run() {
                    needTime--;
                    if (needTime == 0) {
                        callFansStatus = CALL_FANS_STATUS_TIME_ENOUGH;
                        // At zero, the auto-call flag is read for the user, or under the bare key
                        // when no user is known. Only a value of 1 triggers the silent
                        // callFansHide.
                        User user = AccountManager.getInstance(getContext()).getUser();
                        int isAutoCall;

                        if(user != null){
                            isAutoCall = PreferencesUtils.loadPrefInt(getContext(), KEY_AUTO_CALL_FANS+user.getUser_id(), 0);
                        }else{
                            isAutoCall = PreferencesUtils.loadPrefInt(getContext(), KEY_AUTO_CALL_FANS, 0);
                        }
                        if (isAutoCall == 1) {
                            callFansHide();
                        }
                    } else {
                        mTimerHandler.postDelayed(runnable, 1000);
                    }
                    if (mDialogManager != null) {
                        mDialogManager.updateCallFansStatus(needTime);
                    }
                }
            };
            mTimerHandler.postDelayed(runnable, 1000);
        }
    }

    /**
     * The message adapter gets one wrap for common messages and one for gift messages, selected by
     * item type. Both report clicks to onItemClick.
     */
    private CommonAdapterType getAdapter() {
        //消息适配器wrap
        mAdapter = new CommonAdapterType<>(this);
        MsgItemWrap msgItemWrap = new MsgItemWrap();
        msgItemWrap.setOnWrapItemClickListener(this);
        //注入一个wrap打开工厂
        mAdapter.addViewObtains(WrapConstants.WRAP_MAIN_COMMON_MSG, msgItemWrap);
        MsgGiftWrap msgGiftWrap = new MsgGiftWrap();
        msgGiftWrap.setOnWrapItemClickListener(this);
        //注入一个wrap打开工厂
        mAdapter.addViewObtains(WrapConstants.WRAP_MAIN_GIFT_MSG, msgGiftWrap);
        return mAdapter;
    }

    /**
     * Forwards results to the push, share and photo presenters. photoPresenter only exists after
     * the first background change.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //PushManager
        PushManager.getInstance().setActivityResult(requestCode, resultCode, data);
        // mSharePresenter is only built when the intent carried room data.
        mSharePresenter.operateActivityResult(requestCode, resultCode, data);
        if(photoPresenter != null){
            photoPresenter.onAcitivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * Registers this activity with the singleton managers under the keys declared above.
     * destoryData unregisters the message, title, recent-tag, exit and online-count listeners.
     */
    @Override
    public void setListener() {
        //注册消息监听器
        MessageNotifyManager.getInstance().registGiftCallBack(MAIN_MEG_KEY, this);
        // 注册标题切换监听器
        TagCache.getInstance().registOnTitleTagChangeListener(TITLE_CHANGE_KEY, this);
        // 注册在线人数变化改变监听器
        GetRoomNum.getRoomNum(this).registeListener(mGetPerpleNumListener);
        // 关闭视频
        findViewById(R.id.stopVideo).setOnClickListener(this);
        //管理员
        mHmangerContainer.setOnClickListener(this);

        // 设置发送框的弹幕action
        mSentMsgContainer.setOnClickListener(this);
        //屏蔽按钮
        mNotSpeakContainer.setOnClickListener(this);
        //分享按钮
        mShareContainer.setOnClickListener(this);
        //关闭发送弹幕框按钮
        mCloseSentDm.setOnClickListener(this);

        //更新房间标题
        mUpdateInfo.setOnClickListener(this);

        // 设置发送按钮的action
        mSentBtn.setOnClickListener(this);
        //禁言列表
        mBanListContainer.setOnClickListener(this);

        // The call-fans button first checks with the server through operateCallFansPer.
        mCallFansContainer.setOnClickListener(this);

        // The settings popup reports back through onChangeBgSetting, onManageHouseSetting and
        // onCancelBanSetting.
        mSettingContainer.setOnClickListener(this);
        // 注册发送框的编辑动作
        mSentEt.setOnEditorActionListener(mActionListener);
        // 更换背景
        mChangeBackgroundContainer.setOnClickListener(this);
        // 设置私密模式
        mBtnPrivateModel.setOnClickListener(this);

        mBtnRank.setOnClickListener(this);
        //点击之后取消发送框
        mChatMesageBg.setOnClickListener(this);
        //注册退出监听
        DiloagFlowNotifyManager.getInstance().registFlowNotifyListener(EXIT_KEY_MAIN, this);
        //侧边栏关闭后显示房间信息编辑，打开时隐藏键盘
        mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            // Closing the drawer (for example after a tag is chosen) reopens the room info editor.
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                mInfoPrensenter.showUpdataInfoView();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Hides the keyboard so it does not cover the drawer.
                super.onDrawerOpened(drawerView);
                DeviceUtils.hideIme(MainMessageActivity.this,mSentEt);
            }
        });

        // A second registration under its own key. Only recent-tag changes matter here, and each
        // one rebuilds the drawer through parseBean.
        TagCache.getInstance().registOnTitleTagChangeListener(MESSAGE_RECENT_CALLBACK_KEY, new TagCache.onRecentTagChangeListener() {
            @Override
            public void onTitleChange(String title) {

            }

            @Override
            public void onTagChange(GameTag tag) {

            }

            @Override
            public void onRecentTagChanges(List<GameTag> recent, List<GameTag> all) {
                parseBean(recent, all);
            }
        });

        rl_unread.setOnClickListener(this);
        // First tap swaps the tips and second tap hides the whole overlay; see the case in
        // onClick.
        callFansBg.setOnClickListener(this);

        PushManager.getInstance().registOnPrivateListener(mPrivateListener_key, new PushPresenter.OnPrivateTimerListener() {
            @Override
            public void onStartPrivate(int value) {
                // Start and progress both pass the timer value, which changePrivateModeView shows
                // in the button text.
                changePrivateModeView(value);
            }

            @Override
            public void onProgressPrivate(int value) {
                changePrivateModeView(value);
            }

            @Override
            public void onStopPrivate() {
                // A stop resets the button, with 0 passed as its value.
                changePrivateModeView(0);
            }
        });
    }

    /**
     * 组装侧边栏的数据，其中包括最近游戏和热门游戏
     *
     * @param recent 最近使用的游戏
     * @param datas  所有的游戏
     */
    private void parseBean(List<GameTag> recent, List<GameTag> datas) {
        // Rebuilds the drawer from scratch. The first row is always the custom-input tag, then the
        // recent rows under the recent header, then the hot rows under the hot header. Clearing
        // first keeps repeated calls from adding duplicates.
        List<GameTagBeanList> recentLists = convert2List(recent, getString(R.string.string_recent_game_tag));
        List<GameTagBeanList> hotLists = convert2List(datas, getString(R.string.string_hot_game_tag));
        mDrawerAdapter.clear();
        GameTag customTag = new GameTag();
        customTag.setItemType(WrapConstants.WRAP_GAME_INPUT_TAG);
        mDrawerAdapter.addBean(customTag);
        for (int i = 0; i < recentLists.size(); i++) {
            mDrawerAdapter.addBean(recentLists.get(i));
        }
        for (int i = 0; i < hotLists.size(); i++) {
            mDrawerAdapter.addBean(hotLists.get(i));
        }
        mDrawerAdapter.notifyDataSetChanged();
    }

    /**
     * Packs tags into rows of at most two. A new row starts when no row exists yet or the last row
     * is full, and only the first row gets the header. For example, tags a to e become [a,b] with
     * the header, then [c,d], then [e]. A null or empty list gives an empty result, so that
     * section has no header row.
     */
    private List<GameTagBeanList> convert2List(List<GameTag> beans, String headertitle) {
        List<GameTagBeanList> datas = new ArrayList<>();
        if (beans != null && beans.size() > 0) {
            for (int i = 0; i < beans.size(); i++) {
                if (datas.size() == 0 || datas.get(datas.size() - 1).getDatas().size() == 2) {
                    GameTagBeanList b = new GameTagBeanList();
                    b.setDatas(new ArrayList<GameTag>());
                    b.getDatas().add(beans.get(i));
                    if(datas.size() == 0){
                        b.setHeaderTitle(headertitle);
                    }
                    datas.add(b);
                } else {
                    datas.get(datas.size() - 1).getDatas().add(beans.get(i));
                }
            }
        }
        return datas;
    }

    /**
     * Dispatches by the clicked cell's id. Tag cells select a game, message containers open the
     * ban or house-manager dialog, and the input image submits a typed tag name.
     */
    @Override
    public void onItemClick(View view, Object... obj) {
        switch (view.getId()) {
            // 选择游戏标签
            case R.id.tv_left_item:
            case R.id.tv_right_item:
                operateTagGame(obj);
                break;
            // 普通消息
            case R.id.item_common_msg_container:
            case R.id.item_gift_all_container:
                operateNoSpean(obj);
                break;

            case R.id.drawable_input_right_img:
                operateCustomtag(obj);
                break;
        }
    }

    private void operateTagGame(Object[] obj) {
        // Only a GameTag in the first slot is accepted. Saving it to TagCache and closing the
        // drawer leads to onDrawerClosed, which reopens the info editor.
        if (obj != null && obj[0] instanceof GameTag) {
            GameTag mCurrentTag = (GameTag) obj[0];
            TagCache.getInstance().saveCurrentTag(mCurrentTag);
            //关闭侧边栏
            mDrawerLayout.closeDrawer(Gravity.END);
        }
    }

    private void operateCustomtag(Object[] obj) {
        if (obj != null) {
            // obj[0] must be a String, or the cast throws. The typed name is wrapped as a GameTag
            // with the fixed id "10000" and goes down the same path as a listed tag.
            String tagStr = (String) obj[0];
            GameTag tag = new GameTag();
            tag.setId("10000");
            tag.setName(tagStr);
            operateTagGame(new Object[]{tag});
        }
    }

    private void operateNoSpean(Object[] obj) {
        if (obj != null) {
            // obj[0] must be the clicked MessDto. Nothing happens when no user is logged in.
            MessDto dto = (MessDto) obj[0];
            User user = AccountManager.getInstance(this).getUser();
            if (user != null) {
                mBanPresenter.showSetHouseManager(user.getUser_id(), dto);
            }
        }
    }


    /**
     * The custom-input item type maps to the custom wrap and the tag type to the tag wrap.
     * parseBean sets the item type on its leading GameTag so that row gets the input wrap.
     */
    private CommonAdapterType getDrawerAdapter() {
        //游戏标签适配器wrap
        mDrawerAdapter = new CommonAdapterType<>(this);
        GameTagWrap mTagWrap = new GameTagWrap();
        mTagWrap.setOnWrapItemClickListener(this);
        CustomGameTagWrap mCustomTagWrap = new CustomGameTagWrap();
        mCustomTagWrap.setOnWrapItemClickListener(this);
        mDrawerAdapter.addViewObtains(WrapConstants.WRAP_GAME_INPUT_TAG, mCustomTagWrap);
        mDrawerAdapter.addViewObtains(WrapConstants.WRAP_GAME_TAG, mTagWrap);
        return mDrawerAdapter;
    }

    /**
     * Writes the online count. An empty string shows 0; otherwise num must parse as an integer and
     * is formatted by GetRoomNum.number2Str.
     */
    private GetRoomNum.NumChangeListener mGetPerpleNumListener = new GetRoomNum.NumChangeListener() {
		@Override
		public void onNumChangeListener(String num) {
			if(!TextUtils.isEmpty(num)){
				mOnlineTv.setText("在线人数:"+GetRoomNum.number2Str(Integer.valueOf(num)));
			}else{
				mOnlineTv.setText("在线人数:0");
			}
		}
	};


    /**
     * Ends the live session. It stops message data, the live service and the recorder, unregisters
     * listeners, closes floating windows, clears the static handle, closes the rank screen, and
     * destroys the ban and ween presenters. The flag is set first, so a second call from onDestroy
     * after finish does nothing.
     */
    private void destoryData() {
        if (!isDestory) {
            isDestory = true;
            DmPresenter.getInstance(this).desotryData();
            // 停止直播service
            ActivityUtil.stopLiveService(this);
            // 注销在线人数变化监听器
            GetRoomNum.getRoomNum(this).unRegisteListener(mGetPerpleNumListener);
            // 注销标题切换监听器
            TagCache.getInstance().unRegistOnTitleTagChangeListener(TITLE_CHANGE_KEY);
            //停止推流
            PushManager.getInstance().stopRecorder();
            //注销退出监听
            DiloagFlowNotifyManager.getInstance().unRegistNotifyListener(EXIT_KEY_MAIN);
            //关闭所有的窗口
            FlowManager.getInstance().closeForeWindow();

            msgActivity = null;

            RankContainerActivity.closeRankActivity();

            TagCache.getInstance().unRegistOnTitleTagChangeListener(MESSAGE_RECENT_CALLBACK_KEY);

            MessageNotifyManager.getInstance().unRegisteGiftCallBack(MAIN_MEG_KEY);

            if(mBanPresenter != null){
                mBanPresenter.destoryPrensenter();
            }

            if(mWeenViewPresenter != null){
                mWeenViewPresenter.destory();
            }
        }
    }

    /**
     * Marks the screen active again for the rank button. When the room dto is flagged as
     * restarted, the flag is cleared and the task is sent to the background once. Any floating
     * window is closed because this screen is now in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        isActive = true;
        if (mDto != null && mDto.isRestart()) {
            mDto.setIsRestart(false);
            Log.i("test", "---重启服务---已经启动了界面");
            this.moveTaskToBack(true);
        }

        FlowManager.getInstance().closeForeWindow();
    }

    /**
     * Builds the speed presenter if none exists yet, then starts sampling; onStop stops it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (networkSpeedPresenter == null) {
            networkSpeedPresenter = new NetworkSpeedPresenter();
            networkSpeedPresenter.setOnUpdateNetWorkSpeedListener(this);
        }
        networkSpeedPresenter.start();
    }

    /**
     * Tells backgrounding apart from closing. When neither isStop nor isDestory is set, the
     * session goes on, so the ween state is reset, the index floating window is shown and the
     * activation check runs. Otherwise, any floating window is closed.
     */
    @Override
    protected void onStop() {
        super.onStop();
        networkSpeedPresenter.stop();
        if (!isStop && !isDestory) {
            WeenManager.getManager().resetLocal();
            FlowManager.getInstance().showIndexFlowWindow();
            opereateActivationLive();
        } else {
            FlowManager.getInstance().closeForeWindow();
        }
    }

    /**
     * The activation window is shown only when PushManager's activation check returns false.
     */
    private void opereateActivationLive() {
        if (!PushManager.getInstance().checkActivationLive()) {
            FlowManager.getInstance().showActivationLiveWindow();
        }
    }


    /**
     * Single dispatch for every view registered in setListener.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.video_sent_close_iv://关闭发送框
                closeSentDmView();
                break;
            case R.id.video_sent_btn://发送消息
                operateSent();
                break;
            case R.id.title_game://修改房间标题
                mInfoPrensenter.showUpdataInfoView();
                break;
            case R.id.rank://排行榜
                // The guard blocks a second rank launch until onResume sets isActive again.
                if(isActive){
                    isActive = false;
                    Intent intent = new Intent(MainMessageActivity.this, RankContainerActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.privateModel://私密模式
                operatePrivateMode();
                break;
            case R.id.stopVideo://关闭视频
                // Only asks for confirmation. The room is closed when the dialog's yes button
                // reaches onClick(View, Object...).
                mDialogManager.showDialog(DialogStyle.COMMON_INTOR, this, getResources().getString(R.string.string_exit_record));
                break;
            case R.id.bottom_menu_icon1_container:// 显示消息框
                showSentDmView();
                break;
            case R.id.bottom_menu_icon2_container://屏蔽
                mPopupWindowManager.showPopupWindow(PopupWindowManager.Type.PINGBI,v);
                break;
            case R.id.bottom_menu_icon8_container:
                operateCallFansPer();
                break;
            case R.id.bottom_menu_icon6_container:
                // 禁言列表
                mBanPresenter.showBanListView();
                break;
            case R.id.bottom_menu_icon3_container://管理员
                mBanPresenter.showHouseList();
                break;
            case R.id.bottom_menu_icon5_container://更换背景
                changeBackGround(v);
                break;
            //分享
            case R.id.bottom_menu_icon4_container:
                operateShare();
                break;
            case R.id.bottom_menu_icon7_container:
                // The listener is set after the popup is shown, each time it opens.
                mPopupWindowManager.showPopupWindow(PopupWindowManager.Type.SETTING,v);
                mPopupWindowManager.setSettingListener(this);
                break;
            case R.id.rl_unread:
                // Jumps to the newest message. The onScroll check then hides the badge.
                mMegListview.setSelection(mAdapter.getCount() - 1);
                break;
            case R.id.chat_message_bg:
                closeSentDmView();
                break;
            case R.id.call_fans_bg:
                // The first tap swaps the close tips for the call-fans tips. The second tap hides
                // the overlay and its tips and drops the listener, so further taps do nothing.
                if(clickCallFansBgTime == 0){
                    clickCallFansBgTime++;
                    closeTips.setVisibility(View.GONE);
                    callFansTips.setVisibility(View.VISIBLE);
                }else{
                    callFansBg.setVisibility(View.GONE);
                    callFansTips.setVisibility(View.GONE);
                    closeTips.setVisibility(View.GONE);
                    callFansBg.setOnClickListener(null);
                }
                break;
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String closeDatas = intent.getStringExtra("activity_live_close_data_key");
            if("close_live".equals(closeDatas)){
                mDialogManager.showDialog(DialogStyle.COMMON_INTOR, this, getResources().getString(R.string.string_exit_record));
            }else if("ween_value".equals(closeDatas)){
                mWeenViewPresenter.showWeenDialog();
            }
        }
    }

    /**
     * Shows a loading dialog and asks the server whether sending is allowed, and both callbacks
     * dismiss the loading dialog. If allowed, the dialog is chosen by the current state. If
     * refused, NOT_IN_TIME is shown with the server's description. A result that is not an
     * IsCallFansDto falls back to the current state, and an error goes to the shared error handler
     * with no call-fans dialog.
     */
    private void operateCallFansPer() {
        if(callFansPresenter == null){
            callFansPresenter = new CallFansPresenter();
        }
        mDialogManager.showDialog(DialogStyle.LOADING,null,null);
        callFansPresenter.isCallFans(new BaseCallbackPresenter() {
            @Override
            public boolean callbackResult(Object obj) {
                mDialogManager.dismissDialog();
                if(obj!=null&&obj instanceof IsCallFansDto){
                    IsCallFansDto dto = (IsCallFansDto) obj;
                    if(dto.getIs_send()){
                        operateCallFans(callFansStatus);
                    }else{
                        operateCallFans(CALL_FANS_STATUS_NOT_IN_TIME,dto.getDesc());
                    }
                }else{
                    operateCallFans(callFansStatus);
                }
                return false;
            }

            @Override
            public void onErrer(int code, String msg) {
                mDialogManager.dismissDialog();
                ErrorCodeOperate.newOperateCode(getContext(), code, msg);
            }
        });
    }

    /**
     * Reads the auto-call flag and the saved text per user, then picks by status. NOT_IN_TIME
     * shows its dialog, with the description when one is passed. NEED_TIME also passes the seconds
     * left. SUCCESS shows the once-per-day toast. CALLING_FANS shows nothing. TIME_ENOUGH and any
     * other value show the ready dialog.
     */
    private void operateCallFans(int status,Object... objects) {
        User user = AccountManager.getInstance(getContext()).getUser();
        int autoCallFans;
        String callFansContent;
        if(user != null){
            autoCallFans = PreferencesUtils.loadPrefInt(this, KEY_AUTO_CALL_FANS+user.getUser_id(), 0);
            callFansContent = PreferencesUtils.loadPrefString(this, KEY_CALL_FANS_CONTENT+user.getUser_id(), "");
        }else{
            autoCallFans = PreferencesUtils.loadPrefInt(this, KEY_AUTO_CALL_FANS, 0);
            callFansContent = PreferencesUtils.loadPrefString(this, KEY_CALL_FANS_CONTENT, "");
        }
        if (status == CALL_FANS_STATUS_NOT_IN_TIME) {
            if(objects != null && objects.length > 0){
                mDialogManager.showDialog(DialogStyle.CALLFANS,this,CALL_FANS_STATUS_NOT_IN_TIME,autoCallFans,callFansContent,objects[0]);
            }else{
                mDialogManager.showDialog(DialogStyle.CALLFANS,this,CALL_FANS_STATUS_NOT_IN_TIME,autoCallFans,callFansContent);
            }
        } else if (status == CALL_FANS_STATUS_NEED_TIME) {
            mDialogManager.showDialog(DialogStyle.CALLFANS,this,CALL_FANS_STATUS_NEED_TIME,autoCallFans,callFansContent,needTime);
        }  else if (status == CALL_FANS_STATUS_SUCCESS) {
            Toast.makeText(this, "每天只可以通知一次粉丝呢~", Toast.LENGTH_SHORT).show();
        } else if (status == CALL_FANS_STATUS_CALLING_FANS) {
            // 正在召唤时不弹窗
        } else {
            mDialogManager.showDialog(DialogStyle.CALLFANS,this,CALL_FANS_STATUS_TIME_ENOUGH,autoCallFans,callFansContent);
        }
    }

    // 更换背景
    private void changeBackGround(View v) {
        // The photo presenter is built once. When it saves an image, the image is shown at once,
        // but its path is stored under the per-user key only for a non-empty user id. In that case
        // the popup is also dismissed.
        if(photoPresenter == null){
            photoPresenter = new PhotoPresenter2(this,PhotoPresenter2.TYPE_MAIN_MESSAGE_BACKGROUND);
            photoPresenter.setOnImageSaveListener(new PhotoPresenter2.OnImageSaveListener() {
                @Override
                public void onImageSave(String imagePath) {
                    Log.e("test", "path: "+imagePath);
                    ImageLoaderUtils.displayImageWithNoCache(ivBackground, R.mipmap.landscaple_loading, "file://" + imagePath);

                    User usr = AccountManager.getInstance(MainMessageActivity.this).getUser();
                    if(usr!= null){
                        String userId = usr.getUser_id();
                        if(userId!=null && !"".equals(userId)){
                            PreferencesUtils.savePrefString(getContext(), MAIN_MEG_BG_KEY+userId, imagePath);
                            mTransBackLayout.setVisibility(View.VISIBLE);
                            if(photoWindowManager != null){
                                photoWindowManager.dismissPopupWindow();
                            }
                        }
                    }
                }
            });
        }
        // The popup manager is created once around the same photo presenter. The
        // default-background listener is set again on every call.
        if(photoWindowManager == null){
            photoWindowManager = new PopupWinManager(this);
            photoWindowManager.setPhotoPresenter(photoPresenter);
        }
        photoWindowManager.setOnUseDefaultBgListener(MainMessageActivity.this);
        // The overlay stays visible while the popup is open. The dismiss listener hides it again.
        mTransBackLayout.setVisibility(View.VISIBLE);
        photoWindowManager.showChangeBgPopupWin(v, new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTransBackLayout.setVisibility(View.GONE);
            }
        },ivBackground.getWidth(),ivBackground.getHeight());
    }

    private void operatePrivateMode() {
        // Flips the push side's private flag. The button is redrawn by the private timer listener,
        // not here.
        PushManager.getInstance().setPrivateType(!PushManager.getInstance().checkPrivateType());
    }

    private void changePrivateModeView(final int value) {
        // The value appears in the button text only while private mode is on. Turning it off
        // restores the default look whatever value is passed.
        if (PushManager.getInstance().checkPrivateType()) {
            // 设置按钮的图片
            mBtnPrivateModel.setBackgroundResource(R.drawable.bg_ff3636);
            mBtnPrivateModel.setTextColor(getResources().getColor(R.color.color_white));
            mBtnPrivateModel.setText(getResources().getString(R.string.string_private_model_ing, value + ""));
        } else {
            mBtnPrivateModel.setBackgroundResource(R.drawable.bg_ffffff);
            mBtnPrivateModel.setTextColor(getResources().getColor(R.color.color_private_text_color));
            mBtnPrivateModel.setText(getResources().getString(R.string.string_private_model));
        }
    }

    // 分享
    private void operateShare() {
        // The title uses the user's nick, and the content uses the current tag's name and the room
        // title. Nothing happens without a logged-in user.
        User usr = AccountManager.getInstance(this).getUser();
        if (usr != null) {
            String title = getResources().getString(R.string.share_main_title, usr.getNick());
            String content = getResources().getString(R.string.share_main_content,
                    TagCache.getInstance().getCurrentTag().getName(),
                    TagCache.getInstance().getTitle());
            mSharePresenter.showShareView(title, content, usr.getAvatar(), usr.getUser_id());
        }
    }

    /**
     * Title changes from TagCache leave this screen unchanged.
     */
    @Override
    public void onTitleChange(String hint) {

    }

    @Override
    public void onTagChange(GameTag tag) {
    }

    // 游戏切换回调
    public void changeSuccess(GameTag tag) {
        // Called from the tag-change flow with the newly chosen tag, whose name replaces the game
        // label.
        mGameTagTv.setText(tag.getName());
    }

    // 编辑框监听器
    TextView.OnEditorActionListener mActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's send action sends the message, and returning true consumes it.
            // Other actions return false and keep their default handling.
            boolean isAction = false;
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                operateSent();
                isAction = true;
            }
            return isAction;
        }
    };

    //发送弹幕
    private void operateSent() {
        // Empty text shows a toast and keeps the box open, and so does having no network.
        // Otherwise the message goes through DmPresenter, and the box is cleared and closed.
        String content = mSentEt.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastCompat.makeText(this, "发送内容不能为空哦", Toast.LENGTH_SHORT).show();
        } else if (!Device.isOnline(this)) {
            ToastCompat.makeText(this, "当前无网络，不能发送", Toast.LENGTH_SHORT).show();
        } else {
            // 调用发送的api
            DmPresenter.getInstance(this).sentMessage(content);
            mSentEt.setText("");
            closeSentDmView();
        }
    }

    // 显示发送框
    private void showSentDmView(){
        // Hides the top title, shows the input box and the dim background, focuses the edit text
        // and raises the keyboard. Tapping the dim background calls closeSentDmView.
        mTopTitleContainer.setVisibility(View.GONE);
        mSentDmContainer.setVisibility(View.VISIBLE);
        mSentEt.setFocusable(true);
        mSentEt.setFocusableInTouchMode(true);
        mSentEt.requestFocus();
        mSentEt.findFocus();
        mChatMesageBg.setVisibility(View.VISIBLE);
        DeviceUtils.showIme(MainMessageActivity.this, mSentEt);
    }

    private void closeSentDmView(){
        // Reverses showSentDmView: brings the title back, hides the box and the dim background,
        // and drops the keyboard.
        mTopTitleContainer.setVisibility(View.VISIBLE);
        mSentDmContainer.setVisibility(View.GONE);
        mChatMesageBg
                .setVisibility(View.GONE);
        DeviceUtils.hideIme(MainMessageActivity.this, mSentEt);
    }


    /**
     * A restart clears the static handle before starting the restart, so ExitMainMessage no longer
     * reaches this instance, and finish still runs destoryData. Otherwise the restart manager is
     * closed and the server is asked to close the room. Success and error both set isStop and open
     * the index screen, so the room screen ends either way.
     */
    private void opereateCloseRoom(boolean isRestart) {
        // 停止所有服务
        if (isRestart) {
            msgActivity = null;
            RestartManager.getInstance().startRestart(null);
            finish();
        } else {
            //关闭重启管理器
            RestartManager.getInstance().closeRestart();
            // 请求网络
            mDialogManager.showDialog(DialogStyle.LOADING, null, "正在关闭房间");
            mRoomPresenter.closeRoom(new BaseCallbackPresenter() {
                @Override
                public boolean callbackResult(Object obj) {
                    isStop = true;
                    mDialogManager.dismissDialog();
                    ActivityUtil.startIndexMainActivity(MainMessageActivity.this);
                    finish();
                    return false;
                }

                @Override
                public void onErrer(int code, String msg) {
                    isStop = true;
                    mDialogManager.dismissDialog();
                    ActivityUtil.startIndexMainActivity(MainMessageActivity.this);
                    finish();
                }
            });
        }
    }

    @Override
    public void loadData() {
        // Clears cached messages, then loads the ban list when the ban presenter exists.
        DmPresenter.getInstance(this).clearCacheMegs();
        if (mBanPresenter != null) {
            mBanPresenter.loadBanList();
        }
    }

    @Override
    public void finish() {
        super.finish();
        destoryData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destoryData();
        closeTimer();
    }

    private void closeTimer() {
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onBackPressed() {
        // 单击后台按钮
        moveTaskToBack(true);
    }

    // 新消息回调
    @Override
    public void onMessageCome(MessDto msg) {
        // Appends the message. While the bottom is visible the list keeps following it; otherwise
        // the unread badge counts up. The count stops at 99: for example, 98 becomes 99 and shows
        // "99", and the next message shows "99+" without counting further.
        mAdapter.addBean(msg);
        mAdapter.notifyDataSetChanged();
        if(mLastItemVisible){
            mMegListview.setSelection(mAdapter.getCount() - 1);
            rl_unread.setVisibility(View.GONE);
            mUnReadNum = 0;
        }else{
            if(mUnReadNum < 99){
                mUnReadNum++;
                tv_unread.setText(""+mUnReadNum);
            }else{
                tv_unread.setText(mUnReadNum+"+");
            }
            rl_unread.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the whole list, resets the badge and scrolls to the last item when there is one. It
     * does nothing if the adapter was never built.
     */
    @Override
    public void onMessageChanges(List<MessDto> msgs) {
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter.addList(msgs);
            mAdapter.notifyDataSetChanged();
            rl_unread.setVisibility(View.GONE);
            mUnReadNum = 0;
            if (mAdapter.getCount() > 0) {
                mMegListview.setSelection(mAdapter.getCount() - 1);
            }
        }
    }

    @Override
    public void onGogoLooper() {
    }

    /**
     * Called by the flow notify manager registered under EXIT_KEY_MAIN.
     */
    @Override
    public void onExit(boolean isRestart) {
        opereateCloseRoom(isRestart);
    }

    /**
     * Handles dialog buttons raised through mDialogManager.
     */
    @Override
    public void onClick(View v, Object... obj) {
        switch (v.getId()) {
            case R.id.tv_yes_common:
                mDialogManager.dismissDialog();
                // Confirming the stop dialog closes the room through the server, not as a restart.
                opereateCloseRoom(false);
                break;
            case R.id.tv_cancel_common:
                mDialogManager.dismissDialog();
                break;
            case R.id.call_fans_dialog_calling:
                try {
                    // Calling fans goes ahead only in the TIME_ENOUGH state, and obj[1] must hold
                    // the typed text. A failed cast or a missing index is caught and printed.
                    if(callFansStatus == CALL_FANS_STATUS_TIME_ENOUGH){
                        mDialogManager.dismissDialog();
                        callFans((String)obj[1]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.call_fans_dialog_auto:
                User usr = AccountManager.getInstance(this).getUser();
                if(usr != null){
                    // obj[0] must be an Integer. It is saved as the auto-call flag that the
                    // countdown reads at zero.
                    PreferencesUtils.savePrefInt(this, KEY_AUTO_CALL_FANS+usr.getUser_id(), (Integer) obj[0]);
                }else{
                    PreferencesUtils.savePrefInt(this, KEY_AUTO_CALL_FANS, (Integer) obj[0]);
                }
                break;
        }
    }

    /**
     * Empty text is replaced by the default resource string. The text is saved per user for the
     * dialog and for automatic calls. The state stays CALLING_FANS until a callback arrives, and
     * success shows a toast and sets SUCCESS.
     */
    private void callFans(String content) {
        if(content == null || "".equals(content)){
            content = getString(R.string.string_call_fans_say);
        }
        User usr = AccountManager.getInstance(this).getUser();
        if(usr != null){
            PreferencesUtils.savePrefString(this,KEY_CALL_FANS_CONTENT+usr.getUser_id(),content);
        }else{
            PreferencesUtils.savePrefString(this,KEY_CALL_FANS_CONTENT,content);
        }
        callFansStatus = CALL_FANS_STATUS_CALLING_FANS;
        mDialogManager.showDialog(DialogStyle.LOADING, null, "召唤中...");
        callFansPresenter.callFans(this, content, new BaseCallbackBiz() {
            @Override
            public void dataResult(Object obj) {
                mDialogManager.dismissDialog();
                Toast.makeText(MainMessageActivity.this, "已邀请所有粉丝前来捧场", Toast.LENGTH_SHORT).show();
                callFansStatus = CALL_FANS_STATUS_SUCCESS;
            }

            @Override
            public void errerResult(int code, String msg) {
                mDialogManager.dismissDialog();
                // Both over-times codes set SUCCESS, so the next button press shows the
                // once-per-day toast. Both time codes show the not-in-time dialog and return to
                // TIME_ENOUGH. Any other code goes to the shared error handler and also returns to
                // TIME_ENOUGH.
                if(code == ErrorCodeClassify.OVER_TIMES){
                    Toast.makeText(MainMessageActivity.this.getContext(), TextUtils.isEmpty(msg)?"每天只可以通知一次粉丝呢~":msg, Toast.LENGTH_SHORT).show();
                    callFansStatus = CALL_FANS_STATUS_SUCCESS;
                }else if(code == ErrorCodeClassify.SEND_TIME_ILLEGAL){
                    operateCallFans(CALL_FANS_STATUS_NOT_IN_TIME);
                    callFansStatus = CALL_FANS_STATUS_TIME_ENOUGH;
                } else if(code == ErrorCodeClassify.NEW_SEND_NOT_INTIME){
                    operateCallFans(CALL_FANS_STATUS_NOT_IN_TIME);
                    callFansStatus = CALL_FANS_STATUS_TIME_ENOUGH;
                } else if(code == ErrorCodeClassify.NEW_SEND_OVER_TIMES){
                    Toast.makeText(MainMessageActivity.this.getContext(), TextUtils.isEmpty(msg)?"每天只可以通知一次粉丝呢~":msg, Toast.LENGTH_SHORT).show();
                    callFansStatus = CALL_FANS_STATUS_SUCCESS;
                }
                else{
                    ErrorCodeOperate.newOperateCode(MainMessageActivity.this.getContext(),code,msg);
                    callFansStatus = CALL_FANS_STATUS_TIME_ENOUGH;
                }
            }
        });
    }

    /**
     * Silent variant fired when the countdown ends with auto-call on. It uses the saved text, or
     * the default string when none is stored, and shows no dialog or toast. Over-times codes set
     * SUCCESS, and every other error returns to TIME_ENOUGH.
     */
    private void callFansHide() {
        String content = "";
        User usr = AccountManager.getInstance(this).getUser();
        if(usr != null){
            content = PreferencesUtils.loadPrefString(this, KEY_CALL_FANS_CONTENT+usr.getUser_id(), getString(R.string.string_call_fans_say));
        }else{
            content = PreferencesUtils.loadPrefString(this, KEY_CALL_FANS_CONTENT, getString(R.string.string_call_fans_say));
        }
        callFansStatus = CALL_FANS_STATUS_CALLING_FANS;
        callFansPresenter.callFans(this, content, new BaseCallbackBiz() {
            @Override
            public void dataResult(Object obj) {
                callFansStatus = CALL_FANS_STATUS_SUCCESS;
            }

            @Override
            public void errerResult(int code, String msg) {
                if(code == ErrorCodeClassify.OVER_TIMES){
                    callFansStatus = CALL_FANS_STATUS_SUCCESS;
                }else if(code == ErrorCodeClassify.NEW_SEND_OVER_TIMES){
                    callFansStatus = CALL_FANS_STATUS_SUCCESS;
                }else{
                    callFansStatus = CALL_FANS_STATUS_TIME_ENOUGH;

                }
            }
        });
    }

    // 更新界面信息
    @Override
    public void onUpdateNetWorkSpeed(String downSpeed, String upSpeed) {
        // Only the upload speed is shown; the download speed is ignored.
        mTvNetSpeed.setText(String.format(getString(R.string.string_zhibo_net_speed),upSpeed));
    }

    @Override
    public void useDefaultBg() {
        // The default image is shown at once. The stored path is cleared only for a non-empty user
        // id, and only then is the popup dismissed.
        ivBackground.setImageResource(R.mipmap.landscaple_loading);
        User usr = AccountManager.getInstance(this).getUser();
        if(usr!= null){
            String userId = usr.getUser_id();
            if(userId!=null && !"".equals(userId)){
                PreferencesUtils.savePrefString(getContext(), MAIN_MEG_BG_KEY+userId, null);
                mTransBackLayout.setVisibility(View.VISIBLE);
                if(photoWindowManager != null){
                    photoWindowManager.dismissPopupWindow();
                }
            }
        }
    }

    @Override
    public void onChangeBgSetting() {
        // The background change is anchored on the settings button instead of the background
        // button.
        changeBackGround(mSettingContainer);
    }

    @Override
    public void onManageHouseSetting() {
        // Same action as the house manager button.
        mBanPresenter.showHouseList();
    }

    @Override
    public void onCancelBanSetting() {
        // Same action as the ban list button.
        mBanPresenter.showBanListView();
    }
}
