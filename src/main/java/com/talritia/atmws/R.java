package com.talritia.atmws;

public final class R {
    private R() {
    }

    public static final class bool {
        private bool() {
        }

        public static final int il2cpp_enable = 2130837505;
        public static final int monombe_enable = 2130837506;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int icon = 2131034112;
        public static final int talritia_app_icon = 2131034113;
        public static final int mgame_back_light = 2131034127;
        public static final int mgame_btn_press_color = 2131034128;
        public static final int mgame_transparent = 2131034129;
        public static final int netgame_button_press = 2131034130;
        public static final int netgame_litewebview_close = 2131034131;
        public static final int netgame_ok_button_press = 2131034132;
        public static final int netgame_tanchuang_0002 = 2131034133;
        public static final int netgame_userprivacy_bg = 2131034134;
    }

    public static final class id {
        private id() {
        }

        public static final int alertTitle = 2131099654;
        public static final int alert_close_btn = 2131099655;
        public static final int alert_info_txt = 2131099656;
        public static final int alert_lv = 2131099657;
        public static final int alert_ok_btn = 2131099658;
        public static final int alert_time_txt = 2131099659;
        public static final int alert_title_txt = 2131099660;
        public static final int btn_bottom = 2131099663;
        public static final int getui_big_bigtext_defaultView = 2131099668;
        public static final int getui_big_bigview_defaultView = 2131099669;
        public static final int getui_big_defaultView = 2131099670;
        public static final int getui_big_default_Content = 2131099671;
        public static final int getui_big_imageView_headsup = 2131099672;
        public static final int getui_big_imageView_headsup2 = 2131099673;
        public static final int getui_big_notification = 2131099674;
        public static final int getui_big_notification_content = 2131099675;
        public static final int getui_big_notification_date = 2131099676;
        public static final int getui_big_notification_icon = 2131099677;
        public static final int getui_big_notification_icon2 = 2131099678;
        public static final int getui_big_notification_title = 2131099679;
        public static final int getui_big_notification_title_center = 2131099680;
        public static final int getui_big_text_headsup = 2131099681;
        public static final int getui_bigview_banner = 2131099682;
        public static final int getui_bigview_expanded = 2131099683;
        public static final int getui_headsup_banner = 2131099684;
        public static final int getui_icon_headsup = 2131099685;
        public static final int getui_message_headsup = 2131099686;
        public static final int getui_notification__style2_title = 2131099687;
        public static final int getui_notification_bg = 2131099688;
        public static final int getui_notification_date = 2131099689;
        public static final int getui_notification_download_content = 2131099690;
        public static final int getui_notification_download_progressbar = 2131099691;
        public static final int getui_notification_headsup = 2131099692;
        public static final int getui_notification_icon = 2131099693;
        public static final int getui_notification_icon2 = 2131099694;
        public static final int getui_notification_style1 = 2131099695;
        public static final int getui_notification_style1_content = 2131099696;
        public static final int getui_notification_style1_title = 2131099697;
        public static final int getui_notification_style2 = 2131099698;
        public static final int getui_notification_style3 = 2131099699;
        public static final int getui_notification_style3_content = 2131099700;
        public static final int getui_notification_style4 = 2131099701;
        public static final int getui_time_headsup = 2131099702;
        public static final int getui_title_headsup = 2131099703;
        public static final int netgame_litewebview_close = 2131099712;
        public static final int netgame_litewebview_id = 2131099713;
        public static final int netgame_litewebview_root = 2131099714;
        public static final int netgame_userprivacy_agree = 2131099715;
        public static final int netgame_userprivacy_close = 2131099716;
        public static final int netgame_userprivacy_id = 2131099717;
        public static final int netgame_userprivacy_refuse = 2131099718;
        public static final int netgame_userprivacy_root = 2131099719;
        public static final int title = 2131099730;
    }

    public static final class layout {
        private layout() {
        }

        public static final int getui_notification = 2131230720;
        public static final int netgame_alert_layout = 2131230722;
        public static final int netgame_alert_list = 2131230723;
        public static final int netgame_litewebview = 2131230724;
        public static final int netgame_userprivacy = 2131230725;
    }

    public static final class raw {
        private raw() {
        }

        public static final int keep = 2131296256;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131361792;
        public static final int avatar_form_camera = 2131361793;
        public static final int avatar_form_gallery = 2131361794;
        public static final int avatar_form_title = 2131361795;
        public static final int game_view_content_description = 2131361796;
        public static final int netgame_string_exit_no = 2131361816;
        public static final int netgame_string_exit_tip = 2131361817;
        public static final int netgame_string_exit_yes = 2131361818;
        public static final int netgame_string_share_wx_error = 2131361819;
        public static final int netgame_string_user_privacy_agree = 2131361820;
        public static final int netgame_string_user_privacy_close = 2131361821;
        public static final int netgame_string_user_privacy_refuse = 2131361822;
        public static final int netgame_string_user_privacy_refuse_tip = 2131361823;
    }

    public static final class style {
        private style() {
        }

        public static final int AppBaseTheme = 2131427328;
        public static final int AppTheme = 2131427329;
        public static final int NotificationContent = 2131427330;
        public static final int NotificationTitle = 2131427331;
        public static final int UnityThemeSelector = 2131427354;
        public static final int btn_custom_style = 2131427357;
        public static final int netgame_useprivacy_dialog = 2131427359;
    }
}
