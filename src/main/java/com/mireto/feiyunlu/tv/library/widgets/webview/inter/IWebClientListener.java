/*
 * Callbacks for URL loads, page start and finish, and error codes.
 */
package com.mireto.feiyunlu.tv.library.widgets.webview.inter;

public interface IWebClientListener {
    void onLoadUrl(String url);

    void onWebStart();

    void onWebFinish();

    void onWebReceiveError(int errorCode);
}
