/*
 * Read-only record of one withdrawal. The amount is in fen as text, so "150" stands for 1.50 yuan,
 * and the creation date is also kept as text.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

/**
 * One withdrawal. cash_fee is in fen, as text.
 */
public class RechargeRecordDto {

    private String cash_fee;
    private String create_date;

    public String getCash_fee() {
        return cash_fee;
    }

    public String getCreate_date() {
        return create_date;
    }
}
