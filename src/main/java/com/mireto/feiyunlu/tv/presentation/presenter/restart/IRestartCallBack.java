/*
 * Callback through which RestartManager passes ReStartService restart state.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.restart;

import com.mireto.feiyunlu.tv.module.service.ReStartService;

public interface IRestartCallBack {
	void onRestartState(ReStartService.RestateState state);
}
