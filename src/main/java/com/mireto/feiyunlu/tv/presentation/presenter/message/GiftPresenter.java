/*
 * Preloads gift images: initGiftSrc asks GiftListBiz for the gift list, and the biz reports back
 * to this object as its callback. On success each gift's resource is handed to ImageLoader. On
 * error the request is retried after 3 seconds, and a later success removes any retry still
 * queued.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.message;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mireto.feiyunlu.tv.presentation.model.business.message.GiftListBiz;
import com.mireto.feiyunlu.tv.presentation.model.dto.GiftBean;
import com.mireto.feiyunlu.tv.presentation.presenter.IBasePagerCallbackPresenter;

import java.util.List;

/*************************
 * 功能说明：暂时只做初始化礼物图片
 ************************/

public class GiftPresenter implements IBasePagerCallbackPresenter{

    private GiftListBiz mBiz;

    private Context mContext;

    public GiftPresenter(Context context){
        mContext = context;
        mBiz = new GiftListBiz(mContext);
        mBiz.setCallBack(this);
    }

    public void initGiftSrc(){
        mBiz.firstLoad();
    }

    @Override
    public boolean callbackResult(Object obj) {
        if (obj != null){
            // The result is cast without a check, so the biz must deliver a List of GiftBean.
            List<GiftBean> mBeans = (List<GiftBean>) obj;
            for (int i = 0; i < mBeans.size(); i++) {
                GiftBean bean = mBeans.get(i);
                if (bean != null){
                    // The ImageView is created only as a display target and is never attached to
                    // any layout.
                    ImageLoader.getInstance().displayImage(bean.getResource(), new ImageView(mContext));
                }
            }
            Log.i("test","----礼物初始化成功");
        }
        mHandler.removeCallbacks(runnable);
        return false;
    }

    @Override
    public void callBackError(int code, String msg) {
      // Each error queues one more initGiftSrc call, 3000 ms later, on the handler of the
      // constructing thread.
      mHandler.postDelayed(runnable,3000);
    }

    private Handler mHandler = new Handler();

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            initGiftSrc();
        }
    };

}
