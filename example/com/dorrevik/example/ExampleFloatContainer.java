package com.dorrevik.example;

import com.elbeto.sdk.ui.floatcontainer.BaseFloatContainer;
import com.elbeto.sdk.ui.floatcontainer.BaseFloatFragment;

/**
 * An example floating panel. The host calls SdkContext.init(application) once, then
 * {@code new ExampleFloatContainer().show(activity.getFragmentManager(), "panel")}.
 */
public class ExampleFloatContainer extends BaseFloatContainer {
    /**
     * Returning false makes a closed window keep the panel alive instead of removing it.
     */
    @Override
    protected boolean defaultDismissAllowed() {
        // Closing the window keeps the panel, so show() with the same tag brings it back;
        // dismissForcibly() removes it.
        return false;
    }

    @Override
    protected BaseFloatFragment createContentFragment() {
        return new PanelFragment();
    }

    /**
     * The panel's page: Back is answered with a toast and goes no further.
     */
    public static class PanelFragment extends BaseFloatFragment {
        @Override
        public boolean onBackPressed() {
            showToast("Back on the panel");
            // True marks Back as handled. The run checks for exactly this and fails if the
            // dialog's key dispatch returns false.
            return true;
        }
    }
}
