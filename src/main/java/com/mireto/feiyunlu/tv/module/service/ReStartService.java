/*
 * Runs a background restart loop that tries to recover a live broadcast once the main message
 * screen is gone. onStartCommand either just closes the restart window or starts the loop.
 * reConnect asks RoomPresenter for a stream address, and its callbacks either open
 * MainMessageActivity with the current live entry or schedule another reConnect through mHandler
 * ten seconds later. Progress is published by notifyState into the static RETATESTATE and
 * RestartManager. onDestroy and isDestory stop queued retries and later activity launches.
 */
package com.mireto.feiyunlu.tv.module.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;
import com.mireto.feiyunlu.tv.library.utils.Device;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.FlowManager;
import com.mireto.feiyunlu.tv.library.widgets.toast.ToastCompat;
import com.mireto.feiyunlu.tv.presentation.model.dto.LiveScreenDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.ErrorCodeOperate;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.log.PushLogUtils;
import com.mireto.feiyunlu.tv.presentation.presenter.restart.RestartManager;
import com.mireto.feiyunlu.tv.presentation.presenter.room.RoomPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.room.TagCache;
import com.mireto.feiyunlu.tv.presentation.view.activitys.flash.WelcomeActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.index.IndexActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.message.MainMessageActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReStartService extends Service {
    /**
     * Counts reConnect calls in the current loop; it is reset at each restart and again when the
     * attempt limit is hit.
     */
    private int repearCount = 0;
    /**
     * Set in onDestroy and cleared in onStartCommand; callbacks that arrive after destruction
     * check it before posting a retry or launching an activity.
     */
    private boolean isDestory = false;
    /**
     * Built without a Looper argument, so it posts to the thread that constructs the service,
     * which for a Service is the main thread.
     */
    private Handler mHandler = new Handler();
    private String TAG = "ReStartService";
    /**
     * Static so other classes can read the latest state; within this class only notifyState writes
     * it.
     */
    public static RestateState RETATESTATE = RestateState.INIT;
    private RoomPresenter mRoomPresenter;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service is driven only by start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PushLogUtils.i(TAG, "----重启服务---onCreate");
        initData();
    }

    private void initData() {
        // Called from onCreate and again after the host is rebuilt in onStartCommand, so a fresh
        // RoomPresenter follows each host change.
        RestartManager.getInstance().checkContext(this);
        mRoomPresenter = new RoomPresenter(this);

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // TagCache is initialised first because the reconnect callbacks read the current live
        // entry from it.
        TagCache.getInstance().checkInit(this);
        notifyState(RestateState.INIT);
        isDestory = false;
        PushLogUtils.i(TAG, "----重启服务---onStartCommand");
        // An intent with a live_data_key extra marks the first start, so only the restart window
        // is closed. A null intent, as delivered when the system recreates a START_STICKY service,
        // takes the restart branch.
        if (intent != null && intent.getSerializableExtra("live_data_key") != null) {
            PushLogUtils.i(TAG, "----重启服务---onStartCommand----第一次启动服务器不需要重启");
            FlowManager.getInstance().closeRestartWinow();
        } else {
            // Restarting runs only when no MainMessageActivity instance is held in its static
            // field.
            if (MainMessageActivity.msgActivity == null) {
                PushLogUtils.i(TAG, "----重启服务---onStartCommand----不是第一次启动服务器需要重启");
                // When checkNull() reports true, the host is rebuilt from the stored host data
                // before initData recreates the presenter.
                if (WelcomeActivity.checkNull()) {
                    WelcomeActivity.initHost(WelcomeActivity.getHostDto(this));
                    PushLogUtils.i(TAG, "----重启服务---onStartCommand----初始化Host");
                    initData();
                }
                // 首页存在时显示重启窗口
                if (IndexActivity.indexActivity != null) {
                    FlowManager.getInstance().showRestartWindow();
                }
                // The counter is reset so each restart gets the full set of attempts, and a retry
                // still pending from an earlier start is dropped so only one loop runs.
                mHandler.removeCallbacks(mDelayRunnable);
                repearCount = 0;
                notifyState(RestateState.RETARTING);
                reConnect();
            } else {
                // 如果主界面还没有销毁直接返回
                PushLogUtils.i(TAG, "----重启服务---onStartCommand---主界面还没有销毁 启动不了");
            }
        }
        /**
         * 当服务被kill之后进行重启
         */
        return START_STICKY;
    }

    /**
     * 重连
     */
    private void reConnect() {
        // With no logged-in user nothing is sent and no retry is queued, so the loop stops here
        // without a state change.
        User mUser = AccountManager.getInstance(this).getUser();
        if (mUser != null) {
            // The counter rises before the check, so calls 1 through 6 send requests and the
            // seventh call gives up: it reports RESTARTERROR, opens the live info page and resets
            // the counter.
            repearCount++;
            // 每次重连后+1,重连达到7次跳转
            if (repearCount >= 7) {
                notifyState(RestateState.RESTARTERROR);
                // 7次重连后仍没有结果，跳转直播信息页
                ActivityUtil.startLiveInfoActivity(this);
                repearCount = 0;
                return;
            }
            PushLogUtils.e(TAG, "----重启服务---开始请求重连" + repearCount);
            // A new callback is built for each attempt; its two methods decide between finishing
            // and retrying.
            BaseCallbackPresenter baseCallbackPresenter = new BaseCallbackPresenter() {
                @Override
                public boolean callbackResult(Object object) {
                    // Success needs a non-empty String and a current live entry; anything else
                    // retries after ten seconds, unless the service has been destroyed.
                    if ((object != null && object instanceof String && !TextUtils.isEmpty((String) object))
                            && TagCache.getInstance().getCurrentLiveDto() != null) {
                        //如果获取到推流地址
                        String url = (String) object;
                        LiveScreenDto liveD = TagCache.getInstance().getCurrentLiveDto();
                        // The new address and the restart flag are set on the cached live entry
                        // before MainMessageActivity receives it.
                        liveD.setRtmp_url(url);
                        PushLogUtils.e(TAG, "----重启服务---获取到推流值" + url);
                        // RESTARTFINISH is reported even if the service was destroyed; only the
                        // activity launch is skipped.
                        notifyState(RestateState.RESTARTFINISH);
                        liveD.setIsRestart(true);
                        if (!isDestory) {
                            ActivityUtil.startMainMessageActivity(ReStartService.this, liveD);
                        }
                    } else {
                        PushLogUtils.e(TAG, "----重启服务---重连字符串没有获取到");
                        if (!isDestory) {
                            mHandler.postDelayed(mDelayRunnable, 10000);
                        }
                        checkError();
                    }
                    return false;
                }

                @Override
                public void onErrer(int stateCode, String msg) {
                    ErrorCodeOperate.operateCode(ReStartService.this,stateCode,msg);
                    // Codes 2003 and 2006 end the loop with no retry, as does a destroyed service;
                    // every code is still passed to ErrorCodeOperate first.
                    if (stateCode != ErrorCodeOperate.CODE_ROOM_HAD_BAN && stateCode != ErrorCodeOperate.CODE_ROOM_NOTICE_OTHER) {
                        checkError();
                        if (!isDestory) {
                            mHandler.postDelayed(mDelayRunnable, 10000);
                        }
                    }
                }
            };
            mRoomPresenter.reconnectRoom(baseCallbackPresenter);
        }
    }

    private void checkError() {
        // Warns only when both checks report no network; the warning never stops the retry loop.
        if (!Device.isOnline(this) && !Device.isNetAvailable(this)) {
            // 网络链接失败
            ToastCompat.makeText(this, "当前网络链接失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each run makes one more reConnect attempt, whose failing callbacks post this runnable again,
     * forming the retry chain.
     */
    Runnable mDelayRunnable = new Runnable() {
        @Override
        public void run() {
            reConnect();
        }
    };

    /**
     * 通知重启服务状态
     */
    private void notifyState(RestateState state) {
        // 关闭重启窗口
        if (state == RestateState.RESTARTFINISH) {
            // Only RESTARTFINISH closes the window; every state is stored and forwarded to
            // RestartManager.
            FlowManager.getInstance().closeRestartWinow();
        }
        RETATESTATE = state;
        RestartManager.getInstance().notifyState(RETATESTATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 关闭重启窗口
        notifyState(RestateState.RESTARTFINISH);
        // Dropping the queued retry and setting isDestory together end the loop, since a request
        // still in flight will then not queue another.
        mHandler.removeCallbacks(mDelayRunnable);
        isDestory = true;
        PushLogUtils.i(TAG, "----重启服务---onDestroy");
    }

    /**
     * Reflectively calls Process.myUserHandle and passes the handle to the user service's
     * getSerialNumberForUser, returning the serial as text. It returns null if the user service is
     * absent or any caught reflection exception occurs.
     */
    private String getUserSerial() {
        Context context = this;
        //noinspection ResourceType
        Object userManager = context.getSystemService(Context.USER_SERVICE);
        if (null == userManager) {
            Log.e(TAG, "userManager not exsit !!!");
            return null;
        }
        try {
            Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle", (Class[]) null);
            Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class, (Object[]) null);
            Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser", myUserHandle.getClass());
            long userSerial = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle);
            return String.valueOf(userSerial);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "", e);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "", e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "", e);
        }
        return null;
    }


    /**
     * Values published through notifyState; RESTARTERROR is reached only after the attempt limit.
     */
    public enum RestateState {
        //直播停止后进行重启的状态
        //刚刚开始，初始化应用中...
        INIT,
        //重启中，正在连接直播服务器
        RETARTING,
        //重启中，获取直播连接失败
        RESTARTERROR,
        //完成重启
        RESTARTFINISH,
    }


}
