/*
 * Robolectric tests of the Dorrevik shell API as a game uses it, with a built plugin APK copied
 * into the folder SdkBootstrap reads. Most calls answer through listeners that append to results,
 * so a test asserts the full sequence of answers. The static helpers are shared with
 * ChannelSDKTest: installPlugin puts an APK in place, waitOutThrottle sleeps past the 500 ms call
 * throttle, and idle runs work posted to the main looper, which is how asynchronous answers become
 * visible.
 */
package com.dorrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;

import com.dorrevik.activity.SdkLoadActivity;
import com.dorrevik.plugin.DorrevikPluginSdk;
import com.dorrevik.util.GlobalCallbacks;
import com.dorrevik.util.SdkBootstrap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/** The SDK shell as a game calls it, on the plugin stand-in's APK. */
@RunWith(RobolectricTestRunner.class)
public class DorrevikTest {
    private Activity activity;
    private final List<String> results = new ArrayList<>();

    /** Copies one of the APKs the build made to where SdkBootstrap looks for the plugin. */
    static File installPlugin(Activity activity, String name) throws Exception {
        // Same path as SdkBootstrap.pluginFile, so getInstance finds the copied APK.
        File target = new File(activity.getFilesDir().getParentFile(), "dorrevik/dorrevik.apk");
        target.getParentFile().mkdirs();
        // The source folder comes from the dorrevik.plugin.dir system property; REPLACE_EXISTING
        // lets a test copy a different APK over the one setUp installed.
        Files.copy(new File(System.getProperty("dorrevik.plugin.dir"), name).toPath(), target.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        return target;
    }

    /** Waits out ThrottleGuard's and isRapidCall's 500 ms window. */
    static void waitOutThrottle() throws InterruptedException {
        // 520 ms clears the 500 ms window with a 20 ms margin.
        Thread.sleep(520);
    }

    static void idle() {
        // Runs the tasks due on the main looper, such as the plugin load and posted listener
        // calls.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        // Each test begins with no instance, cleared listeners, login answering 2000, pay
        // answering 2001 and a fresh copy of the default plugin.
        Dorrevik.clearInstance();
        GlobalCallbacks.initListener = null;
        GlobalCallbacks.logoutListener = null;
        DorrevikPluginSdk.payAnswer = 2001;
        DorrevikPluginSdk.loginAnswer = 2000;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        installPlugin(activity, "dorrevik.apk");
        // Keeps the previous test's last call from throttling this test's first one.
        waitOutThrottle();
    }

    private Dorrevik init() {
        Dorrevik dorrevik = Dorrevik.getInstance(activity, "1", "2", "3", "key", () -> results.add("init"));
        // Lets the load and plugin init finish before onCreate is forwarded.
        idle();
        dorrevik.onCreate(activity);
        return dorrevik;
    }

    private CallbackListener<String> record() {
        // Records answers as code:message, for example 2001:unpaid: cp-1.
        return (code, s) -> results.add(code + ":" + s);
    }

    private LoginInfo login(Dorrevik dorrevik) throws InterruptedException {
        LoginInfo[] info = new LoginInfo[1];
        dorrevik.openLoginDialog(activity, (code, i) -> { results.add("login " + code); info[0] = i; });
        idle();
        waitOutThrottle();
        // Null when the listener got no info, as on a cancelled login (answer 2002).
        return info[0];
    }

    @Test
    public void getInstanceLoadsAndInitsThePluginThenAnswersRepeatsAtOnce() {
        Dorrevik dorrevik = Dorrevik.getInstance(activity, "1", "2", "3", "key", () -> results.add("init"));
        // The init listener is not called synchronously; it fires only once the looper runs.
        assertTrue(results.isEmpty());
        idle();
        assertEquals("[init]", results.toString());
        assertTrue(Dorrevik.sdk instanceof DorrevikPluginSdk);
        assertEquals("1", Dorrevik.getMerchantId());
        assertEquals("2", Dorrevik.getAppId());
        assertEquals("3", Dorrevik.getServerSeqNum());
        assertEquals("key", Dorrevik.getAppKey());
        assertSame(activity.getApplicationContext(), Dorrevik.getContext());

        // A repeat call returns the same instance and answers its new listener at once, with no
        // idle needed.
        assertSame(dorrevik, Dorrevik.getInstance(activity, "1", "2", "3", "key", () -> results.add("again")));
        assertEquals("[init, again]", results.toString());
    }

    @Test
    public void getInstanceRefusesANonDigitSeqNumAndOtherThreads() throws Exception {
        try {
            // A server seq num that contains a non-digit is refused with IllegalArgumentException.
            Dorrevik.getInstance(activity, "1", "2", "3a", "key", null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        Throwable[] thrown = new Throwable[1];
        Thread t = new Thread(() -> {
            try {
                Dorrevik.getInstance(activity, "1", "2", "3", "key", null);
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        t.start();
        t.join();
        // A call off the main thread is refused with IllegalStateException and leaves no instance
        // behind.
        assertTrue(thrown[0] instanceof IllegalStateException);
        assertNull(Dorrevik.getInstance());
    }

    @Test
    public void aMissingOrIncompatiblePluginIsReportedToTheLoadListener() throws Exception {
        File plugin = installPlugin(activity, "dorrevik-incompatible.apk");
        SdkBootstrap.LoadResult result = SdkBootstrap.checkPlugin(activity, plugin.getPath());
        // The incompatible APK asks for a frame version this build does not have, and the message
        // names 104.
        assertTrue(result != SdkBootstrap.LoadResult.SUCCESS && result.message.contains("104"));

        SdkLoadActivity.LoadListener listener = new SdkLoadActivity.LoadListener() {
            public void onStart() { }
            public void onMessage(String message) { results.add(message); }
            public void onInitComplete() { results.add("init"); }
        };
        Dorrevik.getInstance(activity, "1", "2", "3", "key", listener);
        idle();
        // getInstance hands the same rejection message to the listener's onMessage.
        assertEquals(result.message, results.get(0));

        // Clearing makes the next getInstance start a new load.
        Dorrevik.clearInstance();
        plugin.delete();
        // With the file gone, the reason names the missing path.
        assertTrue(SdkBootstrap.checkPlugin(activity, plugin.getPath()).message.contains("dorrevik.apk"));
        Dorrevik.getInstance(activity, "1", "2", "3", "key", listener);
        idle();
        assertEquals(2, results.size());
        // Two failure messages and no init: neither failed load reached onInitComplete.
        assertFalse(results.contains("init"));
    }

    @Test
    public void loginAnswersSignInFailureAndCancel() throws Exception {
        Dorrevik dorrevik = init();
        LoginInfo info = login(dorrevik);
        assertTrue(info.getUmid().length() > 0 && info.getToken().length() > 0);
        // Answer 2000 signs in with a non-empty umid and token and a user name of player followed
        // by the umid.
        assertEquals("player" + info.getUmid(), info.getUserName());

        DorrevikPluginSdk.loginAnswer = 2001;
        // 2001 still delivers a LoginInfo, which carries the failure message.
        assertEquals("login failed", login(dorrevik).getMsg());
        DorrevikPluginSdk.loginAnswer = 2002;
        // 2002 delivers no LoginInfo at all.
        assertNull(login(dorrevik));
        assertEquals("[init, login 2000, login 2001, login 2002]", results.toString());
    }

    @Test
    public void logoutReachesThePerCallAndTheGlobalListeners() throws Exception {
        Dorrevik dorrevik = init();
        dorrevik.setLogoutListener(new LogoutListener() {
            public void onLogoutSuccess() { results.add("global ok"); }
            public void onLogoutError(String msg) { results.add("global " + msg); }
        });
        LogoutListener perCall = new LogoutListener() {
            public void onLogoutSuccess() { results.add("call ok"); }
            public void onLogoutError(String msg) { results.add("call " + msg); }
        };
        login(dorrevik);
        dorrevik.logout(activity, perCall);
        waitOutThrottle();
        dorrevik.logout(activity, perCall);
        // Signed in, the per-call listener hears success before the global one; signed out, the
        // global listener hears the error first and the per-call one second.
        assertEquals("[init, login 2000, call ok, global ok, global not logged in, call not logged in]",
                results.toString());
    }

    @Test
    public void paymentsAnswerUnpaidUnlessBillingIsSetToPaid() throws Exception {
        Dorrevik dorrevik = init();
        login(dorrevik);
        // openPaymentDialog returns the game's own order id, and with pay answering 2001 the
        // listener gets unpaid: followed by that id.
        assertEquals("cp-1", dorrevik.openPaymentDialog(activity, 6f, "p1", "Gems", "60 gems", "cp-1", "ext",
                "z1", "Zone", "r1", "Role", "sign", record()));
        waitOutThrottle();
        // Server payments report the given order id the same way; each call follows a wait so the
        // throttle lets it through.
        dorrevik.openServerPaymentDialog(activity, "order-9", record());
        waitOutThrottle();
        DorrevikPluginSdk.payAnswer = 2000;
        // With 2000 the listener gets the order id alone as its message.
        dorrevik.openServerPaymentDialog(activity, "order-10", record());
        assertEquals("[init, login 2000, 2001:unpaid: cp-1, 2001:unpaid: order-9, 2000:order-10]",
                results.toString());
    }

    @Test
    public void exitDialogAndMemberCenter() throws Exception {
        Dorrevik dorrevik = init();
        LoginInfo info = login(dorrevik);
        dorrevik.openMemberCenterDialog(activity);
        AlertDialog center = (AlertDialog) ShadowDialog.getLatestDialog();
        // The member center dialog shows the signed-in nickname.
        assertTrue(shadowOf(center).getMessage().toString().contains(info.getNickName()));
        waitOutThrottle();

        dorrevik.openExitDialog(activity, record());
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        // The cancel button answers 2002 with cancel exit, and the confirm button answers 2000
        // with exit game.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        waitOutThrottle();
        dorrevik.openExitDialog(activity, record());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[init, login 2000, 2002:cancel exit, 2000:exit game]", results.toString());
    }

    @Test
    public void floatViewRoleDataAndUserInfoFollowTheSignedInAccount() throws Exception {
        Dorrevik dorrevik = init();
        DorrevikPluginSdk plugin = (DorrevikPluginSdk) Dorrevik.sdk;
        // Role data sent before any login answers false.
        dorrevik.submitGameRoleData("s1", "Server", "r1", "Role", 1L, 2L, "10", Dorrevik.TYPE_ENTER_GAME,
                r -> results.add("role " + r));
        dorrevik.setInitLocation(Dorrevik.LOCATION_LEFT_TOP);
        // With this set to false, the float view stays hidden after login until showFloatView is
        // called.
        dorrevik.showDorrevikIconAfterLogined(false);
        LoginInfo info = login(dorrevik);
        assertFalse(plugin.isFloatViewShown());
        dorrevik.showFloatView();
        assertTrue(plugin.isFloatViewShown());
        dorrevik.hideFloatView();
        assertFalse(plugin.isFloatViewShown());
        assertEquals(Dorrevik.LOCATION_LEFT_TOP, plugin.getFloatViewLocation());
        // The start location reaches the plugin's float view and reads back unchanged.
        assertEquals(Dorrevik.LOCATION_LEFT_TOP, dorrevik.getInitLocation());

        dorrevik.submitGameRoleData("s1", "Server", "r1", "Role", 1L, 2L, "10", Dorrevik.TYPE_LEVEL_UP,
                r -> results.add("role " + r));
        // After login, role data answers true and getInfo returns 2000 with the signed-in
        // nickname.
        dorrevik.getInfo(activity, (code, user) -> results.add(code + " " + user.getNickName()));
        assertEquals("[init, role false, login 2000, role true, 2000 " + info.getNickName() + "]",
                results.toString());
    }

    @Test
    public void lifecycleIsForwardedAndDestroyClearsTheInstance() {
        Dorrevik dorrevik = init();
        DorrevikPluginSdk plugin = (DorrevikPluginSdk) Dorrevik.sdk;
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        dorrevik.onStart(other);
        // onStart makes the given activity the plugin's current one.
        assertSame(other, plugin.getCurrentActivity());
        dorrevik.resume(activity);
        // resume also stores the activity in mActivity.
        assertSame(activity, dorrevik.mActivity);
        assertSame(activity, plugin.getCurrentActivity());
        dorrevik.pause();
        assertEquals("onPause", plugin.getLastLifecycleEvent());
        dorrevik.onStop(activity);
        assertEquals("onStop", plugin.getLastLifecycleEvent());
        dorrevik.onRestart(other);
        assertSame(other, plugin.getCurrentActivity());
        dorrevik.onNewIntent(activity, new Intent());
        assertEquals("onNewIntent", plugin.getLastLifecycleEvent());
        dorrevik.onActivityResult(activity, 1, Activity.RESULT_OK, null);
        assertEquals("onActivityResult", plugin.getLastLifecycleEvent());
        dorrevik.onConfigurationChanged(new Configuration());
        assertEquals("onConfigurationChanged", plugin.getLastLifecycleEvent());

        dorrevik.destroy();
        // destroy is forwarded as onDestroy and clears the instance.
        assertEquals("onDestroy", plugin.getLastLifecycleEvent());
        assertNull(Dorrevik.getInstance());

        dorrevik = init();
        dorrevik.finishGameActivity();
        // finishGameActivity finishes one of the two activities and clears the instance as well.
        assertTrue(other.isFinishing() || activity.isFinishing());
        assertNull(Dorrevik.getInstance());
        // Work posted after the instance is gone is dropped.
        dorrevik.openLoginDialog(activity, (code, i) -> results.add("login " + code));
        idle();
        assertFalse(results.toString().contains("login"));
    }

    @Test
    public void callsInsideFiveHundredMillisecondsAreDropped() throws Exception {
        Dorrevik dorrevik = init();
        login(dorrevik);
        // The first getInfo after login's wait is accepted.
        dorrevik.getInfo(activity, (code, user) -> results.add("info"));
        Thread.sleep(5); // the same millisecond does not count as rapid
        dorrevik.getInfo(activity, (code, user) -> results.add("info again"));
        // This logout and the next one both fall within 500 ms of the accepted getInfo and are
        // dropped, and neither dropped logout reaches its listener.
        dorrevik.logout(activity);
        Thread.sleep(5);
        dorrevik.logout(activity, new LogoutListener() {
            public void onLogoutSuccess() { results.add("logout again"); }
            public void onLogoutError(String msg) { results.add("logout again"); }
        });
        // Only the first getInfo produced an answer.
        assertEquals("[init, login 2000, info]", results.toString());
    }
}
