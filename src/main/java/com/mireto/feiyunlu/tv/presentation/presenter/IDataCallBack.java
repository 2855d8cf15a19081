/*
 * Each result arrives with a Page alongside the object and returns a boolean, and each error comes
 * as a code plus a message.
 */
package com.mireto.feiyunlu.tv.presentation.presenter;

import com.mireto.feiyunlu.tv.module.network.Page;

public interface IDataCallBack {
    public boolean callbackResult(Object obj, Page page);
    
    public void callBackError(int errorCode, String errorMsg);
}
