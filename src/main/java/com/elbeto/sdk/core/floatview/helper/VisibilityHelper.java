package com.elbeto.sdk.core.floatview.helper;

import com.elbeto.sdk.core.floatview.api.VisibilityFragment;

import java.util.LinkedList;

/**
 * Keeps the visible fragments in the order they became visible; the last one gets Back.
 */
public final class VisibilityHelper {
    private static final VisibilityHelper INSTANCE = new VisibilityHelper();
    /**
     * There is no locking, so every caller must use the same thread. remove matches by equals.
     */
    private final LinkedList<VisibilityFragment> visibleFragments = new LinkedList<>();

    private VisibilityHelper() {
    }

    public static VisibilityHelper getInstance() {
        return INSTANCE;
    }

    public void addVisibleFragment(VisibilityFragment fragment) {
        // Re-adding moves the fragment to the top instead of listing it twice.
        visibleFragments.remove(fragment);
        visibleFragments.addLast(fragment);
    }

    public void removeVisibleFragment(VisibilityFragment fragment) {
        // Removing a fragment that is not in the list does nothing.
        visibleFragments.remove(fragment);
    }

    public VisibilityFragment getCurrentVisibilityFragment() {
        // Returns null when no fragment is visible.
        return visibleFragments.peekLast();
    }
}
