/*
 * String constants naming the JSON keys id, code, msg, data and state.
 */
package cn.zenvefen.sdk.net;

public class ResponseKey {
    public static final String ID = "id";
    public static final String CODE = "code";
    public static final String MSG = "msg";
    public static final String DATA = "data";
    public static final String STATE = "state";
}
