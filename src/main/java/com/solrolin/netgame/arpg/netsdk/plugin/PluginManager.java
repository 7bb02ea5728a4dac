/*
 * Loads the classes named in the comma-separated "plugins" config value and passes every SDK node,
 * with its arguments, to each loaded plugin in load order. Names are trimmed, and blanks and
 * classes already loaded are skipped. A class that fails to load, is not a Plugin, or cannot be
 * built is logged and left out. Each plugin call is wrapped, so one failing plugin neither stops
 * the others nor throws into the SDK.
 */
package com.solrolin.netgame.arpg.netsdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.solrolin.netgame.arpg.netsdk.utility.AppConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fans SDK nodes out to the plugins named in the "plugins" config value (comma-separated class
 * names). A plugin's exception is logged and never reaches the SDK.
 */
public class PluginManager {
    private static final String TAG = "BaseLib.PluginManager";
    private static PluginManager instance = null;

    /**
     * A copy-on-write list, so dispatch can iterate while register or release changes it on
     * another thread.
     */
    private final List<Plugin> plugins = new CopyOnWriteArrayList<Plugin>();

    /** Implemented by every plugin class; it needs a public no-argument constructor. */
    public interface Plugin {
        void onNode(String node, Object... args);
    }

    private PluginManager() {
    }

    public static synchronized PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    /** Drops every plugin (on exit); a later register() loads them again. */
    public static void release() {
        getInstance().plugins.clear();
        Log.d(TAG, "plugins released");
    }

    public void register(Context context) {
        String names = AppConfig.getInstance().getConfigValue("plugins");
        ClassLoader loader = context != null ? context.getClassLoader() : PluginManager.class.getClassLoader();
        // For example, " a.B , ,c.D" yields a.B and c.D; the empty middle entry is skipped.
        for (String raw : names.split(",")) {
            String name = raw.trim();
            if (name.isEmpty() || isRegistered(name)) {
                continue;
            }
            try {
                // Passing true runs the class's static initialiser now, so its failures land in
                // the catch below.
                Class<?> clazz = Class.forName(name, true, loader);
                if (!Plugin.class.isAssignableFrom(clazz)) {
                    Log.e(TAG, "not a plugin, skipped: " + name);
                    continue;
                }
                // getDeclaredConstructor also finds non-public constructors, but newInstance still
                // needs access, so a private one throws and the plugin is skipped.
                plugins.add((Plugin) clazz.getDeclaredConstructor().newInstance());
                Log.d(TAG, "plugin registered: " + name);
            } catch (Throwable t) {
                Log.e(TAG, "plugin skipped: " + name + ", " + t);
            }
        }
    }

    private boolean isRegistered(String className) {
        for (Plugin plugin : plugins) {
            // Matches by class name only, so the same class loaded through another loader still
            // counts as registered.
            if (plugin.getClass().getName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    public void dispatch(String node, Object... args) {
        handleNode(node, args);
    }

    /** Activity-first form (CALL_AD): plugins get (node, activity, args...). */
    public void dispatch(Activity activity, String node, Object... args) {
        // For example, two args give an array of three with the activity first; a null args array
        // gives just the activity.
        Object[] all = new Object[args == null ? 1 : args.length + 1];
        all[0] = activity;
        if (args != null) {
            System.arraycopy(args, 0, all, 1, args.length);
        }
        handleNode(node, all);
    }

    public void handleNode(String node, Object... args) {
        Object[] safeArgs = args == null ? new Object[0] : args;
        for (Plugin plugin : plugins) {
            try {
                plugin.onNode(node, safeArgs);
            } catch (Throwable t) {
                Log.e(TAG, "plugin " + plugin.getClass().getName() + " failed at " + node + ": " + t);
            }
        }
    }
}
