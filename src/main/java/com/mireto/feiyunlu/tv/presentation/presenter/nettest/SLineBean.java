/*
 * Holds one server line's name, host to ping, measured delay in whole milliseconds, packet loss
 * percent, and whether a ping has been started for it. NetTestManager fills it while pinging and
 * compares two of them.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.nettest;

public class SLineBean {
    // 服务器名称
    private String serverName;
    private String serverIp;
    private int deleayTime;
    private int lostPercent;
    private boolean isHasPing;

    /**
     * The constructor takes loss before delay, the reverse of the field order, so arguments (…,
     * 100, 0, false) mean 100% loss and 0 ms.
     */
    public SLineBean(String serverName, String serverIp, int lostPercent, int deleayTime,
                     boolean isHasPing) {
        super();
        this.serverName = serverName;
        this.serverIp = serverIp;
        this.lostPercent = lostPercent;
        this.deleayTime = deleayTime;
        this.isHasPing = isHasPing;
    }

    /**
     * Becomes true as soon as a ping starts, not when it succeeds.
     */
    public boolean isHasPing() {
        return isHasPing;
    }

    public void setHasPing(boolean isHasPing) {
        this.isHasPing = isHasPing;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public int getDeleayTime() {
        return deleayTime;
    }

    public void setDeleayTime(int deleayTime) {
        this.deleayTime = deleayTime;
    }

    public int getLostPercent() {
        return lostPercent;
    }

    public void setLostPercent(int lostPercent) {
        this.lostPercent = lostPercent;
    }

}
