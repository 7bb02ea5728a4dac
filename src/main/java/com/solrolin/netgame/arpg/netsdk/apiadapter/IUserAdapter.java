/*
 * Channel account contract: login and logout on an activity, the current UserInfo, and role info,
 * where isCreate marks a newly created role.
 */
package com.solrolin.netgame.arpg.netsdk.apiadapter;

import android.app.Activity;

import com.solrolin.netgame.arpg.netsdk.entity.GameRoleInfo;
import com.solrolin.netgame.arpg.netsdk.entity.UserInfo;

/**
 * Channel account: login, logout, the current user and the game role.
 */
public interface IUserAdapter {
    UserInfo getUserInfo(Activity activity);

    void login(Activity activity);

    void logout(Activity activity);

    void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreate);
}
