package com.talritia.atmws;

public final class R$id {
    private R$id() {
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
