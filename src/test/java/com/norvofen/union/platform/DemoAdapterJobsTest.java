/*
 * Drives the union SDK's demo platform end to end under Robolectric. The @Before hook forces
 * access_platform to demo in PropertyUtil's static config and then starts the game. Each test
 * calls Norvofen's public methods and answers the AlertDialogs they open by typing into the
 * dialog's EditText and clicking a button. Results are checked through the callback codes JobTest
 * collects and the requests its local server records. Tests therefore wait for a callback code
 * before they read what the server received.
 */
package com.norvofen.union.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norvofen.union.Norvofen;
import com.norvofen.union.util.PropertyUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import testsupport.JobTest;

/** The game's API with access_platform=demo, against the demo server's fixed host. */
public class DemoAdapterJobsTest extends JobTest {

    @Before
    public void demoPlatform() throws Exception {
        // getConfig runs before the reflective write so the static config Properties is already
        // loaded. The override must be in place before startGame so the game starts on the demo
        // platform.
        Norvofen.getInstance().getConfig(app, "x", "");
        Field f = PropertyUtil.class.getDeclaredField("config");
        f.setAccessible(true);
        ((Properties) f.get(null)).setProperty("access_platform", "demo");
        startGame();
    }

    private AlertDialog dialog() {
        return (AlertDialog) latestDialog();
    }

    /**
     * Depth-first search for the first EditText under v, returning null when there is none. A View
     * that is neither an EditText nor a ViewGroup ends the loop at once because of the instanceof
     * test in its condition.
     */
    private static EditText field(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = field(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    /** Types into the latest dialog's field and presses one of its buttons. */
    private void answer(String text, int button) {
        // dialog() is read again at each step, so both the text and the click go to whichever
        // dialog is latest at that moment.
        field(dialog().getWindow().getDecorView()).setText(text);
        dialog().getButton(button).performClick();
    }

    private void login(String name) {
        Norvofen.getInstance().login();
        answer(name, AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Places a 600 order and returns only once the amount dialog titled 确认支付： is showing, so
     * callers can read or fill its field right away.
     */
    private void pay() {
        Map<String, String> order = new HashMap<String, String>();
        order.put("LtAppId", "1001");
        order.put("LtInstantId", "s1");
        order.put("LtReserve", "r1");
        order.put("MoneyAmount", "600");
        Norvofen.getInstance().pay(order);
        waitUntil("the amount dialog", () -> latestDialog() != null && "确认支付：".equals(String.valueOf(shadowOf(dialog()).getTitle())));
    }

    /**
     * Newest recorded request; the list must hold at least one, otherwise get(-1) throws.
     */
    private static Map<String, String> last(List<Map<String, String>> requests) {
        return requests.get(requests.size() - 1);
    }

    @Test
    public void initSucceeds() throws Exception {
        // After startGame only the init callback, code 100, has arrived.
        assertEquals("初始化成功", callback(100).getString("info"));
        assertEquals(1, callbacks.size());
    }

    @Test
    public void loginByNameReachesTheUnionServer() throws Exception {
        login("admin1");
        JSONObject data = waitForCode(110).getJSONObject("data");
        // user_type 3 and plat_type demo show the name went through the demo platform's platlogin,
        // where plat_data carries it as JSON under user_name.
        assertEquals(3, data.getJSONObject("content").getInt("user_type"));
        Map<String, String> sent = last(server.requests("/user/platlogin"));
        assertEquals("demo", sent.get("plat_type"));
        assertEquals("admin1", new JSONObject(sent.get("plat_data")).getString("user_name"));
    }

    @Test
    public void cancelAndAnEmptyNameDoNotLogIn() {
        Norvofen.getInstance().login();
        answer("admin2", AlertDialog.BUTTON_NEGATIVE);
        waitForCode(112);
        login("");
        waitForCode(111);
        assertNull(callback(110));
    }

    @Test
    public void payCreatesTheOrderAndNotifiesTheAmount() throws Exception {
        login("admin3");
        waitForCode(110);
        pay();
        // The amount field starts at the order's MoneyAmount, 600. Changing it to 1200 makes the
        // demo notify send money 1200 for the order that pay() created.
        assertEquals("600", field(dialog().getWindow().getDecorView()).getText().toString());
        answer("1200", AlertDialog.BUTTON_POSITIVE);
        waitForCode(140);
        settle();
        // settle() lets late work finish, so a count of exactly one 140 shows that no second
        // success follows the server's answer.
        assertEquals("one 140, after the server's answer", 1, callbacks.stream().filter(c -> c.contains("\"code\":140")).count());
        Map<String, String> order = last(server.requests("/order/allplat"));
        assertEquals("s1", order.get("instantid"));
        Map<String, String> notify = last(server.requests("/charge_demo/notify"));
        assertEquals("1200", notify.get("money"));
        // Notify and order name the same user: lt_userid equals the order's userid.
        assertEquals(order.get("userid"), notify.get("lt_userid"));
    }

    @Test
    public void payRefusesNoAmountCancelAndNoLogin() {
        // Paying before any login answers 141 with 请先登录.
        Norvofen.getInstance().pay(new HashMap<String, String>());
        assertEquals("请先登录", waitForCode(141).optString("info"));
        login("admin4");
        waitForCode(110);
        pay();
        // An empty amount shows a message dialog instead of paying. After it is closed the
        // callbacks are still 100, 141 and 110, so the refusal adds none.
        answer("", AlertDialog.BUTTON_POSITIVE);
        assertEquals("支付金额不正确", shadowOf(dialog()).getMessage().toString());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(3, callbacks.size());
        pay();
        // Cancelling the amount dialog gives 142 and no 140.
        answer("600", AlertDialog.BUTTON_NEGATIVE);
        waitForCode(142);
        settle();
        assertNull(callback(140));
    }

    @Test
    public void quitChoicesGiveTheirCodes() {
        // codes[i] is the code expected for list item items[i]: item 1 gives 131 and item 0 gives
        // 130. Item 0 is chosen last, and the activity is finishing once the loop ends.
        int[] codes = {131, 132, 133, 130};
        int[] items = {1, 2, 3, 0};
        for (int i = 0; i < codes.length; i++) {
            Norvofen.getInstance().quit();
            shadowOf(dialog()).clickOnItem(items[i]);
            waitForCode(codes[i]);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchAccountLogoutAndToolbar() {
        login("admin5");
        waitForCode(110);
        // Clearing callbacks keeps the earlier 110 from satisfying the wait after switchAccount.
        callbacks.clear();
        Norvofen.getInstance().switchAccount();
        answer("admin6", AlertDialog.BUTTON_POSITIVE);
        waitForCode(110);
        assertTrue(last(server.requests("/user/platlogin")).get("plat_data").contains("admin6"));
        Norvofen.getInstance().logout();
        waitForCode(150);
        // The demo platform answers toolbar calls only with a toast.
        Norvofen.getInstance().showToolbar();
        assertEquals("显示工具条", ShadowToast.getTextOfLatestToast());
        Norvofen.getInstance().hideToolbar();
        assertEquals("隐藏工具条", ShadowToast.getTextOfLatestToast());
    }
}
