/*
 * Holds one record of user data as plain fields: a user id, a nested UserInfo and CountUserInfo,
 * the money and yesterday values as text, and several descriptive Strings. It has no logic beyond
 * storing and returning references. Values enter through the eleven-argument constructor or the
 * setters, and leave through the getters and toString. Nothing is validated, so any field can be
 * null.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

import com.mireto.feiyunlu.tv.presentation.model.dto.userinfo.CountUserInfo;
import com.mireto.feiyunlu.tv.presentation.model.dto.userinfo.UserInfo;

import java.io.Serializable;

public class NewMineEarningDto implements Serializable {

    private String user_id;
    private UserInfo user_info;
    private CountUserInfo count_user_info;
    /**
     * Amounts are Strings, so no parsing or rounding happens here; code that does arithmetic on
     * them must parse them and handle null or non-numeric text.
     */
    private String money;
    private String yesterdayFyb;
    private String yesterdayMoney ;
    private String qyDesc;
    private String topDesc;
    private String txDesc;
    private String topDesc1;
    private String anchorDesc;

    /**
     * Leaves every field null; the setters fill them in afterwards.
     */
    public NewMineEarningDto() {
        super();
    }

    /**
     * Arguments are stored in the order given, with no copying or checks; nine of them are
     * adjacent Strings, so swapping two still compiles and silently puts values into the wrong
     * fields.
     */
    public NewMineEarningDto(String user_id, UserInfo user_info, CountUserInfo count_user_info, String money, String yesterdayFyb, String yesterdayMoney, String qyDesc, String topDesc, String txDesc, String topDesc1, String anchorDesc) {
        this.user_id = user_id;
        this.user_info = user_info;
        this.count_user_info = count_user_info;
        this.money = money;
        this.yesterdayFyb = yesterdayFyb;
        this.yesterdayMoney = yesterdayMoney;
        this.qyDesc = qyDesc;
        this.topDesc = topDesc;
        this.txDesc = txDesc;
        this.topDesc1 = topDesc1;
        this.anchorDesc = anchorDesc;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public UserInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }

    public CountUserInfo getCount_user_info() {
        return count_user_info;
    }

    public void setCount_user_info(CountUserInfo count_user_info) {
        this.count_user_info = count_user_info;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getYesterdayFyb() {
        return yesterdayFyb;
    }

    public void setYesterdayFyb(String yesterdayFyb) {
        this.yesterdayFyb = yesterdayFyb;
    }

    public String getYesterdayMoney() {
        return yesterdayMoney;
    }

    public void setYesterdayMoney(String yesterdayMoney) {
        this.yesterdayMoney = yesterdayMoney;
    }

    public String getQyDesc() {
        return qyDesc;
    }

    public void setQyDesc(String qyDesc) {
        this.qyDesc = qyDesc;
    }

    public String getTopDesc() {
        return topDesc;
    }

    public void setTopDesc(String topDesc) {
        this.topDesc = topDesc;
    }

    public String getTxDesc() {
        return txDesc;
    }

    public void setTxDesc(String txDesc) {
        this.txDesc = txDesc;
    }

    public String getTopDesc1() {
        return topDesc1;
    }

    public void setTopDesc1(String topDesc1) {
        this.topDesc1 = topDesc1;
    }

    public String getAnchorDesc() {
        return anchorDesc;
    }

    public void setAnchorDesc(String anchorDesc) {
        this.anchorDesc = anchorDesc;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null prints as 'null' and looks the
        // same as the text null; the two nested objects are appended through their own toString
        // without quotes.
        return "NewMineEarningDto{" +
                "user_id='" + user_id + '\'' +
                ", user_info=" + user_info +
                ", count_user_info=" + count_user_info +
                ", money='" + money + '\'' +
                ", yesterdayFyb='" + yesterdayFyb + '\'' +
                ", yesterdayMoney='" + yesterdayMoney + '\'' +
                ", qyDesc='" + qyDesc + '\'' +
                ", topDesc='" + topDesc + '\'' +
                ", txDesc='" + txDesc + '\'' +
                ", topDesc1='" + topDesc1 + '\'' +
                ", anchorDesc='" + anchorDesc + '\'' +
                '}';
    }
}
