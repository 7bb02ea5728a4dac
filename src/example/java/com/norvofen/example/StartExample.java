/*
 * Drives the app end to end under Robolectric, printing to stdout and asserting nothing. It starts
 * the StandInServer on port 18980, launches SplashActivity and steps the main looper until the
 * splash starts another activity. It then builds MainActivity from that intent. With the game
 * activity up, it calls Norvofen init and then login, idling the looper after each so that posted
 * work runs. Finally it prints the visible text of the most recent dialog.
 */
package com.norvofen.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvofen.demo.MainActivity;
import com.norvofen.union.Norvofen;
import com.norvofen.union.NorvofenListener;
import com.norvofen.union.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.StandInServer;

/**
 * The start: the app runs in its host, Robolectric, with the stand-in servers of stubs/ answering.
 * The launcher splash plays and opens the configured game entry activity; then the game's part (a
 * Unity app, not rebuilt) is played by a few lines: init and login, printing every listener callback
 * and the login screen that opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        // The server is started before any activity, so requests made during the splash find it
        // listening.
        StandInServer.start(18980);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Polls up to 100 times at 100 ms of simulated time each, giving the splash about 10
        // seconds to start its next activity; if it never does, next stays null and the println
        // below throws a NullPointerException.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("splash played, finished=" + splash.isFinishing() + ", opens " + next.getComponent().getClassName());
        // Building from the captured intent keeps any extras the splash put on it.
        Activity game = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        // The game's part.
        NorvofenListener listener = new NorvofenListener() {
            @Override
            public void onCallBack(String json) {
                System.out.println("listener: " + json);
            }
        };
        Norvofen.getInstance().init(game, listener, false, true);
        // idle() runs the tasks that init posted to the main looper before login is called, so
        // login sees a finished init.
        shadowOf(Looper.getMainLooper()).idle();
        Norvofen.getInstance().login();
        shadowOf(Looper.getMainLooper()).idle();

        // Takes whatever dialog was shown most recently, which after login should be the login
        // screen; it is null when no dialog was shown.
        Dialog screen = ShadowDialog.getLatestDialog();
        System.out.println("login screen showing=" + (screen != null && screen.isShowing()) + ":");
        if (screen != null) {
            print(screen.getWindow().getDecorView(), "  ");
        }
    }

    /**
     * Walks the tree depth first and skips any subtree whose root is not VISIBLE. It prints every
     * TextView with non-empty text, buttons included since Button extends TextView. The indent is
     * passed down unchanged, so all lines share one indentation.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
