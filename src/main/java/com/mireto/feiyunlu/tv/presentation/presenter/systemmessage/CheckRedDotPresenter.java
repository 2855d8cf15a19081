/*
 * Requests the red-dot check through CheckRedDotBiz and keeps the wage detail from the latest
 * successful result for other code to read. One shared object owns the biz. Each checkRedDot call
 * installs a callback that caches the detail and then forwards success or error to the caller's
 * callback, if one was given.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.systemmessage;

import com.mireto.feiyunlu.tv.presentation.model.business.BaseCallbackBiz;
import com.mireto.feiyunlu.tv.presentation.model.business.systemmessage.CheckRedDotBiz;
import com.mireto.feiyunlu.tv.presentation.model.dto.CheckRedDotDto;

public class CheckRedDotPresenter {

	private CheckRedDotBiz checkRedDotBiz;
	
	private CheckRedDotDto.WageDetail wageDetail;

	private static CheckRedDotPresenter instance;

	public static CheckRedDotPresenter getInstance() {
		if (instance == null) {
			instance = new CheckRedDotPresenter();
		}
		return instance;
	}

	private CheckRedDotPresenter() {
		checkRedDotBiz = new CheckRedDotBiz();
	}

	/**
	 * @Description: 小红点检测
	 * @param callBack
	 *            void 返回类型
	 */
	public void checkRedDot(final BaseCallbackBiz callBack) {
		checkRedDotBiz.setCallBack(new BaseCallbackBiz() {

			@Override
			public void dataResult(Object object) {
				// Assumes the success object is a CheckRedDotDto. The detail is cached before the
				// caller is notified, so getWageDetail already returns it inside the caller's
				// dataResult.
				wageDetail = ((CheckRedDotDto) object).getWage_detail();
				if (callBack != null) {
					callBack.dataResult(object);
				}
			}

			@Override
			public void errerResult(int code, String msg) {
				if (callBack != null) {
					callBack.errerResult(code, msg);
				}
			}
		});
		checkRedDotBiz.checkRedDot();
	}

	public CheckRedDotDto.WageDetail getWageDetail() {
		return wageDetail;
	}

	public void setWageDetail(CheckRedDotDto.WageDetail wageDetail) {
		this.wageDetail = wageDetail;
	}
}
