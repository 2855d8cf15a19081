package com.mireto.feiyunlu.tv.library.widgets.flowwindow;

import android.view.MotionEvent;
import android.view.View;

/**
 * 悬浮窗接口
 */
public interface IFlowWindow {

	// 显示Window
	public void show();

	/**
	 * FlowManager closes windows that may not be showing, as in closeForeWindow, so closing an
	 * already closed window must be allowed.
	 */
	public void close();

	/**
	 * 显示在指定位置
	 * 
	 * @param x
	 * @param y
	 */
	public void showAtLocation(int x, int y);

	/**
	 * 显示在上次的位置
	 */
	public void showAtLastLocation();

	/**
	 * 初始化时控制窗口显示位置
	 * 
	 * @param x
	 * @param y
	 */
	public void initLocation(int x, int y);

	/**
	 * 获取控制窗口位置
	 * 
	 * @return [x, y]
	 */
	public int[] getLocation();

	/**
	 * 点击某个窗口
	 */
	public void onClick(MotionEvent event, View view);

	/**
	 * 设置参数
	 * 
	 * @param objs
	 */
	public void setParams(Object... objs);

	/**
	 * 是否在显示
	 * 
	 * @return
	 */
	public boolean isShowIng();

	/**
	 * 是否正在移动
	 * 
	 * @return
	 */
	public boolean isMoveing();

}
