/*
 * Expands a type 3 gift message whose quantity is above one into one message per unit, and hands
 * these to DmPresenter 200 ms apart. addQuentityGift queues the message, putting the logged-in
 * user's own gifts at the front, and makes sure a background polling thread is running. That
 * thread takes one queued message at a time and passes it to operateLooperData. operateLooperData
 * posts the per-unit messages through the Handler created with this presenter. The volatile
 * isStartLooper_inner flag stays set while a batch is being posted, so batches never overlap.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.message.gift;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.mireto.feiyunlu.tv.library.utils.CommonUtil;
import com.mireto.feiyunlu.tv.presentation.model.dto.MessDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.message.DmPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 多个礼物处理器
 */
public class QuentityGiftPresenter {
    private Context mContext;

    public QuentityGiftPresenter(Context c) {
        this.mContext = c;
    }

    private String TAG = "QUENTITY_GIFT";

    private final long TIME_DELAY = 200l;// 加载间隙

    /**
     * Returns false and queues nothing for a null message, any type other than 3, or a quantity of
     * 1 or less.
     */
    public boolean addQuentityGift(MessDto dto) {
        boolean isAddSuccess = true;
        if (dto != null && dto.getType() == 3 && dto.getQuantity() > 1) {// 根据条件添加
            User user = AccountManager.getInstance(mContext).getUser();
            // Gifts from the logged-in user go to the front; all others join the back.
            if (user != null && user.getUser_id().equals(dto.getUser_id())) {
                mGifts.add(0, dto);
            } else {
                mGifts.add(dto);
            }
            startLooperThread();
        } else {
            isAddSuccess = false;
        }
        return isAddSuccess;
    }

    /**
     * A synchronized list, because adds and the polling thread's removes can come from different
     * threads.
     */
    List<MessDto> mGifts = Collections.synchronizedList(new ArrayList<MessDto>());
    private Handler mHandler = new Handler();
    private boolean isStartLooper = false;
    /**
     * Written by both the polling thread and the Handler's runnable, so volatile makes each side
     * see the other's update.
     */
    private volatile boolean isStartLooper_inner = false;

    /**
     * Polls every 100 ms, waits while a batch is being posted and exits once the queue is empty,
     * so the next add starts a new thread. The flag is set before the thread starts, and cleared
     * under the same lock as it is read here, so one thread runs and no added gift is left behind.
     */
    private synchronized void startLooperThread() {
        if (!isStartLooper) {
            isStartLooper = true;
            new Thread() {

                public void run() {
                    super.run();
                    Log.i(TAG, "开始轮训");
                    while (true) {
                        if (!isStartLooper_inner) {
                            synchronized (QuentityGiftPresenter.this) {
                                if (mGifts != null && mGifts.size() > 0) {
                                    Log.i(TAG, "读取数据");
                                    // Takes from the front, so the logged-in user's own gifts are
                                    // sent first.
                                    MessDto dto = mGifts.remove(0);
                                    operateLooperData(dto);
                                } else {
                                    Log.i(TAG, "无数据 break");
                                    isStartLooper = false;
                                    break;
                                }
                            }
                        }
                        try {
                            Thread.sleep(100l);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                    Log.i(TAG, "结束轮训");
                };
            }.start();
        }
    }

    private void operateLooperData(MessDto mgDto) {// 展现多个礼物
        final List<MessDto> dtos = new ArrayList<MessDto>();
        // Builds one copy per unit, numbered 1 to quantity; e.g. repeat 10 with quantity 3 gives
        // copies with repeat 10, 11 and 12.
        for (int i = 1; i <= mgDto.getQuantity(); i++) {
            MessDto messDto = createDto(i, mgDto);
            dtos.add(messDto);
        }
        // Set before posting, so the polling thread takes no new message until the last copy has
        // been sent.
        isStartLooper_inner = true;
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (dtos != null && dtos.size() > 0) {
                    MessDto removeMsg = dtos.remove(0);
                    DmPresenter.getInstance(mContext).notifyMeg(removeMsg);
                    if (dtos != null && dtos.size() > 0) {
                        // Reposts itself every 200 ms until the list is empty, then clears the
                        // flag; e.g. quantity 3 sends at 200, 400 and 600 ms.
                        mHandler.postDelayed(this, TIME_DELAY);
                    } else {
                        isStartLooper_inner = false;
                    }
                } else {
                    isStartLooper_inner = false;
                }
            }
        }, TIME_DELAY);
    }

    private MessDto createDto(int index, MessDto mgDto) {
        MessDto clone = CommonUtil.clone(mgDto);
        // The repeat is offset by index - 1, so index 1 keeps the original value.
        clone.setRepeat(mgDto.getRepeat() + index - 1);
        return clone;
    }
}
