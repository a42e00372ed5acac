/*
 * Screen orientation for SDK UI, stored by initSDK in globals and preferences.
 */
package cn.zenvefen.sdk;

/**
 * SDK部分UI界面的屏幕朝向定义类。
 */
public enum SDKOrientation {
    LANDSCAPE, PORTRAIT;
}
