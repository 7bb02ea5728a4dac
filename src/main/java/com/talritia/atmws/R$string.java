package com.talritia.atmws;

public final class R$string {
    private R$string() {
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
