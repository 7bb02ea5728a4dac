package com.solrolin.netgame.arpg.netsdk;

import android.content.Intent;

public class SplashActivity extends GameSplashActivity {

    @Override
    public int getBackgroundColor() {
        // Opaque white in ARGB.
        return 0xFFFFFFFF;
    }

    @Override
    public void onSplashStop() {
        Intent intent = new Intent();
        // Limited to this package, so only this app's activity handles the action.
        intent.setAction("game.intent.action.qk.MAIN");
        intent.setPackage(getPackageName());
        startActivity(intent);
        SplashActivity.this.finish();
    }
}
