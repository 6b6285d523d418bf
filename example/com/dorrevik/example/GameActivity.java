package com.dorrevik.example;

import android.app.Activity;

/**
 * The example game's activity: the CP_ACTIVITY the splash starts once the plugin is loaded.
 */
public class GameActivity extends Activity {
}
