/*
 * Two-way outcome callback for a payment; it passes no result data.
 */
package com.tencent.tmgp.wkjw.modules.home;

public interface PayStatuseCallback {
    void onSucceeded();

    void onFailed();
}
