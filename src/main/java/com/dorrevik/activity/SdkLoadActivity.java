/*
 * Splash activity that reads the CP configuration, shows the splash screen and then drives the
 * plugin update and load. onCreate fills the configuration fields from the CPINFO intent bundle or
 * from the activity's manifest meta-data, builds the views and runs checkSdkVersion 200 ms later.
 * A valid asset version sends a PluginInfo request, and its listener calls downloadPlugin,
 * scheduleStart or both. scheduleStart posts a LoadPluginTask on the shared handler. The listeners
 * reach back through package-private members: handler, initMsgView, the configuration fields,
 * getResId, showMessage and scheduleStart.
 */
package com.dorrevik.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.Dorrevik;
import com.dorrevik.InitListener;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.download.DownloadItem;
import com.dorrevik.download.DownloadManager;
import com.dorrevik.model.PluginInfo;
import com.dorrevik.request.ObjectRequest;
import com.dorrevik.request.RequestSender;
import com.dorrevik.util.RequestHelper;
import com.dorrevik.util.SdkBootstrap;
import com.dorrevik.util.ThrottleGuard;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * SDK加载闪屏页：校验配置、检查插件更新后加载插件
 */
public class SdkLoadActivity extends Activity {
    /**
     * Message line for showMessage. LinkMovementMethod lets clickable spans such as the retry link
     * respond to taps, and highlight colour 0 is fully transparent, so no press highlight shows.
     */
    TextView initMsgView;
    /**
     * Created in onCreate on the main thread. scheduleStart and SplashLoadListener post to it, so
     * neither may run before onCreate.
     */
    Handler handler;
    /**
     * Filled from the CPINFO bundle or from manifest meta-data. cpActivity is only set on the
     * manifest path, so with a bundle it stays null and SplashLoadListener notifies the pending
     * init listener instead of launching an activity.
     */
    String appId, appKey, serverSeqNum, cpActivity, merchantId;
    /**
     * Resolves resources by name in the host app's package, so every name used here must exist
     * there. An unknown name yields 0.
     */
    final int getResId(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    /**
     * 播放闪屏动画<br>
     * 初始化view
     */
    private void initViews() {
        //加载SP保存的闪屏
        final ImageView img = findViewById(getResId("dcn_init_img","id"));
        // Does the same splash setup as onCreate: a cached splash picture for the stored URL, the
        // layout listener, the frame animation, the version text and the message line.
        SharedPreferences sp = getSharedPreferences("plugin_PREFS_NAME", Context.MODE_PRIVATE);
        String url = sp.getString("dj_screen_pic_url", "");
        if (!TextUtils.isEmpty(url)) {
            // The picture is looked up under files/plugins_v3_data/downjoyimpl/cache by a name
            // derived from the URL. Nothing is downloaded here, so a missing file leaves the
            // layout's default image.
            File cacheDir = new File(getFilesDir(), "plugins_v3_data/downjoyimpl/cache");
            String fileName = ThrottleGuard.fileNameOf(url);
            final File f = new File(cacheDir, fileName);
            if (f.exists() && f.isFile()) {
                // View.post queues the task on the view's message queue, so it runs on the main
                // thread after the current work.
                img.post(new SplashPictureTask(this, img, f));
            }
        }
        //横屏或者竖屏时候闪屏尺寸变化处理
        LinearLayout linear = findViewById(getResId("dcn_splash_linear","id"));
        // The listener is called on every global layout pass of the linear layout, including after
        // a rotation.
        linear.getViewTreeObserver().addOnGlobalLayoutListener(new SplashSizeListener(this, linear, img));

        //画闪屏动画
        ImageView frameImg = findViewById(getResId("dcn_splash_img_frame","id")) ;
        frameImg.setImageResource(getResId("dcn_animation_splash","drawable"));
        // The cast requires dcn_animation_splash to be an animation-list drawable.
        AnimationDrawable ad = (AnimationDrawable) frameImg.getDrawable();
        ad.start();

        TextView tv = findViewById(getResId("dcn_version_tv","id"));
        String sdkVersion = ThrottleGuard.getSdkVersion(this);
        // The version string takes two arguments: the SDK version from ThrottleGuard and
        // Dorrevik.FRAME_VERSION_NAME.
        tv.setText(getString(getResId("dcn_full_version","string"), sdkVersion, Dorrevik.FRAME_VERSION_NAME));

        initMsgView = findViewById(getResId("dcn_init_msg","id"));
        initMsgView.setMovementMethod(LinkMovementMethod.getInstance());
        initMsgView.setHighlightColor(0);
    }

    /**
     * 从SP中读取cp在后台配置的闪屏链接，加载到当前闪屏界面上
     */
    private void loadSplashImage(final ImageView img) {
        SharedPreferences sp = getSharedPreferences("plugin_PREFS_NAME", Context.MODE_PRIVATE);
        String url = sp.getString("dj_screen_pic_url", "");
        // With no stored URL there is no cached picture to show.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        File cacheDir = new File(getFilesDir(), "plugins_v3_data/downjoyimpl/cache");
        String fileName = ThrottleGuard.fileNameOf(url);
        final File f = new File(cacheDir, fileName);
        if (f.exists() && f.isFile()) {
            img.post(new SplashPictureTask(this, img, f));
        }
    }

    void scheduleStart() {
        // Each call posts its own LoadPluginTask 100 ms later on the main-thread handler.
        handler.postDelayed(new LoadPluginTask(this), 100);
    }

    /**
     * 初始化SDK
     */
    private void initSdk() {
        // Follows the same request path as the valid branch of checkSdkVersion. The database and
        // the request helper are initialised before the client info is built from the
        // configuration fields and sent with both plugin-info listeners.
        DatabaseUtil.init(this);
        RequestHelper.init(getApplicationContext());
        String clientInfo = RequestHelper.buildClientInfo(this, appId, appKey, serverSeqNum);
        PluginInfoListener listener = new PluginInfoListener(this);
        PluginInfoErrorListener errorListener = new PluginInfoErrorListener(this);
        RequestSender.send(this, new ObjectRequest<PluginInfo>(clientInfo, listener, errorListener, PluginInfo.class));
    }

    void downloadPlugin(final PluginInfo newPluginInfo) {
        // The plugin folder sits beside files/ under the app data directory, not inside it. It is
        // the same folder that PluginInfoListener checks for dorrevik.apk.
        File pluginDir = new File(getFilesDir().getParentFile(), "dorrevik");
        // Creates the folder, with any missing parents, before the download manager writes into
        // it.
        if (!pluginDir.exists()) {
            pluginDir.mkdirs();
        }
        // The download is saved under a name taken from the URL. It only becomes dorrevik.apk after
        // PluginDownloadListener has verified it.
        String fileName = ThrottleGuard.fileNameOf(newPluginInfo.getUrl());
        File downFile = new File(pluginDir, fileName);
        DownloadItem item = new DownloadItem();
        item.url = newPluginInfo.getUrl();
        item.tag = newPluginInfo.getTag();
        item.savePath = downFile.getAbsolutePath();
        // The listener gets pluginDir so it can rename the verified file to dorrevik.apk in the
        // same folder.
        DownloadManager.getInstance().download(item, new PluginDownloadListener(this, newPluginInfo, pluginDir));
    }

    void showMessage(final CharSequence message) {
        // runOnUiThread runs the task at once when already on the main thread and posts it
        // otherwise, so download and response callbacks may call this from any thread.
        runOnUiThread(new MessageTask(this, message));
    }

    private void loadCpInfo() {
        // Intent bundle values take priority. Manifest meta-data is read only when no CPINFO
        // bundle was passed.
        Bundle bundle = getIntent().getBundleExtra("CPINFO");
        if (bundle == null) {
            try {
                PackageManager pm = getPackageManager();
                ActivityInfo currentActivityInfo = pm.getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA);
                // An activity declared without any meta-data has none: the same configuration error.
                if (currentActivityInfo.metaData == null) {
                    throw new PackageManager.NameNotFoundException("no meta-data");
                }
                // Bundle.getInt returns 0 for a missing or non-integer key, so a missing
                // MERCHANT_ID becomes the string "0" rather than an error.
                merchantId = currentActivityInfo.metaData.getInt("MERCHANT_ID")+"";
                appId = currentActivityInfo.metaData.getInt("APP_ID")+"";
                appKey = currentActivityInfo.metaData.getString("APP_KEY");
                serverSeqNum = currentActivityInfo.metaData.getInt("SERVER_SEQ_NUM")+"";
                cpActivity = currentActivityInfo.metaData.getString("CP_ACTIVITY");
            } catch (PackageManager.NameNotFoundException e) {
                // On failure the fields keep their current values and only a log names the
                // expected keys. Execution continues.
                e.printStackTrace();
                Log.e("dorrevik", "请检查当乐AndroidMainfest参数配置：MERCHANT_ID，APP_ID，APP_KEY，SERVER_SEQ_NUM，CP_ACTIVITY");
            }
            return;
        }
        // The bundle path reads four values as strings and leaves cpActivity unchanged.
        merchantId = bundle.getString("MERCHANT_ID");
        appId = bundle.getString("APP_ID");
        appKey = bundle.getString("APP_KEY");
        serverSeqNum = bundle.getString("SERVER_SEQ_NUM");
    }

    private void checkSdkVersion() {
        String errorMsg = null;
        boolean isConfigValid = false;
        // try-with-resources closes the asset stream. A missing asset lands in the IOException
        // branch with its own message.
        try (InputStream is = getAssets().open("dorrevik_sdk_ver")) {
            Properties p = new Properties();
            p.load(is);
            String sdkVersionName = p.getProperty("sdkversion");
            if (!TextUtils.isEmpty(sdkVersionName)) {
                // split takes a regex, so the dot is escaped. For A.B.C.D, A.B.C must equal
                // Dorrevik.VERSION_NAME and D must be digits only. Parts after the fourth are
                // ignored, and fewer than four parts is invalid.
                String[] versionParts = sdkVersionName.split("\\.");
                if (versionParts != null && versionParts.length >= 4) {
                    String version = versionParts[0] + "." + versionParts[1] + "." + versionParts[2];
                    String type = versionParts[3];
                    isConfigValid = Dorrevik.VERSION_NAME.equals(version) && TextUtils.isDigitsOnly(type);
                }
            }
            if (!isConfigValid) {
                errorMsg = "assets/dorrevik_sdk_ver文件配置错误";
            }
        } catch (IOException e) {
            e.printStackTrace();
            errorMsg = "assets/dorrevik_sdk_ver文件缺失或配置错误";
        }
        // An invalid configuration shows a dialog that cannot be cancelled, and no plugin request
        // is sent. Its only button is OK, handled by ConfigErrorOkListener.
        if (!isConfigValid) {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog);
            } else {
                builder = new AlertDialog.Builder(this);
            }
            builder.setCancelable(false).setTitle("配置错误").setMessage(errorMsg)
                    .setPositiveButton("确定", new ConfigErrorOkListener(this));
            AlertDialog dialog = builder.create();
            dialog.show();
            // The background is set after show, on the created window, and only below Lollipop.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
        } else {
            // A valid configuration starts the update check. The response goes to
            // PluginInfoListener, and failures go to PluginInfoErrorListener.
            DatabaseUtil.init(this);
            RequestHelper.init(getApplicationContext());
            String clientInfo = RequestHelper.buildClientInfo(this, appId, appKey, serverSeqNum);
            PluginInfoListener listener = new PluginInfoListener(this);
            PluginInfoErrorListener errorListener = new PluginInfoErrorListener(this);
            RequestSender.send(this, new ObjectRequest<PluginInfo>(clientInfo, listener, errorListener, PluginInfo.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first because every findViewById below depends on it.
        setContentView(getResId("dcn_sdk_splash","layout"));
        // Fills the configuration fields the same way loadCpInfo does, before SdkBootstrap.init
        // and the view setup.
        Bundle bundle = getIntent().getBundleExtra("CPINFO");
        if (bundle == null) {
            try {
                PackageManager pm = getPackageManager();
                ActivityInfo currentActivityInfo = pm.getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA);
                // An activity declared without any meta-data has none: the same configuration error.
                if (currentActivityInfo.metaData == null) {
                    throw new PackageManager.NameNotFoundException("no meta-data");
                }
                merchantId = currentActivityInfo.metaData.getInt("MERCHANT_ID")+"";
                appId = currentActivityInfo.metaData.getInt("APP_ID")+"";
                appKey = currentActivityInfo.metaData.getString("APP_KEY");
                serverSeqNum = currentActivityInfo.metaData.getInt("SERVER_SEQ_NUM")+"";
                cpActivity = currentActivityInfo.metaData.getString("CP_ACTIVITY");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Log.e("dorrevik", "请检查当乐AndroidMainfest参数配置：MERCHANT_ID，APP_ID，APP_KEY，SERVER_SEQ_NUM，CP_ACTIVITY");
            }
        } else {
            merchantId = bundle.getString("MERCHANT_ID");
            appId = bundle.getString("APP_ID");
            appKey = bundle.getString("APP_KEY");
            serverSeqNum = bundle.getString("SERVER_SEQ_NUM");
        }
        SdkBootstrap.init(this);

        //图片展示
        final ImageView img = findViewById(getResId("dcn_init_img","id"));
        SharedPreferences sp = getSharedPreferences("plugin_PREFS_NAME", Context.MODE_PRIVATE);
        String url = sp.getString("dj_screen_pic_url", "");
        if (!TextUtils.isEmpty(url)) {
            File cacheDir = new File(getFilesDir(), "plugins_v3_data/downjoyimpl/cache");
            String fileName = ThrottleGuard.fileNameOf(url);
            final File f = new File(cacheDir, fileName);
            if (f.exists() && f.isFile()) {
                img.post(new SplashPictureTask(this, img, f));
            }
        }
        //横屏或者竖屏时候闪屏尺寸变化处理
        LinearLayout linear = findViewById(getResId("dcn_splash_linear","id"));
        linear.getViewTreeObserver().addOnGlobalLayoutListener(new SplashSizeListener(this, linear, img));
        //闪屏动画
        ImageView frameImg = findViewById(getResId("dcn_splash_img_frame","id")) ;
        frameImg.setImageResource(getResId("dcn_animation_splash","drawable"));
        AnimationDrawable ad = (AnimationDrawable) frameImg.getDrawable();
        ad.start();

        //sdk版本号展示
        TextView tv = findViewById(getResId("dcn_version_tv","id"));
        String sdkVersion = ThrottleGuard.getSdkVersion(this);
        tv.setText(getString(getResId("dcn_full_version","string"), sdkVersion, Dorrevik.FRAME_VERSION_NAME));

        //加载初始化信息
        initMsgView = findViewById(getResId("dcn_init_msg","id"));
        initMsgView.setMovementMethod(LinkMovementMethod.getInstance());
        initMsgView.setHighlightColor(0);

        // The handler binds to the main looper here, before anything is posted to it.
        // checkSdkVersion runs from it 200 ms after onCreate.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkSdkVersion();
            }
        }, 200);

    }


    @Override
    public void onBackPressed() { }


    /**
     * Callbacks from plugin loading. SplashLoadListener posts onMessage text through the handler.
     * On onInitComplete it starts cpActivity or notifies GlobalCallbacks.pendingInitListener, then
     * finishes this activity.
     */
    public interface LoadListener extends InitListener {
        /**
         * 插件可以用来展示加载信息
         */
        void onStart();

        void onMessage(String message);
    }

}
