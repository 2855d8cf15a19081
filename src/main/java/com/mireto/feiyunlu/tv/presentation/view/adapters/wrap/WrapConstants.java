package com.mireto.feiyunlu.tv.presentation.view.adapters.wrap;

/**
 * wrap 常量
 *
 */
public class WrapConstants {

	/** 系统消息 */
	public static final int WRAP_SYSTEM_MESSAGE = 0;
	/** 主播服务 */
	public static final int WRAP_ONLIVE_SERVICE = 0;
	
	/** 主界面普通消息 */
	public static final int WRAP_MAIN_COMMON_MSG = 1;
	/** 主界面礼物消息 */
	public static final int WRAP_MAIN_GIFT_MSG = 2;
	
	/** 游戏标签 */
	public static final int WRAP_GAME_TAG = 1;
	/** 输入标签 */
	public static final int WRAP_GAME_INPUT_TAG = 2;
	
}
