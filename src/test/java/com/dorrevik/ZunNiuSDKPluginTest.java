/*
 * Runs ZunNiuSDKPlugin on a plain Activity with the dorrevik.apk plugin installed. Every listener
 * callback is recorded as a string in results, so assertions compare ordered text. setUp fixes the
 * static login and pay answers of DorrevikPluginSdk and registers the listeners, then clears the
 * log. The tests check login with a single channel init, a failed init, pay parsing, cached role
 * reports, the exit dialogs, delayed logout and lifecycle forwarding. Host and plug-in behaviour
 * is read back from the logs tagged "HuoUnion" and "ZunNiuSDKPlugin". Many tests call
 * waitOutThrottle between calls so the next call lands outside the throttle window.
 */
package com.dorrevik;

import static com.dorrevik.DorrevikTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.dorrevik.plugin.DorrevikPluginSdk;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.AbsSDKPlugin;
import com.elbeto.sdk.union.bridge.UserInfo;
import com.elbeto.sdk.union.plugin.ZunNiuSDKPlugin;
import com.zenrotor.huounion.dorrevik.ChannelSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The union plug-in in the union bridge and HuoUnion host stand-ins, down to the plugin. */
@RunWith(RobolectricTestRunner.class)
public class ZunNiuSDKPluginTest {
    private Activity activity;
    private ZunNiuSDKPlugin plugin;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Dorrevik.clearInstance();
        // These answers are static, so they are reset here for every test; the pay test changes
        // payAnswer later.
        DorrevikPluginSdk.loginAnswer = 2000;
        DorrevikPluginSdk.payAnswer = 2001;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DorrevikTest.installPlugin(activity, "dorrevik.apk");
        // Called after installing and again before the first call, so the plug-in's calls start
        // outside the throttle window.
        DorrevikTest.waitOutThrottle();
        plugin = new ZunNiuSDKPlugin(activity);
        plugin.setCurrentActivity(activity);
        // Records isLogin() as it stands when the callback runs, so "logout false" shows the login
        // state was already cleared.
        plugin.setOnSdkLogoutListener(user -> results.add("logout " + plugin.isLogin()));
        plugin.setSDKListener(new AbsSDKPlugin.SDKListener() {
            public void onLoginSuccess(UserInfo user) { results.add("login " + user.getUserId()); }
            public void onLoginFailed(String msg) { results.add("login failed " + msg); }
            public void onPaySuccess() { results.add("paid"); }
            public void onPayFailed(String msg) { results.add("pay failed " + msg); }
            public void onPayCancel() { results.add("pay cancel"); }
        });
        // Clears the log so the occurrence counts and searches in the tests cover only their own
        // entries.
        ShadowLog.clear();
    }

    /** The game's splash has initialised Dorrevik. */
    private void startDorrevik() {
        // Creates the Dorrevik instance with an empty init listener; the idle runs the work it
        // posts.
        Dorrevik.getInstance(activity, "1", "2", "3", "key", () -> { });
        idle();
    }

    /** Idles until the token check on its worker thread has answered. */
    private void awaitResults(int count) throws InterruptedException {
        // At most 200 rounds of idling plus 10 ms of real sleep, giving the worker thread time to
        // answer. It does not assert; callers check results themselves.
        for (int i = 0; i < 200 && results.size() < count; i++) {
            idle();
            Thread.sleep(10);
        }
        // A last idle delivers a result posted during the final round.
        idle();
    }

    private String logs(String tag) {
        // Joins the messages with newlines so a test can search them or count occurrences by
        // splitting.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    /**
     * Logs in, then clears results and waits out the throttle, so a test sees only the callbacks
     * of its own later calls.
     */
    private void login() throws InterruptedException {
        startDorrevik();
        plugin.login(activity);
        awaitResults(1);
        results.clear();
        DorrevikTest.waitOutThrottle();
    }

    @Test
    public void loginInitsTheChannelOnceThenVerifiesTheToken() throws Exception {
        startDorrevik();
        plugin.login(activity);
        // The channel's init asked the plugin to show its float view after login: turn that off, so
        // only the plug-in's own showFloatButton shows it.
        Dorrevik.getInstance().showDorrevikIconAfterLogined(false);
        // Because this call arrives while the channel init is still running, only one login result
        // is expected from the two calls.
        plugin.login(activity); // during init: answered when init ends
        awaitResults(1);
        String memId = results.get(0).substring("login ".length());
        // The user id handed to the game is all digits.
        assertTrue(memId.matches("\\d+"));
        assertTrue(((DorrevikPluginSdk) Dorrevik.sdk).isFloatViewShown());
        assertTrue(plugin.isLogin());

        DorrevikTest.waitOutThrottle();
        plugin.login(activity);
        awaitResults(2);
        assertEquals(2, results.size());
        // The split yields one more piece than there are matches, so this counts "onInitResult"
        // entries: the channel init ran once across three logins.
        assertEquals(1, logs("ZunNiuSDKPlugin").split("onInitResult").length - 1);
    }

    @Test
    public void aFailedChannelInitFailsTheLogin() throws Exception {
        // startDorrevik() is not called, so there is no Dorrevik instance and the channel init
        // cannot succeed.
        plugin.login(activity); // no Dorrevik instance
        awaitResults(1);
        assertEquals("[login failed 渠道SDK初始化失败]", results.toString());
    }

    @Test
    public void payMakesTheOrderFromTheServerPayDataAndComesBackUnpaidOrCancelled() throws Exception {
        login();
        plugin.pay(activity, new PayInfo("{\"money\":\"6.5\",\"attach\":\"cp-7\",\"currency\":\"USD\"}"));
        idle();
        // The empty and money-less pay data both fail before the host is called; the asserted list
        // below fixes the message each one gets.
        plugin.pay(activity, new PayInfo(""));
        plugin.pay(activity, new PayInfo("{\"attach\":\"cp-8\"}"));
        idle();
        DorrevikTest.waitOutThrottle();
        // The changed answer makes this pay end in the cancel callback rather than a failure.
        DorrevikPluginSdk.payAnswer = 2002;
        plugin.pay(activity, new PayInfo("{\"money\":\"1\",\"attach\":\"cp-9\"}"));
        idle();
        assertEquals("[pay failed 支付失败, pay failed server pay data is null, pay failed empty String, pay cancel]",
                results.toString());
        String host = logs("HuoUnion");
        // The host's order uses attach as both cpOrderId and ext, takes productPrice from money,
        // and sets productId to 1.
        assertTrue(host.contains("pay Order{cpOrderId=cp-7, productPrice=6.5, ext=cp-7, productId=1}"));
        // The pay data without money never reaches the host.
        assertFalse(host.contains("cp-8"));
    }

    @Test
    public void roleReportsAreCachedForPayAndTheirEventsMapped() throws Exception {
        login();
        int[] types = {1, 2, 3, 5};
        // Role types 1, 2, 3 and 5 are sent; the loop below requires events 1 to 4 each to appear
        // in the host log with the reported server id, role id and level.
        for (int type : types) {
            plugin.onReportRoleInfo(new RoleInfo(type, "s9", "Server 9", "r1", "Role", "12", "100"));
        }
        idle();
        String host = logs("HuoUnion");
        for (String event : new String[]{"event=2", "event=1", "event=3", "event=4"}) {
            assertTrue(event, host.contains("HuoUnionUserInfo{" + event + ", serverId=s9, roleId=r1, roleLevel=12}"));
        }
        plugin.pay(activity, new PayInfo("{\"money\":\"1\",\"attach\":\"cp-9\"}"));
        // Pay data without a server id makes the plug-in log that it used the server id cached
        // from the role reports.
        assertTrue(logs("ZunNiuSDKPlugin").contains("CP支付传的区服id为空，用缓存的区服id代替"));
    }

    @Test
    public void exitGoesToTheChannelsDialogAndBackWithoutItToTheHostsOwn() throws Exception {
        login();
        plugin.exit(activity, null, exit -> results.add("exit " + exit));
        AlertDialog channelExit = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button on the channel's dialog reports exit false and leaves the activity
        // running.
        channelExit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());

        ChannelSDK.getInstance().onDestroy(); // the channel gone: the host answers -1
        plugin.exit(activity, null, exit -> results.add("exit " + exit));
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        plugin.onBackPressed(activity);
        idle();
        AlertDialog hostExit = (AlertDialog) ShadowDialog.getLatestDialog();
        // The host's dialog is a different dialog from the channel's; confirming it finishes the
        // activity and reports exit true.
        assertTrue(hostExit != channelExit && hostExit.isShowing());
        hostExit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals("[exit false, exit true]", results.toString());
    }

    @Test
    public void logoutReachesTheGameOneSecondLater() throws Exception {
        login();
        plugin.logout(activity);
        idle();
        // Nothing arrives on the immediate idle; only one second of looper time delivers the
        // logout.
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[logout false]", results.toString());
    }

    @Test
    public void lifecycleRunsOnCreateOnceAndReachesThePlugin() throws Exception {
        login();
        plugin.onStart(activity);
        // A second onStart must not run onCreate again.
        plugin.onStart(activity);
        assertEquals(1, logs("ZunNiuSDKPlugin").split("onCreate").length - 1);
        DorrevikPluginSdk dorrevikPlugin = (DorrevikPluginSdk) Dorrevik.sdk;
        // Each forwarded lifecycle call becomes the plugin's last recorded event.
        plugin.onNewIntent(activity, new Intent());
        assertEquals("onNewIntent", dorrevikPlugin.getLastLifecycleEvent());
        plugin.onActivityResult(activity, 1, Activity.RESULT_OK, null);
        assertEquals("onActivityResult", dorrevikPlugin.getLastLifecycleEvent());
        plugin.onRestart(activity);
        assertEquals("onRestart", dorrevikPlugin.getLastLifecycleEvent());
    }
}
