/*
 * Declares login, register and logout operations, each taking untyped variable arguments.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.account;

public interface IAccount {
    public void login(Object... obj);

    public void register(Object... obj);

    public void logout(Object... obj);

}
