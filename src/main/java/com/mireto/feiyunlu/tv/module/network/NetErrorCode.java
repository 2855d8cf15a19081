/*
 * Exposes one static final int code shared without an instance.
 */
package com.mireto.feiyunlu.tv.module.network;

public class NetErrorCode {
    public static final int ERROR_SENSITIVE = 40002;
}
