/*
 * Holds one page number and never changes it. BazaarGetDao keeps the last loaded Page, and
 * nextTask asks for that number plus one.
 */
package com.mireto.feiyunlu.tv.module.network;

/**
 * The page number of a paged request (1 = the first page).
 */
public class Page {
    private int page;

    public Page(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    @Override
    public String toString() {
        return "Page{page=" + page + "}";
    }
}
