package com.elbeto.sdk.union.api;

/**
 * STAND-IN for the union bridge's exit listener type, which the game hands to a plug-in's exit. The
 * plug-in tells it how the exit flow ended.
 */
public interface OnExitListener {
    /** @param exit true when the player confirmed the exit, false when the player stayed */
    void onExitResult(boolean exit);
}
