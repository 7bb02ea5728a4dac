/*
 * Covers the union pay path through the channel SDK. The steps are login on the welcome screen,
 * role upload through setCommon, then Norvofen.pay and Payment.pay reaching /order/allplat,
 * /sdk/pay and the pay dialog, plus PayAdapter's handling of pay types. Helpers note request
 * counts before an action and wait for the count to grow, so each test reads its own request
 * rather than an older one. Outcomes are read from JobTest's callback codes, from toasts and
 * dialogs, and from heard, which a PayNotifier installed by recordPayNotifier fills.
 */
package com.solrolin.netgame.arpg.netsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fentano.login.AccountStore;
import com.norvofen.union.Norvofen;
import com.norvofen.union.NorvofenKey;
import com.solrolin.netgame.arpg.netsdk.apiadapter.channel.check.LimitAlertDialogLayout;
import com.solrolin.netgame.arpg.netsdk.apiadapter.netsdk.PayAdapter;
import com.solrolin.netgame.arpg.netsdk.entity.GameRoleInfo;
import com.solrolin.netgame.arpg.netsdk.entity.OrderInfo;
import com.solrolin.netgame.arpg.netsdk.entity.UserInfo;
import com.solrolin.netgame.arpg.netsdk.notifier.LoginNotifier;
import com.solrolin.netgame.arpg.netsdk.notifier.PayNotifier;
import com.solrolin.netgame.arpg.netsdk.utility.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import testsupport.JobTest;

/** Pay through the pay dialog, role upload, Payment's rules and PayAdapter's pay types. */
public class PayJobsTest extends JobTest {
    /** What the channel's pay notifier heard, as "failed:cpOrderId:msg:trace" and so on. */
    private final List<String> heard = new ArrayList<String>();
    /**
     * An empty role handed to Payment.pay and PayAdapter.pay.
     */
    private final GameRoleInfo hero = new GameRoleInfo();

    /** Quick-registers on the welcome screen (the game is started); returns the union uid. */
    private String login() throws Exception {
        // Quick registration goes through welcome-screen views found by id name. The uid is read
        // from the 110 callback's data.content.
        Norvofen.getInstance().login();
        CheckBox privacy = view("welcome_privacy_button_1");
        privacy.setChecked(true);
        click("welcome_button_1");
        return waitForCode(110).getJSONObject("data").getJSONObject("content").getString("uid");
    }

    /**
     * The role fields come back in /sdk/role as role_id, role_name, role_level, server_id and
     * server_name.
     */
    private static Map<String, String> role(String sceneType) {
        Map<String, String> m = new HashMap<String, String>();
        m.put("sceneType", sceneType);
        m.put("RoleId", "r1");
        m.put("RoleName", "Hero");
        m.put("RoleLevel", "5");
        m.put("LtInstantId", "s1");
        m.put("LtInstantAlias", "Server1");
        m.put("roleCTime", "1700000000");
        return m;
    }

    /** The game's pay map; MoneyAmount in fen. */
    private static Map<String, String> goods(String uid, String fen) {
        // 600 fen here is sent as amount 6.0 and shown as ¥6.00 in openPayDialog.
        Map<String, String> m = new HashMap<String, String>();
        m.put("LtJoyId", uid);
        m.put("MoneyAmount", fen);
        m.put("ProductId", "gem60");
        m.put("ProductName", "60 Gems");
        m.put("LtInstantId", "s1");
        m.put("LtReserve", "r");
        return m;
    }

    private static OrderInfo order(String goodsId, int count, double yuan, String extras) {
        OrderInfo o = new OrderInfo();
        // nanoTime keeps each cp order ID distinct, so entries in heard can be matched to their
        // order.
        o.setCpOrderID("cp" + System.nanoTime());
        o.setGoodsID(goodsId);
        o.setGoodsName("Gem");
        o.setCount(count);
        o.setAmount(yuan);
        o.setExtrasParams(extras);
        return o;
    }

    /** Waits until the server got more than `before` requests on path; returns the last one. */
    private Map<String, String> nextRequest(final String path, final int before) {
        // Counting from before means a request that already existed cannot satisfy the wait.
        waitUntil(path, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.requests(path).size() > before;
            }
        });
        List<Map<String, String>> all = server.requests(path);
        return all.get(all.size() - 1);
    }

    private void waitForView(final String idName) {
        waitUntil("a dialog with " + idName, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The id name is resolved through the app's resources, and the latest dialog must
                // be showing and contain that view.
                Dialog d = latestDialog();
                return d != null && d.isShowing() && d.findViewById(
                        app.getResources().getIdentifier(idName, "id", app.getPackageName())) != null;
            }
        });
    }

    private void waitForToast(final String prefix) {
        waitUntil("toast " + prefix, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String t = ShadowToast.getTextOfLatestToast();
                // Prefix match, since some toasts carry more text after the fixed part.
                return t != null && t.startsWith(prefix);
            }
        });
    }

    private String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    /** The limit dialog's layout, if the latest dialog is one. */
    private static LimitAlertDialogLayout limitLayout() {
        // First child of the dialog's content view; null when the latest dialog is of another
        // kind.
        View v = ((ViewGroup) latestDialog().findViewById(android.R.id.content)).getChildAt(0);
        return v instanceof LimitAlertDialogLayout ? (LimitAlertDialogLayout) v : null;
    }

    private static String limitText() {
        // Expects a limit dialog, whose first child holds the message.
        return ((TextView) limitLayout().getChildAt(0)).getText().toString();
    }

    /**
     * Replaces the platform's pay notifier so each outcome is appended to heard. The trace part is
     * empty when none is given.
     */
    private void recordPayNotifier() {
        Platform.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderId, String cpOrderId, String extras) {
                heard.add("success:" + extras);
            }

            @Override
            public void onCancel(String cpOrderId) {
                heard.add("cancel");
            }

            @Override
            public void onFailed(String cpOrderId, String message, String trace) {
                heard.add("failed:" + cpOrderId + ":" + message + ":" + trace);
            }
        });
    }

    /** Logs in, sets the role and pays 6 yuan; returns once the pay dialog shows. */
    private void openPayDialog() throws Exception {
        startGame();
        String uid = login();
        Norvofen.getInstance().setCommon(role("enterServer"));
        // Counts are taken before paying so the asserts below see only this pay.
        int orders = server.requests("/order/allplat").size();
        int pays = server.requests("/sdk/pay").size();
        // Paying twice at once leaves one new /order/allplat request, made for this uid.
        Norvofen.getInstance().pay(goods(uid, "600"));
        Norvofen.getInstance().pay(goods(uid, "600"));
        Map<String, String> first = nextRequest("/sdk/pay", pays);
        waitForView("pay_prices_1");
        assertEquals("a second pay within 3 s is ignored", orders + 1, server.requests("/order/allplat").size());
        assertEquals(uid, server.requests("/order/allplat").get(orders).get("userid"));
        // 600 fen becomes amount 6.0 and ¥6.00, and the name shown is the role name from
        // setCommon.
        assertEquals("6.0", first.get("amount"));
        assertEquals("gem60", first.get("goods_id"));
        assertEquals("Hero", text("pay_username"));
        assertEquals("60 Gems", text("pay_name"));
        assertEquals("¥6.00", text("pay_prices_1"));
    }

    /** Chooses a pay type row, presses pay and returns the second order's extras. */
    private String payWith(String row) {
        // The clicked row picks the pay type, which appears at the start of the extras in the
        // /sdk/pay request that pay_button_1 sends.
        int pays = server.requests("/sdk/pay").size();
        click(row);
        click("pay_button_1");
        return nextRequest("/sdk/pay", pays).get("extras");
    }

    @Test
    public void payWithAlipayEndsUnpaidInAToast() throws Exception {
        openPayDialog();
        assertTrue(payWith("pay_type_1").startsWith("pay_type_alipay_LT"));
        // The pay_type_alipay path ends in a failure toast only; neither 140 nor 141 is called
        // back.
        waitForToast("支付宝，支付失败\nresultStatus={");
        settle();
        assertNull(callback(140));
        assertNull(callback(141));
    }

    @Test
    public void payWithWeChatAsksToInstallWeChat() throws Exception {
        openPayDialog();
        // The pay_type_wechat path ends in the 请先安装微信应用 toast, with no 140.
        assertTrue(payWith("pay_type_2").startsWith("pay_type_wechat_LT"));
        waitForToast("请先安装微信应用");
        settle();
        assertNull(callback(140));
    }

    @Test
    public void payBeforeLoginCallsBack141() {
        startGame();
        int pays = server.requests("/sdk/pay").size();
        // Without a login, pay answers 141 and sends nothing to /sdk/pay.
        Norvofen.getInstance().pay(goods("", "600"));
        waitForCode(141);
        assertEquals(pays, server.requests("/sdk/pay").size());
    }

    @Test
    public void setCommonUploadsTheRoleOnceLoggedIn() throws Exception {
        startGame();
        int roles = server.requests("/sdk/role").size();
        // setCommon before login uploads nothing. The same call after login posts the role to
        // /sdk/role with the logged-in UID.
        Norvofen.getInstance().setCommon(role(NorvofenKey.SCENETYPE_360.createRole));
        login();
        assertEquals("no upload before login", roles, server.requests("/sdk/role").size());
        Norvofen.getInstance().setCommon(role(NorvofenKey.SCENETYPE_360.createRole));
        Map<String, String> sent = nextRequest("/sdk/role", roles);
        assertEquals("r1", sent.get("role_id"));
        assertEquals("Hero", sent.get("role_name"));
        assertEquals("5", sent.get("role_level"));
        assertEquals("s1", sent.get("server_id"));
        assertEquals("Server1", sent.get("server_name"));
        assertEquals(User.getInstance().getUserInfo().getUID(), sent.get("uid"));
    }

    @Test
    public void paymentScalesMapsAndDescribesTheOrder() throws Exception {
        startGame();
        recordPayNotifier();
        OrderInfo o = order(" gem60 ", 5, 6.0, "x");
        Payment.getInstance().pay(activity, o, hero);
        // Before login, Payment fails at once through the notifier with 用户未登录 and an empty trace.
        assertEquals("failed:" + o.getCpOrderID() + ":用户未登录:", heard.get(0));

        login();
        // Sets trade_percent 0.5 and a goods mapping. Mapping keys and values are the Base64 of
        // the goods ID and of its channel ID.
        AppConfig.getInstance().addConfigValue("trade_percent", "0.5");
        AppConfig.getInstance().addConfigValue(Base64.encodeToString("gem60".getBytes(), Base64.NO_WRAP),
                Base64.encodeToString("cn.gem60".getBytes(), Base64.NO_WRAP));
        int pays = server.requests("/sdk/pay").size();
        Payment.getInstance().pay(activity, o, hero);
        Map<String, String> sent = nextRequest("/sdk/pay", pays);
        // " gem60 " is trimmed and mapped to cn.gem60. goods_desc is count then name, 5Gem, and
        // price is 6.0 / 5 = 1.2 while amount stays 6.0.
        assertEquals("cn.gem60", sent.get("goods_id"));
        assertEquals("5Gem", sent.get("goods_desc"));
        assertEquals("6.0", sent.get("amount"));
        assertEquals("1.2", sent.get("price"));
        waitForView("pay_prices_1");
        // Once the dialog shows, the order's own amount has become 6.0 × 0.5 = 3.0.
        assertEquals(3.0, o.getAmount(), 0);

        OrderInfo zero = order("gem1", 1, 0.5, "x");
        // A mapping to 0 leaves the goods ID as gem1. With count 1, goods_desc is just the name,
        // and 0.5 / 1 = 0.5 comes out as price 1.0.
        AppConfig.getInstance().addConfigValue(Base64.encodeToString("gem1".getBytes(), Base64.NO_WRAP),
                Base64.encodeToString("0".getBytes(), Base64.NO_WRAP));
        Payment.getInstance().pay(activity, zero, hero);
        // pays + 1 skips the first Payment request, so this waits for the second.
        assertEquals("gem1", nextRequest("/sdk/pay", pays + 1).get("goods_id"));
        assertEquals("Gem", server.requests("/sdk/pay").get(pays + 1).get("goods_desc"));
        assertEquals("the unit price is at least 1", "1.0", server.requests("/sdk/pay").get(pays + 1).get("price"));
    }

    @Test
    public void orderFailuresShowLimitDialogOrLongToast() throws Exception {
        startGame();
        String uid = login();
        Norvofen.getInstance().setCommon(role("enterServer"));
        // 300000 fen is over the single-pay limit: 141 is called back and the limit dialog shows
        // its message.
        Norvofen.getInstance().pay(goods(uid, "300000"));
        waitForCode(141);
        assertEquals("单笔充值金额超过限额\n请联系客服", limitText());

        AccountStore.User account = AccountStore.getCurrent();
        // Logs the current account in again directly at the local server's /user/login with its
        // stored name and password. The SDK's next pay is then refused with the expired-login
        // message.
        new URL("http://127.0.0.1:" + PORT + "/user/login?uname=" + account.username
                + "&password=" + account.password).openStream().close();
        recordPayNotifier();
        Payment.getInstance().pay(activity, order("gem60", 1, 6.0, "x"), hero);
        waitForToast("登录已失效，请重新登录");
        // That message comes as a long toast and reaches the notifier with trace 80000.
        assertEquals(android.widget.Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertTrue(heard.get(0).endsWith(":登录已失效，请重新登录:80000"));
    }

    @Test
    public void loginFailure30001ShowsTheQuitDialogOthersReachTheGame() {
        startGame();
        final List<String> failures = new ArrayList<String>();
        Platform.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo info) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFailed(String message, String trace) {
                failures.add(message + ":" + trace);
            }
        });
        Dialog before = latestDialog();
        // A login failure with code=30002 only reaches the notifier and opens no dialog.
        Platform.getInstance().getLoginNotifier().onFailed("登录校验失败", "code=30002");
        assertSame(before, latestDialog());
        assertEquals("[登录校验失败:code=30002]", failures.toString());

        // code=30001 instead opens the limit dialog showing the unescaped message, and back does
        // not close it. Only its right button is visible, and the notifier is not called, so
        // failures keeps one entry.
        Platform.getInstance().getLoginNotifier().onFailed("\\u8d26\\u53f7\\u5df2\\u5c01\\u7981", "code=30001");
        assertEquals("账号已封禁", limitText());
        latestDialog().onBackPressed();
        assertTrue("back does not close the blocking dialog", latestDialog().isShowing());
        assertEquals(View.GONE, limitLayout().getLeftBtn().getVisibility());
        assertTrue(limitLayout().getRightBtn().isShown());
        assertEquals(1, failures.size());
    }

    @Test
    public void payAdapterIgnoresOtherPayTypesAndReportsAMissingOrder() throws Exception {
        startGame();
        login();
        recordPayNotifier();
        int pays = server.requests("/sdk/pay").size();
        Dialog before = latestDialog();
        // Extras pay_type_other_x still send /sdk/pay, but PayAdapter then opens no dialog and
        // tells the notifier nothing.
        Payment.getInstance().pay(activity, order("gem60", 1, 6.0, "pay_type_other_x"), hero);
        nextRequest("/sdk/pay", pays);
        settle();
        assertSame(before, latestDialog());
        assertTrue(heard.isEmpty());

        // pay_type_alipay goes straight to the failure toast.
        Payment.getInstance().pay(activity, order("gem60", 1, 6.0, "pay_type_alipay"), hero);
        waitForToast("支付宝，支付失败");

        // A null order makes PayAdapter report failed with an empty cp order ID, 没有订单信息 and an
        // empty trace.
        PayAdapter.getInstance().pay(activity, "SDK1", "¥6.00", null, hero);
        assertEquals("[failed::没有订单信息:]", heard.toString());
    }
}
