/*
 * Pairs a RankBean with an int total, set either through the two-argument constructor or through
 * the setters.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

public class RankDto {

    private RankBean user_info;
    /**
     * This is a primitive, so it reads 0 rather than null when never set, and a missing total
     * looks the same as a real zero.
     */
    private int total;

    public RankDto() {
        super();
    }

    public RankDto(RankBean user_info, int total) {
        super();
        this.user_info = user_info;
        this.total = total;
    }

    public RankBean getUser_info() {
        return user_info;
    }

    public void setUser_info(RankBean user_info) {
        this.user_info = user_info;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "RankDto [user_info=" + user_info + ", total=" + total + "]";
    }

}
