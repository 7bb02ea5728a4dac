/*
 * A lazily created singleton holding one Properties store of string settings. init fills it from
 * the assets file once, without overwriting keys already set. Setters and addConfigValue can run
 * before or after init. Typed getters read the same store and turn missing or bad values into ""
 * or 0, so callers never see null.
 */
package com.solrolin.netgame.arpg.netsdk.utility;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * SDK configuration: one store loaded from assets/netsdk.properties, read by the typed getters and
 * written by addConfigValue and the setters.
 */
public class AppConfig {
    private static final String TAG = "BaseLib.AppConfig";
    private static final String CONFIG_FILE = "netsdk.properties";

    /**
     * Created on the first getInstance call, under the class lock.
     */
    private static AppConfig instance = null;

    /**
     * Properties is a Hashtable, so it rejects null keys and values. That is why the writers map
     * null to "" or skip it.
     */
    private final Properties config = new Properties();
    /**
     * Set only after a successful load, so a failed or skipped init can be tried again later.
     */
    private boolean loaded = false;

    private AppConfig() {
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * Loads netsdk.properties once. Values already written through the setters are kept.
     */
    public synchronized void init(Context context) {
        // A null context returns without setting loaded, so a later call with a real context still
        // loads the file.
        if (loaded || context == null) {
            return;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(CONFIG_FILE);
            Properties file = new Properties();
            // Properties.load on a raw stream reads ISO-8859-1, so the UTF-8 reader is what keeps
            // non-Latin values readable.
            file.load(new InputStreamReader(in, "UTF-8"));
            for (String key : file.stringPropertyNames()) {
                // File values fill gaps only. For example, if setProductCode("A") ran earlier and
                // the file has productCode=B, the value stays "A".
                if (!config.containsKey(key)) {
                    config.setProperty(key, file.getProperty(key));
                }
            }
            // On IOException this line is skipped and loaded stays false.
            loaded = true;
            Log.d(TAG, "loaded " + CONFIG_FILE + ", " + file.size() + " keys");
        } catch (IOException e) {
            Log.e(TAG, "cannot load " + CONFIG_FILE + ": " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The value of key, or "" when it is missing. */
    public String getConfigValue(String key) {
        if (key == null) {
            return "";
        }
        String value = config.getProperty(key);
        return value == null ? "" : value;
    }

    public void addConfigValue(String key, String value) {
        if (key != null) {
            // A null value is stored as "", so later reads return "" just as they do for a missing
            // key.
            config.setProperty(key, value == null ? "" : value);
        }
    }

    public int getChannelType() {
        return getInt("channelType");
    }

    public int getCheckChannelType() {
        return getInt("checkChannelType");
    }

    public String getOaid() {
        return getConfigValue("oaid");
    }

    public String getProductCode() {
        return getConfigValue("productCode");
    }

    public void setProductCode(String productCode) {
        addConfigValue("productCode", productCode);
    }

    public String getProductKey() {
        return getConfigValue("productKey");
    }

    public void setProductKey(String productKey) {
        addConfigValue("productKey", productKey);
    }

    public void setSdkSubVersion(String version) {
        addConfigValue("sdkSubVersion", version);
    }

    public void setChannelSdkVersion(String version) {
        addConfigValue("channelSdkVersion", version);
    }

    /** Server closed when isCloseServer is "1" or "true". */
    public boolean getIsCloseServer() {
        // Trimmed, so " TRUE " counts as closed; "yes" and "0" do not.
        String value = getConfigValue("isCloseServer").trim();
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public String getCloseServerMsg() {
        return getConfigValue("closeServerMsg");
    }

    /** The comma-separated apiServers, trimmed, empty entries left out. */
    public List<String> getAPIServers() {
        List<String> servers = new ArrayList<String>();
        // "a, ,b," yields [a, b]. A missing key splits "" into one empty entry, which is skipped,
        // so the result is an empty list and never null.
        for (String server : getConfigValue("apiServers").split(",")) {
            if (!server.trim().isEmpty()) {
                servers.add(server.trim());
            }
        }
        return servers;
    }

    public String getServerIPConfigURL() {
        return getConfigValue("serverIPConfigURL");
    }

    private int getInt(String key) {
        try {
            // A missing key (""), a blank value or text such as "12a" all give 0, while " 12 "
            // gives 12.
            return Integer.parseInt(getConfigValue(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
