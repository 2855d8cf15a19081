/*
 * Keeps one shared instance that asks NetImagePresenter for a DynamicImg record of image URLs,
 * stores it when ImageCallBack receives it, and has ImageLoader fetch every listed URL so the
 * files land in its disk cache. The getters later read the record, find each URL's cached file and
 * decode it into a Bitmap. The ImageView overloads fall back to ImageLoader.displayImage when no
 * cached file decodes. cacheImage must run first and its request must succeed; until then
 * mDynamicImg is null, so every getter returns null or does nothing.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.LocalImg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mireto.feiyunlu.tv.library.utils.GiftDecodeUtil;
import com.mireto.feiyunlu.tv.presentation.model.dto.dynamicimg.DynamicImg;
import com.mireto.feiyunlu.tv.presentation.presenter.IBasePagerCallbackPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.log.PushLogUtils;

import java.io.File;

/**
 * 网络图片处理管理类<-1,整合data资源本地缓存
 * <-2,管理data资源获取网络图片
 */
public class NetImageCacheManager{

	/**
	 * Created lazily by getInstance and then reused for the life of the process.
	 */
	private static NetImageCacheManager cacheManager = null;
	private Context mContext;
	private NetImagePresenter mImgPresenter;
	private DynamicImg mDynamicImg;
	/**
	 * Set true only when a DynamicImg result arrives and set false on error; isLoadImgSuccess also
	 * requires mDynamicImg to be non-null.
	 */
	private boolean isLoadSuccess = false;
	private String TAG = "NetImageCacheManager";

	private NetImageCacheManager() {
		init();
	}

	/**
	 * The outer check skips the lock once the instance exists. The inner check, made under the
	 * class lock, stops two threads that both saw null from each building an instance.
	 */
	public static NetImageCacheManager getInstance() {
		if (cacheManager == null) {
			synchronized (NetImageCacheManager.class) {
				if (cacheManager == null) {
					cacheManager = new NetImageCacheManager();
				}
			}
		}
		return cacheManager;
	}

	private void init() {
		mImgPresenter = new NetImagePresenter();
		// The callback is attached here, before any loadImage call, so the first result cannot
		// arrive with no receiver.
		mImgPresenter.setCallBack(new ImageCallBack());
		isLoadSuccess = false;
	}

	/**
	 * 获取资源图片
	 */
	public void cacheImage(Context context) {
		mContext = context;
		if (mImgPresenter != null) {
			mImgPresenter.loadImage();
		}
	}

	/**
	 * 动态资源data结构类
	 * @return
	 */
	public DynamicImg getDynamicImg(){
		return mDynamicImg;
	}
	/**
	 * 图片资源是否请求成功
	 * @return
	 */
	public boolean isLoadImgSuccess(){
		// Getters test only mDynamicImg. After a later error this returns false, but a record from
		// an earlier success is kept and still served.
		return isLoadSuccess == true && mDynamicImg != null;
	}

	/**
	 * 获取活动顶部图片
	 */
	public Bitmap getHJ_Top() {
		Bitmap bitmap = null;
		if (checkNUll("hj_top")) {
			return null;
		} else {
			String uri = mDynamicImg.getHj_top();
			bitmap = getImgBitmap(uri,"hj_top");
		}
		return bitmap;
	}

	/**
	 * Tries the decoded disk-cache copy first. If that yields null, it passes the raw URL to
	 * ImageLoader, which loads and shows it asynchronously.
	 */
	public void getHJ_Top(ImageView imageView) {
		if (checkNUll("hj_top")) {
			return;
		} else {
			String uri = mDynamicImg.getHj_top();
			// Calls the Bitmap overload, which repeats the null check and the disk lookup.
			Bitmap bitmap = getHJ_Top();
			if(bitmap!=null){
				imageView.setImageBitmap(bitmap);
			}else {
				ImageLoader.getInstance().displayImage(uri,imageView);
			}
		}

	}

	/**
	 * 活动中间部分图片
	 */
	public Bitmap[] getHJ_body() {
		Bitmap[] bitmap = null;
		if (checkNUll("hj_body")) {
			return null;
		} else {
			String[] uri = mDynamicImg.getHj_body();
			// Gives null for the whole array if any single frame fails to decode.
			bitmap = getImgBitmaps(uri, "hj_body");
		}
		return bitmap;
	}

	/**
	 * 活动全部图片
	 *
	 * @return
	 */
	public Bitmap[] getHj_full() {
		Bitmap[] bitmap = null;
		if (checkNUll("hj_body")) {
			return null;
		} else {
			String[] uri = mDynamicImg.getHj_full();
			bitmap = getImgBitmaps(uri, "hj_full");
		}
		return bitmap;
	}

	/**
	 * 房间通用帧动画图片
	 *
	 * @return
	 */
	public Bitmap[] getFj_body() {
		Bitmap[] bitmap = null;
		if (checkNUll("fj_body")) {
			return null;
		} else {
			String[] uri = mDynamicImg.getFj_body();
			bitmap = getImgBitmaps(uri, "hj_full");
		}
		return bitmap;
	}

	/**
	 * 宝箱金色图片
	 */
	public Bitmap getBx_gold() {
		Bitmap bitmap = null;
		if (checkNUll("bx_gold")) {
			return null;
		} else {
			String uri = mDynamicImg.getBx_gold();
			bitmap = getImgBitmap(uri,"bx_gold");
		}
		return bitmap;
	}

	public void getBx_gold(ImageView imageView) {
		if (checkNUll("bx_gold")) {
			return;
		} else {
			String uri = mDynamicImg.getBx_gold();
			Bitmap bitmap = getBx_gold();
			if(bitmap!=null){
				imageView.setImageBitmap(bitmap);
			}else {
				ImageLoader.getInstance().displayImage(uri,imageView);
			}
		}

	}

	/**
	 * 宝箱金色开了图片
	 */
	public Bitmap getBx_gold_open() {
		Bitmap bitmap = null;
		if (checkNUll("bx_gold_open")) {
			return null;
		} else {
			String uri = mDynamicImg.getBx_gold_open();
			bitmap = getImgBitmap(uri,"bx_gold_open");
		}
		return bitmap;
	}

	public void getBx_gold_open(ImageView imageView) {
		if (checkNUll("bx_gold_open")) {
			return;
		} else {
			String uri = mDynamicImg.getBx_gold_open();
			Bitmap bitmap = getBx_gold_open();
			if(bitmap!=null){
				imageView.setImageBitmap(bitmap);
			}else {
				ImageLoader.getInstance().displayImage(uri,imageView);
			}
		}

	}


	/**
	 * 宝箱银色图片
	 */
	public Bitmap getBx_silver() {
		Bitmap bitmap = null;
		if (checkNUll("bx_silver")) {
			return null;
		} else {
			String uri = mDynamicImg.getBx_silver();
			bitmap = getImgBitmap(uri,"bx_silver");
		}
		return bitmap;
	}

	public void getBx_silver(ImageView imageView) {
		if (checkNUll("bx_silver")) {
			return;
		} else {
			String uri = mDynamicImg.getBx_silver();
			Bitmap bitmap = getBx_silver();
			if(bitmap!=null){
				imageView.setImageBitmap(bitmap);
			}else {
				ImageLoader.getInstance().displayImage(uri,imageView);
			}
		}

	}
	/**
	 * 宝箱银色开了图片
	 */
	public Bitmap getBx_silber_open() {
		Bitmap bitmap = null;
		if (checkNUll("bx_gold_open")) {
			return null;
		} else {
			String uri = mDynamicImg.getBx_silver_open();
			bitmap = getImgBitmap(uri,"bx_silber_open");
		}
		return bitmap;
	}

	public void getBx_silber_open(ImageView imageView) {
		if (checkNUll("bx_silber_open")) {
			return;
		} else {
			String uri = mDynamicImg.getBx_silver_open();
			Bitmap bitmap = getBx_silber_open();
			if(bitmap!=null){
				imageView.setImageBitmap(bitmap);
			}else {
				ImageLoader.getInstance().displayImage(uri,imageView);
			}
		}

	}
	/**
	 * 通用房间爆炸中图标
	 */
	public Bitmap getRec_fj_icon() {
		Bitmap bitmap = null;
		if (checkNUll("Rec_fj_icon")) {
			return null;
		} else {
			String uri = mDynamicImg.getRec_fj_ico();
			bitmap = getImgBitmap(uri,"rec_fj_icon");
		}
		return bitmap;
	}
	public void getRec_fj_icon(ImageView imageView) {
		if (checkNUll("Rec_fj_icon")) {
			return;
		} else {
			String uri = mDynamicImg.getRec_fj_ico();
			Bitmap bitmap = getRec_fj_icon();
			if(bitmap!=null){
				imageView.setImageBitmap(bitmap);
			}else {
				ImageLoader.getInstance().displayImage(uri,imageView);
			}
		}

	}

	/**
	 * 房间中间爆炸图片body
	 */
	public Bitmap[] getRec_hj_body() {
		Bitmap[] bitmap = null;
		if (checkNUll("rec_hj_body")) {
			return null;
		} else {
			String[] uri = mDynamicImg.getRec_hj_body();
			bitmap = getImgBitmaps(uri, "rec_hj_body");
		}
		return bitmap;
	}

	/**
	 * 压缩图片大小
	 * 
	 * @param bitmap
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public Bitmap compressImg(Bitmap bitmap, int reqWidth, int reqHeight) {
		// Only forwards to GiftDecodeUtil.compressImg2; none of the getters here call it.
		return GiftDecodeUtil.compressImg2(bitmap, reqWidth, reqHeight);
	}

	/**
	 * 内部回调类，接收图片资源请求结果
	 */
	class ImageCallBack implements IBasePagerCallbackPresenter {

		@Override
		public boolean callbackResult(Object result) {
			// Results of any other type are ignored and leave isLoadSuccess and mDynamicImg
			// unchanged.
			if (result != null && result instanceof DynamicImg) {
				isLoadSuccess = true;
				PushLogUtils.i(TAG,"本地圖片請求成功");
				mDynamicImg = (DynamicImg) result;
				// Starts the downloads right away, so the files can be in the disk cache before
				// the getters ask for them.
				parseImg();
			}
			// Always returns false, whatever the result.
			return false;
		}

		@Override
		public void callBackError(int errorCode, String msg) {
			PushLogUtils.i(TAG,"本地緩存請求失敗code"+errorCode+"msg="+msg);
			// Leaves mDynamicImg as it was, so a record from an earlier success stays in use.
			isLoadSuccess = false;
		}
	}

	/**
	 * 根据uri，返回图片存储地址
	 * @param uri
	 * @return
	 */
	private String getDiskCachePath(String uri) {
		// An empty string, not null, tells getImgBitmap that no file was found.
		String filePath = "";
		if (TextUtils.isEmpty(uri)) {
			PushLogUtils.i(TAG,"获取本地图片失败uri为空了");
		} else {
			// The disk cache is keyed by the URI string. A file is present only if an earlier
			// ImageLoader load stored it there.
			File file = ImageLoader.getInstance().getDiskCache().get(uri);
			if (file != null && file.exists()) {
				filePath = file.getAbsolutePath();
				PushLogUtils.i(TAG,"获取本地图片成功:"+filePath);
			} else {
				PushLogUtils.i(TAG,"获取本地图片失败,图片不存在");
			}
		}

		return filePath;
	}


	/**
	 * Each load is asynchronous. A getter called just after success may find no cached file yet
	 * and return null, or fall back to the network in the ImageView overloads.
	 */
	private void parseImg() {
		if (mDynamicImg != null) {
			String hj_top = mDynamicImg.getHj_top();
			String[] hj_body = mDynamicImg.getHj_body();
			String[] hj_full = mDynamicImg.getHj_full();
			String[] fj_body = mDynamicImg.getFj_body();
			String bx_gold = mDynamicImg.getBx_gold();
			String bx_gold_open = mDynamicImg.getBx_gold_open();
			String bx_silver = mDynamicImg.getBx_silver();
			String bx_silber_open = mDynamicImg.getBx_silver_open();
			String rec_fj_icon = mDynamicImg.getRec_fj_ico();
			String[] rec_hj_body = mDynamicImg.getRec_hj_body();
			cacheLocalImg(hj_top, "hj_top");
			cacheLocalImgs(hj_body, "hj_body");
			cacheLocalImgs(hj_full, "hj_full");
			cacheLocalImgs(fj_body, "fj_body");
			cacheLocalImg(bx_gold, "bx_gold");
			cacheLocalImg(bx_gold_open, "bx_gold_open");
			cacheLocalImg(bx_silver, "bx_silver");
			cacheLocalImg(rec_fj_icon, "rec_fj_ico");
			cacheLocalImg(bx_silber_open, "bx_silber_open");
			cacheLocalImgs(rec_hj_body, "rec_hj_body");
		}

	}

	/**
	 * A null or empty array is only logged; a null entry inside the array is handled by
	 * cacheLocalImg.
	 */
	private void cacheLocalImgs(String[] urls,String type){
		if(urls!=null&&urls.length>0){
			for(int i=0;i<urls.length;i++){
				cacheLocalImg(urls[i],type);
			}
		}else {
			PushLogUtils.i(TAG,"本地緩存失败urls为空"+type);
		}
	}

	/**
	 * 缓存本地图片
	 * @param url
	 */
	private void cacheLocalImg(String url,String type){
		// Empty or null URLs are skipped with a log line, so one missing field does not stop the
		// rest of parseImg.
		if (TextUtils.isEmpty(url)){
			PushLogUtils.i(TAG,"本地緩存失败url为空"+type);
		}else {
			// The loaded Bitmap is dropped and the listener only logs. The load is made so that
			// ImageLoader writes the file to its disk cache for getDiskCachePath to find later.
			ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					PushLogUtils.i(TAG,"onLoadingFailed本地緩存失败:"+imageUri);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					PushLogUtils.i(TAG,"onLoadingComplete本地緩存成功:"+imageUri);

				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					PushLogUtils.i(TAG,"onLoadingCancelled本地緩存失败:"+imageUri);
				}
			});
		}
	}

	/**
	 * 获取资源图片
	 * @param uri
	 * @return
	 */
	private Bitmap getImgBitmap(String uri,String type){
		Bitmap bitmap = null;
		// An empty path means the URI was empty or the file is not cached; both cases return null
		// without decoding.
		String filePathg = getDiskCachePath(uri);
		if (TextUtils.isEmpty(filePathg)) {
			PushLogUtils.i(TAG, type+"获取本地图片失败filePathg==null");
		}else{

			try {
				// decodeFile returns null for a file it cannot decode, so a corrupt cache file
				// also gives null.
				bitmap = BitmapFactory.decodeFile(filePathg);
			} catch (OutOfMemoryError e) {
				PushLogUtils.i(TAG, type+"获取本地图片失败OutOfMemoryError");
			}
			catch (Exception | Error e) {
				PushLogUtils.i(TAG, type+"获取本地图片失败");
			}
		}

		return bitmap;
	}

	/**
	 * 获取资源图片
	 * @param uri
	 * @return
	 */
	private Bitmap[] getImgBitmaps(String[] uri,String type){
		// A null or zero-length array returns null rather than an empty array.
		if(uri==null||uri.length<1){
			PushLogUtils.i(TAG, type+"为null了，无法获取到图片");
			return null;
		}
		// All or nothing: with three URIs where the second has no cached file, the first decoded
		// Bitmap is dropped and null is returned.
		Bitmap[] results = new Bitmap[uri.length];
		for (int i = 0; i < uri.length; i++) {
			Bitmap bitmap = getImgBitmap(uri[i],type);
			if (bitmap == null) {
				PushLogUtils.i(TAG, uri[i]+"无法获取到图片");
				return null;
			} else {
				results[i] = bitmap;
			}
		}

		return results;
	}
	/**
	 * Returns true and logs the caller's label when no DynamicImg has been received yet; the label
	 * is used only in the log.
	 */
	private boolean checkNUll(String type){
		boolean isNull = false;
		if (mDynamicImg == null) {
			PushLogUtils.i(TAG,type+"获取本地图片失败mDynamicImg==null");
			isNull = true;
		}
		return isNull;
	}
}
