/*
 * Carries only a room's push address, read through getRtmp.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

/**
 * The push address of a room.
 */
public class RoomDto {
    /** 推流地址 */
    private String rtmp;

    public String getRtmp() {
        return rtmp;
    }
}
