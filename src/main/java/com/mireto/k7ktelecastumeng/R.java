package com.mireto.k7ktelecastumeng;

/**
 * 外部资源文件
 */
public final class R {
    public static final class string {
        /**
         * 分享的标题
         */
        public static final int share_title = qike.com.umengshare_610.R.string.share_title;
        /**
         * 游戏直播分享时的标题
         */
        public static final int share_title_game = qike.com.umengshare_610.R.string.share_title_game;
        /**
         * 默认分享内容
         */
        public static final int share_content_default = qike.com.umengshare_610.R.string.share_content_default;
        /**
         * 通用的分享文本描述
         */
        public static final int share_text = qike.com.umengshare_610.R.string.share_text;

        public static final int app_name = qike.com.umengshare_610.R.string.app_name;

        public static final int zhubo = qike.com.umengshare_610.R.string.zhubo;

        public static final  int watch_feiyuntv = qike.com.umengshare_610.R.string.watch_feiyuntv;

        public static final int come_contact = qike.com.umengshare_610.R.string.come_contact;

        public static final int open_live = qike.com.umengshare_610.R.string.open_live;

        public static final int doing = qike.com.umengshare_610.R.string.doing;
    }
}
