/*
 * Immutable holder for one installed app's display label, built by LocalAppUtils.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.localapp;

/**
 * 本机安装的应用
 */
public class LocalAppBean {

    private String appName;

    public LocalAppBean(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }
}
