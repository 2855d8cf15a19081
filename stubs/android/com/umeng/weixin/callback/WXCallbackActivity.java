// Stand-in for the WeChat callback activity of the Umeng share SDK: the screen WeChat opens to
// return a share's result. No share goes through WeChat here, so it closes at once.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
