package com.zenrotor.huounion.sdk.plugin;

import android.content.Intent;

/**
 * STAND-IN for the HuoUnion host's interface through which a channel hears the game activity's
 * events and the back key.
 */
public interface IActivityListener {
    void onStart();

    void onResume();

    void onPause();

    void onRestart();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent newIntent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /** True when the channel handles the back key (its own exit). */
    boolean onBackPressed();
}
