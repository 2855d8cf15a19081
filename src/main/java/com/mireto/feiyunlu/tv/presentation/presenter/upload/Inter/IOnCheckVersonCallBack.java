package com.mireto.feiyunlu.tv.presentation.presenter.upload.Inter;

/**
 * Callbacks for a version check. The error outcome gets isOpenCheck; the finish outcome gets
 * whether the new version is forced.
 */
public interface IOnCheckVersonCallBack {
	/**
	 * 开始检测
	 */
	public void onCheckStart();

	/**
	 * 检测出错
	 * 
	 * @param msg
	 */
	public void onCheckError(String msg,boolean isOpenCheck);

	/**
	 * 检测完成
	 * 
	 * @param isNewVerison
	 */
	public void onCheckFinish(boolean isNewVerison,boolean isForce);
}
