package com.mireto.feiyunlu.tv.library.widgets.pickview.adapter;

/**
 * 自定义的"滚轮"的适配器
 *
 */
public interface WheelAdapter<T> {
    /**获取滚轮中项目总数*/
    int getItemsCount();

    /**
     * 返回相应的滚轮项目
     * @param index the item  索引
     * @return 滚轮项目
     */
    T getItem(int index);

    /**返回项目在滚轮中的索引*/
    int indexOf(T o);
}
