/*
 * Static checks and a shared cache for the game's role. checkRoleInfo only validates, and save
 * only stores, so a caller wanting both must call each.
 */
package com.solrolin.netgame.arpg.netsdk.utility;

import android.text.TextUtils;

import com.solrolin.netgame.arpg.netsdk.entity.GameRoleInfo;

/**
 * Checks the role the game reports and keeps the last one, for server calls made without a role.
 */
public class RoleInfoHelper {
    /**
     * volatile so a role saved on one thread is seen by readers on others.
     */
    private static volatile GameRoleInfo lastRole = null;

    /**
     * @throws IllegalArgumentException when the role is null or has no server id, role id or name
     */
    public static void checkRoleInfo(GameRoleInfo role) {
        // Checks run in a fixed order and the first failure is the one thrown. TextUtils.isEmpty
        // treats null and "" as empty, so a value of " " passes.
        if (role == null) {
            throw new IllegalArgumentException("GameRoleInfo is null");
        }
        if (TextUtils.isEmpty(role.getServerID())) {
            throw new IllegalArgumentException("GameRoleInfo serverID is empty");
        }
        if (TextUtils.isEmpty(role.getGameRoleID())) {
            throw new IllegalArgumentException("GameRoleInfo gameRoleID is empty");
        }
        if (TextUtils.isEmpty(role.getGameRoleName())) {
            throw new IllegalArgumentException("GameRoleInfo gameRoleName is empty");
        }
    }

    /** 数据缓存: a null role keeps the previous one. */
    public static void save(GameRoleInfo role) {
        if (role != null) {
            lastRole = role;
        }
    }

    /** The last saved role, or null. */
    public static GameRoleInfo getLastRole() {
        return lastRole;
    }
}
