/*
 * Serializable bag of one live's settings: frame width and height, bitrate, orientation, push
 * address, game name and a restart flag. The whole object can be passed around and written by Java
 * serialization as a single value. Every field has a plain getter and setter and no checks.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

import java.io.Serializable;

/**
 * The settings of one live: screen size, bitrate, orientation, push address and game name.
 */
public class LiveScreenDto implements Serializable {
    /**
     * A fixed serial id keeps already serialized instances readable after compatible field
     * changes; changing it makes those instances fail to deserialize.
     */
    private static final long serialVersionUID = 4287403195581237905L;
    /**
     * Sizes and bitrate are plain ints with no range check; a field that is never set reads 0.
     */
    private int width;
    private int height;
    private int bitrate;
    /** 1 = 竖屏 (Configuration.ORIENTATION_PORTRAIT) */
    private int orientation;
    private String rtmp_url;
    private String gamename;
    /** true when the live was restarted after a crash */
    private boolean isRestart;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getRtmp_url() {
        return rtmp_url;
    }

    public void setRtmp_url(String rtmp_url) {
        this.rtmp_url = rtmp_url;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public boolean isRestart() {
        return isRestart;
    }

    /**
     * The setter is named setIsRestart while the getter is isRestart, so code that pairs them by
     * bean name will not match them.
     */
    public void setIsRestart(boolean isRestart) {
        this.isRestart = isRestart;
    }
}
