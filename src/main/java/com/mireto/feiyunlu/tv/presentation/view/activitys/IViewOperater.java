package com.mireto.feiyunlu.tv.presentation.view.activitys;

/**
 * activity 继承类
 *
 */
public interface IViewOperater {
    /**
     * 实现全局视图初始化
     */
    void initView();

    /**
     * 实现 数据的初始化操作（没有数据传输）
     */
    void initData();

    /**
     * 实现 变量或者控件的监听获取
     */
    void setListener();

    /**
     * 实现 数据的加载initData中和加载的数据之后获取到的
     */
    void loadData();
}
