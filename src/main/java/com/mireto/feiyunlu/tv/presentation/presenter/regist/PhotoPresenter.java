/*
 * Runs a capture-or-pick, crop and save flow for one image file. takePhoto or pickAlbum launches a
 * system activity with a request code. The host Activity must forward its result to
 * onAcitivityResult, which chains into startPhotoZoom. The crop result is then read, rewritten and
 * decoded on a background thread, and the listener is notified on the UI thread. The capture
 * target, the crop output and the saved file all share mImagePath. mContext must be an Activity,
 * because every launch casts it.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.regist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import com.mireto.feiyunlu.tv.library.utils.BitmapUtil;
import com.mireto.feiyunlu.tv.library.utils.FileUtils;

import java.io.File;

public class PhotoPresenter {
	/**
	 * Request codes used to start each step; onAcitivityResult dispatches on them, so the host
	 * must pass the requestCode back unchanged.
	 */
	public static final int TAKE_PHOTO_ACTION = 1;
	public static final int SELECT_PHOTO_ACTION = 2;
	public static final int CUT_PHOTO_ACTION = 3;
	private Context mContext;
	private String mImagePath;
	private static final String ICONNAME = "usericon.png";
	private OnImageSaveListener mOnImageSaveListener;
	private  ImageView mImage;

	public PhotoPresenter(Context context, String imagePath,ImageView image) {
		mContext = context;
		mImagePath = imagePath;
		mImage = image;
	}
	public PhotoPresenter(Context context,ImageView image) {
		mContext = context;
		// Default target is a fixed file name in the FileUtils image directory, so each instance
		// built this way writes the same file.
		mImagePath = FileUtils.getImageDir(context) + File.separator + ICONNAME;
		mImage = image;
	}

	/**
	 * 使用系统拍照功能
	 * 
	 */
	public void takePhoto() {
		// The camera writes the full image straight to mImagePath through EXTRA_OUTPUT, so the
		// result is read from that file rather than from the returned intent.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定调用相机拍照后照片的储存路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mImagePath)));
		((Activity) mContext).startActivityForResult(intent, TAKE_PHOTO_ACTION);
	}

	/**
	 * 去系统相册里选择照片
	 */
	public void pickAlbum() {
		// The returned intent carries the chosen image's Uri in getData, which onAcitivityResult
		// hands to the crop step.
		Intent select_intent = new Intent(Intent.ACTION_PICK, null);
		select_intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		((Activity) mContext).startActivityForResult(select_intent, SELECT_PHOTO_ACTION);
	}

	/**
	 * 修剪图片
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks for a 1:1 crop of 200x200 pixels written to mImagePath, replacing any camera
		// capture stored at the same path.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("output", Uri.fromFile(new File(mImagePath)));
		intent.putExtra("outputY", 200);
		((Activity) mContext).startActivityForResult(intent, CUT_PHOTO_ACTION);
	}

	public void onAcitivityResult(int requestCode, int resultCode, Intent data) {

		// Cancel is checked before the request code, so cancelling any of the three steps ends the
		// chain with a toast.
		if (resultCode == Activity.RESULT_CANCELED) {
			Toast.makeText(mContext, "已取消", Toast.LENGTH_SHORT).show();
		} else if (requestCode == SELECT_PHOTO_ACTION) {
			// Without returned data there is no Uri to crop and the chain stops silently.
			if (data != null) {
				startPhotoZoom(data.getData());
			}
		} else if (requestCode == TAKE_PHOTO_ACTION) {
			if (resultCode == Activity.RESULT_OK) {
				File temp = new File(mImagePath);
				// Cropping starts only if the camera actually left a file at mImagePath.
				if (temp.exists()) {
					startPhotoZoom(Uri.fromFile(temp));
				}
			}
		} else if (requestCode == CUT_PHOTO_ACTION) {
			// 剪切图片结果
			if (resultCode == Activity.RESULT_OK) {
				// File reads and decoding run off the UI thread; only the listener call is posted
				// back to the UI thread.
				new Thread() {
					@Override
					public void run() {
						byte[] data = BitmapUtil.readBitMaps(mImagePath);
						BitmapUtil.writeBitmap(data,mImagePath);
						// BitmapFactory.decodeFile returns null when the file cannot be decoded,
						// and that null is passed on to the listener unchanged.
						final Bitmap b = BitmapFactory.decodeFile(mImagePath);
						((Activity)mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mOnImageSaveListener.onImageSave(mImagePath,b);
							}
						});
					}
				}.start();
			}
		}
	}

	/**
	 * call back Bitmap data
	 * 
	 * @param picdata
	 */
	public void setPicToView(Intent picdata) {

		// Handles a result that carries the bitmap inline in the "data" extra: it is shown in
		// mImage at once, then saved to mImagePath in the background; with no extras nothing
		// happens.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			final Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);
			mImage.setImageDrawable(drawable);
			new Thread(new Runnable() {
				@Override
				public void run() {
					FileUtils.saveImage(photo, mImagePath);
					((Activity) mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The listener receives a null bitmap here because the image is
							// already displayed.
							if (mOnImageSaveListener != null) {
								//save success
								mOnImageSaveListener.onImageSave(mImagePath,null);
							}
						}
					});
				}
			}).start();
			
		}
	}

	public void setOnImageSaveListener(OnImageSaveListener onImageSaveListener) {
		this.mOnImageSaveListener = onImageSaveListener;
	}

	/**
	 * Receives the saved file path and, from the crop flow, the decoded bitmap.
	 */
	public interface OnImageSaveListener {
		public void onImageSave(String path,Bitmap bitmap);
	}

}
