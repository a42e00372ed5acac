/*
 * Callback receiving an integer status code plus typed data from SDK operations.
 */
package cn.zenvefen.sdk;

/**
 * 通知回调接口,泛型T表示传来的信息类型
 */
public interface ISDKCallbackListener<T> {
    public void callback(int statusCode, T data);
}
