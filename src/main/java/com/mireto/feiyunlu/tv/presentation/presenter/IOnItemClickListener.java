/*
 * Single-method listener whose item click passes any number of untyped arguments.
 */
package com.mireto.feiyunlu.tv.presentation.presenter;

public interface IOnItemClickListener {
	//提交item数据
	public void onItemClick(Object ... args);
}
