/*
 * Carries one gift's image address, exposed read-only through getResource.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

/**
 * One gift of the gift list; its image is preloaded.
 */
public class GiftBean {
    /** 礼物图片地址 */
    private String resource;

    public String getResource() {
        return resource;
    }
}
