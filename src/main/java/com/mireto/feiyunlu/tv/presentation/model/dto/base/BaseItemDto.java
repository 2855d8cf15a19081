/*
 * Base for list rows. itemType, 0 unless set, chooses the row view, and headerTitle is an optional
 * section title. Subclasses such as MessDto, SystemMessageDto and QQun inherit both fields and
 * Serializable.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto.base;

import java.io.Serializable;

/**
 * A row of a list adapter: itemType picks the row's view (0 by default), and headerTitle is the
 * section title the row may carry.
 */
public class BaseItemDto implements Serializable {
    private static final long serialVersionUID = 3325829915126375460L;

    /**
     * The explicit 0 only repeats the int default; rows that never call setItemType all share view
     * type 0.
     */
    private int itemType = 0;
    private String headerTitle;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }
}
