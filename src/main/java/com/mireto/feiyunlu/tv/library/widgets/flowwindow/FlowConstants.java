package com.mireto.feiyunlu.tv.library.widgets.flowwindow;

/**
 * 悬浮窗相关常量
 */
public class FlowConstants {

	// 相对屏幕百分比的高度
	public static final float FLOW_HEIGHT_PERCETN = 0.8f;

	// 相对屏幕百分比的宽度
	public static final float FLOW_WIDHT_PERCETN = 0.7f;

	// _z 层数
	public static final int FLOW_Z_COUNT = 5;

}
