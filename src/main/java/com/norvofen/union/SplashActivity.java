/*
 * Shows a splash on white, then opens the activity class named by the GameEntryActivity config
 * entry and closes itself.
 */
package com.norvofen.union;

import android.content.Intent;
import android.graphics.Color;

import com.solrolin.netgame.arpg.netsdk.GameSplashActivity;
import com.norvofen.union.util.PropertyUtil;

/**
 * 启动页
 */
public class SplashActivity extends GameSplashActivity {

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        try {
            // A missing entry leaves an empty name, which fails Class.forName; nothing starts, but
            // finish still runs.
            String className = PropertyUtil.getConfig(this, "GameEntryActivity", "").trim();
            Intent intent = new Intent(this, Class.forName(className));
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        finish();
    }
}
