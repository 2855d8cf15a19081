/*
 * Callback for a tapped wrap item, giving the view and any arguments.
 */
package com.mireto.feiyunlu.tv.presentation.view.adapters.wrap.base;

import android.view.View;

/**
 * wrap item 点击监听
 *
 */
public interface OnWrapItemClickListener {

	public void onItemClick(View view,Object ... args);
	
}
