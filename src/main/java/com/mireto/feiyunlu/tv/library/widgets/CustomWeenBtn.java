/*
 * A RelativeLayout with no behaviour of its own whose three constructors only pass through to the
 * parent, so it can be declared in XML or built in code.
 */
package com.mireto.feiyunlu.tv.library.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomWeenBtn extends RelativeLayout {

	public CustomWeenBtn(Context context) {
		super(context);
	}

	public CustomWeenBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomWeenBtn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
