/*
 * Robolectric tests that drive the channel plug-in through the HuoUnionHelper, HuoUnionUser,
 * HuoUnionPay and HuoUnionSDK entry points, with Dorrevik loaded from an installed plugin APK.
 * Each game callback appends a short string to results, so a test checks its whole sequence of
 * answers with one string compare. The plugin's login and pay answers are static switches set per
 * test, and waits of just over 500 ms separate calls the throttle would otherwise drop.
 */
package com.dorrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorrevik.plugin.DorrevikPluginSdk;
import com.dorrevik.util.GlobalCallbacks;
import com.zenrotor.huounion.sdk.HuoUnionApplication;
import com.zenrotor.huounion.sdk.HuoUnionHelper;
import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.domain.pojo.UserToken;
import com.zenrotor.huounion.sdk.pay.HuoUnionPay;
import com.zenrotor.huounion.sdk.pay.Order;
import com.zenrotor.huounion.sdk.pay.PayInfoWrapper;
import com.zenrotor.huounion.sdk.plugin.IHuoUnionSDKCallback;
import com.zenrotor.huounion.sdk.user.HuoUnionUser;
import com.zenrotor.huounion.sdk.user.HuoUnionUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/** The channel plug-in in the HuoUnion host stand-in, on the plugin stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChannelSDKTest {
    private ActivityController<Activity> controller;
    private Activity activity;
    /**
     * Every callback result in arrival order; its toString is what the assertions compare.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Last signed-in token, read by the pay and account-center tests.
     */
    private UserToken token;

    private final IHuoUnionSDKCallback game = new IHuoUnionSDKCallback() {
        public void onInitResult(int result, String msg) { results.add("init " + result); }
        public void onLoginSuccess(UserToken userToken) { token = userToken; results.add("login"); }
        public void onLoginFail(int code, String msg) { results.add("login " + code + " " + msg); }
        public void onLogoutFinished(int code) { results.add("logout " + code); }
        public void onExitGameResult(int type) { results.add("exit " + type); }
        public void onPaySuccess() { results.add("paid"); }
        public void onPayFail(int code, String msg) { results.add("pay " + code + " " + msg); }
        public void submitRoleEventResult(int code, String msg) { results.add("role " + code + " " + msg); }
    };

    @Before
    public void setUp() throws Exception {
        // Dorrevik's instance, these callbacks and the plugin answers are static and outlive a
        // test, so each test starts clean, with login answering 2000 and pay answering 2001.
        Dorrevik.clearInstance();
        GlobalCallbacks.logoutListener = null;
        DorrevikPluginSdk.payAnswer = 2001;
        DorrevikPluginSdk.loginAnswer = 2000;
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // ThrottleGuard's timestamp is static as well, so this wait keeps the previous test's last
        // call from throttling this test's first one.
        DorrevikTest.waitOutThrottle();
    }

    private void startDorrevik() throws Exception {
        DorrevikTest.installPlugin(activity, "dorrevik.apk");
        // The game-side init listener does nothing here; only the channel callback's results are
        // checked.
        Dorrevik.getInstance(activity, "1", "2", "3", "key", () -> { });
        // Runs the posted plugin load so Dorrevik.sdk is set before the test goes on.
        DorrevikTest.idle();
    }

    private DorrevikPluginSdk init() throws Exception {
        startDorrevik();
        HuoUnionHelper.getInstance().init(activity, game, false);
        DorrevikTest.idle();
        return (DorrevikPluginSdk) Dorrevik.sdk;
    }

    private void login() throws InterruptedException {
        HuoUnionUser.getInstance().login();
        DorrevikTest.idle();
        // Each login is followed by a wait so that the next throttled call is accepted.
        DorrevikTest.waitOutThrottle();
    }

    @Test
    public void initNeedsDorrevikAndALoginBeforeInitRetriesIt() throws Exception {
        HuoUnionHelper.getInstance().init(activity, game, false);
        DorrevikTest.idle();
        startDorrevik();
        login();
        login();
        // Channel init before Dorrevik exists reports -1; the first login after Dorrevik starts
        // fails and retries the channel init, which now reports 1, so the second login succeeds.
        assertEquals("[init -1, login -1 登录失败, init 1, login]", results.toString());
    }

    @Test
    public void loginAnswersTheSignedInAccountFailureCancelAndNoNetwork() throws Exception {
        init();
        login();
        assertEquals("{\"nickname\":\"Player " + token.cp_mem_id + "\"}", token.sdk_ext);
        assertFalse(token.cp_user_token.isEmpty());
        DorrevikPluginSdk.loginAnswer = 2001;
        login();
        DorrevikPluginSdk.loginAnswer = 2002;
        login();
        // Marking the active network disconnected makes the next login fail with the network
        // message.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        login();
        // Plugin answer 2001 maps to code -1 and 2002 maps to code 0, each with its own message.
        assertEquals("[init 1, login, login -1 登录失败, login 0 登录取消, login -1 网络不给力]", results.toString());
    }

    @Test
    public void logoutAndSwitchAccountFinishTheLogout() throws Exception {
        init();
        login();
        HuoUnionUser.getInstance().logout();
        DorrevikTest.idle();
        DorrevikTest.waitOutThrottle();
        login();
        HuoUnionSDK.getInstance().getUser().switchLogin();
        DorrevikTest.idle();
        DorrevikTest.waitOutThrottle();
        HuoUnionUser.getInstance().logout();
        DorrevikTest.idle();
        // switchLogin on a signed-in account ends with the same logout 1 as logout does; logging
        // out again with no account gives -1.
        assertEquals("[init 1, login, logout 1, login, logout 1, logout -1]", results.toString());
    }

    @Test
    public void roleEventsAreAcceptedOnceSignedIn() throws Exception {
        init();
        HuoUnionUserInfo role = new HuoUnionUserInfo();
        role.setEvent("2");
        role.setServerId("s1");
        role.setRoleId("r1");
        role.setRoleLevel(10);
        HuoUnionUser.getInstance().submitRoleEvent(role);
        DorrevikTest.idle();
        login();
        HuoUnionUser.getInstance().submitRoleEvent(role);
        DorrevikTest.idle();
        // A role event before login is refused with -1; the same event after login is accepted
        // with 1.
        assertEquals("[init 1, role -1 上报角色数据失败, login, role 1 提交成功]", results.toString());
    }

    @Test
    public void payTakesTheOrderNoFromExtAndFailsOnEmptyOrBadExt() throws Exception {
        init();
        login();
        Order order = new Order();
        order.setCpOrderId("cp-1");
        HuoUnionPay.getInstance().pay(order);
        // The wait lets the next HuoUnionPay.pay pass the throttle.
        DorrevikTest.waitOutThrottle();
        DorrevikPluginSdk.payAnswer = 2000;
        HuoUnionPay.getInstance().pay(order);
        Order bad = new Order();
        // An order whose ext was never set fails to yield pay parameters; an ext that is not JSON
        // fails the pay, and that ext text ends up as the latest toast.
        HuoUnionSDK.getInstance().getPay().pay(new PayInfoWrapper(bad, bad), token);
        bad.setExt("not json");
        HuoUnionSDK.getInstance().getPay().pay(new PayInfoWrapper(bad, bad), token);
        DorrevikTest.idle();
        assertEquals("not json", ShadowToast.getTextOfLatestToast());
        assertEquals("[init 1, login, pay -1 支付失败, paid, pay -1 获取支付参数失败, pay -1 支付失败]",
                results.toString());
    }

    @Test
    public void accountCenterAndFloatButton() throws Exception {
        DorrevikPluginSdk plugin = init();
        login();
        HuoUnionSDK.getInstance().getUser().showAccountCenter();
        AlertDialog center = (AlertDialog) ShadowDialog.getLatestDialog();
        // The account center dialog names the signed-in member id.
        assertTrue(shadowOf(center).getMessage().toString().contains(token.cp_mem_id));
        HuoUnionSDK.getInstance().getUser().hideFloatButton();
        assertFalse(plugin.isFloatViewShown());
        HuoUnionUser.getInstance().showFloatButton();
        // Hiding and showing through the two host classes toggles the same plugin float view.
        assertTrue(plugin.isFloatViewShown());
    }

    @Test
    @Config(application = HuoUnionApplication.class)
    public void lifecycleGoesThroughTheActivityListener() throws Exception {
        DorrevikPluginSdk plugin = init();
        HuoUnionHelper host = HuoUnionHelper.getInstance();
        // The host helper forwards these three callbacks to the plugin under the same names.
        host.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals("onActivityResult", plugin.getLastLifecycleEvent());
        host.onNewIntent(new Intent());
        assertEquals("onNewIntent", plugin.getLastLifecycleEvent());
        host.onRestart();
        assertEquals("onRestart", plugin.getLastLifecycleEvent());
        // The game activity's own lifecycle, as the host's Application hears it.
        List<String> events = new ArrayList<>();
        controller.pause();
        events.add(plugin.getLastLifecycleEvent());
        controller.stop();
        events.add(plugin.getLastLifecycleEvent());
        controller.start();
        events.add(plugin.getLastLifecycleEvent());
        controller.resume();
        events.add(plugin.getLastLifecycleEvent());
        // Destroying the game activity reaches the plugin as onDestroy and clears the Dorrevik
        // instance.
        controller.pause().stop().destroy();
        events.add(plugin.getLastLifecycleEvent());
        assertEquals("[onPause, onStop, onStart, onResume, onDestroy]", events.toString());
        assertNull(Dorrevik.getInstance());
        // Without Dorrevik the channel does not take the back key: the game uses its own exit.
        host.exitGame();
        DorrevikTest.idle();
        // Only the channel init and exit -1 were reported; nothing else reached the game during
        // the lifecycle.
        assertEquals("[init 1, exit -1]", results.toString());
    }

    @Test
    public void backOpensTheExitDialogAndExitIsReportedBeforeTheProcessEnds() throws Exception {
        init();
        // The first exit dialog is cancelled, which reports nothing to the game, as the final
        // assertion shows.
        HuoUnionHelper.getInstance().exitGame();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        DorrevikTest.idle();
        DorrevikTest.waitOutThrottle();
        HuoUnionHelper.getInstance().exitGame();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        // Holds the exit status and the results as they stood when System.exit was attempted.
        String[] atExit = new String[1];
        // ChannelSDK calls System.exit(0) after onExistResult(1): refuse it while the click runs.
        System.setSecurityManager(new SecurityManager() {
            // Allowing every other permission lets the finally block remove this manager again.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                atExit[0] = status + " " + results;
                // Throwing stops the exit, so the JVM running the tests stays alive.
                throw new SecurityException("exit refused");
            }
        });
        try {
            exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            DorrevikTest.idle();
        } catch (SecurityException expected) {
        } finally {
            // Restored even if the click never reached an exit, so later tests run without this
            // manager.
            System.setSecurityManager(null);
        }
        // Status 0, and exit 1 had already been delivered before the exit was attempted.
        assertEquals("0 [init 1, exit 1]", atExit[0]);
    }

    @Test
    @Config(application = HuoUnionApplication.class)
    public void theHostApplicationReachesDorrevikApplication() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Creation prepared SdkBootstrap: the plugin's folder exists before any plugin is installed.
        assertTrue(new File(app.getFilesDir().getParentFile(), "dorrevik").isDirectory());
        // A configuration change before Dorrevik exists must pass with no plugin to receive it.
        app.onConfigurationChanged(new Configuration());
        DorrevikPluginSdk plugin = init();
        app.onConfigurationChanged(new Configuration());
        // Once the plugin is loaded, the same call reaches it.
        assertEquals("onConfigurationChanged", plugin.getLastLifecycleEvent());
    }
}
