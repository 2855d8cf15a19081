/*
 * Holds two lists of AnchorUser under the names total and week; both stay null when the
 * no-argument constructor is used.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

import java.util.ArrayList;

public class PlayRankDto {

    private ArrayList<AnchorUser> total;
    private ArrayList<AnchorUser> week;

    public PlayRankDto() {
        super();
    }

    /**
     * Keeps the caller's lists by reference, so later changes to those lists show up here.
     */
    public PlayRankDto(ArrayList<AnchorUser> total, ArrayList<AnchorUser> week) {
        super();
        this.total = total;
        this.week = week;
    }

    public ArrayList<AnchorUser> getTotal() {
        return total;
    }

    public void setTotal(ArrayList<AnchorUser> total) {
        this.total = total;
    }

    public ArrayList<AnchorUser> getWeek() {
        return week;
    }

    public void setWeek(ArrayList<AnchorUser> week) {
        this.week = week;
    }

    @Override
    public String toString() {
        // Relies on ArrayList.toString, which prints each AnchorUser through its own toString.
        return "PlayRankDto [total=" + total + ", week=" + week + "]";
    }


}
