/*
 * One page of coin history. The user field holds the coin counters as a CountUserInfo, and
 * currency lists the page's entries. Each MyReceive entry has a day, a direction type and a count.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

import com.mireto.feiyunlu.tv.presentation.model.dto.userinfo.CountUserInfo;

import java.util.List;

/**
 * One page of the coin history, with the user's coin counters.
 */
public class MyReceiveDto {

    private CountUserInfo user;
    /**
     * Has a getter but no setter, and may be null when nothing filled it; callers must check
     * before iterating.
     */
    private List<MyReceive> currency;

    public CountUserInfo getUser() {
        return user;
    }

    public void setUser(CountUserInfo user) {
        this.user = user;
    }

    public List<MyReceive> getCurrency() {
        return currency;
    }

    /**
     * type is "plus" for coins received, anything else for coins taken away.
     */
    public static class MyReceive {
        private String date;
        private String type;
        /**
         * The direction comes from type, so count alone does not tell coins received from coins
         * taken away.
         */
        private int count;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
