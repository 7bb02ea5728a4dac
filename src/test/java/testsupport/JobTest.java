/*
 * Sets up every job test as a cold start. Each @Before points the JVM's plain-HTTP proxy at the
 * local StandInServer, clears the SDK's static singletons and account state by reflection, and
 * then re-initialises AppConfig and FileStorage on the Robolectric application. Tests then call
 * startGame(), which builds MainActivity and initialises Norvofen with a listener that records
 * every JSON it receives. The waiting helpers drive the main looper by hand, so tasks that
 * background threads post there run while a test is inside waitUntil, settle, latestDialog or
 * click. The dialog helpers find views by resource id name in the latest dialog.
 */
package testsupport;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fentano.login.AccountStore;
import com.fentano.login.FileStorage;
import com.fentano.login.SdkManager;
import com.norvofen.demo.MainActivity;
import com.norvofen.union.Norvofen;
import com.norvofen.union.NorvofenListener;
import com.norvofen.union.platform.NorvofenQuickDemo;
import com.norvofen.union.util.PropertyUtil;
import com.solrolin.netgame.arpg.netsdk.Extend;
import com.solrolin.netgame.arpg.netsdk.Payment;
import com.solrolin.netgame.arpg.netsdk.Platform;
import com.solrolin.netgame.arpg.netsdk.Sdk;
import com.solrolin.netgame.arpg.netsdk.User;
import com.solrolin.netgame.arpg.netsdk.apiadapter.netsdk.ActivityAdapter;
import com.solrolin.netgame.arpg.netsdk.apiadapter.netsdk.PayAdapter;
import com.solrolin.netgame.arpg.netsdk.apiadapter.netsdk.SdkAdapter;
import com.solrolin.netgame.arpg.netsdk.apiadapter.netsdk.UserAdapter;
import com.solrolin.netgame.arpg.netsdk.net.Connect;
import com.solrolin.netgame.arpg.netsdk.plugin.PluginManager;
import com.solrolin.netgame.arpg.netsdk.utility.AppConfig;
import com.solrolin.netgame.arpg.netsdk.utility.ExitHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.StandInServer;

/**
 * Base of the job tests: the app as Robolectric starts it, the stand-in server on its configured port
 * (fixed example hosts reach it through the JVM proxy settings), and the SDK's process-wide singletons
 * dropped before each test, as a fresh process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    /**
     * Serves both as the proxy port and as the server's port. StandInServer.start keeps the first
     * server it made, so a different value here would change the proxy but not the server.
     */
    protected static final int PORT = 18980;

    protected StandInServer server;
    protected Application app;
    protected Activity activity;
    /** Every JSON the game's listener received, in order. */
    protected final List<String> callbacks = new CopyOnWriteArrayList<String>();
    protected final NorvofenListener listener = new NorvofenListener() {
        @Override
        public void onCallBack(String json) {
            callbacks.add(json);
        }
    };

    @Before
    public void freshProcess() throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(PORT));
        // Returns the same server for every test in the JVM, and its accounts, tokens and orders
        // are never cleared. Tests must not depend on the server starting empty.
        server = StandInServer.start(PORT);
        app = RuntimeEnvironment.getApplication();
        // Clears only static fields whose type is exactly the class itself. A singleton kept in a
        // field of another type, or in a nested holder class, survives this loop.
        for (Class<?> c : new Class<?>[]{Norvofen.class, Sdk.class, User.class, Payment.class, Extend.class,
                Platform.class, Connect.class, PluginManager.class, SdkManager.class, ExitHelper.class, AppConfig.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        for (Class<?> c : new Class<?>[]{UserAdapter.class, SdkAdapter.class, PayAdapter.class, ActivityAdapter.class}) {
            // The adapters keep their instance in a nested AdapterHolder's static "adapter" field.
            // That field gets a new instance from the private no-arg constructor instead of null.
            // If the holder, the field or the constructor is missing, the exception fails the
            // setup of every test.
            Class<?> holder = Class.forName(c.getName() + "$AdapterHolder");
            Field f = holder.getDeclaredField("adapter");
            f.setAccessible(true);
            java.lang.reflect.Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            f.set(null, ctor.newInstance());
        }
        SdkAdapter.needSwitchAccount = false;
        // Gets an empty list rather than null, unlike currentAccount below.
        setStatic(AccountStore.class, "accounts", new ArrayList<AccountStore.User>());
        setStatic(AccountStore.class, "currentAccount", null);
        setStatic(PropertyUtil.class, "config", null);
        for (String name : new String[]{"joyId", "joyName", "joyPwd"}) {
            setStatic(NorvofenQuickDemo.class, name, null);
        }
        // Must follow the reset loop: AppConfig's own-typed static field was nulled above, so
        // getInstance here works on the instance this test will use.
        AppConfig.getInstance().init(app);
        FileStorage.getInstance().setContext(app);
    }

    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The game's entry activity, started as the splash starts it, with Norvofen initialised on it. */
    protected Activity startGame() {
        // setup() takes the activity through create, start and resume before Norvofen is
        // initialised on it. waitForCode then blocks until the listener has a callback with code
        // 100, or fails after 10 s.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Norvofen.getInstance().init(activity, listener, false, true);
        waitForCode(100);
        return activity;
    }

    /** Runs the main looper until the condition holds (background threads post to it), at most 10 s. */
    protected static void waitUntil(String what, Callable<Boolean> condition) {
        // Wall-clock deadline. Each pass runs what is queued on the main looper, checks the
        // condition, then sleeps 20 ms so background threads can post more.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception thrown by the condition, or an interrupt, fails at once with the
            // description as the message. The test does not keep waiting.
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the listener code and returns that callback's JSON. */
    protected JSONObject waitForCode(final int code) {
        // The description, including the callbacks list, is built once before waiting. A timeout
        // message therefore shows the callbacks received before the wait began, not those at the
        // timeout.
        waitUntil("listener code " + code + " (got " + callbacks + ")", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return callback(code) != null;
            }
        });
        return callback(code);
    }

    /** The last callback with this code, or null. */
    protected JSONObject callback(int code) {
        // Parses every callback on each call and keeps the last match, so a repeated code yields
        // its latest JSON. A callback that is not JSON, or has no integer "code", fails the test
        // even when a different code is wanted.
        JSONObject found = null;
        for (String json : callbacks) {
            try {
                JSONObject o = new JSONObject(json);
                if (o.getInt("code") == code) {
                    found = o;
                }
            } catch (Exception e) {
                throw new AssertionError("listener got invalid JSON: " + json, e);
            }
        }
        return found;
    }

    /** Idles a little longer, for asserting that nothing more arrives. */
    protected static void settle() {
        // About 300 ms in all: ten rounds of idling the main looper, each followed by a 30 ms
        // sleep.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static Dialog latestDialog() {
        // Idles first, so a dialog whose show() was posted to the main looper is already counted.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The view with this resource id name in the latest dialog. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T view(String idName) {
        Dialog dialog = latestDialog();
        assertNotNull("no dialog is showing", dialog);
        // getIdentifier gives 0 for a name that is not in the app's package, and the lookup then
        // fails on the assertion below.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        // The cast is unchecked. A wrong T shows up as a ClassCastException at the caller's
        // assignment, for example type() on a view that is not a TextView.
        T view = (T) dialog.findViewById(id);
        assertNotNull("no view " + idName + " in the latest dialog", view);
        return view;
    }

    protected void type(String idName, String text) {
        TextView field = view(idName);
        field.setText(text);
    }

    protected void click(String idName) {
        view(idName).performClick();
        // Runs whatever the click handler posted to the main looper before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String string(String name) {
        // An unknown name gives id 0, and getString(0) then throws Resources.NotFoundException.
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }
}
