/*
 * Runs a pick-and-crop flow for one image file. The camera or the gallery supplies a picture, the
 * system crop activity writes a 400x200 crop to mImagePath, and a background pass rewrites that
 * file before OnImageSaveListener gets the path on the UI thread. The host activity must forward
 * its results to onAcitivityResult, which chains the steps by request code. Every launch casts
 * mContext to Activity, so the context must be an Activity.
 */
package com.mireto.feiyunlu.tv.library.widgets.cuspopupwindow;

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
import android.util.Log;
import android.widget.ImageView;

import com.mireto.feiyunlu.tv.library.utils.BitmapUtil;
import com.mireto.feiyunlu.tv.library.utils.FileUtils;

import java.io.File;

public class PhotoPresenter3 
{
	private Context mContext;
	/**
	 * Single file that every step shares: the camera writes here, the cropper overwrites it, and
	 * the listener receives this path.
	 */
	private String mImagePath;
	private static final String ICONNAME = "bankicon.png"; 
	private ImageView mImage;
	private OnImageSaveListener mOnImageSaveListener;
    /**
     * Request codes given to startActivityForResult; onAcitivityResult uses them to tell which
     * step has returned.
     */
    public static final int TAKE_PHOTO_ACTION = 1;
    public static final int SELECT_PHOTO_ACTION = 2;
    public static final int CUT_PHOTO_ACTION = 3;
	
	
	public PhotoPresenter3(Context context,String imagePath,ImageView img){
		mContext = context;
		mImagePath = imagePath;
		mImage = img;
	}
	
	public PhotoPresenter3(Context context,ImageView img){
		mContext = context;
		// Without an explicit path the image goes to the fixed name ICONNAME in the directory
		// FileUtils gives, so each run overwrites the previous image.
		mImagePath= FileUtils.getImageDir(context)+File.separator+ICONNAME;
		mImage = img;
	}
	//调用摄像头拍照
	public void takePhoto(){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    	// The camera saves the full image to this file instead of returning it in the result,
    	// which is why the TAKE_PHOTO_ACTION branch reads the file.
    	intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(mImagePath)));
    	((Activity)mContext).startActivityForResult(intent, TAKE_PHOTO_ACTION);
	}
	//进入系统相册选择图片
	public void pickAlbum(){
        Intent select_intent = new Intent(Intent.ACTION_PICK, null);
        select_intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"); 
        ((Activity)mContext).startActivityForResult(select_intent, SELECT_PHOTO_ACTION);
	}
	/**
	 * 裁剪图片方法实现
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 2);
		// The 2:1 ratio matches the 400x200 output below, so the chosen crop box is not stretched
		// when it is exported.
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 200);
		// The crop output goes back to mImagePath, the same file the CUT_PHOTO_ACTION branch later
		// reads.
		intent.putExtra("output", Uri.fromFile(new File(mImagePath)));
		intent.putExtra("outputY", 200);
		((Activity)mContext).startActivityForResult(intent, CUT_PHOTO_ACTION);
	}
	
	/*
	 * 拍照和相册 回调
	 */
	public void onAcitivityResult(int requestCode, int resultCode, Intent data)
	{
		   // Cancelling any step ends the flow. Otherwise gallery or camera leads to crop, and crop
		   // leads to the save callback.
		   if (resultCode == Activity.RESULT_CANCELED) {
			   // 已取消，不做处理
		   } else if (requestCode == SELECT_PHOTO_ACTION) {
	         	            
	                // A gallery result without data carries no image URI, so the flow stops there.
	                if(data != null){
	                    startPhotoZoom(data.getData());
	                }
	          }
		   else {
			    if (requestCode == TAKE_PHOTO_ACTION) {
                    File temp = new File(mImagePath);
                    // If the camera returned OK without writing the file, nothing is cropped.
                    if(temp.exists()){
                    	startPhotoZoom(Uri.fromFile(temp));
                    }
			    }
			    else if (requestCode == CUT_PHOTO_ACTION ) {
			    	            // Reading and writing the file run on a worker thread so the UI is
			    	            // not blocked.
			    	            new Thread() {  
			                        @Override  
			                        public void run() {  
			                        			                      		                          
			                        	byte[] bitmaps =  BitmapUtil.readBitMaps(mImagePath);
			                        	BitmapUtil.writeBitmap(bitmaps, mImagePath);
			                        	BitmapFactory.decodeFile(mImagePath);  
	                        			((Activity)mContext).runOnUiThread(new Runnable(){
	                        				public void run()
	                        				{
	                        					Log.e("TAG", "mOnImageSaveListener=="+mOnImageSaveListener);
	                        					Log.e("TAG", "mImagePath00000=="+mImagePath);
	                        					if(mOnImageSaveListener != null)
	                        						mOnImageSaveListener.onImageSave(mImagePath);
	                        				}
	                        			});		                        	
			                          }
			                      }.start();
                 }
		   }
		
	}
	
	
	 // 将裁剪后的图片显示出来  
    public void setPicToView(Intent picdata) {  
        // Expects the bitmap under the "data" extra; with no extras nothing is shown or saved.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            final Bitmap photo = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(photo); 
            // The cropped bitmap is shown at once, before the file write finishes.
            mImage.setImageDrawable(drawable);
        	
    		new Thread(new Runnable(){

    			public void run() {
    				// Saving runs on a worker thread, and the listener fires only after saveImage
    				// returns.
    				FileUtils.saveImage(photo, mImagePath);
                    ((Activity)mContext).runOnUiThread(new Runnable(){
        				public void run()
        				{
        					if(mOnImageSaveListener != null)
        						mOnImageSaveListener.onImageSave(mImagePath);
        				}
        			});	
    			}}).start();
        				
        }  
    }  
    
  
    public void setOnImageSaveListener(OnImageSaveListener onImageSaveListener){
    	mOnImageSaveListener = onImageSaveListener;
    }
	
    public interface OnImageSaveListener{
    	public void onImageSave(String imagePath);
    }
}
