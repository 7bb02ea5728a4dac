/*
 * Process-wide singleton holding the game's notifiers for init, exit, login, logout, account
 * switch and pay. Every setter except setInitNotifier stores a wrapper around the notifier it is
 * given, so the getters return wrappers that delegate to the game. isShowExitDialog defers to Sdk.
 */
package com.solrolin.netgame.arpg.netsdk;

import com.solrolin.netgame.arpg.netsdk.notifier.ExitNotifier;
import com.solrolin.netgame.arpg.netsdk.notifier.ExitNotifierWrapper;
import com.solrolin.netgame.arpg.netsdk.notifier.InitNotifier;
import com.solrolin.netgame.arpg.netsdk.notifier.LoginNotifier;
import com.solrolin.netgame.arpg.netsdk.notifier.LoginNotifierWrapper;
import com.solrolin.netgame.arpg.netsdk.notifier.LogoutNotifier;
import com.solrolin.netgame.arpg.netsdk.notifier.LogoutNotifierWrapper;
import com.solrolin.netgame.arpg.netsdk.notifier.PayNotifier;
import com.solrolin.netgame.arpg.netsdk.notifier.PayNotifierWrapper;
import com.solrolin.netgame.arpg.netsdk.notifier.SwitchAccountNotifier;
import com.solrolin.netgame.arpg.netsdk.notifier.SwitchAccountNotifierWrapper;

/**
 * Singleton holding the game's notifiers. Every setter (except init) wraps the game's notifier in
 * its SDK wrapper, which keeps User, Connect and the plugins in step with each outcome.
 */
public class Platform {
    /**
     * Created lazily by getInstance while holding the class lock.
     */
    private static Platform instance = null;

    private InitNotifier initNotifier = null;
    private ExitNotifier exitNotifier = null;
    private LoginNotifier loginNotifier = null;
    private LogoutNotifier logoutNotifier = null;
    private SwitchAccountNotifier switchAccountNotifier = null;
    private PayNotifier payNotifier = null;

    // 公用层横竖屏: true 横屏, false 竖屏
    private boolean isLandScape = false;

    private Platform() {
    }

    /**
     * synchronized so that concurrent first calls share one instance.
     */
    public static synchronized Platform getInstance() {
        if (instance == null) {
            instance = new Platform();
        }
        return instance;
    }

    public void setIsLandScape(boolean isLandScape) {
        this.isLandScape = isLandScape;
    }

    /**
     * Same answer as Sdk.isSDKShowExitDialog(): true when the channel shows its own exit dialog.
     */
    public boolean isShowExitDialog() {
        return Sdk.getInstance().isSDKShowExitDialog();
    }

    public InitNotifier getInitNotifier() {
        return initNotifier;
    }

    /** There is no init wrapper, so the game's notifier is stored as given. */
    public void setInitNotifier(InitNotifier notifier) {
        this.initNotifier = notifier;
    }

    public ExitNotifier getExitNotifier() {
        return exitNotifier;
    }

    // The wrappers accept a null delegate, so a null notifier still gets the SDK bookkeeping.
    public void setExitNotifier(ExitNotifier notifier) {
        // The instanceof check prevents double wrapping: passing the result of getExitNotifier
        // back in stores that same wrapper instead of nesting a second one.
        this.exitNotifier = notifier instanceof ExitNotifierWrapper
                ? notifier : new ExitNotifierWrapper(notifier);
    }

    public LoginNotifier getLoginNotifier() {
        return loginNotifier;
    }

    public void setLoginNotifier(LoginNotifier notifier) {
        // The same rule applies here: a LoginNotifierWrapper is stored as given, and any other
        // notifier, null included, is wrapped.
        this.loginNotifier = notifier instanceof LoginNotifierWrapper
                ? notifier : new LoginNotifierWrapper(notifier);
    }

    public LogoutNotifier getLogoutNotifier() {
        return logoutNotifier;
    }

    public void setLogoutNotifier(LogoutNotifier notifier) {
        // A LogoutNotifierWrapper is kept as given; anything else is wrapped once.
        this.logoutNotifier = notifier instanceof LogoutNotifierWrapper
                ? notifier : new LogoutNotifierWrapper(notifier);
    }

    public SwitchAccountNotifier getSwitchAccountNotifier() {
        return switchAccountNotifier;
    }

    public void setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
        // A SwitchAccountNotifierWrapper is kept as given; anything else is wrapped once.
        this.switchAccountNotifier = notifier instanceof SwitchAccountNotifierWrapper
                ? notifier : new SwitchAccountNotifierWrapper(notifier);
    }

    public PayNotifier getPayNotifier() {
        return payNotifier;
    }

    public void setPayNotifier(PayNotifier notifier) {
        // A PayNotifierWrapper is kept as given; anything else is wrapped once.
        this.payNotifier = notifier instanceof PayNotifierWrapper
                ? notifier : new PayNotifierWrapper(notifier);
    }
}
