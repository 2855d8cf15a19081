/*
 * Callback reporting the index of the newly selected item.
 */
package com.mireto.feiyunlu.tv.library.widgets.pickview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
