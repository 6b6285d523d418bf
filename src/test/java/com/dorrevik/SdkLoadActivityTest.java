/*
 * Drives SdkLoadActivity under Robolectric through its startup paths: a forced update from the
 * manifest, an optional update that downloads in the background, an MD5 failure whose link
 * retries, the init listener flow, a missing or wrong version asset, absent meta-data, and a
 * server that is down. A test may first start an UpdateServer over newPlugin with serve(). start()
 * then launches the splash and hooks a TextWatcher that records every message it shows. waitFor
 * polls a condition while advancing the main looper and giving the worker threads real time. setUp
 * clears the static Dorrevik and GlobalCallbacks state so no test sees another's instance or
 * listener, and tearDown stops any server that was started.
 */
package com.dorrevik;

import static com.dorrevik.DorrevikTest.installPlugin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.activity.SdkLoadActivity;
import com.dorrevik.plugin.DorrevikPluginSdk;
import com.dorrevik.server.UpdateServer;
import com.dorrevik.util.GlobalCallbacks;
import com.dorrevik.util.ThrottleGuard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The splash and the plugin update against the update server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkLoadActivityTest {
    /**
     * The file the server hands out and the reference whose MD5 each installed copy must match. If
     * the property is unset, File(null, name) resolves to the relative path "dorrevik.apk".
     */
    private final File newPlugin = new File(System.getProperty("dorrevik.plugin.dir"), "dorrevik.apk");
    /**
     * Filled in arrival order by the watcher, so the last element is the final message shown.
     * JUnit builds a new instance per test, so the list starts empty each time.
     */
    private final List<String> messages = new ArrayList<>();
    /**
     * Stays null in the tests that never call serve(), which is why tearDown checks it.
     */
    private UpdateServer server;
    private SdkLoadActivity splash;
    private TextView msg;

    /** Stands in for a missing (sdkVer null) or a wrong assets/dorrevik_sdk_ver. */
    @Implements(AssetManager.class)
    public static class ShadowSdkVerAssets extends ShadowArscAssetManager14 {
        /**
         * Static because Robolectric creates the shadow instances itself; a test sets it before
         * start(). A null value makes the file look absent.
         */
        static String sdkVer;
        /**
         * The AssetManager being shadowed, used to open every asset this shadow does not
         * intercept.
         */
        @RealObject AssetManager real;

        @Implementation
        protected InputStream open(String fileName) throws IOException {
            // Only this one name is replaced; any other name goes to the real manager in streaming
            // mode.
            if (!fileName.equals("dorrevik_sdk_ver")) {
                return real.open(fileName, AssetManager.ACCESS_STREAMING);
            }
            if (sdkVer == null) {
                throw new FileNotFoundException(fileName);
            }
            return new ByteArrayInputStream(sdkVer.getBytes());
        }
    }

    @Before
    public void setUp() throws Exception {
        // These are static, so without this reset a previous test's Dorrevik instance or init
        // listeners would change how the splash behaves.
        Dorrevik.clearInstance();
        GlobalCallbacks.initListener = null;
        GlobalCallbacks.pendingInitListener = null;
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Must run before start(), so the splash's update request finds the server listening.
     */
    private void serve() throws IOException {
        server = new UpdateServer(RuntimeEnvironment.getApplication(), newPlugin);
        server.start();
    }

    /** Starts the splash as Android does and records every message it shows. */
    private void start(Intent intent) {
        // setup() runs create, start and resume, so the splash has begun its work before the
        // watcher is attached; text set before that point is not recorded.
        splash = Robolectric.buildActivity(SdkLoadActivity.class, intent).setup().get();
        msg = splash.findViewById(R.id.dcn_init_msg);
        msg.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) { messages.add(s.toString()); }
        });
    }

    /** Runs the main looper (the splash's delays) while the request and download threads work. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds, each moving the looper 100 ms of virtual time and sleeping 20 ms of
        // real time, about 30 s of splash delays in all. The sleep lets the request and download
        // threads progress between rounds.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Repeats the check after the loop, so a timeout fails as an assertion rather than passing
        // silently.
        assertTrue(condition.getAsBoolean());
    }

    private void waitForGame() throws InterruptedException {
        // peek does not consume the intent; the assertion below then takes it with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals("com.dorrevik.example.GameActivity",
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Besides finishing, the splash must have replaced Dorrevik.sdk with the instance loaded
        // from the plugin.
        assertTrue(splash.isFinishing() && Dorrevik.sdk instanceof DorrevikPluginSdk);
    }

    @Test
    public void fromTheManifestAForcedUpdateDownloadsVerifiesInstallsAndStartsTheGame() throws Exception {
        serve();
        start(null);
        assertEquals("SDK 4.8.5.1 / 框架 1.0.3", ((TextView) splash.findViewById(R.id.dcn_version_tv)).getText()
                .toString());
        ImageView frame = splash.findViewById(R.id.dcn_splash_img_frame);
        assertEquals(3, ((AnimationDrawable) frame.getDrawable()).getNumberOfFrames());
        waitForGame();
        // The progress string is formatted with 100f, so this checks that the download reached
        // completion, not just that it started.
        assertTrue(messages.contains(splash.getString(R.string.dcn_update_plugin_progress, 100f)));
        assertEquals(splash.getString(R.string.dcn_update_plugin_finish), messages.get(messages.size() - 1));
        // The plugin is installed in a "dorrevik" folder beside the app's files directory, not
        // inside it.
        File installed = new File(splash.getFilesDir().getParentFile(), "dorrevik/dorrevik.apk");
        assertEquals(ThrottleGuard.fileMd5(newPlugin), ThrottleGuard.fileMd5(installed));
    }

    @Test
    public void initDorrevikCallsTheCpListenerOnceAndFinishesTheSplash() throws Exception {
        serve();
        List<String> calls = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        // initDorrevik itself starts the splash; the test takes that intent from the application's
        // started activities and launches it through start().
        Dorrevik.initDorrevik(app, "1", "2", "3", "key", () -> calls.add("init"));
        start(shadowOf(app).getNextStartedActivity());
        // Puts a plugin in place so the load can succeed.
        installPlugin(splash, "dorrevik.apk");
        waitFor(splash::isFinishing);
        // An extra second of looper time lets any delayed callback run, so the assertion below
        // also catches a second call to the listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[init]", calls.toString());
        // Nothing is shown on the message line on this path.
        assertTrue(messages.isEmpty());
    }

    @Test
    public void aBadDownloadShowsTheMd5FailureWhoseLinkDownloadsAgain() throws Exception {
        serve();
        // Optional, but the installed plugin does not fit this frame: the update becomes forced.
        server.updateType = 0;
        // The server now hands out a different file than newPlugin, so the downloaded file fails
        // the MD5 check.
        server.served = new File(newPlugin.getParentFile(), "dorrevik-old.apk");
        start(null);
        File installed = installPlugin(splash, "dorrevik-incompatible.apk");
        String failed = splash.getString(R.string.dcn_update_plugin_md5_failed);
        waitFor(() -> messages.contains(failed));
        Spanned text = (Spanned) msg.getText();
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        // The clickable link covers the message's last two characters.
        assertEquals(text.length() - 2, text.getSpanStart(link));

        // Swapped before the click, so the retry downloads the correct file.
        server.served = newPlugin;
        link.onClick(msg);
        // Verified and installed. Robolectric caches an APK's parse by path, so the load that follows
        // would still see the incompatible plugin there; the other tests show the load.
        waitFor(() -> messages.contains(splash.getString(R.string.dcn_update_plugin_finish)));
        // `installed` is the file installPlugin returned, now overwritten with newPlugin's bytes.
        assertEquals(ThrottleGuard.fileMd5(newPlugin), ThrottleGuard.fileMd5(installed));
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheVersionLineAndTheMessageLieInsideTheWindow() {
        start(null);
        // Sets the failure message, which carries the clickable link, then idles so layout runs
        // before the bounds are measured.
        msg.setText(R.string.dcn_update_plugin_md5_failed);
        shadowOf(Looper.getMainLooper()).idle();
        int height = splash.getWindow().getDecorView().getHeight();
        for (int id : new int[] {R.id.dcn_version_tv, R.id.dcn_init_msg}) {
            View line = splash.findViewById(id);
            int[] at = new int[2];
            line.getLocationInWindow(at);
            // Each line must have a positive height, and its top and bottom must both fall within
            // the decor view's height.
            assertTrue(line.getHeight() > 0 && at[1] >= 0 && at[1] + line.getHeight() <= height);
        }
    }

    @Test
    public void anOptionalUpdateDownloadsWhileTheCurrentPluginLoads() throws Exception {
        serve();
        start(null);
        // Starts from the old plugin; the two assertions below show the old and new files differ
        // in their apkSign results.
        File installed = installPlugin(splash, "dorrevik-old.apk");
        assertEquals("", ThrottleGuard.apkSign(splash, installed));
        assertFalse(ThrottleGuard.apkSign(splash, newPlugin).isEmpty());
        waitForGame();
        // After the game has started, the background download eventually replaces the installed
        // file with newPlugin's bytes.
        waitFor(() -> ThrottleGuard.fileMd5(newPlugin).equals(ThrottleGuard.fileMd5(installed)));
        // An optional update shows no message.
        assertTrue(messages.isEmpty());
    }

    @Test
    @Config(shadows = ShadowSdkVerAssets.class)
    public void aMissingOrWrongSdkVersionFileShowsTheBlockingDialogAndOkClosesTheSplash() {
        // Two cases: null makes the asset missing, and the second gives a version string the
        // splash rejects. Each gets a fresh splash.
        for (String sdkVer : new String[] {null, "sdkversion=4.9.0.1"}) {
            ShadowSdkVerAssets.sdkVer = sdkVer;
            start(null);
            // 200 ms of looper time lets the splash show its dialog.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(sdkVer == null ? "assets/dorrevik_sdk_ver文件缺失或配置错误"
                    : "assets/dorrevik_sdk_ver文件配置错误", shadowOf(dialog).getMessage().toString());
            // The dialog cannot be cancelled, so OK is the only way out, and it must finish the
            // splash.
            assertFalse(shadowOf(dialog).isCancelable());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void withoutMetaDataTheSplashLogsTheConfigurationError() {
        // An ActivityInfo with no metaData replaces the manifest's entry for the splash, so the
        // CP_ACTIVITY setting is absent when it starts.
        ActivityInfo bare = new ActivityInfo();
        bare.name = SdkLoadActivity.class.getName();
        bare.packageName = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(bare);
        start(null);
        // The first entry under the "dorrevik" tag must name the missing key.
        assertTrue(ShadowLog.getLogsForTag("dorrevik").get(0).msg.contains("CP_ACTIVITY"));
    }

    @Test
    public void withTheUpdateServerDownTheCurrentPluginStillLoads() throws Exception {
        // No serve() call here, so the update request cannot reach a server.
        start(null);
        installPlugin(splash, "dorrevik.apk");
        waitForGame();
    }
}
