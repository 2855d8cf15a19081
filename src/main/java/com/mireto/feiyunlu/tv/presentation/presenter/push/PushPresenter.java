/*
 * Drives one RTMP screen push. init stores the activity and stream settings. startRecorder gets
 * capture permission, directly on KitKat and through a MediaProjection request above it, and start
 * then prepares and starts the Pusher. The Pusher reports connection events to OnNofityEvent,
 * which logs them and records statistics; on failure it calls reConnect, which fetches a new
 * publish URL from the room API and hands it to the pusher after a delay. A private-mode countdown
 * runs on the same Handler, ticks once a second and notifies registered listeners. stopRecorder
 * ends private mode, cancels every pending Handler task and stops the pusher on a background
 * thread.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.push;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.mediamaster.pushapi.Pusher;
import com.mediamaster.pushflip.Log;
import com.mediamaster.pushflip.PusherEventListener;
import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.Device;
import com.mireto.feiyunlu.tv.library.widgets.flowwindow.FlowManager;
import com.mireto.feiyunlu.tv.library.widgets.toast.ToastCompat;
import com.mireto.feiyunlu.tv.presentation.application.QikeApplication;
import com.mireto.feiyunlu.tv.presentation.model.dto.LiveScreenDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.ErrorCodeOperate;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.message.FrameRatePresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.notifycenter.DiloagFlowNotifyManager;
import com.mireto.feiyunlu.tv.presentation.presenter.room.RoomPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.statis.StatisticsIncident;
import com.mireto.feiyunlu.tv.presentation.presenter.statis.TalkingStatistics;
import com.mireto.feiyunlu.tv.presentation.view.activitys.flash.WelcomeActivity;
import com.mireto.feiyunlu.tv.presentation.view.activitys.message.MainMessageActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

public class PushPresenter  extends PusherEventListener implements DiloagFlowNotifyManager.OnFlowNotify{

    /**
     * Source of the width, height, bitrate and RTMP URL that start reads; set by init.
     */
    LiveScreenDto   mRecorderDto=null;
    private boolean isInit  = false;
    private int mDpi;


    private Pusher mPusher;
    private boolean isReconnect=false;

    /**
     * Created with the Looper of the constructing thread, so every delayed task below, including
     * the private countdown, runs on that thread.
     */
    private Handler mHandler  = new Handler();

    private MediaProjectionManager mMediaProjectionManager;
    private MediaProjection mediaProjection;

    private RoomPresenter mRoomPresenter;//重连房间接口
    /**
     * Counts reConnect requests since the last success or loop notification; the seventh call
     * shows the repeat window instead of sending a request.
     */
    private int repearCount  = 0;

    /**
     * Cleared each time the task posted by startRecorder runs, and set when the pusher reports
     * event 1.
     */
    private boolean isStart = false;

    // The live room hands every result here, PhotoPresenter2's 1-3 included: this code must differ.
    private final static int  REQUEST_CODE = 100;

    private Activity mActivity;



    /**
     * Key under which init registers this object with DiloagFlowNotifyManager; stopRecorder
     * removes it.
     */
    private String LOOPER_KEY  = "looper_key_push";

    private boolean isStop  = false;

    /**
     * Set true only when a MediaProjection was obtained; read through isActivationLive_5.
     */
    private boolean isActivationLive  = false;
    //是否为私密直播
    private boolean isPrivateType;




    /**
     * Must run before startRecorder, because start throws while isInit is false. Registering under
     * LOOPER_KEY makes this object receive onGogoLooper and onExit. initTimer prepares the
     * countdown task without posting it.
     */
    public void init(Activity activity, LiveScreenDto dto){
        mActivity  = activity;
        mRecorderDto  = dto;
        mPusher = new Pusher();
        mRoomPresenter = new RoomPresenter(mActivity);
        DiloagFlowNotifyManager.getInstance().registFlowNotifyListener(LOOPER_KEY,this);

        initTimer();
        isInit = true;
    }

    private final String TAG = "PushPresenter";


    /**
     * Resets isActivationLive, then posts the work with a 1 ms delay so it runs as a later Handler
     * task. On KitKat, start runs at once with mediaProjection left null. Above KitKat the capture
     * permission screen opens, and the push starts only in operateActivityResult. Below KitKat
     * nothing is started.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void startRecorder() {
        isActivationLive= false;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isStart = false;
                    if(Device.getSysVersion()==Build.VERSION_CODES.KITKAT){
                        start();
                    }else if(Device.getSysVersion()>Build.VERSION_CODES.KITKAT){
                        mMediaProjectionManager = (MediaProjectionManager) mActivity.getSystemService(Service.MEDIA_PROJECTION_SERVICE);
                        Intent captureIntent = mMediaProjectionManager.createScreenCaptureIntent();
                        // Any Error or Exception from launching the capture intent shows the same
                        // toast and tells the flow manager to exit with false.
                        try {
                            mActivity.startActivityForResult(captureIntent, REQUEST_CODE);
                        }catch (Error e){
                            ToastCompat.makeText(mActivity,"手机不支持录屏",Toast.LENGTH_SHORT).show();
                            DiloagFlowNotifyManager.getInstance().notifyExit(false);
                        }catch (Exception e){
                            ToastCompat.makeText(mActivity,"手机不支持录屏",Toast.LENGTH_SHORT).show();
                            DiloagFlowNotifyManager.getInstance().notifyExit(false);
                        }

                    }
                }
            },1);
    }

    /**
     * Relies on startRecorder having set mMediaProjectionManager first. Other request codes are
     * ignored. getMediaProjection returns null when resultCode is not RESULT_OK; in that case
     * isActivationLive stays false and nothing starts.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void operateActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && Device.getSysVersion()>Build.VERSION_CODES.KITKAT) {
            mediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, data);
            //若是录屏失败
            if(mediaProjection!=null){
                isActivationLive = true;
                start();
            }else{
                isActivationLive = false;
            }
        }
    }


    /**
     * On KitKat or older there is no permission step, so this reports true; above KitKat it is
     * true only after a projection was granted.
     */
    public boolean isActivationLive_5(){
       return Device.getSysVersion()>Build.VERSION_CODES.KITKAT?isActivationLive:true;
    }


    /**
     * Private mode is reset to false here without calling the pusher or the listeners. The room id
     * falls back to a fixed literal when no user is logged in. If prepare returns false, only a
     * log line is written and the push is not started.
     */
    private void start(){
        if(!isInit){
            throw new RuntimeException("PushPresenter 还没有初始化 录屏");
        }
        isPrivateType = false;
        int rwidth = mRecorderDto.getWidth();
        int rheight = mRecorderDto.getHeight();
        int bitrate = mRecorderDto.getBitrate();
        String rtmp_uri  = mRecorderDto.getRtmp_url();

        mPusher.regListener(this);
        if(mActivity!=null){
            String rommId = "未知";
            if(AccountManager.getInstance(mActivity).getUser()!=null){
                 rommId  = AccountManager.getInstance(mActivity).getUser().getUser_id();
            }
            mPusher.setControlFrameRate( FrameRatePresenter.isOpendFramRate(mActivity));
            boolean isOpen = mPusher.prepare(mActivity,rtmp_uri,rommId,null,rwidth, rheight, bitrate, mediaProjection);
            if(isOpen)mPusher.start();else{
                pushLog("-------------录屏准备失败");
            }
        }

    }

    private void pushLog(String content) {
        Log.i(TAG,content);
        android.util.Log.i(TAG,content);

    }

    /**
     * Private mode is switched off first, while mPusher is still set. That way
     * setPrivateMode(false) reaches the pusher, and listeners get onStopPrivate before the
     * listener map is cleared at the end.
     */
    public void stopRecorder(){

        if(checkPrivateType()){
            setPrivateType(false);
        }

        // Pending retries and reconnects end with the push.
        mHandler.removeCallbacksAndMessages(null);
        // Stop runs off the calling thread. mPusher becomes null here at once, so after that
        // setPrivateType and a reconnect never reach the pusher being stopped.
        final Pusher pusher = mPusher;
        mPusher = null;
        new Thread(){
            @Override
            public void run() {
                super.run();
                if(pusher!=null){
                    pusher.stop();
                }
            }
        }.start();
        DiloagFlowNotifyManager.getInstance().unRegistNotifyListener(LOOPER_KEY);
        clearPrivateTimerListener();
    }

    //1-连接成功，2-开始重连，3-重连成功，4-连接关闭，5-重连失败
    @Override
    public void OnNofityEvent(int event) {
        // The string array is indexed per event, from str[0] for event 1 to str[7] for 19902, so
        // it needs at least eight entries. Events not listed fall through the switch with no
        // effect. Cases 5 and 19903 clear isReconnect before calling reConnect, which otherwise
        // skips the request after an earlier reconnect succeeded.
        String[]  str  = mActivity.getResources().getStringArray(R.array.network_state_listener);
        switch (event) {
            case 1:
                Toast.makeText(QikeApplication.getApplication(), str[0], Toast.LENGTH_SHORT).show();
                isStart = true;
                StatisticsIncident.getInstance().analysisStartStreaming(mActivity);
                TalkingStatistics.getInstance().analysisStartStreaming(mActivity);
                pushLog("------推流-------"+str[0]);
                FlowManager.getInstance().showAnimWindow();
                break;
            case 2:
                pushLog("------推流-------"+str[1]);
                StatisticsIncident.getInstance().analysisStartReconnect(mActivity);
                TalkingStatistics.getInstance().analysisStartReconnect(mActivity);
                break;
            case 3:
                // A success sets isReconnect, which blocks reConnect and any pending delayed
                // retries. It also zeroes the attempt counter so later failures get a fresh run of
                // six requests.
                isReconnect = true;
                repearCount=0;
                pushLog("------推流-------"+"重连成功");
                StatisticsIncident.getInstance().analysisReconnectSuccess(mActivity);
                TalkingStatistics.getInstance().analysisReconnectSuccess(mActivity);
                break;
            case 4:
                pushLog("------推流-------"+str[3]);
                StatisticsIncident.getInstance().analysisStopStreaming(mActivity);
                TalkingStatistics.getInstance().analysisStopStreaming(mActivity);
                isStop = true;
                break;
            case 5:
                pushLog("------推流-------"+str[4]);
                isReconnect = false;
                reConnect();
                StatisticsIncident.getInstance().analysisReconnectFailure(mActivity);
                TalkingStatistics.getInstance().analysisReconnectFailure(mActivity);
                break;
            case 6:
                break;
            case 19901://连接失败
                pushLog("------推流-------"+str[6]);
                FlowManager.getInstance().showServerErrorWindow();
                StatisticsIncident.getInstance().analysisServerError(mActivity);
                TalkingStatistics.getInstance().analysisServerError(mActivity);
                break;
            case 19902:
                pushLog("------推流-------"+str[7]);
                StatisticsIncident.getInstance().analysisAwayError(mActivity);
                TalkingStatistics.getInstance().analysisAwayError(mActivity);
                break;
            case 19903://发送失败
                pushLog("-------推流------error_send_failed");
                StatisticsIncident.getInstance().analysisSentDataError(mActivity);
                TalkingStatistics.getInstance().analysisSentDataError(mActivity);
                isReconnect = false;
                reConnect();
                break;
            case 19904:
                FlowManager.getInstance().showAudioWindow(false);
                break;
            case 19905:
                pushLog("------推流-------"+"内部异常了");
                FlowManager.getInstance().showServerErrorWindow();
                StatisticsIncident.getInstance().analysisServerError_2(mActivity);
                TalkingStatistics.getInstance().analysisServerError_2(mActivity);
                break;
        }

    }



    /**
     * Seconds left in private mode; set to TIME_COUNT on entry and decremented by each countdown
     * tick.
     */
    private int mPrivateTimerCount  = 0;

    /**
     * Listeners keyed by caller-chosen strings; because this is a HashMap, notification order is
     * unspecified.
     */
    private Map<String,OnPrivateTimerListener>  mPrivateListeners = new HashMap<>();

    private Timer  mPrivateTimer;
    private Runnable  mPrivateTimerTask;

    /**
     * Removes any pending post of the old task before replacing it. The task reposts itself every
     * 1000 ms. With TIME_COUNT 300, ticks report 299 down to 1 through _notifyPrivateProgress, and
     * the 300th tick, at 0, calls setPrivateType(false).
     */
    private void  initTimer(){
        stopTimer();
        mPrivateTimerTask  = new Runnable() {
            @Override
            public void run() {
                mPrivateTimerCount--;
                if(mPrivateTimerCount <=0){
                    setPrivateType(false);
                }else{
                    _notifyPrivateProgress();
                    mHandler.postDelayed(this,1000);
                }
            }
        };
    }


    /**
     * Removing a pending post first keeps a single tick chain alive; two chains would decrement
     * the count twice per second.
     */
    private void startTimer(){
        if(mPrivateTimerTask==null){
            initTimer();
        }else{
            stopTimer();
        }
        mHandler.postDelayed(mPrivateTimerTask,1000);
    }

    private void stopTimer(){
        if(mHandler!=null&&mPrivateTimerTask!=null){
            mHandler.removeCallbacks(mPrivateTimerTask);
        }
    }


    /**
     * 5 * 1 * 60 = 300 one-second ticks, so private mode lasts about five minutes.
     */
    public final static  int TIME_COUNT  = 5*1*60;

    /**
     * Does nothing when the pusher is gone or the state is unchanged, so repeated calls with the
     * same value notify no one. Entering private mode starts the countdown at TIME_COUNT and tells
     * listeners. Leaving it zeroes the count, tells listeners and cancels the pending tick.
     */
    public void setPrivateType(boolean isprivate ){
        if(mPusher!=null&&isPrivateType!=isprivate){
            isPrivateType=isprivate;//改变了
            mPusher.setPrivateMode(isprivate);

            if(isprivate){
                mPrivateTimerCount=TIME_COUNT;
                _notifyPrivateStart();
                startTimer();
            }else{
                mPrivateTimerCount = 0;
                _notifyPrivateStop();
                stopTimer();
            }
        }
    }

    public boolean  checkPrivateType(){
        return  isPrivateType;
    }

    /**
     * Requires a logged-in user and isReconnect false. Trace: calls 1 to 6 log and request a new
     * publish URL from the room API. Call 7 shows the repeat window, resets the count to 0 and
     * returns without a request.
     */
    private  void reConnect()  {

        User mUser = AccountManager.getInstance(mActivity).getUser();
        if(mUser !=null&&!isReconnect){
            repearCount++;
            if(repearCount>=7){
                FlowManager.getInstance().showRepeatWindow();
                pushLog("开始请求重连到7此 弹出");
                repearCount = 0 ;
                return;
            }

            pushLog("开始请求重连"+repearCount);
            // When WelcomeActivity.checkNull() is true, the host is set up again from its stored
            // data, and a fresh RoomPresenter replaces the old one before the request.
            if(WelcomeActivity.checkNull()){
                WelcomeActivity.initHost(WelcomeActivity.getHostDto(mActivity));
                mRoomPresenter= new RoomPresenter(mActivity);
            }

            mRoomPresenter.reconnectRoom(new BaseCallbackPresenter() {

                @Override
                public boolean callbackResult(Object obj) {
                    // A non-empty String result is the publish URL. KitKat and newer pass it to
                    // operateReconnect; older versions drop it. Any other result schedules another
                    // reConnect through mDelayRunnable in 10 s.
                    if(obj!=null&&obj instanceof String &&!TextUtils.isEmpty((String) obj)){
                        final String publishurl  = (String)obj;

                        if(Device.getSysVersion()==Build.VERSION_CODES.KITKAT){
                            pushLog("重连4.4"+publishurl);
                            operateReconnect(publishurl);
                        }else  if(Device.getSysVersion()>Build.VERSION_CODES.KITKAT){
                            pushLog("重连5.0"+publishurl);
                            operateReconnect(publishurl);
                        }
                    }else{
                        pushLog("重连字符串没有获取到");
                        mHandler.postDelayed(mDelayRunnable,10000);
                        if(!Device.isOnline(mActivity)){
                            ToastCompat.makeText(mActivity,"当前网络链接失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                    return false;
                }

                @Override
                public void onErrer(int code, String msg) {
                    // Ban codes show the ban window and schedule no retry. A failed user check
                    // exits the message screen without retrying, and any other code retries in 10
                    // s. Every non-ban code is also passed to ErrorCodeOperate.
                    pushLog("重连接口请求失败code="+code+"message="+msg);
                    if(code==ErrorCodeOperate.CODE_ROOM_HAD_BAN||code==ErrorCodeOperate.CODE_ROOM_NOTICE_OTHER){
                        FlowManager.getInstance().showBanWindow(msg);
                    }else{
                        if(code==ErrorCodeOperate.CODE_USER_CHECK_FAILE){
                            MainMessageActivity.ExitMainMessage( true);
                        }else{
                            mHandler.postDelayed(mDelayRunnable,10000);
                        }
                        ErrorCodeOperate.operateCode(mActivity,code,msg);
                        if(!Device.isOnline(mActivity)){
                        }
                    }
                }
            });
        }else{
            pushLog("开始请求重连isReconnect"+isReconnect);
        }
    }

    /**
     * Delayed retry used by the reconnect callbacks; it does nothing if a reconnect has succeeded
     * in the meantime.
     */
    Runnable mDelayRunnable  = new Runnable() {
        @Override
        public void run() {
            if(!isReconnect){
                reConnect();
            }
        }
    };

    private void operateReconnect(final String publishurl) {
        // Waits 5 s and checks isReconnect again before reconnecting. Without mPusher the server
        // error window is shown instead.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pushLog("operateReconnect_isReconnect"+isReconnect);
                if(!isReconnect){
                    if(mPusher!=null){
                        pushLog("operateReconnect_reconnect"+publishurl);
                        mPusher.reconnect(publishurl);
                    }else{
                        FlowManager.getInstance().showServerErrorWindow();
                    }
                }
            }
        },5000);
    }



    private void operateRestart(final String publishurl) {
        new Thread(){
            @Override
            public void run() {
                super.run();
                if(mPusher!=null&&!isReconnect){
                    mPusher.stop();
                    mPusher = null;

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pushLog("开始重启"+publishurl);
                            mPusher = new Pusher();
                            mRecorderDto.setRtmp_url(publishurl);
                            startRecorder();
                        }
                    },20000);
                }
            }
        }.start();

    }

    /**
     * Zeroes the attempt counter before reConnect, so each loop notification gets a fresh series
     * of up to six requests.
     */
    @Override
    public void onGogoLooper() {
        pushLog("onGogoLooper");
        repearCount = 0 ;
        reConnect();
    }

    @Override
    public void onExit(boolean isRestart) {

    }


    /**
     * Ignores an empty key or a null listener; a repeated key replaces the earlier listener.
     */
    public void registOnPrivateTimerListener(String key ,OnPrivateTimerListener timerListener){
         if(!TextUtils.isEmpty(key)&&timerListener!=null){
             mPrivateListeners.put(key,timerListener);
         }
    }

    /**
     * Unknown or empty keys are ignored.
     */
    public void unRegistOnPrivateTimerListener(String key ){
        if(!TextUtils.isEmpty(key)&&mPrivateListeners.containsKey(key)){
            mPrivateListeners.remove(key);
        }
     }

    public void clearPrivateTimerListener(){
        if(mPrivateListeners!=null) mPrivateListeners.clear();
    }


    /**
     * Called from setPrivateType after the count is set, so each listener receives TIME_COUNT.
     */
    public void  _notifyPrivateStart(){
            if(mPrivateListeners!=null&&mPrivateListeners.size()>0){
                Set<Map.Entry<String, OnPrivateTimerListener>> entries = mPrivateListeners.entrySet();
                for(Map.Entry<String, OnPrivateTimerListener> entry:entries){
                    OnPrivateTimerListener value = entry.getValue();
                    if(value!=null)value.onStartPrivate(mPrivateTimerCount);
                }
            }
    }


    public void  _notifyPrivateStop(){
        if(mPrivateListeners!=null&&mPrivateListeners.size()>0){
            Set<Map.Entry<String, OnPrivateTimerListener>> entries = mPrivateListeners.entrySet();
            for(Map.Entry<String, OnPrivateTimerListener> entry:entries){
                OnPrivateTimerListener value = entry.getValue();
                if(value!=null)value.onStopPrivate();
            }
        }
    }

    public void  _notifyPrivateProgress(){
        if(mPrivateListeners!=null&&mPrivateListeners.size()>0){
            Set<Map.Entry<String, OnPrivateTimerListener>> entries = mPrivateListeners.entrySet();
            for(Map.Entry<String, OnPrivateTimerListener> entry:entries){
                OnPrivateTimerListener value = entry.getValue();
                if(value!=null)value.onProgressPrivate(mPrivateTimerCount);
            }
        }
    }


    /**
     * onStartPrivate receives TIME_COUNT and onProgressPrivate the seconds left after each tick.
     * onStopPrivate runs whenever private mode turns off, on timeout or through
     * setPrivateType(false).
     */
    public  interface  OnPrivateTimerListener{

          public void  onStartPrivate(int count);

          public void  onStopPrivate();

          public void  onProgressPrivate(int time);

    }









}
