/*
 * Groups String values and String arrays with no logic beyond getters and setters. Every field is
 * null until set, so code that reads an array must check for null before indexing or looping over
 * it.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto.dynamicimg;

public class DynamicImg {

    private String rec_fj_ico;//今日精选加载动图
    /**
     * Arrays are stored and returned by reference, not copied, so a caller that changes an element
     * of a returned array also changes this object.
     */
    private String[] rec_hj_body;//今日精选加载动图
    private String hj_top;//火箭加载动图
    private String[] hj_body;//火箭加载动图
    private String[] hj_full;//火箭加载动图
    /**
     * The four bx_ fields are single Strings in pairs, each plain value followed by its _open
     * counterpart.
     */
    private String bx_gold;
    private String bx_gold_open;
    private String bx_silver;
    private String bx_silver_open;

    /**
     * Follows the same rules as the other arrays: null until set, and kept by reference.
     */
    private String[] fj_body;

    public String getRec_fj_ico() {
        return rec_fj_ico;
    }

    public void setRec_fj_ico(String rec_fj_ico) {
        this.rec_fj_ico = rec_fj_ico;
    }

    public String[] getRec_hj_body() {
        return rec_hj_body;
    }

    public void setRec_hj_body(String[] rec_hj_body) {
        this.rec_hj_body = rec_hj_body;
    }

    public String getHj_top() {
        return hj_top;
    }

    public void setHj_top(String hj_top) {
        this.hj_top = hj_top;
    }

    public String[] getHj_body() {
        return hj_body;
    }

    public void setHj_body(String[] hj_body) {
        this.hj_body = hj_body;
    }

    public String[] getHj_full() {
        return hj_full;
    }

    public void setHj_full(String[] hj_full) {
        this.hj_full = hj_full;
    }

    public String[] getFj_body() {
        return fj_body;
    }

    public void setFj_body(String[] fj_body) {
        this.fj_body = fj_body;
    }

    public String getBx_gold() {
        return bx_gold;
    }

    public void setBx_gold(String bx_gold) {
        this.bx_gold = bx_gold;
    }

    public String getBx_gold_open() {
        return bx_gold_open;
    }

    public void setBx_gold_open(String bx_gold_open) {
        this.bx_gold_open = bx_gold_open;
    }

    public String getBx_silver() {
        return bx_silver;
    }

    public void setBx_silver(String bx_silver) {
        this.bx_silver = bx_silver;
    }

    public String getBx_silver_open() {
        return bx_silver_open;
    }

    public void setBx_silver_open(String bx_silver_open) {
        this.bx_silver_open = bx_silver_open;
    }
}
