/*
 * Answer of an image upload: the server-side file name, which is read-only, and the picture
 * address, which can also be replaced through setUrl.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

/**
 * The answer of an image upload.
 */
public class OnlinePicUrlDto {
    /** 服务器上的文件名, sent back in later requests */
    private String file;
    /** 图片地址 */
    private String url;

    public String getFile() {
        return file;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
