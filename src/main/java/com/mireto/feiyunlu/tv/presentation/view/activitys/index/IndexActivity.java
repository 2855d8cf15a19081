/*
 * Shows the signed-in streamer's profile and gathers the settings for a live broadcast: title,
 * game tag, announcement, orientation, bitrate tier and push-server line. It then runs a chain of
 * checks before asking the server for a push URL and starting the live service. initView must run
 * before initData, which fills the bound views and creates the presenters and adapter, and
 * initData must run before setListener, which uses those presenters. One end-side drawer is shared
 * by three panels (announcement, tag list, server lines), selected through DRAWABLE_TYPE. Choices
 * are kept in the TagCache and ServerLineCache singletons, so onResume and initData can restore
 * them. The start button leads through checkNetState, checkAudio and operateStartRecorder, then
 * OnSetRootCallBack and OnOpenRoomUrlCallback, which start the service and hand the same
 * LiveScreenDto to RestartManager.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.index;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mediamaster.pushapi.Pusher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;
import com.mireto.feiyunlu.tv.library.utils.CmdUtils;
import com.mireto.feiyunlu.tv.library.utils.CommenUtils;
import com.mireto.feiyunlu.tv.library.utils.CrashHandler;
import com.mireto.feiyunlu.tv.library.utils.Device;
import com.mireto.feiyunlu.tv.library.utils.DeviceUtils;
import com.mireto.feiyunlu.tv.library.utils.PreferencesUtils;
import com.mireto.feiyunlu.tv.library.widgets.HorizontalDynamicImageView;
import com.mireto.feiyunlu.tv.library.widgets.ZzStateView;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogManager;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogStyle;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.FlowManager;
import com.mireto.feiyunlu.tv.library.widgets.toast.util.OSJudgementUtil;
import com.mireto.feiyunlu.tv.module.service.ReStartService;
import com.mireto.feiyunlu.tv.module.support.RootUtil.RootTools;
import com.mireto.feiyunlu.tv.presentation.model.business.BaseCallbackBiz;
import com.mireto.feiyunlu.tv.presentation.model.dto.CheckRedDotDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.GameTag;
import com.mireto.feiyunlu.tv.presentation.model.dto.GameTagBeanList;
import com.mireto.feiyunlu.tv.presentation.model.dto.LiveScreenDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.NewRoomDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.PushServerBean;
import com.mireto.feiyunlu.tv.presentation.model.dto.PushServerListDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.RoomDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.model.dto.base.BaseItemDto;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.ErrorCodeOperate;
import com.mireto.feiyunlu.tv.presentation.presenter.LocalImg.NetImageCacheManager;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.bdlocation.BdLocation;
import com.mireto.feiyunlu.tv.presentation.presenter.localapp.LocalAppManager;
import com.mireto.feiyunlu.tv.presentation.presenter.log.PushLogUtils;
import com.mireto.feiyunlu.tv.presentation.presenter.message.GiftPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.nettest.NetTestManager;
import com.mireto.feiyunlu.tv.presentation.presenter.notifycenter.AppSettingNotify;
import com.mireto.feiyunlu.tv.presentation.presenter.personcenter.StaticsPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.restart.IRestartCallBack;
import com.mireto.feiyunlu.tv.presentation.presenter.restart.RestartManager;
import com.mireto.feiyunlu.tv.presentation.presenter.room.GameTagListPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.room.LiveUtils;
import com.mireto.feiyunlu.tv.presentation.presenter.room.RoomPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.room.ServerLineCache;
import com.mireto.feiyunlu.tv.presentation.presenter.room.TagCache;
import com.mireto.feiyunlu.tv.presentation.presenter.setting.PushLogPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.share.SharePresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.systemmessage.CheckRedDotPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.upload.Inter.IOnCheckVersonCallBack;
import com.mireto.feiyunlu.tv.presentation.presenter.upload.UploadManager;
import com.mireto.feiyunlu.tv.presentation.view.activitys.BarBaseActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.flash.WelcomeActivity;
import com.mireto.feiyunlu.tv.presentation.view.adapters.wrap.CustomGameTagWrap;
import com.mireto.feiyunlu.tv.presentation.view.adapters.wrap.GameTagWrap;
import com.mireto.feiyunlu.tv.presentation.view.adapters.wrap.WrapConstants;
import com.mireto.feiyunlu.tv.presentation.view.adapters.wrap.base.CommonAdapterType;
import com.mireto.feiyunlu.tv.presentation.view.adapters.wrap.base.OnWrapItemClickListener;
import com.mireto.k7ktelecastumeng.push.PushHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives view clicks through onClick(View), tag-row clicks through onItemClick, the tag state
 * view's retry through onNodataRefresh, dialog button clicks through onClick(View, Object...) and
 * the network ping result through onCheckFinish. The public static indexActivity points at the
 * instance from initData until onDestroy clears it.
 */
public class IndexActivity extends BarBaseActivity implements OnWrapItemClickListener,
        ZzStateView.IRefreshListener, DialogManager.OnClickListenerContent, NetTestManager.OnNetTestListener {

    /**
     * Log tag for PushLogUtils, so the start-chain and line-selection steps are logged under one
     * name.
     */
    private static final String TAG = "IndexActivity";
    private DrawerLayout mDrawerLayout;
    private ImageView mRightIcon1;
    private ImageView mRightIcon2; // 系统消息图片
    private View mSysMsgTip; // 系统消息红点提示
    /**
     * Mirrors the drawer state, set only by the drawer listener's opened and closed callbacks.
     * onKeyDown reads it so that Back closes an open drawer instead of offering to exit.
     */
    private boolean isOpenDrawable = false;
    private View mUserContainer;
    private ImageView mUserIcon;
    private TextView mUserName;
    private TextView mUserRoom;
    private TextView mTvFansCount;
    /**
     * Copied from the upgrade check when a new version is reported. While true, onKeyDown swallows
     * a first, non-repeated Back press and onResume reruns checkUpgrade. It only changes when a
     * new version is reported, so a later check that reports no new version leaves it as it was.
     */
    private boolean isForce = false;
    private ImageView mSexIcon;
    private HorizontalDynamicImageView userTitle;
    private View mGameTagContainer;
    /**
     * Tag last chosen from the drawer in this instance; null until then. The same tag is also
     * written to TagCache as the current tag.
     */
    private GameTag mCurrentTag;
    private TextView mGameTitle;
    private EditText mEditLiveTitle;
    private View mQxContainer;
    private View mGqContainer;
    private View mCqContainer;
    private TextView mQxTv;
    private TextView mGqTv;
    private TextView mCqTv;
    /**
     * Last tier passed to checkFbl, starting at 900000 from initData. The orientation buttons pass
     * it back into setScreenOriention, so switching orientation keeps the chosen tier.
     */
    private int mCurrentFby;
    private TextView mStartRecorderBtn;
    private View mHScreenContainer;
    private View mVScreenContainer;
    private ImageView mleftIcon;
    private ImageView mrightIcon;
    private TextView mleftTv;
    private TextView mrightTv;
    private RoomPresenter mRoomPresenter;
    private SharePresenter mSharePresenter;
    private GameTagListPresenter mGameTagPresenter;
    private View mGameListContainer;
    private ListView mGameListView;
    private ZzStateView mStateView;
    /**
     * Set by TagListCallBack. While false, opening the drawer on the tag panel retries the tag
     * request.
     */
    private boolean isLoadTagSuccess = false;
    private CommonAdapterType<BaseItemDto> mAdapter;
    /**
     * Kept as a field so the drawer listener can switch this row's soft-keyboard flag off when the
     * drawer closes and on when it opens.
     */
    private CustomGameTagWrap mCustomTagWrap;
    /**
     * Set in initData and cleared in onDestroy, so it is non-null only between those two calls.
     */
    public static IndexActivity indexActivity;
    /**
     * Collects the broadcast parameters: orientation and bitrate from setScreenOriention and
     * checkFbl, the game name from operateStartRecorder, and the RTMP URL and restart flag from
     * OnOpenRoomUrlCallback. Once a push URL arrives, this one object is passed to the live
     * service and to RestartManager.
     */
    private LiveScreenDto mLiveDto;
    private TextView mAnnounceBtn;
    private View mAnnounceContainer;
    private EditText mAnnounceEdit;
    private View mServerLineContainer;
    private ZzStateView mServerLineStateView;
    private TextView sdkVersion; // 推流SDK版本
    private TextView appVersion; // 应用版本
    private View mViewSelectLineContainer;
    private TextView mTvServerLine;
    private View myNotice; // 公告
    // 线路列表的四条线
    private List<TextView> viewLines;
    /**
     * Shared by every prompt in this screen. Each button handler, the restart callback and the
     * server callbacks call dismissDialog on this same instance.
     */
    private DialogManager mDialogManager;
    /**
     * Panel identifiers for the shared drawer. operateOpenDrawalbe stores the chosen one in
     * DRAWABLE_TYPE, and onDrawerOpened reads it to decide whether a failed tag or line load
     * should be retried.
     */
    private final int DRAWABLE_TYPE_ANN = 1;
    private final int DRAWABLE_TYPE_TAG = 2;
    private final int DRAWABLE_TYPE_LINE = 3;
    private int DRAWABLE_TYPE;
    /**
     * The line list currently drawn, assigned on every initServerLine call. changeServerLine
     * rewrites the active flags on these same objects and saves the list back to ServerLineCache.
     */
    private List<PushServerBean> mListPushServerLine;
    /**
     * 选中的线路 0:未选中 1:选中
     */
    public static final int SERVER_LINE_ACTIVE = 1;
    /**
     * Set by OnGetPushServerCallBack: true after any PushServerListDto answer, empty or not, and
     * false after an error. While false, opening the drawer on the line panel requests the lines
     * again.
     */
    private boolean isLoadPushServerLineSuccess = false;
    private CheckRedDotPresenter mCheckRedDotPresenter;
    /**
     * Earnings red dot, shown or hidden by checkRedDot.
     */
    private ImageView mIvEarnsTips;
    private View mViewEarns;
    /**
     * Null until OnUpdateUserInfoCallBack succeeds. While null, checkAudio applies the location
     * checks and changeStartRecordButtonSytle uses the normal button style.
     */
    private User updateUser;// 存放用户信息
    private View mViewIdentityAuth;// 实名认证标记
    /**
     * 判断用户是首次进入首页,还是从子页面重新加载
     */
    private boolean isFirstIn;

    @Override
    public int getLayoutId() {
        return R.layout.activity_index;
    }

    /**
     * Binds every view the other methods use, so it must come before initData and setListener. The
     * four line slots go into viewLines in display order: slot i corresponds to the argument
     * onClick passes to changeServerLine for tv_line_item_{i+1}.
     */
    @Override
    public void initView() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        mRightIcon1 = (ImageView) findViewById(R.id.bar_right_icon1);
        mRightIcon2 = (ImageView) findViewById(R.id.bar_right_icon2);

        mUserContainer = findViewById(R.id.index_top_container);
        mUserIcon = (ImageView) findViewById(R.id.index_user_icon);
        mUserName = (TextView) findViewById(R.id.index_user_name);
        mUserRoom = (TextView) findViewById(R.id.index_user_room);
        mSexIcon = (ImageView) findViewById(R.id.index_user_sex);

        mViewIdentityAuth = findViewById(R.id.index_user_identity_auth);
        userTitle = (HorizontalDynamicImageView) findViewById(R.id.index_user_title);
        mIvEarnsTips = (ImageView) findViewById(R.id.index_myearns_img);
        mViewEarns = findViewById(R.id.index_earns);
        mTvFansCount = (TextView) findViewById(R.id.inder_fans_count);
        mGameTagContainer = findViewById(R.id.index_game_tag_container);
        mEditLiveTitle = (EditText) findViewById(R.id.index_input_title_edit);
        mGameTitle = (TextView) findViewById(R.id.index_game_title);
        mQxContainer = findViewById(R.id.index_qx_container);
        mGqContainer = findViewById(R.id.index_gq_container);
        mCqContainer = findViewById(R.id.index_cq_container);
        mQxTv = (TextView) findViewById(R.id.qx_tv);
        mGqTv = (TextView) findViewById(R.id.gq_tv);
        mCqTv = (TextView) findViewById(R.id.cq_tv);

        mStartRecorderBtn = (TextView) findViewById(R.id.index_start_recorder_btn);
        mHScreenContainer = findViewById(R.id.index_h_recorder_container);
        mVScreenContainer = findViewById(R.id.index_v_recorder_container);
        mleftIcon = (ImageView) findViewById(R.id.index_v_recorder_icon);
        mrightIcon = (ImageView) findViewById(R.id.index_h_recorder_icon);
        mleftTv = (TextView) findViewById(R.id.index_v_recorder_title);
        mrightTv = (TextView) findViewById(R.id.index_h_recorder_title);

        mGameListContainer = findViewById(R.id.index_tag_container);
        mGameListView = (ListView) findViewById(R.id.index_game_list);
        mStateView = (ZzStateView) findViewById(R.id.index_state_view);

        mServerLineContainer = findViewById(R.id.index_server_line_container_2);
        mServerLineStateView = (ZzStateView) findViewById(R.id.index_server_line_state_view);

        mAnnounceContainer = findViewById(R.id.view_index_publish_container);
        mAnnounceEdit = (EditText) findViewById(R.id.announce_edit);
        mAnnounceBtn = (TextView) findViewById(R.id.save_announce);

        // The state view switches this list with its loading and error states, and its retry calls
        // onNodataRefresh.
        mStateView.setContentView(mGameListView);
        appVersion = (TextView) findViewById(R.id.app_version);
        sdkVersion = (TextView) findViewById(R.id.sdk_version);
        mViewSelectLineContainer = findViewById(R.id.index_server_line_container_1);
        mTvServerLine = (TextView) findViewById(R.id.index_server_line_title);
        myNotice = findViewById(R.id.index_notice);
        // Slot 0 is always the default line and slots 1 to 3 hold server entries, as
        // initServerLine lays them out.
        viewLines = new ArrayList<>();
        viewLines.add((TextView) findViewById(R.id.tv_line_item_1));
        viewLines.add((TextView) findViewById(R.id.tv_line_item_2));
        viewLines.add((TextView) findViewById(R.id.tv_line_item_3));
        viewLines.add((TextView) findViewById(R.id.tv_line_item_4));
        mSysMsgTip = findViewById(R.id.bar_right_tip);
        initDrawer();
    }

    /**
     * 是否是首次进入app
     *
     * @return
     */
    private boolean isFirstIn() {
        // Reads and clears the persisted flag in one step. The first call after installation
        // returns true and writes false, so every later call, in this or any later instance,
        // returns false.
        boolean isFirstIn = true;
        if (PreferencesUtils.loadPrefBoolean(this, "isFirstIn", true)) {
            PreferencesUtils.savePrefBoolean(this, "isFirstIn", false);
        } else {
            isFirstIn = false;
        }
        return isFirstIn;
    }

    private void initDrawer() {
        // In the locked-closed mode the user cannot swipe the drawer open; it opens only through
        // openDrawer in operateOpenDrawalbe, and closeDrawer still works from code.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void initData() {
        // Published before any other setup work, so other code can reach this instance while
        // initData runs.
        indexActivity = this;

        // 是否是首次进入
        isFirstIn = isFirstIn();

        // These presenters must exist before setListener, which registers callbacks on
        // mSharePresenter and mGameTagPresenter.
        mRoomPresenter = new RoomPresenter(this);
        mSharePresenter = new SharePresenter(this);
        mGameTagPresenter = new GameTagListPresenter(this);
        mCheckRedDotPresenter = CheckRedDotPresenter.getInstance();
        mLiveDto = new LiveScreenDto();
        // TagCache has to be initialised before any of its reads that follow: orientation, recent
        // tags and all tags.
        TagCache.getInstance().init(this);
        // Restores the saved orientation and starts on the 900000 tier. setScreenOriention saves
        // the orientation back and then calls checkFbl, so the tier highlight and the mLiveDto
        // bitrate are also set here.
        setScreenOriention(TagCache.getInstance().getCurrentOriention(),
                900000);
        mDialogManager = new DialogManager(this);

        // 用户信息
        User user = AccountManager.getInstance(this).getUser();
        // Fills the header from the locally stored user so it shows at once. onResume later
        // replaces these values with fresh server data through updateUserInfo.
        if (user != null) {
            ImageLoader.getInstance().displayImage(user.getAvatar(), mUserIcon);
            mUserIcon.setTag(user.getAvatar());
            mUserName.setText(user.getNick());
            mUserRoom.setText(getResources().getString(R.string.string_room_num, user.getUser_id()));

            mTvFansCount.setText(String.format(getString(R.string.string_user_fans),
                    CommenUtils.fansCountTrans(user.getFans())));
            // A gender matching neither constant gets the same icon as the female case.
            if (User.WOMANGENDER.equals(user.getGender())) {
                mSexIcon.setImageResource(R.mipmap.live_icon_nv);
            } else if (User.MANGENDER.equals(user.getGender())) {
                mSexIcon.setImageResource(R.mipmap.live_icon_nan);
            } else {
                mSexIcon.setImageResource(R.mipmap.live_icon_nv);
            }

            // 显示实名认证标记
            if (User.IDENTITY_AUTH_YES == user.getIdentity_auth()) {
                mViewIdentityAuth.setVisibility(View.VISIBLE);
            } else {
                mViewIdentityAuth.setVisibility(View.GONE);
            }

        }

        // The adapter must exist before parseBean, which clears and refills it, and before any tag
        // callback arrives.
        mGameListView.setAdapter(getAdapter());
        // Draws the cached recent and all-tag lists so the drawer has content before the network
        // answers.
        parseBean(TagCache.getInstance().getRecentTags(), TagCache.getInstance().getAllTags());
        // The server-line cache is initialised here, right before its first read.
        ServerLineCache.getInstance().init(this);

        // Draws the cached lines. An empty or null cache leaves every slot hidden and puts the
        // line state view into loading until OnGetPushServerCallBack answers.
        initServerLine(ServerLineCache.getInstance().getServerLine());

        // Ping results arrive in onCheckFinish. onDestroy sets the listener back to null.
        NetTestManager.getInstance().setOnNetTestListener(this);
        RestartManager.getInstance().checkContext(this);
        new GiftPresenter(this).initGiftSrc();

        // 版本信息
        String version = Device.getVersion(getContext());
        // The SDK label joins the Java-side and native versions as "java--native".
        String jvarsion = Pusher.getVersion();
        String nVersion = Pusher.getNativeVersion();
        String allVersion = jvarsion + "--" + nVersion;
        appVersion.setText(version);
        sdkVersion.setText(allVersion);
        // Starts the upgrade check, whose result can set isForce.
        checkUpgrade();

        // Sends a crash file recorded by an earlier run, if one is pending.
        uploadExcetpion();

        checkPushLog();

        // 开启推送
        PushHelper.getInstance().startPush(this);

        // 统计设备信息
        new StaticsPresenter().statisticsDeviceInfo(this);

        // 缓存网络图片
        NetImageCacheManager.getInstance().cacheImage(this);
    }

    /**
     * Starts push logging only when the presenter reports it is enabled. When
     * OSJudgementUtil.isMIUI8() is true the logger also needs the overlay-window permission:
     * without it, changeStatus is called instead of startLog. On every other system startLog runs
     * directly.
     */
    private void checkPushLog() {
        boolean isOpenLog = PushLogPresenter.getInstance().checkStatus(getContext());
        if (isOpenLog) {
            if (OSJudgementUtil.isMIUI8()) {
                if (DeviceUtils.checkAlertWindowPermission(this)) {
                    PushLogPresenter.getInstance().startLog(this);
                } else {
                    PushLogPresenter.getInstance().changeStatus(this);
                }
            } else {
                PushLogPresenter.getInstance().startLog(this);
            }
        }
    }

    /**
     * 初始化流线路
     */
    private void initServerLine(List<PushServerBean> pushServerLine) {
        // Rebuilds the line slots from scratch. All four are hidden first, slot 0 is always the
        // default line, and slots 1 to 3 show the first three entries. Example: five lines with
        // the third marked active and the default line off gives a grey slot 0, slots 1 to 3
        // showing lines one to three with slot 3 highlighted, and lines four and five not shown.
        this.mListPushServerLine = pushServerLine;
        // Hiding every slot first clears slots left over from a longer earlier list.
        for (TextView item : viewLines) {
            item.setVisibility(View.INVISIBLE);
        }
        // With no lines the slots stay hidden and the state view shows loading; the header title
        // keeps whatever it last showed.
        if (pushServerLine != null && pushServerLine.size() > 0) {
            boolean isUsingDefaultLine = ServerLineCache.getInstance().isUsingDefaultLine();

            // When the default line is in use, slot 0 is highlighted and the header names the
            // default line; otherwise slot 0 is drawn in the #999999 text color.
            if (isUsingDefaultLine) {
                final TextView tv = viewLines.get(0);
                tv.setVisibility(View.VISIBLE);
                String defaultTitle = getString(R.string.string_server_line_default_line);
                tv.setText(defaultTitle);
                mTvServerLine.setText(String.format(getString(R.string.string_server_line_title),
                        defaultTitle));

                tv.setTextColor(Color.WHITE);
                tv.setBackgroundResource(R.drawable.shape_corner_item_check);
            } else {
                TextView tv = viewLines.get(0);
                tv.setVisibility(View.VISIBLE);
                String defaultTitle = getString(R.string.string_server_line_default_line);
                tv.setText(defaultTitle);
                tv.setTextColor(Color.parseColor("#999999"));
                tv.setBackgroundResource(R.drawable.shape_corner_item_normal);
            }

            // Starts at 1 because slot 0 is reserved for the default line.
            int i = 1;
            for (PushServerBean bean : pushServerLine) {
                // Only as many server lines as there are slots after the default one are shown.
                if (i >= viewLines.size()) {
                    break;
                }
                final TextView tv = viewLines.get(i);
                tv.setVisibility(View.VISIBLE);
                tv.setText(bean.getTitle());

                // An active entry is highlighted and named in the header only while the default
                // line is off. After switching to the default line the stored active flags remain,
                // but those entries are drawn as unselected.
                if (bean.getActive() == SERVER_LINE_ACTIVE && !isUsingDefaultLine) {
                    mTvServerLine.setText(String.format(getString(R.string.string_server_line_title),
                            bean.getTitle()));
                    tv.setTextColor(Color.WHITE);
                    tv.setBackgroundResource(R.drawable.shape_corner_item_check);
                } else {
                    tv.setTextColor(Color.parseColor("#999999"));
                    tv.setBackgroundResource(R.drawable.shape_corner_item_normal);
                }
                i++;
            }
        } else {
            // Only the loading state is shown here; the retry listener registered in setListener
            // is what calls getPushServer again.
            mServerLineStateView.show(ZzStateView.NetState.LOADING);
        }
    }

    /**
     * 检查更新
     */
    private void checkUpgrade() {
        // Only onCheckFinish acts. When a new version is found its force flag is copied into
        // isForce. The start and error callbacks leave the state unchanged.
        UploadManager.getInstance().checkUpLoad(this, false, new IOnCheckVersonCallBack() {
            @Override
            public void onCheckStart() {

            }

            @Override
            public void onCheckFinish(boolean isNew, boolean isforce) {
                if (isNew) {
                    isForce = isforce;
                }
            }

            @Override
            public void onCheckError(String errMsg, boolean isNet) {

            }

        });
    }

    /**
     * Registers two item wraps by item type: WRAP_GAME_INPUT_TAG for the custom-tag input row and
     * WRAP_GAME_TAG for the tag rows. Both report clicks to onItemClick. The adapter is also kept
     * in mAdapter, which parseBean, loadTagData and TagListCallBack read.
     */
    private CommonAdapterType getAdapter() {
        mAdapter = new CommonAdapterType(this);
        GameTagWrap mTagWrap = new GameTagWrap();
        mTagWrap.setOnWrapItemClickListener(this);

        mCustomTagWrap = new CustomGameTagWrap();
        mCustomTagWrap.setOnWrapItemClickListener(this);
        mAdapter.addViewObtains(WrapConstants.WRAP_GAME_INPUT_TAG, mCustomTagWrap);
        mAdapter.addViewObtains(WrapConstants.WRAP_GAME_TAG, mTagWrap);
        return mAdapter;
    }

    @Override
    public void setListener() {
        mViewEarns.setOnClickListener(this);
        mRightIcon2.setOnClickListener(this);
        mRightIcon1.setOnClickListener(this);
        mQxContainer.setOnClickListener(this);
        mGqContainer.setOnClickListener(this);
        mCqContainer.setOnClickListener(this);

        mStartRecorderBtn.setOnClickListener(this);
        mVScreenContainer.setOnClickListener(this);
        mHScreenContainer.setOnClickListener(this);
        mUserContainer.setOnClickListener(this);
        mAnnounceBtn.setOnClickListener(this);

        // Registers this activity with the share presenter. onClick(View, Object...) contains a
        // share_start_title case that goes straight to operateStartRecorder.
        mSharePresenter.setOnClickListener(this);
        for (TextView item : viewLines) {
            item.setOnClickListener(this);
        }

        mGameTagContainer.setOnClickListener(this);
        mGameTitle.setOnClickListener(this);

        // Tag request results arrive in TagListCallBack.
        mGameTagPresenter.setOnGameListCallBack(new TagListCallBack());

        mStateView.setOnRefreshListener(this);
        // The line panel's retry fetches the lines again. The tag panel's retry goes to this
        // activity's onNodataRefresh instead.
        mServerLineStateView.setOnRefreshListener(new ZzStateView.IRefreshListener() {

            @Override
            public void onNodataRefresh(View view) {
                // 获取流线路
                getPushServer();
            }
        });
        mViewSelectLineContainer.setOnClickListener(this);
        // 侧滑Drawer监听
        mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            // On close, both inputs lose the keyboard, the custom-tag row is told to hide its
            // keyboard, and focus returns to the live title field.
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                isOpenDrawable = false;
                DeviceUtils.hideIme(IndexActivity.this, mEditLiveTitle);
                DeviceUtils.hideIme(IndexActivity.this, mAnnounceEdit);
                if (mCustomTagWrap != null) {
                    mCustomTagWrap.setHideSoft(true);
                }
                // Makes the title field focusable again and requests focus, so typed input lands
                // there after the drawer closes.
                mEditLiveTitle.setFocusable(true);
                mEditLiveTitle.setFocusableInTouchMode(true);
                mEditLiveTitle.requestFocus();
                mEditLiveTitle.findFocus();
            }

            // On open, a panel whose last load failed is reloaded. DRAWABLE_TYPE was set by
            // operateOpenDrawalbe before openDrawer, so it names the panel being shown.
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (mCustomTagWrap != null) {
                    mCustomTagWrap.setHideSoft(false);
                }
                isOpenDrawable = true;
                if (!isLoadTagSuccess && DRAWABLE_TYPE == DRAWABLE_TYPE_TAG) {
                    loadTagData();
                }
                if (!isLoadPushServerLineSuccess && DRAWABLE_TYPE == DRAWABLE_TYPE_LINE) {
                    getPushServer();
                }
                DeviceUtils.hideIme(IndexActivity.this, mEditLiveTitle);
                DeviceUtils.hideIme(IndexActivity.this, mAnnounceEdit);
            }
        });

        // Shows the restart dialog, with mRestartListener handling its buttons, while a restart is
        // running, and dismisses it when the restart finishes or fails. The key is unregistered in
        // onDestroy.
        RestartManager.getInstance().registStateCallBack(INDEX_RESTART_KEY,
                new IRestartCallBack() {
                    @Override
                    public void onRestartState(ReStartService.RestateState state) {
                        switch (state) {
                            case RETARTING:
                                mDialogManager.showDialog(DialogStyle.RESTART, mRestartListener);
                                break;
                            case RESTARTFINISH:
                                mDialogManager.dismissDialog();
                                break;
                            case RESTARTERROR:
                                mDialogManager.dismissDialog();
                                break;
                            default:
                                break;
                        }
                    }
                });
        // Only recent-tag changes matter here: they redraw the list with the new recent and
        // all-tag lists. Title and tag changes are ignored.
        TagCache.getInstance().registOnTitleTagChangeListener(RECENT_CALLBACK_KEY,
                new TagCache.onRecentTagChangeListener() {

                    @Override
                    public void onTitleChange(String title) {

                    }

                    @Override
                    public void onTagChange(GameTag tag) {

                    }

                    @Override
                    public void onRecentTagChanges(List<GameTag> recentTags, List<GameTag> allTags) {
                        parseBean(recentTags, allTags);
                    }
                });
        myNotice.setOnClickListener(this);
    }

    @Override
    public void onItemClick(View v, Object... obj) {
        switch (v.getId()) {
            case R.id.tv_left_item:
                operateTagGame(obj);
                break;
            case R.id.tv_right_item:
                operateTagGame(obj);
                break;
            case R.id.drawable_input_right_img:
                operateCustomtag(obj);
                break;
        }
    }

    /**
     * Wraps the typed text in a GameTag with the fixed id "10000" and sends it down the same path
     * as a picked tag, so it also becomes the title text and TagCache's current tag.
     */
    private void operateCustomtag(Object[] obj) {
        if (obj != null) {
            String tagStr = (String) obj[0];
            GameTag tag = new GameTag();
            tag.setId("10000");
            tag.setName(tagStr);
            operateTagGame(new Object[]{
                tag
            });
        }
    }

    /**
     * Anything whose first element is not a GameTag is ignored. A chosen tag becomes TagCache's
     * current tag, which operateStartRecorder later records as a recent tag, and the drawer
     * closes.
     */
    private void operateTagGame(Object[] obj) {
        if (obj != null && obj[0] instanceof GameTag) {
            mCurrentTag = ((GameTag) obj[0]);
            mGameTitle.setText(mCurrentTag.getName());
            TagCache.getInstance().saveCurrentTag(mCurrentTag);
            mDrawerLayout.closeDrawer(Gravity.END);
        }
    }

    @Override
    public void onNodataRefresh(View view) {
        loadTagData();
    }

    @Override
    public void onClick(View view, Object... content) {
        switch (view.getId()) {
            case R.id.tv_cancel_common:
                mDialogManager.dismissDialog();
                break;
            case R.id.tv_yes_common:
                mDialogManager.dismissDialog();
                finish();
                break;
            case R.id.share_start_title:
                operateStartRecorder();
                break;
        }
    }

    /**
     * The point checkAudio calls when every gate has passed. It goes straight to
     * operateStartRecorder.
     */
    private void operateShare() {
        operateStartRecorder();
    }

    /**
     * 异常重启弹窗的点击监听
     */
    private DialogManager.OnClickListenerContent mRestartListener = new DialogManager.OnClickListenerContent() {
        @Override
        public void onClick(View view, Object... content) {
            // Cancel asks RestartManager to close the restart. Confirm moves the task to the
            // background without dismissing; the dialog is dismissed later by the restart state
            // callback.
            switch (view.getId()) {
                case R.id.tv_cancel_common:
                    RestartManager.getInstance().closeRestart();
                    break;
                case R.id.tv_yes_common:
                    moveTaskToBack(true);
                    break;
            }
        }
    };

    /**
     * 获取推流线路
     */
    public void getPushServer() {
        // Without a stored user this opens login and finishes. Otherwise it requests the line
        // list, and the answer arrives in OnGetPushServerCallBack.
        User user = AccountManager.getInstance(this).getUser();
        if (user == null) {
            ActivityUtil.startLoginActivity(this);
            finish();
        } else {
            mRoomPresenter.getPushServer(new OnGetPushServerCallBack());
        }
    }

    /**
     * The ping result, which may be null and is then logged as "null", is passed unchanged to
     * ServerLineCache.setDefaultLine.
     */
    @Override
    public void onCheckFinish(String result) {
        PushLogUtils.v(TAG, "ping回调  :" + (result == null ? "null" : result));
        ServerLineCache.getInstance().setDefaultLine(result);
    }

    /**
     * 解析布局
     */
    private void parseBean(List<GameTag> recentTags, List<GameTag> allTags) {
        // Lays out the list as one input row, then the recent tags two per row under the recent
        // header, then all tags two per row under the hot header. Example: 3 recent and 4 other
        // tags give 1 + 2 + 2 = 5 rows.
        List<GameTagBeanList> recent = convert2List(recentTags,
                getString(R.string.string_recent_game_tag));
        List<GameTagBeanList> datas = convert2List(allTags,
                getString(R.string.string_hot_game_tag));
        // Clearing first lets this run again, from tag callbacks and recent-tag changes, without
        // duplicating rows.
        mAdapter.clear();
        // A blank GameTag typed WRAP_GAME_INPUT_TAG stands for the custom-tag input row, so the
        // adapter picks mCustomTagWrap for it.
        GameTag tag = new GameTag();
        tag.setItemType(WrapConstants.WRAP_GAME_INPUT_TAG);
        mAdapter.addBean(tag);
        for (int i = 0; i < recent.size(); i++) {
            mAdapter.addBean(recent.get(i));
        }
        for (int i = 0; i < datas.size(); i++) {
            mAdapter.addBean(datas.get(i));
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * ListBean转换，每行两个标签
     */
    private List<GameTagBeanList> convert2List(List<GameTag> beans, String headertitle) {
        // Packs tags into rows of two. A new row starts when there are no rows yet or the last row
        // already holds two tags. Example: tags A to E give [A,B] with the header, then [C,D],
        // then [E]. Null or empty input gives no rows, so that section and its header disappear.
        List<GameTagBeanList> datas = new ArrayList<>();
        if (beans != null && beans.size() > 0) {
            for (int i = 0; i < beans.size(); i++) {
                if (datas == null
                        || datas.size() == 0
                        || datas.get(datas.size() - 1).getDatas().size() == 2) {
                    GameTagBeanList b = new GameTagBeanList();
                    b.setDatas(new ArrayList<GameTag>());
                    b.getDatas().add(beans.get(i));
                    // Only the first row carries the section header.
                    if (datas.size() == 0) {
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isForce) {
                return false;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isOpenDrawable) {
                mDrawerLayout.closeDrawer(Gravity.END);
            } else {
                showExitApp();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * This activity is the dialog's listener, so its confirm and cancel buttons arrive in
     * onClick(View, Object...).
     */
    private void showExitApp() {
        mDialogManager.showDialog(DialogStyle.COMMON_INTOR, this, getResources().getString(
                R.string.string_exit_intro));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bar_right_icon2:
                ActivityUtil.startSystemMessageActivity(this);
                break;
            case R.id.bar_right_icon1:

                ActivityUtil.startSettingActivity(this);
                break;
            case R.id.index_top_container:
                ActivityUtil.startPersonInfoActivity(this);
                break;
            case R.id.index_earns:
                ActivityUtil.startMineEarningActivity(getContext());
                break;
            case R.id.index_notice:
                operateOpenDrawalbe(DRAWABLE_TYPE_ANN);
                break;
            case R.id.index_game_tag_container:
                operateOpenDrawalbe(DRAWABLE_TYPE_TAG);
                break;
            case R.id.index_game_title:
                operateOpenDrawalbe(DRAWABLE_TYPE_TAG);
                break;
            case R.id.index_server_line_container_1:
                operateOpenDrawalbe(DRAWABLE_TYPE_LINE);
                break;
            case R.id.index_v_recorder_container:
                // setScreenOriention treats 1 as the vertical choice and highlights the index_v
                // views; any other value highlights the horizontal ones.
                setScreenOriention(1, mCurrentFby);
                break;
            case R.id.index_h_recorder_container:
                setScreenOriention(0, mCurrentFby);
                break;
            case R.id.index_qx_container:
                checkFbl(600000);
                break;
            case R.id.index_gq_container:
                checkFbl(900000);
                break;
            case R.id.index_cq_container:
                checkFbl(1300000);
                break;
            case R.id.index_start_recorder_btn:
                checkNetState();
                break;
            case R.id.tv_line_item_1:
                changeServerLine(0);
                break;
            case R.id.tv_line_item_2:
                changeServerLine(1);
                break;
            case R.id.tv_line_item_3:
                changeServerLine(2);
                break;
            case R.id.tv_line_item_4:
                changeServerLine(3);
                break;
            case R.id.save_announce:
                // The announcement is saved to TagCache at once, so it survives even if no
                // broadcast is started. updataGameTag puts it back on resume.
                TagCache.getInstance().saveIntro(mAnnounceEdit.getText().toString());
                mDrawerLayout.closeDrawer(Gravity.END);
                break;
        }
    }

    /**
     * A crash flag left by an earlier run triggers one upload. The flag is cleared before
     * uploading, so each recorded crash gets at most one attempt whether or not it succeeds. An
     * empty saved path skips the upload but the flag stays cleared.
     */
    private void uploadExcetpion() {
        boolean isCreash = PreferencesUtils.loadPrefBoolean(this, "is_creash", false);
        if (isCreash) {
            PreferencesUtils.savePrefBoolean(this, "is_creash", false);
            String filePath = PreferencesUtils.loadPrefString(this, "creash_path_key");
            if (!TextUtils.isEmpty(filePath)) {
                CrashHandler.uploadFile(filePath);
            }
        }
    }

    /**
     * Writes the orientation into mLiveDto and TagCache and swaps the highlight: 1 selects the
     * left, index_v views and anything else the right ones. It then calls checkFbl(type), which
     * passes mLiveDto, now carrying the new orientation, to LiveUtils.setVideobitrate.
     */
    private void setScreenOriention(int oriention, int type) {
        mLiveDto.setOrientation(oriention);
        TagCache.getInstance().saveCurrentOrrention(oriention);
        if (oriention == 1) {
            mleftTv.setTextColor(getResources().getColor(R.color.color_index_oriention_check));
            mrightTv.setTextColor(getResources().getColor(R.color.color_fby_normal_tv));
            mleftIcon.setImageResource(R.mipmap.login_icon_shuping_c);
            mrightIcon.setImageResource(R.mipmap.login_icon_hengping);
        } else {
            mleftTv.setTextColor(getResources().getColor(R.color.color_fby_normal_tv));
            mrightTv.setTextColor(getResources().getColor(R.color.color_index_oriention_check));
            mleftIcon.setImageResource(R.mipmap.login_icon_shuping);
            mrightIcon.setImageResource(R.mipmap.login_icon_hengping_c);
        }
        checkFbl(type);
    }

    private void changeServerLine(int i) {
        // Nothing happens until a line list has been loaded.
        if (mListPushServerLine == null || !(mListPushServerLine.size() >= i)) {
            return;
        }
        // Index 0 is the default slot. It acts only when another line is in use: it stores the
        // default flag, redraws and closes the drawer. The active flags of the server entries are
        // left untouched.
        if (i == 0) {
            if (!ServerLineCache.getInstance().isUsingDefaultLine()) { // 如果是选择其它线路
                // 点击选择默认线路
                ServerLineCache.getInstance().saveIsUsingDefaultLine(true);
                initServerLine(mListPushServerLine);
                mDrawerLayout.closeDrawer(Gravity.END);
            }

            PushLogUtils.v(TAG, "select default server line");

        } else {
            // Slots 1 to 3 map to list entries 0 to 2, because slot 0 is the default line.
            int index = i - 1;

            // Tapping the line that is already active while the default is off does nothing. Any
            // other tap makes that entry the only active one. Example: lines [A,B,C] with A active
            // and slot 2 tapped gives index 1, so B becomes 1 and A and C become 0.
            if ((mListPushServerLine.get(index).getActive() == SERVER_LINE_ACTIVE && !ServerLineCache
                    .getInstance().isUsingDefaultLine())
                    || mListPushServerLine == null) {
            } else { // 选择其它线路
                int size = mListPushServerLine.size();
                for (int j = 0; j < size; j = j + 1) {
                    if (j == index) {
                        mListPushServerLine.get(j).setActive(SERVER_LINE_ACTIVE);
                        PushLogUtils.v(TAG, "select " + mListPushServerLine.get(j).getTitle());
                    } else {
                        mListPushServerLine.get(j).setActive(0);
                    }
                }
                // Clearing the default flag must come before initServerLine, which reads it to
                // decide what to highlight. The list is saved so the choice survives a restart.
                ServerLineCache.getInstance().saveIsUsingDefaultLine(false);
                ServerLineCache.getInstance().saveServerLine(mListPushServerLine);
                initServerLine(mListPushServerLine);
                mDrawerLayout.closeDrawer(Gravity.END);
            }
        }

    }

    private void operateOpenDrawalbe(int type) {
        // DRAWABLE_TYPE is set before openDrawer because onDrawerOpened reads it to choose which
        // failed load to retry.
        this.DRAWABLE_TYPE = type;
        // Exactly one of the three panels is made visible and the other two are hidden. An unknown
        // type leaves the panels as they were but still opens the drawer.
        switch (type) {
            case DRAWABLE_TYPE_TAG:
                mGameListContainer.setVisibility(View.VISIBLE);
                mAnnounceContainer.setVisibility(View.GONE);
                mServerLineContainer.setVisibility(View.GONE);
                break;
            case DRAWABLE_TYPE_ANN:
                mAnnounceContainer.setVisibility(View.VISIBLE);
                mGameListContainer.setVisibility(View.GONE);
                mServerLineContainer.setVisibility(View.GONE);
                break;
            case DRAWABLE_TYPE_LINE:
                mServerLineContainer.setVisibility(View.VISIBLE);
                mGameListContainer.setVisibility(View.GONE);
                mAnnounceContainer.setVisibility(View.GONE);
                break;
        }
        mDrawerLayout.openDrawer(Gravity.END);
    }

    /**
     * Resets all three buttons, then highlights the matching one and passes the tier to
     * LiveUtils.setVideobitrate along with mLiveDto. A value other than the three tiers leaves all
     * buttons unhighlighted and sets no bitrate, but still becomes mCurrentFby.
     */
    private void checkFbl(int fbl) {
        operateNormal();
        mCurrentFby = fbl;
        switch (fbl) {
            case 600000:
                mQxTv.setBackground(getResources().getDrawable(R.drawable.shape_check_fbl));
                mQxTv.setTextColor(getResources().getColor(R.color.color_fby_check_tv));
                LiveUtils.setVideobitrate(this, mLiveDto, 600000);
                break;
            case 900000:
                mGqTv.setBackground(getResources().getDrawable(R.drawable.shape_check_fbl));
                mGqTv.setTextColor(getResources().getColor(R.color.color_fby_check_tv));
                LiveUtils.setVideobitrate(this, mLiveDto, 900000);
                break;
            case 1300000:
                mCqTv.setBackground(getResources().getDrawable(R.drawable.shape_check_fbl));
                mCqTv.setTextColor(getResources().getColor(R.color.color_fby_check_tv));
                LiveUtils.setVideobitrate(this, mLiveDto, 1300000);
                break;
        }
    }

    /**
     * Returns all three quality buttons to their normal background and text color, so checkFbl
     * highlights only one at a time.
     */
    private void operateNormal() {
        mQxTv.setBackground(getResources().getDrawable(R.drawable.shape_normal_fbl));
        mGqTv.setBackground(getResources().getDrawable(R.drawable.shape_normal_fbl));
        mCqTv.setBackground(getResources().getDrawable(R.drawable.shape_normal_fbl));

        mQxTv.setTextColor(getResources().getColor(R.color.color_fby_normal_tv));
        mGqTv.setTextColor(getResources().getColor(R.color.color_fby_normal_tv));
        mCqTv.setTextColor(getResources().getColor(R.color.color_fby_normal_tv));
    }

    private void operateExitLogin() {
        mDialogManager.showDialog(DialogStyle.COMMON_INTOR, new DialogManager.OnClickListenerContent() {
            @Override
            public void onClick(View v, Object... content) {
                switch (v.getId()) {
                    case R.id.tv_cancel_common:
                        mDialogManager.dismissDialog();
                        break;
                    case R.id.tv_yes_common:
                        mDialogManager.dismissDialog();
                        AccountManager.getInstance(getContext()).logout();
                        ActivityUtil.startLoginActivity(IndexActivity.this);
                        finish();
                        break;
                }
            }
        }, getResources().getString(R.string.string_exit_login));
    }

    /**
     * Last gate before the server calls. Each failure shows one toast and stops, checked in this
     * order: empty title, empty tag, offline, then checkPhoneState, which shows its own toast. On
     * success it saves the inputs, shows a loading dialog and sends the room settings.
     * OnSetRootCallBack continues the chain.
     */
    private void operateStartRecorder() {
        PushLogUtils.i(TAG, "operateStartRecorder");
        String liveTitle = mEditLiveTitle.getText().toString();
        String gameTitle = mGameTitle.getText().toString();
        String intro = mAnnounceEdit.getText().toString();
        if (TextUtils.isEmpty(liveTitle)) {
            Toast.makeText(getContext(), R.string.live_title, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(gameTitle)) {
            Toast.makeText(getContext(), R.string.live_tag, Toast.LENGTH_SHORT).show();
        } else if (!Device.isOnline(IndexActivity.this)) {
            Toast.makeText(getContext(), R.string.network_errer, Toast.LENGTH_SHORT).show();
        } else if (checkPhoneState()) {
            // The game name is taken from the displayed tag text, which may have been restored
            // from TagCache rather than picked in this instance.
            mLiveDto.setGamename(gameTitle);
            TagCache.getInstance().saveTitle(liveTitle);
            TagCache.getInstance().saveIntro(intro);
            // Records TagCache's current tag rather than mCurrentTag, which stays null until a tag
            // is picked in this instance.
            TagCache.getInstance().saveRecentTag(TagCache.getInstance().getCurrentTag());
            mDialogManager.showDialog(DialogStyle.LOADING, null, "正在获取推流地址");
            mRoomPresenter.setRoomSetting(this, liveTitle, gameTitle, intro,
                    new OnSetRootCallBack());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // finish() only schedules the close; the return skips the account check and resume work.
        if (WelcomeActivity.mHost == null) {
            ActivityUtil.startWelcomeActivity(this);
            finish();
            return;
        }
        if (AccountManager.getInstance(this).getUser() == null) {
            ActivityUtil.startLoginActivity(this);
            finish();
        } else {
            if (isForce) {
                checkUpgrade();
            }
            // Puts the saved title, tag and announcement back in the inputs, which covers returns
            // from other screens.
            updataGameTag();
            updateUserInfo(); // 这里调用更新用户信息接口

            //检查红点
            checkRedDot();
            AppSettingNotify.getInstance(this).goSettings(this);
            if (ReStartService.RETATESTATE == ReStartService.RestateState.RESTARTERROR) {
                //如果异常重启失败，进入异常界面
                ActivityUtil.startLiveInfoActivity(this);
            }
        }
    }

    /**
     * 检查红点
     */
    private void checkRedDot() {
        // Re-fetches the presenter if needed, and checks only while a user is stored.
        if (mCheckRedDotPresenter == null) {
            mCheckRedDotPresenter = CheckRedDotPresenter.getInstance();
        }
        User user = AccountManager.getInstance(this).getUser();
        if (user != null) {
            mCheckRedDotPresenter.checkRedDot(new BaseCallbackBiz() {
                @Override
                public void dataResult(Object obj) {
                    if (obj != null && obj instanceof CheckRedDotDto) {
                        CheckRedDotDto dto = (CheckRedDotDto) obj;
                        CheckRedDotDto.MsgDetail msgDetail = dto.getMsg_detail();
                        // The system-message dot shows only when msg_detail is present and
                        // new_sys_msg is 1; any other answer hides it.
                        if (msgDetail != null && 1 == msgDetail.getNew_sys_msg()) {
                            mSysMsgTip.setVisibility(View.VISIBLE);
                        } else {
                            mSysMsgTip.setVisibility(View.INVISIBLE);
                        }
                        // 如果是首次登陆,或者有新的打赏,则显示红点
                        if (isFirstIn || 1 == dto.getNew_wage()) {
                            // The first-launch dot shows once: isFirstIn is cleared here, so the
                            // next check hides the dot unless new_wage is 1. Example: after a
                            // fresh install the first resume shows the dot, and the next resume
                            // with new_wage 0 hides it.
                            isFirstIn = false;
                            mIvEarnsTips.setVisibility(View.VISIBLE);
                        } else {
                            mIvEarnsTips.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                @Override
                public void errerResult(int erroCode, String msg) {

                    // 如果是首次进入app
                    if (isFirstIn) {
                        // On error the dot is forced on only for a first launch. Otherwise its
                        // visibility stays as the last successful check left it.
                        isFirstIn = false;
                        mIvEarnsTips.setVisibility(View.VISIBLE);
                    }
                    ErrorCodeOperate.newOperateCode(getContext(), erroCode, msg);
                }
            });
        }

    }

    /**
     * 调用更新用户信息接口
     */
    private void updateUserInfo() {
        // Requires a stored user, otherwise it opens login and finishes. The result arrives in
        // OnUpdateUserInfoCallBack.
        User user = AccountManager.getInstance(this).getUser();
        if (user == null) {
            ActivityUtil.startLoginActivity(this);
            finish();
        } else {
            mRoomPresenter.updateUserInfo("1", new OnUpdateUserInfoCallBack());
        }
    }

    /**
     * 设置房间信息回调
     */
    class OnSetRootCallBack implements BaseCallbackPresenter {
        /**
         * Second step of the start chain: once the room settings are accepted, the loading dialog
         * is closed and the push URL is requested. Errors are handed to
         * ErrorCodeOperate.operateCode.
         */
        @Override
        public boolean callbackResult(Object obj) {
            mDialogManager.dismissDialog();
            PushLogUtils.i(TAG, "OnSetRootCallBack_callbackResult");
            mRoomPresenter.getRoomUrl(new OnOpenRoomUrlCallback());
            return false;
        }

        @Override
        public void onErrer(int errorCode, String errorMessage) {
            mDialogManager.dismissDialog();
            PushLogUtils.i(TAG, "OnSetRootCallBack_onErrer" + errorCode + "message:" + errorMessage);
            ErrorCodeOperate.operateCode(IndexActivity.this,errorCode,errorMessage);
        }
    }

    /**
     * Last step of the start chain. The broadcast starts only when push_url and its rtmp value are
     * present; without them the callback does nothing further.
     */
    class OnOpenRoomUrlCallback implements BaseCallbackPresenter {
        @Override
        public boolean callbackResult(Object obj) {
            if (obj != null && obj instanceof NewRoomDto) {
                NewRoomDto newRoomDto = (NewRoomDto) obj;
                RoomDto roomDto = newRoomDto.getPush_url();
                if (roomDto != null && roomDto.getRtmp() != null) {
                    PushLogUtils.i(TAG, "OnOpenRoomUrlCallback_callbackResult:" + roomDto.getRtmp());
                    mLiveDto.setRtmp_url(roomDto.getRtmp());
                    // The broadcast is marked as a fresh start, not a restart, before the same DTO
                    // goes to the live service and to RestartManager.
                    mLiveDto.setIsRestart(false);
                    ActivityUtil.startLiveService(IndexActivity.this, mLiveDto);
                    RestartManager.getInstance().startRestart(mLiveDto);
                    mDialogManager.dismissDialog();
                    // A positive identity_auth_countdown shows a long toast built from
                    // string_last_day_hint and that value.
                    if (newRoomDto.getIdentity_auth_countdown() > 0) {
                        Toast.makeText(
                                getContext(),
                                getResources().getString(R.string.string_last_day_hint,
                                        "" + newRoomDto.getIdentity_auth_countdown()),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
            return false;
        }

        @Override
        public void onErrer(int errorCode, String errorMessage) {
            PushLogUtils.i(TAG, "OnOpenRoomUrlCallback_onErrer:" + errorCode + "meg:"
                    + errorMessage);
            mDialogManager.dismissDialog();
            if (errorCode == ErrorCodeOperate.CODE_ROOM_HAD_BAN || errorCode == ErrorCodeOperate.CODE_ROOM_NOTICE_OTHER) {
                FlowManager.getInstance().showBanWindow(errorMessage);
            } else if (errorCode == ErrorCodeOperate.CODE_NEED_BIND_PHONE) { // 未绑定手机，跳至绑定手机页面
                mDialogManager.showDialog(DialogStyle.COMMON_INTOR, new DialogManager.OnClickListenerContent() {

                    @Override
                    public void onClick(View v, Object... content) {
                        switch (v.getId()) {
                            case R.id.tv_cancel_common:
                                mDialogManager.dismissDialog();
                                break;
                            case R.id.tv_yes_common:
                                ActivityUtil.startBindNumberInfoActivity(IndexActivity.this);
                                mDialogManager.dismissDialog();
                                break;
                        }
                    }
                }, getString(R.string.string_need_bind_phone), "取消", "去绑定");
            } else if (errorCode == ErrorCodeOperate.CODE_NEED_REAL_NAME) { // 未实名认证,跳至实名认证页面
                mDialogManager.showDialog(DialogStyle.COMMON_INTOR, new DialogManager.OnClickListenerContent() {

                    @Override
                    public void onClick(View v, Object... content) {
                        switch (v.getId()) {
                            case R.id.tv_cancel_common:
                                mDialogManager.dismissDialog();
                                break;
                            case R.id.tv_yes_common:
                                mDialogManager.dismissDialog();
                                ActivityUtil.startRealNameActivity(IndexActivity.this);
                                break;
                        }
                    }
                }, TextUtils.isEmpty(errorMessage) ? getString(R.string.string_need_real_name)
                        : errorMessage, "取消", "去认证");
            } else if (errorCode == ErrorCodeOperate.CODE_NEED_BIND_YIN_CARD) { // 未绑定银行卡,跳至绑定银行卡界面
                mDialogManager.showDialog(DialogStyle.COMMON_INTOR, new DialogManager.OnClickListenerContent() {

                    @Override
                    public void onClick(View v, Object... content) {
                        switch (v.getId()) {
                            case R.id.tv_cancel_common:
                                mDialogManager.dismissDialog();
                                break;
                            case R.id.tv_yes_common:
                                mDialogManager.dismissDialog();
                                ActivityUtil.startBindYinCardActivity(IndexActivity.this);
                                break;
                        }
                    }
                }, TextUtils.isEmpty(errorMessage) ? getString(R.string.string_need_bind_yin_card)
                        : errorMessage, "取消", "去绑定");
            } else if (errorCode == ErrorCodeOperate.CODE_BIND_YIN_CARD_STATUS) { // 跳转成功绑定银行卡界面
                ActivityUtil.startBindCardSuccessActivity(getContext());
            } else if (errorCode == ErrorCodeOperate.CODE_REAL_NAME_STATUS) { // 跳转实名认证状态界面
                ActivityUtil.startRealNameStatusActivity(getContext());
            } else {
                ErrorCodeOperate.operateCode(IndexActivity.this, errorCode, errorMessage);
            }
        }
    }

    /**
     * 切换选择流的回调
     */
    class OnSelectPushServerCallBack implements BaseCallbackPresenter {
        @Override
        public boolean callbackResult(Object obj) {
            Toast.makeText(IndexActivity.this, "线路选择成功", Toast.LENGTH_SHORT).show();
            getPushServer();
            mDialogManager.dismissDialog();
            mDrawerLayout.closeDrawer(Gravity.END);
            return false;
        }

        @Override
        public void onErrer(int errorCode, String errorMessage) {
            Toast.makeText(IndexActivity.this, "线路选择失败,请重试!", Toast.LENGTH_SHORT).show();
            mDialogManager.dismissDialog();
        }
    }

    /**
     * 获取推流服务器回调
     */
    class OnGetPushServerCallBack implements BaseCallbackPresenter {
        /**
         * Any PushServerListDto answer counts as loaded and shows the content state. Only a
         * non-empty list is drawn and cached, so an empty answer keeps the slots already on
         * screen. Any other result object changes nothing.
         */
        @Override
        public boolean callbackResult(Object obj) {
            if (obj != null && obj instanceof PushServerListDto) {
                PushServerListDto dto = (PushServerListDto) obj;
                List<PushServerBean> listPushServerLine = dto.getList();
                if (listPushServerLine != null && listPushServerLine.size() > 0) {
                    // 初始化流线路
                    initServerLine(listPushServerLine);
                    ServerLineCache.getInstance().saveServerLine(listPushServerLine);
                }
                isLoadPushServerLineSuccess = true; // 线路数据加载成功,是获取到数据
                mServerLineStateView.show(ZzStateView.NetState.CONTENT);
            }
            return false;
        }

        @Override
        public void onErrer(int erroCode, String msg) {
            // Clearing the flag makes the next opening of the line panel retry. The error state
            // appears only when nothing is drawn yet; otherwise the cached lines stay visible.
            isLoadPushServerLineSuccess = false; // 线路数据加载失败
            if (mListPushServerLine == null || mListPushServerLine.size() <= 0) {
                mServerLineStateView.show(ZzStateView.NetState.LOADERROR);
            } else {
                mServerLineStateView.show(ZzStateView.NetState.CONTENT);
            }
        }
    }

    /**
     * 结束直播回调
     */
    class OnCloseRoomCalLBack implements BaseCallbackPresenter {
        @Override
        public boolean callbackResult(Object obj) {
            mDialogManager.dismissDialog();
            return false;
        }

        @Override
        public void onErrer(int errorCode, String errorMessage) {
            mDialogManager.dismissDialog();
            ErrorCodeOperate.operateCode(IndexActivity.this,errorCode,errorMessage);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        indexActivity = null;
        // Clears the static reference and removes the tag listener that setListener registered
        // under RECENT_CALLBACK_KEY, the restart callback and the net-test listener.
        UploadManager.getInstance().destoryData();
        TagCache.getInstance().unRegistOnTitleTagChangeListener(RECENT_CALLBACK_KEY);
        RestartManager.getInstance().unRegistStateCallBack(INDEX_RESTART_KEY);
        NetTestManager.getInstance().setOnNetTestListener(null);
    }

    /**
     * Restores the title, tag name and announcement from TagCache. Empty values leave the current
     * text as it is, and the cursor is placed at the end of restored text.
     */
    private void updataGameTag() {
        String roomName = TagCache.getInstance().getTitle();
        GameTag tag = TagCache.getInstance().getCurrentTag();
        String intro = TagCache.getInstance().getIntro();
        // setSelection throws IndexOutOfBoundsException when the position is past the text the
        // field actually holds. That exception is swallowed here, and the fields after it are not
        // restored.
        try {
            if (!TextUtils.isEmpty(roomName)) {
                mEditLiveTitle.setText(roomName);
                mEditLiveTitle.setSelection(roomName.length());
            }
            if (tag != null) {
                mGameTitle.setText(tag.getName());
            }
            if (!TextUtils.isEmpty(intro)) {
                mAnnounceEdit.setText(intro);
                mAnnounceEdit.setSelection(intro.length());
            }
        } catch (IndexOutOfBoundsException e) {

        }
    }

    /**
     * 检查当前手机是否可以开播：系统版本高于20，或者已获得root权限
     *
     * @return
     */
    private boolean checkPhoneState() {

        // Returns true at once when Device.getSysVersion() is above 20. Otherwise root must be
        // detected by either check, and only then is RootTools.isAccessGiven consulted. If either
        // step fails, a toast is shown and false is returned.
        int sysVersion = Device.getSysVersion();
        if (sysVersion > 20) {
            return true;
        } else {

            //检查root权限
            boolean haveRoot = false;
            if (CmdUtils.haveRoot() || RootTools.isRootAvailable()) {
                haveRoot = true;
            }
            if (haveRoot && RootTools.isAccessGiven()) {
                return true;
            } else {
                Toast(getContext().getResources().getString(R.string.string_no_powder_info));
                return false;
            }
        }
    }

    /**
     * 检测是否绑定了手机号
     *
     * @return true 绑定了  false 没绑定
     */
    private boolean checkBindNumber() {
        boolean flag = false;
        User user = AccountManager.getInstance(this).getUser();
        if (user == null) {

        } else {
            if (user.getMobile() == null || "".equals(user.getMobile())) {
                ActivityUtil.startBindNumberInfoActivityForResult(this, REQUEST_CODE_BIND_NUMBER);
            } else {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Request code matched in onActivityResult, which resumes the start chain at checkNetState
     * once a mobile number is on record.
     */
    private static final int REQUEST_CODE_BIND_NUMBER = 30001;

    /**
     * First gate of the start chain. Offline shows a toast. A connection named "WIFI", or mobile
     * data with the per-user opt-in, goes on to checkAudio. Otherwise a dialog with a checkbox is
     * shown: confirming goes on, and when the dialog reports 1 in content[0] the opt-in is saved
     * so later starts skip the dialog.
     */
    private void checkNetState() {
        // 再次点击开播时，确认是否有网
        if (!Device.isOnline(this)) {
            Toast.makeText(getContext(), R.string.network_errer, Toast.LENGTH_SHORT).show();
        } else if ("WIFI".equals(Device.getConnectTypeName(this))) {
            // 如果是在wifi环境下
            checkAudio();
        } else if (checkIsCanOpenWithOutWifi()) {
            // 已经打开了非WIFI也能直播的开关
            checkAudio();
        } else {
            mDialogManager.showDialog(DialogStyle.COMMON_INTOR_CHECK_BOX,
                    new DialogManager.OnClickListenerContent() {
                        @Override
                        public void onClick(View v, Object... content) {
                            switch (v.getId()) {
                                case R.id.tv_cancel_common:
                                    mDialogManager.dismissDialog();
                                    break;
                                case R.id.tv_yes_common:
                                    mDialogManager.dismissDialog();
                                    // 选择了 非WIFI网络也能开播开关
                                    if (content != null && content.length > 0
                                            && content[0] instanceof Integer
                                            && 1 == (int) content[0]) {
                                        changeIsCanOpenWithOutWifi(true);
                                    }
                                    checkAudio();
                                    break;
                            }
                        }
                    }, getResources().getString(R.string.string_mobile_net_tips));
        }
    }

    /**
     * 判断当前是否是非WIFI网络可以正常开播
     *
     * @return true 可以 false 不可以
     */
    private boolean checkIsCanOpenWithOutWifi() {
        // The preference key carries the user id, so the opt-in is per account; with no stored
        // user the bare key is used. Example: user 123 reads "key_can_open_without_wifi123".
        boolean isCanOpenWithOutWifi = false;
        User user = AccountManager.getInstance(this).getUser();
        if (user == null) {
            isCanOpenWithOutWifi = PreferencesUtils.loadPrefBoolean(this,
                    "key_can_open_without_wifi", false);
        } else {
            isCanOpenWithOutWifi = PreferencesUtils.loadPrefBoolean(this,
                    "key_can_open_without_wifi" + user.getUser_id(), false);
        }
        return isCanOpenWithOutWifi;
    }

    /**
     * 更改 非WIFI网络也能开播开关
     *
     * @param wlanSwitchStatus true:开关打开 false:开关关闭
     */
    private void changeIsCanOpenWithOutWifi(boolean wlanSwitchStatus) {
        // Writes the same key pattern that checkIsCanOpenWithOutWifi reads; the two must stay in
        // step or the opt-in will not be found.
        User user = AccountManager.getInstance(this).getUser();
        if (user == null) {
            PreferencesUtils.savePrefBoolean(this, "key_can_open_without_wifi",
                    wlanSwitchStatus);
        } else {
            PreferencesUtils.savePrefBoolean(this, "key_can_open_without_wifi"
                    + user.getUser_id(), wlanSwitchStatus);
        }
    }

    /**
     * 根据试播信息，更改开播按钮显示
     */
    private void changeStartRecordButtonSytle() {
        // Trial mode applies when try_author is 1; a null user or any other value gives normal
        // mode. The button's tag records the mode last applied, "0" for trial and "1" for normal,
        // so the text and style are only rewritten when the mode changes.
        if (updateUser != null && updateUser.getTry_author() != null
                && 1 == updateUser.getTry_author()) {
            // 如果试播功能处于开启状态
            // 检查按钮是否需要修改
            if (!"0".equals(mStartRecorderBtn.getTag())) {
                // 留下标记
                mStartRecorderBtn.setTag("0");
                // 改变按钮的描述文字（ 试播 ）
                mStartRecorderBtn.setText(getString(R.string.string_index_try_author));
            }
        } else {
            // 如果试播功能处于关闭状态
            // 检查按钮是否需要修改
            if (!"1".equals(mStartRecorderBtn.getTag())) {
                // 改变按钮的描述文字（ 开始直播 ）
                mStartRecorderBtn.setText(getString(R.string.string_start_recorder));
                // 改变按钮的背景，字体颜色为白色
                mStartRecorderBtn.setBackgroundResource(R.drawable.shape_corner_item_check);
                mStartRecorderBtn.setTextColor(Color.WHITE);
                // 留下标记
                mStartRecorderBtn.setTag("1");
            }
        }
    }

    /**
     * Second gate, entered from checkNetState or its dialog. It applies the location rules, then
     * the audio permission, then the overlay-window check when OSJudgementUtil.isMIUI8() is true.
     * Each failure shows a dialog or window and stops; success goes to operateShare.
     */
    private void checkAudio() {
        PushLogUtils.i(TAG, "checkAudio");
        // && binds tighter than ||, so the location checks apply when updateUser is null, or when
        // force_gps_address is non-null and equals 1.
        if (updateUser == null || updateUser.getForce_gps_address() != null
                && 1 == updateUser.getForce_gps_address()) {
            // 是否有定位权限
            boolean isOpenLocation = DeviceUtils.checkGPSPermission(getContext())
                    || DeviceUtils.checkCoarseLocationGPSPermission(getContext())
                    || DeviceUtils.checkFineLocationGPSPermission(getContext());
            // Any one of the three location checks is enough. Without one, a dialog offers the app
            // settings page and the chain stops.
            if (!isOpenLocation) {
                mDialogManager.showDialog(DialogStyle.COMMON_INTOR,
                        gpsPermissListener,
                        "响应国家要求，开启直播必须允许GPS定位权限",
                        "取消",
                        "去设置"
                );
                return;
            }

            BdLocation bdLocation = BdLocation.getInstance();
            // Location permission alone is not enough: GPS itself must be switched on, otherwise a
            // dialog offers the GPS settings page.
            if (!bdLocation.isOpenGPS()) {// 强制弹窗提示用户打开GPS定位
                mDialogManager.showDialog(DialogStyle.COMMON_INTOR,
                        openGpsListener,
                        "必须打开GPS定位权限才可直播",
                        "取消",
                        "去设置"
                );
                return;
            }

        }

        // Without audio-record permission the audio flow window is shown instead of continuing.
        if (Device.checkAudioRecord(this)) {
            if (OSJudgementUtil.isMIUI8()) {
                if (DeviceUtils.checkAlertWindowPermission(this)) {
                    operateShare();
                } else {
                    mDialogManager.showDialog(DialogStyle.COMMON_INTOR,
                            new DialogManager.OnClickListenerContent() {
                                @Override
                                public void onClick(View v, Object... content) {
                                    // The dialog is dismissed before either branch. Cancel
                                    // continues the broadcast without overlay permission, and
                                    // confirm opens the settings screen named by
                                    // startMIUIEditActivity.
                                    mDialogManager.dismissDialog();
                                    switch (v.getId()) {
                                        case R.id.tv_cancel_common:
                                            operateShare();
                                            break;
                                        case R.id.tv_yes_common:
                                            Device.startMIUIEditActivity(getContext());
                                            break;
                                    }
                                }
                            },
                            "您还没有打开悬浮窗权限",
                            "继续",
                            "设置权限"
                    );
                }
            } else {
                operateShare();
            }
        } else {
            FlowManager.getInstance().showAudioWindow(true);
        }
    }

    /**
     * Buttons for the location-permission dialog in checkAudio. Confirm opens the app's settings
     * page.
     */
    private DialogManager.OnClickListenerContent gpsPermissListener = new DialogManager.OnClickListenerContent() {

        @Override
        public void onClick(View v, Object... content) {
            switch (v.getId()) {
                case R.id.tv_cancel_common:
                    mDialogManager.dismissDialog();
                    break;
                case R.id.tv_yes_common:
                    mDialogManager.dismissDialog();
                    DeviceUtils.startAppSettignActivity(IndexActivity.this);
                    break;
            }
        }
    };

    /**
     * Buttons for the GPS-off dialog in checkAudio. Confirm opens the GPS settings page.
     */
    private DialogManager.OnClickListenerContent openGpsListener = new DialogManager.OnClickListenerContent() {

        @Override
        public void onClick(View v, Object... content) {
            switch (v.getId()) {
                case R.id.tv_cancel_common:
                    mDialogManager.dismissDialog();
                    break;
                case R.id.tv_yes_common:
                    mDialogManager.dismissDialog();
                    DeviceUtils.startGpsSettignActivity(IndexActivity.this);
                    break;
            }
        }
    };

    @Override
    public void loadData() {
        loadTagData();
        getPushServer();
    }

    private void loadTagData() {
        // The loading state is shown only while the adapter reports no rows; with rows present the
        // existing list stays on screen during the reload.
        if (mAdapter != null && mAdapter.getCount() == 0) {
            mStateView.show(ZzStateView.NetState.LOADING);
        }
        Log.i("test", "加载游戏标签");
        mGameTagPresenter.startRequestTag();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mSharePresenter.operateActivityResult(requestCode, resultCode, data);

        // 处理绑定手机后的回调操作
        if (requestCode == REQUEST_CODE_BIND_NUMBER) {
            User user = AccountManager.getInstance(this).getUser();
            if (user != null && user.getMobile() != null && !"".equals(user.getMobile())) {
                checkNetState();
            }
        }
    }

    /**
     * 调用更新用户信息的回调
     */
    class OnUpdateUserInfoCallBack implements BaseCallbackPresenter {
        @Override
        public boolean callbackResult(Object obj) {
            if (obj != null && obj instanceof User) {
                User user = (User) obj;
                updateUser = user;

                String gender = user.getGender();
                if (gender != null && "man".equals(gender)) {
                    mSexIcon.setImageResource(R.mipmap.ic_man_blue);
                } else if (gender != null && "woman".equals(gender)) {
                    mSexIcon.setImageResource(R.mipmap.ic_woman_red);
                } else if (gender != null && "男".equals(gender)) {
                    mSexIcon.setImageResource(R.mipmap.ic_man_blue);
                } else if (gender != null && "女".equals(gender)) {
                    mSexIcon.setImageResource(R.mipmap.ic_woman_red);
                } else {
                    mSexIcon.setImageResource(R.mipmap.ic_man_blue);
                }

                // 显示实名认证标记
                if (User.IDENTITY_AUTH_YES == user.getIdentity_auth()) {
                    mViewIdentityAuth.setVisibility(View.VISIBLE);
                } else {
                    mViewIdentityAuth.setVisibility(View.GONE);
                }

                ImageLoader.getInstance().displayImage(user.getAvatar(), mUserIcon);
                mUserIcon.setTag(user.getAvatar());
                mUserName.setText(user.getNick());
                mUserRoom.setText(getResources().getString(R.string.string_room_num,
                        user.getUser_id()));
                mTvFansCount.setText(String.format(getString(R.string.string_user_fans),
                        CommenUtils.fansCountTrans(user.getFans())));

                String[] titles = user.getTitle();
                if (titles != null && titles.length > 0) {
                    userTitle.setVisibility(View.VISIBLE);
                    userTitle.setImgs(user.getTitle());
                } else {
                    userTitle.setVisibility(View.GONE);
                }
                // Copies only avatar, gender, nick, fans, level and the identity flag onto the
                // stored user, then persists it. Stored fields not copied here, such as the mobile
                // number, keep their values.
                User mUser = AccountManager.getInstance(getContext()).getUser();
                if (mUser != null) {
                    mUser.setAvatar(user.getAvatar());
                    mUser.setGender(user.getGender());
                    mUser.setNick(user.getNick());
                    mUser.setFans(user.getFans());
                    mUser.setLevel(user.getLevel());
                    // 实名认证标记
                    mUser.setIdentity_auth(user.getIdentity_auth());
                    AccountManager.getInstance(getContext()).updateUser(mUser);
                }
                //根据试播信息，更改开播按钮显示
                changeStartRecordButtonSytle();
            }
            return false;
        }

        @Override
        public void onErrer(int errorCode, String errorMessage) {
            ErrorCodeOperate.newOperateCode(getContext(), errorCode, errorMessage);
        }
    }

    class TagListCallBack implements BaseCallbackPresenter {
        /**
         * Draws and caches the server tags at once, then asks LocalAppManager to filter them. When
         * the filter answers, the filtered list is drawn and cached in their place. A null result
         * still marks the load as successful and shows the content state.
         */
        @Override
        public boolean callbackResult(Object obj) {
            if (obj != null) {
                List<GameTag> datas = (List<GameTag>) obj;
                parseBean(TagCache.getInstance().getRecentTags(), datas);
                TagCache.getInstance().saveAllTags(datas);
                LocalAppManager.getInstance().filterLocalApp(IndexActivity.this, datas,
                        new LocalAppManager.OnFilterGameTagListener() {

                            @Override
                            public void onFilterTag(List<GameTag> fiterTag) {
                                parseBean(TagCache.getInstance().getRecentTags(), fiterTag);
                                TagCache.getInstance().saveAllTags(fiterTag);
                            }
                        });
            }
            isLoadTagSuccess = true;
            mStateView.show(ZzStateView.NetState.CONTENT);
            return false;
        }

        @Override
        public void onErrer(int errorCode, String errorMessage) {
            isLoadTagSuccess = false;
            if (mAdapter != null && mAdapter.getCount() > 0) {
                mStateView.show(ZzStateView.NetState.CONTENT);
            } else {
                mStateView.show(ZzStateView.NetState.LOADERROR);
            }
        }
    }

    public static final String SAVE_TITLE_KEY = "save_title_key";
    public static final String SAVE_TAG_KEY = "save_tag_key";
    public static final String SAVE_ALL_TAG_KEY = "save_all_tag_key";
    public static final String SAVE_ALL_LINES_KEY = "save_all_lines_key";
    public static final String SAVE_CURRENT_LIVE_KEY = "save_current_live_key";
    public static final String SAVE_RECENT_TAG_KEY = "save_recent_tag_key";
    public static final String SAVE_CURRENT_ORIENTION_KEY = "save_current_oriention_key";
    public static final String SAVE_ANN_KEY = "save_ann_key";
    /**
     * Key for the restart callback registered in setListener; onDestroy unregisters with this same
     * key.
     */
    public static final String INDEX_RESTART_KEY = "index_restart_key";
    /**
     * Key for the recent-tag listener registered with TagCache in setListener; onDestroy removes
     * it with this same key.
     */
    public static final String RECENT_CALLBACK_KEY = "recent_callback_key";
    public static final String SAVE_IS_USE_DEFAULT_LINE_KEY = "save_is_use_default_line_key";

}
