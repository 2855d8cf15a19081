/*
 * One day's anchor ranking. The list field holds the ranked AnchorDto rows in the order received,
 * and mine is the caller's own row, which can be read but not set. Each row holds an avatar, a
 * nick, a score and a rank, all as strings.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

import java.util.List;

/**
 * One day's anchor ranking: the ranked anchors and the caller's own entry.
 */
public class ScoreTopDto {

    /**
     * May be null or empty; nothing here sorts it, so the display order is the order the rows
     * arrived in.
     */
    private List<AnchorDto> list;
    private AnchorDto mine;

    public List<AnchorDto> getList() {
        return list;
    }

    public void setList(List<AnchorDto> list) {
        this.list = list;
    }

    public AnchorDto getMine() {
        return mine;
    }

    /**
     * score and rank are shown with setText, so they are text.
     */
    public static class AnchorDto {
        private String avatar;
        private String nick;
        private String score;
        private String rank;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        /**
         * score and rank have getters only. Both stay strings, so sorting or arithmetic on them
         * needs parsing first.
         */
        public String getScore() {
            return score;
        }

        public String getRank() {
            return rank;
        }
    }
}
