package com.talritia.atmws;

public final class R$drawable {
    private R$drawable() {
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
