/*
 * Gets an image from the camera or the gallery, crops it with the system crop activity and reports
 * where it was saved. The type passed to the constructor fixes the target file and the crop size.
 * takePhoto writes to a timestamped temp file, and pickAlbum returns a gallery Uri. The host
 * Activity forwards results to onAcitivityResult, which sends either source to startPhotoZoom to
 * crop into mImageUri. The crop result only triggers the listener with mImagePath. Every type
 * except TYPE_ICON crops to the size given by setOutputXY, so setOutputXY must be called first.
 * mContext must be an Activity.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.regist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.mireto.feiyunlu.tv.library.utils.FileUtils;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 公用的调用系统图片组件处理逻辑
 */
public class PhotoPresenter2 implements Serializable {
	public static final int CANCEL_PHOTO_ACTION = 0;// 取消操作
	public static final int TAKE_PHOTO_ACTION = 1;// 拍照
	public static final int SELECT_PHOTO_ACTION = 2;// 选择图片
	public static final int CUT_PHOTO_ACTION = 3;// 裁剪图片

	/**
	 * Image kinds; each selects a file name in the constructor and a crop size in startPhotoZoom.
	 */
	public static final int TYPE_ICON = 1;// 头像
	public static final int TYPE_MAIN_MESSAGE_BACKGROUND = 2;// 主页消息选择封面
	public static final int TYPE_BANK_CARD_POSITIVE = 3;// 银行卡正面照
	public static final int TYPE_BANK_CARD_NEGARTIVE = 4;// 银行卡背面面照
	public static final int TYPE_REAL_NAME_POSITIVE = 5;// 实名认证身份证正面照
	public static final int TYPE_REAL_NAME_NEGARTIVE = 6;// 实名认证身份证背面照
	public static final int TYPE_REAL_NAME_HAND = 7;// 实名认证手持照

	private Context mContext;

	private String mImagePath;

	private Uri mImageUri;

	/**
	 * Holds the camera output Uri between takePhoto and its result, so the same instance must
	 * receive that result.
	 */
	private Uri tempUri;

	private OnImageSaveListener mOnImageSaveListener;

	public static final String USER_ICON_NAME = "usericon.jpg";// 用户头像

	public static final String MAIN_MESSAGE_BACKGROUND = "mainmessagebg";// 主页消息封面

	private static final String BANK_CARD_ICON_POSITIVE = "bank_card_icon_p.jpg";// 银行卡正面照
	private static final String BANK_CARD_ICON_NEGATIVE = "bank_card_icon_n.jpg";// 银行卡反面照

	private static final String REAL_NAME_ICON_POSITIVE = "real_name_icon_p.jpg";// 实名认证身份证正面照
	private static final String REAL_NAME_ICON_NEGATIVE = "real_name_icon_n.jpg";// 实名认证身份证背面照
	private static final String REAL_NAME_ICON_HAND = "real_name_icon_h.jpg";// 实名认证手持照

	private int type;// 区分头像和其他不同图片功能

	/**
	 * Both are 0 until setOutputXY is called.
	 */
	private int outputX, outputY;// 裁剪之后保存的宽高

	public PhotoPresenter2(Context context, int type) {
		mContext = context;
		this.type = type;
		User user = AccountManager.getInstance(context).getUser();
		// Stays empty when there is no user or no user id, so the file names below get no id
		// suffix, e.g. "mainmessagebg.jpg".
		String user_id = "";
		if (user != null) {
			if (user.getUser_id() != null)
				user_id = user.getUser_id();
		}
		switch (type) {
		case TYPE_ICON:
			// The icon path carries no user id, so every user writes the same icon file.
			mImagePath = FileUtils.getImageDir(context) + File.separator + USER_ICON_NAME;
			break;
		case TYPE_MAIN_MESSAGE_BACKGROUND:
			// For user id 42 this gives "mainmessagebg42.jpg".
			mImagePath = FileUtils.getImageDir(context) + File.separator + MAIN_MESSAGE_BACKGROUND + user_id + ".jpg";
			break;
		case TYPE_BANK_CARD_POSITIVE:
			// Appends the id and ".jpg" after a name that already ends in ".jpg", e.g.
			// "bank_card_icon_p.jpg42.jpg" for user id 42.
			mImagePath = FileUtils.getImageDir(context) + File.separator + BANK_CARD_ICON_POSITIVE + user_id + ".jpg";
			break;
		case TYPE_BANK_CARD_NEGARTIVE:
			mImagePath = FileUtils.getImageDir(context) + File.separator + BANK_CARD_ICON_NEGATIVE + user_id + ".jpg";
			break;
		case TYPE_REAL_NAME_POSITIVE:
			mImagePath = FileUtils.getImageDir(context) + File.separator + REAL_NAME_ICON_POSITIVE + user_id + ".jpg";
			break;
		case TYPE_REAL_NAME_NEGARTIVE:
			mImagePath = FileUtils.getImageDir(context) + File.separator + REAL_NAME_ICON_NEGATIVE + user_id + ".jpg";
			break;
		case TYPE_REAL_NAME_HAND:
			mImagePath = FileUtils.getImageDir(context) + File.separator + REAL_NAME_ICON_HAND + user_id + ".jpg";
			break;
		default:
			// An unknown type returns here and leaves mImagePath and mImageUri null;
			// startPhotoZoom has no branch for it, so cropping never starts.
			return;
		}
		mImageUri = Uri.fromFile(new File(mImagePath));
	}
	
	/**
	 * Sets both the crop aspect and the output size for every type except TYPE_ICON.
	 */
	public void setOutputXY(int outpuX, int outputY) {
		this.outputX = outpuX;
		this.outputY = outputY;
	}

	/**
	 * 使用系统拍照功能
	 */
	public void takePhoto() {
		// The catch also covers a context that is not an Activity and a missing camera app,
		// showing the same toast.
		try {
			tempUri = createTempUri();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定调用相机拍照后照片的储存路径
			intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
			((Activity) mContext).startActivityForResult(intent, TAKE_PHOTO_ACTION);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, "系统相机未找到", Toast.LENGTH_SHORT).show();
		}
	}

	private Uri createTempUri() {
		// The name is "Img_" plus the current time to the second plus ".jpg", so two captures
		// within one second reuse the same file name.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "Img_" + timeStamp + ".jpg";
		String tempPath = FileUtils.getImageDir(mContext, "photo") + File.separator + imageFileName;
		return Uri.fromFile(new File(tempPath));
	}

	/**
	 * 去系统相册里选择照片
	 */
	public void pickAlbum() {
		try {
			Intent select_intent = new Intent(Intent.ACTION_PICK, null);
			select_intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			((Activity) mContext).startActivityForResult(select_intent, SELECT_PHOTO_ACTION);
		} catch (Exception e) {
			Toast.makeText(mContext, "系统相册未找到", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

	}

	/**
	 * 修剪图片
	 * 
	 * @param uri
	 */
	public void photoZoom(Uri uri, int width, int height, Uri outUri) {
		// Width and height serve as both aspect and output size, so the crop box matches the
		// output exactly, e.g. 300x299 for icons.
		Log.e("test", "photoZoom: width: " + width + "height: " + height);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", true);
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("output", outUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		// With return-data false the crop comes back only as a JPEG file at outUri, not as a
		// bitmap in the intent.
		intent.putExtra("return-data", false);
		try {
			((Activity) mContext).startActivityForResult(intent, CUT_PHOTO_ACTION);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, "系统截图未找到", Toast.LENGTH_SHORT).show();
		}

	}

	public void onAcitivityResult(int requestCode, int resultCode, Intent data) {
		// A cancel at any step is ignored silently, and the chain ends.
		if (resultCode == Activity.RESULT_CANCELED) {
			// 已取消，不做处理
		} else if (requestCode == SELECT_PHOTO_ACTION) {
			if (data != null) {
				startPhotoZoom(data.getData());
			}
		} else if (requestCode == TAKE_PHOTO_ACTION) {
			// Camera results are read from tempUri rather than from data, because EXTRA_OUTPUT was
			// set; tempUri is null if this instance never ran takePhoto.
			startPhotoZoom(tempUri);
		} else if (requestCode == CUT_PHOTO_ACTION) {
			// 剪切图片结果
			getImageToView(data);
		}
	}

	/**
	 * Icons use a fixed 300x299 crop; all other known types use outputX and outputY from
	 * setOutputXY.
	 */
	private void startPhotoZoom(Uri data) {
		int width, height;
		switch (type) {
		case TYPE_ICON:
			width = 300;
			height = 299;
			photoZoom(data, width, height, mImageUri);
			break;
		case TYPE_MAIN_MESSAGE_BACKGROUND:
			photoZoom(data, outputX, outputY, mImageUri);
			break;
		case TYPE_BANK_CARD_POSITIVE:
			photoZoom(data, outputX, outputY, mImageUri);
			break;
		case TYPE_BANK_CARD_NEGARTIVE:
			photoZoom(data, outputX, outputY, mImageUri);
			break;
		case TYPE_REAL_NAME_POSITIVE:
			photoZoom(data, outputX, outputY, mImageUri);
			break;
		case TYPE_REAL_NAME_NEGARTIVE:
			photoZoom(data, outputX, outputY, mImageUri);
			break;
		case TYPE_REAL_NAME_HAND:
			photoZoom(data, outputX, outputY, mImageUri);
			break;
		}
	}

	/**
	 * call back the saved image path
	 * 
	 * @param picdata
	 */
	private void getImageToView(Intent picdata) {
		// No listener means the crop still lands in mImagePath but nobody is told.
		if (mOnImageSaveListener != null) {
			// save success
			mOnImageSaveListener.onImageSave(mImagePath);
		}
	}

	public void setOnImageSaveListener(OnImageSaveListener onImageSaveListener) {
		this.mOnImageSaveListener = onImageSaveListener;
	}

	public interface OnImageSaveListener {
		public void onImageSave(String path);
	}

}
