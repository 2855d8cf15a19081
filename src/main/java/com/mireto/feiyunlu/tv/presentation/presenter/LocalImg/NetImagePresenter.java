/*
 * Relays results between LocalImgBiz and one outer callback. The constructor registers this object
 * with the biz, loadImage starts its loadData, and each result or error is passed to mCallBack if
 * one is set.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.LocalImg;

import com.mireto.feiyunlu.tv.presentation.model.business.localimage.LocalImgBiz;
import com.mireto.feiyunlu.tv.presentation.presenter.IBasePagerCallbackPresenter;

/**
 * 网络图片处理中心<-负责请求网络image库 <-并回调显示
 */
public class NetImagePresenter implements IBasePagerCallbackPresenter {
    private LocalImgBiz mLoclImgBiz;// 网络请求管理类
    private IBasePagerCallbackPresenter mCallBack;// 外部回调结构

    public NetImagePresenter() {
        mLoclImgBiz =  new LocalImgBiz();
        mLoclImgBiz.setCallBack(this);
    }

    /**
     * 获取图片资源库
     */
    public void loadImage() {
        mLoclImgBiz.loadData();
    }


    public void setCallBack(IBasePagerCallbackPresenter callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Always returns false and ignores the outer callback's return value; with no callback set,
     * results are dropped.
     */
    @Override
    public boolean callbackResult(Object result) {
        if (mCallBack != null) {
            mCallBack.callbackResult(result);
        }
        return false;
    }

    @Override
    public void callBackError(int errorCode, String msg) {
        if (mCallBack != null) {
            mCallBack.callBackError(errorCode, msg);
        }
    }

}
