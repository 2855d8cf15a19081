/*
 * Forwards a profile update (nick, intro, avatar URL, gender) to PersonCenterBiz and relays each
 * of its callbacks to the caller's callback.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.regist;

import android.content.Context;

import com.mireto.feiyunlu.tv.presentation.model.business.regist.PersonCenterBiz;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;

public class PersonCenterPresenter {

    private Context mContext;
    private PersonCenterBiz mPersonCenterBiz;

    public PersonCenterPresenter(Context context){
        mContext =context;
        mPersonCenterBiz =new PersonCenterBiz();
    }

    /**
     * Wraps the caller's callback so that a null registCallBack is allowed: each event is dropped
     * instead of forwarded when it is null.
     */
    public void resetIntro(String nick,String intro,String avatar_url,String gender, final IAccountPresenterCallBack registCallBack){
        mPersonCenterBiz.resetIntro(nick,intro,avatar_url,gender, new IAccountPresenterCallBack() {
            @Override
            public void onErrer(int code, String msg) {
                if(registCallBack!=null)
                    registCallBack.onErrer(code,msg);
            }

            @Override
            public boolean callbackResult(Object obj) {
                if(registCallBack!=null)
                    registCallBack.callbackResult(obj);
                // Always returns false, whatever the caller's callbackResult returned, so the
                // caller's return value never reaches PersonCenterBiz.
                return false;
            }
            @Override
            public void callBackStats(int status) {
                if(registCallBack!=null)
                    registCallBack.callBackStats(status);
            }
        });
    }

}
