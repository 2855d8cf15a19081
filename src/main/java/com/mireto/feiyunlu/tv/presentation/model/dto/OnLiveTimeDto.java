/*
 * Nests the live durations as user, then duration, then the today, yesterday and month texts, each
 * a ready-formatted string. A reader must null-check user and duration before reaching the texts.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

/**
 * The user's live durations, already formatted as text.
 */
public class OnLiveTimeDto {

    private LiveUser user;

    public LiveUser getUser() {
        return user;
    }

    public void setUser(LiveUser user) {
        this.user = user;
    }

    public static class LiveUser {
        private Duration duration;

        public Duration getDuration() {
            return duration;
        }

        public void setDuration(Duration duration) {
            this.duration = duration;
        }
    }

    /**
     * Only getters exist, so these three texts are read exactly as received and never reformatted
     * here.
     */
    public static class Duration {
        private String today;
        private String yesterday;
        private String month;

        public String getToday() {
            return today;
        }

        public String getYesterday() {
            return yesterday;
        }

        public String getMonth() {
            return month;
        }
    }
}
