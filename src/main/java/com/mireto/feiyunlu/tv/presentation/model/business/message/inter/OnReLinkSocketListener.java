/*
 * A single no-argument callback, registered through IMessageBiz.setOnReLinkSocketListener.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.message.inter;

public interface OnReLinkSocketListener {
	public void onReLink();
}
