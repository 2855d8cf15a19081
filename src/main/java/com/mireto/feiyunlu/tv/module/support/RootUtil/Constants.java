/*
 * Holds a log tag string and a set of small integer codes.
 */
package com.mireto.feiyunlu.tv.module.support.RootUtil;

public class Constants {
	
	/**
	 * Log tag
	 */
	public static final String TAG = "RootTools v4.2";
	
	public static final int FPS					= 1;
	
	public static final int BBA					= 3;
	
	public static final int BBV					= 4;
	
	public static final int GI					= 5;
	
	public static final int GS					= 6;
	
	public static final int GSYM				= 7;
	
	
}
