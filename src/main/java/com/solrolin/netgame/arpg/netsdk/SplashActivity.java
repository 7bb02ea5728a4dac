/*
 * White splash screen that, when the splash ends, starts this app's activity for the
 * game.intent.action.qk.MAIN action and finishes itself.
 */
package com.solrolin.netgame.arpg.netsdk;

import android.content.Intent;
import android.graphics.Color;

public class SplashActivity extends GameSplashActivity {

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        Intent intent = new Intent();
        intent.setAction("game.intent.action.qk.MAIN");
        intent.setPackage(getPackageName());
        startActivity(intent);
        SplashActivity.this.finish();
    }
}
