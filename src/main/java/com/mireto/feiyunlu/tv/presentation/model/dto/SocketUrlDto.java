/*
 * Holds one String, wsurl, with no check on its format; it stays null until set.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

public class SocketUrlDto {
    private String wsurl;

    public String getWsurl() {
        return wsurl;
    }

    public void setWsurl(String wsurl) {
        this.wsurl = wsurl;
    }
}
