/*
 * Carries the typed credentials from LoginButtonListener through the privacy dialog. On agreement
 * it ticks the login checkbox on the main thread, then starts requestLogin with a LoginCallback
 * that reads these same fields. Refusal does nothing and leaves the login screen open.
 */
package com.fentano.login;

class PrivacyConfirmListener implements PrivacyDialog.PrivacyCallback {
    final LoginButtonListener listener;
    final String username;
    final String password;

    PrivacyConfirmListener(LoginButtonListener loginButtonListener, String username, String password) {
        this.listener = loginButtonListener;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onAgree() {
        ThreadUtils.runOnMainThread(new CheckPrivacyRunnable(this));
        listener.dialog.requestLogin(this.username, this.password, new LoginCallback(this));
    }

    @Override
    public void onRefuse() {

    }
}
