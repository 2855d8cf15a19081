package com.mireto.feiyunlu.tv.presentation.presenter.ween.inter;

import com.mireto.feiyunlu.tv.presentation.model.dto.ween.WeenBean;
import com.mireto.feiyunlu.tv.presentation.model.dto.ween.WeenDto;

/**
 * 与活动信息相关联的数据 监听器
 */

public interface IWeenStatusListener {
    /**
     * 初始化数据请求回调
     *
     * @param result 数据是否拿到
     * @param info   活动数据
     */
    void checkComplete(boolean result, WeenDto info);

    /**
     * 数据改变
     *
     * @param info 新数据
     */
    void onDataChange(WeenDto info);

    /**
     * 开始检测活动状态
     */
    void startCheck();

    /**
     * 点击参与活动回调
     *
     * @param isSuccess 访问是否成功
     * @param weenBean  返回的数据
     */
    void HappyComplete(boolean isSuccess, WeenBean weenBean);

    /**
     * 开始参与活动
     */
    void startHappy();

}
