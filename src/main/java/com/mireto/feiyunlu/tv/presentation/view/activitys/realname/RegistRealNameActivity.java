/*
 * Collects a real-name verification application: name, phone number, SMS code, card number and
 * three uploaded card photos (front, back and hand-held). Each photo slot has its own
 * PhotoPresenter2. Tapping a slot hands that presenter to the shared PopupWinManager, and the
 * picked image comes back through onActivityResult to whichever presenter was handed over last.
 * That presenter's save listener uploads the file and keeps the returned URL in card_front,
 * card_back or card_hand. The SMS button is guarded by isCanGetVerify, which the UI thread and a
 * background countdown thread both read and write, and commintBind submits only after every field
 * passes its check.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.realname;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;
import com.mireto.feiyunlu.tv.library.utils.CommenUtils;
import com.mireto.feiyunlu.tv.library.utils.RegExpUtil;
import com.mireto.feiyunlu.tv.library.widgets.cuspopupwindow.PopupWinManager;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogManager;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogStyle;
import com.mireto.feiyunlu.tv.presentation.model.business.IAccountBizCallBack;
import com.mireto.feiyunlu.tv.presentation.model.dto.OnlinePicUrlDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.ErrorCodeOperate;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.personcenter.RealNamePresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.regist.PhotoPresenter2;
import com.mireto.feiyunlu.tv.presentation.presenter.retrievepass.RetrievePassPresenter;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AppCompatBaseActivity;

import java.io.File;

public class RegistRealNameActivity extends AppCompatBaseActivity {

    private View mViewBack;
    private View mViewCardTypeContainer;
    private TextView mTvTitle;
    private TextView mTvGetVerify;
    private View mViewGetVerifyConatiner;
    private EditText mEtName;
    private EditText mEtCardNum;
    private EditText mEtVerifyNum;
    private EditText mEtPhoneNum;
    private TextView mTvCardType;
    private ImageView mIvDown;
    private ImageView mIvUp;
    private View mViewBind;

    /**
     * True while the SMS button may send a request, false from the moment a request starts until
     * the countdown ends or the request fails. It is also the loop condition of the countdown
     * thread, so setting it to true stops that thread.
     */
    private boolean isCanGetVerify;
    private DialogManager dialogManager;
    private PopupWinManager popupWinManager;
    private PhotoPresenter2 mPhotoPresenter;
    private PhotoPresenter2 mPhotoPresenter2;
    private PhotoPresenter2 mPhotoPresenter3;
    /**
     * Local paths of the last saved images for the front, back and hand-held slots, in that order.
     */
    private String imagePath1;
    private String imagePath2;
    private String imagePath3;
    /**
     * These hold the server file URLs returned by the uploads, not local paths. Each is set only
     * when an upload succeeds, so a failed upload keeps the previous value, and commintBind
     * refuses to submit while any of them is empty.
     */
    private String card_back;
    private String card_front;
    private RealNamePresenter realNamePresenter;
    private RetrievePassPresenter mPassPresenter;
    private View mTransBackLayout;
    private ImageView mIvHand;
    /**
     * Length of the SMS resend countdown in seconds, and the value second is reset to when a
     * countdown finishes.
     */
    private static final int DEFAULT_WAIT_TIME = 60;
    private Thread thread;
    /**
     * Seconds left in the countdown. The timer thread writes it, and runnables posted to the UI
     * thread read it to draw the button label.
     */
    private int second;
    /**
     * Set to 1 in initData and sent unchanged with the application.
     */
    private int cardType;
    private String card_hand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.title_text);

        mTvGetVerify = (TextView) findViewById(R.id.regist_real_name_get_verify_item);
        mViewGetVerifyConatiner = findViewById(R.id.regist_real_name_get_verify);
        mTvCardType = (TextView) findViewById(R.id.regist_real_name_card_type);
        mEtName = (EditText) findViewById(R.id.regist_real_name_name);
        mEtPhoneNum = (EditText) findViewById(R.id.regist_real_name_phone_num);
        mEtVerifyNum = (EditText) findViewById(R.id.regist_real_name_verify_num);
        mEtCardNum = (EditText) findViewById(R.id.regist_real_name_card_num);
        mIvUp = (ImageView) findViewById(R.id.regist_real_name_up_pic);
        mIvDown = (ImageView) findViewById(R.id.regist_real_name_down_pic);
        mIvHand = (ImageView) findViewById(R.id.regist_real_name_hand_pic);
        mViewBind = findViewById(R.id.regist_real_name_bind);
        mViewBack = findViewById(R.id.back_btn);
        mViewCardTypeContainer = findViewById(R.id.regist_real_name_card_type_container);
        mTransBackLayout = findViewById(R.id.transparent_back);
    }

    @Override
    public void initData() {
        mTvTitle.setText("申请认证");
        dialogManager = new DialogManager(getContext());
        // 证件照处理类
        mPhotoPresenter = new PhotoPresenter2(getContext(), PhotoPresenter2.TYPE_REAL_NAME_POSITIVE);
        // The three presenters differ only in the type constant passed in, which keeps each saved
        // image tied to its own listener and slot.
        mPhotoPresenter2 = new PhotoPresenter2(getContext(), PhotoPresenter2.TYPE_REAL_NAME_NEGARTIVE);
        mPhotoPresenter3 = new PhotoPresenter2(getContext(), PhotoPresenter2.TYPE_REAL_NAME_HAND);
        popupWinManager = new PopupWinManager(getContext());
        // Used here only to request the SMS verification code.
        mPassPresenter = new RetrievePassPresenter(this);
        isCanGetVerify = true;
        realNamePresenter = new RealNamePresenter();
        cardType = 1; //身份证
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_regist_real_name;
    }

    @Override
    public void setListener() {
        mIvDown.setOnClickListener(this);
        mIvUp.setOnClickListener(this);
        mIvHand.setOnClickListener(this);
        mViewGetVerifyConatiner.setOnClickListener(this);
        mViewBind.setOnClickListener(this);
        mViewBack.setOnClickListener(this);
        mViewCardTypeContainer.setOnClickListener(this);

        // All three listeners follow the same pattern. They record the path and upload only when
        // the path is non-null and the file exists on disk; otherwise nothing is sent and that
        // slot's URL stays as it was.
        mPhotoPresenter.setOnImageSaveListener(new PhotoPresenter2.OnImageSaveListener() {

            @Override
            public void onImageSave(String imagePath) {
                imagePath1 = imagePath;
                if (imagePath1 != null) {
                    File file = new File(imagePath1);
                    if (file.exists()) {
                        upLoadPic1(imagePath1);
                    }
                }
            }
        });

        mPhotoPresenter2.setOnImageSaveListener(new PhotoPresenter2.OnImageSaveListener() {

            @Override
            public void onImageSave(String imagePath) {
                imagePath2 = imagePath;
                if (imagePath2 != null) {
                    File file = new File(imagePath2);
                    if (file.exists()) {
                        upLoadPic2(imagePath2);
                    }
                }
            }
        });

        mPhotoPresenter3.setOnImageSaveListener(new PhotoPresenter2.OnImageSaveListener() {

            @Override
            public void onImageSave(String imagePath) {
                imagePath3 = imagePath;
                if (imagePath3 != null) {
                    File file = new File(imagePath3);
                    if (file.exists()) {
                        upLoadPicHand(imagePath3);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the flag to true makes a running countdown thread leave its loop after its
        // current one-second sleep.
        if (!isCanGetVerify) {
            isCanGetVerify = true;
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.regist_real_name_get_verify:
                getVerify();
                break;
            case R.id.regist_real_name_card_type_container:
                //选择证件类型
                selectCardType();
                break;
            case R.id.regist_real_name_hand_pic:
                //上传证件照手持
                selectHandCardPic(v);
                break;
            case R.id.regist_real_name_up_pic:
                //上传证件照正面
                selectUpCardPic(v);
                break;
            case R.id.regist_real_name_down_pic:
                //上传证件照反面
                selectDownCardPic(v);
                break;
            case R.id.regist_real_name_bind:
                commintBind();
                break;
            case R.id.back_btn:
                finish();
                break;
        }
    }

    /**
     * 提交绑定接口
     */
    private void commintBind() {
        // With no logged-in user, the tap does nothing and shows no message.
        User user = AccountManager.getInstance(this).getUser();
        if (user != null) {
            // The checks run in a fixed order: name, phone, SMS code, card number, its length,
            // hand-held photo, front, back. Only the first failure shows a toast, and no request
            // is sent.
            String realName = mEtName.getText().toString();
            if (CommenUtils.isEmpty(realName)) {
                Toast.makeText(this, "真实姓名不能为空", Toast.LENGTH_SHORT).show();
            } else {
                String mobile = mEtPhoneNum.getText().toString();
                if (CommenUtils.isEmpty(mobile)) {
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    String code = mEtVerifyNum.getText().toString();
                    if (CommenUtils.isEmpty(code)) {
                        Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        String cardNum = mEtCardNum.getText().toString();
                        if (CommenUtils.isEmpty(cardNum)) {
                            Toast.makeText(this, "证件号不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            // Only the length is checked, inclusive from 14 to 20. An 18-character
                            // number passes, while 13 or 21 characters fail.
                            if (cardNum.length() < 14 || cardNum.length() > 20) {
                                Toast.makeText(this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
                            } else {
                                if(TextUtils.isEmpty(card_hand)) Toast.makeText(this, "请上传手持证件照", Toast.LENGTH_SHORT).show();
                                else if (CommenUtils.isEmpty(card_front)) {
                                    Toast.makeText(this, "请上传证件照正面", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (CommenUtils.isEmpty(card_back)) {
                                        Toast.makeText(this, "请上传证件照反面", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The photo arguments are the server URLs saved by the
                                        // uploads. The argument order must match
                                        // RealNamePresenter.realName.
                                        realNamePresenter.realName(user.getUser_id(), user.getUser_verify(), card_front, card_back, cardNum, cardType, realName, mobile, code,card_hand,new IAccountBizCallBack() {

                                            @Override
                                            public void dataResult(Object object) {

                                            }

                                            @Override
                                            public void callBackStats(int stats) {
                                                Toast.makeText(getContext(), "已提交申请", Toast.LENGTH_SHORT).show();
                                                ActivityUtil.startRealNameStatusActivity(RegistRealNameActivity.this);
                                                finish();
                                            }

                                            @Override
                                            public void errerResult(int errorCode, String message) {
                                                // On error the screen stays open with all its
                                                // inputs, so the user can correct them and submit
                                                // again.
                                                ErrorCodeOperate.operateCodePersonInfo(getContext(), errorCode, message);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 证件手持照
     */
    private void selectHandCardPic(View view) {
        // The presenter must be set before the popup opens, because onActivityResult forwards the
        // picked image to whichever presenter was set last. The dim layer stays visible until the
        // popup is dismissed.
        popupWinManager.setPhotoPresenter(mPhotoPresenter3);
        mTransBackLayout.setVisibility(View.VISIBLE);
        popupWinManager.showPhotoPopupWin(view, new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mTransBackLayout.setVisibility(View.INVISIBLE);
            }
        }, 480, 479);
    }

    /**
     * 证件反面照
     */
    private void selectDownCardPic(View view) {
        // Same flow as the hand-held slot, but it routes the picked image to the back-side
        // presenter.
        popupWinManager.setPhotoPresenter(mPhotoPresenter2);
        mTransBackLayout.setVisibility(View.VISIBLE);
        popupWinManager.showPhotoPopupWin(view, new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mTransBackLayout.setVisibility(View.INVISIBLE);
            }
        }, 480, 479);
    }

    /**
     * 证件照正面
     */
    private void selectUpCardPic(View view) {
        // Same flow again, routed to the front-side presenter.
        popupWinManager.setPhotoPresenter(mPhotoPresenter);
        mTransBackLayout.setVisibility(View.VISIBLE);
        popupWinManager.showPhotoPopupWin(view, new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mTransBackLayout.setVisibility(View.INVISIBLE);
            }
        }, 480, 479);
    }

    /**
     * 选择证件类型
     */
    private void selectCardType() {

    }

    /***
     * 获取验证码
     */
    private void getVerify() {
        // A tap while the flag is false, during a request or a countdown, is ignored with no
        // feedback.
        if (isCanGetVerify) {
            String phoneNum = mEtPhoneNum.getText().toString();
            if (CommenUtils.isEmpty(phoneNum)) {
                Toast.makeText(this, "号码不能为空", Toast.LENGTH_SHORT).show();
            } else if (!RegExpUtil.isMobile(phoneNum)) {
                Toast.makeText(this, "请输入正确的电话号码!", Toast.LENGTH_SHORT).show();
            } else {
                // The button is locked and greyed before the request goes out, so a second tap
                // during the request cannot send another one.
                isCanGetVerify = false;
                mTvGetVerify.setBackgroundResource(R.drawable.bg_cccccc_60);
                // Both callbacks below dismiss this loading dialog before doing anything else.
                dialogManager.showDialog(DialogStyle.LOADING, null, null);
                mPassPresenter.getNumVerify(phoneNum, new IAccountPresenterCallBack() {

                    @Override
                    public void callBackStats(int stats) {
                        dialogManager.dismissDialog();
                        // Only status 200 starts the 60-second countdown. Any other status unlocks
                        // the button as an error does.
                        if (stats == 200) {
                            Toast.makeText(getContext(), "短信已发送，请查收！", Toast.LENGTH_SHORT).show();
                            second = DEFAULT_WAIT_TIME;
                            setTimer();
                        } else {
                            isCanGetVerify = true;
                            mTvGetVerify.setBackgroundResource(R.drawable.bg_ff366e_60);
                            ErrorCodeOperate.newOperateCode(getContext(), stats, "");
                        }
                    }

                    @Override
                    public boolean callbackResult(Object result) {
                        // The result object is not used by this request.
                        return false;
                    }

                    @Override
                    public void onErrer(int errorCode, String message) {
                        dialogManager.dismissDialog();
                        // This restores the label and colour and unlocks the button, so the user
                        // can request a code again at once.
                        isCanGetVerify = true;
                        mTvGetVerify.setText("获取");
                        mTvGetVerify.setBackgroundResource(R.drawable.bg_ff366e_60);
                        // 返回码错误统一处理
                        ErrorCodeOperate.newOperateCode(getContext(), errorCode,
                                message);
                    }
                });
            }
        }
    }

    /**
     * 开启验证码等待计时器
     */
    private void setTimer() {
        // Runs once per second until the flag becomes true. With second starting at 60, the label
        // shows "59秒" down to "1秒" over 59 passes, and the next pass restores "获取", about sixty
        // seconds in all.
        thread = new Thread(new Runnable() {

            @Override
            public void run() {
                while (!isCanGetVerify) {
                    // When second reaches 1, this pass ends the countdown. The label is restored
                    // on the UI thread, the flag unlocks the button and ends the loop, and second
                    // is reset for the next run.
                    if (second == 1) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mTvGetVerify.setText("获取");
                                mTvGetVerify.setBackgroundResource(R.drawable.bg_ff366e_60);

                            }
                        });

                        isCanGetVerify = true;
                        second = DEFAULT_WAIT_TIME;
                    } else {
                        second--;
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // This runnable reads second when it runs on the UI thread, not
                                // when it was posted.
                                mTvGetVerify.setText(second + "秒");
                            }
                        });
                    }

                    // If the sleep is interrupted, the button is unlocked and restored, and the
                    // loop exits on its next check because the flag is now true.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        isCanGetVerify = true;
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mTvGetVerify.setText("获取");
                                mTvGetVerify.setBackgroundResource(R.drawable.bg_ff366e_60);
                            }
                        });
                    }
                }
            }
        });
        thread.start();
    }

    /***
     * 上传手持身份证照
     *
     * @param mImagePath
     */
    private void upLoadPicHand(final String mImagePath) {
        // All three uploads use the same "identity" type. The path is final so the anonymous
        // callback can use it to build the preview.
        dialogManager.showDialog(DialogStyle.LOADING, null, "正在上传...");
        AccountManager.getInstance(getContext()).submitPic("identity", new File(mImagePath),
                new IAccountPresenterCallBack() {

                    @Override
                    public void callBackStats(int stats) {
                    }

                    @Override
                    public boolean callbackResult(Object result) {
                        dialogManager.dismissDialog();
                        // The URL is stored only for an OnlinePicUrlDto result. The preview is
                        // drawn from the local file, not from the uploaded copy.
                        if (result != null && result instanceof OnlinePicUrlDto) {
                            String iconUrl = ((OnlinePicUrlDto) result).getFile();
                            card_hand = iconUrl;
                            mIvHand.setImageDrawable(new BitmapDrawable(mImagePath));
                        }
                        return false;
                    }

                    @Override
                    public void onErrer(int errorCode, String message) {
                        // An upload error leaves card_hand as it was, so commintBind still asks
                        // for this photo if it was never uploaded.
                        dialogManager.dismissDialog();
                        // 错误码处理
                        ErrorCodeOperate.newOperateCode(getContext(), errorCode,
                                message);
                    }
                });
    }

    /***
     * 上传证件照正面
     *
     * @param mImagePath
     */
    private void upLoadPic1(final String mImagePath) {
        dialogManager.showDialog(DialogStyle.LOADING, null, "正在上传...");
        AccountManager.getInstance(getContext()).submitPic("identity", new File(mImagePath),
                new IAccountPresenterCallBack() {

                    @Override
                    public void callBackStats(int stats) {
                    }

                    @Override
                    public boolean callbackResult(Object result) {
                        dialogManager.dismissDialog();
                        if (result != null && result instanceof OnlinePicUrlDto) {
                            String iconUrl = ((OnlinePicUrlDto) result).getFile();
                            // card_front is set only here, and commintBind needs it before it will
                            // submit.
                            card_front = iconUrl;
                            mIvUp.setImageDrawable(new BitmapDrawable(mImagePath));
                        }
                        return false;
                    }

                    @Override
                    public void onErrer(int errorCode, String message) {
                        dialogManager.dismissDialog();
                        // 错误码处理
                        ErrorCodeOperate.newOperateCode(getContext(), errorCode,
                                message);
                    }
                });
    }

    /***
     * 上传证件照反面
     *
     * @param mImagePath
     */
    private void upLoadPic2(final String mImagePath) {
        dialogManager.showDialog(DialogStyle.LOADING, null, "正在上传...");
        AccountManager.getInstance(getContext()).submitPic("identity", new File(mImagePath),
                new IAccountPresenterCallBack() {

                    @Override
                    public void callBackStats(int stats) {
                    }

                    @Override
                    public boolean callbackResult(Object result) {
                        dialogManager.dismissDialog();
                        if (result != null && result instanceof OnlinePicUrlDto) {
                            String iconUrl = ((OnlinePicUrlDto) result).getFile();
                            // card_back is set only here, and commintBind needs it before it will
                            // submit.
                            card_back = iconUrl;
                            mIvDown.setImageDrawable(new BitmapDrawable(mImagePath));
                        }
                        return false;
                    }

                    @Override
                    public void onErrer(int errorCode, String message) {
                        dialogManager.dismissDialog();
                        // 错误码处理
                        ErrorCodeOperate.newOperateCode(getContext(), errorCode,
                                message);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The popup is closed first, then the result is handed to the presenter of the slot tapped
        // last. If no presenter has been set yet, a save-failed toast is shown instead.
        popupWinManager.dismissPopupWindow();
        if (popupWinManager.getPhotoPresenter() != null) {
            popupWinManager.getPhotoPresenter().onAcitivityResult(requestCode, resultCode, data);
        } else {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
