package com.talritia.atmws;

public final class R$style {
    private R$style() {
    }

    public static final int AppBaseTheme = 2131427328;
    public static final int AppTheme = 2131427329;
    public static final int NotificationContent = 2131427330;
    public static final int NotificationTitle = 2131427331;
    public static final int UnityThemeSelector = 2131427354;
    public static final int btn_custom_style = 2131427357;
    public static final int netgame_useprivacy_dialog = 2131427359;
}
