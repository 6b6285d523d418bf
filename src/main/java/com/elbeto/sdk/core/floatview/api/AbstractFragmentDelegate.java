package com.elbeto.sdk.core.floatview.api;

import android.app.Fragment;

/**
 * A {@link FragmentDelegate} bound to one fragment.
 */
public abstract class AbstractFragmentDelegate implements FragmentDelegate {
    /**
     * Subclasses supply the bound fragment. release here ignores its argument.
     */
    protected abstract Fragment getFragment();

    @Override
    public void release(Fragment fragment) {
        // Nothing is held for the fragment; its arguments stay with it.
    }
}
