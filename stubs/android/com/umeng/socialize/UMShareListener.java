// Stand-in for the Umeng share SDK: how a share's outcome comes back to the app.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    public void onResult(SHARE_MEDIA platform);

    public void onError(SHARE_MEDIA platform, Throwable t);

    public void onCancel(SHARE_MEDIA platform);
}
