/*
 * Puts the current user's UID from UserAdapter into a given parameter map under channelUid, and
 * only prints any exception; test() runs it on a throwaway map.
 */
package com.norvofen.union.platform;

import com.solrolin.netgame.arpg.netsdk.apiadapter.netsdk.UserAdapter;

import java.util.HashMap;
import java.util.Map;

public class NorvofenQuickInject {

    public void test() {
        addChannelUid(new HashMap<String, String>());
    }

    public static void addChannelUid(Map<String, String> params) {
        try {
            params.put("channelUid", UserAdapter.getInstance().getUserInfo(null).getUID());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
