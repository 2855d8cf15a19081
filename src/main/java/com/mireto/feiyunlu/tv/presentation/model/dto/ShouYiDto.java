/*
 * One earnings line, with all four values as text. cate_desc is read-only, while type_desc, money
 * and date also have setters. money is in yuan, for example "12.50".
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

/**
 * One line of the earnings detail: what it was (cate_desc), its sign (type_desc), the amount in
 * yuan and the day.
 */
public class ShouYiDto {

    private String cate_desc;
    /**
     * type_desc gives the line's sign, so the amount in money is not negative by itself.
     */
    private String type_desc;
    private String money;
    private String date;

    public String getCate_desc() {
        return cate_desc;
    }

    public String getType_desc() {
        return type_desc;
    }

    public void setType_desc(String type_desc) {
        this.type_desc = type_desc;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
