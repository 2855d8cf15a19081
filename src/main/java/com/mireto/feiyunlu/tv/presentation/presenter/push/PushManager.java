/*
 * Holds one process-wide PushPresenter behind a lazily created singleton and forwards
 * screen-recording, activity-result and private-mode calls to it. init must run before
 * startRecorder or setActivityResult, because those two call the presenter directly. The other
 * methods return quietly, or return false, when no presenter exists yet.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.push;

import android.app.Activity;
import android.content.Intent;

import com.mireto.feiyunlu.tv.presentation.model.dto.LiveScreenDto;

public  class PushManager {

    public interface OnRecorderListener{

        public void onRecorderStart();

        public void onRecorderStop();

    }



    private static PushManager instance;
    private PushPresenter mPushPresenter;
    private PushManager(){

    }

    public static synchronized PushManager getInstance(){
        if(instance ==null){
            instance  = new PushManager();
        }
        return  instance;
    }


    /**
     * Each call builds a new PushPresenter and replaces the previous one; the old presenter is not
     * stopped here. Returns this so calls can be chained, as in getInstance().init(activity,
     * dto).startRecorder().
     */
    public PushManager init(Activity activity, LiveScreenDto dto){
        mPushPresenter  = new PushPresenter();
        mPushPresenter.init(activity,dto);
        return this;
    }


    /**
     * 开启录屏
     */
    public void startRecorder(){
        mPushPresenter.startRecorder();
    }

    /**
     * 停止录屏
     */
    public void stopRecorder(){
        if(mPushPresenter!=null)
        mPushPresenter.stopRecorder();

    }


    /**
     * Pass onActivityResult values here so the screen-capture permission result reaches the
     * presenter.
     */
    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        mPushPresenter.operateActivityResult(requestCode,resultCode,data);
    }


    public void setPrivateType(boolean flag){
        if(mPushPresenter!=null)
        mPushPresenter.setPrivateType(flag);
    }

    public boolean checkPrivateType(){
        return mPushPresenter!=null?mPushPresenter.checkPrivateType():false;
    }

    public boolean checkActivationLive(){
        return mPushPresenter!=null?mPushPresenter.isActivationLive_5():false;
    }


    public void registOnPrivateListener(String key, PushPresenter.OnPrivateTimerListener listener){
         if(mPushPresenter!=null)
          mPushPresenter.registOnPrivateTimerListener(key,listener);
    }


    public void unRegistOnPrivateListener(String key ){
        if(mPushPresenter!=null)
            mPushPresenter.unRegistOnPrivateTimerListener(key);
    }





}
