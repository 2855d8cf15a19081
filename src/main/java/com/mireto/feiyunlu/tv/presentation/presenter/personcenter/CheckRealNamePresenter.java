package com.mireto.feiyunlu.tv.presentation.presenter.personcenter;

import com.mireto.feiyunlu.tv.presentation.model.business.IAccountBizCallBack;
import com.mireto.feiyunlu.tv.presentation.model.business.realname.CheckRealNameBiz;

/**
 * Hands the real-name check to CheckRealNameBiz, which gets the caller's callback directly.
 */
public class CheckRealNamePresenter {
    private CheckRealNameBiz checkRealNameBiz;

    public CheckRealNamePresenter() {
        checkRealNameBiz = new CheckRealNameBiz();
    }

    /**
     * The callback is not wrapped here.
     */
    public void checkRealName(final IAccountBizCallBack callBack) {
        checkRealNameBiz.checkRealName(callBack);
    }
}
