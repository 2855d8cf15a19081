/*
 * Holds one string, the account of the card on record. An empty value means no card is on record
 * yet.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

/**
 * The card already on record, shown on the bind screen; account is empty when there is none.
 */
public class YinCardInfo {

    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
