package com.mireto.feiyunlu.tv.presentation.model.business;

/**
 * BaseCallbackBiz plus the status callback of the account requests.
 */
public interface IAccountBizCallBack extends BaseCallbackBiz {

	/**状态的回调
	 * @param status
	 */
	public void callBackStats(int status);
}
