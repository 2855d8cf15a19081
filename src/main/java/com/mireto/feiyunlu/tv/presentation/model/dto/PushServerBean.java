/*
 * Describes one push line. title is the line's label, name is the value used as live_drive, and
 * active equals 1 only for the line in use.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

/**
 * One push (stream) line.
 */
public class PushServerBean {
    /** 线路名称 */
    private String title;
    /** 线路的值 (live_drive) */
    private String name;
    /** 1 = 当前线路 */
    private int active;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Any value other than 1, including the default 0, marks a line that is not the current one.
     */
    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
