package com.mireto.feiyunlu.tv.presentation.presenter.page;

import java.util.List;

/**
 * Decides whether another page can exist: a page holding at least LIMIT (20) items means more may
 * follow. Example: 19 items or null gives false, and 20 gives true.
 */
public class PagePresenter {
    public static final String LIMIT_KEY = "limit";

    public static final int LIMIT = 20;
    private boolean isHasMore = false;


    public void initPageData(List pageData) {
        if (pageData != null && pageData.size() >= LIMIT) {
            this.isHasMore = true;
        } else {
            this.isHasMore = false;
        }

    }

    public boolean checkHasMore() {
        return this.isHasMore;
    }

}
