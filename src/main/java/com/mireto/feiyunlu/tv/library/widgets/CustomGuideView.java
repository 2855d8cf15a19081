/*
 * A full-size overlay that steps through a sequence of guide images, one per tap, and hides itself
 * after the last one. A preference keyed by the action key makes it appear only on the first
 * setShowImgs call for that key: checkIsShow reads the flag, which defaults to true, and
 * immediately writes false. showImg applies optional per-image layout params by index and
 * otherwise leaves the image view's current params in place.
 */
package com.mireto.feiyunlu.tv.library.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomGuideView extends RelativeLayout implements android.view.View.OnClickListener {
	private ImageView showImg;
	private int[] imgs;
	/**
	 * Index of the image on screen; it only ever increases, so once the view has passed the last
	 * image it cannot be replayed.
	 */
	private int imgIndex = 0;
	private String mActionKey;
	private Context mContext;
	private List<LayoutParams> mImgParams = new ArrayList<LayoutParams>();

	public CustomGuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_guide_layout, null);
		view.setOnClickListener(this);
		showImg = (ImageView) view.findViewById(R.id.guide_show_img);
		addView(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void onClick(View view) {
		// Each tap advances the index; a tap on the last image hides the view through the else
		// branch in showImg.
		imgIndex++;
		showImg(imgIndex);
	}

	public void setShowImgs(String actionKey, int... imgRes) {
		mActionKey = actionKey;
		imgs = imgRes;
		checkIsShow();
		showImg(imgIndex);
	}

	public void setShowImgs(String actionKey, LayoutParams[] params, int... imgs) {
		mActionKey = actionKey;
		this.imgs = imgs;
		if (params != null && params.length > 0) {
			mImgParams = Arrays.asList(params);
		}
		checkIsShow();
		showImg(imgIndex);
	}

	private void checkIsShow() {
		// A key that was never saved shows the guide; the flag is cleared right away, before the
		// user has seen any image.
		boolean isShow = PreferencesUtils.loadPrefBoolean(mContext, mActionKey, true);
		setVisibility(isShow ? View.VISIBLE : View.GONE);
		PreferencesUtils.savePrefBoolean(mContext, mActionKey, false);
	}

	private void showImg(int index) {
		// Nothing is shown until setShowImgs has supplied images and a non-empty key.
		if (imgs != null && !TextUtils.isEmpty(mActionKey)) {
			if (index < imgs.length) {
				// With 3 images and 1 params entry, only image 0 sets params; images 1 and 2 keep
				// the params that image 0 left.
				if (index < mImgParams.size()) {
					showImg.setLayoutParams(mImgParams.get(index));
				}
				showImg.setImageResource(imgs[index]);
			} else {
				this.setVisibility(View.GONE);
			}
		}
	}

}
