/*
 * Wraps the room's network calls. Most go straight to LiveRoomBiz with the caller's callback,
 * while the push server list comes from GetPushServerBiz through an adapter. Room settings also
 * carry the line currently selected in ServerLineCache, so a line must be chosen before saving if
 * it is to be sent.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.room;

import android.content.Context;

import com.mireto.feiyunlu.tv.presentation.model.business.IAccountBizCallBack;
import com.mireto.feiyunlu.tv.presentation.model.business.room.GetPushServerBiz;
import com.mireto.feiyunlu.tv.presentation.model.business.room.LiveRoomBiz;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;

/**
 * 房间的presenter：设置房间、开播、获取推流线路、更新用户信息、关播、重连
 * Every result goes to the callback handed to that call.
 */
public class RoomPresenter {

    private LiveRoomBiz mRoomBiz;
    private GetPushServerBiz mGetPushServerBiz;

    /**
     * The Context is not kept; both business objects live as long as the presenter.
     */
    public RoomPresenter(Context context) {
        this.mRoomBiz = new LiveRoomBiz();
        this.mGetPushServerBiz = new GetPushServerBiz();
    }

    /**
     * 设置房间信息，同时带上当前选中的推流线路（ServerLineCache）
     */
    public void setRoomSetting(Context context, String title, String gameName, String intro, BaseCallbackPresenter callback) {
        // The line is read at call time, so the most recently chosen line is the one sent. The
        // context parameter is unused here.
        String line = ServerLineCache.getInstance().getSelectedLine();
        mRoomBiz.setRoomSetting(title, gameName, intro, line, callback);
    }

    /**
     * 开播，callbackResult 得到 NewRoomDto
     */
    public void getRoomUrl(BaseCallbackPresenter callback) {
        mRoomBiz.getRoomUrl(callback);
    }

    /**
     * 获取推流线路，callbackResult 得到 PushServerListDto
     */
    public void getPushServer(final BaseCallbackPresenter callback) {
        // GetPushServerBiz takes an IAccountBizCallBack, so its results and errors are relayed to
        // the BaseCallbackPresenter, and a null callback is skipped.
        mGetPushServerBiz.getPushServer(new IAccountBizCallBack() {
            @Override
            public void dataResult(Object obj) {
                if (callback != null) {
                    callback.callbackResult(obj);
                }
            }

            @Override
            public void errerResult(int code, String msg) {
                if (callback != null) {
                    callback.onErrer(code, msg);
                }
            }

            // Status updates are dropped; the caller only hears about data or errors.
            @Override
            public void callBackStats(int status) {
            }
        });
    }

    /**
     * 更新用户信息，callbackResult 得到 User
     */
    public void updateUserInfo(String type, BaseCallbackPresenter callback) {
        mRoomBiz.updateUserInfo(type, callback);
    }

    /**
     * 关播
     */
    public void closeRoom(BaseCallbackPresenter callback) {
        mRoomBiz.closeRoom(callback);
    }

    /**
     * 重连，callbackResult 得到新的推流地址（String）
     */
    public void reconnectRoom(BaseCallbackPresenter callback) {
        mRoomBiz.reconnectRoom(callback);
    }
}
