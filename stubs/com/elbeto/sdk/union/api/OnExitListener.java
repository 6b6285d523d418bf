package com.elbeto.sdk.union.api;

/**
 * STAND-IN for the union bridge's exit listener type, which the game hands to a plug-in's exit. The
 * plug-in answers exit through the channel's own exit flow and calls nothing on it.
 */
public interface OnExitListener {
}
