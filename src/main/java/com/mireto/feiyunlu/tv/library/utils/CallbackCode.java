/*
 * Shared integer status codes, 0 to 3, that callbacks report back.
 */
package com.mireto.feiyunlu.tv.library.utils;

public interface CallbackCode {

	public static final int ERROR = 0;

	public static final int SUCCESS = 1;

	public static final int NULL = 2;

	public static final int PROCESSING = 3;

}
