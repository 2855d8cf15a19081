/*
 * Receives and sends danmaku messages over an Autobahn WebSocket. Incoming text frames are parsed
 * with fastjson into MessDto and handed to the presenter. Sending needs a logged-in user and an
 * open connection; otherwise the reconnect listener is asked to act. The isCloseNormal flag and
 * the identity of the current handler together decide whether a close triggers a reconnect
 * request.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.mireto.feiyunlu.tv.presentation.model.business.message.inter.IMessageBiz;
import com.mireto.feiyunlu.tv.presentation.model.business.message.inter.OnReLinkSocketListener;
import com.mireto.feiyunlu.tv.presentation.model.dto.MessDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.SentMessDto;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketHandler;

public class MegBiz implements IMessageBiz {
	private BaseCallbackPresenter mCallback;
	/**
	 * Set to true by destroySocket and reset to false by initWebSocket; a close seen while it is
	 * false asks for a reconnect.
	 */
	private boolean isCloseNormal = false;
	/** 弹幕链接 */
	private WebSocketConnection mConnection = new WebSocketConnection();
	/**弹幕连接地址	*/
	private String mSocketUrl;
	private Context mContext;
	OnReLinkSocketListener mLinkSocketListener;
	/**
	 * A new instance is made for each connect attempt, so each close can be matched to the
	 * connection it belongs to.
	 */
	class MyWebSocketHandler extends WebSocketHandler {
		@Override
		public void onOpen() {
			Log.i("test", "-------------弹幕-------------链接成功");
		}

		@Override
		public void onTextMessage(String payload) {
			// Empty frames are skipped. A frame that fails to parse is caught and printed, so it
			// never reaches the callback.
			if (!TextUtils.isEmpty(payload)) {
				try {
					MessDto message = JSON.parseObject(payload, MessDto.class);
					if (mCallback != null) {
						mCallback.callbackResult(message);
					}
				}catch (Exception e){
					e.printStackTrace();
				}

			}
		}

		@Override
		public void onClose(int code, String reason) {
			// A reconnect is requested only for unexpected closes of the current connection; the
			// close of one that initWebSocket has since replaced was deliberate. onErrer still
			// receives every close, deliberate ones included.
			if (!isCloseNormal && this == myWebSocketHandler && mLinkSocketListener != null) {
				mLinkSocketListener.onReLink();
			}
			Log.i("test", "------------弹幕--------------链接失败");
			if (mCallback != null) {
				mCallback.onErrer(code, reason);
			}
		}
	}

	/**
	 * The starting instance is replaced on every initWebSocket call.
	 */
	private MyWebSocketHandler myWebSocketHandler = new MyWebSocketHandler();

	public MegBiz(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public void sentMeg(SentMessDto msg) {
		if(AccountManager.getInstance(mContext).getUser() == null){
			return;
		}
		if (msg == null) {
			return;
		}
		String message = JSON.toJSONString(msg);
		// When the socket is not connected the message is not queued or resent; it is dropped and
		// only a reconnect is requested.
		if (mConnection != null && mConnection.isConnected() && message != null) {
			mConnection.sendTextMessage(message);
		} else {
			if (mLinkSocketListener != null) {
				mLinkSocketListener.onReLink();
			}
		}
	}

	/**
	 * 初始化sokect
	 */
	@Override
	public void initWebSocket(String socketUrl) {
		isCloseNormal = false;
		// Replaced before connecting so that a late close from the previous connection fails the
		// handler identity check in onClose.
		myWebSocketHandler = new MyWebSocketHandler();
		mSocketUrl = socketUrl;
		// An empty address still resets the flag and the handler, but no connection is attempted.
		if (!TextUtils.isEmpty(socketUrl)) {
			try {
				mConnection.connect(socketUrl, myWebSocketHandler);
				Log.i("test", "----------弹幕---------------开始重连");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void changeInit(String ws_url) {
		// destroySocket sets isCloseNormal to true and initWebSocket sets it back to false. The
		// old connection's close may arrive after that, and then only the handler check stops a
		// reconnect request.
		destroySocket();
		initWebSocket(ws_url);
	}

	/**
	 * 消毁socket
	 */
	@Override
	public void destroySocket() {
		isCloseNormal = true;
		// Disconnects only an open connection; the connection object is kept and reused by the
		// next connect.
		if (mConnection != null && mConnection.isConnected()) {
			mConnection.disconnect();
		}
	}

	@Override
	public void setOnReLinkSocketListener(OnReLinkSocketListener linkSocketListener) {
		this.mLinkSocketListener = linkSocketListener;
	}

	@Override
	public void setOnBizCalLBack(BaseCallbackPresenter calLBack) {
		this.mCallback = calLBack;
	}

}
