package qike.com.umengshare_610;

/**
 * 内部资源文件
 */
public final class R {
    public static final class style {
        public static final int umeng_socialize_popup_dialog = 0x7f08015b;
        public static final int umeng_socialize_list_item = 0x7f08015a;
        public static final int umeng_socialize_action_bar_itemlayout = 0x7f080157;
        public static final int umeng_socialize_action_bar_item_tv = 0x7f080156;
        public static final int umeng_socialize_action_bar_item_im = 0x7f080155;
        public static final int umeng_socialize_divider = 0x7f080158;
        public static final int umeng_socialize_edit_padding = 0x7f080159;
        public static final int ACPLDialog = 0x7f080073;
        public static final int Theme_UMDialog = 0x7f0800e8;
        public static final int Theme_UMDefault = 0x7f0800e7;
    }

    public static final class string {
        public static final int app_name = 0x7f060015;
        public static final int come_contact = 0x7f06002e;
        public static final int doing = 0x7f060040;
        public static final int open_live = 0x7f060090;
        public static final int share_content_default;
        public static final int share_text = 0x7f0600c1;
        public static final int share_title;
        public static final int share_title_game;
        public static final int watch_feiyuntv = 0x7f0601b0;
        public static final int zhubo = 0x7f0601b3;
        public static final int umeng_socialize_text_waitting_share = 0x7f060195;
        public static final int umeng_socialize_text_yixincircle_key = 0x7f06019d;
        public static final int umeng_socialize_text_yixin_key = 0x7f06019c;
        public static final int umeng_socialize_text_whatsapp_key = 0x7f06019a;
        public static final int umeng_socialize_text_wenxin_fav = 0x7f060199;
        public static final int umeng_socialize_text_weixin_key = 0x7f060198;
        public static final int umeng_socialize_text_weixin_fav_key = 0x7f060197;
        public static final int umeng_socialize_text_weixin_circle_key = 0x7f060196;
        public static final int umeng_socialize_text_twitter_key = 0x7f060194;
        public static final int umeng_socialize_text_tumblr_key = 0x7f060193;
        public static final int umeng_socialize_text_tencent_key = 0x7f060192;
        public static final int umeng_socialize_text_sina_key = 0x7f060191;
        public static final int umeng_socialize_text_renren_key = 0x7f060190;
        public static final int umeng_socialize_text_qq_zone_key = 0x7f06018f;
        public static final int umeng_socialize_text_qq_key = 0x7f06018e;
        public static final int umeng_socialize_text_pocket_key = 0x7f06018d;
        public static final int umeng_socialize_text_pinterest_key = 0x7f06018c;
        public static final int umeng_socialize_text_more_key = 0x7f06018b;
        public static final int umeng_socialize_text_linkedin_key = 0x7f06018a;
        public static final int umeng_socialize_text_line_key = 0x7f060189;
        public static final int umeng_socialize_text_laiwangdynamic_key = 0x7f060188;
        public static final int umeng_socialize_text_kakao_key = 0x7f060187;
        public static final int umeng_socialize_text_instagram_key = 0x7f060186;
        public static final int umeng_socialize_text_googleplus_key = 0x7f060185;
        public static final int umeng_socialize_text_foursquare_key = 0x7f060184;
        public static final int umeng_socialize_text_flickr_key = 0x7f060183;
        public static final int umeng_socialize_text_facebook_key = 0x7f060182;
        public static final int umeng_socialize_text_evernote_key = 0x7f060181;
        public static final int umeng_socialize_text_douban_key = 0x7f060180;
        public static final int umeng_socialize_text_dingding_key = 0x7f06017f;
        public static final int umeng_socialize_text_ydnote_key = 0x7f06019b;
        public static final int umeng_socialize_text_alipay_key = 0x7f06017e;
        public static final int umeng_socialize_text_add_custom_platform = 0x7f06017d;
        public static final int umeng_socialize_sms = 0x7f06017c;
        public static final int umeng_socialize_sina = 0x7f06017b;
        public static final int umeng_socialize_share = 0x7f06017a;
        public static final int umeng_socialize_send_btn_str = 0x7f060179;
        public static final int umeng_socialize_mail = 0x7f060178;
        public static final int umeng_socialize_content_hint = 0x7f060177;
        public static final int umeng_socialize_cancel_btn_str = 0x7f060176;
        public static final int umeng_example_home_btn_plus = 0x7f060175;

        static {
            share_content_default = 0x7f0600be;
            share_title = 0x7f0600c2;
            share_title_game = 0x7f0600c3;
        }
    }

    public static final class layout {
        public static final int umeng_socialize_share = 0x7f04007e;
        public static final int umeng_socialize_oauth_dialog = 0x7f04007d;
    }

    public static final class id {
        public static final int umeng_share_btn = 0x7f0d023a;
        public static final int umeng_back = 0x7f0d0239;
        public static final int umeng_title = 0x7f0d0238;
        public static final int umeng_socialize_titlebar = 0x7f0d0237;
        public static final int progress_bar_parent = 0x7f0d023e;
        public static final int webView = 0x7f0d023d;
        public static final int umeng_socialize_follow = 0x7f0d023b;
        public static final int umeng_socialize_share_word_num = 0x7f0d0242;
        public static final int umeng_socialize_follow_check = 0x7f0d023c;
        public static final int umeng_socialize_share_edittext = 0x7f0d0241;
        public static final int root = 0x7f0d023f;
        public static final int umeng_socialize_share_titlebar = 0x7f0d0240;
        public static final int umeng_socialize_share_bottom_area = 0x7f0d0243;
        public static final int umeng_del = 0x7f0d0246;
        public static final int umeng_share_icon = 0x7f0d0245;
        public static final int umeng_image_edge = 0x7f0d0244;
    }

	public static final class drawable {
		public static final int umeng_socialize_qq = 0x7f020080;
		public static final int umeng_socialize_share_music = 0x7f020082;
		public static final int umeng_socialize_btn_bg = 0x7f02007a;
		public static final int umeng_socialize_wxcircle = 0x7f020087;
		public static final int umeng_socialize_more = 0x7f02007f;
		public static final int umeng_socialize_delete = 0x7f02007b;
		public static final int umeng_socialize_fav = 0x7f02007d;
		public static final int umeng_socialize_sina = 0x7f020085;
		public static final int umeng_socialize_share_web = 0x7f020084;
		public static final int umeng_socialize_edit_bg = 0x7f02007c;
		public static final int umeng_socialize_menu_default = 0x7f02007e;
		public static final int umeng_socialize_share_video = 0x7f020083;
		public static final int umeng_socialize_wechat = 0x7f020086;
		public static final int umeng_socialize_back_icon = 0x7f020079;
		public static final int umeng_socialize_qzone = 0x7f020081;
	}

	public static final class dimen {
		public static final int alphabet_size = 0x7f070048;
		public static final int umeng_socialize_pad_window_height = 0x7f070096;
		public static final int umeng_socialize_pad_window_width = 0x7f070097;
	}

	public static final class color {
		public static final int umeng_socialize_grid_divider_line = 0x7f0c008c;
		public static final int umeng_socialize_list_item_textcolor = 0x7f0c008e;
		public static final int umeng_socialize_ucenter_bg = 0x7f0c0096;
		public static final int umeng_socialize_text_title = 0x7f0c0094;
		public static final int umeng_socialize_shareactivity = 0x7f0c008f;
		public static final int umeng_socialize_text_share_content = 0x7f0c0092;
		public static final int umeng_socialize_edit_bg = 0x7f0c008b;
		public static final int umeng_socialize_comments_bg = 0x7f0c0089;
		public static final int umeng_socialize_text_friends_list = 0x7f0c0091;
		public static final int umeng_socialize_list_item_bgcolor = 0x7f0c008d;
		public static final int umeng_socialize_web_bg = 0x7f0c0097;
		public static final int umeng_socialize_color_group = 0x7f0c0088;
		public static final int umeng_socialize_text_ucenter = 0x7f0c0095;
		public static final int umeng_socialize_divider = 0x7f0c008a;
		public static final int umeng_socialize_shareactivitydefault = 0x7f0c0090;
		public static final int umeng_socialize_text_time = 0x7f0c0093;
	}
}
