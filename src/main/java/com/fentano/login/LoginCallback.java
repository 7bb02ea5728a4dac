/*
 * Receives the result of the login started by PrivacyConfirmListener. On success it closes the
 * dialog and passes the response and the typed credentials to handleLoginSuccess. On failure it
 * shows the first argument, the error message, as a toast.
 */
package com.fentano.login;

import com.solrolin.netgame.arpg.netsdk.BaseCallBack;

import org.json.JSONObject;

class LoginCallback implements BaseCallBack {
    final PrivacyConfirmListener confirm;

    LoginCallback(PrivacyConfirmListener confirm) {
        this.confirm = confirm;
    }

    @Override
    public void onSuccess(Object... o) {
        this.confirm.listener.dialog.dismiss();
        this.confirm.listener.dialog.handleLoginSuccess((JSONObject) o[0], this.confirm.username, this.confirm.password);
    }

    @Override
    public void onFailed(Object... o) {
        SdkManager.getInstance().showToast(o[0].toString());
    }
}
