/*
 * Fills a LiveScreenDto with a video size and a bitrate for live streaming, taken from the real
 * display size and one of three bitrate levels.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.room;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.Log;
import android.view.WindowManager;

import com.mireto.feiyunlu.tv.presentation.model.dto.LiveScreenDto;

public class LiveUtils {
	
	/**
	 * These values are both the switch keys and the bitrate written to the dto, so changing one
	 * also changes the stored bitrate.
	 */
	public final static int NORMAL_DENSITY = 600 * 1000;
	public final static int HIGH_DENSITY =  900 * 1000;
	public final static int SUPER_DENSITY =  1300 * 1000;

	// sets the video size from the screen aspect ratio and the chosen bitrate
	public static void  setVideobitrate(Context context,LiveScreenDto srceenDto,int density) {

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		Point point = new Point();  
		wm.getDefaultDisplay().getRealSize(point);
		float f = point.y/(float)point.x;
		switch (density) {
		case NORMAL_DENSITY:
			srceenDto.setHeight(320);
			break;
		case HIGH_DENSITY:
			srceenDto.setHeight(360);
			break;
		case SUPER_DENSITY:
			srceenDto.setHeight(480);
			break;
		default:
			break;
		}
		// Example: a 1080 x 1920 display with HIGH_DENSITY gives f = 1.777…, height 360 and width
		// 640; a portrait dto then swaps them to 360 x 640. An unknown density keeps whatever
		// height the dto already had, but still stores density as the bitrate.
		int width = (int) (srceenDto.getHeight() * f);
		// round the width down to a multiple of 8
		if(width % 8 != 0){
			width = width - width % 8;
		}
		Log.i("test", "width="+width+"height="+ srceenDto.getHeight()+" point.x"+point.x+"point.y="+point.y+"f="+f);
		srceenDto.setWidth(width);
		srceenDto.setBitrate(density);
		if(srceenDto.getOrientation() == Configuration.ORIENTATION_PORTRAIT){
			if (srceenDto.getWidth() > srceenDto.getHeight()) {
				int temp = srceenDto.getHeight();
				srceenDto.setHeight(srceenDto.getWidth());
				srceenDto.setWidth(temp);
			}
		}
	}
	
	public static void getVideoMode(){
	}
	
}
