/*
 * Base activity that adds a Toast helper showing the given text as a short toast.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys;

import android.widget.Toast;

/**
 * actionbar的基本界面
 *
 */
public abstract class BarBaseActivity extends AppCompatBaseActivity {
    // 短吐司
    public void Toast(String toast) {
        Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT).show();
    }
}
