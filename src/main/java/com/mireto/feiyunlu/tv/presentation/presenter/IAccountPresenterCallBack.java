package com.mireto.feiyunlu.tv.presentation.presenter;

/**
 * 回调接口用于显示(登录,注册等各)的信息
 *
 */
public interface IAccountPresenterCallBack extends BaseCallbackPresenter {

	/**状态的回调
	 * @param result
	 */
	public void callBackStats(int result);

}
