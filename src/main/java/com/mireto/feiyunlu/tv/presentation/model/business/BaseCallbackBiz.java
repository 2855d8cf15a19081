/*
 * A two-method callback. dataResult gets an untyped Object, so implementers cast it; errerResult
 * gets the failure's code and message.
 */
package com.mireto.feiyunlu.tv.presentation.model.business;

/**
 * Result of a Biz request: the data on success, or a code and message on failure.
 */
public interface BaseCallbackBiz {
	public void dataResult(Object obj);

	public void errerResult(int code, String msg);
}
