/*
 * Collects what is needed to bind a bank card: the holder name, the card number typed twice, a
 * bank name that starts at a fixed default and can be changed through a picker, and photos of both
 * sides of the identity card. On start it loads the stored card info and shows its account text.
 * Each card side has its own PhotoPresenter2. Tapping that side's image or button puts its
 * presenter into the shared popup manager, and onActivityResult hands the picture result to that
 * presenter. The presenter's save listener then uploads the photo, and a successful upload stores
 * the returned URL in card_front or card_back. The bind button checks the inputs and calls apply
 * only once both URLs are set; a successful bind opens the success screen and closes this one.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.earning2;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;
import com.mireto.feiyunlu.tv.library.widgets.cuspopupwindow.PopupWinManager3;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogManager;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogStyle;
import com.mireto.feiyunlu.tv.presentation.model.dto.OnlinePicUrlDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.model.dto.YinCardInfo;
import com.mireto.feiyunlu.tv.presentation.presenter.ErrorCodeOperate;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.earning.BindCardPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.regist.PhotoPresenter2;
import com.mireto.feiyunlu.tv.presentation.presenter.statis.StatisticsIncident;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AppCompatBaseActivity;

import java.io.File;

public class BindYinCardActivity extends AppCompatBaseActivity {
	private EditText mCard;//卡号
	private EditText mCard2;//再次输入卡号
	private EditText mCardAccount;
	private TextView mTitleText;
	private ImageButton mBackImage;
	private TextView mBindApply;
	public TextView mBankName;
	/**
	 * Copied from the logged-in user in initData and sent with the bind request; it stays null
	 * when no user is logged in.
	 */
	private String user_verify;
	private String bank_title;//银行名称
	private String user_id;
	private String card;
	private String card2;
	private String card_account;
	/**
	 * Holds the server URL returned by SetBank's upload, not a local path. It stays null until an
	 * upload succeeds, and the bind button refuses to submit while it is null.
	 */
	private String card_front;//身份证正面
	private String card_back;//身份证反面

	private RelativeLayout mBankChooseLayout;
	private BindCardPresenter mBindPresenter;

	private User user;
    private RelativeLayout mTransparentLayout;
    private Button mCardPositiveBtn;
    private Button mCardNegativeBtn;
    private ImageView mCardPositiveImg;
    private ImageView mCardNegativeImg;
    /**
     * Shared by the front and back controls. It keeps whichever PhotoPresenter2 was set last, and
     * onActivityResult routes results to that presenter.
     */
    private PopupWinManager3 mPopManager;

    private PhotoPresenter2 mPhotoPresenter;
    private PhotoPresenter2 mPhotoPresenter2;

    /**
     * Local paths of the most recently saved photos. Only the uploaded URLs in card_front and
     * card_back decide whether apply may run.
     */
    private String mImagePath1 = null;
    private String mImagePath2 = null;

    private DialogManager dialogManager;
    private TextView mYinCardInfo;
    private LinearLayout mBackLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_yin_card;
    }

    @Override
    public void initView() {
        mTitleText = (TextView) findViewById(R.id.title_text);
        mTitleText.setText("绑定银行卡");
        mBackImage = (ImageButton) findViewById(R.id.back_btn);
        mBindApply = (TextView) findViewById(R.id.tv_bind);
        mBankName = (TextView) findViewById(R.id.tv_bank);
        mCardAccount = (EditText) findViewById(R.id.card_account);
        mCard = (EditText) findViewById(R.id.card);
        mCard2 = (EditText) findViewById(R.id.card2);
        mBankChooseLayout = (RelativeLayout) findViewById(R.id.bank_choose);
        mTransparentLayout = (RelativeLayout) findViewById(R.id.transparent_back);
        mCardPositiveBtn = (Button) findViewById(R.id.btn_card_positive);
        mCardNegativeBtn = (Button) findViewById(R.id.btn_card_negative);
        mCardPositiveImg = (ImageView)findViewById(R.id.iv_card_positive);
        mCardNegativeImg = (ImageView)findViewById(R.id.iv_card_negative);
        mYinCardInfo = (TextView) findViewById(R.id.id_yin_card_info_tv);
        mPopManager = new PopupWinManager3(getContext());
        mBindPresenter = new BindCardPresenter(getContext());
        mBackLayout = (LinearLayout) findViewById(R.id.back_layout);
    }

    @Override
    public void initData() {
        user = AccountManager.getInstance(this).getUser();
        if (user != null) {
            user_id = user.getUser_id();
            user_verify = user.getUser_verify();
        }
        // The submit handler reads the bank name back from mBankName's text, not from this field,
        // so a bank chosen later only has to change that label.
        bank_title = "中国工商银行";
        mBankName.setText(bank_title);
        dialogManager = new DialogManager(this);
        // This loading dialog is dismissed on both the result path and the error path.
        dialogManager.showDialog(DialogStyle.LOADING, null, "数据加载中...");
        mBindPresenter.getYinCardInfo(new IAccountPresenterCallBack() {
            @Override
            public void callBackStats(int code) {

            }

            @Override
            public boolean callbackResult(Object obj) {
                // If the result is not a YinCardInfo or its account is empty, the text view keeps
                // its layout text, but the dialog is still dismissed.
                if (obj != null && obj instanceof YinCardInfo) {
                    String account = ((YinCardInfo)obj).getAccount();
                    if (!TextUtils.isEmpty(account)) {
                        mYinCardInfo.setText(account);
                    }
                }
                dialogManager.dismissDialog();
                return false;
            }

            @Override
            public void onErrer(int code, String msg) {
                dialogManager.dismissDialog();
                ErrorCodeOperate.newOperateCode(getContext(), code, msg);
            }
        });
    }

    @Override
    public void setListener() {
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mBankChooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new picker helper is built and shown on every tap.
                OptionViewHelper<Object> helper = new OptionViewHelper<Object>(BindYinCardActivity.this);
                helper.getPickerView().show();
            }
        });
        // Two presenters are used, one per card side, so each save listener knows which side it is
        // filling; both get the same output size of 400 by 200.
        mPhotoPresenter = new PhotoPresenter2(this, PhotoPresenter2.TYPE_BANK_CARD_POSITIVE);
        mPhotoPresenter.setOutputXY(400, 200);
        mPhotoPresenter2 = new PhotoPresenter2(this, PhotoPresenter2.TYPE_BANK_CARD_NEGARTIVE);
        mPhotoPresenter2.setOutputXY(400,200);
        // The path is always recorded, but an upload starts only when it is non-null and the file
        // exists; otherwise nothing further happens for this side.
        mPhotoPresenter.setOnImageSaveListener(new PhotoPresenter2.OnImageSaveListener() {
            @Override
            public void onImageSave(String savePath) {
                mImagePath1 = savePath;
                if (mImagePath1 != null) {
                    File file = new File(mImagePath1);
                    if (file.exists()) {
                        SetBank(mImagePath1);
                    }
                }
            }
        });
        mPhotoPresenter2.setOnImageSaveListener(new PhotoPresenter2.OnImageSaveListener() {
            @Override
            public void onImageSave(String savePath) {
                mImagePath2 = savePath;
                if (mImagePath2 != null) {
                    File file = new File(mImagePath2);
                    if (file.exists()) {
                        SetBank2(mImagePath2);
                    }
                }
            }
        });

        mCardPositiveImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter must be installed before the popup opens, because onActivityResult
                // later looks it up from mPopManager to decide which side receives the picture.
                mPopManager.setPhotoPresenter(mPhotoPresenter);
                mTransparentLayout.setVisibility(View.VISIBLE);
                mPopManager.showYinCardWin(mCardPositiveBtn,mCardPositiveImg,new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mTransparentLayout.setVisibility(View.GONE);
                    }
                });
            }
        });

        // Does the same as the front image's listener, so tapping the button or the image opens
        // the same popup anchored to the front pair.
        mCardPositiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopManager.setPhotoPresenter(mPhotoPresenter);
                mTransparentLayout.setVisibility(View.VISIBLE);
                mPopManager.showYinCardWin(mCardPositiveBtn,mCardPositiveImg,new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mTransparentLayout.setVisibility(View.GONE);
                    }
                });
            }
        });
        mCardNegativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back-side controls install mPhotoPresenter2, so a picture taken here ends in
                // SetBank2 and card_back.
                mPopManager.setPhotoPresenter(mPhotoPresenter2);
                mTransparentLayout.setVisibility(View.VISIBLE);
                mPopManager.showYinCardWin(mCardNegativeBtn, mCardNegativeImg, new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mTransparentLayout.setVisibility(View.GONE);
                    }
                });
            }
        });
        mCardNegativeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopManager.setPhotoPresenter(mPhotoPresenter2);
                mTransparentLayout.setVisibility(View.VISIBLE);
                mPopManager.showYinCardWin(mCardNegativeBtn, mCardNegativeImg, new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mTransparentLayout.setVisibility(View.GONE);
                    }
                });
            }
        });

        mBindApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All inputs are read fresh on every click, and the bank name comes from the label
                // text.
                card = mCard.getText().toString();
                card2 = mCard2.getText().toString();
                card_account = mCardAccount.getText().toString();
                bank_title = mBankName.getText().toString();
                // Checks run in this order: holder name, card number, repeated card number, match,
                // then both uploads. The first failure shows one toast and stops. For example, a
                // holder field of only spaces trims to "" and shows the holder toast even when
                // both card fields are filled.
                if (!"".equals(card_account.trim())) {
                    if (!"".equals(card.trim())) {
                        if (!"".equals(card2.trim())) {
                            // The match is compared on trimmed text, and apply receives the
                            // trimmed card and holder values.
                            if (card.trim().equals(card2.trim())) {
                                if (card_front != null && card_back != null) {
                                    // The displayed bank name is passed both as bank_title and as
                                    // the bank_oname argument.
                                    apply(card.trim(), bank_title, bank_title, card_account.trim(), card_front, card_back);
                                } else {
                                    Toast.makeText(getContext(), "请上传身份证", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(getContext(), "银行卡卡号不一致", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getContext(), "请填写银行卡卡号", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), "请填写银行卡卡号", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "请填写开户人", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void SetBank(final String path1) {
        // Uploads the front photo under the "bindbank" tag. On an OnlinePicUrlDto result it logs a
        // statistics event, stores the returned file URL in card_front and shows the local file as
        // the image's background. Any other result only closes the dialog and leaves card_front
        // unchanged.
        dialogManager.showDialog(DialogStyle.LOADING, null, "正在上传...");
        AccountManager.getInstance(getContext()).submitPic("bindbank", new File(path1),
                new IAccountPresenterCallBack() {
                    @Override
                    public void callBackStats(int code) {
                    }
                    @Override
                    public boolean callbackResult(Object obj) {
                        dialogManager.dismissDialog();
                        if (obj != null && obj instanceof OnlinePicUrlDto) {
                            String iconUrl = ((OnlinePicUrlDto) obj).getFile();
                            StatisticsIncident.getInstance().analysisRegisteredDataClick(getContext(), true, 200);
                            card_front = iconUrl;
                            // path1 is final so the callback can decode the local file into the
                            // background; clearing the image resource to transparent next lets
                            // that background show through.
                            mCardPositiveImg.setBackground(new BitmapDrawable(path1));
                            mCardPositiveImg.setImageResource(R.color.transparent);
                        }
                        return false;
                    }

                    @Override
                    public void onErrer(int code, String msg) {
                        dialogManager.dismissDialog();
                        ErrorCodeOperate.newOperateCode(getContext(), code, msg);
                    }
                });
    }

    /**
     * Mirrors SetBank for the back photo, filling card_back and mCardNegativeImg instead.
     */
    private void SetBank2(final String path2) {
        dialogManager.showDialog(DialogStyle.LOADING, null, "正在上传...");
        AccountManager.getInstance(getContext()).submitPic("bindbank", new File(path2),
                new IAccountPresenterCallBack() {
                    @Override
                    public void callBackStats(int code) {
                    }
                    @Override
                    public boolean callbackResult(Object obj) {
                        dialogManager.dismissDialog();
                        if (obj != null && obj instanceof OnlinePicUrlDto) {
                            String iconUrl = ((OnlinePicUrlDto) obj).getFile();
                            StatisticsIncident.getInstance().analysisRegisteredDataClick(getContext(), true, 200);
                            card_back = iconUrl;
                            mCardNegativeImg.setBackground(new BitmapDrawable(path2));
                            mCardNegativeImg.setImageResource(R.color.transparent);
                        }
                        return false;
                    }

                    @Override
                    public void onErrer(int code, String msg) {
                        dialogManager.dismissDialog();
                        ErrorCodeOperate.newOperateCode(getContext(), code, msg);
                    }
                });
    }

    private void apply(String card, String bank_title, String bank_oname, String card_account, String card_front, String card_back) {
        // The loading dialog here has no message text.
        dialogManager.showDialog(DialogStyle.LOADING, null,null);
        mBindPresenter.getData(user_id, user_verify, card, bank_title, bank_oname, card_account,
                card_front, card_back, new IAccountPresenterCallBack() {
                    // The status code is not inspected, so any call to this callback counts as a
                    // successful bind.
                    @Override
                    public void callBackStats(int code) {
                        // 绑定成功
                        dialogManager.dismissDialog();
                        ActivityUtil.startBindCardSuccessActivity(getContext());
                        finish();
                    }

                    @Override
                    public boolean callbackResult(Object obj) {
                        return false;
                    }

                    @Override
                    public void onErrer(int code, String msg) {
                        // 绑定失败
                        dialogManager.dismissDialog();
                        // Bind failures go through operateCodeEaring, while load and upload
                        // failures in this class use newOperateCode.
                        ErrorCodeOperate.operateCodeEaring(getContext(), code, msg);
                    }
                });

    }

    @Override
    public void loadData() {}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // The popup is closed first. The result then goes to the presenter installed last; if none
        // has been installed yet, a save-failure toast is shown. super runs in both cases.
        mPopManager.dismissPopupWindow();
        if (mPopManager.getPhotoPresenter() != null) {
            mPopManager.getPhotoPresenter().onAcitivityResult(requestCode,resultCode,data);
        }
        else {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
