/*
 * Generic result callback: typed data on success or a message on failure, each with the request
 * type.
 */
package cn.zenvefen.sdk.base.callback;

public interface ReqDataCallback<T> {

    void onSucceeded(int pReqType, T pT);

    void onFailed(int pReqType, String pMsg);
}
