/*
 * Handles the login button. It reads and trims the typed username and password and shows a toast
 * unless both pass isValidAccount. Otherwise it runs the privacy step and hands the credentials to
 * PrivacyConfirmListener, which performs the actual login.
 */
package com.fentano.login;

import android.view.View;

class LoginButtonListener implements View.OnClickListener {
    final LoginDialog dialog;

    LoginButtonListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String username = dialog.loginUsername.getText().toString().trim();
        String password = dialog.loginPassword.getText().toString().trim();

        if (!dialog.isValidAccount(username) || !dialog.isValidAccount(password)) {
            SdkManager.getInstance().showToast(dialog.hostActivity.getString(ResourceHelper.getResId(dialog.hostActivity, "string", "login_fail_username_pwd")));
            return;
        }

        PrivacyDialog.showPrivacyIfNeeded(dialog.loginPrivacyCheck.isChecked(), dialog.hostActivity, new PrivacyConfirmListener(this, username, password));
    }
}
