package com.mireto.feiyunlu.tv.library.widgets.dialog;

/**
 * Reordering constants changes their ordinal() values, so new styles belong at the end.
 */
public enum DialogStyle {

	// 未封禁
	COMMON,
	// 举报UP
	UP,
	// 封禁用户
	BAN,
	// 初始化房管
	SETHOUSEMANAGER,
	// 房管列表
	HOUSE_M_LIST,
	// 更新之前
	UPDATAINFO_BEFORE,
	// 更新之房管列表
	UPDATAINFO_LIST,
	// 上传进度
	UPLOAD,
	// 分享
	SHARE,
	// loading
	LOADING,
	// 固定高度
	COMMON_INTOR,
	// 固定高度复选框
	COMMON_INTOR_CHECK_BOX,
	// 重启直播
	RESTART,
	// 已经封禁列表
	BANLIST,
	// 电话粉丝
	CALLFANS, WEEN_NG
}
