/*
 * Second step of sign-up. It receives the phone number and verification code through the launching
 * intent, and collects a nickname, password, gender and avatar image. On submit it first uploads
 * the avatar through AccountManager.submitPic. Only that upload's success callback runs
 * registInfor, which validates nickname and password and then calls AccountManager.regist with the
 * uploaded file reference. A successful result is completed with the entered values, stored
 * through AccountStoreManager, and the activity finishes with RESULT_OK. The avatar is picked
 * through PopupWinManager and PhotoPresenter2, whose result arrives via onActivityResult. A
 * layout-change listener swaps the header image and the avatar block when the root layout shrinks
 * or grows by more than a third of the screen height.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.regist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.Device;
import com.mireto.feiyunlu.tv.library.utils.ImageLoaderUtils;
import com.mireto.feiyunlu.tv.library.widgets.cuspopupwindow.PopupWinManager;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogManager;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogStyle;
import com.mireto.feiyunlu.tv.presentation.model.dto.OnlinePicUrlDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.ErrorCodeOperate;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountStoreManager;
import com.mireto.feiyunlu.tv.presentation.presenter.regist.PhotoPresenter2;
import com.mireto.feiyunlu.tv.presentation.presenter.statis.StatisticsIncident;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AppCompatBaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

@SuppressLint("NewApi")
public class RegistInfoActivity extends AppCompatBaseActivity implements View.OnLayoutChangeListener {

    /**
     * 显示头部的标题
     */
    private TextView mTitle;
    private ImageView mBack;

    private ImageView mImageViewTop;
    private RelativeLayout mIconUserLayout;

    private RelativeLayout mSuperlayout;

    /**
     * Threshold for keyboard detection in onLayoutChange, set in initView to a third of element 1
     * of Device.getScreenWidthAndHeight. A screen 1920 pixels tall gives 640.
     */
    private int keyHeight = 0;

    /**
     * 注册的手机号码
     */
    private String mPhoneStr;
    /**
     * 注册验证码
     */
    private String mCode;
    /**
     * 注册的昵称
     */
    private EditText mNickEdit;
    private String mNickStr;
    /**
     * 密码
     */
    private EditText mPassEdit;
    private String mPassStr;
    /**
     * 性别radio
     */
    private RadioGroup mGenderRaidoG;


    private static final String MALE = "man";
    private static final String FEMALE = "woman";
    /**
     * Defaults to MALE to match initView checking R.id.male. The radio listener updates it, and it
     * is sent to regist and saved on the User.
     */
    private String mGenderStr = MALE;
    /**
     * 注册按钮
     */
    private TextView mRegisteBtn;
    /**
     * 上传的图片
     */
    private ImageView mIconImage;
    /**
     * 上传后的头像信息
     */
    private OnlinePicUrlDto mPicStr;
    private DialogManager dialogManager;
    /**
     * 弹窗管理者
     */
    private PopupWinManager mPopupWinManager;
    /**
     * Local path of the saved avatar, null until PhotoPresenter2 reports a save; submitting with
     * it empty stops before any network call.
     */
    private String mImagePath = null;
    private PhotoPresenter2 mPhotoPresenter;
    private RelativeLayout mTransBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the content view must be set before initView looks up views, and
        // initData must create PopupWinManager before setListener hands it the photo presenter.
        setContentView(getLayoutId());
        initView();
        initData();
        setListener();
        loadData();
    }

    @Override
    public void initView() {
        dialogManager = new DialogManager(this);
        // The extra keys must match the ones used by the activity that launches this screen.
        mPhoneStr = getIntent().getStringExtra("pnoneNum");
        mCode = getIntent().getStringExtra("code");
        mTitle = (TextView) findViewById(R.id.home_actionbar_title);
        mTitle.setText(R.string.editdata);
        mBack = (ImageView) findViewById(R.id.home_actionbar_back);
        mNickEdit = (EditText) findViewById(R.id.nickname);
        mPassEdit = (EditText) findViewById(R.id.password);
        mGenderRaidoG = (RadioGroup) findViewById(R.id.radiogroup);
        mRegisteBtn = (TextView) findViewById(R.id.submit_btn);
        mIconImage = (ImageView) findViewById(R.id.user_icon);
        mImageViewTop = (ImageView) findViewById(R.id.top_layout_iv);
        mIconUserLayout = (RelativeLayout) findViewById(R.id.user_icon_id);
        mSuperlayout = (RelativeLayout) findViewById(R.id.super_layout_id);
        keyHeight = Device.getScreenWidthAndHeight(this)[1] / 3;
        mGenderRaidoG.check(R.id.male);
        mTransBackLayout = (RelativeLayout) findViewById(R.id.transparent_back);
        dialogManager = new DialogManager(this);
    }

    @Override
    public void initData() {
        mPopupWinManager = new PopupWinManager(getContext());
    }

    @Override
    public void setListener() {
        // The presenter is created here rather than in initData because it is handed to
        // PopupWinManager right away, and onActivityResult later fetches it back from that
        // manager.
        mPhotoPresenter = new PhotoPresenter2(getContext(), PhotoPresenter2.TYPE_ICON);
        mPhotoPresenter.setOnImageSaveListener(new PhotoPresenter2.OnImageSaveListener() {
            @Override
            public void onImageSave(String path) {
                mImagePath = path;
                ImageLoaderUtils.displayImageWithNoCache(mIconImage, R.mipmap.system_icon, "file://" + path);
                Toast.makeText(getContext(), "保存成功", Toast.LENGTH_SHORT).show();
            }
        });
        mPopupWinManager.setPhotoPresenter(mPhotoPresenter);

        /**
         * 注册按钮的点击事件处理
         */
        mRegisteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //非空判断
                dialogManager.showDialog(DialogStyle.LOADING, null, null);

                if (!TextUtils.isEmpty(mImagePath)) {//上传图片
                    // The file is uploaded under the field name "avatar". Nickname and password
                    // are checked only after this upload returns, because registInfor runs from
                    // its callback.
                    AccountManager.getInstance(getContext()).submitPic("avatar", new File(mImagePath), new IAccountPresenterCallBack() {

                        @Override
                        public boolean callbackResult(Object t) {
                            if (t == null || !(t instanceof OnlinePicUrlDto)) {
                                return false;
                            }
                            // Records a successful upload with code 200 before moving on to the
                            // registration request.
                            StatisticsIncident.getInstance().analysisRegisteredDataClick(getContext(), true, 200);
                            mPicStr = (OnlinePicUrlDto) t;
                            registInfor();
                            return false;
                        }

                        @Override
                        public void callBackStats(int statuCode) {

                        }

                        @Override
                        public void onErrer(int code, String desc) {
                            if (dialogManager != null) {
                                dialogManager.dismissDialog();
                            }
                            // On upload failure the dialog is closed, ErrorCodeOperate handles the
                            // code and description, and the analytics event records the failure
                            // code.
                            ErrorCodeOperate.newOperateCode(getContext(), code, desc);
                            StatisticsIncident.getInstance().analysisRegisteredDataClick(getContext(), false, code);
                        }
                    });
                } else {
                    dialogManager.dismissDialog();
                    Toast.makeText(RegistInfoActivity.this, "您还没有上传头像", Toast.LENGTH_SHORT).show();

                }

            }

        });

        /**
         * 显示标题的返回按钮
         */
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //监听性别radio
        mGenderRaidoG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {
                switch (checkId) {
                case R.id.male:
                    mGenderStr = MALE;
                    break;
                case R.id.female:
                    mGenderStr = FEMALE;
                    break;

                default:
                    break;
                }

            }
        });

        //用户选择上传图片
        mIconImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //显示背景
                mTransBackLayout.setVisibility(View.VISIBLE);
                // The popup is anchored to the avatar view and sized from its current width and
                // height. The dimmed background shown just before is hidden again in onDismiss.
                mPopupWinManager.showPhotoPopupWin(mIconImage, new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        //隐藏弹窗背景
                        mTransBackLayout.setVisibility(View.GONE);
                    }
                }, mIconImage.getWidth(), mIconImage.getHeight());
            }
        });
    }

    
    /**
     * Checks run in this order: the trimmed nickname must not be blank, the raw nickname must be
     * at most 10 characters, and the password must be at least 6 characters. Each rejection
     * dismisses the dialog and shows a toast. Only when all checks pass is the regist request
     * sent.
     */
    private void registInfor() {
        mNickStr = mNickEdit.getText().toString();
        mPassStr = mPassEdit.getText().toString();
        // Length is taken from the untrimmed text, so a nickname of two spaces plus nine letters
        // (11 characters) is rejected even though it trims to 9.
        int nickLength = mNickEdit.getText().length();
        int lengthPassword = mPassStr.length();
        //判断输入的昵称是否为空
        if (!"".equals(mNickStr.trim())) {

            //判断输入的位数
            if (nickLength > 10) {
                if (dialogManager != null) {
                    dialogManager.dismissDialog();
                }
                Toast.makeText(getContext(), "昵称超过10个字符", Toast.LENGTH_SHORT).show();
            } else {

                if (lengthPassword < 6) {
                    Toast.makeText(getContext(), "密码长度不能小于6个字符", Toast.LENGTH_SHORT).show();

                    dialogManager.dismissDialog();
                } else {
                    // Sends the file reference from the upload response, not the local image path.
                    AccountManager.getInstance(getContext()).regist(mPhoneStr, mPassStr, mNickStr, mGenderStr, mPicStr.getFile(), mCode, new IAccountPresenterCallBack() {

                        @Override
                        public boolean callbackResult(Object t) {
                            if (dialogManager != null) {
                                dialogManager.dismissDialog();
                            }

                            if (t == null || !(t instanceof User)) {
                                return false;
                            }
                            // The returned User is overwritten with the phone, nickname, gender
                            // and avatar URL known locally before it is saved, so the stored
                            // profile carries those values.
                            User user = (User) t;
                            user.setMobile(mPhoneStr);
                            user.setNick(mNickStr);
                            user.setGender(mGenderStr);
                            user.setAvatar(mPicStr.getUrl());
                            AccountStoreManager.getInstance(getContext()).saveUser(user);
                            Log.e("test", user.toString());
                            Toast.makeText(getContext(), R.string.regist_successed, Toast.LENGTH_SHORT).show();
                            StatisticsIncident.getInstance().analysisRegisteredButtonClick(getContext(), true, 200);

                            // RESULT_OK tells the caller that registration finished before this
                            // screen closes.
                            setResult(RESULT_OK);
                            finish();

                            return false;
                        }

                        @Override
                        public void callBackStats(int statuCode) {

                        }

                        @Override
                        public void onErrer(int code, String desc) {
                            if (dialogManager != null) {
                                dialogManager.dismissDialog();
                            }
                            // A failed registration is logged with its error code before
                            // ErrorCodeOperate handles it.
                            StatisticsIncident.getInstance().analysisRegisteredButtonClick(getContext(), false, code);

                            ErrorCodeOperate.newOperateCode(getContext(), code, desc);
                        }
                    });
                }

            }
        } else {
            if (dialogManager != null) {
                dialogManager.dismissDialog();
            }
            Toast.makeText(getContext(), "昵称为空", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void loadData() {

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The photo popup is closed first, then the result goes to the same presenter the popup
        // used; a saved image reaches onImageSave, which updates mImagePath.
        mPopupWinManager.dismissPopupWindow();
        mPopupWinManager.getPhotoPresenter().onAcitivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_registe_info;
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();
        //注册显示控制
        mSuperlayout.addOnLayoutChangeListener(this);
        // The analytics session is resumed here and paused in onPause, so the two calls stay
        // paired.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值 现在认为只要控件将Activity向上推的高度超过了1/3屏幕高，就认为软键盘弹起
        if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > keyHeight) {
            mImageViewTop.setVisibility(View.VISIBLE);
            mIconUserLayout.setVisibility(View.GONE);
        } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > keyHeight) {
            mImageViewTop.setVisibility(View.GONE);
            mIconUserLayout.setVisibility(View.VISIBLE);
        }
    }

}
