package com.mireto.feiyunlu.tv.library.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.mireto.feiyunlu.tv.R;

/**
 * A dialog of three parts: a top bar (title), the content that DialogManager puts in, and a bottom
 * bar with a close button. The content can be replaced while the dialog shows.
 */
public class SimpleDialog extends Dialog {

    // a content of mode 2 makes the dialog this part of the screen width
    private static final float CONTENT_WIDTH_PERCENT = 0.85f;

    private View mTopView;
    private View mBottomView;
    private FrameLayout mContentContainer;

    public SimpleDialog(Context context) {
        this(context, R.style.MyDialog2);
    }

    public SimpleDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_simple);
        mTopView = findViewById(R.id.simple_dialog_top);
        mBottomView = findViewById(R.id.simple_dialog_bottom);
        mContentContainer = (FrameLayout) findViewById(R.id.simple_dialog_content);
        findViewById(R.id.simple_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setTopViewVisibility(boolean visible) {
        mTopView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBottomViewVisibility(boolean visible) {
        mBottomView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The dialog window's size in pixels; a value <= 0 lets that side wrap the content.
     */
    public void changeSize(int width, int height) {
        getWindow().setLayout(width > 0 ? width : WindowManager.LayoutParams.WRAP_CONTENT,
                height > 0 ? height : WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The window's show and hide animation (a style with windowEnterAnimation/windowExitAnimation).
     */
    public void setDialogAnim(int styleRes) {
        getWindow().setWindowAnimations(styleRes);
    }

    /**
     * Puts view in as the content. mode 1: the content fills the dialog window (whose size is set
     * with changeSize); mode 2: the dialog takes CONTENT_WIDTH_PERCENT of the screen width and the
     * content's height.
     */
    public void createOrUpdate(View view, int mode) {
        if (mode == 1) {
            setContent(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            changeSize((int) (screenWidth * CONTENT_WIDTH_PERCENT), -1);
            setContent(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Puts view in as the content, width pixels wide (-1, MATCH_PARENT: as wide as the dialog;
     * -2, WRAP_CONTENT: its own width), as high as it needs.
     */
    public void createOrUpdate(int width, View view) {
        setContent(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void setContent(View view, int width, int height) {
        mContentContainer.removeAllViews();
        mContentContainer.addView(view, new FrameLayout.LayoutParams(width, height));
    }
}
