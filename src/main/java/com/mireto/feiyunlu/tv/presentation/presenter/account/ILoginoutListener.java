/*
 * Callback pair with no-argument methods for success and for failure.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.account;

public interface ILoginoutListener {

    public void onLoginoutSuccess();

    public void onLoginoutFailed();

}
