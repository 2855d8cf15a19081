/*
 * Receives and sends danmaku messages over a Socket.IO client. initWebSocket ignores its argument
 * and builds the address from Paths.SOCKET_URL plus the current user's id, used as both room and
 * user, and that user's verify token. It then registers event listeners and connects. Incoming
 * "message" events are parsed into MessDto and posted to a Handler before the presenter sees them.
 * A send while disconnected tears down the socket and builds a new one through changeInit, and
 * destroySocket removes listeners and clears the socket.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.message;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.business.message.inter.IMessageBiz;
import com.mireto.feiyunlu.tv.presentation.model.business.message.inter.OnReLinkSocketListener;
import com.mireto.feiyunlu.tv.presentation.model.dto.MessDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.SentMessDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.log.PushLogUtils;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

public class SocIoMsg implements IMessageBiz {
    private BaseCallbackPresenter mCallback;
   private Socket mConnection;
    /**弹幕链接地址	*/
    private String mSocketUrl;
    private Context mContext;
    OnReLinkSocketListener mLinkSocketListener;
    private static final String TAG="SocIoMsg";

    public SocIoMsg(Context mContext) {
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
        // When not connected, the whole socket is rebuilt instead of sending; the current message
        // is not kept or resent.
        if (mConnection != null && mConnection.connected()) {
            if (message != null){
                mConnection.emit("message",message);
            }
        } else {
            // An empty argument is enough because initWebSocket builds its own address.
            changeInit("");
        }


    }

    /**
     * 初始化sokect
     */
    @Override
    public void initWebSocket(String socketUrl) {

        User mUser = AccountManager.getInstance(mContext).getUser();
        String userid = "";
        // Used when no user is logged in, along with an empty user id.
        String token = "123";
        if (mUser != null) {
            userid = mUser.getUser_id();
            token = mUser.getUser_verify();
        }
        // The parameter is overwritten. For example, user id 42 with verify token abc gives
        // SOCKET_URL?room=42&user=42&token=abc.
        socketUrl=Paths.SOCKET_URL+"?room="+userid+"&user="+userid+"&token="+token;
        // the token is left out of the logged address
        String logUrl=Paths.SOCKET_URL+"?room="+userid+"&user="+userid+"&token=***";
        // If the address can't be parsed, mConnection keeps its previous value. After
        // destroySocket that value is null, so the block below is skipped.
        try {
            mConnection = IO.socket(socketUrl);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (mConnection != null) {
            PushLogUtils.i(TAG, "socket_url:" + logUrl);
            com.mediamaster.pushflip.Log.i(TAG,"initWebSocket____初始化弹幕URL="+logUrl);
            mConnection.on("connect_error",onConnectError);
            // A connection timeout goes to the same handler as a connection error.
            mConnection.on("connect_timeout",onConnectError);
            mConnection.on("connect",onConnect);
            mConnection.on("connect",onConnect);
            mConnection.on("message",onNewMessage);
            mConnection.on("disconnect",onDisconnect);
            mConnection.on("error",onError);
            mConnection.connect();
        }
    }
    private void _error(int code, String msg){
    }

    @Override
    public void changeInit(String ws_url) {
        destroySocket();
        initWebSocket(ws_url);
    }

    /**
     * 消毁socket
     */
    @Override
    public void destroySocket() {

        if (mConnection != null) {
            // off() with no arguments removes every listener first, so events from the socket
            // being torn down never reach this object. Nulling the field makes sentMeg treat the
            // socket as closed.
            mConnection.off();
            mConnection.disconnect();
            mConnection = null;
            com.mediamaster.pushflip.Log.i(TAG,"destroySocket____链接销毁");
        }
    }

    @Override
    public void setOnReLinkSocketListener(OnReLinkSocketListener linkSocketListener) {
        this.mLinkSocketListener = linkSocketListener;
    }

    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e("test", "connect error");
            _error(0, "connect error");
            com.mediamaster.pushflip.Log.i("SocIoMsg","onConnectError_call____链接失败");
        }
    };

    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e("test", "disconnect");
            _error(0, "disconnect");
            com.mediamaster.pushflip.Log.i("SocIoMsg","onDisconnect_call____链接断开");
        }
    };

    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e("test", "connected");
            com.mediamaster.pushflip.Log.i("SocIoMsg","onConnect_call____链接成功");
        }
    };

    private Emitter.Listener onError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e("test", "onerror");
            _error(0, "onerror");
            com.mediamaster.pushflip.Log.i("SocIoMsg","onErrort_call____链接失败");
        }
    };
    @Override
    public void setOnBizCalLBack(BaseCallbackPresenter calLBack) {
        this.mCallback = calLBack;
    }
    /**
     * Created with the Looper of the thread that constructs this object. Socket.IO runs its
     * listeners on its own thread, so results are posted back here.
     */
    Handler mHandler=new Handler();
    private Emitter.Listener onNewMessage=new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // The first event argument is the payload; String.valueOf gives its text whether it
            // arrives as a string or a JSON object.
            Object obj = args[0];
            String objStr = String.valueOf(obj);
            try {
            Log.e("test", "-----io 接收到了");

            final MessDto message = JSON.parseObject(objStr,MessDto.class);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.callbackResult(message);
                    }
                }
            });
            }catch (Exception e){
                Log.e("test", "-----io 异常了");
                com.mediamaster.pushflip.Log.i("SocIoMsg","onNewMessage_call____收到弹幕");
                e.printStackTrace();
            }
        }

    };


}
