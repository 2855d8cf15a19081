/*
 * Declares the contract for a socket-based message component: it holds a presenter callback and a
 * relink listener, initialises or changes the socket URL, sends SentMessDto messages and destroys
 * the socket.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.message.inter;

import com.mireto.feiyunlu.tv.presentation.model.dto.SentMessDto;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;

public interface IMessageBiz {
	public void setOnBizCalLBack(BaseCallbackPresenter mLivePressenter);
	
	public void setOnReLinkSocketListener(OnReLinkSocketListener mOnReLinkSocketListener);
	
	public void initWebSocket(String url);
	
	public void changeInit(String ws_url);
	
	public void sentMeg(SentMessDto sentMess);
	
	public void destroySocket();

}
