package com.elbeto.sdk.core.floatview.api;

/**
 * A fragment that hears when it is shown or hidden and may handle Back.
 */
public interface VisibilityFragment {
    /**
     * VisibilityHelper tracks these and hands Back to the most recently shown one.
     */
    void onVisibilityChanged(boolean isVisible);

    /**
     * @return true when the Back press was handled
     */
    boolean onBackPressed();
}
