/*
 * Exposes one static final int code shared without an instance.
 */
package com.mireto.feiyunlu.tv.module.network;

public class ConstantsCode {
    public static final int CODE_ERROR_ROOM = 40001;
}
