/*
 * Serializable level carrying only its icon addresses. getIcon returns the stored array itself,
 * not a copy.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto.userinfo;

import java.io.Serializable;

/**
 * A user level: its icons.
 */
public class UserLevel implements Serializable {
    private static final long serialVersionUID = 7016390402766254081L;
    /** 等级图标地址 */
    private String[] icon;

    public String[] getIcon() {
        return icon;
    }
}
