package com.mireto.feiyunlu.tv.presentation.presenter.personcenter;

import com.mireto.feiyunlu.tv.presentation.model.business.IAccountBizCallBack;
import com.mireto.feiyunlu.tv.presentation.model.business.realname.RealNameBiz;

/**
 * Passes a real-name submission to RealNameBiz with the caller's callback unchanged.
 */
public class RealNamePresenter {
    private RealNameBiz mRealName;

    public RealNamePresenter() {
        mRealName = new RealNameBiz();
    }

    /**
     * All eleven arguments keep their order, including the int card type between the card id and
     * the real name, so callers must match RealNameBiz's order exactly.
     */
    public void realName(String user_id,
                         String user_verify, String identity_card_front, String identity_card_back,
                         String identity_card_id, int identity_card_type, String real_name,
                         String mobile, String auth_code, String user_photo, final IAccountBizCallBack callBack) {
        mRealName.realName(user_id, user_verify, identity_card_front, identity_card_back, identity_card_id, identity_card_type,
                real_name, mobile, auth_code, user_photo, callBack);
    }
}
