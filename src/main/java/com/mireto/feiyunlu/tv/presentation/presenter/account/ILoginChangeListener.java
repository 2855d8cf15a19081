/*
 * Callback interface with one no-argument notification method, onLoginChange.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.account;

public interface ILoginChangeListener {
    public void onLoginChange();

}
