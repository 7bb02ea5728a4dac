/*
 * Abstract titleless dialog built on the given layout's context, showing that layout. Subclasses
 * receive onDismiss through the dismiss listener the constructor installs.
 */
package com.solrolin.netgame.arpg.netsdk.apiadapter.channel.check;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Window;

/**
 * Modal dialog without a title that shows a LimitAlertDialogLayout and calls onDismiss() when it
 * closes.
 */
public abstract class AlertDialog extends Dialog {

    public AlertDialog(LimitAlertDialogLayout layout) {
        super(layout.getContext());
        // Requested before setContentView, because Android rejects window features after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        // A Dialog keeps only one dismiss listener, so calling setOnDismissListener later replaces
        // this one and onDismiss stops being called.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AlertDialog.this.onDismiss();
            }
        });
    }

    /** Called once the dialog has been dismissed or cancelled. */
    public abstract void onDismiss();
}
