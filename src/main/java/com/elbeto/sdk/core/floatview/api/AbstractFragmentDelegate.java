package com.elbeto.sdk.core.floatview.api;

import android.app.Fragment;

/**
 * A {@link FragmentDelegate} bound to one fragment.
 */
public abstract class AbstractFragmentDelegate implements FragmentDelegate {
    protected abstract Fragment getFragment();

    @Override
    public void release(Fragment fragment) {
        // A retained fragment keeps its arguments' bundle across recreation; forget that state.
        if (fragment == getFragment() && fragment.getArguments() != null) {
            fragment.getArguments().clear();
        }
    }
}
