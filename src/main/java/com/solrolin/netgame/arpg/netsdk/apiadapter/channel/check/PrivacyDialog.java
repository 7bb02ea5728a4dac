/*
 * Consent dialog built only through its Builder, which collects the title and the positive and
 * negative button text and listeners. create makes the dialog with the fixed MESSAGE and adds only
 * the buttons that were given text. The dialog is returned unshown, so the caller must call
 * show().
 */
package com.solrolin.netgame.arpg.netsdk.apiadapter.channel.check;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/**
 * "用户协议和隐私政策" consent dialog; each button calls its listener with (this dialog, which).
 */
public class PrivacyDialog extends android.app.AlertDialog {
    private static final String MESSAGE = "请您务必审慎阅读、充分理解《用户协议》和《隐私政策》的各项条款，"
            + "点击“同意”即表示您已阅读并同意上述协议。";

    /**
     * Protected, so code outside this package reaches it only through the Builder or a subclass.
     */
    protected PrivacyDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Activity activity;
        /**
         * Fields that are never set stay null; a null title is passed to setTitle unchanged.
         */
        private String title;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public PrivacyDialog create() {
            PrivacyDialog dialog = new PrivacyDialog(activity);
            dialog.setTitle(title);
            // Every dialog gets the same message, because the Builder offers no setter for it.
            dialog.setMessage(MESSAGE);
            // A button without text is left out.
            if (positiveText != null) {
                // A null listener is accepted; AlertDialog still closes the dialog when the button
                // is clicked.
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            return dialog;
        }
    }
}
