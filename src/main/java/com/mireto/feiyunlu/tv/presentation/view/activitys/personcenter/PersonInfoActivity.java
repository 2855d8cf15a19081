/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender, bound phone, login type
 * and room id, plus bank-card and real-name verification status. Each onResume re-reads the user
 * from AccountManager and calls refreshData, which fills the labels and starts two asynchronous
 * status requests. Their callbacks store a state code and a DTO, and gotoBindCard and gotoRealName
 * read both to choose between waiting, re-fetching or opening the next screen. A new avatar goes
 * through PhotoPresenter2, then changeImageInfo, then a file upload, then a profile update, then
 * the local user cache. Gender changes come back through the OnChangeSexListener methods.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;
import com.mireto.feiyunlu.tv.library.utils.Device;
import com.mireto.feiyunlu.tv.library.utils.ImageLoaderUtils;
import com.mireto.feiyunlu.tv.library.widgets.cuspopupwindow.PopupWinManager;
import com.mireto.feiyunlu.tv.library.widgets.dialog.CusDialogManager;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogManager;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogStyle;
import com.mireto.feiyunlu.tv.presentation.model.business.IAccountBizCallBack;
import com.mireto.feiyunlu.tv.presentation.model.dto.BindBankDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.CheckRealNameDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.OnlinePicUrlDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.ErrorCodeOperate;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.earning.IsBindCardPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.personcenter.CheckRealNamePresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.regist.PersonCenterPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.regist.PhotoPresenter2;
import com.mireto.feiyunlu.tv.presentation.presenter.regist.RegistPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.statis.StatisticsIncident;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AppCompatBaseActivity;

import java.io.File;

/**
 * 个人中心界面
 */
public class PersonInfoActivity extends AppCompatBaseActivity implements PopupWinManager.OnChangeSexListener {
    public static final String SAVE_VALUE = "save_value";

    /** 绑定手机 */
    private static final int REQUEST_CODE_BIND_NUMBER = 40001;

    /** 我的银行卡容器 */
    private View mMyCardContainer;
    /** 显示我的银行卡 */
    private TextView myCardTv;
    /** 实名认证容器 */
    private View mRealNameContainer;

    /** 显示实名认证 */
    private TextView mTvRealNameStatus;

    /** 头像布局 */
    private RelativeLayout mIconLayout;

    /** 头像显示 */
    private ImageView mIconImage;

    /** 昵称 */
    private TextView mNickText;

    private RelativeLayout mNickLayout;

    /** 性别 */
    public TextView mSexText;

    /** 绑定手机 */
    public TextView mBindNumText;
    /** 房间号 */
    private TextView mRoomIdText;

    /** 账号 */
    private TextView mAccountText;

    /** 退出登录 */
    private TextView mLogoutBtn;

    /** 性别布局 */
    private RelativeLayout mSexLayout;

    /** 绑定手机布局 */
    private RelativeLayout mBindNumberLayout;

    /** 修改密码布局 */
    private RelativeLayout mChangePassLayout;

    /** 房间号布局 */
    private RelativeLayout mRoomIdLayout;

    /** 昵称 */
    private String mNick;

    /** 用户ID */
    private String mUserId;

    /** 头像 */
    private String mImagePath;

    private TextView mTitleText;

    private LinearLayout mBackImage;

    /**
     * Current account, read in initView and again on every onResume; a null user at onResume
     * closes the screen, and most handlers guard on it.
     */
    private User mUser;
    /** 修改用户信息 **/
    private RegistPresenter presenter;

    /**
     * Bound phone number; set to an empty string when no user is signed in, so later checks need
     * not handle null from this path.
     */
    private String mMobile;

    private CusDialogManager mDialogManager;

    private IsBindCardPresenter mBindPresenter;

    /** 检测认证信息 */
    private CheckRealNamePresenter checkRealNamePresenter;

    /** -1 - 获取中 0 - 待认证 1 - 已认证 2 - 失败 3 - 没绑定 4 - 请求失败 */
    private int bindCardState;

    /** -1 - 获取中 0 - 待认证 1 - 已认证 2 - 失败 3 - 没认证 4 - 请求失败 */
    private int realNameState;

    /**
     * Last bank-card result; gotoBindCard opens the card detail screen only when this is non-null,
     * and otherwise requests it again.
     */
    private BindBankDto bindBankDto = null;
    /**
     * Last real-name result; set on a successful check and set back to null in initData and on
     * every error response, so gotoRealName re-checks instead of opening the status screen.
     */
    private CheckRealNameDto checkRealNameDto = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_person_info;
    }

    private RelativeLayout mTransBackLayout;

    /**
     * Shared by the avatar popup, the gender popup and onActivityResult; it also reports gender
     * changes to this activity through the listener registered in setListener.
     */
    private PopupWinManager mPopManager;

    /**
     * Created in initData and handed to mPopManager; its save listener calls changeImageInfo once
     * an image file is ready.
     */
    private PhotoPresenter2 mPhotoPresenter;

    /**
     * Shows the loading dialog during avatar upload and the logout confirmation; both flows
     * dismiss it on every branch they handle.
     */
    private DialogManager dialogManager;

    /**
     * Created again for each avatar update, inside the upload callback.
     */
    private PersonCenterPresenter mPersonCenterPresenter;

    private StatisticsIncident mStatisticsInstance;

    /**
     * Re-reading the user on each resume means values changed while another screen was on top,
     * such as nickname or phone, appear when this one returns. Any exception from refreshData is
     * printed and swallowed, so a failure leaves the screen partly filled rather than ending the
     * activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        mUser = AccountManager.getInstance(getContext()).getUser();
        if (mUser == null) {
            finish();
        } else {
            try {
                refreshData();
            } catch (Exception e) {
                e.printStackTrace( );
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e("TAG", "user222==" + AccountManager.getInstance(getContext()).getUser());
    }

    /**
     * Binds all views and caches the current user and phone; listeners are attached later in
     * setListener.
     */
    @Override
    public void initView() {

        /** 统计 */
        mStatisticsInstance = StatisticsIncident.getInstance();

        mTitleText = (TextView) findViewById(R.id.home_actionbar_title);
        mTitleText.setText(R.string.person_info);
        mBackImage = (LinearLayout) findViewById(R.id.ll_back);
        mIconLayout = (RelativeLayout) findViewById(R.id.user_icon_layout);
        mIconImage = (ImageView) findViewById(R.id.user_icon);
        mAccountText = (TextView) findViewById(R.id.user_account);

        mNickText = (TextView) findViewById(R.id.nick_name);

        mSexText = (TextView) findViewById(R.id.sex);

        mBindNumText = (TextView) findViewById(R.id.tv_bind_number);

        mRoomIdText = (TextView) findViewById(R.id.tv_room_id);
        mLogoutBtn = (TextView) findViewById(R.id.logout_btn);

        mNickLayout = (RelativeLayout) findViewById(R.id.nickname_layout);

        mSexLayout = (RelativeLayout) findViewById(R.id.clear_chach_layout);

        mBindNumberLayout = (RelativeLayout) findViewById(R.id.layout_bind_num);
        mChangePassLayout = (RelativeLayout) findViewById(R.id.layout_change_pass);
        mRoomIdLayout = (RelativeLayout) findViewById(R.id.layout_room_id);

        mTransBackLayout = (RelativeLayout) findViewById(R.id.transparent_back);
        // Storing the user here lets initData decide whether to load the avatar.
        mUser = AccountManager.getInstance(getContext()).getUser();
        if (mUser != null) {
            mMobile = mUser.getMobile();
        } else {
            mMobile = "";
        }

        //我的银行卡
        mMyCardContainer = findViewById(R.id.person_info_my_card_container);
        myCardTv = (TextView) findViewById(R.id.person_info_my_card);

        mRealNameContainer = findViewById(R.id.person_info_real_name_container);
        mTvRealNameStatus = (TextView) findViewById(R.id.person_info_real_name_status);

    }

    /**
     * Builds the presenters and popup manager used by the click handlers, and links the photo
     * presenter's save event to changeImageInfo.
     */
    @Override
    public void initData() {
        mDialogManager = new CusDialogManager(getContext());
        presenter = new RegistPresenter(getContext());
        mPhotoPresenter = new PhotoPresenter2(getContext(), PhotoPresenter2.TYPE_ICON);
        mPhotoPresenter.setOnImageSaveListener(new PhotoPresenter2.OnImageSaveListener() {
            @Override
            public void onImageSave(String imagePath) {
                changeImageInfo(imagePath);
            }
        });
        mPopManager = new PopupWinManager(getContext());
        mPopManager.setPhotoPresenter(mPhotoPresenter);

        dialogManager = new DialogManager(this);

        mBindPresenter = new IsBindCardPresenter(this);

        checkRealNamePresenter = new CheckRealNamePresenter();
        // Clears any earlier real-name result so the first tap re-checks instead of opening the
        // status screen.
        checkRealNameDto = null;

        if (mUser != null) {
            //刷新头像
            int imgWH = Device.dip2px( this,43.0F);
            ImageLoaderUtils.realLoadImg2(mIconImage,
                R.mipmap.tele_cache_title, imgWH, imgWH,
                mUser.getAvatar());
        }

    }

    /**
     * Fills three groups from mUser (login type and room id, nickname and gender, phone binding)
     * and then starts both verification requests. Each request skips itself when its state is
     * already final, so repeated resumes do not re-query a settled result.
     */
    private void refreshData() {
        /** 昵称和账号和ID */
        if (mUser != null) {
            // Third-party logins (QQ, WEIBO, WEIXIN) hide the room-id row; NORMAL and ACCOUNT show
            // it with the user id; any other type leaves the label and row as they were.
            switch (AccountManager.getInstance(getContext()).getmLoginType()) {
                case QQ:
                    mAccountText.setText(R.string.login_qq);
                    mRoomIdLayout.setVisibility(View.GONE);
                    break;

                case WEIBO:
                    mAccountText.setText(R.string.login_weibo);
                    mRoomIdLayout.setVisibility(View.GONE);
                    break;
                case WEIXIN:
                    mAccountText.setText(R.string.login_weixin);
                    mRoomIdLayout.setVisibility(View.GONE);
                    break;
                case NORMAL:
                    mAccountText.setText(R.string.telephone_login);
                    mRoomIdLayout.setVisibility(View.VISIBLE);
                    mRoomIdText.setText(mUser.getUser_id());
                    break;

                case ACCOUNT:
                    mAccountText.setText(R.string.account_login);
                    mRoomIdLayout.setVisibility(View.VISIBLE);
                    mRoomIdText.setText(mUser.getUser_id());
                    break;
                default:
                    break;
            }

            // 昵称
            mNickText.setText(mUser.getNick());

            /** 刷新性别 */
            String gender = mUser.getGender();
            // Accepts both English and Chinese stored values and always displays Chinese; for
            // example "woman" and "女" both show "女", while null or any other value shows an empty
            // label. changeSexSuccess uses the same mapping.
            if (gender != null && "man".equals(gender)) {
                mSexText.setText("男");
            } else if (gender != null && "woman".equals(gender)) {
                mSexText.setText("女");
            } else if (gender != null && "男".equals(gender)) {
                mSexText.setText("男");
            } else if (gender != null && "女".equals(gender)) {
                mSexText.setText("女");
            } else {
                mSexText.setText("");
            }

        }

        // 获取用户手机号，已绑定时不能再次绑定
        if (mUser != null) {
            Log.e("TAG", "mUser.getMobile()==" + mUser.getMobile());
            mMobile = mUser.getMobile();
            // Once a number is bound, the row is made unclickable so it cannot be bound again; an
            // empty or null number shows the binding prompt and keeps the row clickable.
            if (mMobile != null && !"".equals(mMobile)) {
                mBindNumText.setText(mMobile);
                mBindNumberLayout.setClickable(false);
            } else {
                mBindNumText.setText(R.string.binding_number);
                mBindNumberLayout.setClickable(true);
            }

        }

        // Both requests run on each refresh; getBindCardInfo returns early once the state is 1,
        // and checkRealName returns early once the state is 1 or 2.
        getBindCardInfo();
        checkRealName();
    }

    /**
     * Every popup first shows the transparent backing layout, and the popup's dismiss listener
     * hides it again.
     */
    @Override
    public void setListener() {
        mIconLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTransBackLayout.setVisibility(View.VISIBLE);
                // The photo popup is anchored to the icon row and given the icon's current width
                // and height.
                mPopManager.showPhotoPopupWin(mIconLayout, new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mTransBackLayout.setVisibility(View.INVISIBLE);
                    }
                }, mIconImage.getWidth(), mIconImage.getHeight());
            }
        });
        mBackImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        mNickLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityUtil.startChangeNicknameActivity(getContext());
            }
        });

        mChangePassLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The password-change click is recorded for statistics only when a user is
                // present; the password screen opens in either case.
                if (mUser != null) {
                    //修改密码点击统计
                    StatisticsIncident.getInstance().analysisModifyPasswordClick(getContext(),
                            mUser.getUser_id(), mUser.getNick(), mUser.getMobile());
                }
                ActivityUtil.startChangePassActivity(PersonInfoActivity.this);
            }
        });

        // Registers this activity so the gender popup can report success or failure through
        // changeSexSuccess and changeSexFailed.
        mPopManager.setOnChangeSexListener(this);

        mSexLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTransBackLayout.setVisibility(View.VISIBLE);
                mPopManager.showSexPopupWin(mSexLayout, new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mTransBackLayout.setVisibility(View.INVISIBLE);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This extra click listener dismisses the gender popup, which in turn
                        // hides the backing layout through the dismiss listener.
                        mPopManager.dismissPopupWindow();
                    }
                });
            }
        });

        mLogoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });

        mBindNumberLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Decides by the visible label rather than by mMobile: only when the label equals
                // the binding_number prompt does it record statistics and open the bind screen
                // with REQUEST_CODE_BIND_NUMBER.
                String textContent = mBindNumText.getText().toString();
                if (textContent.equals(getResources().getString(R.string.binding_number))) {
                    mBindNumberLayout.setClickable(true);
                    /** 绑定点击统计 */
                    StatisticsIncident.getInstance()
                            .analysisBindingPhoneClick(getContext(), mUser.getUser_id(), mUser.getNick());
                    ActivityUtil.startBindNumberInfoActivityForResult(PersonInfoActivity.this,
                            REQUEST_CODE_BIND_NUMBER);
                } else {
                        mBindNumberLayout.setClickable(false);
                }
            }
        });

        // Both containers are routed to this activity's onClick(View), which picks the action by
        // view id.
        mMyCardContainer.setOnClickListener(this);
        mRealNameContainer.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void loadData() {
    }

    /**
     * Every result, whatever its request code, closes any open popup and is passed to the photo
     * presenter; if the popup manager has no presenter, a save-failed toast is shown instead. The
     * base class is called last.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mPopManager.dismissPopupWindow();
        if (mPopManager.getPhotoPresenter() != null) {
            mPopManager.getPhotoPresenter().onAcitivityResult(requestCode, resultCode, data);
        } else {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 改变头像信息
     *
     * @param imagePath
     */
    private void changeImageInfo(final String imagePath) {
        // The picked file is shown at once from its local path, with caching turned off, before
        // the upload starts, so the user sees the new picture while the loading dialog is up.
        ImageLoaderUtils.displayImageWithNoCache(mIconImage, R.mipmap.system_icon,
                "file://" + imagePath);

        dialogManager.showDialog(DialogStyle.LOADING, null, "设置中...");
        // Two network steps: submitPic uploads the file under the field name "avatar" and returns
        // an OnlinePicUrlDto with a server file name and a public url. resetIntro then sends only
        // that file name as the new avatar, with the other profile fields passed as null.
        presenter.submitPic("avatar", new File(imagePath), new IAccountPresenterCallBack() {

            @Override
            public boolean callbackResult(Object obj) {
                if (obj != null && obj instanceof OnlinePicUrlDto) {
                    final String imgUrlService = ((OnlinePicUrlDto) obj).getFile();
                    final String imgUrl = ((OnlinePicUrlDto) obj).getUrl();

                    String path = "";

                    if (AccountManager.getInstance(PersonInfoActivity.this).getUser() != null) {
                       path = AccountManager.getInstance(PersonInfoActivity.this).getUser().getAvatar();
                    }
                    // Continues only if both returned strings are non-empty and the url differs
                    // from the avatar already cached; for example, if the server returns the same
                    // url as the stored one, the error toast is shown and the dialog closed.
                    if (imgUrlService != null && !"".equals(imgUrlService) && imgUrl != null
                            && !"".equals(imgUrl) && !imgUrl.equals(path)) {
                        mPersonCenterPresenter = new PersonCenterPresenter(PersonInfoActivity.this);
                        mPersonCenterPresenter.resetIntro(null, null, imgUrlService, null, new IAccountPresenterCallBack() {

                            @Override
                            public boolean callbackResult(Object obj) {
                                // The dialog closes before any other work, and success is recorded
                                // in statistics with code 200.
                                dialogManager.dismissDialog();
                                // 修改用户信息接口统计
                                mStatisticsInstance.analysisRegisteredDataClick(getContext(), false,
                                        200);
                                User user = AccountManager.getInstance(getContext()).getUser();
                                if (user != null) {
                                    // Writes the new url into the cached user and saves it through
                                    // AccountManager, so other screens and the next onResume read
                                    // the new avatar.
                                    user.setAvatar(imgUrl);
                                    ImageLoader.getInstance().displayImage(imgUrl, mIconImage);
                                    AccountManager.getInstance(PersonInfoActivity.this)
                                            .updateUser(user);
                                    Toast.makeText(PersonInfoActivity.this, "头像修改成功",
                                            Toast.LENGTH_SHORT).show();
                                }
                                return false;
                            }
                            @Override
                            public void onErrer(int code, String msg) {
                                ErrorCodeOperate.newOperateCode(getContext(),code,msg);
                                dialogManager.dismissDialog();
                            }

                            @Override
                            public void callBackStats(int status) {
                            }
                        });

                    } else {
                        Toast.makeText(getApplicationContext(), "加载图片错误", Toast.LENGTH_SHORT).show();
                        dialogManager.dismissDialog();
                    }
                } else {
                    dialogManager.dismissDialog();
                }

                return false;
            }

            @Override
            public void onErrer(int code, String msg) {
                // An upload failure is recorded in statistics with the failing code before the
                // shared error handler runs.
                mStatisticsInstance.analysisRegisteredDataClick(getContext(), false, code);
                ErrorCodeOperate.newOperateCode(getContext(),code,msg);
                dialogManager.dismissDialog();
            }

            @Override
            public void callBackStats(int status) {
            }
        });

    }

    /** 显示注销Dialog */
    private void showLogoutDialog() {

        // Cancel only closes the dialog; confirm closes it, logs out through AccountManager and
        // finishes this screen.
        dialogManager.showDialog(DialogStyle.COMMON_INTOR,
                new DialogManager.OnClickListenerContent() {
                    @Override
                    public void onClick(View view, Object... content) {
                        switch (view.getId()) {
                            case R.id.tv_cancel_common:
                                dialogManager.dismissDialog();
                                break;
                            case R.id.tv_yes_common:
                                dialogManager.dismissDialog();
                                AccountManager.getInstance(getContext()).logout();
                                finish();
                                break;
                        }
                    }
                }, getResources().getString(R.string.string_exit_login));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Updates only the label, using the same English and Chinese mapping as refreshData; mUser is
     * not changed here.
     */
    @Override
    public void changeSexSuccess(String sex) {
        if (sex != null && "man".equals(sex)) {
            mSexText.setText("男");
        } else if (sex != null && "woman".equals(sex)) {
            mSexText.setText("女");
        } else if (sex != null && "男".equals(sex)) {
            mSexText.setText("男");
        } else if (sex != null && "女".equals(sex)) {
            mSexText.setText("女");
        } else {
            mSexText.setText("");
        }
    }

    @Override
    public void changeSexFailed() {
        Toast.makeText(this, "更改失败,请重试", Toast.LENGTH_SHORT).show();
    }

    /**
     * The base handler runs first, then the two status containers are dispatched by id; other ids
     * are ignored.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.person_info_my_card_container:
                gotoBindCard();
                break;
            case R.id.person_info_real_name_container:
                gotoRealName();
                break;
            default:
                break;
        }
    }

    /**
     *  进入银行卡页面
     */
    private void gotoBindCard() {
        // State -1 means a request is running, so the tap does nothing. States 0, 1 and 2 open the
        // card detail screen once bindBankDto is loaded, and otherwise re-fetch it. State 3 (no
        // card) opens the bind screen, and state 4 or any other value re-fetches. The field starts
        // at 0 before the first fetch, so an early tap re-fetches because the DTO is still null.
        switch (bindCardState) {
            case -1:

                break;
            case 0:
                if (bindBankDto == null) {
                    getBindCardInfo();
                } else {
                    ActivityUtil.startBindCardSuccessActivity(getContext());
                }

                break;
            case 1:
                if (bindBankDto == null) {
                    getBindCardInfo();
                } else {
                    ActivityUtil.startBindCardSuccessActivity(getContext());
                }
                break;
            case 2:
                if (bindBankDto == null) {
                    getBindCardInfo();
                } else {
                    ActivityUtil.startBindCardSuccessActivity(getContext());
                }
                break;
            case 3:
                ActivityUtil.startBindYinCardActivity(this);
                break;
            default:
                getBindCardInfo();
                break;

        }
    }

    /**
     * Same pattern as gotoBindCard: -1 waits; 0, 1 and 2 open the status screen when
     * checkRealNameDto is set, and otherwise re-check; 3 opens the verification screen; anything
     * else re-checks.
     */
    private void gotoRealName() {
        switch (realNameState) {
            case -1:

                break;
            case 0:
                if (checkRealNameDto == null) {
                    checkRealName();
                } else {
                    ActivityUtil.startRealNameStatusActivity(this);
                }

                break;
            case 1:
                if (checkRealNameDto == null) {
                    checkRealName();
                } else {
                    ActivityUtil.startRealNameStatusActivity(this);
                }
                break;
            case 2:
                if (checkRealNameDto == null) {
                    checkRealName();
                } else {
                    ActivityUtil.startRealNameStatusActivity(this);
                }
                break;
            case 3:
                ActivityUtil.startRealNameActivity(this);
                break;
            default:
                checkRealName();
                break;

        }
    }

    /**
     * Requires a user and a state other than 1. The state is set to -1 and a loading label is
     * shown before the request, so taps during the fetch are ignored. The callback maps null to 3
     * (not bound), BindBankDto status 0, 1 and 2 to the same state, and any other object or an
     * error to 4. Status 1 shows the bank name instead of a fixed text.
     */
    public void getBindCardInfo() {
        if (mUser != null && bindCardState != 1) {
            myCardTv.setText("正在获取绑定信息...");
            bindCardState = -1;
            mBindPresenter.isBindCard(mUser.getUser_id(), mUser.getUser_verify(),
                    new IAccountPresenterCallBack() {

                @Override
                public boolean callbackResult(Object obj) {
                    // A null result is read as no card bound, and the label changes to the bind
                    // prompt.
                    if (obj == null) {
                        myCardTv.setText(getContext().getResources().getText(R.string.bind_card));
                        bindCardState = 3;
                    } else if(obj instanceof BindBankDto){
                        bindBankDto = (BindBankDto)obj;
                        if (bindBankDto.getStatus() == 0) {
                            myCardTv.setText("待认证");
                            bindCardState = 0;
                        } else if (bindBankDto.getStatus() == 1) {
                            myCardTv.setText(bindBankDto.getBank());
                            bindCardState = 1;
                        } else if (bindBankDto.getStatus() == 2) {
                            myCardTv.setText("认证失败");
                            bindCardState = 2;
                        }
                    } else {
                        bindCardState = 4;
                        myCardTv.setText("获取绑定信息");
                        Toast.makeText(getContext(),"获取银行卡信息失败",Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }

                        @Override
                        public void onErrer(int code, String msg) {
                            bindCardState = 4;
                            myCardTv.setText("获取绑定信息");
                            Toast.makeText(getContext(),"获取银行卡信息失败",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void callBackStats(int status) {
                        }
                    });
        }
    }

    /**
     * Skips the request once the state is 1 or 2, so a finished check is not repeated. It sets -1
     * and a loading label first. On data, status 0, 1 and 2 set the same state, and status 1 shows
     * the real name. On error, code 5033 sets state 3 and any other code sets state 4 with a
     * toast.
     */
    public void checkRealName() {
        if (realNameState != 1 && realNameState != 2) {
            mTvRealNameStatus.setText("正在获取最新认证信息");
            realNameState = -1;
            checkRealNamePresenter.checkRealName(new IAccountBizCallBack() {
                @Override
                public void callBackStats(int status) {
                }

                @Override
                public void dataResult(Object obj) {
                    if (obj != null && obj instanceof CheckRealNameDto) {
                        checkRealNameDto = (CheckRealNameDto)obj;
                        if (checkRealNameDto.getStatus() == 0) {
                            mTvRealNameStatus.setText("待认证");
                            realNameState = 0;
                        } else if (checkRealNameDto.getStatus() == 1) {
                            realNameState = 1;
                            mTvRealNameStatus.setText(checkRealNameDto.getReal_name());
                        } else if (checkRealNameDto.getStatus() == 2) {
                            realNameState = 2;
                            mTvRealNameStatus.setText("认证失败");
                        }
                    }

                }

                @Override
                public void errerResult(int code, String msg) {
                    Log.e("test","code:"+code);
                    // Clearing the result makes gotoRealName re-check or open the verification
                    // screen instead of the status screen.
                    checkRealNameDto = null;
                    // 5033: 未实名认证
                    if (code == 5033) {
                        realNameState = 3;
                        mTvRealNameStatus.setText("去认证");
                    } else {
                        realNameState = 4;
                        Toast.makeText(getContext(),"获取认证信息失败",Toast.LENGTH_SHORT).show();
                        mTvRealNameStatus.setText("获取认证信息");
                    }
                }
            });
        }
    }
}
