/*
 * Two-string record of one exchange: date is kept as text and never parsed, and desc is display
 * text; both are null until set.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

/**
 * One coin exchange: when, and what was exchanged for what.
 */
public class ExchageRecordDto {

    private String date;
    private String desc;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
