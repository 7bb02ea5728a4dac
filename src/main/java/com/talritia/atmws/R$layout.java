package com.talritia.atmws;

public final class R$layout {
    private R$layout() {
    }

    public static final int getui_notification = 2131230720;
    public static final int netgame_alert_layout = 2131230722;
    public static final int netgame_alert_list = 2131230723;
    public static final int netgame_litewebview = 2131230724;
    public static final int netgame_userprivacy = 2131230725;
}
