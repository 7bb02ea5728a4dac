/*
 * Ticks the login screen's privacy checkbox through confirm.listener.dialog; it is posted to the
 * main thread after the user agrees.
 */
package com.fentano.login;

class CheckPrivacyRunnable implements Runnable {
    final PrivacyConfirmListener confirm;

    CheckPrivacyRunnable(PrivacyConfirmListener confirm) {
        this.confirm = confirm;
    }

    @Override
    public void run() {
        this.confirm.listener.dialog.loginPrivacyCheck.setChecked(true);
    }
}
