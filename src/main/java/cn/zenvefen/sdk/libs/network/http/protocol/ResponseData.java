package cn.zenvefen.sdk.libs.network.http.protocol;

/**
 * A server answer as handed to ILoadDataCallback.doBeforeAction.
 */
public class ResponseData {
}
