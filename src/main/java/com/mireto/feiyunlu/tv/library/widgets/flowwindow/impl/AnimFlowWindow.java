package com.mireto.feiyunlu.tv.library.widgets.flowwindow.impl;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.ACommonFlowWindow;

/**
 * Full-screen floating window with a fixed title and a frame-animation icon. It closes itself two
 * seconds after setParams is called.
 */
public class AnimFlowWindow extends ACommonFlowWindow {

	private ImageView animIcon;
	private AnimationDrawable anim;

	public AnimFlowWindow(Context context) {
		super(context);
	}

	@Override
	protected boolean isMatchParent() {
		return true;
	}

	@Override
	protected View getContentView() {
		View view = mInflater.inflate(R.layout.flow_anim_window, null);
		TextView title = (TextView) view.findViewById(R.id.loading_info_title);
		title.setText("直播马上开始");
		animIcon = (ImageView) view.findViewById(R.id.flow_anim_img);
		animIcon.setBackgroundResource(R.drawable.flow_anim_frame);
		anim = (AnimationDrawable) animIcon.getBackground();
		return view;
	}

	private Handler mHander = new Handler();
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			close();
		}
	};
	
	@Override
	public void setParams(Object... params) {
		super.setParams(params);
		// No parameter is read here. Each call starts the frame animation and moves the pending
		// close() to 2000 ms from now, on the handler of the thread that built this window.
		anim.start();
		mHander.removeCallbacks(mRunnable);
		mHander.postDelayed(mRunnable, 2000);
	}
}
