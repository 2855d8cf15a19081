/*
 * Callback invoked on dismissal, receiving an untyped object argument.
 */
package com.mireto.feiyunlu.tv.library.widgets.pickview.listener;

public interface OnDismissListener {
    /**对话框消失时回调*/
    void onDismiss(Object o);
}
