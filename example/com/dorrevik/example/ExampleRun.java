/*
 * Runs the whole SDK chain once inside a Robolectric test. An update server starts, the splash
 * loads the plugin and starts the game activity, and then the union plug-in logs in, reports a
 * role, pays, shows a floating panel, logs out and exits. Callbacks write results into volatile
 * fields, and other results are read from log lines that ShadowLog captures. await pumps the main
 * looper until a value appears. pause separates the SDK calls so that the SDK's rapid-call guard
 * does not drop one.
 */
package com.dorrevik.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dorrevik.R;
import com.dorrevik.activity.SdkLoadActivity;
import com.dorrevik.server.UpdateServer;
import com.elbeto.sdk.core.app.SdkContext;
import com.elbeto.sdk.core.floatview.helper.VisibilityHelper;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.AbsSDKPlugin;
import com.elbeto.sdk.union.bridge.UserInfo;
import com.elbeto.sdk.union.plugin.ZunNiuSDKPlugin;
import com.zenrotor.huounion.sdk.HuoUnionApplication;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.Supplier;

/**
 * The start ({@code mvn -B -q test-compile exec:java}): a game under the HuoUnion host's Application and its
 * hosts' callers run the whole chain once and print each result as it comes back. A step that does not come
 * back ends the run with exit code 1; the exit dialog ends it through ChannelSDK's System.exit(0).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HuoUnionApplication.class)
public class ExampleRun {
    /**
     * SDK callbacks write these, possibly from other threads, and await polls them on the test
     * thread, hence volatile. A null value means that step has not answered yet.
     */
    private volatile String login, pay, logout;

    public static void main(String[] args) {
        // JUnitCore runs the @Test under the Robolectric runner. An AssertionError from await or
        // from the checks in run arrives here as a failure.
        for (Failure failure : JUnitCore.runClasses(ExampleRun.class).getFailures()) {
            say("FAILED: " + failure.getMessage());
        }
        // Only when the game did not exit.
        System.exit(1);
    }

    private static void say(String line) {
        System.out.println(line);
    }

    /** Runs the main looper while worker threads answer, until the step comes back. */
    private static <T> T await(String step, Supplier<T> result) throws InterruptedException {
        // There are at most 300 rounds of 100 ms looper time plus 20 ms real sleep: about 6 s of
        // real waiting and 30 s of simulated main-thread time. Each round checks the supplier
        // first, so an answer that is already there returns without idling.
        for (int i = 0; i < 300; i++) {
            T value = result.get();
            if (value != null) {
                return value;
            }
            // idleFor advances the paused main looper's clock and runs the tasks posted to it,
            // such as RequestSender's main-thread callbacks. The real sleep lets worker threads
            // make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // JUnit reports this as a failure, which main prints.
        throw new AssertionError(step + " did not come back");
    }

    /** The last line a tag logged that starts with prefix, without it. */
    private static String logged(String tag, String prefix) {
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // The loop scans to the end, so a later matching line replaces an earlier one, and the
            // result is null if nothing matches. For example, prefix "code:" and message "code:0"
            // give "0".
            found = item.msg.startsWith(prefix) ? item.msg.substring(prefix.length()) : found;
        }
        return found;
    }

    /** Waits out the SDK's 500 ms guard against rapid calls. */
    private static void pause() throws InterruptedException {
        // 520 ms clears the 500 ms guard with 20 ms to spare.
        Thread.sleep(520);
    }

    @Test
    public void run() throws Exception {
        // The server must be running before the splash asks for plugin info. The
        // dorrevik.plugin.dir property names the directory that holds dorrevik.apk.
        new UpdateServer(RuntimeEnvironment.getApplication(),
                new File(System.getProperty("dorrevik.plugin.dir"), "dorrevik.apk")).start();
        say("update server: http://127.0.0.1:" + UpdateServer.PORT);

        // The launcher starts the splash from the manifest; no plugin is installed yet.
        SdkLoadActivity splash = Robolectric.buildActivity(SdkLoadActivity.class).setup().get();
        ((TextView) splash.findViewById(R.id.dcn_init_msg)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) { say("splash: " + s); }
        });
        // The splash ends by starting the next activity, and await polls until that intent has
        // been recorded.
        Intent next = await("the splash", () -> shadowOf(splash).getNextStartedActivity());
        say("splash started " + next.getComponent().getClassName());
        // The game activity is built from the recorded intent, so it receives whatever the splash
        // put in that intent.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();

        // The union host creates the plug-in; the game sets its listeners.
        ZunNiuSDKPlugin plugin = new ZunNiuSDKPlugin(game);
        // The listeners are set before login so that every result lands in the fields await polls.
        plugin.setSDKListener(new AbsSDKPlugin.SDKListener() {
            public void onLoginSuccess(UserInfo user) { login = "user " + user.getUserId() + " logged in"; }
            public void onLoginFailed(String msg) { login = "failed: " + msg; }
            public void onPaySuccess() { pay = "paid"; }
            public void onPayFailed(String msg) { pay = "failed: " + msg; }
            public void onPayCancel() { pay = "cancelled"; }
        });
        // This records isLogin() as it stands when the logout listener runs.
        plugin.setOnSdkLogoutListener(user -> logout = "the game heard it, logged in: " + plugin.isLogin());
        plugin.setCurrentActivity(game);

        pause();
        plugin.login(game);
        say("login: " + await("login", () -> login));
        // A callback message alone does not count; the plug-in's own state must show the login.
        if (!plugin.isLogin()) {
            throw new AssertionError("login failed");
        }

        pause();
        // The role report has no callback here, so its result is read from the plug-in's last
        // matching log line.
        plugin.onReportRoleInfo(new RoleInfo(1, "s1", "Server 1", "r1", "Hero", "10", "100"));
        say("role report (enter game): " + await("role report",
                () -> logged("ZunNiuSDKPlugin", "ZenroTorManager->submitRoleEventResult->")));

        pause();
        // The pay outcome comes through the listener. The channel's error log line is appended and
        // shows null if it never logged one.
        plugin.pay(game, new PayInfo("{\"money\":\"6.00\",\"attach\":\"cp-order-1\"}"));
        say("pay: " + await("pay", () -> pay) + " (the channel logged: "
                + logged("HuoUnion", "sdk_dorrevik pay PAY_ERROR errorMsg") + ")");

        // SdkContext has to be initialised before the panel is shown, as the container's class
        // comment requires.
        SdkContext.init(game.getApplication());
        ExampleFloatContainer panel = new ExampleFloatContainer();
        panel.show(game.getFragmentManager(), "panel");
        // This runs the fragment transaction and dialog creation posted to the main looper, so
        // getDialog returns the shown dialog.
        shadowOf(Looper.getMainLooper()).idle();
        // dispatchKeyEvent returns true only when something consumed Back. Here that should be
        // PanelFragment, whose onBackPressed returns true.
        if (!panel.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))) {
            throw new AssertionError("back on the panel was not taken");
        }
        say("panel: back taken by "
                + VisibilityHelper.getInstance().getCurrentVisibilityFragment().getClass().getSimpleName()
                + ": " + ShadowToast.getTextOfLatestToast());

        pause();
        plugin.logout(game);
        say("logout: " + await("logout", () -> logout));

        pause();
        plugin.exit(game, null, exit -> say("exit: the game's exit listener heard exit = " + exit));
        // exit shows a confirmation dialog, which is fetched as the latest dialog shown.
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        say("exit: dialog \"" + shadowOf(exit).getMessage() + "\", pressing "
                + exit.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // The dialog ends the process through System.exit, after which no code in run executes. A
        // shutdown hook is therefore the only place left to print the final log state.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> say("exit: the channel logged ExitSuccess: "
                + logged("HuoUnion", "sdk_dorrevik exitGame ExitSuccess:") + "; the game heard onExitGameResult("
                + logged("ZunNiuSDKPlugin", "ZenroTorManager->onExitGameResult->code:")
                + "), its activity finishing: " + game.isFinishing() + "; the process ended")));
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // This runs the work the click posted. If the process is still alive afterwards, run
        // returns and main ends with exit code 1.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
