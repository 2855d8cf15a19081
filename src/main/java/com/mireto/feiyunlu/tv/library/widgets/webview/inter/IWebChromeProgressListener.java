/*
 * Receives the page-loading progress value passed to onProgress.
 */
package com.mireto.feiyunlu.tv.library.widgets.webview.inter;

public interface IWebChromeProgressListener {

    void onProgress(int newProgress);
}
