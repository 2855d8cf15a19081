/*
 * Wraps the live-room requests: saving room settings, starting, reconnecting and stopping a
 * broadcast, and refreshing user info. Every public method builds its DAO, adds its own parameters
 * and passes the DAO to start. start registers the shared outcome handling and launches the
 * request. Each method chooses a DataConverter that shapes successful data before it reaches
 * callbackResult; only reconnectRoom changes the data.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.room;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.dto.NewRoomDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.RoomDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

/**
 * Biz：房间设置、开播、重连、关播、用户信息
 * Each call builds its own DAO and listener, so requests running at the same time keep their own
 * callbacks.
 */
public class LiveRoomBiz {

    /**
     * Passes the DAO data on unchanged.
     */
    private static final DataConverter SAME_DATA = new DataConverter() {
        @Override
        public Object convert(Object data) {
            return data;
        }
    };

    /**
     * 设置房间信息，liveDrive 为选中的推流线路，空时不发送
     */
    public void setRoomSetting(String title, String gameName, String intro, String liveDrive, BaseCallbackPresenter callback) {
        BazaarGetDao<Object> dao = new BazaarGetDao<Object>(Paths.NEWBASEPATH + "api/room/set", Object.class, 3);
        dao.putParams("title", title);
        dao.putParams("game_name", gameName);
        // A null intro is sent as an empty string; title and gameName are passed on as given.
        dao.putParams("intro", intro == null ? "" : intro);
        // Both null and "" count as empty here; for example, liveDrive "" sends only title,
        // game_name and intro.
        if (liveDrive != null && !"".equals(liveDrive)) {
            dao.putParams("live_drive", liveDrive);
        }
        start(dao, callback, SAME_DATA);
    }

    /**
     * 开播：获取推流地址，结果为 NewRoomDto
     */
    public void getRoomUrl(BaseCallbackPresenter callback) {
        BazaarGetDao<NewRoomDto> dao = new BazaarGetDao<NewRoomDto>(Paths.NEWBASEPATH + "api/live/start", NewRoomDto.class, 1);
        start(dao, callback, SAME_DATA);
    }

    /**
     * 重连：结果为新的推流地址字符串，没有地址时为 null
     */
    public void reconnectRoom(BaseCallbackPresenter callback) {
        BazaarGetDao<NewRoomDto> dao = new BazaarGetDao<NewRoomDto>(Paths.NEWBASEPATH + "api/live/reconnect", NewRoomDto.class, 1);
        // The converter keeps only the RTMP address. A NewRoomDto whose push_url is null, or data
        // of any other type, becomes null.
        start(dao, callback, new DataConverter() {
            @Override
            public Object convert(Object data) {
                // instanceof also rejects null data, so a 200 reply without a body yields null
                // instead of throwing.
                if (data instanceof NewRoomDto) {
                    RoomDto roomDto = ((NewRoomDto) data).getPush_url();
                    if (roomDto != null) {
                        return roomDto.getRtmp();
                    }
                }
                return null;
            }
        });
    }

    /**
     * 关播
     */
    public void closeRoom(BaseCallbackPresenter callback) {
        BazaarGetDao<Object> dao = new BazaarGetDao<Object>(Paths.NEWBASEPATH + "api/live/stop", Object.class, 3);
        start(dao, callback, SAME_DATA);
    }

    /**
     * 获取最新的用户信息，结果为 User
     */
    public void updateUserInfo(String type, BaseCallbackPresenter callback) {
        BazaarGetDao<User> dao = new BazaarGetDao<User>(Paths.NEWBASEPATH + "api/user/info", User.class, 1);
        // type is sent as given; a null type reaches putParams unchanged.
        dao.putParams("type", type);
        start(dao, callback, SAME_DATA);
    }

    /**
     * Code 200 passes the converted data to callbackResult. Any other code goes to onErrer with
     * the error data's code and message, or the DAO code with an empty message.
     */
    private void start(final BazaarGetDao<?> dao, final BaseCallbackPresenter callback, final DataConverter converter) {
        dao.setNoCache();
        dao.registerListener(new BaseLoadListener() {
            @Override
            public void onError(Result result) {
                // Request failures bypass the converter and go to onErrer with the Result's code
                // and message.
                super.onError(result);
                if (callback != null) {
                    callback.onErrer(result.getCode(), result.getErrmsg());
                }
            }

            @Override
            public void onComplete(IDao.ResultType resultType) {
                super.onComplete(resultType);
                if (callback != null) {
                    // Success is judged by getCode. Example: code 200 on api/live/reconnect with
                    // push_url's rtmp set passes that string to callbackResult.
                    if (dao.getCode() == 200) {
                        // The converter runs only on this branch, so error replies are never
                        // converted.
                        callback.callbackResult(converter.convert(dao.getData()));
                    } else if (dao.getErrorData() != null) {
                        callback.onErrer(dao.getErrorData().getCode(), dao.getErrorData().getMsg());
                    } else {
                        callback.onErrer(dao.getCode(), "");
                    }
                }
            }
        });
        dao.asyncDoAPI();
    }

    /**
     * One-method hook that reshapes the DAO data before delivery; convert may return null, and
     * callbackResult then receives null.
     */
    private interface DataConverter {
        Object convert(Object data);
    }
}
