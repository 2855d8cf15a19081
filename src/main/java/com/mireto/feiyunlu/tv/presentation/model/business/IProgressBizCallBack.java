package com.mireto.feiyunlu.tv.presentation.model.business;

/**
 * BaseCallbackBiz plus the progress of an upload.
 */
public interface IProgressBizCallBack extends BaseCallbackBiz {

	/** current of total bytes sent */
	public void dataProgress(long current, long total);
}
