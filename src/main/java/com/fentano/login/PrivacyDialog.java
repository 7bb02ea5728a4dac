/*
 * Decides whether a privacy page must be accepted before continuing and reports the outcome
 * through PrivacyCallback. showPrivacyIfNeeded agrees at once when told to ignore or when app
 * config disables it. Otherwise it fetches the privacy settings on a new thread. That task either
 * agrees immediately or hands the page URL and margins to a main-thread runnable that builds the
 * dialog. The dialog shows the page in a WebView and closes only through its agree or refuse
 * buttons. Errors before the thread starts lead to refusal; errors after it lead to agreement.
 */
package com.fentano.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.solrolin.netgame.arpg.netsdk.utility.AppConfig;
import com.solrolin.netgame.arpg.netsdk.utility.http.Request;

import org.json.JSONObject;

public class PrivacyDialog extends Dialog implements DialogInterface {

    public static interface PrivacyCallback{
        void onAgree();
        void onRefuse();
    }

    /**
     * The callback may fire on the calling thread, on the worker thread (from the task's finally
     * block) or on the main thread (from the dialog buttons), depending on the path.
     */
    public  static void showPrivacyIfNeeded(boolean ignorePrivacy,Activity activity,PrivacyCallback callback){
        if(ignorePrivacy){
            callback.onAgree();
            return;
        }
        // Only the exact value "0" skips the fetch; any other value goes on to the network check.
        if(AppConfig.getInstance().getConfigValue("showPrivacy").equals("0")){
            callback.onAgree();
            return;
        }
        try {
            // The server value is joined directly to "game.info", and the pairs are joined with
            // '&' only, so any '?' or path must already be in the configured server value. Missing
            // keys become empty strings.
            String URL=String.format(
                    "%s%s&gameId=%s&channelId=%s",
                    ChannelConfig.getValueOrDefault("PrivacyServer",""),
                    "game.info",
                    ChannelConfig.getValueOrDefault("gameId",""),
                    ChannelConfig.getValueOrDefault("channelId","")
            );
            // The HTTP call runs off the main thread because execute() blocks until the response
            // arrives.
            new Thread(new FetchPrivacyConfigTask(URL,activity,callback)).start();
        }catch (Throwable t){
            t.printStackTrace();
            callback.onRefuse();
        }

    }

    // Loads the privacy config; shows the dialog when a URL is given, otherwise agrees right away.
    static class FetchPrivacyConfigTask implements Runnable{
        final String url;
        final Activity activity;
        final PrivacyCallback callback;
        FetchPrivacyConfigTask(String url,Activity activity,PrivacyCallback callback){
            this.url=url;
            this.activity=activity;
            this.callback=callback;
        }
        @Override
        public void run() {
            // Stays false only when the dialog is handed off. In that case the buttons report the
            // choice, and the finally block reports agreement for every early return and error.
            boolean isAgree=false;
             try {
                Request request = new Request.Builder()
                        .url(url)
                        .get()
                        .build();
                JSONObject privacyInfo=SdkManager.getInstance().httpClient.newCall(request).execute().asJsonObject().getJSONObject("data");
                // Checked in order: ignore equal to 1, no "url" key, auto equal to 1, then a blank
                // url. Each of these agrees without showing anything.
                if(privacyInfo.has("ignore") && privacyInfo.optInt("ignore",0)==1){
                    isAgree=true;
                    return;
                }
                if(!privacyInfo.has("url")){
                    isAgree=true;
                    return;
                }
                 if(privacyInfo.optInt("auto",0)==1){
                     isAgree=true;
                     return;
                 }

                String urlToShow=privacyInfo.optString("url","").trim();
                if(urlToShow.length()==0){
                    isAgree=true;
                    return;
                }
                // Margins are in dp: 10 top and bottom and 50 left and right when absent.
                int top=privacyInfo.optInt("top",10);
                int bottom=privacyInfo.optInt("bottom",10);
                int left=privacyInfo.optInt("left",50);
                int right=privacyInfo.optInt("right",50);
                // Posted to the main handler because this runs on the worker thread and views must
                // be built on the main thread.
                ThreadUtils.runOnMainThread(new ShowDialogRunnable(urlToShow, top, bottom, left, right));
            }catch (Throwable t){
                t.printStackTrace();
                // A failed request, a missing "data" object or a parse error all count as
                // agreement.
                isAgree=true;
            }finally {
                if(isAgree){
                    callback.onAgree();
                }
            }
        }

        class ShowDialogRunnable implements Runnable{
            final String urlToShow;
            final int top;
            final int bottom;
            final int left;
            final int right;

            ShowDialogRunnable(String urlToShow, int top, int bottom, int left, int right) {
                this.urlToShow = urlToShow;
                this.top = top;
                this.bottom = bottom;
                this.left = left;
                this.right = right;
            }

            @Override
            public void run() {
                try {
                    new PrivacyDialog(activity, urlToShow, top, bottom, left, right, callback)
                            .show();
                }catch (Throwable t){
                    t.printStackTrace();
                    // If the dialog cannot be built or shown, agreement is reported so the
                    // caller's flow does not stall.
                    callback.onAgree();
                }
            }
        }
    }

    /**
     * Builds the dialog views and loads the page. It is invoked on the main thread through
     * ShowDialogRunnable. Each button reports its choice before dismissing.
     */
    public PrivacyDialog(Activity activity, String url,int top,int bottomMargin,int left,int right,final PrivacyCallback callback) {
        super(activity, ResourceHelper.getResId(activity, "style", "useprivacy_dialog"));
        View mView = View.inflate(activity, ResourceHelper.getResId(activity, "layout", "joysdk_userprivacy"), null);
        RelativeLayout mRoot=mView.findViewById(ResourceHelper.getResId(activity, "id", "joysdk_userprivacy_root"));
        WebView webView = mView.findViewById(ResourceHelper.getResId(activity, "id", "joysdk_userprivacy_id"));
        Button agreeBtn=mView.findViewById(ResourceHelper.getResId(activity, "id", "joysdk_userprivacy_agree"));
        Button refuseBtn=mView.findViewById(ResourceHelper.getResId(activity, "id", "joysdk_userprivacy_refuse"));
        refuseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onRefuse();
                PrivacyDialog.this.dismiss();
            }
        });
        agreeBtn.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onAgree();
                PrivacyDialog.this.dismiss();
            }
        }));
        // For example, at density 2.0 the 10 dp default becomes 20 px.
        int realTopMargin=dpToPx(activity,top);
        int realBottomMargin=dpToPx(activity,bottomMargin);
        int realLeftMargin=dpToPx(activity,left);
        int realRightMargin=dpToPx(activity,right);

        // The cast requires mRoot's parent in the layout to be a FrameLayout; otherwise a
        // ClassCastException is thrown.
        FrameLayout.LayoutParams rootParams=(FrameLayout.LayoutParams) mRoot.getLayoutParams();
        rootParams.topMargin=realTopMargin;
        rootParams.rightMargin=realRightMargin;
        rootParams.bottomMargin=realBottomMargin;
        rootParams.leftMargin=realLeftMargin;
        mRoot.setLayoutParams(rootParams);

        WebSettings settings=webView.getSettings();
        //jscript支持
        settings.setJavaScriptEnabled(true);//设置支持javascript脚本
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setAllowFileAccess(true);
        //缩放
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(false);//网页缩放
        settings.setLoadWithOverviewMode(true);
        //窗口支持
        settings.setSupportMultipleWindows(true);
        //其他设置
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);//开启定位
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存模式
        webView.loadUrl(url);
        this.setContentView(mView);
        // Back presses and outside touches cannot close the dialog, so the user must press agree
        // or refuse.
        this.setCancelable(false);
    }

    static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 50 dp at density 1.5 gives
        // 75.5, which becomes 75, and 10 dp at 2.625 gives 26.75, which becomes 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

}
