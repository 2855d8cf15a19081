/*
 * Plain holder for a bound bank card's payee, card number, bank and review status, with no logic
 * beyond getters and setters.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

/**
 * The bound bank card and its review state.
 */
public class BindBankDto {

    // 0 审核中, 1 已通过, 2 未通过
    private int status;
    /**
     * Free text kept alongside status; nothing here ties it to a particular status value.
     */
    private String fail_tip;
    // 收款人
    private String name;
    // 收款卡号
    private String account;
    // 收款银行
    private String bank;

    /**
     * Returns the raw int; values outside 0 to 2 pass through unchecked.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFail_tip() {
        return fail_tip;
    }

    public void setFail_tip(String fail_tip) {
        this.fail_tip = fail_tip;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getBank() {
        return bank;
    }
}
