/*
 * Reports success or failure through two callbacks that take no arguments.
 */
package cn.zenvefen.sdk.modules.home;

public interface PayStatuseCallback {

    void onSucceeded();

    void onFailed();
}
