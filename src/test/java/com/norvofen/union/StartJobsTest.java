/*
 * Robolectric tests that run the app's start-up, two splash screens, the WeChat pay entry
 * activity, the SDK's init callbacks, lifecycle forwarding through the Norvofen facade, and config
 * and UUID lookup. playSplash is shared by both splash tests: it advances the main looper clock
 * until the splash starts its next activity. RecordingPlugin keeps its nodes in a static list that
 * outlives each test, so the lifecycle test clears it before it records anything. The fixtures and
 * the callback helpers come from JobTest.
 */
package com.norvofen.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;

import com.fentano.login.SdkManager;
import com.norvofen.demo.MainActivity;
import com.solrolin.netgame.arpg.netsdk.BaseCallBack;
import com.solrolin.netgame.arpg.netsdk.GameApplication;
import com.solrolin.netgame.arpg.netsdk.GameSplashActivity;
import com.solrolin.netgame.arpg.netsdk.apiadapter.netsdk.ActivityAdapter;
import com.solrolin.netgame.arpg.netsdk.plugin.PluginManager;
import com.solrolin.netgame.arpg.netsdk.plugin.PluginNode;
import com.solrolin.netgame.arpg.netsdk.utility.AppConfig;
import com.talritia.netsdk.pay.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testsupport.JobTest;

/** The app starts, its splashes, the WeChat pay entry, init, lifecycle and config. */
public class StartJobsTest extends JobTest {

    /** Records every plugin node, as a plugin named in the "plugins" config value would get it. */
    public static class RecordingPlugin implements PluginManager.Plugin {
        /**
         * Static, so one list serves every instance the plugin manager creates, and entries stay
         * between tests unless cleared.
         */
        static final List<String> nodes = new ArrayList<String>();

        @Override
        public void onNode(String node, Object... args) {
            // Appends in arrival order and keeps duplicates, so the assertions only check that a
            // node is present.
            nodes.add(node);
        }
    }

    /**
     * Returns the first intent the splash starts and asserts that the splash is finishing.
     */
    private Intent playSplash(Activity splash) {
        Intent next = null;
        // The loop allows at most 60 steps of 100 ms, 6 seconds of simulated time, and stops at
        // the first started activity.
        for (int i = 0; i < 60 && next == null; i++) {
            // idleFor moves the looper's fake clock, so delayed runnables the splash posted can
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash opened nothing", next);
        assertTrue(splash.isFinishing());
        return next;
    }

    @Test
    public void appStartsAndLauncherSplashOpensTheGameEntryActivity() {
        assertTrue(app instanceof GameApplication);
        assertEquals("10580", AppConfig.getInstance().getProductCode());
        assertTrue(ShadowLog.getLogsForTag(ActivityAdapter.TAG).toString().contains("onApplicationInit"));

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = playSplash(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void netsdkSplashStartsTheQkMainActivityAndAnActivityResultPlaysEachImageOnce() throws Exception {
        Activity splash = Robolectric.buildActivity(com.solrolin.netgame.arpg.netsdk.SplashActivity.class).setup().get();
        // The method is taken from GameSplashActivity and made accessible, then called on the
        // subclass instance with request code 1, RESULT_OK and no data.
        Method result = GameSplashActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(splash, 1, Activity.RESULT_OK, null);
        Field images = GameSplashActivity.class.getDeclaredField("splashImageIds");
        images.setAccessible(true);
        // After that single result, exactly one image id must be queued.
        assertEquals("splash_img_0 is queued once", 1, ((List<?>) images.get(splash)).size());
        Intent next = playSplash(splash);
        assertEquals("game.intent.action.qk.MAIN", next.getAction());
        // Resolves the action through the package manager, which checks that the manifest sends
        // this action to MainActivity.
        ResolveInfo target = app.getPackageManager().resolveActivity(next, 0);
        assertEquals(MainActivity.class.getName(), target.activityInfo.name);
    }

    /** The intent WeChat sends back after a payment, signed with the SDK's own checksum. */
    private static Intent weChatPayResponse(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // Only the -1 response carries an error string; the others leave it null.
        resp.errStr = errCode == -1 ? "签名错误" : null;
        Bundle bundle = new Bundle();
        // toBundle writes the response fields into the bundle, and putExtras then adds them to the
        // intent.
        resp.toBundle(bundle);
        Intent intent = new Intent().putExtras(bundle);
        // The version is held in one local so the version extra and the checksum call use the same
        // number.
        int sdkVersion = 638067200;
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        intent.putExtra("_mmessage_sdkVersion", sdkVersion);
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(null, sdkVersion, "com.tencent.mm"));
        return intent;
    }

    @Test
    public void weChatPayEntryToastsEachResultAndFinishes() {
        startGame();
        // expected and codes run in parallel, so index i pairs a result code with the toast it
        // should produce.
        String[] expected = {"微信支付，支付成功", "微信支付，用户取消支付", "请检查计费服务器端，微信支付参数是否配置"};
        int[] codes = {0, -2, -1};
        for (int i = 0; i < codes.length; i++) {
            Intent intent = weChatPayResponse(codes[i]).setClass(app, WXPayEntryActivity.class);
            Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
            // Runs the main-looper tasks still pending, so the activity's toast is shown before it
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected[i], ShadowToast.getTextOfLatestToast());
            assertTrue(entry.isFinishing());
        }
        // Three toasts are checked one by one above, so this bound needs at least one more toast
        // from earlier in the test.
        assertTrue(ShadowToast.shownToastCount() >= 4);
    }

    @Test
    public void initCallsBackSuccessAndAChannelInitFailure101() throws Exception {
        startGame();
        assertEquals("初始化成功", callback(100).getString("info"));
        // Only the init success callback may be present at this point.
        assertEquals(1, callbacks.size());
        // Reads SdkManager's private callback field and calls onFailed on it directly, which
        // simulates a failed channel init; the result must reach the game as code 101 with the
        // same text.
        Field channelCallback = SdkManager.class.getDeclaredField("callback");
        channelCallback.setAccessible(true);
        ((BaseCallBack) channelCallback.get(SdkManager.getInstance())).onFailed(0, "渠道初始化失败");
        assertEquals("渠道初始化失败", waitForCode(101).getString("info"));
    }

    @Test
    public void lifecycleReachesSdkChannelAdapterAndPluginsAndDestroyClearsTheFacade() {
        // The plugin config is added before register so that registration picks up
        // RecordingPlugin.
        AppConfig.getInstance().addConfigValue("plugins", RecordingPlugin.class.getName());
        PluginManager.getInstance().register(app);
        // Cleared after register, so the list drops nodes left by earlier tests or fired during
        // registration.
        RecordingPlugin.nodes.clear();
        startGame();
        // Clears the log, so the channel checks see only the lifecycle calls made below.
        ShadowLog.clear();
        Norvofen n = Norvofen.getInstance();
        n.start();
        n.resume(activity);
        n.pause();
        n.stop();
        n.restart();
        n.newIntent(new Intent());
        n.activityResult(1, Activity.RESULT_OK, null);
        n.onConfigurationChanged(new Configuration());
        n.onRequestPermissionsResult(2, new String[0], new int[0]);
        n.onBackPressed();
        n.destroy();

        // onBackPressed is not checked on the channel, and the plugin check covers eight nodes,
        // without configuration or permission nodes.
        String channel = ShadowLog.getLogsForTag(ActivityAdapter.TAG).toString();
        for (String call : new String[]{"onStart", "onResume", "onPause", "onStop", "onRestart", "onNewIntent",
                "onActivityResult", "onConfigurationChanged", "onRequestPermissionsResult", "onDestroy"}) {
            assertTrue(call + " did not reach the channel: " + channel, channel.contains(call));
        }
        for (String node : new String[]{PluginNode.ON_START, PluginNode.ON_RESUME, PluginNode.ON_PAUSE, PluginNode.ON_STOP,
                PluginNode.ON_RESTART, PluginNode.ON_NEW_INTENT, PluginNode.ON_ACTIVITY_RESULT, PluginNode.ON_DESTROY}) {
            assertTrue(node + " did not reach the plugins: " + RecordingPlugin.nodes, RecordingPlugin.nodes.contains(node));
        }
        // Once destroy has run, getInstance returns a new facade object.
        assertNotSame(n, Norvofen.getInstance());
        Norvofen.getInstance().login();
        settle();
        // The count stays at 1, so login on the new facade delivers no further callback.
        assertEquals(1, callbacks.size());
    }

    @Test
    public void getConfigAndUuid() {
        Norvofen n = Norvofen.getInstance();
        assertEquals("quick", n.getConfig(app, "access_platform", ""));
        assertEquals("1001", n.getConfig(app, "lt_appid", ""));
        // A missing key returns the default that was passed in.
        assertEquals("none", n.getConfig(app, "no_such_key", "none"));
        String uuid = n.getUuid();
        assertFalse(uuid.isEmpty());
        // Repeated calls on one instance return the same UUID.
        assertEquals(uuid, n.getUuid());
        assertNotEquals("", Norvofen.getInstance().getUuid());
    }
}
