/*
 * Shows a horizontal row of remote images, all scaled to one fixed height, with widths that follow
 * each bitmap's aspect ratio. The height comes from the layout_height attribute read in the
 * constructor, or 14dp if that is missing. setImgs reuses a growing pool of ImageViews: missing
 * ones are created and added, extra ones are hidden, and each visible one starts at zero width
 * until its listener receives the bitmap and resizes it. Cancelled loads are retried up to COUNT
 * times by chaining new listeners that carry the attempt count.
 */
package com.mireto.feiyunlu.tv.library.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mireto.feiyunlu.tv.library.utils.Device;
import com.mireto.feiyunlu.tv.presentation.presenter.log.PushLogUtils;

import java.util.ArrayList;
import java.util.List;

public class HorizontalDynamicImageView extends LinearLayout {

	/**
	 * Target height in pixels for every image, after dip conversion.
	 */
	private float defauleHeight; // 默认高度
	private List<ImageView> imageViewList;
	/**
	 * Maximum number of retries after a cancelled load.
	 */
	private static final int COUNT = 3;

	public HorizontalDynamicImageView(Context context) {
		this(context, null);
	}

	public HorizontalDynamicImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalDynamicImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.HORIZONTAL);

		// 获取默认的高度
		String sizeStr = attrs == null ? null : attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "layout_height");
		// The raw attribute text has any dip suffix removed and is then parsed, so "20.0dip"
		// becomes 20 and is converted to pixels; text that does not parse falls back to 14dp.
		if (sizeStr == null || "".equals(sizeStr)) {
			defauleHeight = Device.dip2px(context, 14);
		} else {
			try {
				defauleHeight = Float.parseFloat(sizeStr.replace("dip", ""));
				defauleHeight = Device.dip2px(context, defauleHeight);
			} catch (Exception e) {
				e.printStackTrace();
				defauleHeight = Device.dip2px(context, 14);
			}
		}
		imageViewList = new ArrayList<ImageView>();
	}

	public void setImgs(String[] imgs) {
		if (imgs != null && imgs.length > 0) {
			// The pool only grows: views are created for indexes beyond the current size and are
			// never removed, only hidden.
			if (imageViewList.size() < imgs.length) {
				for (int j = imageViewList.size(); j < imgs.length; j++) {
					ImageView iv = new ImageView(getContext());
					LayoutParams params = new LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					params.setMargins(0, 0, Device.dip2px(getContext(), 3), 0);
					iv.setLayoutParams(params);
					iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
					imageViewList.add(iv);
					addView(iv);
				}
			} else if (imageViewList.size() > imgs.length) {
				// Hides pooled views past the new list length; for example, 5 pooled views and 3
				// URLs hides indexes 3 and 4.
				for (int j = imgs.length; j < imageViewList.size(); j++) {
					ImageView view = imageViewList.get(j);
					view.setVisibility(View.GONE);
				}
			}

			for (int i = 0; i < imgs.length; i++) {
				ImageView iv = imageViewList.get(i);
				if (iv != null) {
					ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
					// Width is zeroed so that a reused view shows nothing of its old image until
					// the new bitmap arrives and sets the real width.
					layoutParams.width = 0;
					iv.setLayoutParams(layoutParams);
					iv.setVisibility(View.VISIBLE);
					// The image is loaded by URL rather than into the view, so the listener places
					// the bitmap itself; the retry count starts at 0.
					ImageLoader.getInstance().loadImage(imgs[i],
							new MyImageLoaderListener(iv, defauleHeight, 0));
				}
			}
		} else {
			clearView();
		}
		HorizontalDynamicImageView.this.invalidate();
	}

	/**
	 * Hides every pooled view without removing it, so a later setImgs can reuse them.
	 */
	public void clearView() {
		for (int i = 0; i < imageViewList.size(); i++) {
			ImageView view = imageViewList.get(i);
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Holds the target view and the attempt count for one load; a new instance is made for each
	 * retry.
	 */
	class MyImageLoaderListener implements ImageLoadingListener {
		private ImageView iv;
		private float defaultHeight;
		private int times ;

		public MyImageLoaderListener(ImageView iv, float defauleHeight, int count) {
			this.iv = iv;
			this.defaultHeight = defauleHeight;
			times = count ;
		}

		@Override
		public void onLoadingStarted(String s, View view) {
		}

		@Override
		public void onLoadingFailed(String s, View view, FailReason failReason) {

			Throwable error = failReason.getCause();
			String message = (error == null ? "" : error.toString());
			PushLogUtils.v(HorizontalDynamicImageView.class.getSimpleName(), "ImageLoader Listener onLoadingFailed" + s
					+ "reason : " + message);
		}

		@Override
		public void onLoadingComplete(String s, View view, Bitmap bitmap) {
			int height = bitmap.getHeight();
			int width = bitmap.getWidth();
			ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
			// For example, a 200x100 bitmap with a 42px target height gets a width of 42*200/100 =
			// 84px.
			layoutParams.width = (int) (defaultHeight * width / height);
			layoutParams.height = (int) defaultHeight;
			iv.setLayoutParams(layoutParams);
			iv.setImageBitmap(bitmap);
			PushLogUtils.v(HorizontalDynamicImageView.class.getSimpleName(),
					"ImageLoader Listener onLoadingComplete:s");
		}

		@Override
		public void onLoadingCancelled(String s, View view) {
			PushLogUtils.v(HorizontalDynamicImageView.class.getSimpleName(), 
					"ImageLoader Listener onLoadingCancelled: " + s);
			// times counts the retries already made, so with COUNT at 3 a URL is requested at most
			// four times in total.
			if (times < COUNT) {
				times++;
				PushLogUtils.v(HorizontalDynamicImageView.class.getSimpleName(),
						"ImageLoader Listener repeat times:" + times);
				ImageLoader.getInstance().loadImage(s,
						new MyImageLoaderListener(iv, defaultHeight, times));
			}
		}
	}

}
