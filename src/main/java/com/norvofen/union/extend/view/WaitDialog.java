/*
 * A single process-wide busy dialog. show, hide and create may be called from any thread: runOnUi
 * runs the work at once on the main thread and posts it to the shared main Handler otherwise. The
 * instance keeps one Dialog together with the activity it was built for. show reuses that dialog
 * for the same activity and rebuilds it when a different activity is passed. content builds the
 * spinner row, which ChooseLoginDialog also uses.
 */
package com.norvofen.union.extend.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvofen.union.extend.util.FAApk;

/**
 * 全局等待框（"请稍候…"），可在任意线程调用，实际操作都在主线程执行
 */
public final class WaitDialog {
    private static final String TAG = "WaitDialog";
    private static final WaitDialog INSTANCE = new WaitDialog();

    /**
     * mDialog and mOwner are read and written only inside runOnUi tasks, so all access happens on
     * the main thread.
     */
    private Dialog mDialog;
    private Activity mOwner;

    private WaitDialog() {
    }

    public static WaitDialog getInstance() {
        return INSTANCE;
    }

    /**
     * 关闭并丢弃之前Activity留下的等待框
     */
    public void create() {
        // Clearing both references after dismissing makes the next show build a fresh dialog, even
        // for the same activity.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                dismissQuietly();
                mDialog = null;
                mOwner = null;
            }
        });
    }

    public void show(final Activity activity, final boolean cancelable) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // A null or finishing activity is skipped with a warning, and the existing dialog
                // is left as it was.
                if (activity == null || activity.isFinishing()) {
                    Log.w(TAG, "show skipped: no live activity");
                    return;
                }
                if (mDialog == null || mOwner != activity) {
                    dismissQuietly();
                    mDialog = build(activity);
                    mOwner = activity;
                }
                // Cancelable is applied on every show, so a second call can change it on a dialog
                // that is already visible.
                mDialog.setCancelable(cancelable);
                // Already-visible dialogs are not shown again, so repeated show calls do not
                // stack.
                if (!mDialog.isShowing()) {
                    mDialog.show();
                }
            }
        });
    }

    public void hide() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                dismissQuietly();
            }
        });
    }

    private void dismissQuietly() {
        // Exceptions from dismiss are only logged, so hide and create never pass them to the
        // caller; mDialog stays set afterwards.
        if (mDialog != null && mDialog.isShowing()) {
            try {
                mDialog.dismiss();
            } catch (Exception e) {
                Log.w(TAG, "dismiss failed: " + e);
            }
        }
    }

    private static Dialog build(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content(activity));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /** The busy content: a spinner and "请稍候…"; the login UI's busy dialog shows the same. */
    public static View content(Context context) {
        // 16 dp is converted with the display density, for example to 32 px at density 2.0.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("请稍候…");
        text.setPadding(pad, 0, 0, 0);
        layout.addView(text);
        return layout;
    }

    /**
     * Off the main thread the task is posted, so the calling method returns before the dialog has
     * changed.
     */
    private static void runOnUi(Runnable task) {
        if (FAApk.isUiThread()) {
            task.run();
        } else {
            FAApk.getMainHandler().post(task);
        }
    }
}
