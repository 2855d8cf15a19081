/*
 * Holds two int counters, count and dcount, which read 0 until set and have no checks on sign or
 * range.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

public class RoomCountDto {
    private int count;
    private int dcount;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getDcount() {
        return dcount;
    }

    public void setDcount(int dcount) {
        this.dcount = dcount;
    }
}
