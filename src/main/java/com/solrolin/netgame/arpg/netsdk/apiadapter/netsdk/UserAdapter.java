/*
 * Maps the game's login, logout and account-switch requests onto SdkManager and forwards their
 * outcomes to the matching notifiers from Platform. login and logout only open SDK screens. Their
 * results arrive later through the callback registered in SdkAdapter.callInit, which calls the
 * success and failure methods here. A successful login or switch stores a fresh UserInfo, which
 * getUserInfo returns, and hands it to Connect for the game-server login. Connect then notifies
 * the caller, and logoutSuccessed clears the stored user.
 */
package com.solrolin.netgame.arpg.netsdk.apiadapter.netsdk;

import android.app.Activity;
import android.util.Log;

import com.fentano.login.SdkManager;
import com.solrolin.netgame.arpg.netsdk.Platform;
import com.solrolin.netgame.arpg.netsdk.apiadapter.IUserAdapter;
import com.solrolin.netgame.arpg.netsdk.entity.GameRoleInfo;
import com.solrolin.netgame.arpg.netsdk.entity.UserInfo;
import com.solrolin.netgame.arpg.netsdk.ex.ExCollector;
import com.solrolin.netgame.arpg.netsdk.ex.ExNode;
import com.solrolin.netgame.arpg.netsdk.net.Connect;

public class UserAdapter implements IUserAdapter {
    /**
     * Null until a login or account switch succeeds, and null again after logoutSuccessed.
     */
    private UserInfo userInfo   = null;
    private String   TAG        = ActivityAdapter.TAG;
    private boolean  isEnterGame = true;
    public static String birthday;
    public static int  status = 0;
    
    public void loginCanceled() {
        Log.d(TAG, "login canceled");
        if (Platform.getInstance().getLoginNotifier() != null) {
            Platform.getInstance().getLoginNotifier().onCancel();
        }
    }

    /**
     * The message is passed as is, so it can be null, unlike the String overload, which
     * substitutes "".
     */
    public void loginFailed(Throwable t) {
        Log.e(TAG, "login failed");
        SdkAdapter.printThrowableInfo(t);
        if (Platform.getInstance().getLoginNotifier() != null) {
            Platform.getInstance().getLoginNotifier()
                    .onFailed(t.getMessage(), "");
        }
    }

    public void loginFailed(String errorContent) {
        Log.e(TAG, "login failed content：" + errorContent);
        if (Platform.getInstance().getLoginNotifier() != null) {
            Platform.getInstance().getLoginNotifier()
                    .onFailed(errorContent == null ? "" : errorContent, "");
        }
    }

    public void logoutFailed(Throwable t) {
        Log.e(TAG, "logout failed");
        SdkAdapter.printThrowableInfo(t);
        if (Platform.getInstance().getLogoutNotifier() != null) {
            Platform.getInstance().getLogoutNotifier()
                    .onFailed(t.getMessage(), "");
        }
    }

    public void logoutFailed(String errorContent) {
        Log.e(TAG, "logout failed content：" + errorContent);
        if (Platform.getInstance().getLogoutNotifier() != null) {
            Platform.getInstance().getLogoutNotifier()
                    .onFailed(errorContent == null ? "" : errorContent, "");
        }
    }

    /**
     * The instance is created once, on the first call, through the holder class below.
     */
    public static UserAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    @Override
    public UserInfo getUserInfo(Activity activity) {
        return userInfo;
    }

    @Override
    public void login(Activity activity) {
        Log.d(TAG, "login");
        try {
	    // A pending needSwitchAccount flag consumes exactly one login call: the flag is cleared,
	    // no dialog is shown and no notifier fires. The next call opens the dialog normally.
	    if(SdkAdapter.needSwitchAccount){
		SdkAdapter.needSwitchAccount = false;
		return;
	    }
            // The result returns asynchronously through callback code 1 in SdkAdapter.callInit.
            SdkManager.getInstance().showAccountDialog();
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.LOGIN);
            loginFailed(e);
        }
    }

    @Override
    public void logout(Activity activity) {
        Log.d(TAG, "logout");
        try {
            // Logout is requested as an SDK account switch; callback code 3 then calls
            // logoutSuccessed or logoutFailed.
            SdkManager.getInstance().switchAccount();
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.LOGOUT);
            logoutFailed(e);
        }
    }

    public void loginSuccessed(Activity act, String userId, String userName,
                               String token) {
        Log.d(TAG, "login successed");
        // Replaces any previous user. Connect receives the login notifier, so Connect reports the
        // final success or failure rather than this method.
        userInfo = new UserInfo();
        userInfo.setUID(userId);
        userInfo.setUserName(userName);
        userInfo.setToken(token);
        Connect.getInstance().login(act, userInfo,
                Platform.getInstance().getLoginNotifier());
    }

    public void logoutSuccessed() {
        Log.d(TAG, "logout successed");
        // Cleared before notifying, so getUserInfo returns null from within the notifier.
        userInfo = null;
        if (Platform.getInstance().getLogoutNotifier() != null) {
            Platform.getInstance().getLogoutNotifier().onSuccess();
        }
    }

    /**
     * The private constructor keeps the holder uninstantiable; it exists only to create the single
     * adapter on first use.
     */
    public static class AdapterHolder {
        private static UserAdapter adapter = new UserAdapter();

        private AdapterHolder() {
        }
    }

    /**
     * Only logs; the role info and the isCreate flag are not forwarded anywhere.
     */
    @Override
    public void setGameRoleInfo(Activity act, GameRoleInfo gameRoleInfo,
                                boolean isCreate) {
        Log.d(TAG, "setGameRoleInfo");
    }

    /**
     * Same null-to-"" handling as loginFailed, but the result goes to the switch-account notifier.
     */
    public void switchAccountFailed(String errorContent) {
    	Log.e(TAG, "login failed content："+errorContent);
    	if (Platform.getInstance().getSwitchAccountNotifier() != null) {
    		Platform.getInstance().getSwitchAccountNotifier()
                    .onFailed(errorContent == null ? "" : errorContent, "");
    	}
    }

    public void switchAccountCanceled() {
    	Log.d(TAG, "login canceled");
        if (Platform.getInstance().getSwitchAccountNotifier() != null) {
            Platform.getInstance().getSwitchAccountNotifier().onCancel();
        }
    }

    /**
     * Same steps as loginSuccessed, except that Connect reports to the switch-account notifier
     * instead of the login notifier.
     */
    public void switchAccountSuccessed(Activity act, String userid,
    		String userName, String token) {
    	Log.d(TAG, "switchAccount successed");
    	userInfo = new UserInfo();
        userInfo.setUID(userid);
        userInfo.setUserName(userName);
        userInfo.setToken(token);
        Connect.getInstance().login(act, userInfo, Platform.getInstance().getSwitchAccountNotifier());
    }
}
