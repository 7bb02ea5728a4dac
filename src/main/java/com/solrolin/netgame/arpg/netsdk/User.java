/*
 * Lazily created singleton that handles login, logout and role updates by calling Connect,
 * PluginManager and the channel adapter from AdapterFactoryProvider. Logged-in state is just the
 * stored UserInfo: setUserInfo fills it, while getUserInfo and isLogin read it. setGameRoleInfo
 * uploads role data only while that UserInfo is set. Each operation catches its own exceptions,
 * logs them and reports them to ExCollector under a matching ExNode. logout also clears the shared
 * Payment.channelPaid flag.
 */
package com.solrolin.netgame.arpg.netsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.solrolin.netgame.arpg.netsdk.apiadapter.IAdapterFactory;
import com.solrolin.netgame.arpg.netsdk.entity.GameRoleInfo;
import com.solrolin.netgame.arpg.netsdk.entity.LevelNode;
import com.solrolin.netgame.arpg.netsdk.entity.UserInfo;
import com.solrolin.netgame.arpg.netsdk.ex.ExCollector;
import com.solrolin.netgame.arpg.netsdk.ex.ExNode;
import com.solrolin.netgame.arpg.netsdk.ex.ExUtils;
import com.solrolin.netgame.arpg.netsdk.net.Connect;
import com.solrolin.netgame.arpg.netsdk.plugin.PluginManager;
import com.solrolin.netgame.arpg.netsdk.plugin.PluginNode;
import com.solrolin.netgame.arpg.netsdk.utility.AppConfig;
import com.solrolin.netgame.arpg.netsdk.utility.AdapterFactoryProvider;
import com.solrolin.netgame.arpg.netsdk.utility.RoleInfoHelper;

public class User {
   private static User instance = null;
   private IAdapterFactory adapterFactory = null;
   /**
    * Null until setUserInfo is called; isLogin and setGameRoleInfo treat null as not logged in.
    */
   private UserInfo userInfo = null;
   private boolean firstLogin = true;
   public boolean paymentFlag = true;
   public boolean autoLoginEnabled = true;
   public boolean accountSwitchEnabled = true;
   private boolean firstLogout = true;
   private boolean firstRoleCreate = true;

   private User() {
      this.adapterFactory = AdapterFactoryProvider.getAdapterFactory();
   }

   public static User getInstance() {
      if(instance == null) {
         instance = new User();
      }

      return instance;
   }

   public void login(final Activity activity) {
      try{
         this.doLogin(activity);
      }catch(Exception e){
         // 失败时再尝试登录一次
         Log.e("BaseLib.User", "=>User.login erro, msg = " + e.toString());
         this.doLogin(activity);
      }
   }

   public void doLogin(final Activity activity) {
      try {
         // Connect.beforeLogin and the BEFORE_LOGIN plugins run even when the server is marked
         // closed.
         Connect.getInstance().beforeLogin();
         PluginManager.getInstance().dispatch(PluginNode.BEFORE_LOGIN, activity);
         // When the server is closed, the channel login is skipped and the configured message is
         // shown instead. The toast is posted to the UI thread, so this may be called from any
         // thread.
         if(!AppConfig.getInstance().getIsCloseServer()) {
            if(this.firstLogin) {
               this.firstLogin = false;
            }

            // No result comes back here; the channel adapter carries out the actual login.
            this.adapterFactory.adtUser().login(activity);
         } else {
            Log.e("BaseLib.User", "=>doLogin server colsed, msg = " + AppConfig.getInstance().getCloseServerMsg());
            activity.runOnUiThread(new Runnable() {
               public void run() {
                  Toast.makeText(activity, AppConfig.getInstance().getCloseServerMsg(), Toast.LENGTH_LONG).show();
               }
            });
         }
      } catch (Exception ex) {
         Log.e("BaseLib.User", "=>doLogin Exception = " + ex.getMessage());
         ExUtils.printThrowableInfo(ex);
         ExCollector.reportError(ex, ExNode.LOGIN);
      }

   }

   public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean create) {
      try {
         // Validation runs first; if it throws, nothing is uploaded or dispatched and the error is
         // reported under ExNode.LOGIN.
         RoleInfoHelper.checkRoleInfo(gameRoleInfo);
         Log.d("BaseLib.User", "setGameRoleInfo: " + create);
         // The upload needs a logged-in user; without one it is skipped with a log, but the
         // channel and plugins are still told about the role.
         UserInfo userInfo = getInstance().getUserInfo();
         if(userInfo != null) {
            Connect.getInstance().uploadRoleInfo(activity, userInfo, gameRoleInfo);
         } else {
            Log.e("BaseLib.User", "用户未登陆，无法更新RoleInfo");
         }

         // The role name and id are copied into ExCollector's static fields, and only when a name
         // is present.
         if(gameRoleInfo != null && gameRoleInfo.getGameRoleName() != null) {
            ExCollector.roleName = gameRoleInfo.getGameRoleName();
            ExCollector.roleId = gameRoleInfo.getGameRoleID();
         }

         if(create && this.firstRoleCreate) {
            Sdk.getInstance().getActivity();
            this.firstRoleCreate = false;
         }

         this.adapterFactory.adtUser().setGameRoleInfo(activity, gameRoleInfo, create);
         // Plugins get the activity from Sdk.getActivity, not the one passed in, plus the role and
         // the create flag boxed as a Boolean.
         PluginManager.getInstance().dispatch(PluginNode.SET_GAME_ROLE, Sdk.getInstance().getActivity(), gameRoleInfo, Boolean.valueOf(create));
      } catch (Exception ex) {
         Log.e("BaseLib.User", "=>setGameRoleInfo Exception = " + ex.getMessage());
         ExUtils.printThrowableInfo(ex);
         ExCollector.reportError(ex, ExNode.LOGIN);
      }

   }

   /**
    * Scenario uploads and chat filtering go straight to Connect, and failures are reported under
    * their own ExNode.
    */
   public void gamescenario(Context context, String uid, String username, GameRoleInfo gameRoleInfo, String sceneName, LevelNode levelNode, String desc) {
      try {
         Connect.getInstance().uploadGameScenario(context, uid, username, gameRoleInfo, sceneName, levelNode, desc);
      } catch (Exception ex) {
         Log.e("BaseLib.User", "=>gamescenario Exception = " + ex.getMessage());
         ExUtils.printThrowableInfo(ex);
         ExCollector.reportError(ex, ExNode.GAMESCENARIO);
      }

   }

   public void chatfilter(Context context, String uid, String userName, GameRoleInfo gameRoleInfo, String message) {
      try {
         Connect.getInstance().filterChat(context, uid, userName, gameRoleInfo, message);
      } catch (Exception ex) {
         Log.e("BaseLib.User", "=>message Exception = " + ex.getMessage());
         ExUtils.printThrowableInfo(ex);
         ExCollector.reportError(ex, ExNode.CHATFILTER);
      }

   }

   @Deprecated
   public UserInfo getUserInfo(Activity activity) {
      return this.userInfo;
   }

   public UserInfo getUserInfo() {
      return this.userInfo;
   }

   public void setUserInfo(UserInfo userInfo) {
      this.userInfo = userInfo;
   }

   /**
    * The activity is ignored; the result is true exactly when a UserInfo has been set.
    */
   public boolean isLogin(Activity activity) {
      return getInstance().getUserInfo() != null;
   }

   public void logout(Activity activity) {
      try {
         PluginManager.getInstance().dispatch(PluginNode.BEFORE_LOGOUT, activity);
         if(this.firstLogout) {
            Sdk.getInstance().getActivity();
            this.firstLogout = false;
         }

         // Cleared before the channel call, so the flag is false even if the channel logout
         // throws.
         Payment.getInstance().channelPaid = false;
         // userInfo is not cleared here; isLogin stays true until setUserInfo(null) is called.
         this.adapterFactory.adtUser().logout(activity);
      } catch (Exception ex) {
         Log.e("BaseLib.User", "=>doLogout Exception = " + ex.getMessage());
         ExUtils.printThrowableInfo(ex);
         ExCollector.reportError(ex, ExNode.LOGOUT);
      }

   }
}
