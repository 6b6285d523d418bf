/*
 * Callback signalled when SDK initialisation has finished.
 */
package com.dorrevik;

/**
 * 初始化回调
 */
public interface InitListener {
    void onInitComplete();
}
