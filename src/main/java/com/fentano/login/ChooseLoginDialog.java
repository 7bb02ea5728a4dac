/*
 * A titleless wait dialog that cannot be cancelled and shows the same spinner content as
 * WaitDialog; it is created only through its Builder, which hands the activity to the private
 * constructor.
 */
package com.fentano.login;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.norvofen.union.extend.view.WaitDialog;

/**
 * 网络请求期间显示的"请稍候…"等待框，不可取消
 */
public class ChooseLoginDialog extends Dialog {

    private ChooseLoginDialog(Activity activity) {
        super(activity);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(WaitDialog.content(activity));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public static class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public ChooseLoginDialog build() {
            return new ChooseLoginDialog(activity);
        }
    }
}
