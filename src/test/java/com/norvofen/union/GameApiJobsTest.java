package com.norvofen.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.norvofen.union.extend.util.FJHttp;
import com.norvofen.union.platform.NorvofenQuickDemo;
import com.norvofen.union.platform.NorvofenQuickInject;
import com.solrolin.netgame.arpg.netsdk.apiadapter.netsdk.ActivityAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import testsupport.JobTest;

/** Quit, extensions, toolbar, the test buttons and the channel uid, with access_platform=quick. */
public class GameApiJobsTest extends JobTest {
    private LinearLayout buttons;

    private boolean showing(String idName) {
        Dialog d = latestDialog();
        return d != null && d.isShowing()
                && d.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName())) != null;
    }

    /** On the channel's welcome screen: accept the privacy terms and quick-register. */
    private void quickRegisterOnWelcome() {
        waitUntil("the welcome screen", () -> showing("welcome_button_1"));
        ((CheckBox) view("welcome_privacy_button_1")).setChecked(true);
        click("welcome_button_1");
    }

    private void loginThroughDialog() {
        Norvofen.getInstance().login();
        quickRegisterOnWelcome();
        waitForCode(110);
    }

    /** A user-center account made on the stand-in: {joyId, joyToken}. */
    private static String visitor() throws Exception {
        JSONObject reg = new JSONObject(FJHttp.request("http://127.0.0.1:" + PORT + "/user/quickReg", "", "get")).getJSONObject("content");
        Map<String, String> p = new HashMap<String, String>();
        p.put("uname", reg.getString("uname"));
        p.put("password", reg.getString("password"));
        JSONObject login = new JSONObject(FJHttp.request("http://127.0.0.1:" + PORT + "/user/login", p, "get")).getJSONObject("content");
        return new JSONObject().put("joyId", login.getString("uid")).put("joyToken", login.getString("token")).toString();
    }

    private void press(String text) {
        for (int i = 0; i < buttons.getChildCount(); i++) {
            android.widget.Button b = (android.widget.Button) buttons.getChildAt(i);
            if (b.getText().toString().equals(text)) {
                b.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private void addButtons() {
        startGame();
        buttons = new LinearLayout(activity);
        activity.setContentView(buttons);
        NorvofenQuickDemo.addButton(buttons, null);
    }

    private SharedPreferences playerPrefs() {
        return app.getSharedPreferences(app.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
    }

    private void clickAlert(int which) {
        ((AlertDialog) latestDialog()).getButton(which).performClick();
    }

    @Test
    public void quitAsksAndExitsOnConfirm() {
        startGame();
        Norvofen.getInstance().quit();
        assertEquals("是否退出游戏?", shadowOf((AlertDialog) latestDialog()).getMessage().toString());
        clickAlert(AlertDialog.BUTTON_NEGATIVE);
        settle();
        assertEquals(1, callbacks.size());
        Norvofen.getInstance().quit();
        clickAlert(AlertDialog.BUTTON_POSITIVE);
        assertEquals("退出成功", waitForCode(130).optString("info"));
    }

    @Test
    public void visitorBindLogsInThroughTheChannelAndBinds() throws Exception {
        startGame();
        String visitor = visitor();
        Norvofen.getInstance().extension("VISITOR_BIND", visitor);
        quickRegisterOnWelcome();
        JSONObject data = waitForCode(160).getJSONObject("data");
        JSONObject joy = new JSONObject(visitor);
        assertEquals(joy.getString("joyId"), data.getString("joyId"));
        List<Map<String, String>> sdkLogins = server.requests("/sdk/login");
        assertEquals(sdkLogins.get(sdkLogins.size() - 1).get("uid"), data.getString("platUserID"));
        List<Map<String, String>> binds = server.requests("/user/platbinding");
        assertEquals(joy.getString("joyToken"), binds.get(binds.size() - 1).get("lt_token"));
    }

    @Test
    public void bindWithAStaleTokenRealNameAndCustomNamesAreRefused() throws Exception {
        startGame();
        Norvofen.getInstance().extension("VISITOR_BIND", new JSONObject(visitor()).put("joyToken", "stale").toString());
        quickRegisterOnWelcome();
        JSONObject refused = waitForCode(161).getJSONObject("data");
        assertEquals(-1, refused.getInt("status"));
        assertFalse(refused.getString("msg").isEmpty());
        callbacks.clear();
        Norvofen.getInstance().extension("REAL_NAME", "{}");
        assertEquals("CHANNEL_REAL_NAME", waitForCode(161).getString("info"));
        callbacks.clear();
        Norvofen.getInstance().extension("SOMETHING", "{}");
        JSONObject other = waitForCode(161);
        assertEquals("SOMETHING", other.getString("info"));
        assertTrue(other.getJSONObject("data").getString("msg").contains("9000000"));
        assertNull(callback(160));
    }

    @Test
    public void toolbarCallsNothingTheChannelDoesNotSupport() {
        startGame();
        ShadowLog.clear();
        Norvofen.getInstance().showToolbar();
        Norvofen.getInstance().hideToolbar();
        settle();
        String log = ShadowLog.getLogsForTag(ActivityAdapter.TAG).toString();
        assertTrue(log, log.contains("isFunctionSupported 103: false") && log.contains("isFunctionSupported 104: false"));
        assertFalse(log, log.contains("callFunction"));
        assertEquals(1, callbacks.size());
    }

    @Test
    public void quickRegisterKeepsTheVisitorOnce() {
        addButtons();
        int before = server.requests("/user/quickReg").size();
        press("快速注册");
        waitUntil("visitor stored", () -> playerPrefs().getString("visitorJoyPwd", null) != null);
        assertFalse(playerPrefs().getString("visitorJoyId", "").isEmpty());
        press("快速注册");
        settle();
        assertEquals(before + 1, server.requests("/user/quickReg").size());
    }

    @Test
    public void bindButtonBindsTheVisitorToTheChannelAccount() throws Exception {
        addButtons();
        int logins = server.requests("/user/login").size();
        press("绑定测试");
        settle();
        assertEquals("no visitor yet: nothing is sent", logins, server.requests("/user/login").size());
        press("快速注册");
        waitUntil("visitor stored", () -> playerPrefs().getString("visitorJoyPwd", null) != null);
        press("绑定测试");
        quickRegisterOnWelcome();
        JSONObject data = waitForCode(160).getJSONObject("data");
        assertEquals(playerPrefs().getString("visitorJoyId", null), data.getString("joyId"));
    }

    @Test
    public void adAndEventButtonsGetTheChannelsRefusal() throws Exception {
        addButtons();
        String[] names = {"QuickGlinkAD Video", "QuickGlinkAD 插屏", "DyOfficial 注册事件", "DyOfficial 登录事件",
                "DyOfficial 支付事件", "Rustore 评论"};
        String[] infos = {"SHOW_AD", "SHOW_AD", "dy_official", "dy_official", "dy_official", "rustore_review"};
        for (int i = 0; i < names.length; i++) {
            callbacks.clear();
            press(names[i]);
            assertEquals(infos[i], waitForCode(161).getString("info"));
        }
    }

    @Test
    public void oaidButtonToastsThatNoneWasFound() {
        addButtons();
        press("获取OAID");
        waitUntil("the OAID toast", () -> "好像没取到OAID".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void restartButtonLaunchesTheAppAgainAndFinishes() {
        addButtons();
        press("重启游戏");
        waitUntil("the relaunch", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void channelUidIsAddedOnlyAfterLogin() {
        startGame();
        Map<String, String> params = new HashMap<String, String>();
        NorvofenQuickInject.addChannelUid(params);
        assertFalse(params.containsKey("channelUid"));
        loginThroughDialog();
        NorvofenQuickInject.addChannelUid(params);
        List<Map<String, String>> sdkLogins = server.requests("/sdk/login");
        assertEquals(sdkLogins.get(sdkLogins.size() - 1).get("uid"), params.get("channelUid"));
    }
}
