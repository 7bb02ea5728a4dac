/*
 * Exercises the channel-layer entry points a game calls directly: Sdk, User, Extend and
 * PluginManager. They run on top of JobTest's started game, local server and recorded callbacks.
 * Dialog tests press a button and then idle the main looper so the posted click is handled before
 * they assert. Server tests wait for a request on a path and read the newest one. Recorder's
 * static list receives plugin calls once its class name is put in the plugins config and
 * PluginManager registers it.
 */
package com.solrolin.netgame.arpg.netsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.norvofen.union.Norvofen;
import com.solrolin.netgame.arpg.netsdk.apiadapter.channel.check.PrivacyDialog;
import com.solrolin.netgame.arpg.netsdk.entity.GameRoleInfo;
import com.solrolin.netgame.arpg.netsdk.plugin.PluginManager;
import com.solrolin.netgame.arpg.netsdk.plugin.PluginNode;
import com.solrolin.netgame.arpg.netsdk.receiver.ConnectivityReceiver;
import com.solrolin.netgame.arpg.netsdk.utility.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import testsupport.JobTest;

/** The channel layer's API that games call directly. */
public class LowerApiJobsTest extends JobTest {

    /** A plugin named in the "plugins" config value; records node and first argument. */
    public static class Recorder implements PluginManager.Plugin {
        /**
         * Static because the test hands PluginManager only the class name, not an instance. The
         * list outlives each test and is cleared before use.
         */
        static final List<Object[]> calls = new ArrayList<Object[]>();

        @Override
        public void onNode(String node, Object... args) {
            // Keeps the node and the first argument, or null when there are no arguments.
            calls.add(new Object[]{node, args.length > 0 ? args[0] : null});
        }
    }

    /**
     * Each result of the answer callback is appended in order, as ok or no.
     */
    private final List<String> answers = new ArrayList<String>();
    private final BaseCallBack answer = new BaseCallBack() {
        @Override
        public void onSuccess(Object... args) {
            answers.add("ok");
        }

        @Override
        public void onFailed(Object... args) {
            answers.add("no");
        }
    };

    /**
     * Waits for at least one request on path, then returns the newest.
     */
    private Map<String, String> lastRequest(final String path) {
        waitUntil(path, () -> !server.requests(path).isEmpty());
        List<Map<String, String>> all = server.requests(path);
        return all.get(all.size() - 1);
    }

    /** Presses a button of the latest dialog and lets the click arrive; returns that dialog. */
    private Dialog press(int which) {
        // Taken before the click so the caller gets the pressed dialog even if the click opens
        // another.
        Dialog d = latestDialog();
        ((AlertDialog) d).getButton(which).performClick();
        // Idling the main looper runs the work the click posted, so its callback has landed before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    @Test
    public void privacyConsentIsAskedUntilAgreed() {
        startGame();
        Sdk.getInstance().showPrivace(activity, answer);
        // Refusing fires onFailed (no) from a PrivacyDialog. Asking again shows a new dialog, and
        // agreeing fires onSuccess (ok).
        Dialog first = press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(first instanceof PrivacyDialog);
        Sdk.getInstance().showPrivace(activity, answer);
        Dialog second = press(AlertDialog.BUTTON_POSITIVE);
        assertNotSame(first, second);
        // Once consent is given, asking again shows no new dialog and answers ok at once, giving
        // [no, ok, ok].
        Sdk.getInstance().showPrivace(activity, answer);
        assertSame(second, latestDialog());
        assertEquals("[no, ok, ok]", answers.toString());
    }

    private int connectivityReceivers() {
        int n = 0;
        // Counts only ConnectivityReceivers whose filter has CONNECTIVITY_ACTION, so other
        // registered receivers are ignored.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof ConnectivityReceiver
                    && w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void connectivityReceiverIsRegisteredOnceAndUnregistered() {
        // Registering twice still leaves one receiver, and a single unregister removes it.
        Sdk.getInstance().registerGlobalReceiver(app);
        Sdk.getInstance().registerGlobalReceiver(app);
        assertEquals(1, connectivityReceivers());
        Sdk.getInstance().unregisterGlobalReceiver();
        assertEquals(0, connectivityReceivers());
    }

    @Test
    public void scenarioAndChatReachTheSdkServer() {
        startGame();
        GameRoleInfo role = new GameRoleInfo();
        role.setGameRoleID("r7");
        // gamescenario sends the scene and the role's ID to /sdk/scenario. chatfilter sends the
        // message unchanged, digits included, to /sdk/chat.
        User.getInstance().gamescenario(activity, "u7", "name7", role, "boss", null, "won");
        Map<String, String> scene = lastRequest("/sdk/scenario");
        assertEquals("boss", scene.get("scene"));
        assertEquals("r7", scene.get("role_id"));
        User.getInstance().chatfilter(activity, "u7", "name7", role, "call 1234567");
        assertEquals("call 1234567", lastRequest("/sdk/chat").get("message"));
    }

    @Test
    public void extendReadsConfigUploadsNodesAndCallsPlugins() {
        startGame();
        Extend e = Extend.getInstance();
        // The device ID is non-empty and the same on a second call, and uploadNode sends it
        // together with the event name.
        String id = e.getDeviceID(activity);
        assertFalse(id.isEmpty());
        assertEquals(id, e.getDeviceID(activity));
        e.uploadNode(activity, "level_up", "{\"lv\":2}");
        Map<String, String> node = lastRequest("/sdk/node");
        assertEquals("level_up", node.get("event"));
        assertEquals(id, node.get("device_id"));

        AppConfig config = AppConfig.getInstance();
        config.addConfigValue("oaid", "oaid-1");
        assertEquals("oaid-1", e.getOAID(activity));
        // Channel and parent channel type both read 8 until parent_channelcode is set to 12, after
        // which the parent type is 12.
        assertEquals(8, e.getChannelType());
        assertEquals(8, e.getParentChannelType());
        config.addConfigValue("parent_channelcode", "12");
        assertEquals(12, e.getParentChannelType());
        assertEquals("10580", e.getExtrasConfig("productCode"));

        // The plugin class is named in config before register, and calls are cleared after it.
        // Only the two calls below are therefore counted: callPlugin arrives as
        // AT_CALL_EXTEND_FUNCTION, and callAD as CALL_AD with the activity first.
        config.addConfigValue("plugins", Recorder.class.getName());
        PluginManager.getInstance().register(app);
        Recorder.calls.clear();
        e.callPlugin(activity, 301, "a");
        e.callAD(activity, 3, "{}", answer);
        assertEquals(2, Recorder.calls.size());
        assertEquals(PluginNode.AT_CALL_EXTEND_FUNCTION, Recorder.calls.get(0)[0]);
        assertEquals(PluginNode.CALL_AD, Recorder.calls.get(1)[0]);
        assertSame(activity, Recorder.calls.get(1)[1]);
    }

    @Test
    public void closedServerLoginShowsTheMessageInsteadOfTheDialog() {
        startGame();
        // With isCloseServer set to 1, login shows the maintenance toast and opens no dialog. It
        // adds no callback beyond the init one.
        AppConfig.getInstance().addConfigValue("isCloseServer", "1");
        Norvofen.getInstance().login();
        settle();
        assertEquals("服务器维护中，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertNull(latestDialog());
        assertEquals(1, callbacks.size());
    }
}
