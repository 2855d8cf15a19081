/*
 * Combines client and progress callbacks into one listener type.
 */
package com.mireto.feiyunlu.tv.library.widgets.webview.inter;

public interface IWebVewListener extends IWebClientListener, IWebChromeProgressListener {
}
