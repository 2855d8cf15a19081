package qike.com.umengshare_610.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The share module's call, through the Umeng stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UmengSocialJobsTest {

    private final List<String> outcomes = new ArrayList<>();
    private final UMShareListener listener = new UMShareListener() {
        public void onResult(SHARE_MEDIA platform) {
            outcomes.add("ok " + platform);
        }

        public void onError(SHARE_MEDIA platform, Throwable t) {
            outcomes.add("error " + platform);
        }

        public void onCancel(SHARE_MEDIA platform) {
            outcomes.add("cancel " + platform);
        }
    };

    @Before
    public void setUp() {
        ShareAction.SHARED.clear();
    }

    @Test
    public void shareGoesToWeChatWhenItsClientIsInstalled() {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(room.getPackageManager()).installPackage(wechat);

        new UmengSocial(room).umengShare(SHARE_MEDIA.WEIXIN, "http://127.0.0.1/m/room/10001",
                "http://127.0.0.1/img/avatar.png", "主播小明", listener, "王者荣耀", "今晚上分");
        assertEquals("WEIXIN | 我正在直播王者荣耀，快来看看吧 | 今晚上分 | http://127.0.0.1/m/room/10001 | http://127.0.0.1/img/avatar.png",
                ShareAction.SHARED.get(0));
        assertEquals("ok WEIXIN", outcomes.get(0));
    }

    @Test
    public void defaultsWithoutGameOrRoomNameAndNoClientApp() {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        new UmengSocial(room).umengShare(SHARE_MEDIA.QQ, "http://127.0.0.1/m/room/10001",
                "http://127.0.0.1/img/avatar.png", "主播小明", listener, "", null);
        assertEquals("QQ | 我正在直播，快来看看吧 | 主播正在直播，快来捧场吧！ | http://127.0.0.1/m/room/10001 | http://127.0.0.1/img/avatar.png",
                ShareAction.SHARED.get(0));
        assertEquals("error QQ", outcomes.get(0));
    }
}
