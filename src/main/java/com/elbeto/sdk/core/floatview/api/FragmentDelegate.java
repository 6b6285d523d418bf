package com.elbeto.sdk.core.floatview.api;

import android.app.Fragment;

/**
 * Work done on behalf of a fragment, released when the fragment is destroyed.
 */
public interface FragmentDelegate {
    /**
     * The fragment is passed in, so one implementation can serve several fragments.
     */
    void release(Fragment fragment);
}
